// Stand-in for the vendor framework's table contract (the real one cannot be had).
package com.garralin.adf.gis.geodb;

import com.garralin.adf.gis.geodb.cursor.ICursor;
import com.garralin.adf.gis.geodb.cursor.IRow;
import com.garralin.adf.gis.geodb.field.IField;
import com.garralin.adf.gis.geodb.field.IFields;
import com.garralin.adf.gis.geodb.filter.IQueryFilter;

public interface ITable extends IGeoDataset {
    /** OID field first, then the geometry field (feature classes), then the attributes. */
    IFields getFields();

    /** Null when the table has no object id. */
    String getOidFieldName();

    boolean addField(IField field);

    ICursor searchRow(IQueryFilter filter);

    ICursor updateRow(IQueryFilter filter);

    /** A buffer, stored only by an insert cursor. */
    IRow createRow();

    ICursor batchInsertRow();

    long count(IQueryFilter filter);
}
