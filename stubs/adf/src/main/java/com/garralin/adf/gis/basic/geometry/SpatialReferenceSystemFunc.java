// Stand-in for the vendor framework's spatial reference factory (OSR-backed, lon/lat axis order).
package com.garralin.adf.gis.basic.geometry;

import com.garralin.adf.gis.basic.gdalFunc;
import java.util.function.ToIntFunction;
import org.gdal.osr.SpatialReference;

public class SpatialReferenceSystemFunc {

    /** From an EPSG code; null when unknown. */
    public static ISpatialReferenceSystem createSpatialReference(int srid) {
        return create(s -> s.ImportFromEPSG(srid));
    }

    /** From WKT, PROJ or "EPSG:n"; null when blank or not understood. */
    public static ISpatialReferenceSystem createSpatialReference(String text) {
        return text == null || text.isBlank() ? null : create(s -> s.SetFromUserInput(text));
    }

    public static boolean equals(ISpatialReferenceSystem a, ISpatialReferenceSystem b) {
        if (a == null || b == null) {
            return a == b;
        }
        return ((OsrSpatialReferenceSystem) a).srs.IsSame(((OsrSpatialReferenceSystem) b).srs) == 1;
    }

    private static ISpatialReferenceSystem create(ToIntFunction<SpatialReference> importer) {
        gdalFunc.isAvailable();
        SpatialReference srs = new SpatialReference();
        try {
            return importer.applyAsInt(srs) == 0 ? new OsrSpatialReferenceSystem(srs) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
