// Stand-in for the vendor framework's row contract; indices follow getFields(), names are case-insensitive.
package com.garralin.adf.gis.geodb.cursor;

import com.garralin.adf.gis.geodb.field.IFields;

public interface IRow {
    IFields getFields();

    Object getObjectId();

    Object getValue(int index);

    Object getValue(String name);

    void setValue(int index, Object value);

    void setValue(String name, Object value);
}
