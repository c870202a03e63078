/*
 * Holds the settings for building features from x and y coordinate columns. They are the two
 * column names, which default to "x" and "y", a spatial reference given as WKT or as an SRID, and
 * an output format that starts as FileGDB.
 */
package com.garralin.dgt.geodata.spatialization;

import com.garralin.dgt.frame.enums.VectorFormatEnum;
import com.garralin.dgt.frame.tools.IToolParam;

public class DataSpatializationParam implements IToolParam {
    //x字段名
    private String xField = "x";
    //y字段名
    private String yField = "y";
    //地理参考WKT
    private String strWKT;
    //地理参考srid
    private Integer srid;
    //目标数据格式
    private VectorFormatEnum targetFormat = VectorFormatEnum.FileGDB;

    /**
     * The getter and setter names keep the field's lowercase x, so callers must use getxField and
     * setxField exactly as spelled; the y accessors follow the same pattern.
     */
    public String getxField() {
        return xField;
    }

    public void setxField(String xField) {
        this.xField = xField;
    }

    public String getyField() {
        return yField;
    }

    public void setyField(String yField) {
        this.yField = yField;
    }

    public VectorFormatEnum getTargetFormat() {
        return targetFormat;
    }

    public void setTargetFormat(VectorFormatEnum targetFormat) {
        this.targetFormat = targetFormat;
    }

    public String getStrWKT() {
        return strWKT;
    }

    public void setStrWKT(String strWKT) {
        this.strWKT = strWKT;
    }

    public Integer getSrid() {
        return srid;
    }

    public void setSrid(Integer srid) {
        this.srid = srid;
    }
}
