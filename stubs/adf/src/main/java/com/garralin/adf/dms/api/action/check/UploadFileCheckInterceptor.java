// Stand-in for the vendor framework's upload check: rejects uploads whose file name suffix an
// @UploadFileCheck handler does not list. Registers itself as a Spring MVC interceptor.
package com.garralin.adf.dms.api.action.check;

import org.springframework.context.annotation.Configuration;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.multipart.MultipartFile;
import org.springframework.web.multipart.MultipartHttpServletRequest;
import org.springframework.web.servlet.HandlerInterceptor;
import org.springframework.web.servlet.config.annotation.InterceptorRegistry;
import org.springframework.web.servlet.config.annotation.WebMvcConfigurer;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

@Configuration
public class UploadFileCheckInterceptor implements HandlerInterceptor, WebMvcConfigurer {

    @Override
    public void addInterceptors(InterceptorRegistry registry) {
        registry.addInterceptor(this);
    }

    @Override
    public boolean preHandle(HttpServletRequest request, HttpServletResponse response, Object handler) {
        if (!(handler instanceof HandlerMethod) || !(request instanceof MultipartHttpServletRequest)) {
            return true;
        }
        UploadFileCheck check = ((HandlerMethod) handler).getMethodAnnotation(UploadFileCheck.class);
        if (check == null) {
            return true;
        }
        for (MultipartFile file : ((MultipartHttpServletRequest) request).getFileMap().values()) {
            String name = file.getOriginalFilename() == null ? "" : file.getOriginalFilename().toLowerCase();
            boolean supported = false;
            for (String suffix : check.supportedSuffixes()) {
                supported |= name.endsWith(suffix.toLowerCase());
            }
            if (!supported) {
                throw new RuntimeException("不支持的文件格式");
            }
        }
        return true;
    }
}
