// Stand-in for the vendor framework's DatasetTypeEnum (the real one cannot be had); the number inside dataset ids.
package com.garralin.adf.dms.datasource.constant;

import com.garralin.adf.gis.basic.IEnum;

public enum DatasetTypeEnum implements IEnum {
    FeatureClass("要素类", 1),
    Table("表", 2),
    FeatureDataset("要素数据集", 3);

    private final String description;
    private final int value;

    DatasetTypeEnum(String description, int value) {
        this.description = description;
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public String getDesc() {
        return description;
    }

    public static DatasetTypeEnum getByValue(Integer value) {
        return IEnum.getByValue(DatasetTypeEnum.class, value).orElse(null);
    }
}
