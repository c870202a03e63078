/*
 * Lombok @Data tool result: the no-arg constructor means success, the message constructor marks
 * failure, and outDataParam carries the output data.
 */
package com.garralin.dgt.frame.tools.model;

import lombok.Data;

/**
 * @Description: 工具执行结果
 */
@Data
public class ExecuteResult {
    private Boolean success = true;
    private String errorMessage;
    private DataParam outDataParam;

    public ExecuteResult() {
    }

    public ExecuteResult(String errorMessage) {
        this.success = false;
        this.errorMessage = errorMessage;
    }
}
