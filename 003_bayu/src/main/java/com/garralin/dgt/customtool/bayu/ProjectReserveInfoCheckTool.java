package com.garralin.dgt.customtool.bayu;

import com.garralin.adf.dms.common.util.StringUtil;
import com.garralin.adf.dms.config.entity.DmFileData;
import com.garralin.adf.dms.config.filemodel.FileDataUnit;
import com.garralin.dgt.check.tools.CheckToolBase;
import com.garralin.dgt.frame.constants.TaskLogLevelEnum;
import com.garralin.dgt.frame.tools.IToolParam;
import com.garralin.dgt.frame.tools.model.DataParam;
import com.garralin.dgt.frame.tools.model.DataStripingResult;
import com.garralin.dgt.frame.tools.model.ExecuteParam;
import com.garralin.dgt.frame.tools.model.ExecuteResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.hwpf.HWPFDocument;
import org.apache.poi.hwpf.usermodel.Paragraph;
import org.apache.poi.hwpf.usermodel.Range;
import org.apache.poi.hwpf.usermodel.Table;
import org.apache.poi.hwpf.usermodel.TableCell;
import org.apache.poi.hwpf.usermodel.TableIterator;
import org.apache.poi.hwpf.usermodel.TableRow;
import org.apache.poi.xwpf.usermodel.BodyElementType;
import org.apache.poi.xwpf.usermodel.IBodyElement;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableCell;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;

public class ProjectReserveInfoCheckTool extends CheckToolBase {
    private static final String CHECK_NAME = "项目储备信息一致性检查";
    private static final String REPORT_NAME = "初步设计报告";
    private static final String EXCEL_NAME = "项目基本信息表";
    private static final String INDICATOR_PROJECT_NAME = "项目名称";
    private static final String INDICATOR_BUILD_AREA = "建设面积";
    private static final String INDICATOR_NEW_BUILD_AREA = "新建面积";
    private static final String INDICATOR_RENOVATION_AREA = "改造提升面积";
    private static final String INDICATOR_INVEST_AMOUNT = "投资金额";
    private static final Pattern NUMBER_PATTERN = Pattern.compile("[-+]?\\d[\\d,，]*(?:\\.\\d+)?");

    public void batchDataStriping(DataParam batchInputData, DataParam batchOutputData, IToolParam toolParam, Consumer<DataStripingResult> oneDataCallback) {
        DataStripingResult item = new DataStripingResult();
        item.setName(CHECK_NAME);
        item.setInputData(batchInputData);
        item.setOutputData(batchOutputData);
        item.setPriority(100);
        item.setToolExecuteParam(toolParam);
        oneDataCallback.accept(item);
    }

    @Override
    public ExecuteParam buildExecuteParam(DataParam inputData, DataParam outputData, IToolParam toolParam) {
        return super.buildExecuteParam(inputData, outputData, toolParam);
    }

    public ExecuteResult execute(DataParam inputDataParam, DataParam outputDataParam, IToolParam executeParam, DmFileData fileData) {
        if (StringUtil.isEmpty(fileData.getSrcMainPath())) {
            throw new RuntimeException("未找到可检查的数据包路径");
        }
        ProjectReserveInfoCheckParam param = (ProjectReserveInfoCheckParam) executeParam;
        if (fileData.getFiles() != null) {
            for (FileDataUnit file : fileData.getFiles()) {
                if (file == null) {
                    continue;
                }
                if (StringUtils.defaultString(file.getPackagePath()).endsWith("/" + EXCEL_NAME)) {
                    param.setReserveInfoExcelPath(file.getFileSourceLocation());
                } else if (StringUtils.defaultString(file.getPackagePath()).endsWith("/" + REPORT_NAME)) {
                    param.setPreliminaryDesignReportPath(file.getFileSourceLocation());
                }
            }
        }
        DataParam inputData = new DataParam();
        inputData.setFilePath(fileData.getSrcMainPath());
        inputData.setName(fileData.getDataName());
        return execute(inputData, outputDataParam, param);
    }

