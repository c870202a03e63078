/*
 * Collects the ground extents of 3D model data into one polygon shapefile as a task tool.
 * batchDataStriping hands the whole batch over as a single work item, and buildExecuteParam passes
 * the tool parameters through, which execute casts to ModelRangeCollectorParam. For oblique
 * photography data, execute locates a metadata XML file and runs the external gwearth_conv
 * converter, whose console output doExecuteTool streams into the task log. For point clouds, it
 * gathers .las files recursively and writes one envelope polygon per file, taken from the LAS
 * header bounds, into a feature class whose shape field is declared in SRID 4490.
 */
package com.garralin.dgt.globemodel.modelrange;

import com.garralin.adf.dms.common.gis.WorkspaceUtil;
import com.garralin.adf.dms.common.util.FileUtil;
import com.garralin.adf.dms.common.util.StringUtil;
import com.garralin.adf.dms.common.util.SystemUtil;
import com.garralin.adf.dms.common.web.EnvironmentConfig;
import com.garralin.adf.dms.datasource.util.FieldUtil;
import com.garralin.adf.gis.basic.geometry.GeometryFunc;
import com.garralin.adf.gis.basic.geometry.GeometryType;
import com.garralin.adf.gis.basic.geometry.IEnvelope;
import com.garralin.adf.gis.basic.geometry.ISpatialReferenceSystem;
import com.garralin.adf.gis.basic.geometry.SpatialReferenceSystemFunc;
import com.garralin.adf.gis.geodb.FeatureType;
import com.garralin.adf.gis.geodb.IFeatureClass;
import com.garralin.adf.gis.geodb.IFeatureWorkspace;
import com.garralin.adf.gis.geodb.cursor.IFeature;
import com.garralin.adf.gis.geodb.cursor.IFeatureCursor;
import com.garralin.adf.gis.geodb.field.Field;
import com.garralin.adf.gis.geodb.field.FieldType;
import com.garralin.adf.gis.geodb.field.Fields;
import com.garralin.adf.gis.geodb.field.IFields;
import com.garralin.dgt.frame.constants.TaskLogLevelEnum;
import com.garralin.dgt.frame.tools.IToolParam;
import com.garralin.dgt.frame.tools.ToolBase;
import com.garralin.dgt.frame.tools.model.DataParam;
import com.garralin.dgt.frame.tools.model.DataStripingResult;
import com.garralin.dgt.frame.tools.model.ExecuteParam;
import com.garralin.dgt.frame.tools.model.ExecuteResult;
import com.garralin.dgt.globemodel.modelrange.param.ModelDataTypeEnum;
import com.garralin.dgt.globemodel.modelrange.param.ModelRangeCollectorParam;
import com.github.mreutegg.laszip4j.LASHeader;
import com.github.mreutegg.laszip4j.LASReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Consumer;

public class ModelRangeCollectorTool extends ToolBase {

    /**
     * Emits exactly one striping item covering the whole batch input and output, so the batch is
     * processed as a single task rather than split per file; the callback runs once per call.
     */
    @Override
    public void batchDataStriping(DataParam batchInputData, DataParam batchOutputData, IToolParam toolParam, Consumer<DataStripingResult> oneDataCallback) {
        DataStripingResult item = new DataStripingResult();
        item.setName("分区范围采集");
        item.setPriority(100);
        item.setInputData(batchInputData);
        item.setOutputData(batchOutputData);
        item.setToolExecuteParam(toolParam);
        //加入回调
        oneDataCallback.accept(item);
    }

    /**
     * Only the tool parameters are carried over; the input and output data are not put into the
     * ExecuteParam.
     */
    @Override
    public ExecuteParam buildExecuteParam(DataParam inputData, DataParam outputDataPath, IToolParam toolParam) {
        ExecuteParam executeParam = new ExecuteParam();
        executeParam.setToolExecuteParam(toolParam);
        return executeParam;
    }

