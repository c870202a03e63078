/*
 * Error categories a plot can carry, each pairing a code name with a Chinese description:
 * coordinate, geometry, topology and other errors.
 */
package com.garralin.dgt.geodata.spatialization.txt.model;

public enum EnumErrorType {
    CoordError("CoordError","坐标错误，可能导致无法构图"),
    GeoError("GeoError","图形问题，如不能组合图形、节点密度不能过于稀疏、稠密等"),
    TopoError("TopoError","拓扑错误"),
    OtherError("OtherError","其他错误");


    private final String errorName;
    private final String desc;

    private EnumErrorType(String errorName,String desc) {
        this.errorName =errorName;
        this.desc =desc;
    }
}