    public ExecuteResult execute(DataParam inputDataParam, DataParam outputDataParam, IToolParam executeParam) {
        ExecuteResult executeResult = new ExecuteResult();
        invokeExcuteLog("数据路径：" + inputDataParam.getFilePath());
        try {
            ProjectReserveInfoCheckParam param = (ProjectReserveInfoCheckParam) executeParam;
            validateParam(param);
            Map<String, String> excelValues = ProjectCheckExcelHelper.readExcelValues(param.getReserveInfoExcelPath());
            WordContent wordContent = readWordContent(param.getPreliminaryDesignReportPath());
            String dataName = inputDataParam.getName();
            if (StringUtil.isEmpty(dataName)) {
                dataName = getDataMainName(inputDataParam);
            }
            Set<String> indicatorSet = new HashSet<>(param.getCheckIndicators());
            CheckStats checkStats = new CheckStats();
            boolean allPassed = true;
            if (indicatorSet.contains(INDICATOR_PROJECT_NAME)) {
                boolean passed = checkProjectName(dataName, excelValues, wordContent);
                checkStats.record(passed);
                allPassed = passed && allPassed;
            }
            if (indicatorSet.contains(INDICATOR_BUILD_AREA)) {
                boolean passed = checkTableIndicatorValue(dataName, INDICATOR_BUILD_AREA, INDICATOR_BUILD_AREA, "建设规模", true, excelValues, wordContent);
                checkStats.record(passed);
                allPassed = passed && allPassed;
            }
            if (indicatorSet.contains(INDICATOR_NEW_BUILD_AREA)) {
                boolean passed = checkTableIndicatorValue(dataName, INDICATOR_NEW_BUILD_AREA, excelValues, wordContent);
                checkStats.record(passed);
                allPassed = passed && allPassed;
            }
            if (indicatorSet.contains(INDICATOR_RENOVATION_AREA)) {
                boolean passed = checkTableIndicatorValue(dataName, INDICATOR_RENOVATION_AREA, excelValues, wordContent);
                checkStats.record(passed);
                allPassed = passed && allPassed;
            }
            if (indicatorSet.contains(INDICATOR_INVEST_AMOUNT)) {
                boolean passed = checkTableIndicatorValue(dataName, INDICATOR_INVEST_AMOUNT, "投资估算", "投资预算", true, excelValues, wordContent);
                checkStats.record(passed);
                allPassed = passed && allPassed;
            }
            logSummary(checkStats, allPassed);
            executeResult.setSuccess(allPassed);
            if (!allPassed) {
                executeResult.setErrorMessage(CHECK_NAME + "未通过");
            }
        } catch (Exception e) {
            executeResult.setSuccess(false);
            executeResult.setErrorMessage(e.getMessage());
            invokeExcuteLog(CHECK_NAME + "失败", e);
        }
        return executeResult;
    }

    private boolean checkProjectName(String dataName, Map<String, String> excelValues, WordContent wordContent) {
        String excelProjectName = ProjectCheckExcelHelper.findValue(excelValues, INDICATOR_PROJECT_NAME);
        if (StringUtils.isBlank(excelProjectName)) {
            String resultMessage = String.format("%s中未找到%s值", EXCEL_NAME, INDICATOR_PROJECT_NAME);
            String logMessage = String.format("%s不一致，不通过，%s。", INDICATOR_PROJECT_NAME, resultMessage);
            recordCheckOutcome(dataName, INDICATOR_PROJECT_NAME, false, resultMessage, logMessage);
            return false;
        }
        String firstPageText = wordContent.getFirstPageText();
        if (StringUtils.isBlank(firstPageText)) {
            String resultMessage = String.format("%s第一页未找到%s中的%s“%s”", REPORT_NAME, EXCEL_NAME, INDICATOR_PROJECT_NAME, excelProjectName);
            String logMessage = String.format("%s不一致，不通过，%s第一页未解析到可用于匹配项目名称的内容，未找到%s中的%s[%s]。",
                    INDICATOR_PROJECT_NAME, REPORT_NAME, EXCEL_NAME, INDICATOR_PROJECT_NAME, excelProjectName);
            recordCheckOutcome(dataName, INDICATOR_PROJECT_NAME, false, resultMessage, logMessage);
            return false;
        }
        boolean passed = isProjectNameMatched(excelProjectName, firstPageText);
        String resultMessage = String.format("%s第一页%s%s中的%s“%s”", REPORT_NAME, passed ? "找到" : "未找到", EXCEL_NAME, INDICATOR_PROJECT_NAME, excelProjectName);
        String logMessage = String.format("%s%s，%s，%s第一页%s%s中的%s[%s]。", INDICATOR_PROJECT_NAME, passed ? "一致" : "不一致", passed ? "通过" : "不通过", REPORT_NAME, passed ? "找到" : "未找到", EXCEL_NAME, INDICATOR_PROJECT_NAME, excelProjectName);
        recordCheckOutcome(dataName, INDICATOR_PROJECT_NAME, passed, resultMessage, logMessage);
        return passed;
    }

