/*
 * Computes map extents in a tile schema's coordinate system, either from raster files or from a
 * vector layer, and builds a document of raster layers with per-layer and overall extents. Every
 * path goes through the project overloads: a native extent becomes an envelope, is projected as a
 * geometry, and the envelope of the result is taken. Methods with several inputs fold each
 * projected box into a running min/max extent. That extent starts from inverted sentinel values.
 * Raster datasets and the vector workspace are opened for each input and closed after use.
 */
package com.garralin.dgt.tile.util;

import com.garralin.adf.dms.common.gis.WorkspaceUtil;
import com.garralin.adf.dms.common.util.FileUtil;
import com.garralin.adf.gis.basic.geometry.GeometryFunc;
import com.garralin.adf.gis.basic.geometry.IEnvelope;
import com.garralin.adf.gis.basic.geometry.IGeometry;
import com.garralin.adf.gis.basic.geometry.ISpatialReferenceSystem;
import com.garralin.adf.gis.basic.geometry.SpatialReferenceSystemFunc;
import com.garralin.adf.gis.geodb.IFeatureClass;
import com.garralin.adf.gis.geodb.IFeatureWorkspace;
import com.garralin.adf.gis.geodb.cursor.IFeature;
import com.garralin.adf.gis.geodb.cursor.IFeatureCursor;
import com.garralin.adf.gis.geodb.filter.IQueryFilter;
import com.garralin.adf.gis.raster.IRasterDataset;
import com.garralin.adf.gis.raster.IRasterWorkspace;
import com.garralin.adf.gis.raster.RasterFileWorkspace;
import com.garralin.adf.gis.tile.meta.MapExtent;
import com.garralin.adf.gis.tile.meta.SpatialReference;
import com.garralin.adf.gis.tile.meta.TileSchema;
import com.garralin.dgt.tile.image.document.DxDocument;
import com.garralin.dgt.tile.image.document.DxLayer;

import java.math.BigDecimal;
import java.util.List;

public class GDALSpatialOperator {

    /**
     * Projecting a rectangle need not give a rectangle, so the result is the envelope of the
     * projected geometry, not a transform of the two stored corners.
     */
    public static MapExtent project(MapExtent extent, ISpatialReferenceSystem srcSystem,
        ISpatialReferenceSystem tarSystem) {
        // The BigDecimal bounds are narrowed to double here, so any precision beyond a double is
        // lost before projection.
        IEnvelope envelope = GeometryFunc
            .createEnvelope(extent.getMinX().doubleValue(), extent.getMinY().doubleValue(),
                extent.getMaxX().doubleValue(), extent.getMaxY().doubleValue());
        IGeometry geometry = envelope.projectToCopy(srcSystem, tarSystem);
        IEnvelope envelopeCopy = geometry.getEnvelope();
        MapExtent result = new MapExtent();
        result.setMinX(BigDecimal.valueOf(envelopeCopy.getXMin()));
        result.setMaxX(BigDecimal.valueOf(envelopeCopy.getXMax()));
        result.setMinY(BigDecimal.valueOf(envelopeCopy.getYMin()));
        result.setMaxY(BigDecimal.valueOf(envelopeCopy.getYMax()));
        return result;
    }

    /**
     * Parses both WKT strings into systems on every call and delegates to the system-based
     * overload. Nothing is cached between calls.
     */
    public static MapExtent project(MapExtent extent, SpatialReference sourceSpatialReference,
        SpatialReference targetSpatialReference) {
        String targetWkt = targetSpatialReference.getWkt();
        ISpatialReferenceSystem srcSystem = SpatialReferenceSystemFunc
            .createSpatialReference(sourceSpatialReference.getWkt());
        ISpatialReferenceSystem tarSystem = SpatialReferenceSystemFunc
            .createSpatialReference(targetWkt);
        return project(extent, srcSystem, tarSystem);
    }

