/*
 * Finds features in a vector layer that overlap other features of the same layer, then reports
 * them, trims them or drops them, depending on the mode and the repair flag. execute chooses a
 * read/write mode. The D and F modes use only the source workspace and run checkFeatureClass,
 * which edits the layer in place. The other four modes run checkAndCopyFeature, which writes
 * cleaned features into a target layer. Both paths walk every feature with one cursor and call
 * getOverlappedData on a cloned workspace, which returns an OverlappedData saying what lies within
 * the feature, contains it, or partly overlaps it. The hasCheckError field links the in-place path
 * to the result that execute reports.
 */
package com.garralin.dgt.geodata.clean.vector;

import cn.hutool.core.collection.IterUtil;
import cn.hutool.core.map.MapUtil;

import com.garralin.adf.gis.basic.geometry.IGeometry;
import com.garralin.adf.gis.geodb.IFeatureClass;
import com.garralin.adf.gis.geodb.IFeatureWorkspace;
import com.garralin.adf.gis.geodb.cursor.IFeature;
import com.garralin.adf.gis.geodb.cursor.IFeatureCursor;
import com.garralin.adf.gis.geodb.field.FieldType;
import com.garralin.adf.gis.geodb.field.IField;
import com.garralin.adf.gis.geodb.filter.IQueryFilter;
import com.garralin.adf.gis.geodb.filter.QueryFilter;
import com.garralin.adf.gis.geodb.filter.SpatialQueryFilter;
import com.garralin.dgt.frame.constants.TaskLogLevelEnum;
import com.garralin.dgt.frame.enums.VectorReadWriteEnum;
import com.garralin.dgt.frame.tools.IToolParam;
import com.garralin.dgt.frame.tools.ToolBase;
import com.garralin.dgt.frame.tools.model.DataParam;
import com.garralin.dgt.frame.tools.model.DataStripingResult;
import com.garralin.dgt.frame.tools.model.ExecuteParam;
import com.garralin.dgt.frame.tools.model.ExecuteResult;
import com.garralin.dgt.geodata.ToolHelper;
import com.garralin.dgt.geodata.dto.FeatureClassMeta;
import com.garralin.dgt.geodata.dto.ToolFeatureWorkspaceDTO;
import com.garralin.dgt.geodata.util.VectorCheckUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

/**
 * 矢量数据零重叠处理、检查
 */
public class OverlappedDataTool extends ToolBase {

    /**
     * Only checkFeatureClass sets this, and only when it finds an overlap; execute reports success
     * as its negation, so the copy path never turns it on, and nothing here resets it to false.
     */
    private boolean hasCheckError = false;

    @Override
    public void batchDataStriping(DataParam batchInputData, DataParam batchOutputData, IToolParam toolParam, Consumer<DataStripingResult> oneDataCallback) {
        // The cast fails if the framework passes any IToolParam other than OverlappedDataParam.
        OverlappedDataParam param = (OverlappedDataParam)toolParam;
        // The same readWriteModel call, with the negated repair flag, appears in buildExecuteParam
        // and execute, so striping, parameter building and execution all agree on the mode.
        VectorReadWriteEnum vectorReadWriteEnum = VectorCheckUtil.readWriteModel(batchInputData, batchOutputData,  ! param.isRepair());
        ToolHelper.strip(batchInputData,batchOutputData,oneDataCallback,param,vectorReadWriteEnum);
    }

    @Override
    public ExecuteParam buildExecuteParam(DataParam inputData, DataParam outputData, IToolParam toolParam) {
        OverlappedDataParam param = (OverlappedDataParam)toolParam;
        VectorReadWriteEnum vectorReadWriteEnum = VectorCheckUtil.readWriteModel(inputData, outputData,  ! param.isRepair());
        return ToolHelper.buildExecuteParam(inputData,outputData,param,vectorReadWriteEnum);
    }

