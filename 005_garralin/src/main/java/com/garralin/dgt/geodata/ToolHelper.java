/*
 * Expands batch vector-tool requests into per-item work and opens or creates the geodatabases
 * those items read and write. strip and callbackDir validate a batch input/output DataParam pair
 * for one VectorReadWriteEnum mode, resolve layer names and output paths, and pass each item as a
 * DataStripingResult to a caller-supplied consumer through callbackOne. buildExecuteParam applies
 * the same checks and path resolution to a single item and returns an ExecuteParam instead.
 * getWorkspace turns resolved parameters into source and target workspaces; the handle methods
 * walk the source datasets, and getTargetFeatureClass creates a matching output class. codes
 * flattens a dictionary tree, and copyWhenFlowLast copies an input file to a differing output
 * path.
 */
package com.garralin.dgt.geodata;

import cn.hutool.core.io.FileUtil;
import cn.hutool.core.lang.func.Supplier4;
import cn.hutool.core.util.StrUtil;

import com.garralin.adf.dms.common.gis.WorkspaceUtil;
import com.garralin.adf.dms.common.web.SpringContextUtil;
import com.garralin.adf.dms.config.dto.dict.DmDictValueDTO;
import com.garralin.adf.dms.config.service.DictionaryService;
import com.garralin.adf.dms.datasource.service.GeoDatabaseService;
import com.garralin.adf.gis.basic.geometry.CoordinateType;
import com.garralin.adf.gis.geodb.GeoDatasetType;
import com.garralin.adf.gis.geodb.IFeatureClass;
import com.garralin.adf.gis.geodb.IFeatureDataset;
import com.garralin.adf.gis.geodb.IFeatureWorkspace;
import com.garralin.adf.gis.geodb.IGeoDataset;
import com.garralin.adf.gis.geodb.ITable;
import com.garralin.adf.gis.geodb.field.FieldType;
import com.garralin.adf.gis.geodb.field.Fields;
import com.garralin.adf.gis.geodb.field.GeometryField;
import com.garralin.adf.gis.geodb.field.IField;
import com.garralin.adf.gis.geodb.field.IFields;
import com.garralin.adf.gis.geodb.ogr.OgrWorkspaceFactory;
import com.garralin.dgt.frame.enums.VectorFormatEnum;
import com.garralin.dgt.frame.enums.VectorReadWriteEnum;
import com.garralin.dgt.frame.tools.IToolParam;
import com.garralin.dgt.frame.tools.model.DataParam;
import com.garralin.dgt.frame.tools.model.DataStripingResult;
import com.garralin.dgt.frame.tools.model.ExecuteParam;
import com.garralin.dgt.frame.util.VectorFileUtil;
import com.garralin.dgt.frame.util.VectorPathUtil;
import com.garralin.dgt.geodata.dto.FeatureClassMeta;
import com.garralin.dgt.geodata.dto.ToolFeatureWorkspaceDTO;
import com.garralin.dgt.geodata.util.VectorCheckUtil;
import com.garralin.dgt.geodata.util.VectorDbUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.Assert;

/**
 * Static helpers with no state of their own beyond the logger; the methods change only their
 * arguments, the workspaces and files they are given, and the callbacks' targets.
 */
public class ToolHelper {

    /**
     * Used only by getTargetFeatureClass to report fields it drops for Shapefile targets.
     */
    private static final Logger log = LoggerFactory.getLogger(ToolHelper.class);

    /**
     * Shorthand with no input or output format. Format checks then receive null, D2F falls back to
     * FileGDB, and F2F output paths built under a directory take the format of their input file.
     */
    public static void strip(DataParam batchInputData, DataParam batchOutputData,
                              Consumer<DataStripingResult> oneDataCallback,
                              IToolParam param,
                              VectorReadWriteEnum vectorReadWriteEnum) {
        strip(batchInputData, batchOutputData, oneDataCallback, param, vectorReadWriteEnum, null, null);
    }

