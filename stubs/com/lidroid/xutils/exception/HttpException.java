/*
 * Stand-in for xUtils 2's HttpException (not served by any registry here): an HTTP error status
 * or the I/O failure behind a request.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
