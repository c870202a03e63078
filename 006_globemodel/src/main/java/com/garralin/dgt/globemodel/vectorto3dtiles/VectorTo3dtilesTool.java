/*
 * Runs a vector-to-3D-tiles building job by handing a JSON config to a remote HTTP service and
 * polling that service until the job finishes. execute first builds the config through
 * createConfigFile. The input is either a shapefile path or a Postgres table resolved through
 * DataSourceService, and the output is always a MongoDB connection string. The JSON is written to
 * a timestamped file under the config path and wrapped as a multipart upload. The startByConfig
 * reply supplies a task id kept in modelTaskId, and isRunning drives the polling loop. abort uses
 * both fields: it clears isRunning so the loop exits and, if an id is known, posts a stop request
 * for it.
 */
package com.garralin.dgt.globemodel.vectorto3dtiles;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garralin.adf.dms.common.util.StringUtil;
import com.garralin.adf.dms.common.web.EnvironmentConfig;
import com.garralin.adf.dms.common.web.SpringContextUtil;
import com.garralin.adf.dms.datasource.dto.DatasetNameInfo;
import com.garralin.adf.dms.datasource.dto.dataset.DatasetDTO;
import com.garralin.adf.dms.datasource.dto.dataset.FeatureClassDTO;
import com.garralin.adf.dms.datasource.dto.dataset.TableDatasetDTO;
import com.garralin.adf.dms.datasource.dto.datasource.DataSourceDTO;
import com.garralin.adf.dms.datasource.dto.datasource.DatabaseDTO;
import com.garralin.adf.dms.datasource.service.DataSourceService;
import com.garralin.adf.dms.datasource.util.DatasetUtil;
import com.garralin.dgt.frame.constants.TaskLogLevelEnum;
import com.garralin.dgt.frame.tools.IToolParam;
import com.garralin.dgt.frame.tools.ToolBase;
import com.garralin.dgt.frame.tools.model.DataParam;
import com.garralin.dgt.frame.tools.model.DataStripingResult;
import com.garralin.dgt.frame.tools.model.ExecuteParam;
import com.garralin.dgt.frame.tools.model.ExecuteResult;
import com.garralin.dgt.globemodel.ConfigPathUtil;
import com.garralin.dgt.globemodel.HttpHelper;
import com.garralin.dgt.globemodel.vectorto3dtiles.param.TextureClassifyFilter;
import com.garralin.dgt.globemodel.vectorto3dtiles.param.VectorTo3dtilesDataTypeEnum;
import com.garralin.dgt.globemodel.vectorto3dtiles.param.VectorTo3dtilesParam;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import org.apache.commons.io.IOUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.web.multipart.MultipartFile;

/**
 * 白模工具任务执行
 */
public class VectorTo3dtilesTool extends ToolBase {
    //工具是否运行
    private Boolean isRunning = false;
    //工具任务id
    private String modelTaskId = "";

    /**
     * Produces exactly one striping result at priority 100 that carries the whole tool parameter
     * object, so the batch runs as a single task; the input and output DataParams are not
     * consulted.
     */
    @Override
    public void batchDataStriping(DataParam batchInputData, DataParam batchOutputData, IToolParam toolParam, Consumer<DataStripingResult> oneDataCallback) {
        DataStripingResult item = new DataStripingResult();
        item.setName("三维模型批量构建");
        item.setPriority(100);
        item.setToolExecuteParam(toolParam);
        oneDataCallback.accept(item);
    }

    /**
     * Wraps only the tool parameters; the input and output data arguments are ignored, because
     * execute reads its inputs from the parameter object.
     */
    public ExecuteParam buildExecuteParam(DataParam inputData, DataParam outputDataPath, IToolParam toolParam) {
        ExecuteParam executeParam = new ExecuteParam();
        executeParam.setToolExecuteParam(toolParam);
        return executeParam;
    }

