/*
 * Base for check tools, whose service fields are looked up from the Spring context when an
 * instance is built. The data-unit execute finds the vector files of a DmFileData and runs the
 * three-argument execute once per file, merging failures into one result. The strip methods split
 * batch input into per-item DataStripingResult callbacks: comma-separated database names, or files
 * found by scanning a folder. The workspace and iteration helpers then reach individual feature
 * classes or tables. Checks report through invokeCheckResult, which hands each result to the
 * callback set by setCheckResultCallback, so that setter must be called before any check runs.
 */
package com.garralin.dgt.check.tools;

import com.garralin.adf.dms.common.config.UploadPathConfig;
import com.garralin.adf.dms.common.gis.WorkspaceUtil;
import com.garralin.adf.dms.common.util.FileUtil;
import com.garralin.adf.dms.common.util.StringUtil;
import com.garralin.adf.dms.common.web.SpringContextUtil;
import com.garralin.adf.dms.config.dto.dict.DmDictValueDTO;
import com.garralin.adf.dms.config.entity.DmFileData;
import com.garralin.adf.dms.config.filemodel.FileDataUnit;
import com.garralin.adf.dms.config.service.DictionaryService;
import com.garralin.adf.dms.config.service.FileModelService;
import com.garralin.adf.dms.datasource.service.FileStorageService;
import com.garralin.adf.dms.datasource.service.GeoDatabaseService;
import com.garralin.adf.gis.geodb.GeoDatasetType;
import com.garralin.adf.gis.geodb.IFeatureClass;
import com.garralin.adf.gis.geodb.IFeatureDataset;
import com.garralin.adf.gis.geodb.IFeatureWorkspace;
import com.garralin.adf.gis.geodb.IGeoDataset;
import com.garralin.adf.gis.geodb.ITable;
import com.garralin.dgt.check.dto.CheckResultDTO;
import com.garralin.dgt.frame.enums.RasterFormatEnum;
import com.garralin.dgt.frame.enums.VectorFormatEnum;
import com.garralin.dgt.frame.tools.IToolParam;
import com.garralin.dgt.frame.tools.ToolBase;
import com.garralin.dgt.frame.tools.model.DataParam;
import com.garralin.dgt.frame.tools.model.DataStripingResult;
import com.garralin.dgt.frame.tools.model.ExecuteParam;
import com.garralin.dgt.frame.tools.model.ExecuteResult;
import com.garralin.dgt.frame.util.RasterDataScan;
import com.garralin.dgt.frame.util.VectorDataScan;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

/**
 * 检查工具基类（继承tools工具）
 *
 */
public abstract class CheckToolBase extends ToolBase implements ICheckTool {

    /**
     * Property names matched against each file unit's properties; vector lookups accept either
     * VectorFile or VectorFolder, raster lookups only RasterFile.
     */
    public static final String RASTERFILE = "RasterFile";
    public static final String VECTOREFILE = "VectorFile";
    public static final String VECTOREFOLDER = "VectorFolder";
    public static final String TABLEFILE = "TableFile";

    /**
     * 数据汇交服务
     */
    protected GeoDatabaseService geoDatabaseService
            = SpringContextUtil.getBean(GeoDatabaseService.class);
    /**
     * 文件系统存取服务
     */
    protected FileStorageService fileStorageService
            = SpringContextUtil.getBean(FileStorageService.class);
    /**
     * Like the services above, resolved from the Spring context during instance construction, not
     * on first use.
     */
    protected FileModelService fileModelService
            = SpringContextUtil.getBean(FileModelService.class);

    protected DictionaryService dictionaryService
            = SpringContextUtil.getBean(DictionaryService.class);

    /**
     * 构造工具执行参数
     *
     * @param inputData   输入数据
     * @param outputData  输出数据
     * @param toolParam   工具参数
     * @return
     */
    public ExecuteParam buildExecuteParam(DataParam inputData, DataParam outputData, IToolParam toolParam) {
        ExecuteParam executeParam = new ExecuteParam();
        executeParam.setInputData(inputData);
        executeParam.setOutputData(outputData);
        executeParam.setToolExecuteParam(toolParam);
        return executeParam;
    }

