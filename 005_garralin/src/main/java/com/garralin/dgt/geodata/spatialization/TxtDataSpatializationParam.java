/*
 * Plain IToolParam bean holding the coordinate system, given either as WKT or SRID, and the output
 * vector format for text-data spatialization, which defaults to FileGDB.
 */
package com.garralin.dgt.geodata.spatialization;

import com.garralin.dgt.frame.enums.VectorFormatEnum;
import com.garralin.dgt.frame.tools.IToolParam;

/**
 * 文本数据空间化参数
 */
public class TxtDataSpatializationParam implements IToolParam {
    /**
     * Both values may be left null; this class does not check that either is set, nor choose
     * between them.
     */
    private String strWKT;//wkt描述坐标系
    private Integer srid;//srid...

    /**
     * 输出格式
     */
    private VectorFormatEnum targetFormat = VectorFormatEnum.FileGDB;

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
