/*
 * Copies PostgreSQL tables and checks or cleans field values through Hutool's Db layer. Each
 * public method takes a data source from DsUtil and closes it in finally. extractTable reads an
 * optional mapping string such as "a;b,c" into source-to-target column names. Within one database
 * it runs a single CREATE TABLE AS SELECT. Across databases it rebuilds the table from
 * pg_attribute and pg_constraint, copies indexes the target field lacks, and then moves rows in
 * pages of 10000. Identifiers go through quoteIdentifier, while values and the regex are bound as
 * parameters.
 */
package com.garralin.atlas.util;

import cn.hutool.core.lang.Assert;
import cn.hutool.core.lang.Console;
import cn.hutool.core.util.ReUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.db.Db;
import cn.hutool.db.DbUtil;
import cn.hutool.db.Entity;
import cn.hutool.db.handler.EntityListHandler;
import cn.hutool.db.meta.ColumnIndexInfo;
import cn.hutool.db.meta.IndexInfo;
import cn.hutool.db.meta.MetaUtil;
import cn.hutool.db.meta.Table;

import com.garralin.atlas.database.Database;
import com.garralin.atlas.dto.SimpleTable;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.stream.Collectors;

import javax.sql.DataSource;

public class TableUtil {

    /**
     * Lists each live user column (attnum > 0, not dropped) with its formatted type and the
     * definition of any constraint whose first key column is that column. A column with several
     * such constraints yields one row per constraint, and toDDL dedupes these when it writes
     * fields. The %s takes a table name cast through regclass.
     */
    private static final String DDL_SQL_PATTERN = "select\n" +
            "\ta.attname as field_name,\n" +
            "\tformat_type(a.atttypid, a.atttypmod) as field_type,\n" +
            "\tpg_catalog.pg_get_constraintdef(con.oid,\n" +
            "\ttrue) as constraint_definition\n" +
            "from\n" +
            "\tpg_attribute a\n" +
            "left join pg_constraint con on\n" +
            "\tcon.conrelid = a.attrelid\n" +
            "\tand con.conkey[1] = a.attnum\n" +
            "where\n" +
            "\ta.attrelid = '%s'::regclass\n" +
            "\tand a.attnum > 0\n" +
            "\tand not a.attisdropped;";

    /**
     * Yields the CREATE INDEX statement of every index on the table named by %s.
     */
    private static final String INDEX_PATTERN = "select\n" +
            "\tpg_get_indexdef(indexrelid) as index_definition\n" +
            "from\n" +
            "\tpg_catalog.pg_index\n" +
            "where\n" +
            "\tindrelid = '%s'::regclass;\n";


    /**
     * Builds one placeholder per value, e.g. {"A","B"} gives "select f from t where f not in
     * (?,?)". The method is true only when no row holds a value outside the set; rows where the
     * field is null never match NOT IN. An empty set produces "not in ()", which PostgreSQL does
     * not accept as syntax.
     */
    public static boolean valuesValid(SimpleTable simpleTable, String field, Set<String> values) throws SQLException {
        // 取值以参数绑定，避免拼接进SQL
        String valuesStr = values.stream().map(s -> "?")
                .collect(Collectors.joining(","));
        String sql = String.format("select %s from %s where %s not in (%s)",
                quoteIdentifier(field), quoteIdentifier(simpleTable.getName()), quoteIdentifier(field), valuesStr);

        // 执行查询
        DataSource ds = DsUtil.ds(simpleTable.getDatabase(), 1);
        try {
            return DbUtil.use(ds).query(sql, values.toArray()).isEmpty();
        } finally {
            DbUtil.close(ds);
        }
    }


    /**
     * All illegal characters are escaped into one regex character class. Every listed character is
     * then stripped from the field in every row, because the 'g' flag makes regexp_replace remove
     * all matches. The returned value is the update count.
     */
    public static int valuesRepair(SimpleTable simpleTable, String field, Set<String> illegalChars) throws SQLException {
        String regex = "[" + ReUtil.escape(String.join("", illegalChars)) + "]";

        // 正则以参数绑定，避免拼接进SQL
        String sql = String.format("update %s set %s = regexp_replace(%s, ?, '', 'g')",
                quoteIdentifier(simpleTable.getName()), quoteIdentifier(field), quoteIdentifier(field));

        // 执行更新
        DataSource ds = DsUtil.ds(simpleTable.getDatabase(), 1);
        try {
            return DbUtil.use(ds).execute(sql, regex);
        } finally {
            DbUtil.close(ds);
        }
    }

