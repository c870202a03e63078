/*
 * Builds Druid connection pools, and Hutool Db handles over them, either from a stored Database
 * record or from an explicit driver, URL and credentials. The record-based overloads look up the
 * DatasourceType from the record's type value. They turn host, port and database name into a URL
 * with jdbcUrl and pass that type's driver on.
 */
package com.garralin.atlas.util;

import cn.hutool.db.Db;
import cn.hutool.db.DbUtil;
import cn.hutool.db.meta.Column;
import cn.hutool.db.meta.MetaUtil;
import cn.hutool.db.meta.Table;

import com.alibaba.druid.pool.DruidDataSource;
import com.garralin.atlas.database.Database;
import com.garralin.atlas.database.DatasourceType;

import javax.sql.DataSource;

public class DsUtil {

    /**
     * Each call builds and initialises a new pool; nothing is cached, so every returned handle has
     * its own connections.
     */
    public static Db db(Database database, int initSize) {
        DatasourceType datasourceType = DatasourceType.fromValue(database.getDbType());

        String url = jdbcUrl(datasourceType, database.getHost(), database.getPort(), database.getDatabase(), null);
        return db(datasourceType.driver, url, database.getUsername(), database.getPassword(), initSize);
    }

    /**
     * Wraps the pool from ds with DbUtil.use for Hutool's SQL helpers.
     */
    public static Db db(String driver, String url, String user, String pwd, int initSize) {
        return DbUtil.use(ds(driver, url, user, pwd, initSize));
    }

    public static DataSource ds(Database database, int initSize) {
        DatasourceType datasourceType = DatasourceType.fromValue(database.getDbType());
        String url = jdbcUrl(datasourceType, database.getHost(), database.getPort(), database.getDatabase(), null);
        return ds(datasourceType.driver, url, database.getUsername(), database.getPassword(), initSize);
    }

    public static DataSource ds(String driver, String url, String user, String pwd, int initSize) {
        try {
            DruidDataSource ds = new DruidDataSource();
            ds.setDriverClassName(driver);
            ds.setUrl(url);
            ds.setInitialSize(initSize);
            ds.setUsername(user);
            ds.setPassword(pwd);
            // Together these stop retrying after a failed connection attempt and make waiting
            // callers get an error instead of blocking.
            ds.setBreakAfterAcquireFailure(true);
            ds.setFailFast(true);
            // init() opens the initSize connections now, so a bad URL or login can fail here; any
            // exception is rethrown unchecked with the URL in its message.
            ds.init();
            return ds;
        } catch (Exception e) {
            throw new RuntimeException("连接数据源" + url + "失败", e);
        }
    }

    public static String jdbcUrl(DatasourceType datasourceType, String host, int port, String db, String file) {
        switch (datasourceType) {
            case SQLITE:
                return "jdbc:sqlite:" + file;
            case ORACLE:
                return String.format("jdbc:oracle:thin:@%s:%d/%s", host, port, db);
            case POSTGRES:
                return String.format("jdbc:postgresql://%s:%d/%s?useUnicode=true&characterEncoding=utf8", host, port, db);
            case MySql:
                return String.format("jdbc:mysql://%s:%d/%s?useUnicode=true&characterEncoding=utf8", host, port, db);
            case KINGBASE:
                return String.format("jdbc:kingbase8://%s:%d/%s", host, port, db);
            case DAMENG:
                return String.format("jdbc:dm://%s:%d/%s", host, port, db);
            // Any type without a case above is rejected, naming the type.
            default:
                throw new RuntimeException("不支持的数据库类型 :" + datasourceType.name);
        }
    }

    /**
     * Manual check: opens a one-connection PostgreSQL pool and prints each tb_user column's type
     * name and name.
     */
    public static void main(String[] args) {

        DataSource dataSource = DsUtil.ds("org.postgresql.Driver", "jdbc:postgresql://db.example:5432/atlas_server_ywk?useUnicode=true&characterEncoding=utf8", "db_user", "<PASSWORD>", 1);


        Table table = MetaUtil.getTableMeta(dataSource, "tb_user");

        for (Column column : table.getColumns()) {

            column.getTypeEnum();
            System.out.println(column.getTypeName()+"-->>"+column.getName());
        }
    }

}
