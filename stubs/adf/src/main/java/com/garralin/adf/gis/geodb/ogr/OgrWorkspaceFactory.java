// Stand-in for the vendor framework's OGR workspace factory: opens and creates vector workspaces by path.
package com.garralin.adf.gis.geodb.ogr;

import com.garralin.adf.gis.basic.gdalFunc;
import com.garralin.adf.gis.geodb.IFeatureWorkspace;
import java.io.File;
import org.gdal.gdal.Dataset;
import org.gdal.gdal.gdal;
import org.gdal.gdalconst.gdalconst;

public class OgrWorkspaceFactory {
    private final String driverName;

    OgrWorkspaceFactory(String driverName) {
        this.driverName = driverName;
    }

    /** OGR short name: "ESRI Shapefile", "OpenFileGDB", "GPKG", "PostgreSQL", ... */
    public String getDriverName() {
        return driverName;
    }

    /** A .gdb folder, any OGR-readable file, or a folder of shapefiles; throws when GDAL cannot open it. */
    public static IFeatureWorkspace openWorkspace(String path, boolean update) {
        gdalFunc.isAvailable();
        Dataset ds;
        if (new File(path).isDirectory() && !path.toLowerCase().endsWith(".gdb")) {
            ds = gdal.GetDriverByName("ESRI Shapefile").Create(path, 0, 0, 0, gdalconst.GDT_Unknown);
        } else {
            ds = gdal.OpenEx(path, gdalconst.OF_VECTOR | (update ? gdalconst.OF_UPDATE : 0));
            if (ds == null && update) {
                ds = gdal.OpenEx(path, gdalconst.OF_VECTOR);
            }
        }
        if (ds == null) {
            throw new RuntimeException("打开数据失败：" + path + "，" + gdal.GetLastErrorMsg());
        }
        return new OgrWorkspace(ds, path, update);
    }

    /** .gdb FileGDB, .gpkg GeoPackage, otherwise a shapefile folder (the parent folder of a .shp path). */
    public static IFeatureWorkspace createWorkspace(String path) {
        gdalFunc.isAvailable();
        String lower = path.toLowerCase();
        String driver = lower.endsWith(".gdb") ? "OpenFileGDB" : lower.endsWith(".gpkg") ? "GPKG" : "ESRI Shapefile";
        File target = lower.endsWith(".shp") ? new File(path).getAbsoluteFile().getParentFile() : new File(path);
        if (target.getAbsoluteFile().getParentFile() != null) {
            target.getAbsoluteFile().getParentFile().mkdirs();
        }
        Dataset ds = gdal.GetDriverByName(driver).Create(target.getPath(), 0, 0, 0, gdalconst.GDT_Unknown);
        if (ds == null) {
            throw new RuntimeException("创建数据失败：" + path + "，" + gdal.GetLastErrorMsg());
        }
        return new OgrWorkspace(ds, target.getPath(), true);
    }
}
