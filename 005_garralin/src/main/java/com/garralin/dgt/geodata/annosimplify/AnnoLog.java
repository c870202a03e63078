/*
 * Wraps one slf4j Logger per class, and trace and debug go to slf4j only. The tool forwarding
 * reads the static AnnoBase.annoSimplifyTool on each call, so it follows whichever tool is set
 * there and is skipped while that field is null. The isXxxEnabled checks reflect only the slf4j
 * level, while toTool forwards info, warn and error messages whatever that level is.
 */
package com.garralin.dgt.geodata.annosimplify;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * slf4j logger of the thinning classes; info, warn and error lines also go to the running tool's log.
 */
public class AnnoLog {
    private final Logger log;

    public AnnoLog(Class<?> cla) {
        log = LoggerFactory.getLogger(cla);
    }

    public boolean isTraceEnabled() { return log.isTraceEnabled(); }

    public boolean isDebugEnabled() { return log.isDebugEnabled(); }

    public boolean isInfoEnabled() { return log.isInfoEnabled(); }

    public boolean isWarnEnabled() { return log.isWarnEnabled(); }

    public boolean isErrorEnabled() { return log.isErrorEnabled(); }

    public void trace(String msg) { log.trace(msg); }

    public void debug(String msg) { log.debug(msg); }

    public void info(String msg) { log.info(msg); toTool(msg); }

    public void warn(String msg) { log.warn(msg); toTool(msg); }

    public void error(String msg) { log.error(msg); toTool(msg); }

    private static void toTool(String msg) {
        AnnoSimplifyTool tool = AnnoBase.annoSimplifyTool;
        if (tool != null) {
            tool.log(msg);
        }
    }
}
