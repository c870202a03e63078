/*
 * Maps the two model data kinds, oblique (1) and point cloud (2), to their integer code and
 * display description through the IEnum contract.
 */
package com.garralin.dgt.globemodel.modelrange.param;

import com.garralin.adf.gis.basic.IEnum;

/**
 * 模型数据类型枚举
 */
public enum ModelDataTypeEnum implements IEnum {
  /**
   * 倾斜
   */
  ObliqueModelData("倾斜", 1),
  /**
   * 点云
   */
  PointCloudModelData("点云", 2);

  private final String description;
  private final int value;

  ModelDataTypeEnum(String description, int value) {
    this.description = description;
    this.value = value;
  }

  @Override
  public int getValue() {
    return value;
  }

  @Override
  public String getDesc() {
    return description;
  }

  /**
   * Returns null instead of an Optional when no constant matches, so 2 gives PointCloudModelData
   * and 3 gives null.
   */
  public static ModelDataTypeEnum getByValue(Integer value) {
    return IEnum.getByValue(ModelDataTypeEnum.class, value).orElse(null);
  }
}
