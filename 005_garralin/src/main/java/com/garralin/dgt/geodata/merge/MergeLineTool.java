/*
 * Merges line features sharing values in a set of grouping fields into longer lines in a new
 * layer. batchDataStriping hands the whole layer to execute as one item. execute validates the
 * fields, creates the target layer with the OID, shape and grouping fields, and queries each
 * distinct combination of grouping values; buildFilter selects that combination's features, which
 * are either copied as they are or split into line parts that dealWith chains wherever endpoints
 * lie within the tolerance. All inserts share one transaction and insert cursor; the finally block
 * commits, deletes a target this run created when nothing was written or the run failed, and
 * closes the workspaces.
 */
package com.garralin.dgt.geodata.merge;

import com.garralin.adf.dms.common.util.DateTimeUtil;
import com.garralin.adf.dms.common.web.SpringContextUtil;
import com.garralin.adf.dms.datasource.service.GeoDatabaseService;
import com.garralin.adf.gis.basic.geometry.GeometryFunc;
import com.garralin.adf.gis.basic.geometry.GeometryType;
import com.garralin.adf.gis.basic.geometry.SpatialReferenceSystemType;
import com.garralin.adf.gis.geodb.IFeatureClass;
import com.garralin.adf.gis.geodb.IFeatureWorkspace;
import com.garralin.adf.gis.geodb.cursor.IFeature;
import com.garralin.adf.gis.geodb.cursor.IFeatureCursor;
import com.garralin.adf.gis.geodb.field.Fields;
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

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.gdal.ogr.Geometry;

public class MergeLineTool extends ToolBase {
    @Override
    public void batchDataStriping(DataParam batchInputData, DataParam batchOutputData, IToolParam toolParam, Consumer<DataStripingResult> oneDataCallback) {
        //此工具直接跳过切分
        DataStripingResult item=new DataStripingResult();
        // The whole input layer becomes a single item carrying the caller's input, output and tool
        // parameters, so execute runs once per layer.
        item.setName(batchInputData.getName());
        item.setInputData(batchInputData);
        item.setOutputData(batchOutputData);
        item.setToolExecuteParam(toolParam);
        oneDataCallback.accept(item);
    }

    @Override
    public ExecuteParam buildExecuteParam(DataParam inputData, DataParam outputDataPath, IToolParam toolParam) {
        throw new UnsupportedOperationException();
    }

