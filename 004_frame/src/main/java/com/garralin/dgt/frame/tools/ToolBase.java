/*
 * Supplies abort handling and log forwarding for tools, leaving parameter building, striping and
 * execution to subclasses. abort() sets a flag that subclasses can read through isAborted(). The
 * invokeExcuteLog overloads wrap messages or exceptions in ExecuteLog entries and hand them to the
 * callback set by setExecuteLogCallback.
 */
package com.garralin.dgt.frame.tools;

import com.garralin.dgt.frame.constants.TaskLogLevelEnum;
import com.garralin.dgt.frame.tools.model.ExecuteLog;

import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class ToolBase implements ITool{

    protected Logger log = LoggerFactory.getLogger(this.getClass());

    private Consumer<ExecuteLog> executeLogCallback;

    /**
     * Starts false and only abort() sets it here; nothing in this class clears it, so an instance
     * stays aborted.
     */
    protected boolean isAborted = false;

    protected boolean isAborted(){
        return isAborted;
    }
    /**
     * @Description 终止工具执行
     * @return void
     */
    public void abort(){
        isAborted = true;
    }

    @Override
    public void setExecuteLogCallback(Consumer<ExecuteLog> callback){
        executeLogCallback = callback;
    }

    protected void invokeExcuteLog(String logMsg){
        // Without a registered callback the message is dropped, and nothing is written to the
        // local logger.
        if(executeLogCallback != null){
            executeLogCallback.accept(new ExecuteLog(logMsg));
        }
    }

    protected void invokeExcuteLog(String logMsg, TaskLogLevelEnum logLevelEnum){
        if(executeLogCallback != null){
            executeLogCallback.accept(new ExecuteLog(logMsg, logLevelEnum));
        }
    }

    protected void invokeExcuteLog(Throwable exceptionThrow){
        // The exception overloads always write to the local error log first, so the stack trace is
        // kept even without a callback.
        log.error(exceptionThrow.getMessage(), exceptionThrow);
        if(executeLogCallback != null){
            executeLogCallback.accept(new ExecuteLog(exceptionThrow.getMessage(), TaskLogLevelEnum.Error));
        }
    }

    protected void invokeExcuteLog(String logMsg, Throwable exceptionThrow){
        log.error(logMsg, exceptionThrow);
        if(executeLogCallback != null){
            // Message and exception text are joined with a full-width comma: "read failed" and
            // "timeout" give "read failed，timeout".
            executeLogCallback.accept(new ExecuteLog(logMsg + "，" + exceptionThrow.getMessage(), TaskLogLevelEnum.Error));
        }
    }
}
