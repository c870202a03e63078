/*
 * Converts each selected line or polygon layer of a file geodatabase into a point layer, with one
 * point per feature placed at the centroid or at a point on the surface, and copies the attributes
 * over. batchDataStriping checks that some layer is chosen and passes the whole input on as one
 * unit. execute then opens the source, picks or creates the target workspace, and for each checked
 * layer rebuilds the target class and copies its features inside a transaction. A failing layer is
 * logged and skipped, and the overall success flag ends false if any layer failed.
 */
package com.garralin.dgt.geodata.feature;

import com.garralin.adf.dms.common.gis.WorkspaceUtil;
import com.garralin.adf.dms.common.util.FileUtil;
import com.garralin.adf.dms.common.util.ListUtil;
import com.garralin.adf.dms.common.util.StringUtil;
import com.garralin.adf.gis.basic.geometry.Coordinate;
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
import java.util.function.Consumer;

/**
 * @ClassName: FeatureToCenterPointTool
 * @Description: 矢量要素转中心点（质心或面内点）
 */
public class FeatureToCenterPointTool extends ToolBase {

    /**
     * 批数据分割(批处理)
     *
     * @param batchInputData   批量的输入参数
     * @param batchOutputData  批量的输出参数
     * @param toolParam        工具执行参数
     * @param oneDataCallback  一条数据处理完成后的回调方法
     */
    @Override
    public void batchDataStriping(DataParam batchInputData, DataParam batchOutputData, IToolParam toolParam, Consumer<DataStripingResult> oneDataCallback) {

        // Any IToolParam type other than FeatureToPointParam makes this cast throw
        // ClassCastException.
        FeatureToPointParam param = (FeatureToPointParam) toolParam;

        // Rejects a null or empty layer list, and also a list in which no entry has checked set to
        // TRUE, before any output is produced.
        if(param.getLayerList() == null || param.getLayerList().size() == 0 ||
           !ListUtil.exist(param.getLayerList(), f -> Boolean.TRUE.equals(f.getChecked()))) {
            throw new RuntimeException("请选择待处理图层");
        }

        // Falls back to the input file name without its extension when the input has no name or
        // only whitespace.
        String name = batchInputData.getName();
        if(StringUtil.isEmptyOrWhiteSpace(name)) {
            name = FileUtil.getFileNameWithoutExtension(batchInputData.getFilePath());
        }

        // One batch input yields exactly one result, which carries the input, output and settings
        // unchanged and is passed to the callback once.
        DataStripingResult dataStripingResult = new DataStripingResult();
        dataStripingResult.setName(name);
        dataStripingResult.setInputData(batchInputData);
        dataStripingResult.setOutputData(batchOutputData);
        dataStripingResult.setToolExecuteParam(toolParam);
        oneDataCallback.accept(dataStripingResult);
    }

    /**
     * 构造执行参数，base类
     *
     * @param inputData      当前数据输入参数
     * @param outputDataPath 当前数据输出参数
     * @param toolParam      工具执行参数
     * @return 用于执行的附加参数
     */
    @Override
    public ExecuteParam buildExecuteParam(DataParam inputData, DataParam outputDataPath, IToolParam toolParam) {
        // No extra execute parameters are built; execute casts the IToolParam it receives to
        // FeatureToPointParam instead.
        return null;
    }

