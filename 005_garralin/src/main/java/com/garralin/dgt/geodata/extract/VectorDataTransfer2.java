/*
 * Copies rows from a source feature class or table into a target one, converting curved
 * geometries, reprojecting, clipping and optionally validating shapes along the way. The source is
 * counted with the filter first, then read row by row through a SQL query, and each target row is
 * filled and sent through a batch insert cursor inside a workspace transaction. Field mapping,
 * default values and the caller's callbacks are held in instance fields, so they must be set
 * before a copy starts. Every copy ends by releasing both cursors and then committing the
 * transaction, or rolling it back when the copy failed or threw.
 */
package com.garralin.dgt.geodata.extract;

import com.garralin.adf.dms.common.dto.TransferResult;
import com.garralin.adf.dms.common.util.StringUtil;
import com.garralin.adf.gis.basic.RefObject;
import com.garralin.adf.gis.basic.geometry.GeometryFunc;
import com.garralin.adf.gis.basic.geometry.GeometryType;
import com.garralin.adf.gis.basic.geometry.IEnvelope;
import com.garralin.adf.gis.basic.geometry.IGeometry;
import com.garralin.adf.gis.basic.geometry.ISpatialReferenceSystem;
import com.garralin.adf.gis.basic.geometry.SpatialReferenceSystemFunc;
import com.garralin.adf.gis.geodb.FeatureType;
import com.garralin.adf.gis.geodb.IFeatureClass;
import com.garralin.adf.gis.geodb.IFeatureWorkspace;
import com.garralin.adf.gis.geodb.IGeoDataset;
import com.garralin.adf.gis.geodb.ITable;
import com.garralin.adf.gis.geodb.JdbcWorkspace;
import com.garralin.adf.gis.geodb.cursor.ICursor;
import com.garralin.adf.gis.geodb.cursor.IFeature;
import com.garralin.adf.gis.geodb.cursor.IFeatureCursor;
import com.garralin.adf.gis.geodb.cursor.IRow;
import com.garralin.adf.gis.geodb.field.FieldType;
import com.garralin.adf.gis.geodb.field.IField;
import com.garralin.adf.gis.geodb.filter.IQueryFilter;
import com.garralin.adf.gis.geodb.filter.SpatialQueryFilter;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds per-copy options and callbacks as mutable state, so one instance should run one copy at a
 * time.
 */
public class VectorDataTransfer2 {

    private final Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * When true and the filter is spatial, each copied shape is cut to the filter's geometry.
     */
    private boolean clip = false;

    /**
     * When true, a non-null shape that fails the validity test counts as an error instead of being
     * inserted.
     */
    private boolean checkGeometry = false;

    /**
     * When false, the first failed row stops the loop and the transaction is rolled back; when
     * true, failures are counted and the copy goes on.
     */
    private boolean isErrorContinue = false;

    /**
     * Source field name to target field name; when null or empty, fields are matched by identical
     * name.
     */
    private Map<String, String> fieldMap;

    /**
     * Target column name to a constant that is written into every copied row after the mapped
     * fields.
     */
    private Map<String, Object> defaultValues;

    /**
     * Polled once per row; returning true stops the copy and rolls back.
     */
    private Supplier<Boolean> cancelCallback;

    /**
     * Receives the filtered source count before any row is read.
     */
    private Consumer< Long> countCallback;

    /**
     * Receives (succeeded, failed) counts every progress step and once more at the end.
     */
    private BiConsumer< Long, Long> progressCallback;

    /**
     * Receives one message per error, such as a type mismatch, an invalid shape or a failed
     * insert.
     */
    private Consumer<String> errorCallback;

    /**
     * Called with (source, target buffer) after fields are copied and before insert, so it can
     * override mapped and default values.
     */
    private BiConsumer<IRow, IRow> propertyValueSettingCallback;

