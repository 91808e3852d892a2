// Replacement of xUtils 2's HttpException (the library is not served by any registry): the error passed to onFailure.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