    /**
     * Splits one batch request into items and hands each one to oneDataCallback synchronously, in
     * order, before returning. Each mode runs its checks before its first callback, so an invalid
     * batch fails before any item is delivered. An exception thrown from the callback stops the
     * remaining items. batchOutputData may have its name and file path rewritten as a side effect.
     */
    public static void strip(DataParam batchInputData, DataParam batchOutputData,
                              Consumer<DataStripingResult> oneDataCallback,
                              IToolParam param,
                              VectorReadWriteEnum vectorReadWriteEnum,
                              VectorFormatEnum inputFormat,
                              VectorFormatEnum outputFormat) {
        String inputDsKey = batchInputData.getDsKey();
        String inputFilePath = batchInputData.getFilePath();
        String inputName = batchInputData.getName();
        // outputFilePath is a local snapshot. D2F rewrites only batchOutputData's path, while F2F
        // also reassigns this local, and its Shapefile-directory loop builds paths from the
        // reassigned value.
        String outputDsKey = batchOutputData.getDsKey();
        String outputFilePath = batchOutputData.getFilePath();

        // Must run before the output name is read on the next line. It fills a blank output name
        // from inputName and asserts that both names have the same comma count; for example, input
        // "a,b" with output "x" fails.
        ToolHelper.completeOutputName(batchOutputData, inputName);
        String outputName = batchOutputData.getName();

        // The prefix names the input side and the suffix the output side (D data source, F file).
        // In D and F, each item's output is a clone of its input.
        switch (vectorReadWriteEnum) {
            case D:
                //数据库在数据库中生成批量数据
                VectorCheckUtil.checkDsInput(batchInputData);
                // Each comma-separated layer name becomes its own item that shares the batch's
                // data source key and path; for example, "roads,rivers" gives two items.
                StrUtil.split(inputName, ",").stream()
                        .map(datasetName -> new DataParam(inputDsKey, inputFilePath, datasetName))
                        .forEach(inputData -> {
                            ToolHelper
                                    .callbackOne(inputData, inputData.clone(), param, oneDataCallback);
                        });
                break;
            case F:
                //文件在文件系统中生成批量数据
                VectorCheckUtil.checkFileInput(batchInputData, true, inputFormat);
                File inputFile = new File(inputFilePath);
                // An input that itself matches inputFormat is delivered as one item. Otherwise it
                // must be a directory, and each of its vector files of that format becomes an
                // item.
                if (VectorFileUtil.exactlyMatch(inputFile, inputFormat)) {
                    ToolHelper
                            .callbackOne(batchInputData, batchInputData.clone(), param, oneDataCallback);
                    // A Shapefile input that is a directory gets extra items for its depth-1
                    // vector files that are not Shapefile matches, because the directory was
                    // already delivered above as the Shapefile item.
                    if (VectorFileUtil.exactlyMatch(inputFile, VectorFormatEnum.Shapefile)
                            && inputFile.isDirectory()) {
                        List<File> vectorFiles = VectorFileUtil.getVectorFiles(inputFile, 1, inputFormat);
                        for (File vectorFile : vectorFiles) {
                            if (VectorFileUtil.exactlyMatch(vectorFile, VectorFormatEnum.Shapefile)) {
                                continue;
                            }
                            // These extra items carry only a path and the batch layer name, with
                            // no data source key.
                            DataParam dataParam = new DataParam();
                            dataParam.setFilePath(vectorFile.getAbsolutePath());
                            dataParam.setName(inputName);
                            ToolHelper
                                    .callbackOne(dataParam, dataParam.clone(), param, oneDataCallback);
                        }
                    }

                } else {
                    // A non-matching input must be a directory with at least one depth-1 file of
                    // inputFormat. Otherwise Assert throws IllegalStateException or
                    // IllegalArgumentException before any callback.
                    Assert.state(inputFile.isDirectory(), "输入数据格式不正确");

                    List<File> vectorFiles = VectorFileUtil.getVectorFiles(inputFile, 1, inputFormat);
                    Assert.notEmpty(vectorFiles, "未找到输入数据");
                    vectorFiles.stream()
                            .map(vectorFile -> new DataParam(batchInputData.getDsKey(),
                                    vectorFile.getAbsolutePath(), inputName))
                            .forEach(inputData -> ToolHelper
                                    .callbackOne(inputData, inputData.clone(), param, oneDataCallback));
                }
                break;
            case D2F:
                VectorCheckUtil.checkDsInput(batchInputData);
                VectorCheckUtil.checkFileOutput(batchOutputData);

                // With no format given, a data-source export is written as a FileGDB.
                if (outputFormat == null) {
                    outputFormat = VectorFormatEnum.FileGDB;
                }
                // The whole data source is one item, so a directory output becomes a single target
                // path inside it, named from VectorDbUtil.dsName of the input key and the format.
                // A non-directory path must already match outputFormat.
                if (new File(outputFilePath).isDirectory()) {
                    batchOutputData.setFilePath(
                            VectorPathUtil.getOutputFilePath(VectorDbUtil.dsName(inputDsKey), outputFilePath,
                                    outputFormat));
                } else {
                    Assert.state(VectorFileUtil.exactlyMatch(new File(outputFilePath), outputFormat),
                            "输出数据格式不正确");
                }

                // D2F always yields exactly one item.
                ToolHelper.callbackOne(batchInputData, batchOutputData, param, oneDataCallback);
                break;
            case F2D:
                //在数据库库中生成批量数据
                VectorCheckUtil.checkFileInput(batchInputData, true, inputFormat);
                VectorCheckUtil.checkDsOutput(batchOutputData);

                File inputDataFile = new File(inputFilePath);
                if (VectorFileUtil.exactlyMatch(inputDataFile, inputFormat)) {
                    VectorCheckUtil.checkDsOutput(batchOutputData);

                    // The matched input goes to the batch output unchanged. Each extra item below
                    // targets the output data source under outputName, with a null file path.
                    ToolHelper.callbackOne(batchInputData, batchOutputData, param, oneDataCallback);
                    if (VectorFileUtil.exactlyMatch(inputDataFile, VectorFormatEnum.Shapefile)
                            && inputDataFile.isDirectory()) {
                        List<File> vectorFiles = VectorFileUtil
                                .getVectorFiles(inputDataFile, 1, inputFormat);
                        vectorFiles.stream()
                                .filter(file -> VectorFileUtil.vectorFormat(file) != VectorFormatEnum.Shapefile)
                                .forEach(vectorFile -> {
                                    DataParam inputData = new DataParam(inputDsKey,
                                            vectorFile.getAbsolutePath(), inputName);
                                    DataParam outputData = new DataParam(outputDsKey, null, outputName);
                                    ToolHelper.callbackOne(inputData, outputData, param, oneDataCallback);
                                });
                    }
                } else {
                    // Every vector file of a non-matching directory targets the same data source
                    // and the same output layer name, so the tool receives several items sharing
                    // one output name.
                    Assert.state(inputDataFile.isDirectory(), "输入数据格式有误");
                    List<File> vectorFiles = VectorFileUtil.getVectorFiles(inputDataFile, 1, inputFormat);
                    Assert.notEmpty(vectorFiles, "未找到输入数据");
                    for (File vectorFile : vectorFiles) {
                        DataParam inputData = new DataParam(inputDsKey, vectorFile.getAbsolutePath(), inputName);
                        DataParam outputData = new DataParam(outputDsKey, null, outputName);
                        ToolHelper.callbackOne(inputData, outputData, param, oneDataCallback);
                    }
                }
                break;
            case F2F:
                //在文件系统中生成批量数据
                VectorCheckUtil.checkFileInput(batchInputData, true, inputFormat);
                VectorCheckUtil.checkFileOutput(batchOutputData);
                File inFile = new File(inputFilePath);
                File outFile = new File(outputFilePath);

                // A single matching input gets one output path. If the output is a directory and
                // the format is not Shapefile, the path becomes a file inside it, named by the
                // input's main name, in outputFormat or, when none is given, in the input's own
                // format.
                if (VectorFileUtil.exactlyMatch(inFile, inputFormat)) {
                    if (outFile.isDirectory()) {
                        // For Shapefile output into a directory, the output stays the directory.
                        if (VectorFormatEnum.Shapefile != outputFormat) {
                            if (outputFormat == null) {
                                outputFormat = VectorFileUtil.vectorFormat(inFile);
                            }
                            outputFilePath = VectorPathUtil.getOutputFilePath(VectorFileUtil.mainName(inFile),
                                    outputFilePath, outputFormat);
                            batchOutputData.setFilePath(outputFilePath);
                        }
                    } else {
                        // An output that is not a directory must already be a path of
                        // outputFormat.
                        Assert.state(VectorPathUtil.exactlyMatch(outputFilePath, outputFormat), "输出数据格式有误");
                    }
                    ToolHelper.callbackOne(batchInputData, batchOutputData, param, oneDataCallback);

                    // Non-Shapefile files beside a Shapefile directory each get an output path
                    // from their own main name and their own detected format. Such a file is
                    // therefore written in its own format whatever outputFormat says.
                    if (VectorFileUtil.exactlyMatch(inFile, VectorFormatEnum.Shapefile) &&
                            inFile.isDirectory()) {
                        List<File> vectorFiles = VectorFileUtil.getVectorFiles(inFile, 1, inputFormat);
                        for (File vectorFile : vectorFiles) {
                            if (VectorFileUtil.vectorFormat(vectorFile) == VectorFormatEnum.Shapefile) {
                                continue;
                            }
                            DataParam inputData = new DataParam(inputDsKey, vectorFile.getAbsolutePath(), inputName);
                            String outputPath = VectorPathUtil
                                    .getOutputFilePath(VectorFileUtil.mainName(vectorFile), outputFilePath,
                                            VectorFileUtil.vectorFormat(vectorFile));
                            DataParam outputData = new DataParam(outputDsKey, outputPath, outputName);
                            ToolHelper.callbackOne(inputData, outputData, param, oneDataCallback);
                        }
                    }

                } else {
                    // For a directory of inputs, an existing output must be a plain directory that
                    // does not itself match a vector format; a missing output is created so each
                    // file can be written into it.
                    Assert.state(FileUtil.isDirectory(inFile), "输入数据格式有误");
                    if (FileUtil.exist(outFile)) {
                        Assert.state(FileUtil.isDirectory(outFile) && !VectorFileUtil.exactlyMatchDir(outFile),
                                "输出数据格式不正确");
                    } else {
                        FileUtil.mkdir(outFile);
                    }
                    List<File> vectorFiles = VectorFileUtil.getVectorFiles(inFile, 1, inputFormat);
                    Assert.notEmpty(vectorFiles, "未找到输入数据");
                    // Each input maps to a file under the output directory that keeps its own main
                    // name. The file is in outputFormat when one is given, else in the input
                    // file's own format.
                    for (File vectorFile : vectorFiles) {
                        DataParam inputData = new DataParam(inputDsKey, vectorFile.getAbsolutePath(), inputName);
                        VectorFormatEnum format;
                        if (outputFormat != null) {
                            format = outputFormat;
                        } else {
                            format = VectorFileUtil.vectorFormat(vectorFile);
                        }
                        String outputFile = VectorPathUtil
                                .getOutputFilePath(VectorFileUtil.mainName(vectorFile), outputFilePath, format);
                        DataParam outputData = new DataParam(outputDsKey, outputFile, outputName);
                        ToolHelper.callbackOne(inputData, outputData, param, oneDataCallback);
                    }
                }
                break;
            case D2D:
                VectorCheckUtil.checkDsInput(batchInputData);
                VectorCheckUtil.checkDsOutput(batchOutputData);

                // D2D passes the batch through as exactly one item.
                ToolHelper.callbackOne(batchInputData, batchOutputData, param, oneDataCallback);
                break;
            // Any mode not handled above ends the batch with a RuntimeException.
            default:
                throw new RuntimeException("未知错误");
        }
    }