    /**
     * Returns the union of all raster extents in the schema's system. The minimums start at
     * Double.MAX_VALUE and the maximums at -Double.MAX_VALUE, so the min/max steps replace them
     * with the first raster's bounds. An empty list returns this inverted extent, with min above
     * max. Example: rasters projected to [0,10]x[0,5] and [8,20]x[-2,3] give [0,20]x[-2,5].
     */
    public static MapExtent getRasterEnvelope(List<String> rasterPaths, TileSchema tileSchema) {
        MapExtent mapExtent = new MapExtent();
        mapExtent.setMinX(BigDecimal.valueOf(Double.MAX_VALUE));
        mapExtent.setMaxX(BigDecimal.valueOf(-Double.MAX_VALUE));
        mapExtent.setMinY(BigDecimal.valueOf(Double.MAX_VALUE));
        mapExtent.setMaxY(BigDecimal.valueOf(-Double.MAX_VALUE));

        for (String rasterPath : rasterPaths) {
            // The same path serves both as the workspace location and as the dataset name opened
            // from it.
            IRasterWorkspace workspace = new RasterFileWorkspace(rasterPath);
            IRasterDataset rasterDataset = workspace.openRasterDataset(rasterPath);
            IEnvelope envelope = rasterDataset.getRasterInfo().getExtent();
            // Each raster's native extent is projected into the target system before it is
            // merged with the running extent.
            MapExtent dataExtent = new MapExtent();
            dataExtent.setMinX(BigDecimal.valueOf(envelope.getXMin()));
            dataExtent.setMaxX(BigDecimal.valueOf(envelope.getXMax()));
            dataExtent.setMinY(BigDecimal.valueOf(envelope.getYMin()));
            dataExtent.setMaxY(BigDecimal.valueOf(envelope.getYMax()));

            // The target system is rebuilt from the schema's WKT on every iteration.
            ISpatialReferenceSystem tarSystem = SpatialReferenceSystemFunc
                .createSpatialReference(tileSchema.getSpatialReference().getWkt());
            MapExtent projected = project(dataExtent,
                rasterDataset.getRasterInfo().getSpatialReferenceSystem(), tarSystem);

            mapExtent.setMinX(BigDecimal.valueOf(
                Math.min(projected.getMinX().doubleValue(), mapExtent.getMinX().doubleValue())));
            mapExtent.setMaxX(BigDecimal.valueOf(
                Math.max(projected.getMaxX().doubleValue(), mapExtent.getMaxX().doubleValue())));
            mapExtent.setMinY(BigDecimal.valueOf(
                Math.min(projected.getMinY().doubleValue(), mapExtent.getMinY().doubleValue())));
            mapExtent.setMaxY(BigDecimal.valueOf(
                Math.max(projected.getMaxY().doubleValue(), mapExtent.getMaxY().doubleValue())));
            // The raster is closed only after its info has supplied both the envelope and the
            // source system for projection.
            rasterDataset.closeRaster();
        }
        return mapExtent;
    }

    /**
     * Returns the envelope, in the schema's system, of the union of every feature geometry in a
     * vector layer. The layer is opened as a local file geodatabase at shpPath. The feature class
     * is looked up by the file name without its extension, so "roads.shp" opens class "roads".
     * Projection runs on the union after the workspace has been closed.
     */
    public static MapExtent getShpMapExtent(String shpPath, TileSchema tileSchema) {
        IFeatureWorkspace srcWorkspace = null;
        ISpatialReferenceSystem srcSystem;
        IGeometry shpGeometry;
        try {
            // 获取矢量范围
            String name = FileUtil.getFileNameWithoutExtension(shpPath);
            srcWorkspace = WorkspaceUtil.openLocalFileGeodatabase(shpPath);
            IFeatureClass featureClass = srcWorkspace.openFeatureClass(name);
            if (featureClass == null) {
                // A missing class aborts with a runtime exception, and the finally block still
                // closes the workspace.
                throw new RuntimeException(name + "图层打开失败");
            }

            srcSystem = featureClass.getSpatialReferenceSystem();

            IGeometry geometry = null;

            // 获取图层要素
            IFeatureCursor cursor = featureClass.searchFeature((IQueryFilter) null);
            IFeature feature = cursor.nextFeature();
            while (feature != null) {
                // The first feature seeds the accumulator and each later feature is unioned into
                // it, so features A, B and C give (A union B) union C. With no features,
                // shpGeometry stays null.
                if (geometry == null) {
                    geometry = feature.getGeometry();
                } else {
                    geometry = geometry.union(feature.getGeometry());
                }

                feature = cursor.nextFeature();
            }

            cursor.release();
            shpGeometry = geometry;
        } finally {
            // Closing in finally releases the workspace whether or not reading succeeded. The
            // geometry and spatial reference read earlier are still used after this point.
            if (srcWorkspace != null) {
                srcWorkspace.close();
            }
        }

        MapExtent mapExtent = new MapExtent();
        ISpatialReferenceSystem tarSystem = SpatialReferenceSystemFunc
            .createSpatialReference(tileSchema.getSpatialReference().getWkt());
        // Projecting the single union geometry gives one envelope for the whole layer rather than
        // one per feature.
        IGeometry geometryCopy = shpGeometry.projectToCopy(srcSystem, tarSystem);
        IEnvelope envelope = geometryCopy.getEnvelope();
        mapExtent.setMinX(BigDecimal.valueOf(envelope.getXMin()));
        mapExtent.setMaxX(BigDecimal.valueOf(envelope.getXMax()));
        mapExtent.setMinY(BigDecimal.valueOf(envelope.getYMin()));
        mapExtent.setMaxY(BigDecimal.valueOf(envelope.getYMax()));

        return mapExtent;
    }

