/*
 * Converts raster files from one format to another for a batch tool. batchDataStriping splits the
 * batch input into single files and hands each one to the framework callback. execute then picks
 * the output extension and one of two paths. Gridded DEM text files (source NSDTFDEM) are parsed
 * line by line and written through GDAL by transformDem. Every other source format is opened and
 * saved through the raster workspace by transform.
 */
package com.garralin.dgt.check.tools.raster;

import cn.hutool.core.io.FileUtil;
import cn.hutool.core.util.NumberUtil;

import com.garralin.adf.gis.basic.gdalFunc;
import com.garralin.adf.gis.raster.IRasterDataset;
import com.garralin.adf.gis.raster.RasterFileWorkspace;
import com.garralin.dgt.frame.constants.TaskLogLevelEnum;
import com.garralin.dgt.frame.enums.RasterFormatEnum;
import com.garralin.dgt.frame.tools.IToolParam;
import com.garralin.dgt.frame.tools.ToolBase;
import com.garralin.dgt.frame.tools.model.DataParam;
import com.garralin.dgt.frame.tools.model.DataStripingResult;
import com.garralin.dgt.frame.tools.model.ExecuteParam;
import com.garralin.dgt.frame.tools.model.ExecuteResult;
import com.garralin.dgt.geodata.ToolHelper;
import com.garralin.dgt.frame.util.RasterDataScan;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Collections;
import java.util.function.Consumer;

import org.apache.commons.lang3.StringUtils;
import org.gdal.gdal.Dataset;
import org.gdal.gdal.Driver;
import org.gdal.gdal.gdal;
import org.gdal.gdalconst.gdalconstConstants;
import org.springframework.util.Assert;

/**
 * 栅格格式转换
 */
public class RasterFormatTransferTool extends ToolBase {
  @Override
  public void batchDataStriping(DataParam batchInputData, DataParam batchOutputData,
                                IToolParam toolParam,
                                Consumer<DataStripingResult> oneDataCallback) {
    // Assumes the framework passes this tool's own parameter type; any other type throws
    // ClassCastException.
    RasterFormatTransferParam rasterParam = (RasterFormatTransferParam) toolParam;
    // A non-blank name means an explicit comma-separated list of files inside the input directory;
    // otherwise the directory is scanned for files of the source format.
    if (StringUtils.isNotBlank(batchInputData.getName())) {
      Assert.state(FileUtil.isDirectory(new File(batchInputData.getFilePath())), "输入数据格式错误");
      Assert.state(FileUtil.isDirectory(new File(batchOutputData.getFilePath())), "输出数据格式错误");
      String[] nameArray = batchInputData.getName().split(",");
      // The directory is read before the loop because each pass overwrites the file path of the
      // same shared DataParam with a child path.
      String inputDir = batchInputData.getFilePath();
      for (String name : nameArray) {
        batchInputData.setName(name);
        batchInputData.setFilePath(new File(inputDir, name).getAbsolutePath());
        ToolHelper.callbackOne(batchInputData, batchOutputData, toolParam, oneDataCallback);
      }
    } else {
      Assert.state(FileUtil.isDirectory(new File(batchInputData.getFilePath())), "输入数据格式错误");
      Assert.state(FileUtil.isDirectory(new File(batchOutputData.getFilePath())), "输出数据格式错误");
      // Only the configured source format is scanned for, so other raster files in the directory
      // are ignored.
      RasterDataScan rasterDataScan = new RasterDataScan(batchInputData.getFilePath(), Collections
          .singletonList(rasterParam.getSourceFormat()), null);
      rasterDataScan.scan(data -> {
        // A fresh DataParam is built for each scanned file, unlike the list branch, which reuses
        // and mutates the batch input.
        DataParam dataParam = new DataParam();
        dataParam.setFilePath(new File(data).getAbsolutePath());
        dataParam.setName(FileUtil.getName(data));
        ToolHelper.callbackOne(dataParam, batchOutputData, toolParam, oneDataCallback);
      });
    }
  }

  @Override
  public ExecuteParam buildExecuteParam(DataParam inputData, DataParam outputData,
                                        IToolParam toolParam) {
    ExecuteParam executeParam = new ExecuteParam();
    executeParam.setInputData(inputData);
    executeParam.setOutputData(outputData);
    executeParam.setToolExecuteParam(toolParam);
    return executeParam;
  }