    /**
     * Fills a blank output layer name from the input name. When both are set, the comma-separated
     * counts must match, because handleAndSaveFeatureClass pairs names by position; for example,
     * "a,b" with "x,y" passes and "a,b" with "x" fails. outputData is modified in place.
     */
    private static void completeOutputName(DataParam outputData, String inputName) {
        //输出图层名为空时沿用输入图层名
        String outputName = outputData.getName();
        if (StrUtil.isNotEmpty(inputName) && StrUtil.isNotEmpty(outputName)) {
            Assert.state(StrUtil.split(inputName, ",").size() == StrUtil.split(outputName, ",").size(),
                    "输入输出图层名不匹配");
        }
        if (StrUtil.isEmpty(outputName)) {
            outputData.setName(inputName);
        }
    }

    /**
     * Builds the result for one item from fresh DataParam instances holding the given key, path
     * and name. Later changes the caller makes to batchOutputData, such as rewritten paths,
     * therefore do not alter results already delivered. The result is passed to the callback at
     * once.
     */
    public static void callbackOne(DataParam inputData,
                                    DataParam outputData,
                                    IToolParam param,
                                    Consumer<DataStripingResult> oneDataCallback) {
        DataStripingResult dataStripingResult = new DataStripingResult();
        // The result name is the main name of the input file path; a data-source item has none
        // and is named after its dataset.
        dataStripingResult.setName(StrUtil.isEmpty(inputData.getFilePath()) ? inputData.getName()
                : VectorFileUtil.mainName(new File(inputData.getFilePath())));
        dataStripingResult.setInputData(new DataParam(
                inputData.getDsKey(),
                inputData.getFilePath(),
                inputData.getName()
        ));
        dataStripingResult.setOutputData(
                new DataParam(
                        outputData.getDsKey(),
                        outputData.getFilePath(),
                        outputData.getName()
                )
        );
        dataStripingResult.setToolExecuteParam(param);
        oneDataCallback.accept(dataStripingResult);
    }

