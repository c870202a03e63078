// Stand-in for the vendor framework's vector workspace contract (the real one cannot be had).
package com.garralin.adf.gis.geodb;

import com.garralin.adf.gis.basic.geometry.ISpatialReferenceSystem;
import com.garralin.adf.gis.geodb.cursor.ICursor;
import com.garralin.adf.gis.geodb.field.IFields;
import com.garralin.adf.gis.geodb.ogr.OgrWorkspaceFactory;
import java.util.List;
import java.util.Map;

public interface IFeatureWorkspace {
    /** Top level: feature datasets, feature classes and tables, optionally only the given types. */
    List<IGeoDataset> getDatasets(GeoDatasetType... types);

    List<String> getDatasetNames(GeoDatasetType type);

    boolean datasetExist(String name);

    IFeatureClass openFeatureClass(String name);

    /** A feature class when the layer has a geometry. */
    ITable openTable(String name);

    IFeatureDataset openFeatureDataset(String name);

    IGeoDataset openGeoDataset(String name);

    IFeatureClass createFeatureClass(String name, IFields fields, FeatureType type, String shapeFieldName, String subtypeFieldName);

    IFeatureDataset createFeatureDataset(String name, ISpatialReferenceSystem srs);

    ITable createTable(String name, IFields fields);

    void beginTransaction();

    void commitTransaction();

    void rollbackTransaction();

    boolean getInTransaction();

    void close();

    IFeatureWorkspace clone();

    String getConnectionString();

    OgrWorkspaceFactory getWorkspaceFactory();

    /** The cursor is both an ICursor and an IFeatureCursor. */
    ICursor excuteQuerySql(String sql);

    int excuteSql(String sql);

    Map<String, Object> queryOne(String sql);

    List<Map<String, Object>> queryList(String sql);
}
