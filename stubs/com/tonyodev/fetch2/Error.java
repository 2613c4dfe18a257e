// Stand-in for fetch2 (not served): why a download or a request failed.
package com.tonyodev.fetch2;

public enum Error {
    /** The server answered with a status other than 2xx. */
    REQUEST_NOT_SUCCESSFUL,
    /** Reading from the network or writing the file failed. */
    UNKNOWN_IO_ERROR,
    /** Another download already writes to the request's file. */
    REQUEST_WITH_FILE_PATH_ALREADY_EXIST,
    /** No download has the id given. */
    REQUEST_DOES_NOT_EXIST,
    /** A request could not be enqueued. */
    ENQUEUE_NOT_SUCCESSFUL
}