    /**
     * Delivers one item per depth-1 file of the input directory whose format is in
     * vectorFormatEnums, each sharing batchOutputData and the batch layer name. Unlike strip, it
     * does no mode checks or output path rewriting. The path must be an existing directory with at
     * least one match, else IllegalStateException.
     */
    public static void callbackDir(DataParam batchInputData,
                                    DataParam batchOutputData,
                                    Consumer<DataStripingResult> oneDataCallback,
                                    IToolParam toolParam,
                                    List<VectorFormatEnum> vectorFormatEnums) {
        File sourceFile = new File(batchInputData.getFilePath());
        Assert.state(sourceFile.exists() && sourceFile.isDirectory(), "元数据路径有误");
        List<File> files = VectorFileUtil
                .getVectorFilesByEnums(sourceFile, 1, vectorFormatEnums);
        Assert.state(files.size() > 0, "无匹配数据");
        files.stream()
                .map(file -> new DataParam(batchInputData.getDsKey(), file.getAbsolutePath(),
                        batchInputData.getName()))
                .forEach(dataParam -> callbackOne(dataParam, batchOutputData, toolParam, oneDataCallback));
    }

    /**
     * Single-item form with no formats: D2F output then defaults to FileGDB, and F2F output to the
     * format detected from the input path.
     */
    public static ExecuteParam buildExecuteParam(DataParam inputData,
                                                 DataParam outputData,
                                                 IToolParam param,
                                                 VectorReadWriteEnum vectorReadWriteEnum) {
        return buildExecuteParam(inputData, outputData, param, vectorReadWriteEnum, null, null);
    }

