package cn.com.ralvazo.analytics.request;

public enum ResultCode {
    /**
     * Codes are compared against the server's "code" field, so the numbers must match the server.
     */
    SUCCUSS(1, "seccuss"), ERROR_UNKOWN(-16, "unkownerror"), ERROR_JSON(-17, "jsonerror");

    int code;
    String message;

    ResultCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /**
     * Linear lookup; any code not listed, including 0, becomes ERROR_UNKOWN rather than null.
     */
    public static ResultCode fromCode(int code) {
        for (ResultCode rc : ResultCode.values()) {
            if (code == rc.getCode()) {
                return rc;
            }
        }
        return ERROR_UNKOWN;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + code + ":" + message + "]";
    }

}
