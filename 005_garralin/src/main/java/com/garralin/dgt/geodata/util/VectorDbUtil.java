/*
 * Wraps data-source lookups through the Spring-managed DataSourceService. check confirms the
 * source exists and tests its connection, dsName returns its name, and datasetNames joins its
 * dataset names.
 */
package com.garralin.dgt.geodata.util;

import cn.hutool.core.lang.Assert;

import com.garralin.adf.dms.common.web.SpringContextUtil;
import com.garralin.adf.dms.datasource.dto.SimpleDatasetDTO;
import com.garralin.adf.dms.datasource.dto.datasource.DataSourceDTO;
import com.garralin.adf.dms.datasource.service.DataSourceService;

import java.util.List;
import java.util.stream.Collectors;

/**
 * 数据库矢量数据捡查
 */
public class VectorDbUtil {


    public static void check(String dsKey) {
        DataSourceService dataSourceService = SpringContextUtil.getBean(DataSourceService.class);
        DataSourceDTO dataSourceDTO = dataSourceService.getDataSourceDetail(dsKey);
        // Hutool's Assert throws IllegalArgumentException with this message when no data source
        // matches the key.
        Assert.notNull(dataSourceDTO, "数据源不存在");
        // 进行连接测试
        dataSourceService.testConnect(dataSourceDTO);
    }

    public static String dsName(String dsKey) {
        DataSourceService dataSourceService = SpringContextUtil.getBean(DataSourceService.class);
        DataSourceDTO dataSourceDTO = dataSourceService.getDataSourceDetail(dsKey);
        Assert.notNull(dataSourceDTO, "数据源不存在");
        return dataSourceDTO.getName();
    }

    public static String datasetNames(String dsKey) {
        DataSourceService dataSourceService = SpringContextUtil.getBean(DataSourceService.class);
        List<SimpleDatasetDTO> datasetDTOS = dataSourceService.listDatasets(dsKey);
        // Names are joined with commas, e.g. datasets a and b give "a,b"; an empty list gives an
        // empty string.
        return datasetDTOS.stream().map(SimpleDatasetDTO::getName).collect(Collectors.joining(","));
    }
}