    /**
     * Validates one input/output pair for the mode, completes the output name, and for D2F and F2F
     * turns a directory output path into a file path inside it. outputData itself is modified in
     * place before being set on the returned ExecuteParam.
     */
    public static ExecuteParam buildExecuteParam(DataParam inputData,
                                                 DataParam outputData,
                                                 IToolParam param,
                                                 VectorReadWriteEnum vectorReadWriteEnum,
                                                 VectorFormatEnum inputFormat,
                                                 VectorFormatEnum outputFormat
    ) {
        String inputFilePath = inputData.getFilePath();
        String inputName = inputData.getName();
        String inputDsKey = inputData.getDsKey();

        String outputFilePath = outputData.getFilePath();

        ToolHelper.completeOutputName(outputData, inputName);

        ExecuteParam executeParam = new ExecuteParam();
        executeParam.setInputData(inputData);
        executeParam.setOutputData(outputData);
        executeParam.setToolExecuteParam(param);

        switch (vectorReadWriteEnum) {
            case D:
                VectorCheckUtil.checkDsInput(inputData);
                // In D and F, the output side is optional and is checked only when a data source
                // key or a file path is supplied.
                if (StrUtil.isNotEmpty(outputData.getDsKey())) {
                    VectorCheckUtil.checkDsOutput(outputData);
                }
                break;
            case F:
                VectorCheckUtil.checkFileInput(inputData, false, inputFormat);
                if (StrUtil.isNotEmpty(outputData.getFilePath())) {
                    VectorCheckUtil.checkFileOutput(outputData);
                }
                break;
            case D2F:
                VectorCheckUtil.checkDsInput(inputData);
                VectorCheckUtil.checkFileOutput(outputData);

                if (outputFormat == null) {
                    outputFormat = VectorFormatEnum.FileGDB;
                }
                // Same naming rule as strip's D2F, but a non-directory output path is accepted
                // here without a format match check.
                if (FileUtil.isDirectory(new File(outputFilePath))) {
                    outputData.setFilePath(
                            VectorPathUtil.getOutputFilePath(VectorDbUtil.dsName(inputDsKey), outputFilePath,
                                    outputFormat));
                }
                executeParam.setOutputData(outputData);
                break;
            case F2D:
                VectorCheckUtil.checkFileInput(inputData, false, inputFormat);
                VectorCheckUtil.checkDsOutput(outputData);
                executeParam.setOutputData(outputData);

                break;
            case F2F:
                VectorCheckUtil.checkFileInput(inputData, false, inputFormat);
                VectorCheckUtil.checkFileOutput(outputData);

                // A directory output gets a file named by the input's main name, in the input
                // path's detected format unless outputFormat is given.
                if (outputFormat == null) {
                    outputFormat = VectorPathUtil.vectorFormat(inputFilePath);
                }
                if (FileUtil.isDirectory(new File(outputFilePath))) {
                    outputData.setFilePath(
                            VectorPathUtil.getOutputFilePath(VectorFileUtil.mainName(new File(inputFilePath)), outputFilePath,
                                    outputFormat));
                }
                executeParam.setOutputData(outputData);
                break;
            case D2D:
                VectorCheckUtil.checkDsInput(inputData);
                VectorCheckUtil.checkDsOutput(outputData);

                executeParam.setOutputData(outputData);
                break;
            default:
                throw new RuntimeException("未知错误");
        }
        return executeParam;
    }

