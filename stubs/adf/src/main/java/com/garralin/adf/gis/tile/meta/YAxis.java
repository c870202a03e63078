// Stand-in for the vendor framework's tile row direction (the real one cannot be had).
package com.garralin.adf.gis.tile.meta;

public enum YAxis {
    /** row 0 at the top origin, rows grow southwards */
    OSM,
    /** row 0 at the bottom origin, rows grow northwards */
    TMS
}
