// Stand-in for the vendor framework's row cursor contract (the real one cannot be had).
package com.garralin.adf.gis.geodb.cursor;

import com.garralin.adf.gis.geodb.field.IFields;

public interface ICursor {
    IFields getFields();

    IRow nextRow();

    boolean insertRow(IRow row);

    boolean updateRow(IRow row);

    void release();
}
