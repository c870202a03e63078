package com.garralin.dgt.geodata.spatialization.txt.model;

/**
 * One error found while parsing a plot, with its category.
 */
public class ErrorInfo {
    private final String errorMsg;
    private final EnumErrorType errorType;

    /**
     * Errors given without a category are filed as OtherError.
     */
    public ErrorInfo(String msg) {
        this(msg, EnumErrorType.OtherError);
    }

    public ErrorInfo(String msg, EnumErrorType type) {
        this.errorMsg = msg;
        this.errorType = type;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
