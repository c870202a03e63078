/*
 * Holds the settings for turning table rows into points by address. They are the column that holds
 * the address, a spatial reference given as WKT or as an SRID, and the output vector format, which
 * starts as Shapefile.
 */
package com.garralin.dgt.geodata.spatialization;

import com.garralin.dgt.frame.enums.VectorFormatEnum;
import com.garralin.dgt.frame.tools.IToolParam;

public class AddressSpatializationParam implements IToolParam {
    //地址所在的属性字段
    private String addressField;
    //地理参考WKT
    private String strWKT;
    //地理参考srid
    private Integer srid;
    //目标数据格式
    private VectorFormatEnum targetFormat = VectorFormatEnum.Shapefile;

    public String getAddressField() {
        return addressField;
    }

    public void setAddressField(String addressField) {
        this.addressField = addressField;
    }

    public String getStrWKT() {
        return strWKT;
    }

    public void setStrWKT(String strWKT) {
        this.strWKT = strWKT;
    }

    /**
     * Read only when the WKT string is empty; the value is then unboxed, so it must be non-null in
     * that case.
     */
    public Integer getSrid() {
        return srid;
    }

    public void setSrid(Integer srid) {
        this.srid = srid;
    }

    public VectorFormatEnum getTargetFormat() {
        return targetFormat;
    }

    public void setTargetFormat(VectorFormatEnum targetFormat) {
        this.targetFormat = targetFormat;
    }
}
