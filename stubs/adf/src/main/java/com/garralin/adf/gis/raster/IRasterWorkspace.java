// Stand-in for the vendor framework's raster workspace.
package com.garralin.adf.gis.raster;

public interface IRasterWorkspace {
    IRasterDataset openRasterDataset(String path);
}
