/*
 * Unchecked exception that carries only a message; fillInStackTrace returns itself, so creating
 * one captures no stack frames.
 */
package com.garralin.imgexport.mvc.exception;

public class BusinessException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public BusinessException(String message) {
        super(message);
    }

    @Override
    public Throwable fillInStackTrace() {
        return this;
    }


}
