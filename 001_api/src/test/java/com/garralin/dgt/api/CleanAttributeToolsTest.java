/*
 * Each test loads a roads layer into a file geodatabase and into a PostGIS schema, registers that
 * schema as data source attr_test, and seeds two dictionaries and a geo template. It then runs one
 * attribute tool through run and checks the text the tool returns or the rows it writes. rows()
 * inserts every seeded row under the attr_ key prefix and dropRows() deletes them again, so a
 * test's edits to template fields never reach the next test. The assertions expect the roads rows
 * to have CODE R1 twice, KIND values A, B, X, A, and the characters # and $ in the first two
 * names.
 */
package com.garralin.dgt.api;

import static org.assertj.core.api.Assertions.assertThat;

import com.garralin.dgt.frame.tools.model.DataParam;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The attribute clean tools run as tasks on a gdb, a shapefile and a PostGIS data source. */
class CleanAttributeToolsTest extends ToolTaskSupport {
    /**
     * Path that roads returns for the geodatabase built before every test.
     */
    String gdb;

    /**
     * All inserts use ON CONFLICT DO NOTHING, so rows left behind by an interrupted run do not
     * make the setup fail.
     */
    @BeforeEach
    void rows() throws Exception {
        gdb = roads(dir.resolve("attr.gdb").toString(), "OpenFileGDB");
        // The PostGIS copy goes into the database this connection already uses, so the data source
        // row below can name it.
        String db = jdbc.queryForObject("SELECT current_database()", String.class);
        // Dropping with CASCADE gives the load below an empty schema, whatever an earlier run left
        // there.
        jdbc.execute("DROP SCHEMA IF EXISTS attr_test CASCADE; CREATE SCHEMA attr_test");
        // The layer creation options put the table in schema attr_test, with geometry column shape
        // and key column objectid; the delete test orders roads_clean by objectid.
        roads("PG:host=127.0.0.1 user=dgt password=dgt dbname=" + db, "PostgreSQL", "-lco", "SCHEMA=attr_test", "-lco", "GEOMETRY_NAME=shape", "-lco", "FID=objectid");
        // Registers schema attr_test as data source attr_test with the same login as the load, so
        // DataParam("attr_test", ...) reaches the table just loaded.
        jdbc.update("INSERT INTO tbdm_datasource (ds_key, name, ds_type, host, port, db_name, db_schema, user_name, password)"
                + " VALUES ('attr_test', 'attr', 1, '127.0.0.1', 5432, ?, 'attr_test', 'dgt', 'dgt') ON CONFLICT DO NOTHING", db);
        // attr_illegal is the dictionary for the illegal-character tool, and attr_kind is the
        // dictionary for the range tool.
        jdbc.update("INSERT INTO tbdm_dict VALUES ('attr_illegal', 'illegal'), ('attr_kind', 'kind') ON CONFLICT DO NOTHING");
        // # and $ are the illegal characters, and A and B are the only legal kinds, so the X row
        // is the one range finding.
        jdbc.update("INSERT INTO tbdm_dict_value VALUES ('attr_1', 'attr_illegal', null, '#', '#', 1), ('attr_2', 'attr_illegal', null, '$', '$', 2),"
                + " ('attr_3', 'attr_kind', null, 'A', 'A', 1), ('attr_4', 'attr_kind', null, 'B', 'B', 2) ON CONFLICT DO NOTHING");
        // Template attr_tpl has one dataset, roads, which the structural tests compare the layer
        // against.
        jdbc.update("INSERT INTO tbdm_geotemplate VALUES ('attr_tpl', 'attr', null) ON CONFLICT DO NOTHING");
        jdbc.update("INSERT INTO tbdm_geotemplate_dataset VALUES ('attr_ds', 'attr_tpl', 'roads', 'roads', 'roads', 2, 1) ON CONFLICT DO NOTHING");
        // All three fields start with field type 7 and length 0; structuralNorm changes KIND's row
        // between its runs.
        jdbc.update("INSERT INTO tbdm_geotemplate_field (id, dataset_id, name, alias_name, field_type, length, sort_no) VALUES ('attr_f1', 'attr_ds', 'NAME', 'NAME', 7, 0, 1),"
                + " ('attr_f2', 'attr_ds', 'CODE', 'CODE', 7, 0, 2), ('attr_f3', 'attr_ds', 'KIND', 'KIND', 7, 0, 3) ON CONFLICT DO NOTHING");
    }

