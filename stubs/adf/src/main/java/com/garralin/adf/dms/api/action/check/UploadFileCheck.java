// Stand-in for the vendor framework's UploadFileCheck (the real one cannot be had); UploadFileCheckInterceptor enforces it.
package com.garralin.adf.dms.api.action.check;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface UploadFileCheck {
    /** Allowed file name suffixes such as ".xlsx" (case-insensitive). */
    String[] supportedSuffixes() default {};
}