    @Override
    public ExecuteResult execute(DataParam inputDataParam, DataParam outputDataParam, IToolParam executeParam) {
        ExecuteResult executeResult = new ExecuteResult();
        //读取工具任务参数
        VectorTo3dtilesParam param = (VectorTo3dtilesParam) executeParam;
        //构建工具参数文件
        MultipartFile configFile = createConfigFile(param);
        // createConfigFile runs before this try, so its RuntimeExceptions (bad data type, wrong
        // database type, file write failure) leave execute as thrown instead of becoming a failed
        // ExecuteResult.
        try {
            String url = EnvironmentConfig.getProperty("project.vector-to-3dtiles-tool-url");
            // Normalises the base so endpoint names can be appended directly, e.g. a base of
            // host:8080/tool becomes host:8080/tool/ and the start request goes to
            // host:8080/tool/startByConfig.
            if(!url.endsWith("/")){
                url = url + "/";
            }
            // 提交配置文件，启动白模工具
            invokeExcuteLog(url);
            // The config file is sent as the multipart body with no form parameters; an empty or
            // blank reply counts as a failed start and returns without polling.
            String result = HttpHelper.doPost(String.format("%sstartByConfig", url), configFile, null);
            if(StringUtil.isEmptyOrWhiteSpace(result)){
                //停止
                executeResult.setSuccess(false);
                invokeExcuteLog("启动白模工具失败！", TaskLogLevelEnum.Error);
                executeResult.setErrorMessage("启动白模工具失败！");
                return executeResult;
            }
            JSONObject jsonObject = JSONObject.parseObject(result);
            // Expects a reply shaped as data.id; if data or id is missing, the resulting
            // NullPointerException is caught below as a start failure. The id is kept on the
            // instance so abort can stop the same remote task.
            this.modelTaskId = jsonObject.getJSONObject("data").get("id").toString();
            invokeExcuteLog("白模工具进程：" + modelTaskId);
            isRunning = true;
            // Polling waits a second before each request and has no upper bound; it ends only when the
            // status reports both endTime and exitValue, when abort clears isRunning, or when a
            // polling call throws.
            while (isRunning){
                try {
                    // The sleep sits inside the try, so an interrupt during it is caught below and
                    // ends polling as a failure.
                    Thread.sleep(1000);
                    // 查询工具执行状态
                    String resultString = HttpHelper.doGet(String.format("%sdetail?id=%s", url, modelTaskId));
                    // A blank status reply only records the error message and retries on the next
                    // pass; it does not stop polling.
                    if(StringUtil.isEmptyOrWhiteSpace(resultString)){
                        invokeExcuteLog("获取白模工具执行状态失败！", TaskLogLevelEnum.Error);
                        executeResult.setErrorMessage("获取白模工具执行状态失败！");
                        continue;
                    }
                    JSONObject taskJsonObject = JSONObject.parseObject(resultString);
                    // Replies without a data object are skipped silently and polled again.
                    if(taskJsonObject == null || taskJsonObject.getJSONObject("data") == null){
                        continue;
                    }
                    Object endTimeObj = taskJsonObject.getJSONObject("data").get("endTime");
                    Object exitValueObj = taskJsonObject.getJSONObject("data").get("exitValue");
                    // The task counts as finished only when both fields are present; a reply with
                    // endTime but no exitValue keeps the loop going.
                    if(endTimeObj != null && exitValueObj != null){
                        isRunning = false;
                        // The service's collected messages are copied into the task log once, at
                        // completion; a missing message array throws and is handled by the catch
                        // below, marking the run failed.
                        JSONArray messages = taskJsonObject.getJSONObject("data").getJSONArray("message");
                        for (int i = 0; i < messages.size(); i++) {
                            invokeExcuteLog(messages.getString(i));
                        }
                        // The exit value is compared as text, so 0 leaves the result unchanged
                        // while any other value, such as 1 or -1, marks the run unsuccessful.
                        if(!"0".equals(exitValueObj.toString())){
                            executeResult.setSuccess(false);
                        }
                    }
                }
                catch (Exception e){
                    // Any exception in one polling pass ends polling for good, unlike the
                    // blank-reply case, which keeps retrying.
                    executeResult.setSuccess(false);
                    log.error(e.getMessage(), e);
                    invokeExcuteLog("获取白模工具执行状态失败！" + e.getMessage(), TaskLogLevelEnum.Error);
                    executeResult.setErrorMessage("获取白模工具执行状态失败！" + e.getMessage());
                    isRunning =false;
                }
            }
        }catch (Exception e){
            executeResult.setSuccess(false);
            log.error(e.getMessage(), e);
            invokeExcuteLog("启动白模工具失败！" + e.getMessage(), TaskLogLevelEnum.Error);
            executeResult.setErrorMessage("启动白模工具失败！" + e.getMessage());
        }
        return executeResult;
    }

