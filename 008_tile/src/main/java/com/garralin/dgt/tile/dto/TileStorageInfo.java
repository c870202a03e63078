/*
 * Describes where and how a tile pyramid is stored: a storage-type code, a path, a MongoDB data
 * source key and dataset name, and a no-data value. The code is kept as a raw Integer, and
 * getStorageTypeEnum converts it on each call, so a code without a matching constant surfaces
 * there as null.
 */
package com.garralin.dgt.tile.dto;

import com.garralin.dgt.tile.constant.StorageTypeEnum;

import io.swagger.annotations.ApiModelProperty;

/**
 * 金字塔文件存储配置信息
 **/
public class TileStorageInfo {

    /**
     * Boxed and nullable; for example, 4 is the code StorageTypeEnum gives MongoDB, the one type
     * that uses dbKey and datasetName.
     */
    @ApiModelProperty(value = "类型",notes = "com.garralin.dgt.tile.constant.StorageTypeEnum")
    private Integer storageType;

    @ApiModelProperty("存储路径")
    private String storagePath;

    @ApiModelProperty("数据源key（存储类型为MongoDB时使用）")
    private String dbKey;

    @ApiModelProperty("数据集名称（存储类型为MongoDB时使用）")
    private String datasetName;

    /**
     * A Double rather than a double, so it can be null when no invalid value is set.
     */
    @ApiModelProperty("无效值")
    private Double invalidData;

    public StorageTypeEnum getStorageTypeEnum(){
       return StorageTypeEnum.getByValue(this.storageType);
    }

    public Integer getStorageType() {
        return storageType;
    }

    public void setStorageType(Integer storageType) {
        this.storageType = storageType;
    }

    public String getStoragePath() {
        return storagePath;
    }

    public void setStoragePath(String storagePath) {
        this.storagePath = storagePath;
    }

    public String getDbKey() {
        return dbKey;
    }

    public void setDbKey(String dbKey) {
        this.dbKey = dbKey;
    }

    public String getDatasetName() {
        return datasetName;
    }

    public void setDatasetName(String datasetName) {
        this.datasetName = datasetName;
    }

    public Double getInvalidData() {
        return invalidData;
    }

    public void setInvalidData(Double invalidData) {
        this.invalidData = invalidData;
    }
}
