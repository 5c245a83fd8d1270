package com.yanzhenjie.permission.c;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.Rationale;

import java.util.List;

/**
 * <p>The request.</p>
 *
 */
public interface Request {

    /**
     * Set the operation permissions.
     *
     * @param permissions one or more permissions.
     */
    Request permission(String... permissions);

    /**
     * Set the custom prompt dialog when refused.
     *
     * @param rationale rationale.
     */
    Request rationale(Rationale<List<String>> rationale);

    /**
     * Set the granted action.
     *
     * @param listener callback.
     */
    Request onGranted(Action<List<String>> listener);

    /**
     * Set refused to run.
     *
     * @param listener callback.
     */
    Request onDenied(Action<List<String>> listener);

    /**
     * Start running.
     */
    void start();

}
