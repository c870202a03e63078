/*
 * Lombok bean of a success flag and a message, with success true by default.
 */
package com.garralin.imgexport.mvc.bean;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.Data;

/** Result of the control endpoints. */
@Data
@XmlRootElement(name = "BaseResponse")
@XmlAccessorType(value = XmlAccessType.NONE)
public class BaseResponse {
    private boolean success = true;
    private String message;

    public BaseResponse() {
    }

    public BaseResponse(String message) {
        this.message = message;
    }

    /**
     * Copies the exception's message, which may be null, and sets success to false; the
     * one-argument constructor alone leaves success true.
     */
    public static BaseResponse buildFailuaResponse(Exception e) {
        BaseResponse r = new BaseResponse(e.getMessage());
        r.setSuccess(false);
        return r;
    }
}