    /**
     * Runs the full copy, then widens the target's stored extent to include the bounds of the
     * inserted shapes, but only when the copy succeeded.
     */
    public TransferResult copyFeature(IFeatureClass srcFC, IFeatureClass trgFC, IQueryFilter srcFilter) {
        RefObject<IEnvelope> extent = new RefObject();
        TransferResult result = copyFeature(srcFC, trgFC, srcFilter,null, extent);
        if (result.isSuccess()) {
            IEnvelope srcExtent = trgFC.getExtent();
            IEnvelope dataExtent = extent.get();
            // An extent left at its inverted start values (no shape inserted) is assumed to report
            // empty, so the target extent is left untouched.
            if (dataExtent != null && !dataExtent.isEmpty()) {
                if (srcExtent != null && !dataExtent.isEmpty()) {
                    // Merges the target's existing extent into the new one, so changeExtent never
                    // shrinks it.
                    setEnvelop(dataExtent, srcExtent);
                }
                trgFC.changeExtent(dataExtent);
            }
        }
        return result;
    }

    /**
     * Returns counts in the result; when extent is non-null it receives the bounds of inserted
     * shapes, while otherQuery is passed to the SELECT list.
     */
    public TransferResult copyFeature(IFeatureClass srcFC,
                                      IFeatureClass trgFC,
                                      IQueryFilter srcFilter,
                                      String otherQuery,
                                      RefObject<IEnvelope> extent) {
        TransferResult result = new TransferResult();
        IFeatureCursor trgInsertCursor = null;
        IFeatureCursor srcSearchCursor = null;
        boolean success = true;
        long totalCount = 0;
        long curentCount = 0;
        long errorCount = 0;
        long successCount = 0;
        try {
            // A target of Unknown type accepts any source type; otherwise the two feature types
            // must match before anything is read.
            if (srcFC.getFeatureType() != trgFC.getFeatureType() && trgFC.getFeatureType() != FeatureType.Unknown) {
                result.setSuccess(false);
                result.setErrorMessage(String.format("[%s]-[%s]与[%s]-[%s]类型不一致", srcFC.getName(), srcFC.getFeatureType(), trgFC.getName(), trgFC.getFeatureType()));
                invokeCopyError(result.getErrorMessage());
                return result;
            }

            //是否需要投影
            ISpatialReferenceSystem srcRef = srcFC.getSpatialReferenceSystem();
            ISpatialReferenceSystem trgRef = trgFC.getSpatialReferenceSystem();
            boolean isNeedProject = true;
            // Projection is skipped when either side has no spatial reference, because there would
            // be nothing to project between.
            if (srcRef == null || trgRef == null || SpatialReferenceSystemFunc.equals(srcRef, trgRef)) {
                isNeedProject = false;
            }

            //构建左相交比较几何对象
            IGeometry maskGeometry = null;
            // Clipping needs a geometry, so it only applies when the filter is spatial; with a
            // plain filter, clip has no effect.
            if (clip && srcFilter instanceof SpatialQueryFilter) {
                maskGeometry = ((SpatialQueryFilter) srcFilter).getGeometry();
            }

            // Starts inverted, with min at +MAX and max at -MAX, so the first setEnvelop takes the
            // shape's bounds: merging (10,20)-(30,40) gives min(MAX,10)=10 and max(-MAX,30)=30.
            IEnvelope dataExtent = GeometryFunc.createEnvelope(Double.MAX_VALUE, Double.MAX_VALUE, -Double.MAX_VALUE, -Double.MAX_VALUE);
            totalCount = srcFC.featureCount(srcFilter);
            result.setTotalCount(totalCount);
            invokeProgressTotalChanged(totalCount);
            // Returns before any transaction or cursor is opened, so nothing needs releasing.
            if (totalCount == 0) {
                logger.info(srcFC.getName() + "未查询到符合条件数据");
                invokeProgressChanged(0, 0);
                result.setSuccess(true);
                result.setErrorMessage("未查询到符合条件数据");
                return result;
            }
            // Rows are read through a raw SQL query built from the filter's where clause; the
            // filter's range geometry, with its relations, is tested per row in the loop below, so
            // the rows copied are those the count above used.
            String querySql = getQuerySql(srcFC.getFullName(), srcFilter, otherQuery);

            // The workspace query cursor is cast to a feature cursor, so the source workspace must
            // return features for a feature class query.
            ICursor iCursor = srcFC.getWorkspace().excuteQuerySql(querySql);
            srcSearchCursor =(IFeatureCursor) iCursor;
            // Opens a transaction, or joins one already open; all inserts below go through it.
            if (!startEdit(trgFC)) {
                invokeCopyError("打开编辑失败");
                result.setSuccess(false);
                result.setErrorMessage("打开编辑失败");
                return result;
            }

            int progressStep = getProgressStep(totalCount);

            IFeature srcFeature = null;
            IFeature trgFBuffer = null;
            boolean saveSuccess = true;

            // Field matching needs both cursors, so the insert cursor is opened before the field
            // list is built.
            trgInsertCursor = trgFC.batchInsertFeature();
            //获取要拷贝的字段列表
            Map<String, String> inputFlds = getCustomAttFields((ICursor) srcSearchCursor, (ICursor)trgInsertCursor, trgFC);
            srcFeature = srcSearchCursor.nextFeature();
            // Located from the first row's fields and reused for every row, as a fallback when a
            // feature's geometry getter returns null.
            Optional<IField> shapeField = Arrays.stream(srcFeature.getFields().toArray()).filter(x->x.getFieldType() == FieldType.Shape).findFirst();

            while (srcFeature != null) {
                try {
                    // Rows failing the spatial test skip all counting; the finally block still
                    // advances the cursor, so continue does not loop on the same row.
                    if (srcFilter instanceof SpatialQueryFilter && !((SpatialQueryFilter) srcFilter).matches(srcFeature.getGeometry())) {
                        continue;
                    }
                    // Cancellation is checked per row, after the spatial test, and leaves success
                    // false so stopEdit rolls back everything inserted so far.
                    if(cancelCallback!= null && cancelCallback.get()){
                        long remainingCount = totalCount-successCount;
                        success = false;
                        invokeCopyError("要素拷贝中止");
                        break;
                    }
                    //已处理记录数
                    curentCount++;
                    // With totalCount 750 the step is 100, so progress fires at rows 100, 200 …
                    // 700 and then once more after the loop.
                    if (curentCount % progressStep == 0) {
                        invokeProgressChanged(curentCount - errorCount, errorCount);
                    }

                    trgFBuffer = trgFC.createFeature();

                    // A null geometry is kept as null through changeGeometry, projection and
                    // clipping, and the row is still inserted without a shape.
                    IGeometry pNewShape= srcFeature.getGeometry();
                    if(pNewShape == null && shapeField.isPresent()){
                        pNewShape = (IGeometry) srcFeature.getValue(shapeField.get().getName());
                    }
                    if (pNewShape != null) {
                        // Conversion runs before projection, and a type mismatch here throws,
                        // landing in the per-row catch as one error.
                        pNewShape = changeGeometry(trgFC, pNewShape);
                    }
                    //拷贝几何图形：普通图形/左相交
                    if (isNeedProject && pNewShape != null) {
                        pNewShape.project(srcRef, trgRef);
                    }
                    // If clipping yields a different feature type, such as a polygon cut down to a
                    // line, the shape becomes null and the row is inserted without geometry.
                    if (clip && maskGeometry != null && pNewShape != null) {
                        IGeometry clipShape = pNewShape.intersection(maskGeometry);
                        //类型不同，不匹配
                        if (clipShape != null && FeatureType.getByGeometryType(clipShape.getType()) != FeatureType.getByGeometryType(pNewShape.getType())) {
                            clipShape = null;
                        }
                        pNewShape = clipShape;
                    }

                    //图形非法性检查
                    boolean valid = true;
                    // Null shapes are never checked, so with clipping on, a row cut to nothing
                    // passes this test.
                    if (checkGeometry && pNewShape != null && !pNewShape.isValid()) {
                        valid = false;
                        invokeCopyError(srcFC.getName() + " : " + srcFeature.getObjectId() + " 要素几何图形存在错误");
                    }

                    if (!valid) {
                        errorCount++;
                        if (!isErrorContinue) {
                            success = false;
                            break;
                        }else {
                            srcFeature = srcSearchCursor.nextFeature();
                            continue;
                        }
                    }
                    // Geometry is set before attributes, so a mapped or default value for the
                    // shape column can overwrite it.
                    trgFBuffer.setGeometry(pNewShape);

                    //拷贝其他自定义字段
                    copyCustomFlds(srcFeature, trgFBuffer,inputFlds);
                    // The callback runs after copyCustomFlds, so its values win over both mapped
                    // fields and defaults.
                    invokePropertyValueSetting(srcFeature, trgFBuffer);
                    saveSuccess = trgInsertCursor.insertFeature(trgFBuffer);
                    // Only successful inserts widen the data extent, so rejected rows do not
                    // affect the target's stored bounds.
                    if (saveSuccess) {
                        successCount++;
                        if (pNewShape != null && pNewShape.getEnvelope() != null) {
                            setEnvelop(dataExtent, pNewShape.getEnvelope());
                        }
                    } else {
                        errorCount++;
                        if (isErrorContinue) {
                            continue;
                        }else{
                            success = false;
                            break;
                        }
                    }
                }catch (Exception exception){
                    // Dumps the failed buffer to the debug log before the error is counted; that
                    // dump catches its own exceptions.
                    printErrorData(trgFBuffer);
                    logger.error(srcFeature.getObjectId() + "写入要素异常", exception);
                    // A SQLException is rethrown to the outer catch, which aborts the whole copy
                    // whatever isErrorContinue says.
                    if (exception instanceof SQLException) {
                        throw exception;
                    }
                    errorCount++;
                    invokeCopyError(srcFeature.getObjectId() + "写入要素异常，" + exception.getMessage());

                    if (!isErrorContinue) {
                        success = false;
                        break;
                    }
                } finally {
                    // Runs after every path through the body, including continue and break, so the
                    // cursor moves once per pass.
                    srcFeature = srcSearchCursor.nextFeature();
                }
            }
            srcSearchCursor.release();
            trgInsertCursor.release();

            stopEdit(trgFC, success);

            if (null != extent) {
                extent.set(dataExtent);
            }
            // Recomputed from the total, so every counted row that was not inserted (skipped,
            // cancelled or never reached) is reported as failed.
            errorCount = totalCount - successCount;
            result.setSuccessCount(successCount);
            result.setFailCount(errorCount);
            invokeProgressChanged(successCount, errorCount);
            // Success means every row counted at the start was inserted; one miss out of 1000
            // makes the result unsuccessful.
            if (totalCount != 0L && errorCount != 0L) {
                result.setSuccess(false);
                return result;
            } else {
                result.setSuccess(true);
                return result;
            }
        } catch (Exception ex) {
            logger.error(srcFC.getName() + "要素拷贝异常", ex);

            // After a SQLException the transaction is rolled back, so rows already inserted are
            // lost; counting them as failed keeps the totals true: total 500 gives 0 succeeded,
            // 500 failed.
            if (ex instanceof SQLException) { //第一条错误数据及之后全部失败
                successCount = 0;
            }
            errorCount = totalCount - successCount;
            invokeProgressChanged(successCount, errorCount);
            invokeCopyError(ex.getMessage());

            if (srcSearchCursor != null) {
                srcSearchCursor.release();
            }
            if (trgInsertCursor != null) {
                trgInsertCursor.release();
            }

            // Rolls back even when the transaction was opened by the caller before startEdit
            // joined it.
            stopEdit(trgFC, false);

            result.setSuccessCount(successCount);
            result.setFailCount(errorCount);
            result.setSuccess(false);
            result.setErrorMessage(ex.getMessage());
            return result;
        }
    }