    /**
     * Builds the output shapefile path from the output folder and target name, then dispatches on
     * the model data type; each failure path logs an error and returns with success false, while
     * an unsupported type throws.
     */
    @Override
    public ExecuteResult execute(DataParam inputDataParam, DataParam outputDataParam, IToolParam executeParam) {
        ExecuteResult executeResult = new ExecuteResult();

        invokeExcuteLog("数据路径：" + inputDataParam.getFilePath());
        ModelRangeCollectorParam param = (ModelRangeCollectorParam) executeParam;
        ModelDataTypeEnum modelDataTypeEnum = ModelDataTypeEnum.getByValue(param.getModelDataType());
        File folder = new File(inputDataParam.getFilePath());

        // External tools live under the "project.globe-model-tool-path" setting; tool and working
        // directory paths are built beneath this absolute root.
        String toolDir = Paths
                .get(EnvironmentConfig.getProperty("project.globe-model-tool-path"))
                .toAbsolutePath()
                .toString();

        // For example, output path "/out" and target name "range" give "/out/range.shp", passed to
        // the converter as --out in the oblique branch and used as the geodatabase location in the
        // point-cloud branch.
        Path outFile = Paths.get(outputDataParam.getFilePath(),param.getTargetDataName()+".shp");

        switch (modelDataTypeEnum){
            case ObliqueModelData:
                // The converter gets Real3D as its working directory only on Windows; elsewhere
                // doExecuteTool ignores it and sets the library path to the tool's own Earth
                // folder instead.
                Path workingDir = Paths.get(toolDir,"Real3D");
                String obliqueToolFile = Paths.get(toolDir,"Real3D","Earth","gwearth_conv").toString();
                if (folder.isDirectory() && folder.exists()){
                    File[] subFiles = folder.listFiles();
                    // listFiles returns null when the directory cannot be read, which is handled
                    // the same as an empty folder.
                    if(subFiles == null || subFiles.length == 0) {
                        invokeExcuteLog("数据文件夹为空！",TaskLogLevelEnum.Error);
                        executeResult.setSuccess(false);
                        return executeResult;
                    }

                    // findXmlFile returns an empty string rather than null when nothing matches,
                    // so the emptiness check below is what detects the miss.
                    String xmlFilePath = findXmlFile(subFiles);
                    if(StringUtil.isEmptyOrWhiteSpace(xmlFilePath)) {
                        invokeExcuteLog("未找到xml文件！",TaskLogLevelEnum.Error);
                        executeResult.setSuccess(false);
                        return executeResult;
                    }
                    // With an XML at "/data/tile/metadata.xml" the command becomes gwearth_conv
                    // --type CombineTable --in /data/tile/metadata.xml --out /out/range.shp;
                    // success depends only on a zero exit code, so -2 from a launch failure also
                    // reports failure.
                    List<String> excuteParams = Arrays.asList("--type", "CombineTable",
                            "--in", xmlFilePath, "--out", outFile.toString());
                    int exitCode = doExecuteTool(obliqueToolFile, excuteParams, workingDir.toString());
                    executeResult.setSuccess(exitCode == 0);
                }else if(folder.isFile() && folder.exists()
                        && inputDataParam.getFilePath().toLowerCase(Locale.ROOT).endsWith(".xml")){
                    // A single file path is accepted directly when its name ends in .xml in any
                    // case, so "META.XML" qualifies.
                    List<String> excuteParams = Arrays.asList("--type", "CombineTable",
                            "--in", inputDataParam.getFilePath(), "--out", outFile.toString());
                    int exitCode = doExecuteTool(obliqueToolFile, excuteParams, workingDir.toString());
                    executeResult.setSuccess(exitCode == 0);
                }else{
                    // Anything else, including a path that does not exist or a file that is not
                    // XML, ends here.
                    invokeExcuteLog("未找到xml文件！",TaskLogLevelEnum.Error);
                    executeResult.setSuccess(false);
                }
                return executeResult;
            case PointCloudModelData:
                // A null or zero SRID leaves the source coordinate system unknown; the task
                // continues with a warning and the header bounds are written without reprojection.
                Integer srid = param.getSpatialRef();
                ISpatialReferenceSystem srcSystem = null;
                if(srid != null && srid !=0)
                    srcSystem = SpatialReferenceSystemFunc.createSpatialReference(srid);
                else {
                    invokeExcuteLog("未指定点云数据的空间参考！",TaskLogLevelEnum.Warning);
                }

                Path workingDir2 = Paths.get(toolDir,"lasInfo");
                String lasInfoFile = Paths.get(toolDir,"lasInfo","lasinfo64").toString();
                // Matches regular files whose path ends in .las in any case; .laz files are not
                // matched.
                FileFilter pattern = (pathname) -> pathname.isFile()
                        && pathname.getPath().toLowerCase(Locale.ROOT).endsWith(".las");

                //查找las文件
                List<File> files = searchFileData(inputDataParam.getFilePath(), pattern);
                // searchFileData never returns null, but an empty list, because the input holds no
                // .las files or is not a readable directory, stops the task here.
                if(files == null || files.size() == 0) {
                    invokeExcuteLog("未找到las文件！",TaskLogLevelEnum.Error);
                    executeResult.setSuccess(false);
                    return executeResult;
                }

                //写入shape文件
                IFeatureWorkspace targetWorkspace =null;
                IFeatureCursor cursor = null;
                try {
                    //创建目标工作空间
                    targetWorkspace = WorkspaceUtil.createLocalFileGeodatabase(outFile.toString());

                    //创建要素类
                    IFields newFields = new Fields();
                    // Each feature gets an object id, a MultiPolygon shape fixed to SRID 4490, and
                    // a name of up to 200 characters taken from the LAS file name.
                    newFields.addField(FieldUtil.buildObjectIdField("objectId", "objectId"));
                    newFields.addField(FieldUtil.buildShapeField("shape", "shape",
                            GeometryType.MultiPolygon, 4490));
                    newFields.addField(new Field("name", "name", FieldType.String, 200));

                    IFeatureClass featureClass = targetWorkspace.createFeatureClass(
                            param.getTargetDataName(), newFields, FeatureType.Polygon, "shape", "");
                    // A null feature class aborts before any cursor is opened; the finally block
                    // still closes the workspace.
                    if(featureClass == null) {
                        invokeExcuteLog("创建shp文件失败！",TaskLogLevelEnum.Error);
                        executeResult.setSuccess(false);
                        return executeResult;
                    }

                    // The spatial index is created once, before any feature is inserted.
                    featureClass.createSpatialIndex();

                    //插入要素
                    ISpatialReferenceSystem tarSystem = SpatialReferenceSystemFunc.createSpatialReference(4490);
                    // One insert cursor is shared by all files and released in the finally block.
                    cursor = featureClass.insertFeature();
                    for (File file : files) {
                        //要素类属性
                        String name = FileUtil.getFileNameWithoutExtension(file.getName());

                        // For example, "/data/strip_01.las" yields a feature named "strip_01".
                        IFeature feature = featureClass.createFeature();
                        feature.setValue("name", name);

                        //获取las文件范围
                        try {
                            // Only the header is read, so the extent comes from the min and max
                            // values recorded in the file header rather than from scanning the
                            // points.
                            try(InputStream in = Files.newInputStream(file.toPath())) {
                                LASHeader header = LASReader.getHeader(in);
                                double xMin = header.getMinX();
                                double yMin = header.getMinY();
                                double zMin = header.getMinZ();
                                double xMax = header.getMaxX();
                                double yMax = header.getMaxY();
                                double zMax = header.getMaxZ();
                                // An envelope from (xMin, yMin) to (xMax, yMax), such as
                                // 500000,3300000 to 501000,3301000, becomes the feature's
                                // rectangular geometry.
                                IEnvelope envelope = GeometryFunc.createEnvelope(xMin, yMin, xMax, yMax);
                                feature.setGeometry(envelope.clone());
                            } catch (IOException e) {
                                throw e;
                            }
                        } catch (Exception e) {
                            // A failure to open or parse one file is logged and that file is
                            // skipped without inserting a feature, so one bad header does not stop
                            // the remaining files.
                            log.error("读取las文件范围失败", e);
                            invokeExcuteLog("读取las文件范围失败：" + e.getMessage(),TaskLogLevelEnum.Error);
                            continue;
                        }

                        // The geometry is reprojected from the given SRID to 4490, the SRID
                        // declared for the shape field, before insertion.
                        if(srcSystem != null)
                            feature.getGeometry().project(srcSystem,tarSystem);
                        cursor.insertFeature(feature);
                    }
                } catch (Exception e) {
                    // An exception outside the per-file header read, such as creating the
                    // geodatabase or inserting a feature, ends the whole run as failed.
                    invokeExcuteLog("要素写入失败！" + e.getMessage(),TaskLogLevelEnum.Error);
                    executeResult.setSuccess(false);
                    return executeResult;
                }finally {
                    // The cursor is released before the workspace is closed, and both happen on
                    // every exit, including the early return when the feature class cannot be
                    // created.
                    if(cursor != null)
                        cursor.release();
                    if(targetWorkspace != null)
                        targetWorkspace.close();
                }
                return executeResult;
            default:
                // An unsupported type throws instead of returning a failed result.
                throw new RuntimeException("不支持的模型数据类型！");
        }
    }

