/*
 * Checked exception for the download engine that pairs a message with an integer code; subclasses
 * fix the code from DownloadExceptionCode.
 */
package com.fenmedor.downloadengine.error;

public class DownloadException extends Exception{
    private static final long serialVersionUID = 1L;

    private String mExtra;

    private int code;

    public DownloadException(int code, String msg) {
        super(msg);
        this.code = code;
    }

    public String getExtra(){
        return mExtra;
    }

    public int getCode(){
        return code;
    }
}
