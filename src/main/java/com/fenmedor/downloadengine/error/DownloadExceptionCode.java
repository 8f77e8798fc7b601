/*
 * Codes passed to DownloadException by FileAlreadyExistException and NoMemoryException.
 */
package com.fenmedor.downloadengine.error;

public interface DownloadExceptionCode {

    static final int CODE_FILE_ALREADY_EXIST = 1;

    static final int CODE_NO_MEMORY = 2;
}
