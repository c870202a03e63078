/*
 * Builds a Word quality-check report for one task and streams it to the HTTP response as a
 * download. The method loads every check tool and the task's results, then counts failed results
 * per tool name. It picks the report rows from either the task's single tool or the task's scheme
 * tree, and from those rows derives percentages and summary counts. It then opens a .docx template
 * from the classpath, replaces {{...}} placeholders in body paragraphs and table cells, and
 * expands the result table's placeholder row into one row per tool. The report data is computed
 * before any header is set or any output is written.
 */
package com.garralin.dgt.check.service;

import com.alibaba.fastjson.JSONObject;
import com.garralin.adf.dms.common.util.StringUtil;
import com.garralin.dgt.check.dao.DgtCheckResultDao;
import com.garralin.dgt.check.dao.DgtCheckToolDao;
import com.garralin.dgt.check.dto.CheckSchemeDTO;
import com.garralin.dgt.check.dto.CheckToolDTO;
import com.garralin.dgt.check.entity.DgtCheckResult;
import com.garralin.dgt.check.entity.DgtCheckTool;
import com.garralin.dgt.frame.constants.TaskTypeEnum;
import com.garralin.dgt.frame.constants.ToolTypeEnum;
import com.garralin.dgt.frame.dto.TaskParam;
import com.garralin.dgt.frame.entity.DgtTask;
import com.garralin.dgt.frame.tools.model.DataParam;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;
import javax.servlet.http.HttpServletResponse;

