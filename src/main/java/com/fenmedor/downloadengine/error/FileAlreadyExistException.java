/*
 * DownloadException whose code is always CODE_FILE_ALREADY_EXIST; only the message varies.
 */
package com.fenmedor.downloadengine.error;

public class FileAlreadyExistException extends DownloadException{
    private static final long serialVersionUID = 1L;

    public FileAlreadyExistException(String msg) {
        super(DownloadExceptionCode.CODE_FILE_ALREADY_EXIST, msg);
    }
}