    /**
     * 质检方案中构造执行参数：默认取数据单元中的矢量数据
     */
    public ExecuteParam buildExecuteParam(DmFileData fileData, IToolParam toolParam) {
        // Subclasses may override this; the data-unit execute uses its result only for the output
        // param and tool param, since it replaces the input path for every file.
        return buildVectorExecuteParam(fileData, toolParam);
    }

    /**
     * 以数据单元中的矢量数据（完整路径，先取第一个）为输入、空数据为输出构造执行参数
     */
    protected ExecuteParam buildVectorExecuteParam(DmFileData fileData, IToolParam toolParam) {
        // An empty list means no unit had a vector property and a non-empty path, so the data-unit
        // execute fails here before any check runs.
        List<FileDataUnit> fileUnits = findVectorFileUnits(fileData);
        if (fileUnits.isEmpty()) {
            throw new RuntimeException("矢量数据文件不存在");
        }
        DataParam inputData = new DataParam();
        // Only the first unit is used to build the param; the data-unit execute later overwrites
        // this path with each unit's path in turn.
        inputData.setFilePath(getFileFullPath(fileUnits.get(0).getFileSourceLocation()));
        return buildExecuteParam(inputData, new DataParam(), toolParam);
    }

    /**
     * 质检方案中执行：按数据单元构造的执行参数，对每个矢量数据运行检查
     */
    @Override
    public ExecuteResult execute(DataParam batchInputData, DataParam batchOutputData, IToolParam otherInputParam, DmFileData fileData) {
        ExecuteParam executeParam = buildExecuteParam(fileData, otherInputParam);
        ExecuteResult mergedResult = new ExecuteResult();
        // Every run is handed the result of clone() on this output param, while the merged result
        // reports the original object.
        mergedResult.setOutDataParam(executeParam.getOutputData());
        for (FileDataUnit fileUnit : findVectorFileUnits(fileData)) {
            // The same input DataParam is reused and mutated, so between runs only its file path
            // changes.
            executeParam.getInputData().setFilePath(getFileFullPath(fileUnit.getFileSourceLocation()));
            ExecuteResult currentResult = execute(executeParam.getInputData(), executeParam.getOutputData().clone(), executeParam.getToolExecuteParam());
            // A null success counts as a failure. Success is only ever set to false here, and only
            // the last failing run's message survives: with three files where the second and third
            // fail, the third's message is returned.
            if (!Boolean.TRUE.equals(currentResult.getSuccess())) {
                mergedResult.setSuccess(false);
                mergedResult.setErrorMessage(currentResult.getErrorMessage());
            }
        }
        return mergedResult;
    }

    /**
     * 根据属性名称获取矢量数据文件（文件gdb和矢量文件）
     */
    protected List<FileDataUnit> findVectorFileUnits(DmFileData fileData) {
        return this.findFileUnitsByProperties(fileData, Arrays.asList(VECTOREFILE, VECTOREFOLDER));
    }
    protected List<FileDataUnit> findRasterFileUnits(DmFileData fileData) {
        return this.findFileUnitsByProperties(fileData, Collections.singletonList(RASTERFILE));
    }

    /**
     * 根据文件属性名称筛选文件列表
     *
     * @param fileData        数据文件对象
     * @param fileProperties 文件属性名称
     * @return 文件列表（文件的属性名称包含设置的属性中的任意一个）
     */
    protected List<FileDataUnit> findFileUnitsByProperties(DmFileData fileData, List<String> fileProperties) {
        // Null data, null files or no files give an immutable empty list rather than null.
        if (fileData == null || fileData.getFiles() == null || fileData.getFiles().isEmpty()) return Collections.emptyList();

        List<FileDataUnit> result = new ArrayList<>();
        // Remembers paths already taken, so a path listed by several units is returned once,
        // keeping the first unit in file order.
        Set<String> filePathSet = new LinkedHashSet<>();
        for (FileDataUnit fileDataUnit : fileData.getFiles()) {
            if (fileDataUnit == null) continue;
            if (fileDataUnit.getProperties() == null) continue;
            boolean match = false;
            for (String property : fileProperties) {
                if (fileDataUnit.getProperties().contains(property)) {
                    match = true;
                    break;
                }
            }
            // Matched units with an empty source location are dropped. Example: A(VectorFile,
            // "a.shp"), B(VectorFolder, "a.shp") and C(RasterFile, "b.tif") with the vector
            // properties return only [A].
            if (match && !StringUtil.isEmpty(fileDataUnit.getFileSourceLocation())) {
                if (filePathSet.add(fileDataUnit.getFileSourceLocation())) {
                    result.add(fileDataUnit);
                }
            }
        }
        return result;
    }


