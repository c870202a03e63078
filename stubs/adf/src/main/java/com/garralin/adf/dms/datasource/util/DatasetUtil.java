// Stand-in for the vendor framework's DatasetUtil (the real one cannot be had).
// Dataset id format: "<dsKey>:<DatasetTypeEnum value>:<name>", e.g. "dgt:1:public.roads".
package com.garralin.adf.dms.datasource.util;

import com.garralin.adf.dms.datasource.dto.DatasetNameInfo;

public class DatasetUtil {
    public static DatasetNameInfo getDatasetNameInfo(String datasetId) {
        String[] parts = datasetId == null ? new String[0] : datasetId.split(":", 3);
        if (parts.length != 3 || parts[0].isEmpty() || parts[2].isEmpty()) {
            throw new IllegalArgumentException("数据集标识不合法：" + datasetId);
        }
        DatasetNameInfo info = new DatasetNameInfo();
        info.setDsKey(parts[0]);
        info.setType(Integer.valueOf(parts[1]));
        info.setName(parts[2]);
        info.setShortName(parts[2].substring(parts[2].lastIndexOf('.') + 1));
        return info;
    }
}
