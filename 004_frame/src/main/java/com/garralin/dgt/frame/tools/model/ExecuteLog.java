/*
 * A log entry passed to a tool's execute-log callback, holding a message and a level that defaults
 * to Info; it exposes getters only.
 */
package com.garralin.dgt.frame.tools.model;

import com.garralin.dgt.frame.constants.TaskLogLevelEnum;
import lombok.Getter;

@Getter
public class ExecuteLog {
    private String message;

    private TaskLogLevelEnum level;

    public ExecuteLog(String message) {
        this.message = message;
        level = TaskLogLevelEnum.Info;
    }

    public ExecuteLog(String message, TaskLogLevelEnum level) {
        this.message = message;
        this.level = level;
    }
}
