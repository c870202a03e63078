// Stand-in for the vendor framework's dataset contract (the real one cannot be had).
package com.garralin.adf.gis.geodb;

public interface IGeoDataset {
    String getName();

    GeoDatasetType getType();

    IFeatureWorkspace getWorkspace();

    boolean delete();
}