    /**
     * Opens the workspaces a mode needs: data sources through GeoDatabaseService, looked up in the
     * Spring context by dsKey, and files through getFileWorkspace, which may create the output on
     * disk. D and F set only the source, and an unhandled mode leaves both null, so callers must
     * allow a null target.
     */
    public static ToolFeatureWorkspaceDTO getWorkspace(DataParam inputData,
                                                        DataParam outputData,
                                                        VectorReadWriteEnum vectorReadWriteEnum) {

        IFeatureWorkspace sourceWorkspace = null;
        IFeatureWorkspace targetWorkspace = null;
        GeoDatabaseService geoDatabaseService = SpringContextUtil.getBean(GeoDatabaseService.class);
        switch (vectorReadWriteEnum) {
            case D:
                sourceWorkspace = geoDatabaseService.openGeoWorkspace(inputData.getDsKey());
                break;
            case F:
                sourceWorkspace = getFileWorkspace(inputData.getFilePath());
                break;
            case D2F:
                sourceWorkspace = geoDatabaseService.openGeoWorkspace(inputData.getDsKey());
                targetWorkspace = getFileWorkspace(outputData.getFilePath());
                break;
            case F2D:
                sourceWorkspace = getFileWorkspace(inputData.getFilePath());
                targetWorkspace = geoDatabaseService.openGeoWorkspace(outputData.getDsKey());
                break;
            case F2F:
                sourceWorkspace = getFileWorkspace(inputData.getFilePath());
                targetWorkspace = getFileWorkspace(outputData.getFilePath());
                break;
            case D2D:
                sourceWorkspace = geoDatabaseService.openGeoWorkspace(inputData.getDsKey());
                targetWorkspace = geoDatabaseService.openGeoWorkspace(outputData.getDsKey());
                break;
            default:
                break;
        }

        ToolFeatureWorkspaceDTO workspaceDTO = new ToolFeatureWorkspaceDTO();
        workspaceDTO.setSourceWorkspace(sourceWorkspace);
        workspaceDTO.setTargetWorkspace(targetWorkspace);
        return workspaceDTO;
    }

    /**
     * Opens the file geodatabase when anything exists at filePath, else creates a new one there.
     * The same call therefore serves both for reading inputs and for preparing outputs.
     */
    public static IFeatureWorkspace getFileWorkspace(String filePath) {
        IFeatureWorkspace workspace;
        if (FileUtil.exist(new File(filePath))) {
            workspace = WorkspaceUtil.openLocalFileGeodatabase(filePath);
        } else {
            workspace = WorkspaceUtil.createLocalFileGeodatabase(filePath);
        }
        return workspace;
    }

    /**
     * Feeds tables to tableHandler in workspace order. With a blank inputName, it passes every
     * top-level FeatureClass or Table dataset and every member of each FeatureDataset, skipping
     * other types. Otherwise it opens each comma-separated name with openTable, in the given
     * order.
     */
    public static void handleTable(String inputName, IToolParam param, IFeatureWorkspace sourceWorkspace, BiConsumer<IToolParam, ITable> tableHandler) {
        if (StrUtil.isEmpty(inputName)) {
            List<IGeoDataset> datasets = sourceWorkspace.getDatasets();
            for (IGeoDataset dataset : datasets) {
                GeoDatasetType geoDatasetType = dataset.getType();
                switch (geoDatasetType) {
                    case FeatureClass:
                    case Table:
                        ITable table = (ITable) dataset;
                        tableHandler.accept(param, table);
                        break;
                    case FeatureDataset:
                        IFeatureDataset featureDataset = (IFeatureDataset) dataset;
                        List<IGeoDataset> subsets = featureDataset.getSubsets();
                        for (IGeoDataset subset : subsets) {
                            // Members of a feature dataset are cast without a type check, so any
                            // member that is not an ITable raises ClassCastException.
                            table = (ITable) subset;
                            tableHandler.accept(param, table);
                        }
                        break;
                    default:
                        break;
                }
            }
        } else {
            List<String> inputNames = StrUtil.split(inputName, ",");
            for (String datasetName : inputNames) {
                ITable table = sourceWorkspace.openTable(datasetName);
                tableHandler.accept(param, table);
            }
        }
    }

    /**
     * Same traversal as handleTable but for feature classes only: top-level Table datasets are
     * skipped, and explicitly named layers are opened with openFeatureClass.
     */
    public static void handleFeatureClass(String inputName, IToolParam param, IFeatureWorkspace sourceWorkspace, BiConsumer<IToolParam, IFeatureClass> featureClassHandler) {
        if (StrUtil.isEmpty(inputName)) {
            List<IGeoDataset> datasets = sourceWorkspace.getDatasets();
            for (IGeoDataset dataset : datasets) {
                GeoDatasetType geoDatasetType = dataset.getType();
                switch (geoDatasetType) {
                    case FeatureClass:
                        IFeatureClass featureClass = (IFeatureClass) dataset;
                        featureClassHandler.accept(param, featureClass);
                        break;
                    case FeatureDataset:
                        IFeatureDataset featureDataset = (IFeatureDataset) dataset;
                        List<IGeoDataset> subsets = featureDataset.getSubsets();
                        for (IGeoDataset subset : subsets) {
                            featureClass = (IFeatureClass) subset;
                            featureClassHandler.accept(param, featureClass);
                        }
                        break;
                    default:
                        break;
                }
            }
        } else {
            List<String> inputNames = StrUtil.split(inputName, ",");
            for (String datasetName : inputNames) {
                IFeatureClass featureClass = sourceWorkspace.openFeatureClass(datasetName);
                featureClassHandler.accept(param, featureClass);
            }
        }
    }

