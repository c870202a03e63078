// Stand-in for the vendor framework's WorkspaceUtil: local vector files and geodatabases through OGR.
package com.garralin.adf.dms.common.gis;

import com.garralin.adf.gis.basic.geometry.IGeometry;
import com.garralin.adf.gis.geodb.GeoDatasetType;
import com.garralin.adf.gis.geodb.IFeatureClass;
import com.garralin.adf.gis.geodb.IFeatureDataset;
import com.garralin.adf.gis.geodb.IFeatureWorkspace;
import com.garralin.adf.gis.geodb.IGeoDataset;
import com.garralin.adf.gis.geodb.cursor.IFeature;
import com.garralin.adf.gis.geodb.cursor.IFeatureCursor;
import com.garralin.adf.gis.geodb.ogr.OgrWorkspaceFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WorkspaceUtil {
    private static final Logger log = LoggerFactory.getLogger(WorkspaceUtil.class);

    /** .gdb, .gpkg, a .shp file or a folder of shapefiles, .csv/.xlsx ...; null when it cannot be opened. */
    public static IFeatureWorkspace openLocalFileGeodatabase(String path) {
        try {
            return OgrWorkspaceFactory.openWorkspace(path, true);
        } catch (RuntimeException e) {
            log.error("打开数据失败：" + path, e);
            return null;
        }
    }

    /** .gdb, .gpkg, else a shapefile folder (the parent folder of a .shp path); null on failure. */
    public static IFeatureWorkspace createLocalFileGeodatabase(String path) {
        try {
            return OgrWorkspaceFactory.createWorkspace(path);
        } catch (RuntimeException e) {
            log.error("创建数据失败：" + path, e);
            return null;
        }
    }

    /** Union of the geometries of the first feature class in the file; null when there are none. */
    public static IGeometry readLocalFileGeometry(String path) {
        IFeatureWorkspace workspace = openLocalFileGeodatabase(path);
        if (workspace == null) {
            return null;
        }
        try {
            IFeatureClass featureClass = null;
            for (IGeoDataset d : workspace.getDatasets(GeoDatasetType.FeatureClass, GeoDatasetType.FeatureDataset)) {
                featureClass = (IFeatureClass) (d instanceof IFeatureDataset
                        ? ((IFeatureDataset) d).getSubsets().stream().filter(s -> s instanceof IFeatureClass).findFirst().orElse(null) : d);
                if (featureClass != null) {
                    break;
                }
            }
            if (featureClass == null) {
                return null;
            }
            IGeometry union = null;
            IFeatureCursor cursor = featureClass.searchFeature(null);
            for (IFeature f = cursor.nextFeature(); f != null; f = cursor.nextFeature()) {
                IGeometry g = f.getGeometry();
                if (g != null) {
                    union = union == null ? g : union.union(g);
                }
            }
            cursor.release();
            return union;
        } finally {
            workspace.close();
        }
    }
}
