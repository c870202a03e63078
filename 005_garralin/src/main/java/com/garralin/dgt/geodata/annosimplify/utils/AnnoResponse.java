package com.garralin.dgt.geodata.annosimplify.utils;

import com.fasterxml.jackson.annotation.JsonIgnore;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * @Description: 服务返回信息封装类
 */
@XmlRootElement(name = "AnnoResponse")
@XmlAccessorType(value = XmlAccessType.NONE)
@ApiModel(value = "注记抽稀模块返回信息包装类", description = "包装返回信息为统一的格式")
public class AnnoResponse {

    /**
     * Only this field is bound to XML, because access type NONE skips every member without an
     * annotation.
     */
    @XmlElement
    @ApiModelProperty(value = "接口请求是否成功")
    protected boolean success = true;

    /**
     * Stays 0 unless set explicitly; failure responses leave it at 0.
     */
    @ApiModelProperty(value = "service层返回的数据条数")
    protected int count = 0;

    @ApiModelProperty(value = "service层返回的数据")
    protected Object data;

    @ApiModelProperty(value = "service层返回的原始数据")
    protected Object rawData;

    public AnnoResponse() {
    }

    /**
     * Method getSuccess.
     *
     * @return boolean
     */
    public boolean getSuccess() {
        return this.success;
    }

    /**
     * Method setSuccess.
     *
     * @param success boolean
     */
    public void setSuccess(boolean success) {
        this.success = success;
    }

    /**
     * Method getCount.
     *
     * @return int
     */
    public int getCount() {
        return count;
    }
    /**
     * Method setCount.
     *
     * @param count int
     */
    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Method getData.
     *
     * @return Object
     */
    public Object getData() {
        return data;
    }

    /**
     * Method setData.
     *
     * @param data Object
     */
    public void setData(Object data) {
        this.data = data;
    }

    /**
     * Method getRawData.
     * @return Object
     */
    @JsonIgnore
    public Object getRawData() {
        return rawData;
    }

    /**
     * Method setRawData.
     * @param rawData Object
     */
    public void setRawData(Object rawData) {
        this.rawData = rawData;
    }

    /**
     * <p>buildFailuaResponse.</p>
     *
     * @param e a {@link Exception} object.
     *
     * @return a {@link AnnoResponse} object.
     */
    public static AnnoResponse buildFailuaResponse(Exception e) {
        // A failure response carries the exception message as its data and leaves count at 0; data
        // is null if the exception has no message.
        AnnoResponse response = new AnnoResponse();
        response.setSuccess(false);
        response.setData(e.getMessage());
        return response;
    }
}