  @Override
  public ExecuteResult execute(DataParam inputDataParam, DataParam outputDataParam,
                               IToolParam executeParam) {
    ExecuteResult executeResult = new ExecuteResult();
    RasterFormatTransferParam rasterFormatTransferParam = (RasterFormatTransferParam) executeParam;
    RasterFormatEnum targetFormat = rasterFormatTransferParam.getTargetFormat();
    // The output name keeps the input's main name and puts it in the output directory. For
    // example, input "a.dem" with target IMG gives "<outDir>/a.img".
    String outputFilePath = outputDataParam.getFilePath() + File.separator + FileUtil.mainName(
        inputDataParam.getName());
    switch (targetFormat) {
      case TIF:
        outputFilePath += ".tif";
        break;
      case IMG:
        outputFilePath += ".img";
        break;
      // Only TIF and IMG are handled; any other target fails before any file is touched.
      default:
        throw new RuntimeException("不支持的转换类型 : " + targetFormat.name());
    }
    boolean success;
    // The choice of path follows the declared source format, not the file contents.
    if (rasterFormatTransferParam.getSourceFormat() == RasterFormatEnum.NSDTFDEM) {
      success =
          transformDem(inputDataParam.getFilePath(), outputFilePath, targetFormat);
    } else {
      success =
          transform(inputDataParam, outputFilePath);
    }
    // Only failure is written into the result; on success the result is returned as constructed.
    if (!success) {
      executeResult.setSuccess(false);
    }
    return executeResult;
  }

  /**
   * 转换
   *
   * @param inputDataParam 输入数据
   * @param outputFilePath 输出数据路径
   * @return 是否成功
   */
  private boolean transform(DataParam inputDataParam, String outputFilePath) {
    // Any exception from opening or saving is logged and turned into a false return, so the batch
    // goes on with the next file.
    String inputFilePath = inputDataParam.getFilePath();
    invokeExcuteLog("开始转换：" + inputFilePath);
    RasterFileWorkspace rasterWorkspace = new RasterFileWorkspace(inputFilePath);
    IRasterDataset rasterDataset = null;
    boolean success;
    try {
      rasterDataset = rasterWorkspace.openRasterDataset(inputFilePath);
      success = rasterDataset.saveAs(outputFilePath);
    } catch (Exception e) {
      success = false;
      invokeExcuteLog(e.getMessage(), e);
    } finally {
      if (rasterDataset != null) {
        rasterDataset.closeRaster();
      }
    }
    if (success) {
      invokeExcuteLog(inputFilePath + "格式转换成功！");
    } else {
      invokeExcuteLog(inputFilePath + "格式转换失败！");
    }
    return success;
  }

