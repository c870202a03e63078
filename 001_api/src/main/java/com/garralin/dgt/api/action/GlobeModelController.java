/*
 * Serves REST endpoints under /dgt/globe/model that read uploaded files and registered datasets.
 * getImage resolves a relative path under the upload root and returns the image as a base64 data
 * URI. queryDistinct and queryMinMax open the resolved path as a local file geodatabase, open the
 * feature class named after the file, and scan every row. queryDatasetMinMax instead looks up the
 * dataset's data source through GeoDatabaseService and lets the database compute Min and Max. Each
 * geodatabase method opens its workspace inside try and closes it in finally, wrapping any failure
 * in a RuntimeException that names the path or dataset.
 */
package com.garralin.dgt.api.action;

import com.garralin.adf.dms.common.config.UploadPathConfig;
import com.garralin.adf.dms.common.gis.WorkspaceUtil;
import com.garralin.adf.dms.common.util.FileUtil;
import com.garralin.adf.dms.common.web.Response;
import com.garralin.adf.dms.datasource.dto.DatasetNameInfo;
import com.garralin.adf.dms.datasource.dto.datasource.DatabaseDTO;
import com.garralin.adf.dms.datasource.service.GeoDatabaseService;
import com.garralin.adf.dms.datasource.util.DatasetUtil;
import com.garralin.adf.dms.datasource.util.GeoDatabaseUtil;
import com.garralin.adf.gis.geodb.IFeatureClass;
import com.garralin.adf.gis.geodb.IFeatureWorkspace;
import com.garralin.adf.gis.geodb.ITable;
import com.garralin.adf.gis.geodb.cursor.ICursor;
import com.garralin.adf.gis.geodb.cursor.IRow;
import com.garralin.adf.gis.geodb.field.IField;
import com.garralin.adf.gis.geodb.filter.SpatialQueryFilter;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.annotation.Resource;

import org.springframework.util.Assert;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import java.util.Base64;

/**
 * @ClassName GlobeModelController
 * @Description 三维模型相关接口
 **/
@RestController
@RequestMapping("/dgt/globe/model")
@Api(tags = "04-三维模型")
public class GlobeModelController {

    /**
     * Resolves a dataset's data-source key to connection details; only queryDatasetMinMax uses it.
     */
    @Resource
    private GeoDatabaseService geoDatabaseService;