    private boolean checkTableIndicatorValue(String indicator, Map<String, String> excelValues, WordContent wordContent) {
        return checkTableIndicatorValue(null, indicator, indicator, indicator, false, excelValues, wordContent);
    }

    private boolean checkTableIndicatorValue(String dataName, String indicator, Map<String, String> excelValues, WordContent wordContent) {
        return checkTableIndicatorValue(dataName, indicator, indicator, indicator, true, excelValues, wordContent);
    }

    private boolean checkTableIndicatorValue(String dataName, String indicator, String excelKeyword, String wordKeyword, boolean findFromMatchedCellNext, Map<String, String> excelValues, WordContent wordContent) {
        String excelValue = ProjectCheckExcelHelper.findValue(excelValues, excelKeyword);
        if (StringUtils.isBlank(excelValue)) {
            String resultMessage = String.format("%s中未找到%s值", EXCEL_NAME, excelKeyword);
            String logMessage = String.format("%s不一致，不通过，%s。", indicator, resultMessage);
            recordCheckOutcome(dataName, indicator, false, resultMessage, logMessage);
            return false;
        }
        List<List<String>> rows = wordContent.getTableRows();
        for (List<String> row : rows) {
            int matchedIndex = -1;
            for (int i = 0; i < row.size(); i++) {
                String cellText = normalize(row.get(i));
                if (cellText.contains(normalize(wordKeyword))) {
                    matchedIndex = i;
                    break;
                }
            }
            if (matchedIndex >= 0) {
                String wordNumber = findFromMatchedCellNext ? findFirstNumberAfterIndex(row, matchedIndex + 1) : findFirstNumberInRow(row);
                if (StringUtils.isBlank(wordNumber)) {
                    String resultMessage = String.format("%s中未找到%s值", REPORT_NAME, wordKeyword);
                    String logMessage = String.format("%s不一致，不通过，%s。", indicator, resultMessage);
                    recordCheckOutcome(dataName, indicator, false, resultMessage, logMessage);
                    return false;
                }
                boolean passed = numberEquals(excelValue, wordNumber);
                String resultMessage = buildCompareResultMessage(REPORT_NAME, wordKeyword, wordNumber, EXCEL_NAME, excelKeyword, excelValue, passed);
                String logMessage = buildCompareLogMessage(indicator, EXCEL_NAME, excelKeyword, excelValue, REPORT_NAME, wordKeyword, wordNumber, passed);
                recordCheckOutcome(dataName, indicator, passed, resultMessage, logMessage);
                return passed;
            }
        }
        String resultMessage = String.format("%s中未找到%s值", REPORT_NAME, wordKeyword);
        String logMessage = String.format("%s不一致，不通过，%s。", indicator, resultMessage);
        recordCheckOutcome(dataName, indicator, false, resultMessage, logMessage);
        return false;
    }

    private void recordCheckOutcome(String dataName, String indicator, boolean passed, String resultMessage, String logMessage) {
        if (passed) {
            invokeExcuteLog(logMessage);
            invokeCheckResult(dataName, null, indicator, true, resultMessage);
            return;
        }
        invokeExcuteLog(logMessage, TaskLogLevelEnum.Error);
        invokeCheckResult(dataName, null, indicator, false, resultMessage);
    }

    private String buildCompareResultMessage(String leftSourceName, String leftFieldName, String leftValue, String rightSourceName, String rightFieldName, String rightValue, boolean passed) {
        return String.format("%s中的%s“%s”与%s中的%s“%s”%s",
                leftSourceName, leftFieldName, StringUtils.defaultString(leftValue),
                rightSourceName, rightFieldName, StringUtils.defaultString(rightValue),
                passed ? "一致" : "不一致");
    }

