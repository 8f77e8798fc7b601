/*
 * DownloadException fixed to code CODE_NO_MEMORY, with a message supplied by the caller.
 */
package com.fenmedor.downloadengine.error;

public class NoMemoryException extends DownloadException{
    private static final long serialVersionUID = 1L;

    public NoMemoryException(String msg) {
        super(DownloadExceptionCode.CODE_NO_MEMORY, msg);
    }
}