    @Override
    public ExecuteResult execute(DataParam inputDataParam, DataParam outputDataParam, IToolParam executeParam) {
        ExecuteResult executeResult=new ExecuteResult();
        invokeExcuteLog("开始处理数据："+inputDataParam.getName());
        IFeatureWorkspace srcWorkspace=null;
        IFeatureWorkspace targetWorkspace=null;
        IFeatureClass targetFc=null;
        IFeatureCursor insertCursor=null;
        int successCount=0;
        // Set only when at least one feature is written; while it is false and targetFc is set,
        // the finally block deletes the target layer.
        boolean succeeded=false;
        try {
            //打开数据源
            GeoDatabaseService geoDatabaseService=SpringContextUtil.getBean(GeoDatabaseService.class);
            srcWorkspace=geoDatabaseService.openGeoWorkspace(inputDataParam.getDsKey());
            targetWorkspace=geoDatabaseService.openGeoWorkspace(outputDataParam.getDsKey());
            IFeatureClass srcFc=srcWorkspace.openFeatureClass(inputDataParam.getName());
            if(srcFc==null)
            {
                invokeExcuteLog(inputDataParam.getName()+"打开失败", TaskLogLevelEnum.Error);
                executeResult.setSuccess(false);
                return executeResult;
            }
            // The parameters must be a MergeLineParam; any other type throws here and the catch
            // block reports a failed run.
            MergeLineParam mergeLineParam=(MergeLineParam) executeParam;
            //寻找合并的字段
            IField nameField=srcFc.getFields().findField(mergeLineParam.getNameField());
            if(nameField==null){
                invokeExcuteLog("主要融合字段不存在："+mergeLineParam.getNameField(), TaskLogLevelEnum.Error);
                executeResult.setSuccess(false);
                return executeResult;
            }
            //判断图层为空则结束
            long totalCount=srcFc.featureCount(null);
            if(totalCount==0){
                invokeExcuteLog(inputDataParam.getName()+"图层记录为空", TaskLogLevelEnum.Error);
                executeResult.setSuccess(false);
                return executeResult;
            }
            //获得对象创建的字段
            List<String> mergeFields=new ArrayList<>();
            // Names are lower-cased so a field given twice in different case is kept once, and the
            // primary field always comes first, e.g. primary NAME with merge fields name,Grade
            // gives [name, grade].
            mergeFields.add(nameField.getName().toLowerCase());
            for(String mFld: mergeLineParam.getMergeFields().split(",")){
                IField mField=srcFc.getFields().findField(mFld);
                if(mField==null){
                    invokeExcuteLog("融合字段不存在："+mFld, TaskLogLevelEnum.Error);
                    executeResult.setSuccess(false);
                    return executeResult;
                }
                String mFldName=mField.getName().toLowerCase();
                if(!mergeFields.contains(mFldName))
                    mergeFields.add(mFldName);
            }
            //判断目标图层是否在数据中
            String targetName=outputDataParam.getName();
            targetFc=targetWorkspace.openFeatureClass(targetName);
            if(targetFc!=null){
                // Cleared before returning so the finally block does not delete the layer that
                // already existed.
                targetFc=null;
                invokeExcuteLog(targetName+" 已存在", TaskLogLevelEnum.Error);
                executeResult.setSuccess(false);
                return executeResult;
            }
            //创建目标图层
            targetFc=createFeatureClass(srcFc,mergeFields,targetWorkspace,targetName);
            //获得融合间距
            double resolution=mergeLineParam.getTolerance();
            if(targetFc.getSpatialReferenceSystem()!=null
                    && targetFc.getSpatialReferenceSystem().getType()== SpatialReferenceSystemType.Geographic)
                resolution=resolution*360/40075016.68557849;
            //查询融合字段的唯一值组合
            List<Map<String,Object>> distinctDatas=srcWorkspace.queryList(String.format("select distinct %s from %s",String.join(",",mergeFields),inputDataParam.getName()));
            //循环融合
            targetWorkspace.beginTransaction();
            insertCursor=targetFc.insertFeature();
            for(Map<String,Object> dataValues:distinctDatas){
                //判断是否合并
                boolean merge=true;
                for(Map.Entry<String,Object> data:dataValues.entrySet()){
                    if(data.getKey().equalsIgnoreCase(nameField.getName())
                            && (data.getValue()==null || data.getValue().toString().trim().isEmpty())){
                        merge=false;
                        break;
                    }
                }
                if(resolution==0)
                    merge=false;
                //聚合数据
                List<Geometry> mergeGeometry=new ArrayList<>();
                //构造查询模板查询数据
                IQueryFilter filter=new QueryFilter();
                // Only OID and shape are read; the group's attribute values come from the distinct
                // row itself.
                filter.setSubFields(srcFc.getOidFieldName()+","+srcFc.getShapeFieldName());
                // Selects exactly the features of this combination, with null values matched by is
                // null.
                filter.setWhereClause(buildFilter(srcFc,dataValues));
                IFeatureCursor srcCursor=null;
                try{
                    srcCursor=srcFc.searchFeature(filter);
                    IFeature feature=srcCursor.nextFeature();
                    while(feature!=null){
                        // Features without geometry are logged and neither copied nor merged.
                        if(feature.getGeometry()==null){
                            invokeExcuteLog(feature.getObjectId()+"数据几何为空", TaskLogLevelEnum.Error);
                            feature=srcCursor.nextFeature();
                            continue;
                        }
                        if(merge){
                            // A clone is used because dealWith appends points to these lines,
                            // which must not alter the source feature's geometry.
                            Geometry geo=(Geometry)feature.getGeometry().clone().getObject();
                            // LineString and LinearRing geometries join whole; a polyline is split
                            // into its parts so each part can be chained separately; other
                            // geometry types are logged and dropped.
                            if(feature.getGeometry().getType()==GeometryType.LineString || feature.getGeometry().getType()==GeometryType.LinearRing)
                                mergeGeometry.add(geo);
                            else if(feature.getGeometry().getType()==GeometryType.Polyline){
                                for(int i=0;i<geo.GetGeometryCount();i++)
                                    mergeGeometry.add(geo.GetGeometryRef(i));
                            }
                            else {
                                invokeExcuteLog(feature.getObjectId()+"几何不是线类型", TaskLogLevelEnum.Error);
                            }
                        }
                        else {
                            IFeature newFeature=targetFc.createFeature();
                            newFeature.setGeometry(feature.getGeometry());
                            for(Map.Entry<String,Object> data:dataValues.entrySet()){
                                // The copy carries the group's values, which equal the feature's
                                // own values since the filter selected on them.
                                newFeature.setValue(data.getKey(),data.getValue());
                            }
                            insertCursor.insertFeature(newFeature);
                            successCount++;
                        }
                        feature=srcCursor.nextFeature();
                    }
                }
                finally {
                    if(srcCursor!=null)
                        srcCursor.release();
                }
                if(merge && mergeGeometry.size()>0){
                    //处理聚合数据
                    while (mergeGeometry.size()>0){
                        Geometry newLine=dealWith(mergeGeometry,resolution);
                        IFeature newFeature=targetFc.createFeature();
                        newFeature.setGeometry(GeometryFunc.createGeometryByObject(newLine));
                        for(Map.Entry<String,Object> data:dataValues.entrySet()){
                            newFeature.setValue(data.getKey(),data.getValue());
                        }
                        insertCursor.insertFeature(newFeature);
                        successCount++;
                    }
                }
            }
            invokeExcuteLog(String.format("[%s]融合处理完成，共%d条数据，融合后%d条数据",inputDataParam.getName(),totalCount,successCount));
            // The run counts as a success only when at least one feature was written; the log
            // compares the input count with the output count.
            executeResult.setSuccess(successCount>0);
            succeeded=successCount>0;
        }
        catch (Exception e){
            invokeExcuteLog(String.format( "[%s]融合失败：%s", inputDataParam.getName(), e.getMessage()),e);
            executeResult.setSuccess(false);
            // The finally block still runs: succeeded stays false, so a target layer created by
            // this run is deleted.
            return executeResult;
        }
        finally {
            if(insertCursor!=null)
            {
                insertCursor.release();
            }
            if(targetWorkspace!=null){
                // The transaction is committed before the target layer of a failed run is
                // deleted.
                targetWorkspace.commitTransaction();
                // A target layer created by this run but left with no features, or by a failed
                // run, is removed.
                if(!succeeded && targetFc!=null){
                    try {
                        targetFc.delete();
                    }
                    catch (Exception e){
                        log.error("删除数据集失败",e);
                    }
                }
                targetWorkspace.close();
            }
            if(srcWorkspace!=null){
                srcWorkspace.close();
            }
        }
        return executeResult;
    }