import org.apache.poi.xwpf.usermodel.ParagraphAlignment;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableCell;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTPPr;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class CheckReportService {

    private static final Logger log = LoggerFactory.getLogger(CheckReportService.class);

    /**
     * 模板文件放在 classpath 下。
     */
    private static final String REPORT_TEMPLATE_PATH = "templates/check-report-template.docx";

    /**
     * 结果表格中的数据占位符，用于定位模板行。
     */
    private static final String CATEGORY_NAME_PLACEHOLDER = "{{categoryName}}";
    private static final String TOOL_NAME_PLACEHOLDER = "{{toolName}}";
    private static final String ERROR_COUNT_PLACEHOLDER = "{{errorCount}}";
    private static final String ERROR_PERCENT_PLACEHOLDER = "{{errorPercent}}";

    /**
     * 类别或检查项名称缺失时使用的兜底展示值。
     */
    private static final String UNKNOWN_CATEGORY_NAME = "未分类";
    private static final String UNKNOWN_TOOL_NAME = "未知检查项";

    @Resource
    private DgtCheckResultDao checkResultDao;

    @Resource
    private DgtCheckToolDao dgtCheckToolDao;

    /**
     * Used only when the task is a scheme check, to load the scheme's current tool tree.
     */
    @Resource
    private CheckToolService checkToolService;

    /**
     * Builds all report data first, so a failure there leaves the response untouched. Headers are
     * set before the output stream is opened. A RuntimeException from template filling, such as a
     * missing placeholder row, is not caught here and propagates after the headers are already
     * set.
     */
    public void exportCheckReport(DgtTask task, HttpServletResponse response) {
        ReportData reportData = buildReportData(task);
        // The name is URL-encoded as UTF-8, so the Chinese suffix becomes percent-escapes and a
        // space in the task name becomes '+'.
        String fileName = encodeFileName(task.getName() + "_质检报告.docx");
        response.setContentType("application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        response.setCharacterEncoding("UTF-8");
        response.setHeader("Content-Disposition", "attachment;filename=" + fileName);

        // Try-with-resources closes the output stream, then the document, then the template
        // stream, including when filling or writing fails.
        try (InputStream templateStream = getTemplateStream();
             XWPFDocument document = new XWPFDocument(templateStream);
             OutputStream outputStream = response.getOutputStream()) {
            fillReportDocument(document, reportData);
            document.write(outputStream);
            outputStream.flush();
        } catch (IOException ex) {
            log.error("导出质检报告失败: taskId={}", task.getId(), ex);
            throw new RuntimeException("导出质检报告失败：" + ex.getMessage(), ex);
        }
    }

    private ReportData buildReportData(DgtTask task) {
        // 质检项全表用于建立层级和类别映射。
        List<DgtCheckTool> allTools = dgtCheckToolDao.selectAll();
        if (allTools == null) {
            allTools = Collections.emptyList();
        }
        // For a duplicated id or name, the later entry from selectAll replaces the earlier one.
        // Tools with an empty name can be found only by id.
        Map<String, DgtCheckTool> toolById = new LinkedHashMap<>();
        Map<String, DgtCheckTool> toolByName = new LinkedHashMap<>();
        for (DgtCheckTool tool : allTools) {
            toolById.put(tool.getId(), tool);
            if (StringUtil.isNotEmpty(tool.getName())) {
                toolByName.put(tool.getName(), tool);
            }
        }

        // passed=1 或 resultType=1 的结果不计为错误，其余结果按检查项名称计数。
        List<DgtCheckResult> results = checkResultDao.selectByTaskId(task.getId());
        if (results == null) {
            results = Collections.emptyList();
        }
        // Errors are counted for every tool name in the results, but only names that end up as
        // report rows are added to the total below. If tool A has 2 errors and tool B has 3, but
        // only A is a row, the total is 2.
        Map<String, Integer> errorCountByToolName = buildErrorCountByToolName(results);

        // 输出行以任务被检查的质检项为准：单项检查只导出当前质检项，方案检查导出方案下所有检查项。
        LinkedHashMap<String, ReportRow> reportRows = buildSelectedReportRows(task, toolById, toolByName);
        int totalErrorCount = 0;
        for (ReportRow row : reportRows.values()) {
            Integer errorCount = errorCountByToolName.get(row.toolName);
            // A row with no counted results gets 0 rather than staying unset.
            row.errorCount = errorCount == null ? 0 : errorCount;
            totalErrorCount += row.errorCount;
        }
        // This takes a second pass because each percentage needs the final total from the first
        // loop.
        for (ReportRow row : reportRows.values()) {
            row.errorPercent = formatErrorPercent(row.errorCount, totalErrorCount);
        }

        ReportData reportData = new ReportData();
        reportData.reportDate = formatReportDate(task);
        reportData.dataPath = resolveDataPath(task);
        reportData.totalErrorCount = totalErrorCount;
        reportData.rows = new ArrayList<>(reportRows.values());
        // Counts distinct category names over all rows, and, in the next call, only over rows with
        // at least one error.
        reportData.categoryCount = countCategories(reportData.rows, false);
        reportData.errorCategoryCount = countCategories(reportData.rows, true);
        reportData.errorToolCount = countErrorTools(reportData.rows);
        return reportData;
    }

    private Map<String, Integer> buildErrorCountByToolName(List<DgtCheckResult> results) {
        Map<String, Integer> errorCountByToolName = new LinkedHashMap<>();
        for (DgtCheckResult result : results) {
            // A result counts as an error unless passed or resultType is exactly 1, so null values
            // in both fields count as an error.
            if ((result.getPassed() != null && result.getPassed() == 1)
                    || (result.getResultType() != null && result.getResultType() == 1)) {
                continue;
            }
            // Empty tool names are grouped under the placeholder name, which matches rows whose
            // names were normalized the same way.
            String toolName = normalizeToolName(result.getToolName());
            Integer count = errorCountByToolName.get(toolName);
            errorCountByToolName.put(toolName, count == null ? 1 : count + 1);
        }
        return errorCountByToolName;
    }

    private LinkedHashMap<String, ReportRow> buildSelectedReportRows(DgtTask task,
                                                                     Map<String, DgtCheckTool> toolById,
                                                                     Map<String, DgtCheckTool> toolByName) {
        LinkedHashMap<String, ReportRow> rows = new LinkedHashMap<>();
        // Comparing through equals on the enum value means a null task type falls into the
        // single-tool branch.
        if (Integer.valueOf(TaskTypeEnum.CheckScheme.getValue()).equals(task.getType())) {
            // 方案检查的检查项取自方案当前的关联结构。
            CheckSchemeDTO checkScheme = checkToolService.getCheckScheme(task.getToolId());
            if (checkScheme != null) {
                addSchemeTools(rows, checkScheme.getTools(), toolById, toolByName);
            }
        } else {
            DgtCheckTool tool = toolById.get(task.getToolId());
            // If the tool id is not in the table, the task's stored tool name is used as the row
            // name instead.
            addReportRow(rows, tool, task.getToolName(), toolById, toolByName);
        }

        // addReportRow always adds a row, so this fallback can only apply after the scheme branch,
        // when the scheme is missing or none of its nodes qualified.
        if (rows.isEmpty() && StringUtil.isNotEmpty(task.getToolName())) {
            addReportRow(rows, toolByName.get(task.getToolName()), task.getToolName(), toolById, toolByName);
        }
        return rows;
    }

    /**
     * Walks the scheme tree depth-first, so a qualifying node gets its row before its descendants'
     * rows.
     */
    private void addSchemeTools(LinkedHashMap<String, ReportRow> rows,
                                List<CheckToolDTO> tools,
                                Map<String, DgtCheckTool> toolById,
                                Map<String, DgtCheckTool> toolByName) {
        if (tools == null || tools.isEmpty()) {
            return;
        }
        for (CheckToolDTO toolDTO : tools) {
            DgtCheckTool tool = toolById.get(toolDTO.getId());
            if (isReportTool(tool, toolDTO)) {
                // Rows are keyed by tool name. A later node with the same name replaces the row's
                // category but keeps the position of the first occurrence, so duplicates collapse
                // into one row.
                addReportRow(rows, tool, toolDTO.getName(), toolById, toolByName);
            }
            addSchemeTools(rows, toolDTO.getSubTools(), toolById, toolByName);
        }
    }

    private boolean isReportTool(DgtCheckTool tool, CheckToolDTO toolDTO) {
        // The type from the tool table takes priority; the DTO's own type is used only when the id
        // is not in the table.
        Integer type = tool != null ? tool.getType() : toolDTO.getType();
        boolean hasChildren = toolDTO.getSubTools() != null && !toolDTO.getSubTools().isEmpty();
        // 只有工具类型的质检项，或无类型且无子项的节点才作为数据行。
        return Integer.valueOf(ToolTypeEnum.Tool.getValue()).equals(type)
                || (type == null && !hasChildren);
    }

    private void addReportRow(LinkedHashMap<String, ReportRow> rows,
                              DgtCheckTool tool,
                              String fallbackToolName,
                              Map<String, DgtCheckTool> toolById,
                              Map<String, DgtCheckTool> toolByName) {
        // The table's name takes priority over the DTO or task name. An empty result becomes the
        // unknown-tool name.
        String toolName = tool != null ? tool.getName() : fallbackToolName;
        toolName = normalizeToolName(toolName);
        // When the id lookup failed, a name lookup still gives a chance to find the entry and so
        // the real category.
        if (tool == null) {
            tool = toolByName.get(toolName);
        }
        rows.put(toolName, new ReportRow(getCategoryName(tool, toolById), toolName));
    }

    /**
     * For example, a tool whose pid points to an entry named "Topology" gets that category. A tool
     * with no pid gets its own name. A pid that is not in the table, or whose entry has no name,
     * gives the unknown category.
     */
    private String getCategoryName(DgtCheckTool tool, Map<String, DgtCheckTool> toolById) {
        if (tool == null) {
            return UNKNOWN_CATEGORY_NAME;
        }
        // 类别取父级质检项的名称；无父级时取自身名称。
        if (StringUtil.isEmpty(tool.getPid())) {
            return StringUtil.isEmpty(tool.getName()) ? UNKNOWN_CATEGORY_NAME : tool.getName();
        }
        DgtCheckTool parentTool = toolById.get(tool.getPid());
        if (parentTool == null || StringUtil.isEmpty(parentTool.getName())) {
            return UNKNOWN_CATEGORY_NAME;
        }
        return parentTool.getName();
    }

    /**
     * document.getParagraphs covers only body-level paragraphs; paragraphs inside tables are
     * handled through replaceTableVariables.
     */
    private void fillReportDocument(XWPFDocument document, ReportData reportData) {
        Map<String, String> variables = buildTemplateVariables(reportData);
        for (XWPFParagraph paragraph : document.getParagraphs()) {
            replaceParagraphVariables(paragraph, variables);
        }

        boolean resultTableFilled = false;
        for (XWPFTable table : document.getTables()) {
            // The summary variables are replaced first. The four row placeholders are not in the
            // variable map, so they survive and still mark the template row afterwards.
            replaceTableVariables(table, variables);
            // Every table that contains a row placeholder is filled with the same rows. Having no
            // such table at all is an error.
            if (containsResultRowPlaceholder(table)) {
                fillResultTable(table, reportData.rows);
                resultTableFilled = true;
            }
        }

        if (!resultTableFilled) {
            throw new RuntimeException("质检报告模板缺少检查结果表格占位行");
        }
    }

    private Map<String, String> buildTemplateVariables(ReportData reportData) {
        Map<String, String> variables = new HashMap<>();
        variables.put("{{reportDate}}", reportData.reportDate);
        variables.put("{{dataPath}}", reportData.dataPath);
        variables.put("{{categoryCount}}", String.valueOf(reportData.categoryCount));
        // The check-item count is the number of report rows, so tools merged by name count once.
        variables.put("{{checkItemCount}}", String.valueOf(reportData.rows.size()));
        variables.put("{{totalErrorCount}}", String.valueOf(reportData.totalErrorCount));
        variables.put("{{errorCategoryCount}}", String.valueOf(reportData.errorCategoryCount));
        variables.put("{{errorCheckItemCount}}", String.valueOf(reportData.errorToolCount));
        return variables;
    }

    /**
     * The template row is the first row whose text holds any of the four row placeholders. Rows
     * above it, such as a header, are kept.
     */
    private void fillResultTable(XWPFTable table, List<ReportRow> rows) {
        int templateRowIndex = findResultTemplateRowIndex(table);
        if (templateRowIndex < 0) {
            throw new RuntimeException("质检报告模板缺少检查结果表格占位行");
        }

        // Removing every row below the template means createRow appends directly after it. Any
        // template rows that sat below the placeholder are dropped.
        while (table.getNumberOfRows() > templateRowIndex + 1) {
            table.removeRow(templateRowIndex + 1);
        }

        XWPFTableRow templateRow = table.getRow(templateRowIndex);
        if (rows.isEmpty()) {
            clearResultRow(templateRow);
            return;
        }

        for (int i = 0; i < rows.size(); i++) {
            // 首行复用模板占位行，其余行新建后复制模板行的段落样式。
            XWPFTableRow row;
            if (i == 0) {
                row = templateRow;
            } else {
                row = table.createRow();
                copyRowCellStyle(templateRow, row);
            }
            ReportRow reportRow = rows.get(i);
            // Guarantees four cells so that getCell(0..3) returns cells even if the template row
            // was shorter.
            ensureCellCount(row, 4);
            setCellText(row.getCell(0), reportRow.categoryName);
            setCellText(row.getCell(1), reportRow.toolName);
            setCellText(row.getCell(2), String.valueOf(reportRow.errorCount));
            setCellText(row.getCell(3), reportRow.errorPercent);
        }
    }

    /**
     * Copies only the paragraph properties of the first template paragraph in each of the four
     * cells; run formatting is not copied. setCellText later forces left alignment, so the copied
     * alignment does not survive, but other paragraph properties such as spacing do.
     */
    private void copyRowCellStyle(XWPFTableRow templateRow, XWPFTableRow newRow) {
        for (int j = 0; j < 4; j++) {
            XWPFTableCell templateCell = templateRow.getCell(j);
            XWPFTableCell newCell = newRow.getCell(j);
            // 删除新行默认段落
            List<XWPFParagraph> newParas = newCell.getParagraphs();
            if (newParas != null) {
                // Removes paragraphs from the last index down so that the remaining indexes stay
                // valid during removal.
                for (int k = newParas.size() - 1; k >= 0; k--) {
                    newCell.removeParagraph(k);
                }
            }
            // 取模板第一段落的属性，克隆到新段落
            List<XWPFParagraph> templateParas = templateCell.getParagraphs();
            if (templateParas != null && !templateParas.isEmpty()) {
                XWPFParagraph templatePara = templateParas.get(0);
                XWPFParagraph newPara = newCell.addParagraph();
                CTPPr templatePPr = templatePara.getCTP().getPPr();
                if (templatePPr != null) {
                    // A copy is stored so the new row does not share the template's XML object.
                    newPara.getCTP().setPPr((CTPPr) templatePPr.copy());
                }
            }
        }
    }

    /**
     * With no report rows, the table keeps a single row with blank names and zero count and
     * percentage, instead of showing the raw placeholders.
     */
    private void clearResultRow(XWPFTableRow row) {
        ensureCellCount(row, 4);
        setCellText(row.getCell(0), "");
        setCellText(row.getCell(1), "");
        setCellText(row.getCell(2), "0");
        setCellText(row.getCell(3), "0");
    }

    private boolean containsResultRowPlaceholder(XWPFTable table) {
        return findResultTemplateRowIndex(table) >= 0;
    }

    private int findResultTemplateRowIndex(XWPFTable table) {
        List<XWPFTableRow> rows = table.getRows();
        for (int i = 0; i < rows.size(); i++) {
            // Cell text joins all runs, so a placeholder split across several runs is still found.
            String rowText = getRowText(rows.get(i));
            if (rowText.contains(CATEGORY_NAME_PLACEHOLDER)
                    || rowText.contains(TOOL_NAME_PLACEHOLDER)
                    || rowText.contains(ERROR_COUNT_PLACEHOLDER)
                    || rowText.contains(ERROR_PERCENT_PLACEHOLDER)) {
                return i;
            }
        }
        return -1;
    }

    private String getRowText(XWPFTableRow row) {
        StringBuilder text = new StringBuilder();
        for (XWPFTableCell cell : row.getTableCells()) {
            text.append(cell.getText());
        }
        return text.toString();
    }

    private void replaceTableVariables(XWPFTable table, Map<String, String> variables) {
        for (XWPFTableRow row : table.getRows()) {
            for (XWPFTableCell cell : row.getTableCells()) {
                for (XWPFParagraph paragraph : cell.getParagraphs()) {
                    replaceParagraphVariables(paragraph, variables);
                }
            }
        }
    }

    /**
     * getText joins all runs, so placeholders split across runs still match. Any changed paragraph
     * has its runs replaced by a single new run with no run properties.
     */
    private void replaceParagraphVariables(XWPFParagraph paragraph, Map<String, String> variables) {
        String text = paragraph.getText();
        if (StringUtil.isEmpty(text)) {
            return;
        }
        String replacedText = text;
        for (Map.Entry<String, String> entry : variables.entrySet()) {
            replacedText = replacedText.replace(entry.getKey(), entry.getValue());
        }
        // Paragraphs without placeholders are left untouched, keeping their runs and formatting.
        if (!text.equals(replacedText)) {
            setParagraphText(paragraph, replacedText);
        }
    }

    private void ensureCellCount(XWPFTableRow row, int cellCount) {
        while (row.getTableCells().size() < cellCount) {
            row.addNewTableCell();
        }
    }

    private void setCellText(XWPFTableCell cell, String text) {
        List<XWPFParagraph> paragraphs = cell.getParagraphs();
        XWPFParagraph paragraph;
        if (paragraphs == null || paragraphs.isEmpty()) {
            paragraph = cell.addParagraph();
        } else {
            paragraph = paragraphs.get(0);
            // Keeps only the first paragraph, removing from the end so that indexes stay valid.
            for (int i = paragraphs.size() - 1; i > 0; i--) {
                cell.removeParagraph(i);
            }
        }
        // Every cell written through this method is left-aligned, whatever alignment the template
        // had.
        paragraph.setAlignment(ParagraphAlignment.LEFT);
        setParagraphText(paragraph, text);
    }

    private void setParagraphText(XWPFParagraph paragraph, String text) {
        List<XWPFRun> runs = paragraph.getRuns();
        if (runs != null) {
            // Removes runs from the end for the same index reason before writing the text as one
            // new run.
            for (int i = runs.size() - 1; i >= 0; i--) {
                paragraph.removeRun(i);
            }
        }
        XWPFRun run = paragraph.createRun();
        run.setText(text);
    }

    /**
     * The set is keyed by category name, so rows sharing the unknown category count as one
     * category.
     */
    private int countCategories(List<ReportRow> rows, boolean onlyError) {
        Set<String> categoryNames = new LinkedHashSet<>();
        for (ReportRow row : rows) {
            if (onlyError && row.errorCount <= 0) {
                continue;
            }
            categoryNames.add(row.categoryName);
        }
        return categoryNames.size();
    }

    private int countErrorTools(List<ReportRow> rows) {
        int count = 0;
        for (ReportRow row : rows) {
            if (row.errorCount > 0) {
                count++;
            }
        }
        return count;
    }

    /**
     * For example, 3 errors out of 8 gives 300 / 8 = 37.5, formatted as "37.50%", and 1 of 3 gives
     * "33.33%". A zero count or zero total gives "0" without a percent sign.
     */
    private String formatErrorPercent(int errorCount, int totalErrorCount) {
        if (errorCount <= 0 || totalErrorCount <= 0) {
            return "0";
        }
        BigDecimal percent = BigDecimal.valueOf(errorCount)
                .multiply(BigDecimal.valueOf(100))
                .divide(BigDecimal.valueOf(totalErrorCount), 2, RoundingMode.HALF_UP);
        return percent.toPlainString() + "%";
    }

    /**
     * Precedence is: the input file path; then the data source key, with "/name" appended when a
     * name exists; then the input name alone; then the task name. Unparseable params are logged
     * and fall back to the task name.
     */
    private String resolveDataPath(DgtTask task) {
        TaskParam taskParam = null;
        if (StringUtil.isNotEmpty(task.getParams())) {
            try {
                // Any parse exception is caught so that a bad params string does not stop the
                // export.
                taskParam = JSONObject.parseObject(task.getParams(), TaskParam.class);
            } catch (Exception ex) {
                log.warn("解析任务参数失败: taskId={}", task.getId(), ex);
            }
        }
        if (taskParam == null || taskParam.getInDataParam() == null) {
            return task.getName();
        }

        DataParam inputData = taskParam.getInDataParam();
        if (StringUtil.isNotEmpty(inputData.getFilePath())) {
            return inputData.getFilePath();
        }
        if (StringUtil.isNotEmpty(inputData.getDsKey())) {
            return StringUtil.isNotEmpty(inputData.getName())
                    ? inputData.getDsKey() + "/" + inputData.getName()
                    : inputData.getDsKey();
        }
        if (StringUtil.isNotEmpty(inputData.getName())) {
            return inputData.getName();
        }
        return task.getName();
    }

    /**
     * Falls back from the end time to the start time, then the creation time, then the current
     * time. Month and day are printed without zero padding.
     */
    private String formatReportDate(DgtTask task) {
        Date date = task.getEndTime();
        if (date == null) {
            date = task.getStartTime();
        }
        if (date == null) {
            date = task.getCreateTime();
        }
        if (date == null) {
            date = new Date();
        }
        // A new formatter is created on each call because SimpleDateFormat instances are not
        // thread-safe.
        return new SimpleDateFormat("yyyy年M月d日").format(date);
    }

    /**
     * Loaded through the thread's context class loader. A missing resource fails before the
     * document is opened, inside the caller's try block.
     */
    private InputStream getTemplateStream() {
        InputStream inputStream = Thread.currentThread()
                .getContextClassLoader()
                .getResourceAsStream(REPORT_TEMPLATE_PATH);
        if (inputStream == null) {
            throw new RuntimeException("质检报告模板不存在：" + REPORT_TEMPLATE_PATH);
        }
        return inputStream;
    }

    private String encodeFileName(String fileName) {
        try {
            // If encoding throws, a fixed ASCII name is used so the download still has a file
            // name.
            return URLEncoder.encode(fileName, "UTF-8");
        } catch (Exception ex) {
            return "check_report.docx";
        }
    }

    private String normalizeToolName(String toolName) {
        return StringUtil.isEmpty(toolName) ? UNKNOWN_TOOL_NAME : toolName;
    }

    /**
     * Holds the values for the document-level placeholders, plus the rows that fill the result
     * table.
     */
    private static class ReportData {
        private String reportDate;
        private String dataPath;
        private int categoryCount;
        private int errorCategoryCount;
        private int errorToolCount;
        private int totalErrorCount;
        private List<ReportRow> rows;
    }

    /**
     * Category and tool name are fixed at construction. The error count and percentage are filled
     * in later by buildReportData, in two passes.
     */
    private static class ReportRow {
        private final String categoryName;
        private final String toolName;
        private int errorCount;
        private String errorPercent;

        private ReportRow(String categoryName, String toolName) {
            this.categoryName = categoryName;
            this.toolName = toolName;
        }
    }
}