    private String buildCompareLogMessage(String indicator, String excelSourceName, String excelFieldName, String excelValue, String reportSourceName, String reportFieldName, String reportValue, boolean passed) {
        return String.format("%s%s，%s，%s中%s值[%s]，与%s中%s值[%s]%s。",
                indicator,
                passed ? "一致" : "不一致",
                passed ? "通过" : "不通过",
                excelSourceName, excelFieldName, StringUtils.defaultString(excelValue),
                reportSourceName, reportFieldName, StringUtils.defaultString(reportValue),
                passed ? "一致" : "不一致");
    }

    private void logSummary(CheckStats checkStats, boolean allPassed) {
        if (checkStats == null || checkStats.getTotalCount() == 0) {
            return;
        }
        String message = String.format("%s%s，检查指标:%d项，通过%d项，不通过%d项。",
                CHECK_NAME,
                allPassed ? "通过" : "不通过",
                checkStats.getTotalCount(),
                checkStats.getPassedCount(),
                checkStats.getFailedCount());
        if (allPassed) {
            invokeExcuteLog(message);
            return;
        }
        invokeExcuteLog(message, TaskLogLevelEnum.Error);
    }

    private String findFirstNumberInRow(List<String> row) {
        for (String cellText : row) {
            String number = extractFirstNumber(cellText);
            if (StringUtils.isNotBlank(number)) {
                return number;
            }
        }
        return null;
    }

    private String findFirstNumberAfterIndex(List<String> row, int startIndex) {
        if (row == null || row.isEmpty()) {
            return null;
        }
        for (int i = Math.max(0, startIndex); i < row.size(); i++) {
            String number = extractFirstNumber(row.get(i));
            if (StringUtils.isNotBlank(number)) {
                return number;
            }
        }
        return null;
    }

    private boolean numberEquals(String excelValue, String wordValue) {
        String excelNumber = extractFirstNumber(excelValue);
        String wordNumber = extractFirstNumber(wordValue);
        if (StringUtils.isBlank(excelNumber) || StringUtils.isBlank(wordNumber)) {
            return normalize(excelValue).equals(normalize(wordValue));
        }
        try {
            BigDecimal left = new BigDecimal(excelNumber.replace(",", "").replace("，", ""));
            BigDecimal right = new BigDecimal(wordNumber.replace(",", "").replace("，", ""));
            return left.compareTo(right) == 0;
        } catch (Exception e) {
            return normalize(excelValue).equals(normalize(wordValue));
        }
    }

    private String extractFirstNumber(String text) {
        if (StringUtils.isBlank(text)) {
            return null;
        }
        Matcher matcher = NUMBER_PATTERN.matcher(text);
        if (matcher.find()) {
            return matcher.group();
        }
        return null;
    }

    private boolean isProjectNameMatched(String excelProjectName, String firstPageText) {
        String normalizedProjectName = normalize(excelProjectName);
        String normalizedFirstPageText = normalize(firstPageText);
        if (StringUtils.isBlank(normalizedProjectName) || StringUtils.isBlank(normalizedFirstPageText)) {
            return false;
        }
        if (normalizedFirstPageText.contains(normalizedProjectName)) {
            return true;
        }
        return isOrderedSubsequence(normalizedProjectName, normalizedFirstPageText);
    }

    private boolean isOrderedSubsequence(String source, String target) {
        if (StringUtils.isBlank(source) || StringUtils.isBlank(target)) {
            return false;
        }
        int sourceIndex = 0;
        for (int targetIndex = 0; targetIndex < target.length() && sourceIndex < source.length(); targetIndex++) {
            if (source.charAt(sourceIndex) == target.charAt(targetIndex)) {
                sourceIndex++;
            }
        }
        return sourceIndex == source.length();
    }

    private WordContent readWordContent(String wordPath) throws Exception {
        wordPath = getFileFullPath(wordPath);
        String ext = getFileExt(wordPath);
        if ("docx".equals(ext)) {
            return readDocx(wordPath);
        }
        if ("doc".equals(ext)) {
            return readDoc(wordPath);
        }
        throw new RuntimeException("仅支持doc或docx文件");
    }