    private Geometry dealWith(List<Geometry> pointsArr, double distance) {
        // The first line in the list seeds the chain and is removed from the list.
        Geometry line=pointsArr.get(0);
        Geometry newLine=line;
        pointsArr.remove(line);
        int length=pointsArr.size();
        // Each pass looks for a line that attaches to either end of the chain; after a join the
        // index resets to -1 so the scan restarts at 0, and the loop ends after a full pass finds
        // nothing, e.g. with tolerance 0.5, A (0,0)-(1,0) and B (1,0)-(2,0) join at the second
        // test to give (0,0),(1,0),(1,0),(2,0), keeping both joint points.
        for(int i=0;i<length;i++){
            Geometry nextLine=pointsArr.get(i);
            double[] point1=newLine.GetPoint_2D(0);
            double[] point2=nextLine.GetPoint_2D(nextLine.GetPointCount()-1);
            // The chain's start meets the other line's end: the chain's points are appended to
            // that line, which then becomes the chain, so the chain grows at its front.
            if(check(point1,point2,distance)){
                for(int j=0;j<newLine.GetPointCount();j++){
                    double[] p = newLine.GetPoint_2D(j);
                    nextLine.AddPoint(p[0],p[1]);
                }
                newLine=nextLine;
                //删除已合并的线
                pointsArr.remove(i);
                //重新计算数组新长度
                length = pointsArr.size();
                //索引重置，从头重新遍历
                i=-1;
            }

            else{
                // Otherwise the chain's end is tested against the other line's start, growing the
                // chain at its back; lines that meet start-to-start or end-to-end are never
                // joined, as no line is reversed.
                point1=newLine.GetPoint_2D(newLine.GetPointCount()-1);
                point2 = nextLine.GetPoint_2D(0);
                if(check(point1,point2,distance)){
                    //加入首尾相连的点坐标
                    for(int j=0;j<nextLine.GetPointCount();j++){
                        double[] p = nextLine.GetPoint_2D(j);
                        newLine.AddPoint(p[0],p[1]);
                    }
                    //删除已合并的线
                    pointsArr.remove(i);
                    //重新计算数组新长度
                    length = pointsArr.size();
                    //索引重置，从头重新遍历
                    i=-1;
                }
            }
        }
        return newLine;
    }