  private boolean transformDem(String inputFile,
                               String outputFile,
                               RasterFormatEnum targetFormat) {
    invokeExcuteLog("开始转换：" + inputFile);
    DemFileHeader demFileHeader = parseDemFileHeader(inputFile);
    // The band type comes from the header's ValueType, but a Hzoom above 1 forces float storage,
    // because the values are divided by Hzoom further down.
    boolean isInteger = demFileHeader.valueType.equalsIgnoreCase("Integer");
    if (demFileHeader.hzoom != null && demFileHeader.hzoom > 1) {
      isInteger = false;
    }
    String driverName = "GTiff";
    switch (targetFormat) {
      case TIF:
        driverName = "GTiff";
        break;
      case IMG:
        driverName = "HFA";
        break;
      default:
        throw new RuntimeException("不支持的转换类型 : " + targetFormat.name());
    }
    gdalFunc.isAvailable();
    // 获取驱动并创建数据集
    Driver driver = gdal.GetDriverByName(driverName);
    String[] createOptions = {
        "COMPRESS=DEFLATE",
        "TILED=YES",
        "BLOCKXSIZE=256",
        "BLOCKYSIZE=256"
    };
    // A single band is created with the header's column and row counts as width and height, as
    // deflate-compressed 256x256 tiles.
    Dataset dataset = driver.Create(outputFile, demFileHeader.cols, demFileHeader.rows, 1, (isInteger ? gdalconstConstants.GDT_Int32 : gdalconstConstants.GDT_Float32), createOptions);
    // No dataset means nothing to clean up, so this return comes before the try whose finally
    // deletes the dataset.
    if (dataset == null) {
      invokeExcuteLog(outputFile + "创建失败！", TaskLogLevelEnum.Error);
      return false;
    }
    try {
      // 设置地理转换信息
      double[] geoTransform = new double[6];
      geoTransform[0] = demFileHeader.x0;
      geoTransform[1] = demFileHeader.dx;
      geoTransform[2] = 0;
      // GDAL wants the top-left corner, and the Y0 header already gives it. For example, y0=1000
      // gives a top edge of 1000. The pixel height is then -dy, so rows run
      // downward.
      geoTransform[3] = demFileHeader.y0;
      geoTransform[4] = 0;
      // With a positive DY of 5, each row moves 5 units down from Y0.
      geoTransform[5] = -demFileHeader.dy; // 保持负值

      dataset.SetGeoTransform(geoTransform);
      // -99999 marks no-data, matching the sentinel kept unscaled in the float parsing below.
      dataset.GetRasterBand(1).SetNoDataValue(-99999.0);
      // 逐行读取并写入数据
      try (BufferedReader reader = new BufferedReader(new FileReader(inputFile))) {
        String line;
        // lineNumber is 1-based and counts every file line, header and blank lines included, so
        // error messages point at real file lines.
        int lineNumber = 0;
        int currentRow = 0;
        int currentCol = 0;

        // 创建缓冲区 - 一次处理一行
        Object buffer;
        if (isInteger) {
          // One row of values is buffered at a time; its type matches the band type chosen above.
          buffer = new int[demFileHeader.cols];
        } else {
          buffer = new float[demFileHeader.cols];
        }
        // Reading stops once all header rows are written, even if the file has more lines.
        while ((line = reader.readLine()) != null && currentRow < demFileHeader.rows) {
          lineNumber++;

          // 跳过头部信息
          if (lineNumber <= demFileHeader.dataLineNumber) {
            continue;
          }

          line = line.trim();
          if (line.isEmpty()) {
            continue;
          }

          // 解析数据
          String[] values = line.split("\\s+");
          // Values are assigned in reading order and do not follow line breaks, so a raster row
          // may span several text lines or share one.
          for (String valueStr : values) {
            // 如果当前行已满，写入缓冲区并处理下一行
            if (currentCol >= demFileHeader.cols) {
              if (isInteger) {
                dataset.GetRasterBand(1).WriteRaster(0, currentRow, demFileHeader.cols, 1, (int[]) buffer);
              } else {
                dataset.GetRasterBand(1).WriteRaster(0, currentRow, demFileHeader.cols, 1, (float[]) buffer);
              }
              currentRow++;
              currentCol = 0;

              // A new zero-filled array is allocated, so cells a short final row never reaches are
              // written as 0.
              if (isInteger) {
                buffer = new int[demFileHeader.cols];
              } else {
                buffer = new float[demFileHeader.cols];
              }

              // Values left on the line after the last row are dropped, and the outer loop
              // condition then stops reading.
              if (currentRow >= demFileHeader.rows) {
                break;
              }
            }

            try {
              if (isInteger) {
                ((int[]) buffer)[currentCol] = NumberUtil.parseInt(valueStr);
              } else {
                // The no-data sentinel is kept exactly and never divided by Hzoom.
                if (valueStr.equals("-99999")) {
                  ((float[]) buffer)[currentCol] = -99999F;
                } else {
                  float value = Float.parseFloat(valueStr);
                  // Stored values are scaled by Hzoom. For example, 1234 with Hzoom 10 becomes
                  // 123.4.
                  if (demFileHeader.hzoom != null && demFileHeader.hzoom > 1) {
                    value = value / (float) demFileHeader.hzoom;
                  }
                  ((float[]) buffer)[currentCol] = value;
                }
              }
              currentCol++;
            } catch (NumberFormatException e) {
              // The column in the message is 1-based. The IOException is caught by the outer catch
              // below, which logs it and returns false.
              throw new IOException(String.format("第%d行第%d列数据格式错误: %s", lineNumber, currentCol + 1, valueStr));
            }
          }
        }

        // 写入最后一个不完整的行（如果有的话）
        if (currentCol > 0 && currentRow < demFileHeader.rows) {
          if (isInteger) {
            dataset.GetRasterBand(1).WriteRaster(0, currentRow, demFileHeader.cols, 1, (int[]) buffer);
          } else {
            dataset.GetRasterBand(1).WriteRaster(0, currentRow, demFileHeader.cols, 1, (float[]) buffer);
          }
        }
      }
      return true;
    } catch (Exception e) {
      invokeExcuteLog(e);
      return false;
    } finally {
      // 清理资源
      dataset.delete();
    }
  }