    public static void extractTable(SimpleTable from, SimpleTable to, String fieldsMapping) throws SQLException {
        Database fromDatabase = from.getDatabase();
        Database toDatabase = to.getDatabase();

        DataSource fromDs = DsUtil.ds(fromDatabase, 1);
        DataSource toDs = null;
        try {
            List<String> tables = MetaUtil.getTables(fromDs);
            Assert.state(tables.contains(from.getName()), "源图层不存在!");

            // 解析映射
            Map<String, String> mapping = parseFieldsMapping(fieldsMapping);
            Db fromDb = DbUtil.use(fromDs);

            // When the two databases are equal, the copy runs server-side as one statement, with
            // the mapping turned into column aliases; the target must not exist yet.
            if (fromDatabase.equals(toDatabase)) {
                Assert.state(!tables.contains(to.getName()), "目标图层已存在!");
                String sql = String.format("CREATE TABLE %s AS %s FROM %s", quoteIdentifier(to.getName()), mappingSql(mapping, true), quoteIdentifier(from.getName()));
                fromDb.execute(sql);
            } else {
                toDs = DsUtil.ds(toDatabase, 1);
                List<String> toDsTables = MetaUtil.getTables(toDs);
                Db toDb = DbUtil.use(toDs);

                // Only a missing target gets generated DDL and indexes. An existing target is used
                // as is, so its columns must accept the mapped names in the inserts below.
                if (!toDsTables.contains(to.getName())) {
                    String createTableSql = String.format(DDL_SQL_PATTERN, from.getName());

                    // Rows are read into DDLInfo by the query's column aliases.
                    List<DDLInfo> list = fromDb.query(createTableSql, DDLInfo.class);
                    String ddl = toDDL(to.getName(), list, mapping);

                    toDb.execute(ddl);
                    Console.log("创建表 " + to.getName());

                    List<Entity> indexDefList = fromDb.query(String.format(INDEX_PATTERN, from.getName()));
                    for (Entity entity : indexDefList) {
                        String indexDefinition = entity.getStr("index_definition");
                        // Puts the quoted target table name in place of the source name inside the
                        // index statement.
                        indexDefinition = indexDefinition.replaceAll(from.getName(), Matcher.quoteReplacement(quoteIdentifier(to.getName())));

                        // The text between the first "(" and the next ")" is taken as the indexed
                        // field, e.g. "USING btree (name)" gives "name", which is then looked up
                        // in the mapping.
                        String fromIndexField = StrUtil.subBetween(indexDefinition, "(", ")");
                        String toIndexField = fromIndexField;
                        if (mapping.containsKey(fromIndexField)) {
                            toIndexField = mapping.get(fromIndexField);
                        }

                        // Target metadata is read again on each pass, so an index created earlier
                        // in this loop is seen by hasIndex.
                        Table toTable = MetaUtil.getTableMeta(toDs, to.getName());
                        // 判断是否存在索引
                        if (hasIndex(toTable, toIndexField)) {
                            continue;
                        }

                        // Swaps the source field text for the quoted target name before the
                        // statement runs on the target.
                        indexDefinition = indexDefinition.replaceAll(fromIndexField, Matcher.quoteReplacement(quoteIdentifier(toIndexField)));
                        // 创建索引
                        toDb.execute(indexDefinition);
                        Console.log(toIndexField + "字段创建索引");
                    }

                } else {
                    Console.log("表 " + to.getName() + " 已存在!");
                }

                // 开始抽取数据
                AtomicLong total = new AtomicLong(0);
                // 是否完成
                boolean finish = false;
                // 分页大小
                long limit = 10000;
                // total doubles as the offset: each page starts at the count already copied, and
                // the loop stops on the first empty page. With 25000 rows, offsets 0, 10000 and
                // 20000 return 10000, 10000 and 5000 rows, and offset 25000 returns none.
                while (!finish) {
                    long offset = total.get();
                    // Selects only the mapped source columns, or all columns without a mapping;
                    // limit and offset are bound.
                    String querySql = String.format("%s from %s limit ? offset ?", mappingSql(mapping, false), quoteIdentifier(from.getName()));

                    List<Entity> data = fromDb.query(querySql, EntityListHandler.create(), limit, offset);
                    if (!data.isEmpty()) {
                        List<Entity> insertData;
                        // Without a mapping, the queried rows are handed to insert unchanged.
                        if (mapping.isEmpty()) {
                            insertData = data;
                        } else {
                            insertData = new ArrayList<>();
                            // With a mapping, each row is rebuilt for the target table, and each
                            // source key is renamed through the mapping.
                            for (Entity entity : data) {
                                Entity entity1 = new Entity();
                                entity1.setTableName(to.getName());
                                Set<String> strings = entity.keySet();
                                for (String key : strings) {
                                    String key1 = mapping.get(key);
                                    entity1.put(key1, entity.get(key));
                                }
                                insertData.add(entity1);
                            }
                        }
                        toDb.insert(insertData);
                        // Advances by the rows actually read, so the last short page ends the next
                        // query at the true row count.
                        total.addAndGet(data.size());
                        Console.log("已抽取数据 : " + total.get() + " 条");
                    } else {
                        finish = true;
                    }
                }

                Console.log("完成数据抽取, 共 : " + total.get() + " 条");
            }
        } finally {
            DbUtil.close(fromDs, toDs);
        }
    }