    private WordContent readDocx(String wordPath) throws Exception {
        WordContent content = new WordContent();
        try (InputStream inputStream = new FileInputStream(wordPath);
             XWPFDocument document = new XWPFDocument(inputStream)) {
            StringBuilder firstPageTextBuilder = new StringBuilder();
            for (IBodyElement bodyElement : document.getBodyElements()) {
                if (bodyElement.getElementType() == BodyElementType.PARAGRAPH) {
                    XWPFParagraph paragraph = (XWPFParagraph) bodyElement;
                    if (isDocxParagraphStartOnNewPage(paragraph)) {
                        // 段落以 pageBreakBefore 开头，说明已进入下一页，停止首页文本拼接。
                        break;
                    }
                    ParagraphReadResult paragraphReadResult = readDocxParagraphUntilPageBreak(paragraph);
                    if (StringUtils.isNotBlank(paragraphReadResult.getText())) {
                        if (StringUtils.isBlank(content.getTitle())) {
                            content.setTitle(paragraphReadResult.getText());
                        }
                        appendFirstPageText(firstPageTextBuilder, paragraphReadResult.getText());
                    }
                    if (paragraphReadResult.isPageBreakReached()) {
                        // 当前段落在中途达到第一页末尾后，不能继续吞后续页面内容。
                        break;
                    }
                } else if (bodyElement.getElementType() == BodyElementType.TABLE) {
                    String tableText = cleanText(((XWPFTable) bodyElement).getText());
                    if (StringUtils.isNotBlank(tableText)) {
                        appendFirstPageText(firstPageTextBuilder, tableText);
                    }
                }
            }
            content.setFirstPageText(firstPageTextBuilder.toString());
            List<List<String>> rows = new ArrayList<>();
            for (XWPFTable table : document.getTables()) {
                for (XWPFTableRow row : table.getRows()) {
                    List<String> cells = new ArrayList<>();
                    for (XWPFTableCell cell : row.getTableCells()) {
                        cells.add(cleanText(cell.getText()));
                    }
                    rows.add(cells);
                }
            }
            content.setTableRows(rows);
        }
        return content;
    }

    private WordContent readDoc(String wordPath) throws Exception {
        WordContent content = new WordContent();
        try (InputStream inputStream = new FileInputStream(wordPath);
             HWPFDocument document = new HWPFDocument(inputStream)) {
            Range range = document.getRange();
            StringBuilder firstPageTextBuilder = new StringBuilder();
            for (int i = 0; i < range.numParagraphs(); i++) {
                Paragraph paragraph = range.getParagraph(i);
                String rawText = paragraph.text();
                // 第一页文本仅在未进入第二页时累计，
                // 一旦当前段落文本中出现分页符，就停止后续搜索，避免误吞第二页及之后内容。
                String text = extractDocTextBeforePageBreak(rawText);
                if (StringUtils.isNotBlank(text)) {
                    if (StringUtils.isBlank(content.getTitle())) {
                        content.setTitle(text);
                    }
                    appendFirstPageText(firstPageTextBuilder, text);
                }
                if (containsDocPageBreak(rawText)) {
                    break;
                }
            }
            content.setFirstPageText(firstPageTextBuilder.toString());
            List<List<String>> rows = new ArrayList<>();
            TableIterator tableIterator = new TableIterator(range);
            while (tableIterator.hasNext()) {
                Table table = tableIterator.next();
                for (int i = 0; i < table.numRows(); i++) {
                    TableRow row = table.getRow(i);
                    List<String> cells = new ArrayList<>();
                    for (int j = 0; j < row.numCells(); j++) {
                        TableCell cell = row.getCell(j);
                        cells.add(cleanText(cell.text()));
                    }
                    rows.add(cells);
                }
            }
            content.setTableRows(rows);
        }
        return content;
    }

