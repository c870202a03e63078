/*
 * Builds a project folder in a temp directory (Excel, PDF, docx, a GeoTIFF and a point shapefile)
 * and copies a .doc report beside it. It then drives the bayu check tools through /dgt/check-tool.
 * Each single-tool run posts a task, polls tbdgt_task until status 3, and reads tbdgt_checkresult
 * back as an indicator-to-passed map, which is compared with a map in which exactly one indicator
 * fails. The scheme test saves a project-package scheme, runs it, and checks the detail tree, the
 * Excel results export and the Word report. Everything is tagged with category bayutest, which
 * cleanUp deletes.
 */
package com.garralin.dgt.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

import com.alibaba.excel.EasyExcel;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garralin.adf.gis.basic.gdalFunc;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.fontbox.ttf.TrueTypeCollection;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.gdal.gdal.gdal;
import org.gdal.gdalconst.gdalconstConstants;
import org.gdal.ogr.DataSource;
import org.gdal.ogr.Feature;
import org.gdal.ogr.Layer;
import org.gdal.ogr.ogr;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.web.servlet.MockMvc;

/** The bayu project checks (project Excel vs approval PDF / design report) as check tasks and in a scheme over project-package. */
@SpringBootTest
@AutoConfigureMockMvc
class BayuCheckTest {
    /**
     * The same project name appears in the Excel data row, the PDF text and the docx title, so the
     * documents can be matched to each other.
     */
    static final String NAME = "巴南区2025年高标准农田建设项目";
    /**
     * Kept as JSON text so it can be parsed both into a String list for expect and into a
     * JSONArray for toolParam.
     */
    static final String INDICATORS = "[\"项目名称\",\"建设面积\",\"新建面积\",\"改造提升面积\",\"投资金额\"]";
    /** A CJK TrueType font (Debian fonts-wqy-microhei, installed by scripts/setup.sh). */
    static final String CJK_FONT = "/usr/share/fonts/truetype/wqy/wqy-microhei.ttc";
    @TempDir
    static Path dir;
    @Autowired
    private MockMvc mvc;
    @Autowired
    private JdbcTemplate jdbc;

    /** The package: project Excel (investment 360), approval PDF (investment 350), design report .docx (renovation 450), a raster and a shapefile. */
    @BeforeAll
    static void data() throws Exception {
        // 项目A is the folder that run passes as inDataParam.filePath.
        makePackage(Files.createDirectories(dir.resolve("项目A")));
        // The .doc report comes from test resources rather than being built here, and it sits
        // beside 项目A instead of inside it.
        Files.copy(BayuCheckTest.class.getResourceAsStream("/bayu/design.doc"), dir.resolve("design.doc"));
    }

    /**
     * The values are chosen so that each comparison against the Excel fails on one indicator only:
     * the PDF investment against the Excel 360, and the docx renovation against the Excel 400.
     */
    static void makePackage(Path pkg) throws Exception {
        excel(pkg.resolve("info.xlsx"));
        pdf(pkg.resolve("approval.pdf"), "农田建设项目初步设计主要内容汇总表", "1.实施规模：1200亩，其中新建面积800亩，改造提升面积400亩",
                NAME + "  项目总投资：350万元");
        docx(pkg.resolve("design.docx"), "1200亩", "450亩");
        gdalFunc.isAvailable();
        // Creates a 2x2 single-band Byte GeoTIFF; delete() closes the dataset so the file is
        // written out.
        gdal.GetDriverByName("GTiff").Create(pkg.resolve("dem.tif").toString(), 2, 2, 1, gdalconstConstants.GDT_Byte).delete();
        DataSource ds = ogr.GetDriverByName("ESRI Shapefile").CreateDataSource(pkg.resolve("parcel.shp").toString());
        Layer layer = ds.CreateLayer("parcel", null, ogr.wkbPoint);
        Feature f = new Feature(layer.GetLayerDefn());
        f.SetGeometry(ogr.CreateGeometryFromWkt("POINT (1 1)"));
        layer.CreateFeature(f);
        // Closing the data source flushes the point feature to parcel.shp and its sidecar files.
        ds.delete();
    }

    /** 项目基本信息表: a title row, two header rows and one data row. */
    static void excel(Path file) throws Exception {
        // Row 1 holds group headers and row 2 holds the sub-headers. Empty strings are plain blank
        // cells, since no cells are merged. The data row reads 1200 built, 800 new, 400 renovated
        // and 360 invested.
        String[][] rows = {{"项目基本信息表"}, {"项目名称", "建设规模（亩）", "", "", "投资估算（万元）"},
                {"", "建设面积", "新建面积", "改造提升面积", ""}, {NAME, "1200", "800", "400", "360"}};
        try (XSSFWorkbook wb = new XSSFWorkbook(); OutputStream out = Files.newOutputStream(file)) {
            Sheet sheet = wb.createSheet();
            for (int r = 0; r < rows.length; r++) {
                Row row = sheet.createRow(r);
                for (int c = 0; c < rows[r].length; c++) {
                    row.createCell(c).setCellValue(rows[r][c]);
                }
            }
            wb.write(out);
        }
    }