    /**
     * Sends feature classes from sourceWorkspace through featureClassTransfer. It receives the
     * source class, a FeatureClassMeta naming the target workspace and feature dataset, the tool
     * param and an output name, and returns success. A false result throws IllegalStateException
     * naming the class and stops the remaining classes.
     */
    public static void handleAndSaveFeatureClass(String inputName,
                                                  String outputName,
                                                  IToolParam param,
                                                  IFeatureWorkspace sourceWorkspace,
                                                  IFeatureWorkspace targetWorkspace,
                                                  Supplier4<Boolean, IFeatureClass, FeatureClassMeta, IToolParam, String> featureClassTransfer) {
        if (StrUtil.isEmpty(inputName)) {
            List<IGeoDataset> datasets = sourceWorkspace.getDatasets();
            for (IGeoDataset dataset : datasets) {
                GeoDatasetType geoDatasetType = dataset.getType();
                switch (geoDatasetType) {
                    case FeatureClass:
                        IFeatureClass featureClass = (IFeatureClass) dataset;
                        // Top-level classes go to the target root with a null output name, which
                        // getTargetFeatureClass treats as the source name. Members of a feature
                        // dataset go under a dataset of the same name in the target.
                        FeatureClassMeta featureClassMeta = new FeatureClassMeta(targetWorkspace, null);
                        boolean success = featureClassTransfer.get(featureClass, featureClassMeta, param, null);
                        Assert.state(success, "处理要素类失败 : " + featureClass.getName());
                        break;
                    case FeatureDataset:
                        IFeatureDataset featureDataset = (IFeatureDataset) dataset;
                        List<IGeoDataset> subsets = featureDataset.getSubsets();
                        for (IGeoDataset subset : subsets) {
                            featureClass = (IFeatureClass) subset;
                            featureClassMeta = new FeatureClassMeta(targetWorkspace, featureDataset.getName());
                            success = featureClassTransfer.get(featureClass, featureClassMeta, param, null);
                            Assert.state(success, "处理要素类失败 : " + featureClass.getName());
                        }
                        break;
                    default:
                        break;
                }
            }
        } else {
            List<String> inputNames = StrUtil.split(inputName, ",");
            List<String> outputNames;
            // Output names pair with input names by position, and a blank outputName reuses the
            // input names; for example, inputs "a,b" with outputs "x,y" send a to x and b to y.
            // Fewer outputs than inputs raises IndexOutOfBoundsException at outputNames.get(i).
            if (StrUtil.isEmpty(outputName)) {
                outputNames = new ArrayList<>(inputNames);
            } else {
                outputNames = StrUtil.split(outputName, ",");
            }
            for (int i = 0; i < inputNames.size(); i++) {
                String datasetName = inputNames.get(i);
                IFeatureClass featureClass = sourceWorkspace.openFeatureClass(datasetName);
                // The source class's parent dataset name is carried into the meta, so the target
                // mirrors the source grouping.
                String parentDatasetName = featureClass.getParentDatasetName();
                FeatureClassMeta featureClassMeta = new FeatureClassMeta(targetWorkspace, parentDatasetName);
                boolean success = featureClassTransfer.get(featureClass, featureClassMeta, param, outputNames.get(i));
                Assert.state(success, "处理要素类失败 : " + featureClass.getName());
            }
        }
    }

