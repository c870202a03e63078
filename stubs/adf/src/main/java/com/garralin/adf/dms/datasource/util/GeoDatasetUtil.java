// Stand-in for the vendor framework's GeoDatasetUtil (the real one cannot be had): builds the dataset id DatasetUtil parses.
package com.garralin.adf.dms.datasource.util;

import com.garralin.adf.dms.datasource.constant.DatasetTypeEnum;
import com.garralin.adf.gis.geodb.IGeoDataset;

public class GeoDatasetUtil {
    public static String getGeoDatasetId(String dsKey, IGeoDataset dataset) {
        return dsKey + ":" + DatasetTypeEnum.valueOf(dataset.getType().name()).getValue() + ":" + dataset.getName();
    }
}