    private ParagraphReadResult readDocxParagraphUntilPageBreak(XWPFParagraph paragraph) {
        ParagraphReadResult result = new ParagraphReadResult();
        if (paragraph == null) {
            return result;
        }
        StringBuilder paragraphTextBuilder = new StringBuilder();
        List<XWPFRun> runs = paragraph.getRuns();
        if (runs == null || runs.isEmpty()) {
            result.setText(cleanText(paragraph.getText()));
            return result;
        }
        for (XWPFRun run : runs) {
            if (run == null) {
                continue;
            }
            if (containsDocxPageBreak(run)) {
                result.setPageBreakReached(true);
                break;
            }
            appendRunText(paragraphTextBuilder, cleanText(run.text()));
        }
        result.setText(paragraphTextBuilder.toString());
        return result;
    }

    private boolean isDocxParagraphStartOnNewPage(XWPFParagraph paragraph) {
        if (paragraph == null) {
            return false;
        }
        return paragraph.getCTP().xmlText().contains("pageBreakBefore");
    }

    private boolean containsDocxPageBreak(XWPFRun run) {
        if (run == null) {
            return false;
        }
        String runXml = run.getCTR().xmlText();
        return runXml.contains("type=\"page\"") || runXml.contains("lastRenderedPageBreak");
    }

    private String extractDocTextBeforePageBreak(String rawText) {
        if (rawText == null) {
            return "";
        }
        int pageBreakIndex = rawText.indexOf('\f');
        String textBeforePageBreak = pageBreakIndex >= 0 ? rawText.substring(0, pageBreakIndex) : rawText;
        return cleanText(textBeforePageBreak);
    }

    private boolean containsDocPageBreak(String rawText) {
        return rawText != null && rawText.indexOf('\f') >= 0;
    }

    private void appendFirstPageText(StringBuilder builder, String text) {
        if (StringUtils.isBlank(text)) {
            return;
        }
        if (builder.length() > 0) {
            builder.append(' ');
        }
        builder.append(text);
    }

    private void appendRunText(StringBuilder builder, String text) {
        if (StringUtils.isBlank(text)) {
            return;
        }
        builder.append(text);
    }

    private String cleanText(String value) {
        if (value == null) {
            return "";
        }
        return value.replace("\u0007", "")
                .replace("\f", "")
                .replace("\r", "")
                .replace("\n", "")
                .trim();
    }

    private String getFileExt(String filePath) {
        String name = new File(filePath).getName();
        int index = name.lastIndexOf(".");
        if (index < 0) {
            return "";
        }
        return name.substring(index + 1).toLowerCase();
    }

    private String normalize(String value) {
        if (value == null) {
            return "";
        }
        return value.replace(" ", "").replace("　", "").trim();
    }

    private void validateParam(ProjectReserveInfoCheckParam param) {
        if (param == null) {
            throw new RuntimeException("参数不能为空");
        }
        if (StringUtils.isBlank(param.getReserveInfoExcelPath())) {
            throw new RuntimeException("项目储备信息文件不能为空");
        }
        if (StringUtils.isBlank(param.getPreliminaryDesignReportPath())) {
            throw new RuntimeException("初步设计报告文件不能为空");
        }
        if (param.getCheckIndicators() == null || param.getCheckIndicators().isEmpty()) {
            throw new RuntimeException("待检指标不能为空");
        }
    }

    private static class WordContent {
        private String title = "";
        private String firstPageText = "";
        private List<List<String>> tableRows = new ArrayList<>();

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getFirstPageText() {
            return firstPageText;
        }

        public void setFirstPageText(String firstPageText) {
            this.firstPageText = firstPageText;
        }

        public List<List<String>> getTableRows() {
            return tableRows;
        }

        public void setTableRows(List<List<String>> tableRows) {
            this.tableRows = tableRows;
        }
    }

    private static class ParagraphReadResult {
        private String text = "";
        private boolean pageBreakReached;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public boolean isPageBreakReached() {
            return pageBreakReached;
        }

        public void setPageBreakReached(boolean pageBreakReached) {
            this.pageBreakReached = pageBreakReached;
        }
    }

    private static class CheckStats {
        private int totalCount;
        private int passedCount;
        private int failedCount;

        public void record(boolean passed) {
            totalCount++;
            if (passed) {
                passedCount++;
            } else {
                failedCount++;
            }
        }

        public int getTotalCount() {
            return totalCount;
        }

        public int getPassedCount() {
            return passedCount;
        }

        public int getFailedCount() {
            return failedCount;
        }
    }
}
