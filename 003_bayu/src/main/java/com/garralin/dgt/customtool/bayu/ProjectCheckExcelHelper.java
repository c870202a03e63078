/*
 * Reads the first sheet of a workbook into an ordered header-to-value map, then looks indicator
 * names up in that map. readExcelValues resolves the stored path, reads two header rows and one
 * data row, and keys each column's data cell by its lower header, falling back to the upper one.
 * findValue matches an indicator against those keys, first exactly and then by substring. Both
 * compare text through cleanHeader, which strips ASCII spaces, full-width spaces, tabs and line
 * breaks, so "储 量" and "储量" compare equal. The class holds no state; findValue only searches a map
 * that readExcelValues has already built.
 */
package com.garralin.dgt.customtool.bayu;

import com.garralin.adf.dms.common.config.UploadPathConfig;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

/**
 * Excel 读取工具。
 */
public final class ProjectCheckExcelHelper {

    /**
     * Zero-based row indexes: 1 and 2 are the second and third sheet rows, which hold the two
     * header levels, and 3 is the fourth row, the only data row read.
     */
    private static final int HEADER_ROW_LEVEL1_INDEX = 1;

    private static final int HEADER_ROW_LEVEL2_INDEX = 2;
    private static final int DATA_ROW_INDEX = 3;

    private ProjectCheckExcelHelper() {
    }

    /**
     * 读取储量Excel第2、3行表头与第4行数据，并按列映射为 key-value。
     */
    public static Map<String, String> readExcelValues(String excelPath) throws Exception {
        String actualPath = UploadPathConfig.getFileFullPath(excelPath);
        // Try-with-resources closes both the workbook and the stream, even when the row check
        // below throws.
        try (InputStream inputStream = new FileInputStream(actualPath);
             Workbook workbook = WorkbookFactory.create(inputStream)) {
            Sheet sheet = workbook.getSheetAt(0);
            Row level1Row = sheet.getRow(HEADER_ROW_LEVEL1_INDEX);
            Row level2Row = sheet.getRow(HEADER_ROW_LEVEL2_INDEX);
            Row dataRow = sheet.getRow(DATA_ROW_INDEX);
            if (level1Row == null || level2Row == null || dataRow == null) {
                throw new RuntimeException("Excel格式错误，需保证第2、3行为表头，第4行为数据");
            }

            DataFormatter formatter = new DataFormatter();
            // getLastCellNum is one past a row's last cell, so taking the largest of the three
            // rows covers every column any of them uses; cells missing from a row come back null
            // and format as empty text.
            int maxCellNum = Math.max(Math.max(level1Row.getLastCellNum(), level2Row.getLastCellNum()), dataRow.getLastCellNum());
            Map<String, String> valueMap = new LinkedHashMap<>(maxCellNum);

            for (int i = 0; i < maxCellNum; i++) {
                String level2Header = cleanHeader(formatter.formatCellValue(level2Row.getCell(i)));
                String level1Header = cleanHeader(formatter.formatCellValue(level1Row.getCell(i)));
                // For example, a column with "储量" in the upper row and "资源量" in the lower row is
                // keyed "资源量"; if the lower cell is blank, the upper text is used.
                String header = StringUtils.isNotBlank(level2Header) ? level2Header : level1Header;
                // Columns with no header text in either row are skipped, so their data cells are
                // dropped.
                if (StringUtils.isBlank(header)) {
                    continue;
                }
                String value = formatter.formatCellValue(dataRow.getCell(i));
                // If two columns share a header, the later value overwrites the earlier one but
                // keeps the first column's position in the map.
                valueMap.put(header, value == null ? "" : value.trim());
            }
            return valueMap;
        }
    }

    /**
     * 优先精确匹配表头，找不到再包含匹配。
     */
    public static String findValue(Map<String, String> excelValues, String indicator) {
        // Returns null, not an exception, for a missing map or a blank indicator.
        if (excelValues == null || excelValues.isEmpty() || StringUtils.isBlank(indicator)) {
            return null;
        }
        String normalizeIndicator = cleanHeader(indicator);

        for (Map.Entry<String, String> entry : excelValues.entrySet()) {
            if (cleanHeader(entry.getKey()).equals(normalizeIndicator)) {
                return entry.getValue();
            }
        }

        // The substring pass returns the first key in column order that contains the indicator, so
        // "资源量" can match "资源量合计" when no key matches it exactly.
        for (Map.Entry<String, String> entry : excelValues.entrySet()) {
            if (cleanHeader(entry.getKey()).contains(normalizeIndicator)) {
                return entry.getValue();
            }
        }
        return null;
    }

    /**
     * Null becomes an empty string so that both map keys and indicators can be compared without
     * null checks.
     */
    private static String cleanHeader(String value) {
        if (value == null) {
            return "";
        }
        return value.replace(" ", "")
                .replace("　", "")
                .replace("\t", "")
                .replace("\r", "")
                .replace("\n", "")
                .trim();
    }
}