    @Override
    public ExecuteResult execute(DataParam inputData, DataParam outputData, IToolParam executeParam) {
        ExecuteResult executeResult = new ExecuteResult();
        ToolFeatureWorkspaceDTO workspaceDTO = null;
        try{
            OverlappedDataParam param = (OverlappedDataParam) executeParam;
            // The mode depends on the input, the output and whether repair is on, and it decides
            // below whether features are edited in place or copied.
            VectorReadWriteEnum vectorReadWriteEnum = VectorCheckUtil.readWriteModel(inputData, outputData,  ! param.isRepair());
            workspaceDTO = ToolHelper.getWorkspace(inputData,outputData,vectorReadWriteEnum);
            switch (vectorReadWriteEnum){
                case D :
                case F :
                    ToolHelper.handleFeatureClass(inputData.getName(),param,workspaceDTO.getSourceWorkspace(),
                            (toolParam, featureClass) -> checkFeatureClass((OverlappedDataParam) toolParam, featureClass));
                    ToolHelper.copyWhenFlowLast(inputData,outputData);
                    break;
                case D2F :
                case F2D :
                case F2F :
                case D2D :
                    ToolHelper.handleAndSaveFeatureClass(inputData.getName(),outputData.getName(),param,workspaceDTO.getSourceWorkspace(),workspaceDTO.getTargetWorkspace(),
                            (srcFeatureClass, dstFeatureClass, toolParam, outputName) ->
                                checkAndCopyFeature(srcFeatureClass, dstFeatureClass,
                                        (OverlappedDataParam) toolParam, outputName));
                    break;
                default: throw new RuntimeException("未知错误");
            }
            // An overlap affects the result here only through hasCheckError, so an overlap found
            // while copying still reports success.
            executeResult.setSuccess(!hasCheckError);
            executeResult.setOutDataParam(outputData);
        }catch (Exception e){
            executeResult.setSuccess(false);
            executeResult.setErrorMessage(e.getMessage());
            this.invokeExcuteLog("重叠数据处理失败",e);
        }finally {
            // workspaceDTO is still null if getWorkspace threw, so only a workspace that was
            // opened gets closed.
            if (workspaceDTO != null){
                workspaceDTO.close();
            }
        }
        return executeResult;
    }

