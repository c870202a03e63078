// Stand-in for the vendor framework's feature class contract (the real one cannot be had).
package com.garralin.adf.gis.geodb;

import com.garralin.adf.gis.basic.geometry.CoordinateType;
import com.garralin.adf.gis.basic.geometry.IEnvelope;
import com.garralin.adf.gis.basic.geometry.ISpatialReferenceSystem;
import com.garralin.adf.gis.geodb.cursor.IFeature;
import com.garralin.adf.gis.geodb.cursor.IFeatureCursor;
import com.garralin.adf.gis.geodb.filter.IQueryFilter;

public interface IFeatureClass extends ITable {
    FeatureType getFeatureType();

    String getShapeFieldName();

    ISpatialReferenceSystem getSpatialReferenceSystem();

    CoordinateType getCoordinateType();

    IEnvelope getExtent();

    String getFullName();

    String getAliasName();

    boolean alterAliasName(String aliasName);

    String getParentDatasetName();

    String getSubTypeFieldName();

    IFeatureCursor searchFeature(IQueryFilter filter);

    IFeatureCursor insertFeature();

    IFeatureCursor batchInsertFeature();

    IFeature createFeature();

    long featureCount(IQueryFilter filter);

    void deleteFeature(IQueryFilter filter);

    boolean createSpatialIndex();

    void changeExtent(IEnvelope extent);

    void updateExtent();
}
