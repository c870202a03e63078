/*
 * Runs the tilt-photography lightweighting job on a remote tiling service over HTTP. Striping
 * writes one shared config file and emits up to three kinds of task: a metadata task, one task for
 * each tile sub-directory of every input layer, and a final merge-and-index task. Each execution
 * uploads that config with a mode switch string, then polls the service once a second until it
 * reports an end time and exit value. The service task id from the start call is kept in a field
 * so abort can ask the service to stop it. The base class's isAborted flag ends the polling loop.
 */
package com.garralin.dgt.globemodel.tiltphotography;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garralin.adf.dms.common.util.StringUtil;
import com.garralin.adf.dms.common.web.EnvironmentConfig;
import com.garralin.adf.dms.common.web.SpringContextUtil;
import com.garralin.adf.dms.datasource.dto.datasource.DataSourceDTO;
import com.garralin.adf.dms.datasource.service.DataSourceService;
import com.garralin.dgt.frame.constants.TaskLogLevelEnum;
import com.garralin.dgt.frame.tools.IToolParam;
import com.garralin.dgt.frame.tools.ToolBase;
import com.garralin.dgt.frame.tools.model.DataParam;
import com.garralin.dgt.frame.tools.model.DataStripingResult;
import com.garralin.dgt.frame.tools.model.ExecuteParam;
import com.garralin.dgt.frame.tools.model.ExecuteResult;
import com.garralin.dgt.globemodel.ConfigPathUtil;
import com.garralin.dgt.globemodel.HttpHelper;
import com.garralin.dgt.globemodel.tiltphotography.param.TiltInData;
import com.garralin.dgt.globemodel.tiltphotography.param.TiltPhotographyLightweightParam;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.apache.commons.io.IOUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.web.multipart.MultipartFile;

public class TiltPhotographyLightweightTool extends ToolBase {
  /**
   * 三维模型轻量化任务ID
   */
  private String modelTaskId = "";

  public TiltPhotographyLightweightTool() {

  }

  /**
   * 任务拆分数据项
   *
   * @param batchInputData  原始输入数据
   * @param batchOutputData 输出数据
   * @param toolParam       轻量化工具参数
   * @param oneDataCallback 一个任务拆分完成后的回调函数
   */
  public void batchDataStriping(DataParam batchInputData, DataParam batchOutputData,
                                IToolParam toolParam, Consumer<DataStripingResult> oneDataCallback) {
    TiltPhotographyLightweightParam param = (TiltPhotographyLightweightParam) toolParam;
    // The config is written once here under a timestamped name, and its path travels inside param
    // so every later execution reuses that same file.
    param.setConfigPath(createConfigFile(param, null));

    // 模型元数据优先级最高
    if (param.getUseModel0()) {
      // Priorities 100, 50 and 0 rank metadata first, tiles next and the merge last, matching the
      // note that metadata is highest.
      DataStripingResult item = new DataStripingResult();
      item.setName("计算元数据");
      item.setPriority(100);
      param.setExecuteModel(0);
      item.setToolExecuteParam(param);
      oneDataCallback.accept(item);
    }

    // 按分块目录拆分任务
    if (param.getUseModel1()) {
      // Missing paths, plain files and unreadable directories are skipped, and only
      // sub-directories become tasks. For example, layer "A" with sub-directory "Tile_001" yields
      // a task named "A-Tile_001".
      for (TiltInData data : param.getInDataList()) {
        File dir = new File(data.getDataPath());
        if (!dir.exists() || !dir.isDirectory()) {
          continue;
        }

        File[] subFiles = dir.listFiles();
        if (subFiles == null) {
          continue;
        }

        for (File item : subFiles) {
          if (!item.isDirectory()) {
            continue;
          }

          DataStripingResult taskItem = new DataStripingResult();
          taskItem.setName(data.getLayerName() + "-" + item.getName());
          taskItem.setPriority(50);
          taskItem.setFailRetryNumber(3000);
          // The shared param is set to mode 1 with this layer and tile path right before the
          // callback receives it.
          param.setExecuteModel(1);
          param.setLayerName(data.getLayerName());
          param.setTilePath(item.getPath());
          taskItem.setToolExecuteParam(param);
          oneDataCallback.accept(taskItem);
        }
      }
    }

    // 合并顶层块
    if (param.getUseModel2()) {
      DataStripingResult item = new DataStripingResult();
      item.setName("合并顶层块-构建索引");
      item.setPriority(0);
      param.setExecuteModel(2);
      item.setToolExecuteParam(param);
      oneDataCallback.accept(item);
    }
  }

