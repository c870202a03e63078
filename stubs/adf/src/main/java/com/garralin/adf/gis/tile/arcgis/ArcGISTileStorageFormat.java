// Stand-in for the vendor framework's ArcGIS cache storage kinds (the real one cannot be had).
package com.garralin.adf.gis.tile.arcgis;

public enum ArcGISTileStorageFormat {
    /** _alllayers/Lnn/Rrrrrrrrr/Ccccccccc.png */
    Exploded,
    /** pre-10.3 bundles: _alllayers/Lnn/RrrrrCcccc.bundle + .bundlx */
    Compact
}
