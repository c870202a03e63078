// Stand-in for the vendor framework's FieldUtil (the real one cannot be had): ready-made OID and shape fields.
package com.garralin.adf.dms.datasource.util;

import com.garralin.adf.gis.basic.geometry.CoordinateType;
import com.garralin.adf.gis.basic.geometry.GeometryType;
import com.garralin.adf.gis.basic.geometry.SpatialReferenceSystemFunc;
import com.garralin.adf.gis.geodb.field.Field;
import com.garralin.adf.gis.geodb.field.FieldType;
import com.garralin.adf.gis.geodb.field.GeometryField;
import com.garralin.adf.gis.geodb.field.IField;

public class FieldUtil {
    public static IField buildObjectIdField(String name, String alias) {
        return new Field(name, alias, FieldType.OID);
    }

    public static IField buildShapeField(String name, String alias, GeometryType type, int srid) {
        return new GeometryField(name, alias, type, SpatialReferenceSystemFunc.createSpatialReference(srid), CoordinateType.XY);
    }
}
