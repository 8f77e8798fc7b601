/*
 * A plain error value that pairs a numeric code with a message. The nested ErrorCode constants
 * supply the codes 1 to 5, and subclasses such as JsonParseError pass one of them to this
 * constructor.
 */
package com.elvilio.lib.musicmodule.error;

/**
 * 错误
 */
public class MMError {
    private int code;
    private String msg;

    /**
     * Both fields are set only here and have no setters, so an error never changes after it is
     * built.
     */
    public MMError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    /**
     * 错误码
     */
    public static class ErrorCode {
        /**
         * 没有网络
         */
        public static final int NO_NETWORK = 1;
        /**
         * 网络连接超时
         */
        public static final int NETWORK_TIMEOUT = 2;
        /**
         * 搜索关键字为空
         */
        public static final int KEYWORDS_NULL = 3;
        /**
         * json解析失败
         */
        public static final int JSON_PARSE_ERROR = 4;
        /**
         * 无法识别的平台
         */
        public static final int NOT_RECOGISE_PLATFORM = 5;

    }

    public int getCode() {
        return code;
    }

    public String getMassage() {
        return msg;
    }
}