  /**
   * 获取执行参数
   *
   * @param inputData       输入数据
   * @param outputDataPath  输出数据存储路径
   * @param toolParam       任务拆分后的执行参数对象
   * @return 执行参数
   */
  public ExecuteParam buildExecuteParam(final DataParam inputData, final DataParam outputDataPath, final IToolParam toolParam) {
    // The striped param is passed through unchanged as the execution parameter.
    ExecuteParam executeParam = new ExecuteParam();
    executeParam.setToolExecuteParam(toolParam);
    return executeParam;
  }

  /**
   * Starts one service run for the mode carried in the param and blocks until it finishes, fails
   * or is aborted. Failures mark the result unsuccessful instead of throwing, except a config read
   * failure, which happens before the try block and propagates.
   */
  public ExecuteResult execute(DataParam inputDataParam, DataParam outputDataParam, IToolParam executeParam) {
    ExecuteResult executeResult = new ExecuteResult();

    TiltPhotographyLightweightParam param = (TiltPhotographyLightweightParam) executeParam;
    // If the config file has disappeared since striping, it is rebuilt at the same path.
    File file = new File(param.getConfigPath());
    if (!file.exists()) {
      createConfigFile(param, param.getConfigPath());
    }

    MultipartFile configFile = convertToMultipartFile(param.getConfigPath());

    try {
      // Mode 0 sends " -m 0 -e 1", mode 2 sends " -m 2 -e 1", and mode 1 adds the tile path and
      // layer as -i and -l. Any other value falls back to " -e 1". A null mode throws and ends up
      // in the outer catch.
      String cmd = " -e 1";
      if (param.getExecuteModel().intValue() == 0)
        cmd = " -m 0 -e 1";
      else if (param.getExecuteModel().intValue() == 1)
        cmd = String.format(" -m 1 -i %s -l %s -e 1", param.getTilePath(), param.getLayerName());
      else if (param.getExecuteModel().intValue() == 2)
        cmd = " -m 2 -e 1";

      String url = EnvironmentConfig.getProperty("project.vector-to-3dtiles-tool-url");
      // A trailing slash is ensured so that the endpoint names startByConfig, detail and stop can
      // be appended directly.
      if (!url.endsWith("/"))
        url += "/";

      List<NameValuePair> params = new ArrayList<>();
      params.add(new BasicNameValuePair("index", "1"));
      params.add(new BasicNameValuePair("extParam", cmd));

      this.invokeExcuteLog(url);
      this.invokeExcuteLog(cmd);
      // The config is posted as a multipart file together with the index and extParam form fields.
      // An empty reply fails the run at once.
      String result = HttpHelper.doPost(String.format("%sstartByConfig", url), configFile, params);
      if (StringUtil.isEmptyOrWhiteSpace(result)) {
        executeResult.setSuccess(false);
        this.invokeExcuteLog("启动三维模型轻量化工具失败！", TaskLogLevelEnum.Error);
        executeResult.setErrorMessage("启动三维模型轻量化工具失败！");
        return executeResult;
      }
      JSONObject jsonObject = JSONObject.parseObject(result);
      // The reply must hold data.id. If it is missing, the call throws and the outer catch reports
      // a start failure. The id is stored for abort.
      this.modelTaskId = jsonObject.getJSONObject("data").get("id").toString();
      this.invokeExcuteLog("三维模型轻量化工具进程：" + this.modelTaskId);

      // 轮询获取任务是否执行完成
      while (!isAborted) {
        try {
          Thread.sleep(1000);
          String resultString = HttpHelper.doGet(String.format("%sdetail?id=%s", url, this.modelTaskId));
          if (StringUtil.isEmptyOrWhiteSpace(resultString)) {
            this.invokeExcuteLog("获取三维模型轻量化工具执行状态失败！", TaskLogLevelEnum.Error);
            executeResult.setErrorMessage("获取三维模型轻量化工具执行状态失败！");
            // An empty status reply is logged and recorded, but polling continues.
            continue;
          }

          JSONObject taskJsonObject = JSONObject.parseObject(resultString);
          // A reply without a data object is treated as still running.
          if (taskJsonObject == null
              || taskJsonObject.getJSONObject("data") == null)
            continue;

          Object endTimeObj = taskJsonObject.getJSONObject("data").get("endTime");
          Object exitValueObj = taskJsonObject.getJSONObject("data").get("exitValue");
          // A run counts as finished only when both endTime and exitValue are present. A missing
          // message array then throws and is handled below as a failure.
          if (endTimeObj != null && exitValueObj != null) {
            // 结束执行
            isAborted = true;
            // 打印执行日志
            JSONArray messages = taskJsonObject.getJSONObject("data").getJSONArray("message");
            for (int i = 0; i < messages.size(); i++) {
              // Progress entries equal to "Tiling" are left out of the task log.
              if(!"Tiling".equals(messages.getString(i))) {
                this.invokeExcuteLog(messages.getString(i));
              }
            }
            // 退出码非0视为失败
            if (!"0".equals(exitValueObj.toString())) {
              executeResult.setSuccess(false);
            }
          }
        } catch (Exception e) {
          // Any error while polling stops the loop and marks the run failed.
          executeResult.setSuccess(false);
          log.error(e.getMessage(), e);
          this.invokeExcuteLog("获取三维模型轻量化工具执行状态失败！" + e.getMessage(), TaskLogLevelEnum.Error);
          executeResult.setErrorMessage("获取三维模型轻量化工具执行状态失败！" + e.getMessage());
          isAborted = true;
        }
      }
    } catch (Exception e) {
      executeResult.setSuccess(false);
      log.error(e.getMessage(), e);
      this.invokeExcuteLog("启动三维模型轻量化工具失败！" + e.getMessage(), TaskLogLevelEnum.Error);
      executeResult.setErrorMessage("启动三维模型轻量化工具失败！" + e.getMessage());
    }

    return executeResult;
  }