    /**
     * Returns the geometry unchanged for Unknown and Annotation targets; for others the type must
     * match the target's, and JDBC targets get curved shapes flattened to linear ones.
     */
    private IGeometry changeGeometry(IFeatureClass featureClass, IGeometry geometry){
        if (featureClass.getFeatureType()== FeatureType.Unknown || featureClass.getFeatureType() == FeatureType.Annotation){
            return geometry;
        }
        if(FeatureType.getByGeometryType(geometry.getType()) != featureClass.getFeatureType()){
            throw new RuntimeException("要素类型不一致："+geometry.getType()+"->"+featureClass.getFeatureType());
        }
        // Only JDBC workspaces convert curves; a single curve becomes a LineString or Polygon, and
        // a multi-curve becomes the matching multi type.
        if(featureClass.getWorkspace() instanceof JdbcWorkspace){
            switch (featureClass.getFeatureType()){
                case Polyline:{
                    if(geometry.getType() == GeometryType.Curve
                            || geometry.getType() == GeometryType.CompoundCurve
                            || geometry.getType() == GeometryType.CircularString){
                        geometry = GeometryFunc.forceToLineString(geometry);
                    }else if(geometry.getType() ==GeometryType.MultiCurve){
                        geometry = GeometryFunc.forceToMultiLineString(geometry);
                    }
                }break;
                case Polygon:{
                    if(geometry.getType() ==GeometryType.CurvePolygon){
                        geometry = GeometryFunc.forceToPolygon(geometry);
                    }else if(geometry.getType() == GeometryType.MultiCurvePolygon){
                        geometry = GeometryFunc.forceToMultiPolygon(geometry);
                    }
                }break;
            }
        }
        return geometry;
    }

