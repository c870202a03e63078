// Stand-in for the vendor framework's dataset kind enum (the real one cannot be had).
package com.garralin.adf.gis.geodb;

public enum GeoDatasetType {
    FeatureDataset, FeatureClass, Table
}