    /**
     * 判断指定字段是否存在索引
     * @param table 表结构
     * @param field 字段
     * @return 对应字段是否存在索引
     */
    private static boolean hasIndex(Table table, String field) {
        // Scans every column of every index, so a field counts as indexed even when it is only one
        // part of a multi-column index.
        List<IndexInfo> indexInfoList = table.getIndexInfoList();
        for (IndexInfo indexInfo : indexInfoList) {
            List<ColumnIndexInfo> columnIndexInfoList = indexInfo.getColumnIndexInfoList();
            for (ColumnIndexInfo columnIndexInfo : columnIndexInfoList) {
                if (columnIndexInfo.getColumnName().equals(field)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 标识符为普通名称时原样返回，否则加双引号
     * @param name 表名或字段名
     * @return 可用于SQL的标识符
     */
    private static String quoteIdentifier(String name) {
        // "gd_poi2" is returned unchanged, while "my-table" becomes "my-table" in double quotes
        // and any embedded quote is doubled. Mixed-case names such as "Name" pass unquoted, so
        // PostgreSQL folds them to lower case.
        if (name.matches("[A-Za-z_][A-Za-z0-9_]*")) {
            return name;
        }
        return "\"" + name.replace("\"", "\"\"") + "\"";
    }

    /**
     * Field definitions come first and constraints after them, in query order. With a mapping,
     * only mapped source fields are kept, under their target names. The table is always created in
     * the public schema.
     */
    private static String toDDL(String toName, List<DDLInfo> list, Map<String, String> mapping) {
        List<String> ddlParts = new ArrayList<>();
        Set<String> keys = mapping.keySet();
        Set<String> addedFields = new HashSet<>();

        // 处理字段定义
        for (DDLInfo info : list) {
            String fieldName = info.getField_name();
            // A repeated field name makes add return false, so a column listed once per constraint
            // is defined only once.
            if (StrUtil.isBlank(fieldName) || !addedFields.add(fieldName)) {
                continue;
            }

            // 当不需要字段映射时直接添加字段
            if (keys.isEmpty()) {
                ddlParts.add(quoteIdentifier(fieldName) + " " + info.getField_type());
                continue;
            }

            // 处理字段映射
            if (keys.contains(fieldName)) {
                ddlParts.add(quoteIdentifier(mapping.get(fieldName)) + " " + info.getField_type());
            }
        }

        // 处理约束定义
        for (DDLInfo info : list) {
            String constraintDefinition = info.getConstraint_definition();
            if (StrUtil.isBlank(constraintDefinition)) {
                continue;
            }

            // 解析约束字段
            String field = StrUtil.subBetween(constraintDefinition, "(", ")");

            // 无字段映射时直接使用原约束
            if (keys.isEmpty()) {
                ddlParts.add(constraintDefinition);
                continue;
            }

            // 处理字段映射
            if (keys.contains(field)) {
                // The constraint's field is the text in its first parentheses. With no parentheses
                // subBetween gives null, which is never a key, so the constraint is dropped. Every
                // occurrence of the field text is replaced, e.g. mapping id to pk turns "PRIMARY
                // KEY (id)" into "PRIMARY KEY (pk)".
                ddlParts.add(constraintDefinition.replace(field, quoteIdentifier(mapping.get(field))));
            }
        }

        // 组合DDL语句
        return "CREATE TABLE public." + quoteIdentifier(toName) + " (" +
                String.join(",", ddlParts) + ")";
    }

    /**
     * "objectid;shape,f_shape;address,add;name" gives objectid to objectid, shape to f_shape,
     * address to add and name to name. The split is at the first comma, and a later duplicate key
     * overwrites an earlier one. Because the result is a HashMap, the generated column order
     * follows hash order, not input order. Blank input yields an empty map, which means all
     * columns are copied unchanged.
     */
    private static Map<String, String> parseFieldsMapping(String fieldsMapping) {
        // 处理空参数
        if (StrUtil.isBlank(fieldsMapping)) {
            return Collections.emptyMap();
        }

        // 分割键值对分割符（分号）
        String[] keyValuePairs = fieldsMapping.split(";");

        Map<String, String> map = new HashMap<>();

        for (String pair : keyValuePairs) { // 遍历每个键值对
            if (StrUtil.isBlank(pair)) { // 处理空键值对（如连续分号）
                continue;
            }

            // 分割键和值（逗号）
            String before = StrUtil.subBefore(pair, ",", false);
            String after = StrUtil.subAfter(pair, ",", false);

            // 处理不需要字段映射的情况
            if (StrUtil.isBlank(after)) {
                after = before;
            }

            map.put(before, after);
        }

        return map;
    }

    /**
     * With aliases it gives "select shape as f_shape, ..." for CREATE TABLE AS. Without aliases it
     * selects only the source names, which are renamed afterwards in Java.
     */
    private static String mappingSql(Map<String, String> mappings, boolean hasAlias) {

        // 未指定字段映射
        if (mappings.isEmpty()) {
            return "select *";
        }

        if (hasAlias) {
            return "select " + mappings.entrySet()
                    .stream()
                    .map((entry -> quoteIdentifier(entry.getKey()) + " as " + quoteIdentifier(entry.getValue())))
                    .collect(Collectors.joining(","));
        } else {
            return "select " + mappings.keySet()
                    .stream()
                    .map(TableUtil::quoteIdentifier)
                    .collect(Collectors.joining(","));
        }
    }

    /**
     * Runs a cross-database extraction with a sample mapping that keeps objectid and name and
     * renames shape and address.
     */
    public static void main(String[] args) throws Exception {

        Database database = new Database(2,
                "db_user", "<PASSWORD>",
                "db.example", 5432, "atlas_server_kjk");
        Database database1 = new Database(2,
                "db_user_cicd", "<PASSWORD>",
                "db.example", 5432, "atlas_server_ywk_cicd");

        SimpleTable from = new SimpleTable(database, "gd_poi2");
        SimpleTable to = new SimpleTable(database1, "gd_poi2");

        String fieldsMapping = "objectid;shape,f_shape;address,add;name";

        extractTable(from, to, fieldsMapping);
    }

    /**
     * Holds one row of DDL_SQL_PATTERN; the field names match that query's column aliases.
     */
    static class DDLInfo {
        String field_name;

        String field_type;

        String constraint_definition;

        public String getField_name() {
            return field_name;
        }

        public void setField_name(String field_name) {
            this.field_name = field_name;
        }

        public String getField_type() {
            return field_type;
        }

        public void setField_type(String field_type) {
            this.field_type = field_type;
        }

        public String getConstraint_definition() {
            return constraint_definition;
        }

        public void setConstraint_definition(String constraint_definition) {
            this.constraint_definition = constraint_definition;
        }
    }
}