    /**
     * Wraps one item for the consumer. The name always comes from the file path minus its
     * extension, even for database inputs. Input and output are passed as clone() results, so
     * callers can keep reusing their DataParam objects.
     */
    protected void callbackOne(DataParam inputData, DataParam outputData, IToolParam param, Consumer<DataStripingResult> oneDataCallback) {
        DataStripingResult dataStripingResult = new DataStripingResult();
        dataStripingResult.setName(FileUtil.getFileNameWithoutExtension(inputData.getFilePath()));
        dataStripingResult.setInputData(inputData.clone());
        dataStripingResult.setOutputData(outputData.clone());
        dataStripingResult.setToolExecuteParam(param);
        oneDataCallback.accept(dataStripingResult);
    }

    /**
     * 遍历矢量数据
     *
     * @param batchInputData 输入数据
     * @param toolParam      工具参数
     * @param vectorFormats  遍历矢量文件的格式
     * @param oneDataCallback
     */
    protected void stripVectorData(DataParam batchInputData, IToolParam toolParam, List<VectorFormatEnum> vectorFormats, Consumer<DataStripingResult> oneDataCallback) {
        String inputDsKey = batchInputData.getDsKey();
        String inputFilePath = batchInputData.getFilePath();
        String inputName = batchInputData.getName();

        // 输入为数据库数据
        if (StringUtil.isNotEmpty(inputDsKey)) {
            // 批量数据
            if (StringUtil.isNotEmpty(inputName)) {
                // Each comma-separated name becomes one callback sharing dsKey and filePath, with
                // output set to a clone of the input. Names are not trimmed, so "roads, rivers"
                // yields " rivers" as the second name.
                String[] names = inputName.split(",");
                for (String name : names) {
                    DataParam inputData = new DataParam(inputDsKey, inputFilePath, name);
                    this.callbackOne(inputData, inputData.clone(), toolParam, oneDataCallback);
                }
                // 单个数据
            } else {
                // A database input without names is passed through as one item, with a clone of
                // itself as output.
                this.callbackOne(batchInputData, batchInputData.clone(), toolParam, oneDataCallback);
            }
            // 输入为文件
        } else {
            // File input: the path is resolved to its full upload path and scanned for the given
            // vector formats. Each found path becomes its own unnamed DataParam and its own
            // callback.
            inputFilePath=getFileFullPath(inputFilePath);
            VectorDataScan vectorDataScan = new VectorDataScan(inputFilePath, vectorFormats, null);
            vectorDataScan.scan(1, data -> {
                DataParam inputData = new DataParam();
                inputData.setFilePath(data);
                inputData.setName(null);
                this.callbackOne(inputData, inputData.clone(), toolParam, oneDataCallback);
            });
        }
    }

    /**
     * 遍历栅格数据
     *
     * @param batchInputData
     * @param toolParam
     * @param oneDataCallback
     */
    protected void stripRasterData(DataParam batchInputData, IToolParam toolParam, Consumer<DataStripingResult> oneDataCallback) {
        String inputDsKey = batchInputData.getDsKey();
        String inputFilePath = batchInputData.getFilePath();
        String inputName = batchInputData.getName();

        // 批量数据
        if (StringUtil.isNotEmpty(inputName)) {
            String[] nameArray = inputName.split(",");
            for (String name : nameArray) {
                DataParam inputData = new DataParam(inputDsKey, inputFilePath, name);
                this.callbackOne(inputData, inputData.clone(), toolParam, oneDataCallback);
            }
            // 单个数据
        } else {
            // The raster scan formats are fixed here to IMG, TIF and GRID; the capacity of 0 only
            // sizes the list initially.
            List<RasterFormatEnum> formats = new ArrayList(0);
            formats.add(RasterFormatEnum.IMG);
            formats.add(RasterFormatEnum.TIF);
            formats.add(RasterFormatEnum.GRID);
            inputFilePath=getFileFullPath(inputFilePath);
            RasterDataScan rasterDataScan = new RasterDataScan(inputFilePath, formats, null);
            rasterDataScan.scan(data -> {
                DataParam inputData = new DataParam();
                inputData.setFilePath(data);
                inputData.setName(null);
                this.callbackOne(inputData, inputData.clone(), toolParam, oneDataCallback);
            });
        }
    }

