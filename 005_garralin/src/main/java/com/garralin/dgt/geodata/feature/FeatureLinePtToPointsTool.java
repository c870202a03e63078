/*
 * Converts the line and polygon layers of a local file geodatabase into point feature classes, one
 * target layer for each checked layer relationship. batchDataStriping checks the layer selection
 * and hands the whole input to the callback as a single work item. execute opens the source
 * workspace and writes either into it or into a separate .gdb. For each layer it rebuilds the
 * target point class with the source schema, then inside one transaction inserts one feature per
 * extracted point, carrying the source attributes. The private helpers unwrap geometries into GDAL
 * OGR objects, split them into line parts or rings, pick points by the layer's rule and drop
 * duplicates within each source feature.
 */
package com.garralin.dgt.geodata.feature;

import com.garralin.adf.dms.common.gis.WorkspaceUtil;
import com.garralin.adf.dms.common.util.FileUtil;
import com.garralin.adf.dms.common.util.ListUtil;
import com.garralin.adf.dms.common.util.StringUtil;
import com.garralin.adf.gis.basic.geometry.GeometryFunc;
import com.garralin.adf.gis.basic.geometry.GeometryType;
import com.garralin.adf.gis.basic.geometry.IGeometry;
import com.garralin.adf.gis.geodb.FeatureType;
import com.garralin.adf.gis.geodb.IFeatureClass;
import com.garralin.adf.gis.geodb.IFeatureWorkspace;
import com.garralin.adf.gis.geodb.cursor.IFeature;
import com.garralin.adf.gis.geodb.cursor.IFeatureCursor;
import com.garralin.adf.gis.geodb.field.FieldType;
import com.garralin.adf.gis.geodb.field.Fields;
import com.garralin.adf.gis.geodb.field.GeometryField;
import com.garralin.adf.gis.geodb.field.IField;
import com.garralin.adf.gis.geodb.field.IFields;
import com.garralin.adf.gis.geodb.filter.IQueryFilter;
import com.garralin.adf.gis.geodb.filter.QueryFilter;
import com.garralin.dgt.frame.constants.TaskLogLevelEnum;
import com.garralin.dgt.frame.tools.IToolParam;
import com.garralin.dgt.frame.tools.ToolBase;
import com.garralin.dgt.frame.tools.model.DataParam;
import com.garralin.dgt.frame.tools.model.DataStripingResult;
import com.garralin.dgt.frame.tools.model.ExecuteParam;
import com.garralin.dgt.frame.tools.model.ExecuteResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.gdal.ogr.Geometry;
import org.gdal.ogr.ogr;

public class FeatureLinePtToPointsTool extends ToolBase {

    @Override
    public void batchDataStriping(DataParam batchInputData, DataParam batchOutputData,
                                  IToolParam toolParam,Consumer<DataStripingResult> oneDataCallback) {
        // A parameter object of any other type fails here with a ClassCastException.
        FeatureToPointParam param=(FeatureToPointParam)toolParam;
        // A null or empty layer list, or a list where no entry has checked set to Boolean.TRUE, is
        // rejected before any work item is produced.
        if(param.getLayerList()==null||param.getLayerList().size()==0
                || !ListUtil.exist(param.getLayerList(),f-> Boolean.TRUE.equals(f.getChecked()))){
            throw  new RuntimeException("请选择待处理图层");
        }
        String name = batchInputData.getName();
        // A blank name falls back to the input file name without its extension.
        if(StringUtil.isEmptyOrWhiteSpace(name)){
            name= FileUtil.getFileNameWithoutExtension(batchInputData.getFilePath());
        }
        DataStripingResult dataStripingResult = new DataStripingResult();
        dataStripingResult.setName(name);
        dataStripingResult.setInputData(batchInputData);
        dataStripingResult.setOutputData(batchOutputData);
        dataStripingResult.setToolExecuteParam(toolParam);
        // Exactly one result is emitted per input, so the whole geodatabase is handled as one unit
        // by execute.
        oneDataCallback.accept(dataStripingResult);
    }

    @Override
    public ExecuteParam buildExecuteParam(DataParam inputData, DataParam outputDataPath, IToolParam toolParam) {
        return null;
    }

