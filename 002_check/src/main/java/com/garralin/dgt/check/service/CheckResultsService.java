/*
 * Stores and exports quality-check results for tasks. addCheckResult turns a CheckResultDTO into a
 * DgtCheckResult row with a fresh random id and 1/0 flags. deleteCheckResults removes rows by task
 * and task item. checkResultsExportExcel streams every result row of one task into an .xlsx
 * download, using a seven-column header, a font style strategy and a column-width handler. The
 * header list, the row arrays and the width indexes must stay aligned whenever a column is added
 * or moved.
 */
package com.garralin.dgt.check.service;

import com.alibaba.excel.EasyExcel;
import com.alibaba.excel.write.handler.SheetWriteHandler;
import com.alibaba.excel.write.metadata.holder.WriteSheetHolder;
import com.alibaba.excel.write.metadata.holder.WriteWorkbookHolder;
import com.alibaba.excel.write.metadata.style.WriteCellStyle;
import com.alibaba.excel.write.metadata.style.WriteFont;
import com.alibaba.excel.write.style.HorizontalCellStyleStrategy;
import com.garralin.dgt.check.dao.DgtCheckResultDao;
import com.garralin.dgt.check.dto.CheckResultDTO;
import com.garralin.dgt.check.entity.DgtCheckResult;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class CheckResultsService {
    private static final Logger logger = LoggerFactory.getLogger(CheckResultsService.class);
    /**
     * EasyExcel 列宽单位：1单位 = 1/256 个字符宽度
     * 例如 20 * 256 ≈ 20 个字符宽度
     */
    private static final int EXCEL_COLUMN_WIDTH_UNIT = 256;

    @Autowired
    private DgtCheckResultDao checkResultDao;
    
    /**
     * 添加质检结果
     * @param taskId 任务ID
     * @param taskItemId 任务项ID
     * @param toolName 工具名称
     * @param result 检查结果DTO
     */
    public void addCheckResult(String taskId, String taskItemId, String toolName, CheckResultDTO result) {
        // A null result writes nothing and raises no error, so callers cannot tell a skipped
        // insert from a stored one.
        if (result == null) {
            return;
        }
        
        DgtCheckResult entity = new DgtCheckResult();
        // Same-named properties are copied first, so the id, task, tool and flag setters below
        // override anything copied under those names.
        BeanUtils.copyProperties(result, entity);
        // Each call creates a new row with a random UUID, so repeating a call for the same task
        // item stores a duplicate instead of updating the old row.
        entity.setId(UUID.randomUUID().toString());
        entity.setTaskId(taskId);
        entity.setTaskItemId(taskItemId);
        entity.setToolName(toolName);

        // A null or false passed value is stored as 0; only true gives 1, which the export later
        // prints as "是".
        entity.setPassed(result.getPassed() != null && result.getPassed() ? (short) 1 : (short) 0);

        // The DTO's summary flag is kept in resultType by the same rule: true becomes 1, and null
        // or false becomes 0.
        entity.setResultType(result.getSummary() != null && result.getSummary() ? (short) 1 : (short) 0);
        checkResultDao.insert(entity);
    }
    
    /**
     * 删除指定任务项的质检结果
     * @param taskId 任务ID
     * @param taskItemId 任务项ID
     * @return 是否删除成功
     */
    public boolean deleteCheckResults(String taskId, String taskItemId) {
        int deleted = checkResultDao.deleteByTaskItemId(taskId, taskItemId);
        // Returns false when no row matched, for example when the item has no stored results.
        return deleted > 0;
    }

    /**
     * 导出质检结果到 Excel 文件
     *
     * @param taskId   任务ID
     * @param fileName 导出文件名（不含后缀）
     * @param response HTTP响应对象，用于输出文件流
     */
    public void checkResultsExportExcel(String taskId, String fileName, HttpServletResponse response) {
        // 1. 构建文件名
        try {
            // Percent-encodes the name together with its extension so non-ASCII names fit in the
            // header; e.g. "结果" becomes "%E7%BB%93%E6%9E%9C.xlsx".
            fileName = URLEncoder.encode(fileName + ".xlsx", "UTF-8");
        } catch (Exception e) {
            fileName = "check_results.xlsx";
        }

        // 2. 设置响应头
        response.setContentType("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        // Headers are set before the output stream is opened, because they can no longer change
        // once bytes are written.
        response.setHeader("Content-Disposition", "attachment;filename=" + fileName);

        // 3. 写入 Excel
        try (OutputStream os = response.getOutputStream()) {

            // The stream is closed by try-with-resources after doWrite finishes. The rows are
            // queried while this chain's argument is built, but only an IOException is caught and
            // logged below.
            EasyExcel.write(os)
                    .head(buildExcelHeads())
                    .registerWriteHandler(buildHeadStyleStrategy())
                    .registerWriteHandler(new CheckResultsSheetWriteHandler())
                    .sheet("质检结果")
                    .doWrite(buildExcelRows(taskId));
        } catch (IOException e) {
            logger.error("导出质检结果到Excel失败: taskId={}", taskId, e);
            // Wraps the checked IOException in an unchecked one so the method needs no throws
            // clause, and keeps the cause for the caller.
            throw new RuntimeException("导出质检结果失败: " + e.getMessage(), e);
        }
    }

    /**
     * 构建Excel表头
     * 列顺序：序号、检查内容、数据单元、图层、是否通过、质检描述、字段
     *
     * @return 表头列表（每个表头是一个列表，支持多级表头）
     */
    private List<List<String>> buildExcelHeads() {
        // Each inner list holds one column's header levels; singleton lists give a single header
        // row of seven columns.
        List<List<String>> heads = new ArrayList<>();
        // 第一级表头：序号、检查内容、数据单元、图层、是否通过、质检描述、字段
        heads.add(Collections.singletonList("序号"));
        heads.add(Collections.singletonList("检查内容"));
        heads.add(Collections.singletonList("数据单元"));
        heads.add(Collections.singletonList("图层"));
        heads.add(Collections.singletonList("是否通过"));
        heads.add(Collections.singletonList("质检描述"));
        heads.add(Collections.singletonList("字段"));

        return heads;
    }

    /**
     * 构建Excel数据行
     *
     * @param taskId 任务ID
     * @return 数据行列表
     */
    private List<List<Object>> buildExcelRows(String taskId) {
        // 从数据库获取质检结果
        List<DgtCheckResult> results = checkResultDao.selectByTaskId(taskId);

        List<List<Object>> rowDatas = new ArrayList<>();

        // With no results an empty list is returned, so the file still downloads with only the
        // header row.
        if (results == null || results.isEmpty()) {
            return rowDatas;
        }

        // Numbering is 1-based and follows the DAO's order: the first result gets 1 and the third
        // gets 3.
        int rowIndex = 0;
        for (DgtCheckResult result : results) {
            // 构建每行的对象数组，顺序与表头一一对应
            Object[] rowValues = new Object[7];

            rowIndex++;
            rowValues[0] = rowIndex;                                                    // 序号
            rowValues[1] = result.getToolName();                                        // 检查内容
            rowValues[2] = result.getDataName();                                        // 数据单元
            rowValues[3] = result.getLayerName();                                       // 图层
            // Only a stored 1 prints "是"; 0, null or any other value prints "否".
            rowValues[4] = (result.getPassed() != null && result.getPassed() == 1) ? "是" : "否";  // 是否通过
            rowValues[5] = result.getDescription();                                     // 质检描述
            rowValues[6] = result.getFieldName();                                       // 字段

            // The seven-slot array keeps null fields as null entries, so later values still land
            // in their own columns.
            rowDatas.add(Arrays.asList(rowValues));
        }

        return rowDatas;
    }

    /**
     * 构建表头与内容样式策略
     * - 宋体，12号，表头加粗
     *
     * @return 样式策略
     */
    private HorizontalCellStyleStrategy buildHeadStyleStrategy() {
        // 表头样式：加粗、宋体、12号
        WriteCellStyle headWriteCellStyle = new WriteCellStyle();
        WriteFont headWriteFont = new WriteFont();
        headWriteFont.setBold(true);
        headWriteFont.setFontName("宋体");
        headWriteFont.setFontHeightInPoints((short) 12);
        headWriteCellStyle.setWriteFont(headWriteFont);

        // 内容样式：宋体、12号
        WriteCellStyle contentWriteCellStyle = new WriteCellStyle();
        WriteFont contentWriteFont = new WriteFont();
        contentWriteFont.setFontName("宋体");
        contentWriteFont.setFontHeightInPoints((short) 12);
        contentWriteCellStyle.setWriteFont(contentWriteFont);

        // The first style applies to header cells and the second to content cells.
        return new HorizontalCellStyleStrategy(headWriteCellStyle, contentWriteCellStyle);
    }

    /**
     * 自定义 SheetWriteHandler，用于设置列宽
     */
    private static class CheckResultsSheetWriteHandler implements SheetWriteHandler {

        /**
         * Nothing is done here, because column widths can only be set once the sheet exists.
         */
        @Override
        public void beforeSheetCreate(WriteWorkbookHolder writeWorkbookHolder, WriteSheetHolder writeSheetHolder) {
            // Sheet 创建前的回调，不需要处理
        }

        /**
         * Widths are set once, right after the sheet is created, and indexes 0 to 6 must match the
         * column order in buildExcelHeads.
         */
        @Override
        public void afterSheetCreate(WriteWorkbookHolder writeWorkbookHolder, WriteSheetHolder writeSheetHolder) {
            // Sheet 创建后的回调，设置列宽
            writeSheetHolder.getSheet().setColumnWidth(0, 10 * EXCEL_COLUMN_WIDTH_UNIT); // 序号
            writeSheetHolder.getSheet().setColumnWidth(1, 20 * EXCEL_COLUMN_WIDTH_UNIT); // 检查内容
            writeSheetHolder.getSheet().setColumnWidth(2, 20 * EXCEL_COLUMN_WIDTH_UNIT); // 数据单元
            writeSheetHolder.getSheet().setColumnWidth(3, 20 * EXCEL_COLUMN_WIDTH_UNIT); // 图层
            writeSheetHolder.getSheet().setColumnWidth(4, 12 * EXCEL_COLUMN_WIDTH_UNIT); // 是否通过
            // The description column is the widest at 50 * 256 = 12800 units.
            writeSheetHolder.getSheet().setColumnWidth(5, 50 * EXCEL_COLUMN_WIDTH_UNIT); // 质检描述
            writeSheetHolder.getSheet().setColumnWidth(6, 10 * EXCEL_COLUMN_WIDTH_UNIT); // 字段
        }
    }
}