    /**
     * 获取数据的主文件名称，不包含路径和后缀
     * 输入为数据库时返回null
     *
     * @param inputData
     * @return
     */
    protected String getDataMainName(DataParam inputData) {
        // A non-empty dsKey means database input and gives null. Otherwise the name comes from the
        // raw file path, which is not resolved to a full path first.
        if (StringUtil.isNotEmpty(inputData.getDsKey())) return null;
        return FileUtil.getFileName(inputData.getFilePath());
    }

    protected String getFileFullPath(String filePath) {
        // Null or empty paths are returned unchanged instead of being passed to UploadPathConfig.
        if (StringUtil.isEmpty(filePath)) return filePath;
        return UploadPathConfig.getFileFullPath(filePath);
    }

    /**
     * 根据输入参数确定工作空间，可能为数据库或文件型数据库
     *
     * @param inputData 输入数据
     * @return
     */
    protected IFeatureWorkspace openWorkspace(DataParam inputData) {
        // A dsKey takes priority over any file path. A file path is resolved to its full path and
        // must exist on disk, otherwise the exception message carries the resolved path.
        if (StringUtil.isNotEmpty(inputData.getDsKey()))
            return this.geoDatabaseService.openGeoWorkspace(inputData.getDsKey());
        else {
            String filePath = inputData.getFilePath();
            filePath = getFileFullPath(filePath);
            if (new File(filePath).exists())
                return WorkspaceUtil.openLocalFileGeodatabase(filePath);
            else {
                throw new RuntimeException("数据文件不存在: " + filePath);
            }
        }
    }

    /**
     * 打开矢量文件对应的工作空间
     *
     * @param filePath 矢量文件路径
     * @return
     */
    protected IFeatureWorkspace openFileWorkspace(String filePath) {
        // Unlike openWorkspace, the path is passed as given, without resolving it to a full upload
        // path.
        return this.fileStorageService.openFileLayerWorkspace(filePath);
    }

    /**
     * 遍历工作空间中的矢量数据集
     *
     * @param workspace    矢量工作空间
     * @param datasetNames 数据集名称，可能为多个，以逗号拼接
     * @param action       矢量数据集操作
     */
    protected void forEachFeatureClass(IFeatureWorkspace workspace, String datasetNames, Consumer<IFeatureClass> action) {
        // With no names, every top-level dataset is walked, descending one level into feature
        // datasets for their feature-class subsets; other dataset types are skipped.
        if (StringUtil.isEmpty(datasetNames)) {
            List<IGeoDataset> datasets = workspace.getDatasets();
            for (IGeoDataset dataset : datasets) {
                GeoDatasetType geoDatasetType = dataset.getType();
                if (geoDatasetType == GeoDatasetType.FeatureDataset) {
                    IFeatureDataset featureDataset = (IFeatureDataset) dataset;
                    List<IGeoDataset> subsets = featureDataset.getSubsets();
                    for (IGeoDataset subset : subsets) {
                        if (subset instanceof IFeatureClass)
                            action.accept((IFeatureClass) subset);
                    }
                } else if (geoDatasetType == GeoDatasetType.FeatureClass) {
                    action.accept((IFeatureClass) dataset);
                }
            }
        } else {
            // Names are opened one by one without trimming, and any name for which
            // openFeatureClass returns null is skipped without an error.
            String[] names = datasetNames.split(",");
            for (String name : names) {
                IFeatureClass featureClass = workspace.openFeatureClass(name);
                if (featureClass != null)
                    action.accept(featureClass);
            }
        }
    }

