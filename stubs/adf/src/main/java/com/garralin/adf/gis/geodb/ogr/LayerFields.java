// Stand-in helper of the vendor framework's OGR layer: the field list in the vendor's order (OID, geometry, attributes).
package com.garralin.adf.gis.geodb.ogr;

import com.garralin.adf.gis.basic.geometry.CoordinateType;
import com.garralin.adf.gis.basic.geometry.GeometryType;
import com.garralin.adf.gis.basic.geometry.ISpatialReferenceSystem;
import com.garralin.adf.gis.basic.geometry.SpatialReferenceSystemFunc;
import com.garralin.adf.gis.geodb.field.Field;
import com.garralin.adf.gis.geodb.field.FieldType;
import com.garralin.adf.gis.geodb.field.Fields;
import com.garralin.adf.gis.geodb.field.GeometryField;
import com.garralin.adf.gis.geodb.field.IField;
import org.gdal.ogr.FeatureDefn;
import org.gdal.ogr.FieldDefn;
import org.gdal.ogr.Layer;
import org.gdal.ogr.ogr;
import org.gdal.osr.SpatialReference;

class LayerFields extends Fields {
    /** Index of the OID field, of the geometry field (-1 when absent) and of the first OGR attribute. */
    final int oid, shape, first;

    /** oidName null: no OID field; shapeName null: no geometry field. */
    LayerFields(Layer layer, String oidName, String shapeName) {
        oid = oidName == null ? -1 : 0;
        if (oidName != null) {
            addField(new Field(oidName, oidName, FieldType.OID, 0, 0, false, null));
        }
        shape = shapeName == null ? -1 : oid + 1;
        if (shapeName != null) {
            int t = layer.GetGeomType();
            addField(new GeometryField(shapeName, shapeName, GeometryType.fromOgr(t), srs(layer), coordinateType(t)));
        }
        first = getFieldCount();
        FeatureDefn defn = layer.GetLayerDefn();
        for (int i = 0; i < defn.GetFieldCount(); i++) {
            FieldDefn d = defn.GetFieldDefn(i);
            String alias = d.GetAlternativeName();
            addField(new Field(d.GetName(), alias == null || alias.isEmpty() ? d.GetName() : alias, fieldType(d),
                    d.GetWidth(), d.GetPrecision(), d.IsNullable() == 1, d.GetDefault()));
        }
    }

    static LayerFields ofResult(Layer result) {
        String fid = result.GetFIDColumn();
        String geom = result.GetGeometryColumn();
        return new LayerFields(result, fid == null || fid.isEmpty() ? null : fid,
                result.GetLayerDefn().GetGeomFieldCount() == 0 ? null : geom == null || geom.isEmpty() ? "Shape" : geom);
    }

    static ISpatialReferenceSystem srs(Layer layer) {
        SpatialReference s = layer.GetSpatialRef();
        return s == null ? null : SpatialReferenceSystemFunc.createSpatialReference(s.ExportToWkt());
    }

    static CoordinateType coordinateType(int wkbType) {
        boolean z = ogr.GT_HasZ(wkbType) == 1, m = ogr.GT_HasM(wkbType) == 1;
        return z && m ? CoordinateType.ZM : z ? CoordinateType.Z : m ? CoordinateType.M : CoordinateType.XY;
    }

    private static FieldType fieldType(FieldDefn d) {
        int t = d.GetFieldType(), sub = d.GetSubType();
        if (t == ogr.OFTInteger) {
            return sub == ogr.OFSTInt16 || sub == ogr.OFSTBoolean ? FieldType.Short : FieldType.Int;
        } else if (t == ogr.OFTInteger64) {
            return FieldType.Long;
        } else if (t == ogr.OFTReal) {
            return sub == ogr.OFSTFloat32 ? FieldType.Float : FieldType.Double;
        } else if (t == ogr.OFTString) {
            return FieldType.String;
        } else if (t == ogr.OFTDate || t == ogr.OFTDateTime || t == ogr.OFTTime) {
            return FieldType.DateTime;
        } else if (t == ogr.OFTBinary) {
            return FieldType.Blob;
        }
        return FieldType.Unknown;
    }

    /** OGR definition of an attribute field (not for OID/Shape). */
    static FieldDefn toOgr(IField f) {
        FieldType t = f.getFieldType() == null ? FieldType.String : f.getFieldType();
        int type = ogr.OFTString, sub = ogr.OFSTNone;
        switch (t) {
            case Short:
                type = ogr.OFTInteger;
                sub = ogr.OFSTInt16;
                break;
            case Int:
                type = ogr.OFTInteger;
                break;
            case Long:
                type = ogr.OFTInteger64;
                break;
            case Float:
                type = ogr.OFTReal;
                sub = ogr.OFSTFloat32;
                break;
            case Double:
            case Decimal:
                type = ogr.OFTReal;
                break;
            case DateTime:
                type = ogr.OFTDateTime;
                break;
            case Blob:
                type = ogr.OFTBinary;
                break;
            default:
        }
        FieldDefn d = new FieldDefn(f.getName(), type);
        d.SetSubType(sub);
        if ((t == FieldType.String || type == ogr.OFTReal && sub == ogr.OFSTNone) && f.getLength() != null && f.getLength() > 0) {
            d.SetWidth(f.getLength());
            if (type == ogr.OFTReal && f.getScale() != null && f.getScale() > 0) {
                d.SetPrecision(f.getScale());
            }
        }
        if (f.getAliasName() != null && !f.getAliasName().equals(f.getName())) {
            d.SetAlternativeName(f.getAliasName());
        }
        if (Boolean.FALSE.equals(f.getNullable())) {
            d.SetNullable(0);
        }
        if (f.getDefaultValue() != null) {
            d.SetDefault(f.getDefaultValue().toString());
        }
        return d;
    }
}