    /**
     * @param sourceFeatureClass 输入数据
     * @param featureClassMeta   目标数据位置及字段类型相关配置信息 具体参考 class
     * @param outputName         输出图层名，为空时使用输入要素类名
     * @return 传进来的是workspace，返回目标中的featureClass对象
     */
    public static IFeatureClass getTargetFeatureClass(IFeatureClass sourceFeatureClass,
                                                       FeatureClassMeta featureClassMeta,
                                                       String outputName) {
        // A meta without SRS takes the source class's SRS. The meta is changed, so the same SRS is
        // used for the geometry field and for any feature dataset created below.
        if (featureClassMeta.getSrs() == null) {
            featureClassMeta.setSrs(sourceFeatureClass.getSpatialReferenceSystem());
        }

        IFeatureWorkspace workspace = featureClassMeta.getWorkspace();
        // Shapefile targets are recognised by an OGR workspace factory whose driver name is "ESRI
        // Shapefile"; only these targets drop Blob fields below.
        boolean isShpfile = workspace.getWorkspaceFactory() instanceof OgrWorkspaceFactory
                && "ESRI Shapefile"
                .equals(((OgrWorkspaceFactory) workspace.getWorkspaceFactory()).getDriverName());

        int suffix = 0;
        if (StrUtil.isEmpty(outputName)) {
            outputName = sourceFeatureClass.getName();
        }
        String name = outputName;

        IFields newFields = new Fields();
        for (int i = 0, bound = sourceFeatureClass.getFields().getFieldCount(); i < bound; i++) {
            IField field = sourceFeatureClass.getFields().getField(i).clone();
            // The shape field takes the source shape field name, the meta's SRS, and the meta's
            // coordinate type, defaulting to XY when none is set.
            if (field.getFieldType() == FieldType.Shape) {
                field.setName(sourceFeatureClass.getShapeFieldName());
                ((GeometryField) field).setSpatialReferenceSystem(featureClassMeta.getSrs());
                if (featureClassMeta.getCoordinateType() != null) {
                    ((GeometryField) field).setCoordinateType(featureClassMeta.getCoordinateType());
                } else {
                    ((GeometryField) field).setCoordinateType(CoordinateType.XY);
                }
                newFields.addField(field);
            } else if (isShpfile && field.getFieldType() == FieldType.Blob) {
                log.error("shpfile不支持字段类型：" + field.getFieldType());
            } else {
                newFields.addField(field);
            }
        }

        // A taken name gets the first free numeric suffix on the base name; for example, with
        // "roads" and "roads_1" present the class becomes "roads_2". Suffixes never stack, so
        // "roads_1_1" cannot occur.
        while (workspace.datasetExist(name)) {
            suffix++;
            name = outputName + "_" + suffix;
        }

        // With a feature dataset name, the class is created inside that dataset in the target;
        // without one, it goes to the workspace root. Either way, the source feature type, shape
        // field name and alias name carry over.
        String featureDatasetName = featureClassMeta.getFeatureDatasetName();
        if (StrUtil.isNotEmpty(featureDatasetName)) {
            IFeatureDataset featureDataset = workspace.openFeatureDataset(featureDatasetName);
            // A missing feature dataset is created with the meta's SRS, matching the geometry
            // field of the new class.
            if (featureDataset == null) {
                featureDataset =
                        workspace.createFeatureDataset(featureDatasetName,
                                featureClassMeta.getSrs());
            }
            IFeatureClass featureClass = featureDataset.createFeatureClass(name, newFields,
                    sourceFeatureClass.getFeatureType(), sourceFeatureClass.getShapeFieldName(),
                    null);
            featureClass.alterAliasName(sourceFeatureClass.getAliasName());
            return featureClass;
        } else {
            IFeatureClass featureClass = featureClassMeta.getWorkspace()
                    .createFeatureClass(name, newFields, sourceFeatureClass.getFeatureType(),
                            sourceFeatureClass.getShapeFieldName(), null);
            featureClass.alterAliasName(sourceFeatureClass.getAliasName());
            return featureClass;
        }
    }

    /**
     * Returns every code beneath the dictionary's root in pre-order, without the root's own code.
     * A key with no tree raises RuntimeException. For example, children A (with A1, A2) and B give
     * [A, A1, A2, B].
     */
    public static List<String> codes(String dictionaryKey){
        DictionaryService dictionaryService = SpringContextUtil.getBean(DictionaryService.class);
        DmDictValueDTO dictionaryTree = dictionaryService.getDictionaryTree(dictionaryKey);
        if (dictionaryTree == null) {
            throw new RuntimeException(String.format("字典值域[%s]不存在", dictionaryKey));
        }
        return codes(dictionaryTree.getChildren());
    }

    private static List<String> codes(List<DmDictValueDTO> dmDictValueDTOS) {
        // A null or empty child list ends the recursion with an immutable empty list, so a root
        // with no children yields a list callers cannot add to. Each node's code is added before
        // its descendants' codes.
        if (dmDictValueDTOS == null || dmDictValueDTOS.isEmpty()) {
            return Collections.emptyList();
        }
        List<String> list = new ArrayList<>();
        for (DmDictValueDTO dmDictValueDTO : dmDictValueDTOS) {
            list.add(dmDictValueDTO.getCode());
            list.addAll(codes(dmDictValueDTO.getChildren()));
        }
        return list;
    }

    /**
     * 输出路径与输入路径不同时，将输入文件复制到输出路径
     */
    public static void copyWhenFlowLast(DataParam inputData, DataParam outputData){
        String inputFilePath = inputData.getFilePath();
        String outputFilePath = outputData.getFilePath();
        // Nothing is copied when the output path is null or the same string as the input path, so
        // a tool that wrote in place is left alone. The false argument is hutool's overwrite flag,
        // so an existing output is not replaced.
        if (outputFilePath != null && !StrUtil.equals(inputFilePath, outputFilePath)) {
            cn.hutool.core.io.FileUtil.copy(new File(inputFilePath), new File(outputFilePath), false);
        }
    }

}
