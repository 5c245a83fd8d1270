package com.yanzhenjie.permission.c;

import com.yanzhenjie.permission.e_2;

import java.util.List;

/**
 * <p>The request.</p>
 *
 */
public interface e {

    /**
     * Set the operation permissions.
     *
     * @param permissions one or more permissions.
     */
    e a(String... permissions);

    /**
     * Set the custom prompt dialog when refused.
     *
     * @param rationale rationale.
     */
    e a(e_2<List<String>> rationale);

    /**
     * Set the granted action.
     *
     * @param listener callback.
     */
    e a(com.yanzhenjie.permission.a_2<List<String>> listener);

    /**
     * Set refused to run.
     *
     * @param listener callback.
     */
    e b(com.yanzhenjie.permission.a_2<List<String>> listener);

    /**
     * Start running.
     */
    void b_();

}