    /**
     * Deletes by the attr_ prefix, with children before parents: dictionary values before
     * dictionaries, and fields before datasets before the template.
     */
    @AfterEach
    void dropRows() {
        // Each entry ends in a key column, so the loop builds statements such as DELETE FROM
        // tbdm_dict WHERE dict_key LIKE 'attr_%'.
        for (String t : Arrays.asList("tbdm_dict_value WHERE id", "tbdm_dict WHERE dict_key", "tbdm_geotemplate_field WHERE id",
                "tbdm_geotemplate_dataset WHERE id", "tbdm_geotemplate WHERE id")) {
            jdbc.update("DELETE FROM " + t + " LIKE 'attr_%'");
        }
        jdbc.update("DELETE FROM tbdm_datasource WHERE ds_key = 'attr_test'");
        // Dropping the schema also drops roads_clean, which the database delete test writes.
        jdbc.execute("DROP SCHEMA IF EXISTS attr_test CASCADE");
    }

    @Test
    void duplicateInGdb() throws Exception {
        // The layers value is itself a JSON string inside the tool parameter JSON, hence the
        // double escaping; it asks for duplicates in CODE and NAME of roads.
        String r = run("DuplicateDataCheckTool", new DataParam(null, gdb, null), new DataParam(), "{\"layers\":\"{\\\"roads\\\":[\\\"CODE\\\",\\\"NAME\\\"]}\"}");
        // CODE R1 is in two rows, while the names all differ, so NAME must give no finding.
        assertThat(r).startsWith("4").contains("字段 CODE 发现重复数据, 值为 : R1, 共 2条").doesNotContain("字段 NAME 发现");
    }

    @Test
    void duplicateInDatabase() throws Exception {
        // The field is named in lower case to match the column names of the loaded PostGIS table;
        // [1, 2] is the expected list of the two duplicate oids.
        String r = run("DuplicateDataCheckTool", new DataParam("attr_test", null, "roads"), new DataParam(), "{\"layers\":\"{\\\"roads\\\":[\\\"code\\\"]}\"}");
        assertThat(r).startsWith("4").contains("字段 code 发现重复数据, 值为 : R1, 共 2条", "[1, 2]");
    }

    @Test
    void rangeInDatabase() throws Exception {
        // Field kind of roads is checked against dictionary attr_kind, whose values are A and B.
        String r = run("RangeCheckTool", new DataParam("attr_test", null, "roads"), new DataParam(), "{\"layers\":\"{\\\"roads\\\":{\\\"kind\\\":\\\"attr_kind\\\"}}\"}");
        // Only the X row, oid 3, is reported; A is in the dictionary and must not be.
        assertThat(r).startsWith("4").contains("发现非法值域 X, 记录 : roads, 字段 : kind, oid : 3").doesNotContain("发现非法值域 A");
    }

    @Test
    void rangeInShapefile() throws Exception {
        // The shapefile is made inside this test and queried by the upper-case field KIND, as in
        // the gdb.
        String shp = roads(dir.resolve("roads.shp").toString(), "ESRI Shapefile");
        String r = run("RangeCheckTool", new DataParam(null, shp, null), new DataParam(), "{\"layers\":\"{\\\"roads\\\":{\\\"KIND\\\":\\\"attr_kind\\\"}}\"}");
        assertThat(r).startsWith("4").contains("发现非法值域 X");
    }

    @Test
    void illegalCharacterCheck() throws Exception {
        // No layer map is given here: dictionary attr_illegal is applied to the named layer roads,
        // and each finding gives the character, oid and field.
        String r = run("IllegalCharacterCheckTool", new DataParam(null, gdb, "roads"), new DataParam(), "{\"dictionaryKey\":\"attr_illegal\"}");
        assertThat(r).startsWith("4").contains("发现非法字符 #, 要素类 : roads, oid : 1, 字段 : NAME", "发现非法字符 $, 要素类 : roads, oid : 2");
    }

    @Test
    void illegalCharacterDeleteInDatabase() throws Exception {
        // With deleteIllegalCharacter set, the tool writes a cleaned copy to roads_clean in the
        // same data source.
        String r = run("IllegalCharacterCheckTool", new DataParam("attr_test", null, "roads"), new DataParam("attr_test", null, "roads_clean"),
                "{\"deleteIllegalCharacter\":true,\"dictionaryKey\":\"attr_illegal\"}");
        assertThat(r).startsWith("3");
        // In objectid order, the first two names have # and $ stripped and the last two are
        // unchanged.
        assertThat(jdbc.queryForList("SELECT name FROM attr_test.roads_clean ORDER BY objectid", String.class))
                .containsExactly("MainRoad", "SecondSt", "Third St", "Fourth St");
    }

