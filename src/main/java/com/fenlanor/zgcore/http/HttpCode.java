/*
 * Negative codes reported in place of an HTTP status when no usable response is available.
 */
package com.fenlanor.zgcore.http;

public interface HttpCode {

    //    无网络
    public static final int NO_NETWORK = -1;
    //    解析json异常
    public static final int PARSE_JSON_ERR = -2;
    //    网络异常
    public static final int NETWORK_EXCEPTION = -3;

}
