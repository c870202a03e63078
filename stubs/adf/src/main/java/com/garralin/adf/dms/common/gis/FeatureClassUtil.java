// Stand-in for the vendor framework's FeatureClassUtil: a new feature class shaped like a source one.
package com.garralin.adf.dms.common.gis;

import com.garralin.adf.gis.basic.geometry.CoordinateType;
import com.garralin.adf.gis.basic.geometry.ISpatialReferenceSystem;
import com.garralin.adf.gis.geodb.IFeatureClass;
import com.garralin.adf.gis.geodb.IFeatureDataset;
import com.garralin.adf.gis.geodb.IFeatureWorkspace;
import com.garralin.adf.gis.geodb.field.FieldType;
import com.garralin.adf.gis.geodb.field.Fields;
import com.garralin.adf.gis.geodb.field.GeometryField;
import com.garralin.adf.gis.geodb.field.IField;
import com.garralin.adf.gis.geodb.field.IFields;

public class FeatureClassUtil {

    /** Source fields (OID and Shape renamed, Shape in srs and XY) plus the extra fields not yet present; null on failure. */
    public static IFeatureClass createFeatureClass(IFeatureClass src, IFeatureWorkspace workspace, String name, IFields extraFields,
                                                   String oidFieldName, String shapeFieldName, ISpatialReferenceSystem srs, String parentDatasetName) {
        if (name.trim().length() == 0) {
            return null;
        }
        IFields fields = new Fields();
        for (IField f : src.getFields()) {
            IField field = f.clone();
            if (field.getFieldType() == FieldType.Shape) {
                field.setName(shapeFieldName);
                ((GeometryField) field).setSpatialReferenceSystem(srs);
                ((GeometryField) field).setCoordinateType(CoordinateType.XY);
            } else if (field.getFieldType() == FieldType.OID) {
                field.setName(oidFieldName);
            } else if (fields.findFieldIndex(field.getName()) >= 0) {
                continue;
            }
            fields.addField(field);
        }
        if (extraFields != null) {
            for (IField f : extraFields) {
                if (f.getFieldType() != FieldType.OID && fields.findFieldIndex(f.getName()) < 0) {
                    fields.addField(f);
                }
            }
        }
        IFeatureClass featureClass = null;
        if (parentDatasetName != null && parentDatasetName.length() > 0) {
            IFeatureDataset dataset = workspace.openFeatureDataset(parentDatasetName);
            if (dataset != null) {
                featureClass = dataset.createFeatureClass(name, fields, src.getFeatureType(), shapeFieldName, src.getSubTypeFieldName());
            }
        } else {
            featureClass = workspace.createFeatureClass(name, fields, src.getFeatureType(), shapeFieldName, src.getSubTypeFieldName());
        }
        if (featureClass != null) {
            featureClass.createSpatialIndex();
        }
        return featureClass;
    }
}