    /**
     * 执行工具(单体化)
     *
     * @param inputDataParam  输入参数，包括存储信息、数据元数据、数据内容等
     * @param outputDataParam 输出参数，工具结果数据保存至该参数对应的存储区域
     * @param executeParam    执行参数（额外参数）
     * @return 执行结果
     */
    @Override
    public ExecuteResult execute(DataParam inputDataParam, DataParam outputDataParam, IToolParam executeParam) {

        // Both workspaces are declared outside the try so the finally block can close whichever of
        // them were opened.
        ExecuteResult executeResult = new ExecuteResult();
        IFeatureWorkspace srcWorkspace = null;
        IFeatureWorkspace targetWorkspace = null;
        try {

            FeatureToPointParam param = (FeatureToPointParam)executeParam;

            //打开源数据
            srcWorkspace =  WorkspaceUtil.openLocalFileGeodatabase(inputDataParam.getFilePath());
            // Each early return below sets the message, marks failure and logs it, and the finally
            // block still closes whatever is open.
            if(srcWorkspace == null) {
                executeResult.setErrorMessage( "打开源数据失败:" + inputDataParam.getFilePath());
                executeResult.setSuccess(false);
                invokeExcuteLog(executeResult.getErrorMessage(), TaskLogLevelEnum.Error);
                return executeResult;
            }

            // Only an explicit TRUE writes to a separate database; null or FALSE writes the points
            // back into the source database.
            if(Boolean.TRUE.equals(param.getSaveAsNew())) {
                if(StringUtil.isEmpty(outputDataParam.getFilePath())) {
                    executeResult.setErrorMessage("未设置输出数据路径");
                    executeResult.setSuccess(false);
                    invokeExcuteLog(executeResult.getErrorMessage(), TaskLogLevelEnum.Error);
                    return executeResult;
                }

                // The target database is named after the input file, so an input whose base name
                // is roads writes into roads.gdb inside the output folder, and a rerun reopens
                // that same database.
                String outputName = FileUtil.getFileNameWithoutExtension(inputDataParam.getFilePath()) + ".gdb";
                File outputFile = new File(outputDataParam.getFilePath(), outputName);
                //创建文件数据库
                if(outputFile.isDirectory() && outputFile.exists()) {
                    //打开已有FileGDB数据库
                    targetWorkspace = WorkspaceUtil.openLocalFileGeodatabase(outputFile.getAbsolutePath());
                    if(targetWorkspace == null) {
                        executeResult.setErrorMessage("打开输出数据失败:" + outputFile.getAbsolutePath());
                        executeResult.setSuccess(false);
                        invokeExcuteLog(executeResult.getErrorMessage(), TaskLogLevelEnum.Error);
                        return executeResult;
                    }
                } else {
                    //创建FileGDB数据库
                    targetWorkspace = WorkspaceUtil.createLocalFileGeodatabase(outputFile.getAbsolutePath());
                    if(targetWorkspace == null) {
                        executeResult.setErrorMessage("创建输出数据失败:" + outputFile.getAbsolutePath());
                        executeResult.setSuccess(false);
                        invokeExcuteLog(executeResult.getErrorMessage(), TaskLogLevelEnum.Error);
                        return executeResult;
                    }
                }

                invokeExcuteLog("输出数据到：" + outputFile.getAbsolutePath());
            } else {
                // Source and target are then the same workspace object, which is why the same-name
                // check below is needed.
                targetWorkspace = srcWorkspace;
            }
            // A layer failure clears this flag but does not stop the loop, so later layers are
            // still processed.
            boolean success = true;
            for(LayerRelationship layer:param.getLayerList()) {
                // Checked before each layer; the thrown exception lands in the outer catch and
                // ends the whole run.
                if(isAborted()) {
                    throw new RuntimeException("任务已终止");
                }
                // Unchecked layers, including those with checked left null, are skipped without
                // affecting success.
                if(!Boolean.TRUE.equals(layer.getChecked())) {
                    continue;
                }
                //判断路径相同的时候图层是否相同
                if(!Boolean.TRUE.equals(param.getSaveAsNew()) && StringUtil.equals(layer.getSourceLayerName(), layer.getTargetLayerName())) {
                    // If the source database were written under the source name, the
                    // existing-target step below would delete the source class before it is read,
                    // so such a pair is refused.
                    invokeExcuteLog(layer.getSourceLayerName() + " 源图层与目标图层相同，请选择不同的图层", TaskLogLevelEnum.Error);
                    success = false;
                    continue;
                }

                invokeExcuteLog("开始处理：" + layer.getSourceLayerName());
                IFeatureClass srcFeatClass = srcWorkspace.openFeatureClass(layer.getSourceLayerName());
                if (srcFeatClass == null) {
                    success = false;
                    invokeExcuteLog(layer.getSourceLayerName() + " 打开失败", TaskLogLevelEnum.Error);
                    continue;
                }

                // Point layers are skipped with an info message and are not counted as failures.
                if(srcFeatClass.getFeatureType() == FeatureType.Point) {
                    invokeExcuteLog(layer.getSourceLayerName() + " 为点图层，跳过处理", TaskLogLevelEnum.Info);
                    continue;
                }
                // An existing target class is deleted and rebuilt, so each run replaces earlier
                // output instead of appending to it.
                IFeatureClass targetFeatureClass = targetWorkspace.openFeatureClass(layer.getTargetLayerName());
                if(targetFeatureClass != null) {
                    targetFeatureClass.delete();
                    invokeExcuteLog(layer.getTargetLayerName() + " 已存在，删除", TaskLogLevelEnum.Warning);
                }
                //创建目标数据
                IFields newFields = new Fields();
                // The target schema copies every source field, with the shape field's geometry
                // type switched to Point so the new class holds the generated points.
                for(int i = 0; i < srcFeatClass.getFields().getFieldCount(); i++) {
                    IField tempField = srcFeatClass.getFields().getField(i).clone();
                    newFields.addField(tempField);
                    if(tempField.getFieldType() == FieldType.Shape) {
                        GeometryField geometryField = (GeometryField)tempField;
                        geometryField.setGeometryType(GeometryType.Point);
                    }
                }
                // The source shape field name is reused so that it matches the shape field in the
                // copied schema.
                targetFeatureClass = targetWorkspace.createFeatureClass(layer.getTargetLayerName(), newFields, FeatureType.Point, srcFeatClass.getShapeFieldName(), null);
                if(targetFeatureClass == null) {
                    success = false;
                    invokeExcuteLog(layer.getTargetLayerName() + " 创建失败", TaskLogLevelEnum.Error);
                    continue;
                }

                targetFeatureClass.createSpatialIndex();

                // Left null when the layer has no filter text; otherwise the text becomes the
                // where clause of the source search.
                IQueryFilter queryFilter = null;
                if(StringUtil.isNotEmpty(layer.getFilter())) {
                    queryFilter = new QueryFilter();
                    queryFilter.setWhereClause(layer.getFilter());
                }

                IFeatureCursor srcFeatureCursor = null;
                IFeatureCursor targetFeatureCursor = null;
                // All inserts for one layer run inside a single transaction on the target
                // workspace.
                targetWorkspace.beginTransaction();
                try {
                    //要素个数
                    int sCount = 0;
                    srcFeatureCursor = srcFeatClass.searchFeature(queryFilter);
                    targetFeatureCursor = targetFeatureClass.insertFeature();
                    // Reads the source one feature at a time until nextFeature returns null.
                    IFeature srcFeature = srcFeatureCursor.nextFeature();
                    while(srcFeature != null) {
                        // An abort here is caught by the layer catch below, which logs this layer
                        // as failed; the check at the top of the next layer then ends the run.
                        if(isAborted()) {
                            throw new RuntimeException("任务已终止");
                        }

                        //生成新的要素
                        IFeature targetFeature = targetFeatureClass.createFeature();

                        // A feature without geometry is still inserted, with its attributes and no
                        // point.
                        IGeometry srcGeometry = srcFeature.getGeometry();
                        if(srcGeometry != null) {
                            Coordinate centerPt;
                            // On a crescent-shaped polygon, for example, the centroid can fall
                            // outside the shape, while the point on surface lies inside it.
                            if("inner".equalsIgnoreCase(layer.getRule())) {
                                centerPt = srcGeometry.getPointOnSurface();
                            } else {
                                centerPt = srcGeometry.getCentroid();
                            }
                            // The point is rebuilt from WKT text, so a centre at x 3.5, y 2.0
                            // becomes POINT(3.5 2.0).
                            IGeometry point = GeometryFunc.createGeometry("POINT(" + centerPt.getX() + " " + centerPt.getY() + ")");
                            targetFeature.setGeometry(point);
                        }

                        //属性字段
                        for(int i = 0; i < srcFeature.getFields().getFieldCount(); i++) {
                            IField field = srcFeature.getFields().getField(i);
                            // Shape and OID are skipped because the geometry is set above and the
                            // object id is not copied.
                            if(field.getFieldType() != FieldType.Shape && field.getFieldType() != FieldType.OID) {
                                String fieldName = field.getName();

                                int index = targetFeature.getFields().findFieldIndex(fieldName);
                                if(index > -1) {
                                    targetFeature.setValue(index,srcFeature.getValue(i));
                                } else if(fieldName.equalsIgnoreCase("DATE")) {
                                    // A source field named DATE in any letter case with no exact
                                    // match falls back to a target field named DATE_, and if
                                    // neither exists the value is dropped.
                                    index = targetFeature.getFields().findFieldIndex("DATE_");
                                    if(index > -1) {
                                        targetFeature.setValue(index,srcFeature.getValue(i));
                                    }
                                }
                            }
                        }
                        //保存要素
                        targetFeatureCursor.insertFeature(targetFeature);
                        srcFeature = srcFeatureCursor.nextFeature();
                        // Counts every inserted feature, including those without geometry, for the
                        // completion log.
                        sCount++;
                    }

                    //释放游标
                    targetFeatureCursor.release();
                    // Nulled after release so the finally block does not release this cursor a
                    // second time.
                    targetFeatureCursor = null;

                    //提交事务
                    targetWorkspace.commitTransaction();
                    //记日志
                    invokeExcuteLog(String.format("[%s]->[%s]处理完成，数据共%d条",layer.getSourceLayerName(), layer.getTargetLayerName(), sCount));
                } catch (Exception e) {
                    // Any error, including an abort, marks this layer failed, and the loop moves
                    // on to the next layer.
                    log.error(String.format("[%s]->[%s]处理失败",layer.getSourceLayerName(), layer.getTargetLayerName()), e);
                    success = false;
                    invokeExcuteLog(String.format("[%s]->[%s]处理失败：%s",layer.getSourceLayerName(), layer.getTargetLayerName(), e.getMessage()), TaskLogLevelEnum.Error);
                } finally {
                    if(srcFeatureCursor != null){
                        srcFeatureCursor.release();
                    }
                    if(targetFeatureCursor != null){
                        targetFeatureCursor.release();
                    }

                    // Still in a transaction only when the commit above was not reached;
                    // committing here keeps the features inserted before the error.
                    if(targetWorkspace.getInTransaction()){
                        targetWorkspace.commitTransaction();
                    }
                }
            }

            // Reached only after every layer was attempted; false if any layer was refused, failed
            // to open or create, or threw.
            executeResult.setSuccess(success);
        } catch (Exception e) {
            // Errors outside the per-layer catch, such as an abort between layers or a workspace
            // failure, end the run here and return the message.
            log.error("处理异常", e);
            executeResult.setErrorMessage("处理失败:" + e.getMessage());
            executeResult.setSuccess(false);
            invokeExcuteLog(executeResult.getErrorMessage(), TaskLogLevelEnum.Error);
            return executeResult;
        } finally {
            // Closes both workspaces on every path; when output is not saved as new, these are the
            // same object.
            if(srcWorkspace != null) {
                srcWorkspace.close();
            }
            if(targetWorkspace != null) {
                targetWorkspace.close();
            }
        }

        return executeResult;
    }

}