    private Integer doExecuteTool(String toolFileName, String excuteParams, String workingDirectory) {
        return doExecuteTool(toolFileName, splitParams(excuteParams), workingDirectory);
    }

    /**
     * Runs an external tool with the given arguments and returns its exit code, or -2 when it
     * cannot be started or the wait is interrupted.
     */
    private Integer doExecuteTool(String toolFileName, List<String> excuteParams, String workingDirectory) {
        Process process = null;
        try {
            // Output is decoded as GBK on Windows and as UTF-8 elsewhere.
            String charsetName = "GBK";
            List<String> command = new ArrayList<>();
            command.add(toolFileName);
            command.addAll(excuteParams);
            ProcessBuilder processBuilder = new ProcessBuilder(command);
            // On Windows the working directory is set; elsewhere the process keeps the current
            // directory and LD_LIBRARY_PATH is set to the tool's own folder so it can load
            // libraries placed beside it.
            if (SystemUtil.isWindows()) {
                processBuilder.directory(new File(workingDirectory));
            } else {
                Map<String, String> environment = processBuilder.environment();
                environment.put("LD_LIBRARY_PATH", FileUtil.getDirectoryName(toolFileName));
                charsetName = "UTF-8";
            }
            // Merging stderr into stdout lets the single read loop below drain everything the tool
            // prints, so the child cannot stall on a full error pipe and every message reaches the
            // task log.
            processBuilder.redirectErrorStream(true);
            log.info("执行工具：{} {}", toolFileName, String.join(" ", excuteParams));
            process = processBuilder.start();
            InputStream in = process.getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(in, charsetName));
            String line;
            // The loop ends only when the tool closes its output, normally on exit, so waitFor
            // afterwards returns promptly.
            while ((line = br.readLine()) != null) {
                invokeExcuteLog(line);
            }
            in.close();
            process.waitFor();
            int exitCode = process.exitValue();
            log.info("执行工具退出码：{}", exitCode);
            return exitCode;
        } catch (IOException | InterruptedException e) {
            invokeExcuteLog(String.format("任务执行失败 : %s", e.getMessage()));
            return -2;
        }
    }

    private static List<String> splitParams(String excuteParams) {
        List<String> args = new ArrayList<>();
        if (excuteParams != null) {
            for (String arg : excuteParams.trim().split("\\s+")) {
                if (!arg.isEmpty()) {
                    args.add(arg);
                }
            }
        }
        return args;
    }

    private Integer doExecuteLasInfoTool(String toolFileName, String excuteParams, String workingDirectory, IFeature feature) {
        Process process = null;
        try {
            String charsetName = "GBK";
            List<String> command = new ArrayList<>();
            command.add(toolFileName);
            command.addAll(splitParams(excuteParams));
            ProcessBuilder processBuilder = new ProcessBuilder(command);
            if (SystemUtil.isWindows()) {
                processBuilder.directory(new File(workingDirectory));
            } else {
                Map<String, String> environment = processBuilder.environment();
                environment.put("LD_LIBRARY_PATH", FileUtil.getDirectoryName(toolFileName));
                charsetName = "UTF-8";
            }
            processBuilder.redirectErrorStream(true);
            log.info("执行工具：{} {}", toolFileName, excuteParams);
            process = processBuilder.start();
            InputStream in = process.getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(in, charsetName));
            String line;

            Double xMin = null;
            Double yMin = null;
            Double xMax = null;
            Double yMax = null;
            while ((line = br.readLine()) != null) {
                invokeExcuteLog(line);

                //获取las文件范围
                if (line.trim().startsWith("min x y z")) {
                    String[] arr = line.split(" ");
                    xMin = Double.parseDouble(arr[arr.length - 3]);
                    yMin = Double.parseDouble(arr[arr.length - 2]);
                }else if(line.trim().startsWith("max x y z")){
                    String[] arr = line.split(" ");
                    xMax = Double.parseDouble(arr[arr.length - 3]);
                    yMax = Double.parseDouble(arr[arr.length - 2]);
                }
            }
            if(xMin != null && xMax != null){
                IEnvelope envelope = GeometryFunc.createEnvelope(xMin, yMin, xMax, yMax);
                feature.setGeometry(envelope.clone());
            }
            in.close();
            process.waitFor();
            int exitCode = process.exitValue();
            log.info("执行工具退出码：{}", exitCode);
            return exitCode;
        } catch (IOException | InterruptedException e) {
            invokeExcuteLog(String.format("任务执行失败 : %s", e.getMessage()));
            return -2;
        }
    }

    /**
     * 在给定文件及其直接子目录中查找xml文件，找到第一个即返回
     * @param subFiles 待查找的文件
     * @return xml文件路径，未找到时为空字符串
     */
    private String findXmlFile(File[] subFiles){
        String xmlFilePath = "";
        for (File rootFile : subFiles) {
            String name = rootFile.getName();
            // A subdirectory counts only through its direct XML children; the first one listed is
            // taken and deeper levels are not searched.
            if (rootFile.isDirectory()) {
                File[] files = rootFile.listFiles((file, fileName)->new File(file, fileName).isFile()
                        && fileName.toLowerCase(Locale.ROOT).endsWith(".xml"));
                if (files != null && files.length>0) {
                    xmlFilePath = files[0].getPath();
                    break;
                }
            }else if(rootFile.isFile()
                    && name.contains(".")
                    && ".xml".equalsIgnoreCase(name.substring(name.lastIndexOf(".")))){
                        xmlFilePath=rootFile.getPath();
                        break;
            }
        }
        return xmlFilePath;
    }

    /**
     * 遍历文件类型数据
     *
     * @param path    遍历源
     * @param pattern 文件过滤器
     */
    private List<File> searchFileData(String path, FileFilter pattern) {
        // Matching files of this folder come before those of its subfolders, which are searched
        // recursively to any depth; for example /data/a.las and /data/sub/b.LAS give [a.las,
        // b.LAS].
        List<File> files = new ArrayList<>();
        try {
            File parentFolder = new File(path);
            File[] subFiles = parentFolder.listFiles(pattern);
            // listFiles is null when the path is not a readable directory, so a plain file path
            // yields an empty list.
            if (subFiles == null) {
                return files;
            }
            for (File file : subFiles) {
                //获取到文件属性
                if(file.isFile()){
                    files.add(file);
                }
            }

            //遍历文件夹
            FileFilter filter = (pathname) -> pathname.isDirectory();
            File[] allFile = parentFolder.listFiles(filter);
            if (allFile == null) {
                return files;
            }
            for (File item : allFile) {
                files.addAll(searchFileData(item.getPath(),pattern));
            }
        } catch (Exception ex) {
            // Any exception is written to the task log and the files gathered so far are still
            // returned.
            invokeExcuteLog(ex.getMessage());
        }
        return files;
    }
}
