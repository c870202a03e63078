// Stand-in for the vendor framework's feature contract (a row with a geometry).
package com.garralin.adf.gis.geodb.cursor;

import com.garralin.adf.gis.basic.geometry.IGeometry;

public interface IFeature extends IRow {
    IGeometry getGeometry();

    void setGeometry(IGeometry geometry);
}