    /**
     * Builds the row query from the filter's where clause only, so the filter's spatial part is
     * not in the SQL.
     */
    private String getQuerySql(String name, IQueryFilter srcFilter, String otherQuery) {
        String qeuryField = "*";
        // otherQuery is appended right after the asterisk with no separator, so ", extra" gives
        // "select *, extra from t where …".
        if (otherQuery != null && !otherQuery.isEmpty()) {
            qeuryField += otherQuery;
        }
        // With no filter or an empty where clause, the always-true condition selects every row.
        String whereClause = " 1= 1 ";
        if (srcFilter != null && StringUtils.isNotEmpty(srcFilter.getWhereClause()))
            whereClause = srcFilter.getWhereClause();
        String querySql = String.format("select %s from %s where %s", qeuryField, name, whereClause);
        return querySql;
    }

    /**
     * Follows the same count, transaction, insert and rollback steps as copyFeature but without
     * geometry, so there is no projection, clipping, validation or extent handling.
     */
    public TransferResult copyTable(ITable srcTable, ITable trgTable, IQueryFilter srcFilter, String otherQuery) {
        TransferResult result = new TransferResult();
        ICursor trgInsertCursor = null;
        ICursor srcSearchCursor = null;
        boolean success = true;
        long totalCount = 0L;
        long curentCount = 0L;
        long errorCount = 0L;
        long successCount = 0L;
        try {

            // The query below reads by plain table name, while the count uses the filter object,
            // so both must cover the same rows for the totals to hold.
            totalCount = srcTable.count(srcFilter);
            result.setTotalCount(totalCount);
            invokeProgressTotalChanged(totalCount);
            if (totalCount == 0) {
                logger.info(srcTable.getName() + "未查询到符合条件数据");
                invokeProgressChanged(0, 0);
                result.setSuccess(true);
                return result;
            }
            String querySql = getQuerySql(srcTable.getName(), srcFilter, otherQuery);
            srcSearchCursor = srcTable.getWorkspace().excuteQuerySql(querySql);

            if (!startEdit(trgTable)) {
                invokeCopyError("打开编辑失败");
                result.setSuccess(false);
                result.setErrorMessage("打开编辑失败");
                return result;
            }

            int progressStep = getProgressStep(totalCount);

            IRow srcRow = null;
            IRow trgBuffer = null;
            boolean saveSuccess = true;

            trgInsertCursor = trgTable.batchInsertRow();
            //获取要拷贝的字段列表
            Map<String, String> inputFlds = getCustomAttFields(srcSearchCursor, trgInsertCursor, trgTable);
            srcRow = srcSearchCursor.nextRow();

            while (srcRow != null) {
                try {
                    // Checked before the row counter moves, so a cancelled row counts as neither
                    // processed nor failed until the final recount.
                    if(cancelCallback!= null && cancelCallback.get()){
                        long remainingCount = totalCount-successCount;
                        success = false;
                        invokeCopyError("表格行拷贝中止");
                        break;
                    }
                    //已处理记录数
                    curentCount++;
                    if (curentCount % progressStep == 0) {
                        invokeProgressChanged(curentCount - errorCount, errorCount);
                    }

                    trgBuffer = trgTable.createRow();

                    //拷贝其他自定义字段
                    copyCustomFlds(srcRow, trgBuffer, inputFlds);
                    invokePropertyValueSetting(srcRow, trgBuffer);
                    saveSuccess = trgInsertCursor.insertRow(trgBuffer);
                    if (saveSuccess) {
                        successCount++;
                    } else {
                        errorCount++;
                        if (isErrorContinue) {
                            continue;
                        }else{
                            success = false;
                            break;
                        }
                    }
                }catch (Exception exception) {
                    printErrorData(trgBuffer);
                    logger.error(srcRow.getObjectId() + "写入异常", exception);
                    // Rethrown so the outer catch rolls back the transaction and reports every row
                    // as failed.
                    if (exception instanceof SQLException) {
                        throw exception;
                    }
                    errorCount++;
                    invokeCopyError(srcRow.getObjectId() + "写入异常，" + exception.getMessage());

                    if (!isErrorContinue) {
                        long remainingCount = totalCount - successCount;
                        success = false;
                        break;
                    }
                } finally {
                    srcRow = srcSearchCursor.nextRow();
                }
            }
            srcSearchCursor.release();
            trgInsertCursor.release();

            stopEdit(trgTable, success);

            errorCount = totalCount - successCount;
            result.setSuccessCount(successCount);
            result.setFailCount(errorCount);
            invokeProgressChanged(successCount, errorCount);
            if (totalCount != 0L && errorCount != 0L) {
                result.setSuccess(false);
                return result;
            } else {
                result.setSuccess(true);
                return result;
            }

        } catch (Exception ex) {
            logger.error(srcTable.getName() + "要素拷贝异常", ex);

            if (ex instanceof SQLException) { //第一条错误数据及之后全部失败
                successCount = 0;
            }

            errorCount = totalCount - successCount;
            invokeProgressChanged(successCount, errorCount);
            invokeCopyError(ex.getMessage());

            if (srcSearchCursor != null) {
                srcSearchCursor.release();
            }
            if (trgInsertCursor != null) {
                trgInsertCursor.release();
            }

            stopEdit(trgTable, false);

            result.setSuccessCount(successCount);
            result.setFailCount(errorCount);
            result.setSuccess(false);
            result.setErrorMessage(ex.getMessage());
            return result;
        }
    }