    @Test
    void illegalCharacterDeleteToGdb() throws Exception {
        // The output is a directory, and the cleaned geodatabase is read from it under the input's
        // own name, attr.gdb.
        Path out = Files.createDirectory(dir.resolve("out"));
        assertThat(run("IllegalCharacterCheckTool", new DataParam(null, gdb, "roads"), new DataParam(null, out.toString(), null),
                "{\"deleteIllegalCharacter\":true,\"dictionaryKey\":\"attr_illegal\"}")).startsWith("3");
        // Each row string is split on | and its first part, the NAME value, is compared.
        assertThat(rows(out.resolve("attr.gdb").toString(), "roads", "NAME")).extracting(row -> row.split("\\|")[0]).containsExactly("MainRoad", "SecondSt", "Third St", "Fourth St");
    }

    @Test
    void structuralNorm() throws Exception {
        // The same gdb is checked three times while KIND's template field changes between runs; as
        // seeded, the gdb matches the template.
        assertThat(run("StructuralNormCheckTool", new DataParam(null, gdb, null), new DataParam(), "{\"templateId\":\"attr_tpl\"}"))
                .startsWith("3").contains("符合模板规范");
        // Changing KIND's field type from 7 to 2 must produce a type mismatch for KIND.
        jdbc.update("UPDATE tbdm_geotemplate_field SET field_type = 2 WHERE id = 'attr_f3'");
        assertThat(run("StructuralNormCheckTool", new DataParam(null, gdb, null), new DataParam(), "{\"templateId\":\"attr_tpl\"}"))
                .startsWith("4").contains("字段 KIND 类型不匹配");
        // The type goes back to 7 but nullable is set false, so the finding becomes a not-null
        // mismatch; dropRows later deletes these edited rows.
        jdbc.update("UPDATE tbdm_geotemplate_field SET field_type = 7, nullable = false WHERE id = 'attr_f3'");
        assertThat(run("StructuralNormCheckTool", new DataParam(null, gdb, null), new DataParam(), "{\"templateId\":\"attr_tpl\"}"))
                .startsWith("4").contains("字段 KIND 非空限制不一致");
    }

    @Test
    void structuralNormInDatabase() throws Exception {
        // The aliases are lowercased to match the PostGIS column names, and with them the database
        // layer conforms to the template.
        jdbc.update("UPDATE tbdm_geotemplate_field SET alias_name = lower(name) WHERE id LIKE 'attr_%'");
        assertThat(run("StructuralNormCheckTool", new DataParam("attr_test", null, "roads"), new DataParam(), "{\"templateId\":\"attr_tpl\"}"))
                .startsWith("3").contains("符合模板规范");
    }

    @Test
    void fieldValueByRelatedTable() throws Exception {
        // The related CSV maps KIND A to Arterial and B to Branch, and has no row for X.
        String related = Files.write(dir.resolve("kinds.csv"), "KIND,KNAME\nA,Arterial\nB,Branch\n".getBytes()).toString();
        Path out = Files.createDirectory(dir.resolve("fv"));
        // Each roads row's KIND is matched against the CSV's KIND, and the CSV's KNAME is written
        // into target field KNAME of the output copy.
        String r = run("FieldValueByRelatedTableTool", new DataParam(null, gdb, null), new DataParam(null, out.toString(), null),
                "{\"relatedTableParam\":{\"filePath\":\"" + related + "\"},\"layerList\":[{\"checked\":true,\"srcLayerName\":\"roads\","
                        + "\"srcMatchField\":\"KIND\",\"relatedMatchField\":\"KIND\",\"valueFields\":[{\"targetField\":\"KNAME\",\"relatedField\":\"KNAME\"}]}]}");
        // X finds no match; this is reported while the result still starts with 3.
        assertThat(r).startsWith("3").contains("未匹配到数据[KIND]->[KIND]：X");
        // For KIND values A, B, X, A the copy holds Arterial, Branch, an empty value and Arterial.
        assertThat(rows(out.resolve("attr.gdb").toString(), "roads", "KNAME")).extracting(row -> row.split("\\|")[0]).containsExactly("Arterial", "Branch", "", "Arterial");
    }
}
