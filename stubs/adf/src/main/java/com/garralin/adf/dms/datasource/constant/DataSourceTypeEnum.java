// Stand-in for the vendor framework's DataSourceTypeEnum (the real one cannot be had); ds_type of tbdm_datasource.
package com.garralin.adf.dms.datasource.constant;

import com.garralin.adf.gis.basic.IEnum;

public enum DataSourceTypeEnum implements IEnum {
    PostgreSQL("PostgreSQL数据库", 1),
    MongoDB("MongoDB数据库", 2),
    Neo4j("Neo4j图数据库", 3),
    AtlasServer("AtlasServer服务", 4),
    WMTS("WMTS服务", 5),
    VectorTile("矢量瓦片服务", 6);

    private final String description;
    private final int value;

    DataSourceTypeEnum(String description, int value) {
        this.description = description;
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public String getDesc() {
        return description;
    }

    public static DataSourceTypeEnum getByValue(Integer value) {
        return IEnum.getByValue(DataSourceTypeEnum.class, value).orElse(null);
    }
}