    private boolean check(double[] point1, double[] point2, double distance){
        // The test is inclusive, so endpoints exactly the tolerance apart still join.
        if(length(point1[0],point1[1],point2[0],point2[1])<=distance)
            return  true;
        else
            return false;
    }

    /**
     * 功能：获得两点间的长度
     **/
    private double length(final double x0, final double y0, final double x1,
                          final double y1)
    {
        double dx=x1-x0;
        double dy=y1-y0;
        // Planar Euclidean distance in the layer's coordinate units, with no correction for a
        // geographic system beyond the tolerance scaling in execute.
        double len=StrictMath.sqrt(dx*dx+dy*dy);
        return len;
    }

    /**
     * 创建图层
     * @param srcFeatClass 源矢量图层
     * @param fields 融合字段列表
     * @param tarWorkspace 目标数据空间
     * @param tarFCName 目标名称
     * @return 目标图层
     */
    private IFeatureClass createFeatureClass(IFeatureClass srcFeatClass, List<String> fields, IFeatureWorkspace tarWorkspace, String tarFCName){
        IFields newFields=new Fields();
        // OID and shape come first, copied from the source, then each grouping field unless a
        // field of that name is already present.
        newFields.addField(srcFeatClass.getFields().findField(srcFeatClass.getOidFieldName()).clone());
        newFields.addField(srcFeatClass.getFields().findField(srcFeatClass.getShapeFieldName()).clone());
        for (String fld:fields){
            IField tempField= srcFeatClass.getFields().findField(fld);
            if(newFields.findFieldIndex(tempField.getName())<0){
                newFields.addField(tempField.clone());
            }
        }
        // Feature type, shape field and subtype field follow the source layer; a null result
        // throws, which execute reports as a failure.
        IFeatureClass iFeatClass = tarWorkspace.createFeatureClass(tarFCName, newFields,srcFeatClass.getFeatureType(), srcFeatClass.getShapeFieldName(), srcFeatClass.getSubTypeFieldName());
        if(iFeatClass!=null){
            iFeatClass.createSpatialIndex();
            return iFeatClass;
        }
        else
            throw new RuntimeException("目标数据集创建失败");
    }

    /**
     * 创建过滤条件
     * @param featureClass 图层
     * @param dataValues 字段及属性值
     * @return 过滤条件
     */
    private String buildFilter(IFeatureClass featureClass,Map<String,Object> dataValues){
        // Builds one equality condition per grouping column and joins them with and, e.g. name
        // O'Hare and grade 2 give name='O''Hare' and grade=2.
        List<String> conditions=new ArrayList<>();
        for(Map.Entry<String,Object> data:dataValues.entrySet()){
            IField field = featureClass.getFields().findField(data.getKey());
            String condition=null;
            if(data.getValue()==null)
                condition = field.getName() + " is null";
            else {
                switch (field.getFieldType()){
                    case String:
                    case Text:
                        //单引号转义，避免值中的引号破坏条件
                        condition = field.getName() + "='" + data.getValue().toString().replace("'", "''") + "'";
                        break;
                    case Short:
                    case Int:
                    case Long:
                    case Float:
                    case Double:
                    case Decimal:
                        condition = field.getName() + "=" + data.getValue();
                        break;
                    case DateTime:
                        String date;
                        // Date values are formatted down to milliseconds; any other value is
                        // quoted as its string form.
                        if(data.getValue() instanceof Date)
                            date=DateTimeUtil.dateString((Date)data.getValue(),"yyyy-MM-dd HH:mm:ss.SSS");
                        else date=data.getValue().toString();
                        condition = field.getName() + "='" + date + "'";
                        break;
                    default:
                        log.error("不支持的字段类型："+field.getName()+"-"+field.getFieldType());
                }
            }
            conditions.add(condition);
        }
        return String.join(" and ",conditions);
    }
}
