/*
 * Detects overlapping features inside each feature class of a vector dataset, using the same
 * batch, parameter-building and execute flow as the other vector checks. For every feature with a
 * usable geometry, checkFeatureClass runs a spatial query through getOverlappedData against a
 * cloned workspace. getOverlappedData sorts each other hit into within, contains or partial
 * overlap and logs it. Any non-empty OverlappedData fails the class and sets the shared
 * hasCheckError flag, which execute turns into the overall success value. Features with null or
 * empty geometry are only logged as warnings and never fail this check.
 */
package com.garralin.dgt.check.tools.vector;

import cn.hutool.core.collection.IterUtil;
import cn.hutool.core.map.MapUtil;

import com.garralin.adf.dms.config.entity.DmFileData;
import com.garralin.adf.gis.basic.geometry.IGeometry;
import com.garralin.adf.gis.geodb.IFeatureClass;
import com.garralin.adf.gis.geodb.IFeatureWorkspace;
import com.garralin.adf.gis.geodb.cursor.IFeature;
import com.garralin.adf.gis.geodb.cursor.IFeatureCursor;
import com.garralin.adf.gis.geodb.filter.SpatialQueryFilter;
import com.garralin.dgt.check.tools.CheckToolBase;
import com.garralin.dgt.frame.constants.TaskLogLevelEnum;
import com.garralin.dgt.frame.enums.VectorReadWriteEnum;
import com.garralin.dgt.frame.tools.IToolParam;
import com.garralin.dgt.frame.tools.model.DataParam;
import com.garralin.dgt.frame.tools.model.DataStripingResult;
import com.garralin.dgt.frame.tools.model.ExecuteParam;
import com.garralin.dgt.frame.tools.model.ExecuteResult;
import com.garralin.dgt.geodata.ToolHelper;
import com.garralin.dgt.geodata.dto.ToolFeatureWorkspaceDTO;
import com.garralin.dgt.geodata.util.VectorCheckUtil;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

/**
 * 重叠数据处理
 */
public class OverlappedDataTool extends CheckToolBase {
    /**
     * Set to true by checkFeatureClass when any class has an overlap; execute reports success only
     * while it is false.
     */
    private boolean hasCheckError = false;
    @Override
    public void batchDataStriping(DataParam batchInputData, DataParam batchOutputData, IToolParam toolParam, Consumer<DataStripingResult> oneDataCallback) {
        OverlappedDataParam param = (OverlappedDataParam) toolParam;
        VectorReadWriteEnum vectorReadWriteEnum = VectorCheckUtil.readWriteModel(batchInputData, batchOutputData, true);
        ToolHelper.strip(batchInputData, batchOutputData, oneDataCallback, param, vectorReadWriteEnum);
    }

    /**
     * Builds execute parameters from the input and output data, using the same read/write mode
     * derivation that execute applies later.
     */
    @Override
    public ExecuteParam buildExecuteParam(DataParam inputData, DataParam outputData, IToolParam toolParam) {
        OverlappedDataParam param = (OverlappedDataParam) toolParam;
        VectorReadWriteEnum vectorReadWriteEnum = VectorCheckUtil.readWriteModel(inputData, outputData,true);
        return ToolHelper.buildExecuteParam(inputData, outputData,param, vectorReadWriteEnum);
    }

    @Override
    public ExecuteParam buildExecuteParam(DmFileData fileData, IToolParam toolParam) {
        return buildVectorExecuteParam(fileData, toolParam);
    }

