// Stand-in for the vendor framework's ServiceType (the real one cannot be had): kind of a service dataset.
package com.garralin.adf.gis.geosrv;

import com.garralin.adf.gis.basic.IEnum;

public enum ServiceType implements IEnum {
    VectorTileService("矢量瓦片服务", 1),
    RasterTileService("栅格瓦片服务", 2);

    private final String description;
    private final int value;

    ServiceType(String description, int value) {
        this.description = description;
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public String getDesc() {
        return description;
    }
}