    /**
     * Copies every feature of the source into the target, removing overlaps on the way. Returns
     * false and rolls back the target transaction on any error.
     */
    private boolean checkAndCopyFeature(IFeatureClass srcFeatureClass, FeatureClassMeta featureClassMeta, OverlappedDataParam param, String outputName){
        IFeatureWorkspace targetWorkspace = featureClassMeta.getWorkspace();
        IFeatureCursor insertCursor = null;
        IFeatureCursor searchCursor = null;
        IFeatureWorkspace searchWorkspace = null;
        try {
            // The target layer is fetched before the transaction begins, but a failure here still
            // reaches the catch, which rolls back the target workspace.
            IFeatureClass targetFeatureClass = ToolHelper.getTargetFeatureClass(srcFeatureClass, featureClassMeta, outputName);
            targetWorkspace.beginTransaction();
            insertCursor = targetFeatureClass.batchInsertFeature();
            // A null filter makes the cursor read every source feature.
            searchCursor = srcFeatureClass.searchFeature(null);
            this.invokeExcuteLog("开始检查：" + srcFeatureClass.getName());
            IFeature feature = searchCursor.nextFeature();
            // invalidIds holds neighbours found inside an earlier feature; processedIds holds
            // every id the cursor has reached, whether that feature was written or skipped.
            Set<Object> invalidIds = new HashSet<>();
            Set<Object> processedIds = new HashSet<>();
            boolean hasInvalid = false;
            while (feature != null) {
                if (this.isAborted()) {
                    throw new RuntimeException("任务已被中止");
                }
                Object objectId = feature.getObjectId();
                processedIds.add(objectId);
                // When repair is on, a feature already found inside an earlier one is left out of
                // the target.
                if (invalidIds.contains(objectId) && param.isRepair()) {
                    feature = searchCursor.nextFeature();
                    continue;
                }
                IFeature newFeature = targetFeatureClass.createFeature();
                // Each field of the new feature except the object id and the shape is read from
                // the source feature by the same name.
                for (IField field : newFeature.getFields()) {
                    if (field.getFieldType() != FieldType.OID && field.getFieldType() != FieldType.Shape) {
                        newFeature.setValue(field.getName(), feature.getValue(field.getName()));
                    }
                }
                IGeometry geometry = feature.getGeometry();
                // A feature with a null or empty geometry is logged and not written; the
                // newFeature created for it is never inserted.
                if (geometry == null || geometry.isEmpty()) {
                    this.invokeExcuteLog("图层 " + srcFeatureClass.getName() + " 存在要素几何字段为空, oid 为 " + objectId, TaskLogLevelEnum.Warning);
                    feature = searchCursor.nextFeature();
                    continue;
                }
                // The workspace is cloned once, and only when the first feature with geometry is
                // reached, so overlap searches never run on the workspace the source cursor reads.
                if (searchWorkspace == null) {
                    searchWorkspace = srcFeatureClass.getWorkspace().clone();
                }
                IFeatureClass searchFeatureClass = searchWorkspace.openFeatureClass(srcFeatureClass.getName());
                OverlappedData overlappedData = getOverlappedData(objectId,geometry,searchFeatureClass);
                if (overlappedData.isEmpty()){
                    newFeature.setGeometry(geometry.clone());
                    insertCursor.insertFeature(newFeature);
                    feature = searchCursor.nextFeature();
                    continue;
                }
                hasInvalid = true;
                // Contained neighbours are remembered so that, when repair is on, they are skipped
                // once the cursor reaches them.
                if (IterUtil.isNotEmpty(overlappedData.getContainIds())){
                    invalidIds.addAll(overlappedData.getContainIds());
                }
                // withinIds is non-empty when this feature lies inside another; such a feature is
                // not written, whether or not repair is on.
                if (IterUtil.isNotEmpty(overlappedData.getWithinIds())){
                    feature = searchCursor.nextFeature();
                    continue;
                }
                if (MapUtil.isNotEmpty(overlappedData.getOverlappedGeos())){
                    // Each neighbour's full geometry is subtracted only by the feature met first,
                    // so the later neighbour keeps the shared area.
                    for (Map.Entry<Object, IGeometry> entry : overlappedData.getOverlappedGeos().entrySet()) {
                        IGeometry iGeometry = entry.getValue();
                        Object id = entry.getKey();
                        // When repair is on, a neighbour that will be dropped is not subtracted,
                        // so the area it shared stays with this feature instead of being lost.
                        if (processedIds.contains(id) || (param.isRepair() && invalidIds.contains(id))) {
                            continue;
                        }
                        this.invokeExcuteLog("图层 " + srcFeatureClass.getName() + objectId + " 擦除与 " + id + "重叠部分", TaskLogLevelEnum.Warning);
                        if (geometry == null) {
                            break;
                        }
                        geometry = geometry.difference(iGeometry);
                    }
                }
                newFeature.setGeometry(geometry.clone());
                insertCursor.insertFeature(newFeature);
                feature = searchCursor.nextFeature();
            }
            if (! hasInvalid){
                this.invokeExcuteLog("图层 : " + srcFeatureClass.getName() + " 无重叠几何");
            }
            // All inserts are committed together. Any exception above, including an abort, rolls
            // them all back, and the method then returns false instead of throwing.
            targetWorkspace.commitTransaction();
            return true;
        }catch (Exception e){
            this.invokeExcuteLog("拷贝要素失败",e);
            targetWorkspace.rollbackTransaction();
            return false;
        }finally {
            // Cursors and the cloned workspace are released here on both success and failure.
            if (searchCursor != null) {
                searchCursor.release();
            }
            if (insertCursor != null) {
                insertCursor.release();
            }
            if (searchWorkspace != null){
                searchWorkspace.close();
            }
        }
    }