    static void pdf(Path file, String... lines) throws Exception {
        try (PDDocument doc = new PDDocument(); TrueTypeCollection ttc = new TrueTypeCollection(new File(CJK_FONT))) {
            PDPage page = new PDPage();
            doc.addPage(page);
            try (PDPageContentStream cs = new PDPageContentStream(doc, page)) {
                cs.beginText();
                // Picks the face out of the .ttc collection by name. The third argument embeds
                // only the glyphs actually used.
                cs.setFont(PDType0Font.load(doc, ttc.getFontByName("WenQuanYiMicroHei"), true), 12);
                cs.newLineAtOffset(50, 700);
                for (String line : lines) {
                    cs.showText(line);
                    cs.newLineAtOffset(0, -20);
                }
                cs.endText();
            }
            doc.save(file.toFile());
        }
    }

    /** 初步设计报告: the title on page one, the table of figures, a paragraph (a .doc table at the very end is lost by HWPF's TableIterator). */
    static void docx(Path file, String buildScale, String renovation) throws Exception {
        // Build scale and renovation are passed in; the new-area and budget cells are fixed. The
        // title paragraph comes before the table and another paragraph follows it.
        try (XWPFDocument doc = new XWPFDocument(); OutputStream out = Files.newOutputStream(file)) {
            doc.createParagraph().createRun().setText(NAME + "初步设计报告");
            XWPFTable table = doc.createTable(4, 2);
            String[][] cells = {{"建设规模", buildScale}, {"新建面积", "800亩"}, {"改造提升面积", renovation}, {"投资预算", "360万元"}};
            for (int r = 0; r < 4; r++) {
                for (int c = 0; c < 2; c++) {
                    table.getRow(r).getCell(c).setText(cells[r][c]);
                }
            }
            doc.createParagraph().createRun().setText("一、项目概况");
            doc.write(out);
        }
    }

    @AfterAll
    static void cleanUp(@Autowired JdbcTemplate jdbc) {
        jdbc.update("DELETE FROM tbdgt_task WHERE category = 'bayutest'");
        jdbc.update("DELETE FROM tbdgt_checkscheme WHERE category = 'bayutest'");
    }

    /**
     * toolId may also be a scheme id, in which case toolParam is null. The task always runs over
     * the 项目A folder and is started on creation.
     */
    private String run(String toolId, String toolParam) throws Exception {
        JSONObject taskParam = new JSONObject().fluentPut("toolId", toolId).fluentPut("toolParam", toolParam)
                .fluentPut("inDataParam", new JSONObject().fluentPut("filePath", dir.resolve("项目A").toString()));
        JSONObject body = new JSONObject().fluentPut("name", toolId).fluentPut("category", "bayutest").fluentPut("startTask", true)
                .fluentPut("taskParam", taskParam);
        String taskId = JSONObject.parseObject(mvc.perform(post("/dgt/check-tool/task/create").contentType(MediaType.APPLICATION_JSON)
                .content(body.toJSONString())).andReturn().getResponse().getContentAsString()).getString("data");
        Integer status = null;
        // Polls up to 80 times at 250 ms, about 20 seconds. A null status before the first read,
        // or any value below 3, keeps polling.
        for (int i = 0; i < 80 && (status == null || status < 3); i++) {
            Thread.sleep(250);
            status = jdbc.queryForObject("SELECT status FROM tbdgt_task WHERE id = ?", Integer.class, taskId);
        }
        assertEquals(3, status);
        return taskId;
    }

    /** indicator -> passed of the results a tool wrote in a task. */
    private Map<String, Short> results(String taskId, String toolName) {
        Map<String, Short> map = new TreeMap<>();
        jdbc.query("SELECT COALESCE(field_name, ''), passed FROM tbdgt_checkresult WHERE task_id = ? AND tool_name = ?",
                rs -> { map.put(rs.getString(1), rs.getShort(2)); }, taskId, toolName);
        return map;
    }

    /**
     * Every indicator maps to 1 except failed, which maps to 0. For example, expect("投资金额") gives
     * four 1s and a 0 for 投资金额.
     */
    private static Map<String, Short> expect(String failed) {
        Map<String, Short> map = new TreeMap<>();
        for (String indicator : JSONArray.parseArray(INDICATORS, String.class)) {
            map.put(indicator, (short) (indicator.equals(failed) ? 0 : 1));
        }
        return map;
    }

