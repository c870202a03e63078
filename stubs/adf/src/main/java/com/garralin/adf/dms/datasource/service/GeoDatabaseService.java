// Stand-in for the vendor framework's GeoDatabaseService (the real one cannot be had): opens PostGIS data sources of the registry.
package com.garralin.adf.dms.datasource.service;

import com.garralin.adf.dms.datasource.dto.datasource.DataSourceDTO;
import com.garralin.adf.dms.datasource.dto.datasource.DatabaseDTO;
import com.garralin.adf.dms.datasource.manager.DataSourceManager;
import com.garralin.adf.dms.datasource.util.GeoDatabaseUtil;
import com.garralin.adf.gis.geodb.IFeatureWorkspace;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class GeoDatabaseService {
    @Resource
    private DataSourceManager dataSourceManager;

    /** A new open workspace on each call; the caller closes it. */
    public IFeatureWorkspace openGeoWorkspace(String dsKey) {
        return GeoDatabaseUtil.openGeoDatabase(getDatabaseDetail(dsKey));
    }

    public DatabaseDTO getDatabaseDetail(String dsKey) {
        DataSourceDTO ds = dataSourceManager.getDataSourceDetail(dsKey);
        if (!(ds instanceof DatabaseDTO)) {
            throw new RuntimeException("数据源不存在:" + dsKey);
        }
        return (DatabaseDTO) ds;
    }
}
