/*
 * Holds the settings of a region-matching spatialization: the field to match on, a match strategy
 * flag, a location scheme id, a spatial reference given as WKT text or SRID, and an output format
 * that defaults to Shapefile. It is a plain bean with no checks, so every value except
 * targetFormat stays null until set.
 */
package com.garralin.dgt.geodata.spatialization;

import com.garralin.dgt.frame.enums.VectorFormatEnum;
import com.garralin.dgt.frame.tools.IToolParam;

public class RegionSpatializationParam implements IToolParam {
    /**
     * 匹配字段
     */
    private String matchField;
    /**
     * 匹配策略
     */
    private Boolean matchStrategy;
    /**
     * 归属地方案ID
     */
    private Long locationSolution;
    //wkt描述
    private String strWKT;
    /**
     * Spatial reference id, the numeric alternative to strWKT.
     */
    private Integer srid;
    //输出格式
    private VectorFormatEnum targetFormat = VectorFormatEnum.Shapefile;

    public String getMatchField() {
        return matchField;
    }

    public void setMatchField(String matchField) {
        this.matchField = matchField;
    }

    /**
     * Boxed Boolean, so an unset strategy reads as null rather than false.
     */
    public Boolean getMatchStrategy() {
        return matchStrategy;
    }

    public void setMatchStrategy(Boolean matchStrategy) {
        this.matchStrategy = matchStrategy;
    }

    public Long getLocationSolution() {
        return locationSolution;
    }

    public void setLocationSolution(Long locationSolution) {
        this.locationSolution = locationSolution;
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

    public VectorFormatEnum getTargetFormat() {
        return targetFormat;
    }

    public void setTargetFormat(VectorFormatEnum targetFormat) {
        this.targetFormat = targetFormat;
    }

}
