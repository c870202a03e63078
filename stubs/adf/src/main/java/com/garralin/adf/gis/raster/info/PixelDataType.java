// Stand-in for the vendor framework's pixel type enum; ordinal = GDAL GDT code.
package com.garralin.adf.gis.raster.info;

public enum PixelDataType {
    Unknown, Byte, UInt16, Int16, UInt32, Int32, Float32, Float64, CInt16, CInt32, CFloat32, CFloat64
}