  /**
   * 从文件中解析DEM文件头信息
   */
  private static DemFileHeader parseDemFileHeader(String filePath) {
    // Header values stay null unless their key line is present.
    DemFileHeader demFile = new DemFileHeader();

    try (BufferedReader reader = new BufferedReader(new FileReader(filePath))) {
      String line;
      // number starts at -1 so that it is the 0-based index of the current line after the
      // increment.
      int number = -1;
      while ((line = reader.readLine()) != null) {
        number++;
        line = line.trim();
        if (line.isEmpty()) {
          continue;
        }

        // 解析头部信息
        if (line.startsWith("DataMark")) {
          demFile.dataMark = getValue(line);
        } else if (line.startsWith("Version")) {
          demFile.version = getValue(line);
        } else if (line.startsWith("Alpha")) {
          demFile.alpha = Float.parseFloat(getValue(line));
        } else if (line.startsWith("Compress")) {
          demFile.compress = NumberUtil.parseInt(getValue(line));
        } else if (line.startsWith("X0")) {
          demFile.x0 = Double.parseDouble(getValue(line));
        } else if (line.startsWith("Y0")) {
          demFile.y0 = Double.parseDouble(getValue(line));
        } else if (line.startsWith("DX")) {
          demFile.dx = Double.parseDouble(getValue(line));
        } else if (line.startsWith("DY")) {
          demFile.dy = Double.parseDouble(getValue(line));
        } else if (line.startsWith("Row")) {
          demFile.rows = NumberUtil.parseInt(getValue(line));
        } else if (line.startsWith("Col")) {
          demFile.cols = NumberUtil.parseInt(getValue(line));
        } else if (line.startsWith("ValueType")) {
          demFile.valueType = getValue(line);
        } else if (line.startsWith("Hzoom")) {
          demFile.hzoom = NumberUtil.parseInt(getValue(line));
        } else if (line.startsWith("XYUnit")) {
          demFile.xyUnit = getValue(line);
        } else if (line.startsWith("ZUnit")) {
          demFile.zUnit = getValue(line);
        } else if (line.matches("^[－\\-\\d].*")) {
          // 找到数据开始位置
          demFile.dataLineNumber = number;
          break; // 开始数据行，结束读取头部
        }
      }
    } catch (Exception e) {
      // Number-parse and read errors are rethrown unchecked, which makes the calling transformDem
      // fail.
      throw new RuntimeException("dem格式不正确：" + e.getMessage(), e);
    }
    return demFile;
  }

  /**
   * 解析属性行，获取键值对
   */
  private static String getValue(String line) {
    // A full-width colon is looked for first, then an ASCII one. If neither is present, the index
    // is -1 and the whole trimmed line is returned. For example, "Row: 100" gives "100".
    int colonIndex = line.indexOf("：");
    if (colonIndex == -1) {
      colonIndex = line.indexOf(":");
    }
    return line.substring(colonIndex + 1).trim();
  }

  /**
   * DEM文件头部信息结构
   */
  static class DemFileHeader {
    /**
     * Fields are filled from the header lines of the DEM text file; dataLineNumber is the 0-based
     * index of its first data line, or 0 if none was found.
     */
    String dataMark;
    String version;
    Float alpha;
    Integer compress;
    Double x0;
    Double y0;
    Double dx;
    Double dy;
    Integer rows;
    Integer cols;
    String valueType;
    Integer hzoom;
    String xyUnit;
    String zUnit;
    int dataLineNumber;
  }
}