    /**
     * Writes each field's name, type, length, nullability and value to the debug log, with
     * geometries as WKT and nulls as NULL.
     */
    private void printErrorData(IRow row){
        try {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("\r\n");
            for (IField fld : row.getFields()) {
                //获取源字段对应的值
                stringBuilder.append(String.format("%s [%s]-[%d]-[%s]:",fld.getName(),fld.getFieldType(),fld.getLength(),fld.getNullable()));
                Object value = row.getValue(fld.getName());
                // Geometry values are logged as WKT text.
                if(value instanceof IGeometry){
                    stringBuilder.append(((IGeometry) value).toWkt());
                }else {
                    stringBuilder.append(value == null ? "NULL" : value);
                }
                stringBuilder.append("\n");
            }
            logger.debug(stringBuilder.toString());
        } catch (Exception exception) {
            logger.error("打印数据异常", exception);
        }
    }

    /**
     * 批量拷贝自定义字段
     *
     * @param srcRow  原要素
     * @param trgBuffer 目标要素
     * @param inputFlds 要拷贝的字段
     */
    private void copyCustomFlds(IRow srcRow,
                                IRow trgBuffer,
                                Map<String, String> inputFlds) {
        // Each entry reads the source value under the key name and writes it to the target under
        // the resolved name.
        Iterator iterator = inputFlds.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry item = (Map.Entry) iterator.next();
            Object objValue = srcRow.getValue((String) item.getKey());
            trgBuffer.setValue((String) item.getValue(), objValue);
        }

