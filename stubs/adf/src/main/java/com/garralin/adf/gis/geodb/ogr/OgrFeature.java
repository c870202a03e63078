// Stand-in for the vendor framework's row/feature: wraps an org.gdal.ogr.Feature.
package com.garralin.adf.gis.geodb.ogr;

import com.garralin.adf.gis.basic.geometry.GeometryFunc;
import com.garralin.adf.gis.basic.geometry.IGeometry;
import com.garralin.adf.gis.geodb.cursor.IFeature;
import com.garralin.adf.gis.geodb.field.IFields;
import java.util.Calendar;
import java.util.Date;
import org.gdal.ogr.Feature;
import org.gdal.ogr.Geometry;
import org.gdal.ogr.ogr;

class OgrFeature implements IFeature {
    private final Feature feature;
    private final LayerFields fields;
    private IGeometry geometry;
    private boolean geometryRead;

    OgrFeature(Feature feature, LayerFields fields) {
        this.feature = feature;
        this.fields = fields;
    }

    /** The OGR feature with the (possibly replaced or edited) geometry written back. */
    Feature toOgr() {
        if (geometryRead) {
            feature.SetGeometry(geometry == null ? null : (Geometry) geometry.getObject());
        }
        return feature;
    }

    @Override
    public IFields getFields() {
        return fields;
    }

    @Override
    public Object getObjectId() {
        return feature.GetFID();
    }

    @Override
    public IGeometry getGeometry() {
        if (!geometryRead) {
            Geometry g = feature.GetGeometryRef();
            geometry = g == null ? null : GeometryFunc.createGeometryByObject(g.Clone());
            geometryRead = true;
        }
        return geometry;
    }

    @Override
    public void setGeometry(IGeometry geometry) {
        this.geometry = geometry;
        geometryRead = true;
    }

    @Override
    public Object getValue(String name) {
        int i = fields.findFieldIndex(name);
        return i < 0 ? null : getValue(i);
    }

    @Override
    public Object getValue(int index) {
        if (index == fields.oid) {
            return feature.GetFID();
        }
        if (index == fields.shape) {
            return getGeometry();
        }
        int i = index - fields.first;
        if (!feature.IsFieldSetAndNotNull(i)) {
            return null;
        }
        int type = feature.GetFieldType(i);
        if (type == ogr.OFTInteger) {
            return feature.GetFieldAsInteger(i);
        } else if (type == ogr.OFTInteger64) {
            return feature.GetFieldAsInteger64(i);
        } else if (type == ogr.OFTReal) {
            return feature.GetFieldAsDouble(i);
        } else if (type == ogr.OFTDate || type == ogr.OFTDateTime || type == ogr.OFTTime) {
            int[] y = new int[1], mo = new int[1], d = new int[1], h = new int[1], mi = new int[1], tz = new int[1];
            float[] s = new float[1];
            feature.GetFieldAsDateTime(i, y, mo, d, h, mi, s, tz);
            Calendar c = Calendar.getInstance();
            c.clear();
            c.set(y[0], mo[0] - 1, d[0], h[0], mi[0], (int) s[0]);
            c.set(Calendar.MILLISECOND, Math.round((s[0] - (int) s[0]) * 1000));
            return c.getTime();
        } else if (type == ogr.OFTBinary) {
            return feature.GetFieldAsBinary(i);
        }
        return feature.GetFieldAsString(i);
    }

    @Override
    public void setValue(String name, Object value) {
        int i = fields.findFieldIndex(name);
        if (i >= 0) {
            setValue(i, value);
        }
    }

    @Override
    public void setValue(int index, Object value) {
        if (index == fields.oid) {
            return;
        }
        if (index == fields.shape) {
            setGeometry((IGeometry) value);
            return;
        }
        int i = index - fields.first;
        if (value == null) {
            feature.SetFieldNull(i);
        } else if (value instanceof Long) {
            feature.SetFieldInteger64(i, (Long) value);
        } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
            feature.SetField(i, ((Number) value).intValue());
        } else if (value instanceof Number) {
            feature.SetField(i, ((Number) value).doubleValue());
        } else if (value instanceof Boolean) {
            feature.SetField(i, (Boolean) value ? 1 : 0);
        } else if (value instanceof Date) {
            Calendar c = Calendar.getInstance();
            c.setTime((Date) value);
            feature.SetField(i, c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                    c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND) + c.get(Calendar.MILLISECOND) / 1000f, 0);
        } else if (value instanceof byte[]) {
            StringBuilder hex = new StringBuilder();
            for (byte b : (byte[]) value) {
                hex.append(String.format("%02X", b));
            }
            feature.SetFieldBinaryFromHexString(i, hex.toString());
        } else {
            feature.SetField(i, value.toString());
        }
    }
}
