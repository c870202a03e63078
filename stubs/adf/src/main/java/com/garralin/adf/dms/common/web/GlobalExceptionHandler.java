// Stand-in for the vendor host's error handling: any exception from a controller becomes
// HTTP 200 with Response.fail(message), the envelope clients already parse.
package com.garralin.adf.dms.common.web;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;

@RestControllerAdvice
public class GlobalExceptionHandler {
    private static final Logger log = LoggerFactory.getLogger(GlobalExceptionHandler.class);

    @ExceptionHandler(Exception.class)
    public Response<Object> handle(Exception e) {
        log.error("请求处理失败", e);
        return Response.fail(e.getMessage());
    }
}
