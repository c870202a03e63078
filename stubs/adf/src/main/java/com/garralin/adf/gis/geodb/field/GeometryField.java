// Stand-in for the vendor framework's geometry field definition (the real one cannot be had).
package com.garralin.adf.gis.geodb.field;

import com.garralin.adf.gis.basic.geometry.CoordinateType;
import com.garralin.adf.gis.basic.geometry.GeometryType;
import com.garralin.adf.gis.basic.geometry.ISpatialReferenceSystem;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class GeometryField extends Field {
    private GeometryType geometryType = GeometryType.Unknown;
    private ISpatialReferenceSystem spatialReferenceSystem;
    private CoordinateType coordinateType = CoordinateType.XY;

    public GeometryField() {
        setFieldType(FieldType.Shape);
    }

    public GeometryField(String name, String aliasName, GeometryType geometryType, ISpatialReferenceSystem srs) {
        this(name, aliasName, geometryType, srs, CoordinateType.XY);
    }

    public GeometryField(String name, String aliasName, GeometryType geometryType, ISpatialReferenceSystem srs, CoordinateType coordinateType) {
        super(name, aliasName, FieldType.Shape);
        this.geometryType = geometryType;
        this.spatialReferenceSystem = srs;
        this.coordinateType = coordinateType;
    }

    @Override
    public GeometryField clone() {
        return (GeometryField) super.clone();
    }
}