    /**
     * Checks one layer in place within a transaction on the layer's own workspace. With repair
     * off, it only logs overlaps and sets hasCheckError. With repair on, it trims partial overlaps
     * by rewriting features through the scanning cursor, then deletes the features that lie inside
     * another feature.
     */
    private void checkFeatureClass(OverlappedDataParam param,IFeatureClass featureClass){
        // The transaction begins before the try block, so if beginning it fails, the exception
        // leaves without a rollback or wrapping.
        featureClass.getWorkspace().beginTransaction();
        IFeatureCursor featureCursor = null;
        IFeatureWorkspace searchWorkspace = null;
        try {
            // Overlap searches use a cloned workspace rather than the workspace of the cursor that
            // updates features during the scan.
            searchWorkspace = featureClass.getWorkspace().clone();
            featureCursor = featureClass.searchFeature(null);
            this.invokeExcuteLog("开始检查："+featureClass.getName());
            IFeature feature = featureCursor.nextFeature();
            Set<Object> invalidIds = new HashSet<>();
            boolean hasInvalid = false;
            while (feature != null) {
                if (this.isAborted()) {
                    throw new RuntimeException("任务已被中止");
                }
                IGeometry geometry = feature.getGeometry();
                Object objectId = feature.getObjectId();
                if (geometry == null || geometry.isEmpty()) {
                    this.invokeExcuteLog("图层 " + featureClass.getName() + " 存在要素几何字段为空, oid 为 " + objectId, TaskLogLevelEnum.Warning);
                    feature = featureCursor.nextFeature();
                    continue;
                }
                // invalidIds is filled only when repair is on, so in check-only mode every feature
                // that has a geometry is searched.
                if (invalidIds.contains(objectId)){
                    feature = featureCursor.nextFeature();
                    continue;
                }
                IFeatureClass searchFeatureClass = searchWorkspace.openFeatureClass(featureClass.getName());
                OverlappedData overlappedData = getOverlappedData(objectId,geometry,searchFeatureClass);
                if (overlappedData.isEmpty()){
                    feature = featureCursor.nextFeature();
                    continue;
                }
                hasInvalid = true;
                // Any overlap found here makes execute report failure, even after it is repaired.
                hasCheckError = true;
                if (param.isRepair()){
                    Set<Object> withinIds = overlappedData.getWithinIds();
                    Set<Object> containIds = overlappedData.getContainIds();
                    Map<Object, IGeometry> overlappedGeos = overlappedData.getOverlappedGeos();
                    // Neighbours inside this feature are queued for deletion and skipped when the
                    // cursor reaches them.
                    if (IterUtil.isNotEmpty(containIds)){
                        invalidIds.addAll(containIds);
                    }
                    // A feature that lies inside another is queued for deletion itself and not
                    // trimmed. Otherwise each partly overlapping neighbour's geometry is
                    // subtracted, and the feature is written back after every subtraction. Unlike
                    // the copy path, this makes no processed-id check, so each feature of an
                    // overlapping pair subtracts the geometry the search returns for the other.
                    if (IterUtil.isNotEmpty(withinIds)){
                        invalidIds.add(objectId);
                    }else if (MapUtil.isNotEmpty(overlappedGeos)){
                        for (Map.Entry<Object, IGeometry> entry : overlappedGeos.entrySet()) {
                            IGeometry iGeometry = entry.getValue();
                            Object id = entry.getKey();
                            if (geometry == null) {
                                break;
                            }
                            geometry = geometry.difference(iGeometry);
                            this.invokeExcuteLog("图层 " + featureClass.getName() + objectId + " 擦除与 " + id + "重叠部分", TaskLogLevelEnum.Warning);
                            feature.setGeometry(geometry);
                            featureCursor.updateFeature(feature);
                        }
                    }
                }
                feature = featureCursor.nextFeature();
            }
            featureCursor.release();
            // Deletion runs only after this commit, so the rollback in the catch does not cover
            // the deleted features.
            featureClass.getWorkspace().commitTransaction();
            if (! hasInvalid){
                this.invokeExcuteLog("图层 : " + featureClass.getName() + " 无重叠几何");
            }else {
                if (! invalidIds.isEmpty() && param.isRepair()){
                    deleteByIds(featureClass,invalidIds);
                }
            }
        }catch (Exception e){
            // The error is rolled back and rethrown wrapped, and execute's catch turns it into a
            // failed result.
            featureClass.getWorkspace().rollbackTransaction();
            throw new RuntimeException(e);
        }finally {
            if (featureCursor != null) {
                featureCursor.release();
            }
            if (searchWorkspace != null){
                searchWorkspace.close();
            }
        }
    }

    /**
     * Deletes all given ids with one where clause built from String.valueOf of each id, unquoted.
     * For example, ids 5 and 9 with an oid field named N give "N in (5,9)". An empty set would
     * give "in ()", which is why the caller checks that the set is non-empty first.
     */
    private void deleteByIds(IFeatureClass featureClass, Set<Object> invalidIds) {
        IQueryFilter queryFilter = new QueryFilter();
        String collect = invalidIds.stream().map(String::valueOf).collect(Collectors.joining(","));
        queryFilter.setWhereClause(featureClass.getOidFieldName() + " in (" + collect + ")");
        featureClass.deleteFeature(queryFilter);
    }

