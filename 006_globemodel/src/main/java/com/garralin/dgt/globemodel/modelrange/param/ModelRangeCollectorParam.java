package com.garralin.dgt.globemodel.modelrange.param;

import com.garralin.dgt.frame.tools.IToolParam;
import lombok.Data;

/**
 * 模型范围入库工具参数
 */
@Data
public class ModelRangeCollectorParam implements IToolParam {
  /**
   * 目标数据名
   */
  private String targetDataName;
  /**
   * 模型数据类型
   */
  private Integer modelDataType;
  /**
   * 空间参考
   */
  private Integer spatialRef;
}
