/*
 * Maps the integer dbType of Database to a JDBC driver class name and a short lower-case name.
 * fromValue walks values() in declaration order and throws IllegalArgumentException for any number
 * not listed, such as 0 or 7.
 */
package com.garralin.atlas.database;

/** Database kinds with their JDBC drivers; only POSTGRES = 2 is known from the callers, the other numbers are assigned. */
public enum DatasourceType {
    SQLITE(1, "org.sqlite.JDBC", "sqlite"),
    POSTGRES(2, "org.postgresql.Driver", "postgres"),
    ORACLE(3, "oracle.jdbc.OracleDriver", "oracle"),
    MySql(4, "com.mysql.cj.jdbc.Driver", "mysql"),
    KINGBASE(5, "com.kingbase8.Driver", "kingbase"),
    DAMENG(6, "dm.jdbc.driver.DmDriver", "dameng");

    /**
     * Must stay unique, because fromValue returns the first match and a duplicate would hide the
     * later constant.
     */
    public final int value;
    public final String driver;
    /**
     * Differs from the constant's name(): MySql.name() is "MySql", while this field holds "mysql".
     */
    public final String name;

    DatasourceType(int value, String driver, String name) {
        this.value = value;
        this.driver = driver;
        this.name = name;
    }

    public static DatasourceType fromValue(int value) {
        for (DatasourceType t : values()) {
            if (t.value == value) {
                return t;
            }
        }
        throw new IllegalArgumentException("不支持的数据库类型 :" + value);
    }
}
