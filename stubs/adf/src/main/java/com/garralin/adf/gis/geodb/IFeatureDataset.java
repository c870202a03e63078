// Stand-in for the vendor framework's feature dataset contract (the real one cannot be had).
package com.garralin.adf.gis.geodb;

import com.garralin.adf.gis.geodb.field.IFields;
import java.util.List;

public interface IFeatureDataset extends IGeoDataset {
    List<IGeoDataset> getSubsets();

    IFeatureClass createFeatureClass(String name, IFields fields, FeatureType type, String shapeFieldName, String subtypeFieldName);
}