    /**
     * The Excel path is always the package's info.xlsx; pathKey names the second document for the
     * tool under test.
     */
    private String param(String pathKey, String path) {
        return new JSONObject().fluentPut("reserveInfoExcelPath", dir.resolve("项目A/info.xlsx").toString()).fluentPut(pathKey, path)
                .fluentPut("checkIndicators", JSONArray.parseArray(INDICATORS)).toJSONString();
    }

    @Test
    void approvalInfo() throws Exception {
        // The PDF gives 350 against the Excel's 360, so only 投资金额 fails.
        String taskId = run("ProjectApprovalInfoCheckTool", param("projectApprovalFilePath", dir.resolve("项目A/approval.pdf").toString()));
        assertEquals(expect("投资金额"), results(taskId, "项目审批信息检查"));
    }

    @Test
    void reserveInfo() throws Exception {
        String docx = run("ProjectReserveInfoCheckTool", param("preliminaryDesignReportPath", dir.resolve("项目A/design.docx").toString()));
        // The docx table gives renovation as 450 against the Excel's 400.
        assertEquals(expect("改造提升面积"), results(docx, "项目储备信息检查"));
        // The same tool on the resource .doc fails on 建设面积 instead.
        String doc = run("ProjectReserveInfoCheckTool", param("preliminaryDesignReportPath", dir.resolve("design.doc").toString()));
        assertEquals(expect("建设面积"), results(doc, "项目储备信息检查"));
    }

    @Test
    void schemeOverProjectPackage() throws Exception {
        // Serialised twice, so the parameter appears as a quoted string inside the scheme JSON,
        // like the escaped raster parameter. Unlike param, it carries no document paths.
        String bayuParam = JSONObject.toJSONString(new JSONObject().fluentPut("checkIndicators", JSONArray.parseArray(INDICATORS)).toJSONString());
        String scheme = "{\"name\":\"bayu项目资料包检查\",\"fileModelId\":\"project-package\",\"category\":\"bayutest\",\"tools\":["
                + "{\"id\":\"ProjectApprovalInfoCheckTool\",\"type\":1,\"toolParam\":" + bayuParam + "},"
                + "{\"id\":\"ProjectReserveInfoCheckTool\",\"type\":1,\"toolParam\":" + bayuParam + "},"
                + "{\"id\":\"RasterBandCheckTool\",\"type\":1,\"toolParam\":\"{\\\"bandNum\\\":1}\"},"
                + "{\"id\":\"EmptyGeometryTool\",\"type\":1,\"toolParam\":\"{}\"}]}";
        String schemeId = JSONObject.parseObject(mvc.perform(post("/dgt/check-tool/scheme/save").contentType(MediaType.APPLICATION_JSON)
                .content(scheme)).andReturn().getResponse().getContentAsString()).getString("data");
        // The scheme id is passed as toolId with no toolParam.
        String taskId = run(schemeId, null);
        // The detail tree has one entry, with four children matching the four tools of the scheme.
        mvc.perform(get("/dgt/check-tool/task/detail").param("taskId", taskId))
                .andExpect(jsonPath("$.data.items.list.length()").value(1))
                .andExpect(jsonPath("$.data.items.list[0].children.length()").value(4));
        assertEquals(expect("投资金额"), results(taskId, "项目审批信息检查"));
        assertEquals(expect("改造提升面积"), results(taskId, "项目储备信息检查"));
        // A bandNum of 1 matches the single-band dem.tif. Its one result has no field name, hence
        // the '' key.
        assertEquals(Map.of("", (short) 1), results(taskId, "波段检查"));
        // For the empty-geometry check only the number of result rows is pinned: one.
        assertEquals(1, results(taskId, "空几何检查").size());
        byte[] xlsx = mvc.perform(get("/dgt/check-tool/task/resultsExport").param("taskId", taskId)).andReturn().getResponse().getContentAsByteArray();
        List<Map<Integer, String>> rows = EasyExcel.read(new ByteArrayInputStream(xlsx)).sheet().doReadSync();
        // 5 + 5 bayu results plus one each for the band and empty-geometry checks make 12. The
        // header row is not counted among the rows read.
        assertEquals(12, rows.size());
        byte[] docx = mvc.perform(get("/dgt/check-tool/task/reportExport").param("taskId", taskId)).andReturn().getResponse().getContentAsByteArray();
        String text = new XWPFWordExtractor(new XWPFDocument(new ByteArrayInputStream(docx))).getText();
        // The extractor separates table cells with tabs, so each bayu tool's report row reads as
        // name, 1 and 50.00%.
        assertTrue(text.contains("项目审批信息检查\t1\t50.00%") && text.contains("项目储备信息检查\t1\t50.00%"), text);
    }
}
