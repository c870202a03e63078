// Stand-in for the vendor framework's own schema set-up: creates the tbdm_* tables and seeds data source "dgt" (the app's own PostGIS database).
package com.garralin.adf.dms.config.component;

import com.garralin.adf.dms.datasource.constant.DataSourceTypeEnum;

import java.net.URI;

import javax.annotation.PostConstruct;
import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;
import org.springframework.stereotype.Component;

@Component
public class DmTableInitializer {
    @Resource
    private JdbcTemplate jdbcTemplate;
    @Value("${spring.datasource.url}")
    private String url;
    @Value("${spring.datasource.username}")
    private String userName;
    @Value("${spring.datasource.password}")
    private String password;

    @PostConstruct
    public void init() {
        new ResourceDatabasePopulator(new ClassPathResource("adf/tbdm.sql")).execute(jdbcTemplate.getDataSource());
        // jdbc:postgresql://host:port/db
        URI uri = URI.create(url.substring("jdbc:".length()));
        jdbcTemplate.update("INSERT INTO tbdm_datasource (ds_key, name, ds_type, host, port, db_name, db_schema, user_name, password)"
                        + " VALUES ('dgt', 'dgt', ?, ?, ?, ?, 'public', ?, ?) ON CONFLICT (ds_key) DO NOTHING",
                DataSourceTypeEnum.PostgreSQL.getValue(), uri.getHost(), uri.getPort(), uri.getPath().substring(1), userName, password);
    }
}