  /**
   * 终止执行(强制终止)
   */
  @Override
  public void abort() {
    // If no service task id has been recorded yet, only the local abort and the log entry happen.
    // Otherwise a stop request is posted with the id, and its errors are only logged.
    super.abort();
    invokeExcuteLog("终止三维模型轻量化工具", TaskLogLevelEnum.Error);
    if (StringUtil.isEmptyOrWhiteSpace(this.modelTaskId)) {
      return;
    }

    try {
      String url = EnvironmentConfig.getProperty("project.vector-to-3dtiles-tool-url");
      if (!url.endsWith("/"))
        url += "/";

      List<NameValuePair> params = new ArrayList<>();
      params.add(new BasicNameValuePair("id", this.modelTaskId));

      HttpHelper.doPost(String.format("%sstop", url), null, params);
    } catch (Exception e) {
      log.error(e.getMessage(), e);
    }
  }

  private String createConfigFile(TiltPhotographyLightweightParam param, String configFilePath) {
    DataSourceService dataSourceService = SpringContextUtil.getBean(DataSourceService.class);

    DataSourceDTO dataSource = dataSourceService.getDataSourceDetail(param.getOutDataSourceKey());
    String url = dataSource.getUrl();
    if (!StringUtil.isEmptyOrWhiteSpace(dataSource.getUserName())) {
      url = String.format("%s:%s@%s", dataSource.getUserName(), dataSource.getPassword(), dataSource.getUrl());
    }
    String storagePath = String.format("mongodb://%s/%s/tileset.json", url, param.getOutDatasetName());

    if (StringUtil.isEmptyOrWhiteSpace(configFilePath)) {
      // A null or blank path means a new file in the config directory named with the current
      // millisecond time plus "_GW3DTilesBuilder.txt".
      configFilePath = Paths.get(ConfigPathUtil.getConfigPath().toString(), System.currentTimeMillis() + "_GW3DTilesBuilder.txt").toString();
    }

    File configFile = new File(configFilePath);
    List<String> paraLst = new ArrayList<>();
    paraLst.add(String.format("DatasetName=%s", param.getOutDatasetName()));
    paraLst.add(String.format("OutputPath=\"%s\"", storagePath));
    paraLst.add("");
    paraLst.add(String.format("NumThreads=%s", param.getConcurrentCount()));
    paraLst.add(String.format("MergeLevels=%s", param.getMergeLevels()));
    paraLst.add(String.format("MergeMode=%s", param.getMergeMode()));

    int mergeTileRootValue = param.getMergeTileRoot() ? 1 : 0;
    paraLst.add(String.format("MergeTileRoot = %s", mergeTileRootValue));

    String enableSmooth = param.getEnableSmooth() ? "true" : "false";
    paraLst.add(String.format("EnableSmooth = %s", enableSmooth));
    if (param.getEnableSmooth())
      paraLst.add(String.format("SmoothIterateNum = %s", param.getSmoothIterateNum()));

    paraLst.add("");
    paraLst.add("Scene:");
    paraLst.add(String.format("CollapseLevels = %s", param.getCollapseLevels()));

    paraLst.add("");
    paraLst.add("3DTiles:");
    paraLst.add("GeoErrorScale = " + param.getGeoErrorScale());
    paraLst.add(String.format("GeoCurveThreshold = %s", param.getGeoCurveThreshold()));

    paraLst.add("");
    paraLst.add("SMS:");
    // The SMS section uses fixed values that do not come from the param.
    paraLst.add("BeginDepth = 4");
    paraLst.add("TargetError = 0.5");
    paraLst.add("TargetError_Light = 1.0");

    paraLst.add("");
    paraLst.add("GLTF:");
    paraLst.add(String.format("EnableDraco = %s", param.getEnableDraco() ? "true" : "false"));

    paraLst.add("");
    paraLst.add("Texture:");
    paraLst.add(String.format("MimeType = %s", param.getMimeType()));

    paraLst.add("");
    paraLst.add("Layers:");
    for (TiltInData data : param.getInDataList()) {
      // Each layer line has the form "name = dataPath,metaDataPath".
      paraLst.add(String.format("%s = %s,%s", data.getLayerName(), data.getDataPath(), data.getMetaDataPath()));
    }

    paraLst.add("LayerArguments:");
    for (TiltInData data : param.getInDataList()) {
      int level = data.getRemoveSingleLevel();
      // The removal level is written only when single-fork removal is on. For example, level 3
      // with the flag off is written as "A = 0".
      if (!data.getRemoveSingleFork()) {
        level = 0;
      }

      paraLst.add(String.format("%s = %s", data.getLayerName(), level));
    }

    BufferedWriter writer = null;
    try {
      // Any existing file is deleted first so that its content is fully replaced.
      if (configFile.exists())
        configFile.delete();
      configFile.createNewFile();
      writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(configFile), StandardCharsets.UTF_8), 1024);

      for (String line : paraLst) {
        writer.write(line);
        writer.newLine();
      }

      writer.close();
      return configFile.getPath();
    } catch (Exception e) {
      log.error(e.getMessage(), e);
      // Write errors surface as an unchecked exception, so striping itself fails if the config
      // cannot be created.
      throw new RuntimeException("配置文件创建失败！" + e.getMessage());
    }
  }

  private MultipartFile convertToMultipartFile(String configFilePath) {
    try {
      File configFile= new File(configFilePath);
      FileInputStream fileInputStream= new FileInputStream(configFile);
      // The whole file is read into memory and wrapped as a text/plain multipart part named "file"
      // for the upload.
      return new MockMultipartFile("file", configFile.getName(), "text/plain", IOUtils.toByteArray(fileInputStream));
    } catch (Exception e) {
      log.error(e.getMessage(), e);
      throw new RuntimeException("配置文件创建失败！" + e.getMessage());
    }
  }
}
