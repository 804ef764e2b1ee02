/*
 * Integer constants for a network error and an operation failure.
 */
package com.ralvazo.ifore.net;

public class ErrorCode {
    /**
     * 网络异常
     */
    public static final int ERROR_NETWORK = -10000;
    /**
     * 操作失败
     */
    public static final int ERROR_OPERATION_FAILURE = 1000;
}