    /**
     * 遍历工作空间中的表数据集
     *
     * @param workspace    矢量工作空间
     * @param datasetNames 数据集名称，可能为多个，以逗号拼接
     * @param action       表数据集操作
     */
    protected void forEachTable(IFeatureWorkspace workspace, String datasetNames, Consumer<ITable> action) {
        // Mirrors forEachFeatureClass, but top-level feature classes as well as tables are passed
        // on whenever they are ITable instances.
        if (StringUtil.isEmpty(datasetNames)) {
            List<IGeoDataset> datasets = workspace.getDatasets();
            for (IGeoDataset dataset : datasets) {
                GeoDatasetType geoDatasetType = dataset.getType();
                if (geoDatasetType == GeoDatasetType.FeatureDataset) {
                    IFeatureDataset featureDataset = (IFeatureDataset) dataset;
                    List<IGeoDataset> subsets = featureDataset.getSubsets();
                    for (IGeoDataset subset : subsets) {
                        if (subset instanceof ITable)
                            action.accept((ITable) subset);
                    }
                } else if (geoDatasetType == GeoDatasetType.FeatureClass || geoDatasetType == GeoDatasetType.Table) {
                    if (dataset instanceof ITable)
                        action.accept((ITable) dataset);
                }
            }
        } else {
            // Names are split on commas and not trimmed; a null from openTable skips that name
            // silently.
            String[] names = datasetNames.split(",");
            for (String name : names) {
                ITable table = workspace.openTable(name);
                if (table != null)
                    action.accept(table);
            }
        }
    }

    /**
     * 获取字典值
     *
     */
    protected List<String> getDictionaryCodes(String dictionaryKey) {
        // Throws when the key has no dictionary tree. The root's own code is never included, only
        // the codes of its descendants.
        DmDictValueDTO dmDictValueDTO = dictionaryService.getDictionaryTree(dictionaryKey);
        if (dmDictValueDTO == null) {
            throw new RuntimeException(String.format("字典值域[%s]不存在", dictionaryKey));
        }
        List<DmDictValueDTO> dmDictValueDTOS = dmDictValueDTO.getChildren();
        return getCodes(dmDictValueDTOS);
    }

    private List<String> getCodes(List<DmDictValueDTO> dmDictValueDTOS) {
        // Depth-first pre-order: each code comes before its descendants' codes. Example: children
        // A(A1, A2) and B give [A, A1, A2, B]; a null or empty level adds nothing.
        if (dmDictValueDTOS == null || dmDictValueDTOS.isEmpty()) return Collections.emptyList();
        List<String> list = new ArrayList<>();
        for (DmDictValueDTO dmDictValueDTO : dmDictValueDTOS) {
            list.add(dmDictValueDTO.getCode());
            list.addAll(getCodes(dmDictValueDTO.getChildren()));
        }
        return list;
    }

    /**
     * Receives every result produced through invokeCheckResult; it is called without a null check,
     * so it must be set before a check reports anything.
     */
    private Consumer<CheckResultDTO> checkResultCallback;

    public void setCheckResultCallback(Consumer<CheckResultDTO> callback) {
        this.checkResultCallback = callback;
    }

    protected void invokeCheckResult(CheckResultDTO result) {
        if (result != null) {
            // Null results are ignored. A missing check time is filled with the current time, and
            // an existing one is kept.
            if (result.getCheckTime() == null) result.setCheckTime(new Date());
            this.checkResultCallback.accept(result);
        }
    }

    protected void invokeCheckResult(String dataName, String layerName, boolean passed, String description) {
        invokeCheckResult(this.buildCheckResult(dataName, layerName, null, passed, description));
    }

    protected void invokeCheckResult(String dataName, String layerName, String fieldName, boolean passed, String description) {
        invokeCheckResult(this.buildCheckResult(dataName, layerName, fieldName, passed, description));
    }

    /**
     * Always stamps the current time, so the fallback in invokeCheckResult only matters for
     * results built elsewhere.
     */
    protected CheckResultDTO buildCheckResult(String dataName, String layerName, String fieldName, boolean passed, String description) {
        CheckResultDTO result = new CheckResultDTO();
        result.setDataName(dataName);
        result.setLayerName(layerName);
        result.setFieldName(fieldName);
        result.setPassed(passed);
        result.setDescription(description);
        result.setCheckTime(new Date());
        return result;
    }

    /**
     * Same as the four-argument form, but also sets the summary flag before delivery.
     */
    protected void invokeCheckResult(String dataName, String layerName, boolean passed, String description, boolean summary) {
        CheckResultDTO result = this.buildCheckResult(dataName, layerName, null, passed, description);
        result.setSummary(summary);
        invokeCheckResult(result);
    }

    protected void invokeCheckResult(String dataName, String layerName, String fieldName, boolean passed, String description, boolean summary) {
        CheckResultDTO result = this.buildCheckResult(dataName, layerName, fieldName, passed, description);
        result.setSummary(summary);
        invokeCheckResult(result);
    }
}