    /**
     * 终止工具执行
     */
    @Override
    public void abort() {
        // Clearing isRunning lets the loop in execute exit after its current pass; the remote stop
        // is posted only once a task id has arrived, so aborting before startByConfig answers
        // stops only local polling.
        super.abort();
        invokeExcuteLog("终止白模工具" , TaskLogLevelEnum.Error);
        isRunning = false;
        if(!StringUtil.isEmptyOrWhiteSpace(this.modelTaskId)){
            try{
                String url = EnvironmentConfig.getProperty("project.vector-to-3dtiles-tool-url");
                if(!url.endsWith("/")){
                    url = url + "/";
                }
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("id", this.modelTaskId));
                // The stop endpoint takes the id as a form parameter and no file; failures are
                // only logged, so abort does not throw from this request.
                HttpHelper.doPost(String.format("%sstop", url), null, params);
            }catch (Exception e){
                log.error(e.getMessage(), e);
            }
        }
    }

    /**
     * 创建配置文件
     */
    private MultipartFile createConfigFile(VectorTo3dtilesParam param){
        DataSourceService dataSourceService = SpringContextUtil.getBean(DataSourceService.class);
        // The millisecond timestamp gives each run its own file name, of the form
        // <millis>_VectorTo3dtiles.json.
        File configFile = Paths.get(ConfigPathUtil.getConfigPath().toString(), System.currentTimeMillis() + "_VectorTo3dtiles.json").toFile();

        JSONObject jsonObject = new JSONObject();
        // The enum value chooses which input block is written; any type other than shp or postgres
        // falls to the default branch and is rejected.
        VectorTo3dtilesDataTypeEnum inDataType = VectorTo3dtilesDataTypeEnum.getByValue(param.getInDataType());
        // 输入数据源部分
        switch (inDataType){
            case shp:
                jsonObject.put("inShapeFile", param.getInShapeFilePath());
                invokeExcuteLog("shp路径 " + param.getInShapeFilePath());
                // A terrain URL is written only for shapefile input and only when it is non-blank.
                if(!StringUtil.isEmptyOrWhiteSpace(param.getTerrainUrl())){
                    jsonObject.put("terrainUrl", param.getTerrainUrl());
                }
                break;
            case postgres:
                // 数据库连接配置信息
                DatasetNameInfo nameInfo = DatasetUtil.getDatasetNameInfo(param.getInTableDatasetId());

                // The dataset id is resolved to its data source key; only database sources are
                // accepted, because the connection string needs host, port and credentials.
                DataSourceDTO dataSource = dataSourceService.getDataSourceDetail(nameInfo.getDsKey());
                if(! (dataSource instanceof DatabaseDTO)){
                    throw new RuntimeException("数据库类型错误，请检查参数！");
                }
                DatabaseDTO database = (DatabaseDTO)dataSource;

                //主键字段与表名
                String tableName = nameInfo.getName();
                // Strips a schema prefix, e.g. public.buildings becomes buildings; because the
                // test is indexOf > 0, a name starting with a dot is left unchanged.
                if(tableName.indexOf(".") > 0){
                    tableName = tableName.substring(tableName.indexOf(".") + 1);
                }
                String tablePrimaryFieldName = "";
                DatasetDTO datasetDTO = dataSourceService.getDatasetDetail(nameInfo.getDsKey(),nameInfo.getShortName());
                // The primary key is the dataset's oid field; for any other dataset type it stays
                // an empty string and is written that way.
                if(datasetDTO instanceof TableDatasetDTO){
                    tablePrimaryFieldName = ((TableDatasetDTO)datasetDTO).getOidField();
                } else if(datasetDTO instanceof FeatureClassDTO){
                    tablePrimaryFieldName = ((FeatureClassDTO)datasetDTO).getOidField();
                }
                // 输入数据库配置（对应Json参数inDB）
                JSONObject inDbJson = new JSONObject();
                // Builds a key = value connection string, e.g. dbname = gis user = u password = p
                // host = h port = 5432.
                inDbJson.put("dbConnectionStr", String.format("dbname = %s user = %s password = %s host = %s port = %s", database.getDbName(), database.getUserName(), database.getPassword(), database.getHost(), database.getPort()));
                inDbJson.put("tableName", tableName);

                JSONArray fldArray = new JSONArray();
                // A null or empty field list still writes an empty tableFieldNames array.
                if(param.getInFieldNames() != null && param.getInFieldNames().length > 0){
                    fldArray.addAll(Arrays.asList(param.getInFieldNames()));
                }
                inDbJson.put("tableFieldNames", fldArray);

                jsonObject.put("tablePrimaryFieldName", tablePrimaryFieldName);
                jsonObject.put("inDB", inDbJson);
                break;
            default:
                throw new RuntimeException("数据源格式错误，请检查参数！");
        }
        // The height field is written for both input types.
        jsonObject.put("heightFieldName", param.getHeightFieldName());

        // 数据库连接配置信息
        DataSourceDTO outDataSource = dataSourceService.getDataSourceDetail(param.getOutDataSourceKey());

        // 输出数据库配置（对应Json参数outToDB）
        JSONObject outDbJson = new JSONObject();
        if(StringUtil.isEmptyOrWhiteSpace(outDataSource.getUserName())){
            outDbJson.put("dbConnectionStr", String.format("mongodb://%s", outDataSource.getUrl()));
        } else {
            outDbJson.put("dbConnectionStr", String.format("mongodb://%s:%s@%s", outDataSource.getUserName(), outDataSource.getPassword(), outDataSource.getUrl()));
        }
        outDbJson.put("tableName", param.getOutDatasetName());

        jsonObject.put("outToDB", outDbJson);

        // getUseTexture is unboxed here, so the texture block is written only when it is true; the
        // same flag is also written as useTexture below.
        if(param.getUseTexture()){
            // 纹理参数
            JSONObject textureJson = new JSONObject();
            textureJson.put("defaultWallImagePath", param.getDefaultWallImageName());
            textureJson.put("defaultRoofImagePath", param.getDefaultRoofImageName());
            textureJson.put("roofImageWidthLength", param.getRoofImageWidthLength());
            textureJson.put("roofImageHeightLength", param.getRoofImageHeightLength());
            textureJson.put("wallImageWidthLength", param.getWallImageWidthLength());
            textureJson.put("wallImageHeightLength", param.getWallImageHeightLength());

            // Transparency selects the alpha mode: true gives BLEND, false gives OPAQUE.
            String alphaMode = param.getTransparency() ? "BLEND" : "OPAQUE";
            textureJson.put("alphaMode", alphaMode);

            // Each classify filter becomes one object pairing its filter expression with wall and
            // roof images; the array is left out entirely when there are no filters.
            if(param.getTextureClassifyFilters() != null && param.getTextureClassifyFilters().length > 0){
                JSONArray filterArray = new JSONArray();
                for (TextureClassifyFilter filter: param.getTextureClassifyFilters()){
                    JSONObject filterJson = new JSONObject();
                    filterJson.put("filter", filter.getFilter());
                    filterJson.put("wallImagePath", filter.getWallImage());
                    filterJson.put("roofImagePath", filter.getRoofImage());
                    filterArray.add(filterJson);
                }
                textureJson.put("imageClassifyFilters", filterArray);
            }
            jsonObject.put("texture", textureJson);
        }

        jsonObject.put("heightScale", param.getHeightScale());
        jsonObject.put("defaultTerrain", param.getDefaultTerrain());
        jsonObject.put("defaultHeight", param.getDefaultHeight());
        jsonObject.put("useTexture", param.getUseTexture());
        jsonObject.put("useLight", param.getUseLight());
        jsonObject.put("useOutline", param.getUseOutline());
        jsonObject.put("threadCount", param.getThreadCount());
        // The leaf level is fixed at 14 and is not taken from the parameters.
        jsonObject.put("leafLevel", 14);

        BufferedWriter writer = null;
        try {
            // Any earlier file with the same name is deleted and recreated, so the content comes
            // only from this run.
            if(configFile.exists()){
                configFile.delete();
            }
            configFile.createNewFile();
            // 以UTF-8写入json内容
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(configFile), StandardCharsets.UTF_8), 1024);
            writer.write(jsonObject.toJSONString());
            // Closing flushes the 1024-char buffer; reading the file back before this could miss
            // content.
            writer.close();
            try (FileInputStream fileInputStream = new FileInputStream(configFile)) {
                // The whole file is read back into memory and wrapped as a part named file, which
                // is what the POST in execute uploads.
                MultipartFile multipartFile = new MockMultipartFile("file",configFile.getName(), "text/plain", IOUtils.toByteArray(fileInputStream));

                return multipartFile;
            }
        }catch (Exception e){
            // Any I/O failure is rethrown without its cause, and a partly written file stays in
            // place.
            throw new RuntimeException("配置文件创建失败！");
        }
    }
}