    @Override
    public ExecuteResult execute(DataParam inputData, DataParam outputData, IToolParam executeParam) {
        ExecuteResult executeResult = new ExecuteResult();
        ToolFeatureWorkspaceDTO workspaceDTO = null;
        try {
            OverlappedDataParam param = (OverlappedDataParam) executeParam;
            VectorReadWriteEnum vectorReadWriteEnum = VectorCheckUtil.readWriteModel(inputData, outputData, true);
            workspaceDTO = ToolHelper.getWorkspace(inputData, outputData, vectorReadWriteEnum);
            // Only D and F modes run the check; any other mode throws into the catch and yields a
            // failed result.
            switch (vectorReadWriteEnum) {
                case D:
                case F:
                    ToolHelper.handleFeatureClass(inputData.getName(),param, workspaceDTO.getSourceWorkspace(), (p, f) -> checkFeatureClass((OverlappedDataParam)p, f, getDataMainName(inputData)));
                    ToolHelper.copyWhenFlowLast(inputData, outputData);

                    // One overlap found in any class makes this false even when no exception
                    // occurred.
                    executeResult.setSuccess(!hasCheckError);
                    executeResult.setOutDataParam(outputData);
                    break;
                default:
                    throw new RuntimeException("未知错误");
            }
        } catch (Exception e) {
            executeResult.setSuccess(false);
            executeResult.setErrorMessage(e.getMessage());
            invokeExcuteLog("重叠数据处理失败", e);
        } finally {
            if (workspaceDTO != null) {
                workspaceDTO.close();
            }
        }
        return executeResult;
    }

    /**
     * Walks every feature of one class inside a transaction on its workspace. Each feature's
     * overlap query runs through a cloned workspace, so the spatial searches use their own
     * workspace while the outer cursor is still open. Both features of a pair are examined, so a
     * partial overlap between features 1 and 2 is logged twice: once as "1 和 2 重叠" and once as "2
     * 和 1 重叠". Likewise, a containment is logged once as 被…包含 and once as 包含.
     */
    private void checkFeatureClass(OverlappedDataParam param, IFeatureClass featureClass, String dataName) {
        // The transaction is begun before the try, so if beginTransaction itself fails, the
        // rollback in the catch below is not reached.
        featureClass.getWorkspace().beginTransaction();
        IFeatureCursor featureCursor = null;
        IFeatureWorkspace searchWorkspace = null;
        try {
            searchWorkspace = featureClass.getWorkspace().clone();
            featureCursor = featureClass.searchFeature(null);
            invokeExcuteLog("开始检查：" + featureClass.getName());
            IFeature feature = featureCursor.nextFeature();

            Set<Object> invalidIds = new HashSet<>();
            boolean hasInvalid = false;
            while (feature != null){
                if(isAborted()){
                    throw new RuntimeException("任务已被中止");
                }
                IGeometry geometry = feature.getGeometry();
                Object objectId = feature.getObjectId();
                // A null or empty geometry is not used as a query shape: the feature is logged as
                // a warning and skipped without failing the class.
                if(geometry == null || geometry.isEmpty()){
                    invokeExcuteLog("图层 " + featureClass.getName() + " 存在要素几何字段为空, oid 为 " + objectId,  TaskLogLevelEnum.Warning);
                    feature = featureCursor.nextFeature();
                    continue;
                }
                if(invalidIds.contains(objectId)){
                    feature = featureCursor.nextFeature();
                    continue;
                }
                // The class is reopened by name from the cloned workspace on every iteration, so
                // the spatial search runs against the clone rather than featureClass.
                IFeatureClass searchFeatureClass = searchWorkspace.openFeatureClass(featureClass.getName());
                OverlappedData overlappedData = getOverlappedData(objectId, geometry, searchFeatureClass);
                // Only whether the result is empty matters here; the collected ids and geometries
                // are not read any further.
                if(overlappedData.isEmpty()){
                    //没有重叠数据
                    feature = featureCursor.nextFeature();
                    continue;
                }
                hasInvalid = true;
                hasCheckError = true;

                feature = featureCursor.nextFeature();
            }
            featureCursor.release();
            // The commit is reached only after the whole class was scanned without an exception;
            // an abort or a query failure goes to the catch and rolls back instead.
            featureClass.getWorkspace().commitTransaction();

            if (!hasInvalid) {
                invokeExcuteLog("图层 : " + featureClass.getName() + " 无重叠几何");
            }
            invokeCheckResult(dataName, featureClass.getName(), !hasInvalid, hasInvalid ? "存在重叠几何" : "无重叠几何");
        } catch (Exception e){
            // Rolls back the transaction begun at the start, then wraps the exception so that it
            // leaves the handleFeatureClass callback and reaches execute's catch.
            featureClass.getWorkspace().rollbackTransaction();
            throw new RuntimeException(e);
        } finally {
            if (featureCursor != null) {
                featureCursor.release();
            }
            // The cloned workspace is closed in every case once it has been created.
            if (searchWorkspace != null) {
                searchWorkspace.close();
            }
        }
    }

