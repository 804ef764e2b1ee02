// Stand-in for Changyan's CyanException (a comment-service request that failed).
package com.sohu.cyan.android.sdk.exception;

public class CyanException extends Exception {

    public CyanException(String message) {
        super(message);
    }

    public CyanException(String message, Throwable cause) {
        super(message, cause);
    }
}