    /**
     * Builds a document with one layer per image path, in list order, each holding its path and
     * its extent projected into sr. The document extent is the union of the layer extents and uses
     * the same inverted sentinels as getRasterEnvelope. An empty list therefore yields a document
     * with no layers and min above max.
     */
    public static DxDocument createMapDocument(List<String> imagePaths, SpatialReference sr) {
        DxDocument document = new DxDocument();
        MapExtent mapExtent = new MapExtent();
        mapExtent.setMinX(BigDecimal.valueOf(Double.MAX_VALUE));
        mapExtent.setMaxX(BigDecimal.valueOf(-Double.MAX_VALUE));
        mapExtent.setMinY(BigDecimal.valueOf(Double.MAX_VALUE));
        mapExtent.setMaxY(BigDecimal.valueOf(-Double.MAX_VALUE));
        for (String imagePath : imagePaths) {
            DxLayer dxLayer = new DxLayer();
            dxLayer.setPath(imagePath);

            IRasterWorkspace workspace = new RasterFileWorkspace(imagePath);
            IRasterDataset rasterDataset = workspace.openRasterDataset(imagePath);
            IEnvelope envelope = rasterDataset.getRasterInfo().getExtent();
            MapExtent dataExtent = new MapExtent();
            dataExtent.setMinX(BigDecimal.valueOf(envelope.getXMin()));
            dataExtent.setMaxX(BigDecimal.valueOf(envelope.getXMax()));
            dataExtent.setMinY(BigDecimal.valueOf(envelope.getYMin()));
            dataExtent.setMaxY(BigDecimal.valueOf(envelope.getYMax()));

            // The raster's system is passed on as WKT because this overload of project takes a
            // SpatialReference. Reading it before closeRaster lets the raster close before
            // projection runs.
            SpatialReference sourceSp = new SpatialReference();
            sourceSp.setWkt(rasterDataset.getRasterInfo().getSpatialReferenceSystem().getWkt());
            rasterDataset.closeRaster();
            dxLayer.setExtent(project(dataExtent, sourceSp, sr));
            document.addLayer(dxLayer);

            // The merge uses the layer's stored, already projected extent, so the document extent
            // always covers every layer extent.
            mapExtent.setMinX(BigDecimal
                .valueOf(Math.min(dxLayer.getExtent().getMinX().doubleValue(), mapExtent.getMinX().doubleValue())));
            mapExtent.setMaxX(BigDecimal
                .valueOf(Math.max(dxLayer.getExtent().getMaxX().doubleValue(), mapExtent.getMaxX().doubleValue())));
            mapExtent.setMinY(BigDecimal
                .valueOf(Math.min(dxLayer.getExtent().getMinY().doubleValue(), mapExtent.getMinY().doubleValue())));
            mapExtent.setMaxY(BigDecimal
                .valueOf(Math.max(dxLayer.getExtent().getMaxY().doubleValue(), mapExtent.getMaxY().doubleValue())));


        }
        document.setMapExtent(mapExtent);
        return document;
    }

}
