// Stand-in for the vendor framework's feature dataset: a FileGDB feature dataset (OGR group); elsewhere a name only.
package com.garralin.adf.gis.geodb.ogr;

import com.garralin.adf.gis.basic.geometry.ISpatialReferenceSystem;
import com.garralin.adf.gis.geodb.FeatureType;
import com.garralin.adf.gis.geodb.GeoDatasetType;
import com.garralin.adf.gis.geodb.IFeatureClass;
import com.garralin.adf.gis.geodb.IFeatureDataset;
import com.garralin.adf.gis.geodb.IFeatureWorkspace;
import com.garralin.adf.gis.geodb.IGeoDataset;
import com.garralin.adf.gis.geodb.field.IFields;
import java.util.ArrayList;
import java.util.List;

class OgrFeatureDataset implements IFeatureDataset {
    private final OgrWorkspace workspace;
    private final String name;
    private final ISpatialReferenceSystem srs;

    OgrFeatureDataset(OgrWorkspace workspace, String name, ISpatialReferenceSystem srs) {
        this.workspace = workspace;
        this.name = name;
        this.srs = srs;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public GeoDatasetType getType() {
        return GeoDatasetType.FeatureDataset;
    }

    @Override
    public IFeatureWorkspace getWorkspace() {
        return workspace;
    }

    @Override
    public boolean delete() {
        boolean ok = true;
        for (IGeoDataset d : getSubsets()) {
            ok &= d.delete();
        }
        workspace.groups().remove(name);
        return ok;
    }

    @Override
    public List<IGeoDataset> getSubsets() {
        List<IGeoDataset> subsets = new ArrayList<>();
        for (String layer : workspace.groups().getOrDefault(name, new ArrayList<>())) {
            subsets.add(workspace.openTable(layer));
        }
        return subsets;
    }

    @Override
    public IFeatureClass createFeatureClass(String name, IFields fields, FeatureType type, String shapeFieldName, String subtypeFieldName) {
        return (IFeatureClass) workspace.createLayer(name, fields, type, shapeFieldName, this.name, srs);
    }
}