    /**
     * Runs a spatial query that uses geo as the filter shape on the class's shape field, and
     * classifies each returned feature except objectId itself. Hits whose geometry only touches
     * geo are ignored. Otherwise within is tested before contains, so when both hold, only within
     * is recorded. Within and contains store objectId itself, while a partial overlap stores the
     * other feature's id and geometry.
     */
    private OverlappedData getOverlappedData(Object objectId, IGeometry geo, IFeatureClass featureClass) {
        SpatialQueryFilter spatialQueryFilter = new SpatialQueryFilter();
        spatialQueryFilter.setGeometry(geo);
        spatialQueryFilter.setGeometryField(featureClass.getShapeFieldName());
        IFeatureCursor searchFeatureCursor = featureClass.searchFeature(spatialQueryFilter);
        OverlappedData overlappedData = new OverlappedData();
        try {
            IFeature feature = searchFeatureCursor.nextFeature();
            while (feature != null) {
                // A hit with the same object id is the feature being checked, so it is skipped
                // rather than reported as overlapping itself.
                if(objectId.equals(feature.getObjectId())){
                    feature = searchFeatureCursor.nextFeature();
                    continue;
                }
                IGeometry overlappedGeo = feature.getGeometry();
                if(!geo.touches(overlappedGeo)){
                    if(geo.within(overlappedGeo)){
                        overlappedData.addWithin(objectId);
                        invokeExcuteLog("图层 " + featureClass.getName() + "发现 " + objectId + " 被 " + feature.getObjectId()+"包含", TaskLogLevelEnum.Warning);
                    }else if(geo.contains(overlappedGeo)){
                        invokeExcuteLog("图层 " + featureClass.getName() + "发现 " + objectId + " 包含 " + feature.getObjectId(), TaskLogLevelEnum.Warning);
                        overlappedData.addContain(objectId);
                    }else{
                        invokeExcuteLog("图层 " + featureClass.getName() + "发现 " + objectId + " 和 " + feature.getObjectId() + " 重叠", TaskLogLevelEnum.Warning);
                        overlappedData.addOverlapped(feature.getObjectId(), overlappedGeo);
                    }
                }
                feature = searchFeatureCursor.nextFeature();
            }
            searchFeatureCursor.release();
        } finally {
            if(searchFeatureCursor!=null){
                searchFeatureCursor.release();
            }
        }
        return overlappedData;
    }

    /**
     * Collects one feature's overlap findings: ids for within and contains, plus the geometries of
     * partially overlapping features keyed by their id. Each collection stays null until its first
     * add, and isEmpty treats null and empty alike, so a fresh instance means no overlap.
     */
    static class OverlappedData{
        Set<Object> withinIds;
        Set<Object> containIds;
        Map<Object,IGeometry> overlappedGeos;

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
            if(this.withinIds == null){
                this.withinIds = new HashSet<>();
            }
            this.withinIds.add(id);
        }
        void addContain(Object id){
            if(this.containIds == null){
                this.containIds = new HashSet<>();
            }
            this.containIds.add(id);
        }
        /**
         * A repeated id replaces the earlier geometry, because the map holds one entry per key.
         */
        void addOverlapped(Object objectId, IGeometry geo){
            if(this.overlappedGeos== null){
                this.overlappedGeos = new HashMap<>();
            }
            this.overlappedGeos.put(objectId, geo);
        }
        boolean isEmpty(){
            return IterUtil.isEmpty(withinIds) && IterUtil.isEmpty(containIds) && MapUtil.isEmpty(overlappedGeos);
        }
    }
}
