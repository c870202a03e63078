/*
 * Wraps a Commons Logging Log so that each call reaches a delegate logger. The delegate is named
 * after the owning ExtractImgTool's class, or after this class when no tool is given. Trace and
 * debug calls go only to the delegate. Info, warn, error and fatal calls also pass their message
 * text to the tool's log(String), which hands it on to invokeExcuteLog. The extra info and error
 * overloads accept {} placeholders and format them once for each output.
 */
package com.garralin.dgt.geodata.extract;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ExtractImgLog implements Log {
    /**
     * Delegate that receives every call; it is chosen once in the constructor and never replaced.
     */
    protected final Log logger;
    /**
     * Tool that also gets the text of info-and-above messages; when it is null, those messages go
     * only to the delegate.
     */
    private ExtractImgTool eit;
    public ExtractImgLog(ExtractImgTool param){
        this.eit = param;
        // With no tool, the delegate is named after this wrapper class, so the log category
        // differs from the tool-backed case.
        if (param == null){
            logger = LogFactory.getLog(ExtractImgLog.class);
        }else{
            logger = LogFactory.getLog(param.getClass());
        }
    }

    @Override
    public boolean isTraceEnabled() {
        return logger.isTraceEnabled();
    }

    @Override
    public boolean isDebugEnabled() {
        return logger.isDebugEnabled();
    }

    @Override
    public boolean isInfoEnabled() {
        return logger.isInfoEnabled();
    }

    @Override
    public boolean isWarnEnabled() {
        return logger.isWarnEnabled();
    }

    @Override
    public boolean isErrorEnabled() {
        return logger.isErrorEnabled();
    }

    @Override
    public boolean isFatalEnabled() {
        return logger.isFatalEnabled();
    }

    @Override
    public void trace(Object message) {
        logger.trace(message);
    }

    @Override
    public void trace(Object message, Throwable t) {
        logger.trace(message,t);
    }

    @Override
    public void debug(Object message) {
        logger.debug(message);
    }

    @Override
    public void debug(Object message, Throwable t) {
        logger.debug(message,t);
    }

    @Override
    public void info(Object message) {
        logger.info(message);
        if(eit != null){
            // String.valueOf turns a null message into the text "null" instead of throwing before
            // the tool is called.
            eit.log(String.valueOf(message));
        }
    }

    @Override
    public void info(Object message, Throwable t) {
        logger.info(message,t);
        if(eit != null){
            // Only the message text reaches the tool; the throwable and its stack trace go to the
            // delegate alone.
            eit.log(String.valueOf(message));
        }
    }

    public void info(String format, Object... arguments){
        // Each {} becomes %s before String.format, so "tile {} of {}" with 3 and 9 gives "tile 3
        // of 9". Fewer arguments than placeholders throws MissingFormatArgumentException, and any
        // literal % in the format is read as a conversion.
        logger.info(String.format(format.replace("{}","%s"),arguments));
        if(eit != null){
            eit.log(String.format(format.replace("{}","%s"),arguments));
        }
    }

    @Override
    public void warn(Object message) {
        logger.warn(message);
        if(eit != null){
            eit.log(String.valueOf(message));
        }
    }

    @Override
    public void warn(Object message, Throwable t) {
        logger.warn(message,t);
        if(eit != null){
            eit.log(String.valueOf(message));
        }
    }

    @Override
    public void error(Object message) {
        logger.error(message);
        if(eit != null){
            eit.log(String.valueOf(message));
        }
    }

    @Override
    public void error(Object message, Throwable t) {
        logger.error(message,t);
        if(eit != null){
            eit.log(String.valueOf(message));
        }
    }

    public void error(String format, Object... arguments){
        // Uses the same placeholder handling as the info overload; the message is formatted twice,
        // once for the delegate and once for the tool.
        logger.error(String.format(format.replace("{}","%s"),arguments));
        if(eit != null){
            eit.log(String.format(format.replace("{}","%s"),arguments));
        }
    }

    @Override
    public void fatal(Object message) {
        logger.fatal(message);
        if(eit != null){
            eit.log(String.valueOf(message));
        }
    }

    @Override
    public void fatal(Object message, Throwable t) {
        logger.fatal(message,t);
        if(eit != null){
            eit.log(String.valueOf(message));
        }
    }

}
