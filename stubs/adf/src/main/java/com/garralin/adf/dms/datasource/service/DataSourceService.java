// Stand-in for the vendor framework's DataSourceService (the real one cannot be had): the data-source registry and its datasets.
package com.garralin.adf.dms.datasource.service;

import com.garralin.adf.dms.common.dto.FieldDTO;
import com.garralin.adf.dms.datasource.constant.DataSourceTypeEnum;
import com.garralin.adf.dms.datasource.dto.DatasetNameInfo;
import com.garralin.adf.dms.datasource.dto.SimpleDatasetDTO;
import com.garralin.adf.dms.datasource.dto.dataset.DatasetDTO;
import com.garralin.adf.dms.datasource.dto.dataset.FeatureClassDTO;
import com.garralin.adf.dms.datasource.dto.dataset.ServiceDatasetDTO;
import com.garralin.adf.dms.datasource.dto.dataset.TableDatasetDTO;
import com.garralin.adf.dms.datasource.dto.datasource.DataSourceDTO;
import com.garralin.adf.dms.datasource.dto.datasource.DatabaseDTO;
import com.garralin.adf.dms.datasource.manager.DataSourceManager;
import com.garralin.adf.dms.datasource.util.DatasetUtil;
import com.garralin.adf.gis.geodb.IFeatureClass;
import com.garralin.adf.gis.geodb.IFeatureWorkspace;
import com.garralin.adf.gis.geodb.IGeoDataset;
import com.garralin.adf.gis.geodb.ITable;
import com.garralin.adf.gis.geodb.field.IField;
import com.garralin.adf.gis.geosrv.ServiceType;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service
public class DataSourceService {
    @Resource
    private DataSourceManager dataSourceManager;
    @Resource
    private GeoDatabaseService geoDatabaseService;

    public DataSourceDTO getDataSourceDetail(String dsKey) {
        return dataSourceManager.getDataSourceDetail(dsKey);
    }

    /** Throws when the data source cannot be reached (PostgreSQL: a JDBC login; others: a TCP connect to the url's host). */
    public boolean testConnect(DataSourceDTO ds) {
        try {
            if (ds instanceof DatabaseDTO) {
                DatabaseDTO db = (DatabaseDTO) ds;
                String url = "jdbc:postgresql://" + db.getHost() + ":" + db.getPort() + "/" + db.getDbName() + "?connectTimeout=3";
                try (Connection ignored = DriverManager.getConnection(url, db.getUserName(), db.getPassword())) {
                    return true;
                }
            }
            URI uri = URI.create(ds.getUrl().contains("://") ? ds.getUrl() : "tcp://" + ds.getUrl());
            int port = uri.getPort() > 0 ? uri.getPort() : "https".equals(uri.getScheme()) ? 443 : 80;
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(uri.getHost(), port), 3000);
                return true;
            }
        } catch (Exception e) {
            throw new RuntimeException("数据源连接失败：" + (ds == null ? null : ds.getKey()), e);
        }
    }

    public List<SimpleDatasetDTO> listDatasets(String dsKey) {
        IFeatureWorkspace workspace = geoDatabaseService.openGeoWorkspace(dsKey);
        try {
            List<SimpleDatasetDTO> list = new ArrayList<>();
            for (IGeoDataset dataset : workspace.getDatasets()) {
                SimpleDatasetDTO dto = new SimpleDatasetDTO();
                dto.setName(dataset.getName());
                list.add(dto);
            }
            return list;
        } finally {
            workspace.close();
        }
    }

    public DatasetDTO getDatasetDetail(String datasetId) {
        DatasetNameInfo info = DatasetUtil.getDatasetNameInfo(datasetId);
        return getDatasetDetail(info.getDsKey(), info.getName());
    }

    /** null when a database has no such table */
    public DatasetDTO getDatasetDetail(String dsKey, String name) {
        DataSourceDTO ds = getDataSourceDetail(dsKey);
        if (ds == null) {
            throw new RuntimeException("数据源不存在:" + dsKey);
        }
        DatasetDTO dto;
        switch (DataSourceTypeEnum.getByValue(ds.getDataSourceType())) {
            case PostgreSQL:
                dto = getTableDetail(dsKey, name);
                if (dto == null) {
                    return null;
                }
                break;
            case VectorTile:
            case AtlasServer:
                dto = serviceDataset(ServiceType.VectorTileService, ds.getUrl());
                break;
            case WMTS:
                dto = serviceDataset(ServiceType.RasterTileService, ds.getUrl());
                break;
            default:
                dto = new DatasetDTO();
        }
        dto.setName(name);
        dto.setDataSource(ds);
        return dto;
    }

    private DatasetDTO getTableDetail(String dsKey, String name) {
        IFeatureWorkspace workspace = geoDatabaseService.openGeoWorkspace(dsKey);
        try {
            ITable table = workspace.openTable(name);
            if (table instanceof IFeatureClass) {
                FeatureClassDTO dto = new FeatureClassDTO();
                dto.setOidField(table.getOidFieldName());
                dto.setFields(new ArrayList<>());
                for (IField field : table.getFields()) {
                    FieldDTO fieldDTO = new FieldDTO();
                    fieldDTO.setName(field.getName());
                    fieldDTO.setAliasName(field.getAliasName());
                    fieldDTO.setFieldType(field.getFieldType().getValue());
                    fieldDTO.setLength(field.getLength());
                    dto.getFields().add(fieldDTO);
                }
                return dto;
            }
            if (table == null) {
                return null;
            }
            TableDatasetDTO dto = new TableDatasetDTO();
            dto.setOidField(table.getOidFieldName());
            return dto;
        } finally {
            workspace.close();
        }
    }

    private static ServiceDatasetDTO serviceDataset(ServiceType type, String url) {
        ServiceDatasetDTO dto = new ServiceDatasetDTO();
        dto.setServiceType(type.getValue());
        dto.setServiceUrl(url);
        return dto;
    }
}
