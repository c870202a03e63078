// Stand-in for the vendor framework's DataSourceManager (the real one cannot be had): reads the registry table tbdm_datasource.
package com.garralin.adf.dms.datasource.manager;

import com.garralin.adf.dms.datasource.constant.DataSourceTypeEnum;
import com.garralin.adf.dms.datasource.dto.datasource.DataSourceDTO;
import com.garralin.adf.dms.datasource.dto.datasource.DatabaseDTO;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Component;

@Component
public class DataSourceManager {
    @Resource
    private JdbcTemplate jdbcTemplate;

    /** null when the key is unknown; a DatabaseDTO for PostgreSQL */
    public DataSourceDTO getDataSourceDetail(String dsKey) {
        List<DataSourceDTO> list = jdbcTemplate.query("SELECT * FROM tbdm_datasource WHERE ds_key = ?", (rs, i) -> {
            boolean pg = rs.getInt("ds_type") == DataSourceTypeEnum.PostgreSQL.getValue();
            DataSourceDTO ds = pg ? new DatabaseDTO() : new DataSourceDTO();
            ds.setKey(rs.getString("ds_key"));
            ds.setName(rs.getString("name"));
            ds.setDataSourceType(rs.getInt("ds_type"));
            ds.setUrl(rs.getString("url"));
            ds.setUserName(rs.getString("user_name"));
            ds.setPassword(rs.getString("password"));
            if (pg) {
                DatabaseDTO db = (DatabaseDTO) ds;
                db.setHost(rs.getString("host"));
                db.setPort(rs.getInt("port"));
                db.setDbName(rs.getString("db_name"));
                db.setSchema(rs.getString("db_schema"));
                if (db.getUrl() == null || db.getUrl().isEmpty()) {
                    db.setUrl(db.getHost() + ":" + db.getPort() + "/" + db.getDbName());
                }
            }
            return ds;
        }, dsKey);
        return list.isEmpty() ? null : list.get(0);
    }
}