        //附加值字段
        if(defaultValues != null) {
            iterator = defaultValues.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry item = (Map.Entry) iterator.next();
                trgBuffer.setValue((String) item.getKey(), item.getValue());
            }
        }
    }


    /**
     * 获取要素类所有的自定义属性字段，排除源FC中不存在的字段和SHAPE字段
     *
     * @param srcCursor 原要素
     * @param trgCursor 目标要素
     * @return 要素自定义字段列表
     */
    @SuppressWarnings("all")
    private Map<String, String> getCustomAttFields(ICursor srcCursor, ICursor trgCursor, ITable trgFc) {
        // Builds the source-to-target field map once per copy, before the first row is read, for
        // copyCustomFlds to apply to every row.
        Map<String, String> dicInputFld = new HashMap<>();
        //获得自定义字段
        List<String> systemFields = new ArrayList<>();
        //排除目标SHAPE字段
        if(trgFc instanceof IFeatureClass){
            String shapeFieldName = ((IFeatureClass) trgFc).getShapeFieldName();
            if (StringUtil.isEmpty(shapeFieldName)) {
                throw new RuntimeException("几何字段为空");
            }
            systemFields.add(shapeFieldName.toUpperCase());
        }

        // In mapped mode, an entry whose target is the shape column is dropped, and so is one
        // whose source or target field cannot be found.
        if (fieldMap != null && fieldMap.size() > 0) { //有设置拷贝字段关系
            Iterator iterator = fieldMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String,String> item = (Map.Entry) iterator.next();
                if (!systemFields.contains(item.getValue().toUpperCase())) { //目标字段不为shape字段
                    String tarFld = findTargetField(srcCursor, trgCursor, item.getKey(), item.getValue());
                    if (tarFld == null) { //源字段或目标字段不存在
                        continue;
                    }
                    dicInputFld.put(item.getKey(), tarFld);
                }
            }
        } else { //未指定字段关系，尝试拷贝全部字段数据
            // In automatic mode every source field is tried under its own name, and the shape
            // column is excluded after the name is resolved.
            for (IField srcField : srcCursor.getFields()) {
                String tarFld = findTargetField(srcCursor, trgCursor, srcField.getName(), srcField.getName());
                if (tarFld == null) { //源字段或目标字段不存在
                    continue;
                }
                //排除非目标字段
                if (systemFields.contains(tarFld.toUpperCase())) {
                    continue;
                }
                dicInputFld.put(srcField.getName(), tarFld);
            }
        }
        //返回源字段为键、目标字段为值的字典列表
        return dicInputFld;
    }

    /**
     * Returns the target name that exists, which may differ from the requested one, or null when
     * the source or target field is missing.
     */
    private String findTargetField(ICursor srcCursor,ICursor targetFc, String srcFldName, String desFldName) {
        int srcIndex = (srcCursor.getFields()).findFieldIndex(srcFldName);
        if (srcIndex == -1) { //源字段不存在
            return null;
        }
        int desIndex = (targetFc.getFields()).findFieldIndex(desFldName);
        // Only four names get a second try, swapping the underscore and dot forms: a missing
        // "SHAPE_AREA" is retried as "SHAPE.AREA".
        if (desIndex == -1) {
            switch (desFldName) {
                case "SHAPE_LENGTH":
                    desFldName = "SHAPE.LEN";
                    break;
                case "SHAPE_AREA":
                    desFldName = "SHAPE.AREA";
                    break;
                case "SHAPE.LEN":
                    desFldName = "SHAPE_LENGTH";
                    break;
                case "SHAPE.AREA":
                    desFldName = "SHAPE_AREA";
                    break;
                default:
                    return null;
            }
            desIndex = (targetFc.getFields()).findFieldIndex(desFldName);
        }
        if (desIndex == -1) { //目标字段不存在
            return null;
        }
        return desFldName;
    }

    /**
     * Widens newExtent in place to the union of both boxes; oldExtent is only read.
     */
    private void setEnvelop(IEnvelope newExtent, IEnvelope oldExtent) {
        newExtent.setRange(Double.min(newExtent.getXMin(), oldExtent.getXMin()),
                Double.min(newExtent.getYMin(), oldExtent.getYMin()),
                Double.max(newExtent.getXMax(), oldExtent.getXMax()),
                Double.max(newExtent.getYMax(), oldExtent.getYMax()));
    }

    /**
     * Gives about 10 to 100 progress reports per copy: 30 rows gives step 10, 50001 rows gives
     * 10000, and a total of 10 or less reports every row.
     */
    private int getProgressStep(long totalCount) {
        if (totalCount <= 10L) {
            return 1;
        } else if (totalCount <= 100L) {
            return 10;
        } else if (totalCount <= 500L) {
            return 50;
        } else if (totalCount <= 1000L) {
            return 100;
        } else if (totalCount <= 2000L) {
            return 200;
        } else if (totalCount <= 5000L) {
            return 500;
        } else if (totalCount <= 10000L) {
            return 1000;
        } else if (totalCount <= 20000L) {
            return 2000;
        } else if (totalCount <= 50000L) {
            return 5000;
        } else {
            return 10000;
        }
    }

    /**
     * Returns false only when the dataset has no workspace; no flag records whether this call
     * opened the transaction.
     */
    static boolean startEdit(IGeoDataset trgFC) {
        IFeatureWorkspace pWorkspace = trgFC.getWorkspace();
        if (pWorkspace == null) return false;

        // Joins a transaction that is already open instead of nesting a new one.
        if (!pWorkspace.getInTransaction()) { //已在事务中时不再开启新事务
            pWorkspace.beginTransaction();
        }
        return true;
    }

    /**
     * Commits or rolls back whatever transaction is open on the workspace, even one that was open
     * before startEdit ran.
     */
    static void stopEdit(IGeoDataset trgFC, boolean isSave) {
        IFeatureWorkspace pWorkspace = trgFC.getWorkspace();
        if (pWorkspace != null && pWorkspace.getInTransaction()) {
            if (isSave) {
                pWorkspace.commitTransaction();
            } else {
                pWorkspace.rollbackTransaction();
            }
        }
    }

    /**
     * 更新进度
     *
     * @param successCount 成功个数
     * @param failCount    失败个数
     */
    protected void invokeProgressChanged(long successCount, long failCount) {
        //调用回调方法
        if (progressCallback != null) {
            progressCallback.accept(Long.valueOf(successCount), failCount);
        }
    }

    /**
     * 通知拷贝错误
     */
    protected void invokeCopyError(String message) {
        //调用回调方法
        if (errorCallback != null) {
            errorCallback.accept(message);
        }
    }

    protected void invokeProgressTotalChanged(long iValue) {
        //调用回调方法
        if (countCallback != null) {
            countCallback.accept(iValue);
        }
    }

    protected void invokePropertyValueSetting(IRow srcData, IRow buffer) {
        //调用回调方法
        if (propertyValueSettingCallback != null) {
            propertyValueSettingCallback.accept(srcData, buffer);
        }
    }

    public boolean isClip() {
        return this.clip;
    }

    public void setClip(boolean clip) {
        this.clip = clip;
    }

    public boolean isCheckGeometry() {
        return this.checkGeometry;
    }

    public void setCheckGeometry(boolean checkGeometry) {
        this.checkGeometry = checkGeometry;
    }

    public Map<String, String> getFieldMap() {
        return this.fieldMap;
    }

    public void setFieldMap(Map<String, String> fieldMap) {
        this.fieldMap = fieldMap;
    }

    public Map<String, Object> getDefaultValues() {
        return this.defaultValues;
    }

    public void setDefaultValues(Map<String, Object> defaultValues) {
        this.defaultValues = defaultValues;
    }


    public void setCountCallback(Consumer<Long> countCallback) {
        this.countCallback = countCallback;
    }

    public void setProgressCallback(BiConsumer<Long, Long> progCallback) {
        this.progressCallback = progCallback;
    }

    public void setErrorCallback(Consumer<String> errorCallback) {
        this.errorCallback = errorCallback;
    }

    public void setPropertyValueSettingCallback(BiConsumer<IRow, IRow> callback) {
        this.propertyValueSettingCallback = callback;
    }
    /**
     * 设置取消回调
     */
    public void setCancelCallback(Supplier<Boolean> callback) {
        this.cancelCallback = callback;
    }
}