    @ApiOperation("获取图片")
    @GetMapping("/img")
    public Response<String> getImage(@RequestParam String path) {
        // Normalizing first folds inner "." and "x/.." segments, so a path like "a/../../b"
        // becomes "../b" and is caught by the startsWith check. Absolute paths and paths with a
        // root are refused as well, keeping the lookup relative to the upload root.
        Path relativePath = Paths.get(path).normalize();
        if (relativePath.isAbsolute() || relativePath.getRoot() != null || relativePath.startsWith("..")) {
            throw new RuntimeException("未知的图片！");
        }
        // The file is located under the upload root; a missing file falls to the final else and
        // gets the same message as a rejected path.
        File file = UploadPathConfig.getFullPath(path).toFile();
        if(file.exists()){
            // The extension check ignores case: the path is upper-cased with Locale.ROOT, so
            // "logo.Png" matches ".PNG" whatever the server locale.
            String fileName = path.toUpperCase(Locale.ROOT);
            if(fileName.endsWith(".PNG") ||
                fileName.endsWith(".SVG") ||
                fileName.endsWith(".JPG") ||
                fileName.endsWith(".JPEG")){
                FileInputStream inputStream = null;
                try{
                    inputStream = new FileInputStream(file);
                    // Reads the file into a single buffer sized by available(), which is then
                    // base64-encoded in one step.
                    byte[] buff=new byte[inputStream.available()];
                    inputStream.read(buff);
                    Base64.Encoder encoder = Base64.getEncoder();
                    String picture = encoder.encodeToString(buff).trim();
                    //9、去掉\r\n\
                    picture = picture.replaceAll("\n", "").replaceAll("\r", "");
                    //10、返回
                    String format = "image/png";
                    // Only PNG, SVG, JPG and JPEG get past the check above, so every path through
                    // here replaces the image/png default with the matching MIME type.
                    if(fileName.endsWith(".PNG")){
                        format = "image/png";
                    } else if(fileName.endsWith(".SVG")){
                        format = "image/svg+xml";
                    }  else if(fileName.endsWith(".JPG") || fileName.endsWith(".JPEG")){
                        format = "image/jpeg";
                    }

                    // Example: "a.svg" yields "data:image/svg+xml;base64,<encoded bytes>", which a
                    // client can use directly as an image source.
                    picture = "data:" + format + ";base64," + picture;
                    return Response.ok(picture);
                } catch (Exception e){
                    // Any read or encoding error is rethrown with the cause attached; the finally
                    // block still closes the stream.
                    throw new RuntimeException("图片解析失败！", e);
                } finally{
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (Exception e) {
                            // A close failure is only printed, so it never replaces the result or
                            // an exception already in flight.
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                throw new RuntimeException("图片格式支持：png、jpg、jpeg或svg");
            }
        } else {
            throw new RuntimeException("未知的图片！");
        }
    }

    @ApiOperation("获取shp唯一值")
    @GetMapping("shp/distinct")
    public Response<List<Object>> queryDistinct(@RequestParam String path,
                                                @RequestParam String field,
                                                @RequestParam Integer limit){
        // Assert.isTrue throws IllegalArgumentException with this message before any workspace is
        // opened if nothing exists at the resolved path.
        Path fileFullPath = UploadPathConfig.getFullPath(path);
        Assert.isTrue(fileFullPath.toFile().exists(), "路径不存在：" + path);

        List<Object> results = new ArrayList<>();
        IFeatureWorkspace workspace = null;
        ICursor cursor = null;
        try {
            // 1、打开工作空间
            workspace = WorkspaceUtil.openLocalFileGeodatabase(fileFullPath.toString());

            // 2、打开要素
            ITable table = (ITable) workspace.openFeatureClass(FileUtil.getFileNameWithoutExtension(path));

            // 3、字段信息
            int index = table.getFields().findFieldIndex(field);

            // 4、遍历数据表
            cursor = table.searchRow(null);
            // Collects distinct values in first-seen order; contains() compares with equals, so
            // each new row costs a scan of the list collected so far.
            IRow row = cursor.nextRow();
            while (row != null) {
                // 盘点每行数据
                Object value = row.getValue(index);
                if(!results.contains(value)){
                    results.add(value);
                }
                row = cursor.nextRow();

                // A limit of zero or below means no cap. With a positive limit the scan stops once
                // that many distinct values are held: limit 3 over rows A, A, B, C, D returns [A,
                // B, C] without reading D.
                if(limit > 0 && results.size() == limit){
                    break;
                }
            }

            return Response.ok(results);
        } catch (Exception e) {
            throw new RuntimeException(path + " 读取失败！", e);
        } finally {
            // The workspace is closed on success and on failure alike.
            if (workspace != null) {
                workspace.close();
            }
        }
    }

    @ApiOperation("统计shp最值")
    @GetMapping("shp/min/max")
    public Response<List<Double>> queryMinMax(@RequestParam String path,
                                                @RequestParam String field){
        Path fileFullPath = UploadPathConfig.getFullPath(path);
        Assert.isTrue(fileFullPath.toFile().exists(), "路径不存在：" + path);

        List<Double> results = new ArrayList<>();
        IFeatureWorkspace workspace = null;
        ICursor cursor = null;
        try {
            // 1、打开工作空间
            workspace = WorkspaceUtil.openLocalFileGeodatabase(fileFullPath.toString());

            // 2、打开要素
            ITable table = (ITable) workspace.openFeatureClass(FileUtil.getFileNameWithoutExtension(path));

            // 3、字段信息
            IField iField = table.getFields().findField(field);
            // The field object supplies the type for the switch, and the index is used to read
            // each row's value.
            int index = table.getFields().findFieldIndex(field);
            // Only numeric field types, including the object-id type, are aggregated; any other
            // type goes to default and is reported as unsupported.
            switch (iField.getFieldType()) {
                case Short:
                case Long:
                case OID:
                case Int:
                case Double:
                case Float:
                case Decimal: {
                    // 4、遍历数据表
                    double min = Double.MAX_VALUE, max = -Double.MIN_VALUE;
                    // 首个非空值直接作为最大值，无数据时保留默认值
                    boolean found = false;
                    // Every row is scanned here rather than in the database; null values are
                    // skipped and the rest are parsed into doubles through their string form.
                    cursor = table.searchRow(null);
                    for (IRow row = cursor.nextRow(); row != null; row = cursor.nextRow()) {
                        // 盘点每行数据
                        Object value = row.getValue(index);
                        if(value != null){
                            double doubleValue = Double.parseDouble(value.toString());
                            // max starts at -Double.MIN_VALUE, the smallest negative magnitude
                            // rather than the most negative double, so the found flag forces the
                            // first non-null value into max. min needs no flag because any finite
                            // value is below Double.MAX_VALUE. Example: values -5, null, -2 give
                            // min -5 and max -2.
                            if(!found || doubleValue > max){
                                max = doubleValue;
                            }
                            if(doubleValue < min){
                                min = doubleValue;
                            }
                            found = true;
                        }
                    }

                    // With no non-null values the pair stays [Double.MAX_VALUE,
                    // -Double.MIN_VALUE], so callers must recognise that pair as "no data".
                    results.add(min);
                    results.add(max);

                    return Response.ok(results);
                }
                default: {
                    // Thrown inside the try, so the catch rewraps it under the path-level failure
                    // message with this exception as the cause.
                    throw new RuntimeException("字段类型" + iField.getFieldType().name() + "无法统计最大最小值！");
                }
            }
        } catch (Exception e) {
            throw new RuntimeException(path + " 统计最值失败！", e);
        } finally {
            if (workspace != null) {
                workspace.close();
            }
        }
    }

    @ApiOperation("统计数据集最值")
    @GetMapping("min/max")
    public Response<List<Double>> queryDatasetMinMax(@RequestParam String datasetId,
                                              @RequestParam String field){
        // The name is lower-cased before validation and use, so "Height" is queried as "height".
        field = field.toLowerCase(Locale.ROOT);
        // 字段名会拼入查询语句，只允许字母、数字和下划线
        Assert.isTrue(field.matches("[\\p{L}\\p{N}_]+"), "字段名称不合法：" + field);
        // 1、解析数据集信息
        DatasetNameInfo datasetNameInfo = DatasetUtil.getDatasetNameInfo(datasetId);
        // The dataset id is split into a data-source key and a dataset name; the key fetches the
        // connection details used to open the geodatabase below.
        DatabaseDTO dataSource = this.geoDatabaseService.getDatabaseDetail(datasetNameInfo.getDsKey());

        IFeatureWorkspace workspace = null;
        List<Double> results = new ArrayList<>();
        ICursor cursor = null;
        try {
            // 2、打开数据集
            workspace = GeoDatabaseUtil.openGeoDatabase(dataSource);

            // 3、打开要素
            IFeatureClass featureClass = workspace.openFeatureClass(datasetNameInfo.getName());
            ITable table = (ITable) featureClass;
            SpatialQueryFilter queryFilter = new SpatialQueryFilter();
            // Aggregation is pushed into the query: for field "height" the subfields become
            // "Min(height), Max(height)", so each result row carries the minimum at index 0 and
            // the maximum at index 1.
            queryFilter.setSubFields(String.format("Min(%s), Max(%s)", field, field));

            // 4、遍历数据表
            cursor = table.searchRow(queryFilter);
            for (IRow row = cursor.nextRow(); row != null; row = cursor.nextRow()) {
                // 盘点每行数据
                Object minValue = row.getValue(0);
                Object maxValue = row.getValue(1);
                // Rows whose minimum is null add nothing; otherwise both values are parsed through
                // their string form.
                if(minValue != null){
                    results.add(Double.parseDouble(minValue.toString()));
                    results.add(Double.parseDouble(maxValue.toString()));
                }
            }

            // An empty result falls back to the same [Double.MAX_VALUE, -Double.MIN_VALUE] pair
            // that queryMinMax returns when it finds no values, so both endpoints report "no data"
            // the same way.
            if(results.size() == 0){
                results.add(Double.MAX_VALUE);
                results.add(-Double.MIN_VALUE);
            }

            return Response.ok(results);
        } catch (Exception e) {
            throw new RuntimeException(datasetNameInfo.getName() + " 统计最值失败！", e);
        } finally {
            if (workspace != null) {
                workspace.close();
            }
        }
    }
}
