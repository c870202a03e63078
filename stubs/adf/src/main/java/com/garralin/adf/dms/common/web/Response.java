// Stand-in for the vendor framework's JSON envelope {code,success,message,data} (the real one cannot be had).
package com.garralin.adf.dms.common.web;

import lombok.Getter;
import lombok.Setter;

@Getter
@Setter
public class Response<T> {
    private int code;
    private boolean success;
    private String message;
    private T data;

    public Response() {
    }

    protected Response(int code, boolean success, String message, T data) {
        this.code = code;
        this.success = success;
        this.message = message;
        this.data = data;
    }

    public static <T> Response<T> ok(T data) {
        return new Response<>(200, true, "成功", data);
    }

    public static <T> Response<T> ok() {
        return ok(null);
    }

    public static <T> Response<T> fail(String message) {
        return new Response<>(500, false, message, null);
    }
}
