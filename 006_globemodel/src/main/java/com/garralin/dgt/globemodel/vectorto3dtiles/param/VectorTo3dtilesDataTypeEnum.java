/*
 * Lists the two input source kinds, a local shapefile and a PostgreSQL database, each tied to an
 * integer code and a description; getByValue turns a stored code back into a constant.
 */
package com.garralin.dgt.globemodel.vectorto3dtiles.param;

import com.garralin.adf.gis.basic.IEnum;

/**
 * 描述：矢量转3dtiles-输入数据源类型
 */
public enum VectorTo3dtilesDataTypeEnum implements IEnum {

    shp("本地shp数据", 0),
    postgres("postgres数据库", 1);

    private String description;

    private int value;

    private VectorTo3dtilesDataTypeEnum(String description, int value) {
        this.description = description;
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    public String getDesc() {
        return this.description;
    }

    public static VectorTo3dtilesDataTypeEnum getByValue(Integer value) {
        // A code the IEnum lookup does not match resolves to postgres rather than to null.
        return (VectorTo3dtilesDataTypeEnum) IEnum.getByValue(VectorTo3dtilesDataTypeEnum.class, value).orElse(VectorTo3dtilesDataTypeEnum.postgres);
    }
}
