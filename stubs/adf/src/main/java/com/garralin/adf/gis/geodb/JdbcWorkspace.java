// Stand-in for the vendor framework's PostGIS workspace: datasets and features through OGR's "PG:" driver, raw SQL through JDBC.
package com.garralin.adf.gis.geodb;

import com.garralin.adf.gis.basic.gdalFunc;
import com.garralin.adf.gis.basic.geometry.ISpatialReferenceSystem;
import com.garralin.adf.gis.geodb.ogr.OgrWorkspace;

import java.util.List;
import java.util.Map;

import org.gdal.gdal.Dataset;
import org.gdal.gdal.gdal;
import org.gdal.gdalconst.gdalconst;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.SingleConnectionDataSource;

public class JdbcWorkspace extends OgrWorkspace {
    private final SingleConnectionDataSource dataSource;
    private final JdbcTemplate jdbc;

    public JdbcWorkspace(String host, int port, String database, String schema, String user, String password) {
        this(String.format("PG:host=%s port=%d dbname=%s user=%s password=%s active_schema=%s schemas=%6$s", host, port, database, user, password,
                        schema == null ? "public" : schema),
                String.format("jdbc:postgresql://%s:%d/%s?currentSchema=%s", host, port, database, schema == null ? "public" : schema),
                user, password);
    }

    private JdbcWorkspace(String pg, String jdbcUrl, String user, String password) {
        super(open(pg), pg, true);
        dataSource = new SingleConnectionDataSource(jdbcUrl, user, password, true);
        jdbc = new JdbcTemplate(dataSource);
    }

    private static Dataset open(String pg) {
        gdalFunc.isAvailable();
        Dataset ds = gdal.OpenEx(pg, gdalconst.OF_VECTOR | gdalconst.OF_UPDATE);
        if (ds == null) {
            throw new RuntimeException("打开数据库失败：" + gdal.GetLastErrorMsg());
        }
        return ds;
    }

    /** A feature dataset is a PostgreSQL schema of that name holding its feature classes; its comment names the schema of the workspace that made it. */
    @Override
    public IFeatureDataset createFeatureDataset(String name, ISpatialReferenceSystem srs) {
        jdbc.execute("CREATE SCHEMA IF NOT EXISTS \"" + name.replace("\"", "\"\"") + "\"");
        jdbc.execute(jdbc.queryForObject("SELECT format('COMMENT ON SCHEMA %I IS %L', ?::text, current_schema())", String.class, name));
        return super.createFeatureDataset(name, srs);
    }

    @Override
    public IFeatureDataset openFeatureDataset(String name) {
        return schemaExists(name) ? super.createFeatureDataset(name, null) : null;
    }

    @Override
    public boolean datasetExist(String name) {
        return super.datasetExist(name) || schemaExists(name) || inFeatureDataset(name) != null;
    }

    /** A table of this data source, else one of that name in a feature dataset this workspace's schema made. */
    @Override
    public ITable openTable(String name) {
        ITable table = super.openTable(name);
        String qualified = table == null ? inFeatureDataset(name) : null;
        return qualified == null ? table : super.openTable(qualified);
    }

    private String inFeatureDataset(String name) {
        List<String> schemas = jdbc.queryForList("SELECT t.table_schema FROM information_schema.tables t JOIN pg_namespace n ON n.nspname = t.table_schema"
                + " WHERE t.table_name = ? AND obj_description(n.oid, 'pg_namespace') = current_schema()", String.class, name);
        return schemas.isEmpty() ? null : schemas.get(0) + "." + name;
    }

    private boolean schemaExists(String name) {
        return jdbc.queryForObject("SELECT count(*) FROM pg_namespace WHERE nspname = ?", Integer.class, name) > 0;
    }

    /** Row count of an insert/update/delete; 0 for DDL. */
    @Override
    public int excuteSql(String sql) {
        return jdbc.update(sql);
    }

    @Override
    public Map<String, Object> queryOne(String sql) {
        List<Map<String, Object>> list = queryList(sql);
        return list.isEmpty() ? null : list.get(0);
    }

    @Override
    public List<Map<String, Object>> queryList(String sql) {
        return jdbc.queryForList(sql);
    }

    @Override
    public IFeatureWorkspace clone() {
        return new JdbcWorkspace(connectionString, dataSource.getUrl(), dataSource.getUsername(), dataSource.getPassword());
    }

    @Override
    public void close() {
        super.close();
        dataSource.destroy();
    }
}
