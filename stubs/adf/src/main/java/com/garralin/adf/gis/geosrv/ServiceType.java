// Stand-in for the vendor framework's service type enum (codes as stored for service datasets).
package com.garralin.adf.gis.geosrv;

public enum ServiceType {
    VectorTileService(1), RasterTileService(2);

    private final int value;

    ServiceType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
