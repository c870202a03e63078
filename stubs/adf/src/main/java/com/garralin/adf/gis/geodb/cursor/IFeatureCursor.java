// Stand-in for the vendor framework's feature cursor contract (the real one cannot be had).
package com.garralin.adf.gis.geodb.cursor;

public interface IFeatureCursor {
    IFeature nextFeature();

    boolean insertFeature(IFeature feature);

    boolean updateFeature(IFeature feature);

    void release();
}