    /**
     * Runs a spatial search on featureClass, using geo on its shape field, and sorts each hit
     * other than the queried feature into a new OverlappedData, testing in order whether the hit
     * touches, contains, lies within or partly overlaps geo. The cursor is released on both return
     * and exception.
     */
    private OverlappedData getOverlappedData(Object objectId, IGeometry geo, IFeatureClass featureClass){
        SpatialQueryFilter spatialQueryFilter = new SpatialQueryFilter();
        spatialQueryFilter.setGeometry(geo);
        spatialQueryFilter.setGeometryField(featureClass.getShapeFieldName());
        IFeatureCursor searchFeatureCursor = featureClass.searchFeature(spatialQueryFilter);
        OverlappedData overlappedData = new OverlappedData();
        try {
            IFeature feature = searchFeatureCursor.nextFeature();
            while (feature != null){
                // The queried feature comes back in its own search, so it is skipped by id.
                if (objectId.equals(feature.getObjectId())){
                    feature = searchFeatureCursor.nextFeature();
                    continue;
                }
                IGeometry overlappedGeo = feature.getGeometry();
                // A neighbour that shares only a boundary is not counted at all.
                if (geo.touches(overlappedGeo)) {
                    feature = searchFeatureCursor.nextFeature();
                    continue;
                }
                // The tests run in order within, contains, then overlap. Equal geometries fall
                // through to contains, so the copy met first keeps the area.
                if (geo.within(overlappedGeo) && !overlappedGeo.within(geo)){
                    // The queried feature's own id is recorded here, not the neighbour's, so
                    // callers use withinIds only to learn that this feature is nested.
                    overlappedData.addWithin(objectId);
                    this.invokeExcuteLog("图层 " + featureClass.getName() + "发现 " + objectId + " 被 " + feature.getObjectId() + "包含", TaskLogLevelEnum.Warning);
                }else if (geo.contains(overlappedGeo)){
                    this.invokeExcuteLog("图层 " + featureClass.getName() + "发现 " + objectId + " 包含 " + feature.getObjectId(), TaskLogLevelEnum.Warning);
                    overlappedData.addContain(feature.getObjectId());
                }else {
                    this.invokeExcuteLog("图层 " + featureClass.getName() + "发现 " + objectId + " 和 " + feature.getObjectId() + " 重叠", TaskLogLevelEnum.Warning);
                    // Any other hit is stored with its geometry so that callers can subtract it.
                    overlappedData.addOverlapped(feature.getObjectId(),overlappedGeo);
                }
                feature = searchFeatureCursor.nextFeature();
            }
            searchFeatureCursor.release();
            return overlappedData;
        }finally {
            if (searchFeatureCursor != null){
                searchFeatureCursor.release();
            }
        }
    }

    /**
     * Holds the result of one feature's search. Each collection stays null until its first add, so
     * the getters may return null, and callers test them with Hutool's null-safe emptiness checks.
     */
    static class OverlappedData{
        Set<Object> withinIds;
        Set<Object> containIds;
        Map<Object,IGeometry>  overlappedGeos;

        public Set<Object> getWithinIds() {
            return withinIds;
        }

        public void setWithinIds(Set<Object> withinIds) {
            this.withinIds = withinIds;
        }

        public Set<Object> getContainIds() {
            return containIds;
        }

        public void setContainIds(Set<Object> containIds) {
            this.containIds = containIds;
        }

        public Map<Object, IGeometry> getOverlappedGeos() {
            return overlappedGeos;
        }

        public void setOverlappedGeos(Map<Object, IGeometry> overlappedGeos) {
            this.overlappedGeos = overlappedGeos;
        }

        void addWithin(Object id){
            if (withinIds == null){
                withinIds = new HashSet<>();
            }
            withinIds.add(id);
        }
        void addContain(Object id){
            if (containIds == null){
                containIds = new HashSet<>();
            }
            containIds.add(id);
        }
        void addOverlapped(Object objectId, IGeometry geo){
            if (overlappedGeos == null){
                overlappedGeos = new HashMap<>();
            }
          // A repeated id replaces the geometry stored earlier.
          overlappedGeos.put(objectId, geo);
        }
        boolean isEmpty(){
            // True when nothing was added, meaning every collection is null or empty.
            return IterUtil.isEmpty(withinIds) && IterUtil.isEmpty(containIds) && MapUtil.isEmpty(overlappedGeos);
        }
    }

}