    @Override
    public ExecuteResult execute(DataParam inputDataParam, DataParam outputDataParam, IToolParam executeParam) {
        ExecuteResult executeResult = new ExecuteResult();
        IFeatureWorkspace srcWorkspace=null;
        IFeatureWorkspace targetWorkspace=null;
        try{
            FeatureToPointParam param = (FeatureToPointParam) executeParam;
            // Every failure exit before the layer loop returns a failed result and logs it; the
            // finally block still closes whatever was opened.
            srcWorkspace= WorkspaceUtil.openLocalFileGeodatabase(inputDataParam.getFilePath());
            if(srcWorkspace==null){
                executeResult.setErrorMessage("打开源数据失败:"+inputDataParam.getFilePath());
                executeResult.setSuccess(false);
                this.invokeExcuteLog(executeResult.getErrorMessage(), TaskLogLevelEnum.Error);
                return executeResult;
            }
            // Only Boolean.TRUE selects a separate output; null or false writes the point layers
            // into the source workspace itself.
            if(Boolean.TRUE.equals(param.getSaveAsNew())){
                if(StringUtil.isEmpty(outputDataParam.getFilePath())){
                    executeResult.setErrorMessage("未设置输出数据路径");
                    executeResult.setSuccess(false);
                    this.invokeExcuteLog(executeResult.getErrorMessage(), TaskLogLevelEnum.Error);
                    return executeResult;
                }
                //创建输出数据集
                String outputName=FileUtil.getFileNameWithoutExtension(inputDataParam.getFilePath())+".gdb";
                // The output geodatabase is named after the input, so an input path ending in
                // roads.gdb gives roads.gdb inside the output directory.
                File outputFile=new File(outputDataParam.getFilePath(), outputName);
                // An existing directory of that name is reopened and reused; anything else,
                // including a plain file with that name, goes to the create branch.
                if(outputFile.isDirectory()&&outputFile.exists()) {
                    targetWorkspace = WorkspaceUtil.openLocalFileGeodatabase(outputFile.getAbsolutePath());
                    if (targetWorkspace == null) {
                        executeResult.setErrorMessage("打开输出数据失败:" + outputFile.getAbsolutePath());
                        executeResult.setSuccess(false);
                        this.invokeExcuteLog(executeResult.getErrorMessage(), TaskLogLevelEnum.Error);
                        return executeResult;
                    }
                }else{
                    targetWorkspace= WorkspaceUtil.createLocalFileGeodatabase(outputFile.getAbsolutePath());
                    if (targetWorkspace == null) {
                        executeResult.setErrorMessage("创建输出数据失败:" + outputFile.getAbsolutePath());
                        executeResult.setSuccess(false);
                        this.invokeExcuteLog(executeResult.getErrorMessage(), TaskLogLevelEnum.Error);
                        return executeResult;
                    }
                }
                this.invokeExcuteLog("输出数据到："+outputFile.getAbsolutePath());
            }else{
                targetWorkspace=srcWorkspace;
            }

            boolean success=true;
            // Layers are processed in list order, and the abort check runs before each one; the
            // thrown exception reaches the outer catch and fails the whole result.
            for(LayerRelationship layer:param.getLayerList()){
                if(this.isAborted()){
                    throw new RuntimeException("任务已终止");
                }
                if(!Boolean.TRUE.equals(layer.getChecked())){
                    continue;
                }
                // In in-place mode the target is looked up in the same workspace, so equal names
                // would make the later delete remove the source layer itself; such a pair is
                // refused and marked as a failure.
                if(!Boolean.TRUE.equals(param.getSaveAsNew())&&StringUtil.equals(layer.getSourceLayerName(),layer.getTargetLayerName() )){
                    this.invokeExcuteLog(layer.getSourceLayerName()+" 源图层与目标图层相同，请选择不同的图层",TaskLogLevelEnum.Error);
                    success=false;
                    continue;
                }
                this.invokeExcuteLog("开始处理："+layer.getSourceLayerName());
                IFeatureClass srcFeatClass=srcWorkspace.openFeatureClass(layer.getSourceLayerName());
                if(srcFeatClass==null){
                    success=false;
                    this.invokeExcuteLog(layer.getSourceLayerName()+" 打开失败",TaskLogLevelEnum.Error);
                    continue;
                }
                // Point layers are skipped without setting success to false.
                if(srcFeatClass.getFeatureType()== FeatureType.Point){
                    this.invokeExcuteLog(layer.getSourceLayerName()+" 为点图层，跳过处理",TaskLogLevelEnum.Info);
                    continue;
                }
                IFeatureClass targetFeatureClass= targetWorkspace.openFeatureClass(layer.getTargetLayerName());
                // An existing target class is deleted and recreated, so earlier contents of that
                // layer are always replaced, never appended to.
                if(targetFeatureClass!=null){
                    //删除
                    targetFeatureClass .delete();
                    this.invokeExcuteLog(layer.getTargetLayerName()+" 已存在，删除",TaskLogLevelEnum.Warning);
                }
                IFields newFields= new Fields();
                //字段拷贝
                for(int i=0;i< srcFeatClass.getFields().getFieldCount();i++){
                    IField tempField= srcFeatClass.getFields().getField(i).clone();
                    newFields.addField(tempField);
                    //几何改为点
                    if(tempField.getFieldType()== FieldType.Shape){
                        GeometryField geometryField=(GeometryField)tempField;
                        // The shape field must declare Point geometry to match the Point feature
                        // type passed to createFeatureClass.
                        geometryField.setGeometryType(GeometryType.Point);
                    }
                }
                //创建图层
                targetFeatureClass= targetWorkspace.createFeatureClass(layer.getTargetLayerName(),newFields, FeatureType.Point,srcFeatClass.getShapeFieldName(),null);
                if(targetFeatureClass==null){
                    success=false;
                    this.invokeExcuteLog(layer.getTargetLayerName()+" 创建失败",TaskLogLevelEnum.Error);
                    continue;
                }
                //创建空间索引
                targetFeatureClass.createSpatialIndex();

                IQueryFilter queryFilter = null;
                // A filter object is built only for non-empty filter text.
                if (StringUtil.isNotEmpty(layer.getFilter())) {
                    queryFilter = new QueryFilter();
                    queryFilter.setWhereClause(layer.getFilter());
                }
                IFeatureCursor srcFeatureCursor=null;
                IFeatureCursor targetFeatureCursor=null;
                // Each layer gets its own transaction, which is committed either on the normal
                // path or in the finally block.
                targetWorkspace.beginTransaction();
                try{
                    int sCount=0;
                    srcFeatureCursor=srcFeatClass.searchFeature(queryFilter);
                    targetFeatureCursor=targetFeatureClass.insertFeature();
                    IFeature srcFeature=srcFeatureCursor.nextFeature();
                    while(srcFeature!=null){
                        if(this.isAborted()){
                            throw new RuntimeException("任务已终止");
                        }
                        IGeometry srcGeometry= srcFeature.getGeometry();
                        List<IGeometry> pointList=new ArrayList<>();
                        // A feature with no geometry yields no points and so adds no rows.
                        if(srcGeometry!=null){
                            // The rule is compared without regard to case. An unknown rule throws
                            // inside the loop, so that layer fails, but rows already inserted are
                            // still committed by the finally block.
                            if("ALL".equalsIgnoreCase(layer.getRule())){
                                pointList.addAll(extractAllPoints(srcGeometry));
                            }else if("MID".equalsIgnoreCase(layer.getRule())){
                                pointList.addAll(extractMIDPoints(srcGeometry));
                            }else if("START".equalsIgnoreCase(layer.getRule())){
                                pointList.addAll(extractStartPoints(srcGeometry));
                            }else if("END".equalsIgnoreCase(layer.getRule())){
                                pointList.addAll(extractEndPoints(srcGeometry));
                            }else if("BOTH_ENDS".equalsIgnoreCase(layer.getRule())){
                                pointList.addAll(extractBothEndPoints(srcGeometry));
                            }else{
                                throw new Exception("不支持的规则："+layer.getRule());
                            }
                        }
                        // One source feature can produce many target rows, and each row gets a
                        // full copy of the attributes.
                        for(IGeometry point:pointList){
                            IFeature targetFeature=targetFeatureClass.createFeature();
                            targetFeature.setGeometry(point);
                            for(int i=0;i<srcFeature.getFields().getFieldCount();i++){
                                IField field=srcFeature.getFields().getField(i);
                                // Geometry is set separately and the object ID belongs to the new
                                // row, so neither is copied.
                                if(field.getFieldType()== FieldType.Shape||field.getFieldType()== FieldType.OID){
                                   continue;
                                }
                                String fieldName=field.getName();
                                // Fields are matched by name. A source field named DATE in any
                                // case falls back to a target field named DATE_ when no exact
                                // match exists.
                                int index=targetFeature.getFields().findFieldIndex(fieldName);
                                if(index>-1){
                                    targetFeature.setValue(index,srcFeature.getValue(i));
                                }else if(fieldName.equalsIgnoreCase("DATE")){
                                    index=targetFeature.getFields().findFieldIndex("DATE_");
                                    if(index>-1){
                                        targetFeature.setValue(index, srcFeature.getValue(i));
                                    }
                                }
                            }
                            targetFeatureCursor.insertFeature(targetFeature);
                            // The count reported in the log is the number of points inserted, not
                            // the number of source features read.
                            sCount++;
                        }
                        srcFeature=srcFeatureCursor.nextFeature();
                    }
                    targetFeatureCursor.release();
                    // Nulling the cursor after release keeps the finally block from releasing it a
                    // second time.
                    targetFeatureCursor=null;
                    targetWorkspace.commitTransaction();

                    this.invokeExcuteLog(String.format("[%s]->[%s]处理完成，数据共%d条", layer.getSourceLayerName(),layer.getTargetLayerName(), sCount));
                }catch (Exception e){
                    log.error(String.format("[%s]->[%s]处理失败", layer.getSourceLayerName(),layer.getTargetLayerName()), e);
                    success=false;
                    this.invokeExcuteLog(String.format("[%s]->[%s]处理失败：%s",  layer.getSourceLayerName(),layer.getTargetLayerName(),e.getMessage()), TaskLogLevelEnum.Error);

                }finally {
                    if(srcFeatureCursor!=null){
                        srcFeatureCursor.release();
                    }
                    if(targetFeatureCursor!=null){
                        targetFeatureCursor.release();
                    }
                    // After a failure the transaction is still open, so committing here keeps the
                    // rows inserted before the error instead of discarding them.
                    if(targetWorkspace.getInTransaction()){
                        targetWorkspace.commitTransaction(); //异常,提交事务,已存在的数据结果进行保存
                    }
                }
            }
            // One failed layer marks the whole run as failed, but the layers after it are still
            // processed.
            executeResult.setSuccess(success);
        }catch (Exception e){
            log.error("处理异常", e);
            executeResult.setErrorMessage("处理失败:" + e.getMessage());
            executeResult.setSuccess(false);
            this.invokeExcuteLog(executeResult.getErrorMessage(), TaskLogLevelEnum.Error);
        }finally {
            // Both workspaces are closed whether the run succeeds, returns early or throws.
            if(srcWorkspace!=null){
                srcWorkspace.close();
            }
            if(targetWorkspace!=null){
                targetWorkspace.close();
            }
        }
        return executeResult;
    }
    /**
     * Collects every vertex of every part, skipping vertices equal to ones already taken. A closed
     * square ring stored with five vertices gives four points, because the last vertex repeats the
     * first.
     */
    private List<IGeometry> extractAllPoints(IGeometry geometry){
        List<org.gdal.ogr.Geometry> lineStringList = getAllLineString(geometry);
        List<IGeometry> points = new ArrayList<>();
        for(Geometry lineString : lineStringList){
            int pointCount = lineString.GetPointCount();
            for(int i=0;i<pointCount;i++){
                Geometry point=getPoint(lineString, i);
                if(!containsPoint(points, point)) {
                    points.add(GeometryFunc.createGeometryByObject(point));
                }
            }
        }
        return points;
    }
    /**
     * Takes one OGR point-on-surface per part, which lies on the part, rather than a point
     * measured at half its length.
     */
    private List<IGeometry> extractMIDPoints(IGeometry geometry){
        List<Geometry> lineStringList = getAllLineString(geometry);
        List<IGeometry> points = new ArrayList<>();
        for(Geometry lineString : lineStringList){
            Geometry point=lineString.PointOnSurface();
            if(!containsPoint(points, point)) {
                points.add(GeometryFunc.createGeometryByObject(point));
            }
        }
        return points;
    }
    /**
     * Takes the first vertex of each part, so a multi-part line gives one point per part unless
     * two parts start at the same spot.
     */
    private List<IGeometry> extractStartPoints(IGeometry geometry){
        List<Geometry> lineStringList = getAllLineString(geometry);
        List<IGeometry> points = new ArrayList<>();
        for(Geometry lineString : lineStringList){
            Geometry point=getPoint(lineString,0);
            if(!containsPoint(points, point)) {
                points.add(GeometryFunc.createGeometryByObject(point));
            }
        }
        return points;
    }
    /**
     * Takes the last vertex of each part, found from the part's point count.
     */
    private List<IGeometry> extractEndPoints(IGeometry geometry){
        List<Geometry> lineStringList = getAllLineString(geometry);
        List<IGeometry> points = new ArrayList<>();
        for(Geometry lineString : lineStringList){
            Geometry point=getPoint(lineString,lineString.GetPointCount()-1);
            if(!containsPoint(points, point)) {
                points.add(GeometryFunc.createGeometryByObject(point));
            }
        }
        return points;
    }
    /**
     * Start and end are checked separately, so a closed ring, whose ends coincide, gives a single
     * point, while an open line gives two.
     */
    private List<IGeometry> extractBothEndPoints(IGeometry geometry){
        List<Geometry> lineStringList = getAllLineString(geometry);
        List<IGeometry> points = new ArrayList<>();
        for(Geometry lineString : lineStringList){
            Geometry sPoint=getPoint(lineString,0);
            if(!containsPoint(points, sPoint)) {
                points.add(GeometryFunc.createGeometryByObject(sPoint));
            }
            Geometry ePoint=getPoint(lineString,lineString.GetPointCount()-1);
            if(!containsPoint(points, ePoint)) {
                points.add(GeometryFunc.createGeometryByObject(ePoint));
            }
        }
        return points;
    }
    /**
     * Splits a geometry into line parts. Polylines give their member lines, polygons and
     * multipolygons give every ring, and any other type throws. That exception fails the current
     * layer in execute. The parts come from GetGeometryRef, so they are references into the source
     * geometry, not copies.
     */
    private List<Geometry> getAllLineString(IGeometry geometry) {
        //返回所有的线要素
        List<Geometry> lineStringList = new ArrayList<>();
        Geometry ogrGeometry = (Geometry) geometry.getObject();
        if(geometry.getType()== GeometryType.LineString||geometry.getType()== GeometryType.LinearRing){
            lineStringList.add(ogrGeometry);
        }else if(geometry.getType()== GeometryType.Polyline){
            for(int i=0;i<ogrGeometry.GetGeometryCount();i++){
                lineStringList.add(ogrGeometry.GetGeometryRef(i));
            }
        }else if(geometry.getType()== GeometryType.Polygon){
            lineStringList.addAll(getLineStringFromPolygon(ogrGeometry));
        }else if(geometry.getType()== GeometryType.MultiPolygon){
            for(int i=0;i<ogrGeometry.GetGeometryCount();i++){
                lineStringList.addAll(getLineStringFromPolygon(ogrGeometry.GetGeometryRef(i)));
            }
        }else{
            throw new IllegalArgumentException("不支持的几何类型："+geometry.getType());
        }
        return lineStringList;
    }
    /**
     * Ring 0 is the exterior ring and the rest are holes; all of them are returned, so a polygon
     * with one hole gives two rings.
     */
    private static List<Geometry> getLineStringFromPolygon(Geometry polygon){
        List<Geometry> lineStringList = new ArrayList<>();
        // 获取多边形的外环
        Geometry exteriorRing = polygon.GetGeometryRef(0);
        lineStringList.add(exteriorRing);
        // 获取多边形的内环
        for (int i = 1; i < polygon.GetGeometryCount(); i++) {
            Geometry interiorRing = polygon.GetGeometryRef(i);
            lineStringList.add(interiorRing);
        }
        return lineStringList;
    }
    /**
     * GetPoint fills x, y and z, but only x and y are set on the new point, so output points are
     * two-dimensional and any Z value is dropped.
     */
    private static Geometry getPoint(Geometry lineString,int i){
        double[] pt = new double[3];
        lineString.GetPoint(i, pt);
        Geometry point=new Geometry(ogr.wkbPoint);
        point.SetPoint(0,pt[0],pt[1]);
        return point;
    }
    /**
     * A linear scan using OGR exact geometry equality; the list is new for each source feature, so
     * duplicates are removed only within one feature, not across the layer.
     */
    private boolean containsPoint(List<IGeometry> points,Geometry point){
        for(IGeometry p:points){
            if(((Geometry)p.getObject()).Equal(point)){
                return true;
            }
        }
        return false;
    }
}
