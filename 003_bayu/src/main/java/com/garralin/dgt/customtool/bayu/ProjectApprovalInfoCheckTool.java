/*
 * Checks that a project's basic-information spreadsheet and its approval PDF agree on project
 * name, build areas and investment amount. The DmFileData overload of execute finds both files in
 * the package by path suffix, stores their locations on the shared check param, and delegates to
 * the three-argument execute. That method validates the param, reads the spreadsheet values
 * through ProjectCheckExcelHelper, and extracts the PDF text with PDFBox. It splits that text into
 * project blocks, picks the block matching the spreadsheet project name, and compares each
 * requested indicator against it. Each outcome goes to both the execute log and the check result,
 * CheckStats tallies them for a closing summary, and any exception becomes a failed ExecuteResult
 * carrying the exception message.
 */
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
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;

public class ProjectApprovalInfoCheckTool extends CheckToolBase {
    private static final String CHECK_NAME = "申报审批信息一致性检查";
    private static final String APPROVAL_FILE_NAME = "立项批复文件";
    private static final String EXCEL_NAME = "项目基本信息表";
    /**
     * The INDICATOR_ values are matched against the configured check-indicator list and reused as
     * labels in every result and log message, so renaming one changes both what the configuration
     * must contain and what reports show.
     */
    private static final String INDICATOR_PROJECT_NAME = "项目名称";
    private static final String INDICATOR_BUILD_AREA = "建设面积";
    private static final String INDICATOR_NEW_BUILD_AREA = "新建面积";
    private static final String INDICATOR_RENOVATION_AREA = "改造提升面积";
    private static final String INDICATOR_INVEST_AMOUNT = "投资金额";

    /**
     * Labels searched for inside the matched PDF block; the first number after each label becomes
     * the PDF value, and the build-area label differs from its indicator name.
     */
    private static final String PDF_KEYWORD_BUILD_AREA = "实施规模";
    private static final String PDF_KEYWORD_NEW_BUILD_AREA = "新建面积";
    private static final String PDF_KEYWORD_RENOVATION_AREA = "改造提升面积";
    private static final String PDF_KEYWORD_INVEST_AMOUNT = "项目总投资";

    /**
     * Investment amount is the only indicator whose spreadsheet lookup key differs from its
     * indicator name; the area checks pass literal keys equal to their indicator names.
     */
    private static final String EXCEL_KEYWORD_INVEST_AMOUNT = "投资估算";

    /**
     * Optional sign, a digit, then any run of digits or ASCII or full-width commas, then an
     * optional fraction: in "about 1,234.5 m2" the match is "1,234.5", and ".5" matches only "5"
     * because a digit must come first.
     */
    private static final Pattern NUMBER_PATTERN = Pattern.compile("[-+]?\\d[\\d,，]*(?:\\.\\d+)?");

    /**
     * Emits exactly one item wrapping the whole input and output pair, at priority 100, through a
     * single callback call.
     */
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

    /**
     * Package entry point: a blank source main path throws at once, before the try block of the
     * other overload, so the caller sees the exception rather than a failed result.
     */
    public ExecuteResult execute(DataParam inputData, DataParam outputData, IToolParam toolParam, DmFileData dmFileData) {
        if (StringUtil.isEmpty(dmFileData.getSrcMainPath())) {
            throw new RuntimeException("未找到可检查的数据包路径");
        }
        // A param of another IToolParam type throws ClassCastException here; the param object is
        // mutated in place, so the paths set below persist on it.
        ProjectApprovalInfoCheckParam param = (ProjectApprovalInfoCheckParam) toolParam;
        if (dmFileData.getFiles() != null) {
            for (FileDataUnit file : dmFileData.getFiles()) {
                if (file == null) {
                    continue;
                }
                String packagePath = StringUtils.defaultString(file.getPackagePath());
                // Matching requires a "/" before the file name, so a package path equal to the
                // bare name is not picked up; if several files match, the last one wins, and if
                // none match, the param keeps its earlier paths for validateParam to judge.
                if (packagePath.endsWith("/" + EXCEL_NAME)) {
                    param.setReserveInfoExcelPath(file.getFileSourceLocation());
                } else if (packagePath.endsWith("/" + APPROVAL_FILE_NAME)) {
                    param.setProjectApprovalFilePath(file.getFileSourceLocation());
                }
            }
        }

        // A fresh DataParam carrying only the package main path and data name is passed on;
        // nothing else from the incoming inputData reaches the check.
        DataParam innerInputData = new DataParam();
        innerInputData.setFilePath(dmFileData.getSrcMainPath());
        innerInputData.setName(dmFileData.getDataName());
        return execute(innerInputData, outputData, param);
    }

    public ExecuteResult execute(DataParam inputData, DataParam outputData, IToolParam toolParam) {
        ExecuteResult executeResult = new ExecuteResult();
        invokeExcuteLog("数据路径：" + inputData.getFilePath());

        try {
            ProjectApprovalInfoCheckParam param = (ProjectApprovalInfoCheckParam) toolParam;
            // Validation runs before any file is opened, so missing or wrongly typed paths fail
            // with their specific messages and no indicator results are recorded.
            validateParam(param);

            // Both files are read before any indicator is checked, so a read failure in either
            // aborts every indicator and lands in the catch below.
            Map<String, String> excelValues = ProjectCheckExcelHelper.readExcelValues(param.getReserveInfoExcelPath());
            PdfContent pdfContent = readPdfContent(param.getProjectApprovalFilePath());

            String dataName = inputData.getName();
            // The data name keys every check result; when the input has no name, it falls back to
            // getDataMainName.
            if (StringUtil.isEmpty(dataName)) {
                dataName = getDataMainName(inputData);
            }

            // The set removes duplicate indicators, and the checks below run in this fixed code
            // order whatever order the configuration lists; names not handled below produce no
            // result.
            Set<String> indicatorSet = new HashSet<>(param.getCheckIndicators());
            // Matching runs even when the project name is not requested, because every value check
            // needs the matched block.
            ProjectRowMatchResult matchResult = matchProjectRow(excelValues, pdfContent);
            CheckStats checkStats = new CheckStats();
            boolean allPassed = true;
            boolean rowMatched = matchResult.isMatched();

            // The name check runs whether or not a block matched, and records its own pass or
            // fail.
            if (indicatorSet.contains(INDICATOR_PROJECT_NAME)) {
                boolean passed = checkProjectName(dataName, matchResult);
                checkStats.record(passed);
                allPassed = passed && allPassed;
            }

            // Without a matched block, each requested value indicator is recorded as failed
            // without reading any values, so the stats count every one of them as failed.
            if (!rowMatched) {
                if (indicatorSet.contains(INDICATOR_BUILD_AREA)) {
                    boolean passed = recordBlockedIndicator(dataName, INDICATOR_BUILD_AREA, matchResult);
                    checkStats.record(passed);
                    allPassed = passed && allPassed;
                }
                if (indicatorSet.contains(INDICATOR_NEW_BUILD_AREA)) {
                    boolean passed = recordBlockedIndicator(dataName, INDICATOR_NEW_BUILD_AREA, matchResult);
                    checkStats.record(passed);
                    allPassed = passed && allPassed;
                }
                if (indicatorSet.contains(INDICATOR_RENOVATION_AREA)) {
                    boolean passed = recordBlockedIndicator(dataName, INDICATOR_RENOVATION_AREA, matchResult);
                    checkStats.record(passed);
                    allPassed = passed && allPassed;
                }
                if (indicatorSet.contains(INDICATOR_INVEST_AMOUNT)) {
                    boolean passed = recordBlockedIndicator(dataName, INDICATOR_INVEST_AMOUNT, matchResult);
                    checkStats.record(passed);
                    allPassed = passed && allPassed;
                }
            } else {
                // All value checks read from this one block, the same object matchProjectRow
                // tagged with the spreadsheet project name.
                PdfProjectBlock currentBlock = matchResult.getProjectBlock();
                if (indicatorSet.contains(INDICATOR_BUILD_AREA)) {
                    boolean passed = checkPdfIndicatorValue(dataName, INDICATOR_BUILD_AREA, "建设面积", PDF_KEYWORD_BUILD_AREA, excelValues, currentBlock);
                    checkStats.record(passed);
                    allPassed = passed && allPassed;
                }
                if (indicatorSet.contains(INDICATOR_NEW_BUILD_AREA)) {
                    boolean passed = checkPdfIndicatorValue(dataName, INDICATOR_NEW_BUILD_AREA, "新建面积", PDF_KEYWORD_NEW_BUILD_AREA, excelValues, currentBlock);
                    checkStats.record(passed);
                    allPassed = passed && allPassed;
                }
                if (indicatorSet.contains(INDICATOR_RENOVATION_AREA)) {
                    boolean passed = checkPdfIndicatorValue(dataName, INDICATOR_RENOVATION_AREA, "改造提升面积", PDF_KEYWORD_RENOVATION_AREA, excelValues, currentBlock);
                    checkStats.record(passed);
                    allPassed = passed && allPassed;
                }
                if (indicatorSet.contains(INDICATOR_INVEST_AMOUNT)) {
                    boolean passed = checkPdfIndicatorValue(dataName, INDICATOR_INVEST_AMOUNT, EXCEL_KEYWORD_INVEST_AMOUNT, PDF_KEYWORD_INVEST_AMOUNT, excelValues, currentBlock);
                    checkStats.record(passed);
                    allPassed = passed && allPassed;
                }
            }
            logSummary(checkStats, allPassed);

            // Success needs every recorded check to pass; if only unhandled indicator names were
            // configured, nothing is recorded and allPassed stays true.
            executeResult.setSuccess(allPassed);
            if (!allPassed) {
                executeResult.setErrorMessage("申报审批信息一致性检查未通过");
            }
        } catch (Exception e) {
            executeResult.setSuccess(false);
            executeResult.setErrorMessage(e.getMessage());
            invokeExcuteLog("申报审批信息一致性检查失败", e);
        }
        return executeResult;
    }

    /**
     * The result equals matchResult.isMatched(), except that a blank spreadsheet name fails early
     * with its own message; otherwise the log text distinguishes three cases: found, no blocks
     * parsed, or name absent from every block.
     */
    private boolean checkProjectName(String dataName, ProjectRowMatchResult matchResult) {
        String excelProjectName = StringUtils.defaultString(matchResult.getExcelProjectName());
        boolean passed = matchResult.isMatched();
        if (StringUtils.isBlank(excelProjectName)) {
            String resultMessage = String.format("%s中未找到%s值", EXCEL_NAME, INDICATOR_PROJECT_NAME);
            String logMessage = String.format("%s不一致，不通过，%s。", INDICATOR_PROJECT_NAME, matchResult.getMessage());
            recordCheckOutcome(dataName, INDICATOR_PROJECT_NAME, false, resultMessage, logMessage);
            return false;
        }
        String resultMessage = String.format("%s中%s项目名称为“%s”的条目", APPROVAL_FILE_NAME, passed ? "找到" : "未找到", excelProjectName);
        String logMessage;
        if (passed) {
            logMessage = String.format("%s一致，通过，%s中找到项目名称为[%s]的条目。", INDICATOR_PROJECT_NAME, APPROVAL_FILE_NAME, excelProjectName);
        } else if (StringUtils.contains(matchResult.getMessage(), "未解析到可检查的项目条目")) {
            logMessage = String.format("%s不一致，不通过，%s，未找到项目名称为[%s]的条目。", INDICATOR_PROJECT_NAME, matchResult.getMessage(), excelProjectName);
        } else {
            logMessage = String.format("%s不一致，不通过，%s中未找到项目名称为[%s]的条目。", INDICATOR_PROJECT_NAME, APPROVAL_FILE_NAME, excelProjectName);
        }
        recordCheckOutcome(dataName, INDICATOR_PROJECT_NAME, passed, resultMessage, logMessage);
        return passed;
    }

    /**
     * Always records a failure and returns false; it only builds the explanation of why the
     * indicator could not be checked.
     */
    private boolean recordBlockedIndicator(String dataName, String indicator, ProjectRowMatchResult matchResult) {
        String excelProjectName = StringUtils.defaultString(matchResult.getExcelProjectName());
        String resultMessage;
        String logMessage;
        if (StringUtils.isBlank(excelProjectName)) {
            resultMessage = String.format("%s中未找到%s值，无法检查%s一致性", EXCEL_NAME, INDICATOR_PROJECT_NAME, indicator);
            // When the spreadsheet name is blank, matchProjectRow has set its message before
            // returning, so the concatenated message text is not null here.
            logMessage = String.format("%s不一致，不通过，%s。", indicator, matchResult.getMessage() + "，无法检查" + indicator + "一致性");
        } else {
            resultMessage = String.format("%s中未找到项目名称为“%s”的条目，无法检查%s一致性", APPROVAL_FILE_NAME, excelProjectName, indicator);
            if (StringUtils.contains(matchResult.getMessage(), "未解析到可检查的项目条目")) {
                logMessage = String.format("%s不一致，不通过，%s，无法检查%s一致性。", indicator, matchResult.getMessage(), indicator);
            } else {
                logMessage = String.format("%s不一致，不通过，%s中未找到项目名称为[%s]的条目，无法检查%s一致性。",
                        indicator, APPROVAL_FILE_NAME, excelProjectName, indicator);
            }
        }
        recordCheckOutcome(dataName, indicator, false, resultMessage, logMessage);
        return false;
    }

    /**
     * Three outcomes: spreadsheet value missing fails, PDF value missing after the keyword fails,
     * otherwise the two are compared as numbers. The spreadsheet is checked first, so its absence
     * is reported even when the PDF also lacks the value.
     */
    private boolean checkPdfIndicatorValue(String dataName, String indicator, String excelKeyword, String pdfKeyword,
                                           Map<String, String> excelValues, PdfProjectBlock currentBlock) {
        // projectName is the spreadsheet name stored on the block during matching, not text parsed
        // from the PDF.
        String projectName = currentBlock == null ? "" : currentBlock.getProjectName();
        String excelValue = ProjectCheckExcelHelper.findValue(excelValues, excelKeyword);
        if (StringUtils.isBlank(excelValue)) {
            String resultMessage = String.format("%s中未找到%s值", EXCEL_NAME, excelKeyword);
            String logMessage = String.format("%s不一致，不通过，%s。", indicator, resultMessage);
            recordCheckOutcome(dataName, indicator, false, resultMessage, logMessage);
            return false;
        }

        String pdfFieldName = getApprovalFieldName(indicator);
        // pdfValue is only the number text after the keyword (for example "1,200"), while
        // excelValue is the raw cell text, units included.
        String pdfValue = findValueAfterKeyword(currentBlock, pdfKeyword);
        if (StringUtils.isBlank(pdfValue)) {
            String resultMessage = String.format("%s中，项目名称为“%s”的条目，未找到%s值",
                    APPROVAL_FILE_NAME, StringUtils.defaultString(projectName), pdfFieldName);
            String logMessage = String.format("%s不一致，不通过，%s中项目名称为[%s]的条目未找到%s值。",
                    indicator, APPROVAL_FILE_NAME, StringUtils.defaultString(projectName), pdfFieldName);
            recordCheckOutcome(dataName, indicator, false, resultMessage, logMessage);
            return false;
        }

        // Example: spreadsheet "1200.00 m2" against PDF "1,200" gives 1200.00 and 1200, which
        // compareTo treats as equal, so the check passes.
        boolean passed = numberEquals(excelValue, pdfValue);
        String resultMessage = String.format("%s中，项目名称为“%s”的条目，%s“%s”与%s中的%s“%s”%s",
                APPROVAL_FILE_NAME, StringUtils.defaultString(projectName), pdfFieldName, pdfValue,
                EXCEL_NAME, excelKeyword, excelValue, passed ? "一致" : "不一致");
        String logMessage = String.format("%s%s，%s，%s中%s值[%s]，与%s中项目名称为[%s]的条目中的%s值[%s]%s。",
                indicator, passed ? "一致" : "不一致", passed ? "通过" : "不通过",
                EXCEL_NAME, excelKeyword, StringUtils.defaultString(excelValue),
                APPROVAL_FILE_NAME, StringUtils.defaultString(projectName), pdfFieldName,
                StringUtils.defaultString(pdfValue), passed ? "一致" : "不一致");
        recordCheckOutcome(dataName, indicator, passed, resultMessage, logMessage);
        return passed;
    }

    /**
     * Picks the first PDF block whose text contains the Excel project name as a substring; only
     * when no block does, the first block containing it as an ordered subsequence. Within each
     * pass, the order of blocks decides which one wins when several match.
     * When nothing matches, the message stays null and projectBlock stays null, so isMatched() is
     * false.
     */
    private ProjectRowMatchResult matchProjectRow(Map<String, String> excelValues, PdfContent pdfContent) {
        // The spreadsheet name is stored even when blank, so later messages can tell a missing
        // name apart from an unmatched one.
        ProjectRowMatchResult result = new ProjectRowMatchResult();
        String excelProjectName = ProjectCheckExcelHelper.findValue(excelValues, INDICATOR_PROJECT_NAME);
        result.setExcelProjectName(excelProjectName);
        if (StringUtils.isBlank(excelProjectName)) {
            result.setMessage(String.format("%s中未找到%s值，无法在%s中定位项目条目", EXCEL_NAME, INDICATOR_PROJECT_NAME, APPROVAL_FILE_NAME));
            return result;
        }

        if (pdfContent == null || pdfContent.getProjectBlocks().isEmpty()) {
            result.setMessage(APPROVAL_FILE_NAME + "中未解析到可检查的项目条目");
            return result;
        }

        // Both sides are normalized, so spaces or line breaks that the PDF extraction inserted
        // inside the name do not stop a substring match.
        String normalizedProjectName = normalize(excelProjectName);
        for (PdfProjectBlock block : pdfContent.getProjectBlocks()) {
            if (normalize(block.getText()).contains(normalizedProjectName)) {
                // Tags the shared block object itself; the value checks later read this name back
                // for their messages.
                block.setProjectName(excelProjectName);
                result.setProjectBlock(block);
                return result;
            }
        }
        // Subsequence fallback: a name "ABC" matches block text "A x B y C", since only character
        // order matters once whitespace is removed.
        for (PdfProjectBlock block : pdfContent.getProjectBlocks()) {
            if (isProjectNameMatched(excelProjectName, block.getText())) {
                block.setProjectName(excelProjectName);
                result.setProjectBlock(block);
                return result;
            }
        }
        return result;
    }

    /**
     * Label used for the PDF side in messages: build area and investment get their own field
     * names, and every other indicator reuses its own name.
     */
    private String getApprovalFieldName(String indicator) {
        if (INDICATOR_BUILD_AREA.equals(indicator)) {
            return "实施规模面积";
        }
        if (INDICATOR_INVEST_AMOUNT.equals(indicator)) {
            return "项目总投资";
        }
        return indicator;
    }

    /**
     * Every outcome is written to both the execute log and the check result, with failures logged
     * at Error level; the second argument of the check result is always null here.
     */
    private void recordCheckOutcome(String dataName, String indicator, boolean passed,
                                    String resultMessage, String logMessage) {
        if (passed) {
            invokeExcuteLog(logMessage);
            invokeCheckResult(dataName, null, indicator, true, resultMessage);
        } else {
            invokeExcuteLog(logMessage, TaskLogLevelEnum.Error);
            invokeCheckResult(dataName, null, indicator, false, resultMessage);
        }
    }

    private void logSummary(CheckStats checkStats, boolean allPassed) {
        // Nothing is logged when no indicator was recorded, which happens only when none of the
        // configured names is handled.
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
        } else {
            invokeExcuteLog(message, TaskLogLevelEnum.Error);
        }
    }

    private boolean isProjectNameMatched(String excelProjectName, String blockText) {
        String normalizedProjectName = normalize(excelProjectName);
        String normalizedBlockText = normalize(blockText);
        // Blank input on either side after normalization never matches, which also keeps an empty
        // name from matching every block.
        if (StringUtils.isBlank(normalizedProjectName) || StringUtils.isBlank(normalizedBlockText)) {
            return false;
        }
        if (normalizedBlockText.contains(normalizedProjectName)) {
            return true;
        }
        // The name may be broken across table cells/lines, so accept its characters appearing in order
        return isOrderedSubsequence(normalizedProjectName, normalizedBlockText);
    }

    /**
     * Greedy scan: every target character advances targetIndex, and a match also advances
     * sourceIndex. Example: source "ab", target "xaxb": the "a" at index 1 moves source to 1, the
     * "b" at index 3 moves it to 2, which equals the length, so true. One pass over the target.
     */
    private boolean isOrderedSubsequence(String source, String target) {
        if (StringUtils.isBlank(source) || StringUtils.isBlank(target)) {
            return false;
        }
        int sourceIndex = 0;
        int targetIndex = 0;
        while (targetIndex < target.length() && sourceIndex < source.length()) {
            if (source.charAt(sourceIndex) == target.charAt(targetIndex)) {
                sourceIndex++;
            }
            targetIndex++;
        }
        return sourceIndex == source.length();
    }

    /**
     * Returns null when there is no block, the block text is blank or the keyword is blank; the
     * caller reports all three as a missing PDF value.
     */
    private String findValueAfterKeyword(PdfProjectBlock currentBlock, String keyword) {
        if (currentBlock == null || StringUtils.isBlank(currentBlock.getText()) || StringUtils.isBlank(keyword)) {
            return null;
        }
        return extractNumberAfterKeyword(currentBlock.getText(), keyword);
    }

    /**
     * Searches normalized text, so a keyword split by spaces or line breaks is still found. Only
     * the keyword's first occurrence counts, and the number may come from any later line. Spaces
     * are removed first, so "KEY: 1 200 m2" yields "1200".
     */
    private String extractNumberAfterKeyword(String text, String keyword) {
        if (StringUtils.isBlank(text) || StringUtils.isBlank(keyword)) {
            return null;
        }
        String normalizedText = normalize(text);
        String normalizedKeyword = normalize(keyword);
        int start = normalizedText.indexOf(normalizedKeyword);
        if (start < 0) {
            return null;
        }
        String tail = normalizedText.substring(start + normalizedKeyword.length());
        return extractFirstNumber(tail);
    }

    /**
     * Compares only the first number from each side, ignoring units, so both must be in the same
     * unit: 12 against 120000 fails. BigDecimal compareTo ignores scale ("3.50" equals "3.5"). If
     * either side has no number or parsing throws, it falls back to exact comparison of the
     * normalized text.
     */
    private boolean numberEquals(String excelValue, String pdfValue) {
        String excelNumber = extractFirstNumber(excelValue);
        String pdfNumber = extractFirstNumber(pdfValue);
        if (StringUtils.isBlank(excelNumber) || StringUtils.isBlank(pdfNumber)) {
            return normalize(excelValue).equals(normalize(pdfValue));
        }
        try {
            BigDecimal excelDecimal = new BigDecimal(excelNumber.replace(",", "").replace("，", ""));
            BigDecimal pdfDecimal = new BigDecimal(pdfNumber.replace(",", "").replace("，", ""));
            return excelDecimal.compareTo(pdfDecimal) == 0;
        } catch (Exception e) {
            return normalize(excelValue).equals(normalize(pdfValue));
        }
    }

    /**
     * Returns null for blank input or text without any digit; commas stay in the result and are
     * stripped by the caller.
     */
    private String extractFirstNumber(String value) {
        if (StringUtils.isBlank(value)) {
            return null;
        }
        Matcher matcher = NUMBER_PATTERN.matcher(value);
        return matcher.find() ? matcher.group() : null;
    }

    private PdfContent readPdfContent(String pdfPath) throws Exception {
        // The extension check applies to the path after getFileFullPath resolution, which is the
        // path actually loaded.
        pdfPath = getFileFullPath(pdfPath);
        if (!"pdf".equals(getFileExt(pdfPath))) {
            throw new RuntimeException("仅支持pdf文件");
        }

        PdfContent content = new PdfContent();
        List<String> lines = new ArrayList<>();
        try (PDDocument document = PDDocument.load(new File(pdfPath))) {
            PDFTextStripper stripper = new PDFTextStripper();
            // Position sorting emits text by page coordinates, so table cells come out row by row
            // in reading order.
            stripper.setSortByPosition(true);
            String pdfText = stripper.getText(document);
            // \R splits on any line-break sequence, including CRLF; lines that are blank after
            // cleaning are dropped.
            for (String line : pdfText.split("\\R")) {
                String cleaned = cleanPdfLine(line);
                if (StringUtils.isNotBlank(cleaned)) {
                    lines.add(cleaned);
                }
            }
        }
        content.setLines(lines);
        content.setProjectBlocks(buildProjectBlocks(lines));
        return content;
    }

    /**
     * Each block runs from a start line up to the next start line; lines before the first start
     * are dropped, header and page-number lines are skipped everywhere, and blocks with blank text
     * are not kept.
     */
    private List<PdfProjectBlock> buildProjectBlocks(List<String> lines) {
        List<PdfProjectBlock> blocks = new ArrayList<>();
        PdfProjectBlock currentBlock = null;
        for (String rawLine : lines) {
            String normalizedLine = normalize(rawLine);
            if (StringUtils.isBlank(normalizedLine) || isHeaderLine(normalizedLine)) {
                continue;
            }

            // A start line closes the previous block and then becomes the first line of the new
            // one.
            if (isProjectBlockStart(normalizedLine)) {
                if (currentBlock != null && StringUtils.isNotBlank(currentBlock.getText())) {
                    blocks.add(currentBlock);
                }
                currentBlock = new PdfProjectBlock();
            }

            if (currentBlock != null) {
                currentBlock.addLine(rawLine);
            }
        }

        if (currentBlock != null && StringUtils.isNotBlank(currentBlock.getText())) {
            blocks.add(currentBlock);
        }

        // No block start markers found: treat the whole document (minus headers) as one block
        if (blocks.isEmpty() && lines != null && !lines.isEmpty()) {
            PdfProjectBlock fallbackBlock = new PdfProjectBlock();
            for (String line : lines) {
                if (!isHeaderLine(normalize(line))) {
                    fallbackBlock.addLine(line);
                }
            }
            if (StringUtils.isNotBlank(fallbackBlock.getText())) {
                blocks.add(fallbackBlock);
            }
        }

        return blocks;
    }

    /**
     * Tested on normalized text, so the numbered markers still match when the PDF puts spaces
     * around the number or dot.
     */
    private boolean isProjectBlockStart(String normalizedLine) {
        return normalizedLine.startsWith("1.实施规模") || normalizedLine.startsWith("1.建设规模");
    }

    private boolean isHeaderLine(String normalizedLine) {
        if (StringUtils.isBlank(normalizedLine)) {
            return true;
        }
        // Lines made only of digits, with at most one hyphen on either side, such as "7" or "-7-",
        // are skipped.
        if (normalizedLine.matches("-?\\d+-?")) {
            return true;
        }
        // Two fixed heading texts are recognised by prefix on the whitespace-free line, so extra
        // text after them is also skipped.
        if (normalizedLine.startsWith("区县项目名称建设地点主要建设内容及规模总投资及资金来源备注")) {
            return true;
        }
        return normalizedLine.startsWith("农田建设项目初步设计主要内容汇总表");
    }

    /**
     * Turns non-breaking spaces and tabs into ordinary spaces, removes carriage returns and trims;
     * null becomes an empty string.
     */
    private String cleanPdfLine(String value) {
        if (value == null) {
            return "";
        }
        return value.replace('\u00A0', ' ')
                .replace("\t", " ")
                .replace("\r", "")
                .trim();
    }

    /**
     * Only the file name is inspected, so dots in directory names are ignored; the result is
     * lowercased ("a.PDF" gives "pdf"), and a name without a dot gives "".
     */
    private String getFileExt(String filePath) {
        String name = new File(filePath).getName();
        int index = name.lastIndexOf('.');
        if (index < 0) {
            return "";
        }
        return name.substring(index + 1).toLowerCase();
    }

    /**
     * Removes ASCII spaces, ideographic full-width spaces, tabs, CR and LF anywhere in the string;
     * non-breaking spaces survive here, but PDF lines are already cleaned of them.
     */
    private String normalize(String value) {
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

    /**
     * Checks run in this order and the first failure's message is thrown; the extension is tested
     * on the configured path, before any path resolution.
     */
    private void validateParam(ProjectApprovalInfoCheckParam param) {
        if (param == null) {
            throw new RuntimeException("参数不能为空");
        }
        if (StringUtils.isBlank(param.getReserveInfoExcelPath())) {
            throw new RuntimeException("项目储备信息文件不能为空");
        }
        if (StringUtils.isBlank(param.getProjectApprovalFilePath())) {
            throw new RuntimeException("立项批复文件不能为空");
        }
        if (!"pdf".equals(getFileExt(param.getProjectApprovalFilePath()))) {
            throw new RuntimeException("立项批复文件格式必须为pdf");
        }
        if (param.getCheckIndicators() == null || param.getCheckIndicators().isEmpty()) {
            throw new RuntimeException("待检指标不能为空");
        }
    }

    /**
     * Counts recorded outcomes; totalCount always equals passedCount plus failedCount.
     */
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

    /**
     * Both lists start empty, and buildProjectBlocks always returns a list, so getProjectBlocks is
     * non-null for content built by readPdfContent.
     */
    private static class PdfContent {
        private List<String> lines = new ArrayList<>();
        private List<PdfProjectBlock> projectBlocks = new ArrayList<>();

        public List<String> getLines() {
            return lines;
        }

        public void setLines(List<String> lines) {
            this.lines = lines;
        }

        public List<PdfProjectBlock> getProjectBlocks() {
            return projectBlocks;
        }

        public void setProjectBlocks(List<PdfProjectBlock> projectBlocks) {
            this.projectBlocks = projectBlocks;
        }
    }

    /**
     * Keeps trimmed lines and their newline-joined text in step; projectName is set only when
     * matchProjectRow selects this block.
     */
    private static class PdfProjectBlock {
        private final List<String> lines = new ArrayList<>();
        private final StringBuilder textBuilder = new StringBuilder();
        private String projectName;

        public void addLine(String line) {
            // Blank lines are skipped and a newline is added only between lines, so the text has
            // no empty lines and no leading separator.
            if (StringUtils.isBlank(line)) {
                return;
            }
            String trimLine = line.trim();
            lines.add(trimLine);
            if (textBuilder.length() > 0) {
                textBuilder.append('\n');
            }
            textBuilder.append(trimLine);
        }

        public List<String> getLines() {
            return lines;
        }

        public String getText() {
            return textBuilder.toString();
        }

        public String getProjectName() {
            return projectName;
        }

        public void setProjectName(String projectName) {
            this.projectName = projectName;
        }
    }

    /**
     * Carries either a matched block or, in the two early-exit cases, a message; when matching
     * simply finds no block, both stay null.
     */
    private static class ProjectRowMatchResult {
        private String excelProjectName;
        private String message;
        private PdfProjectBlock projectBlock;

        public boolean isMatched() {
            // A block counts as matched only when it is present and its text is non-blank.
            return projectBlock != null && StringUtils.isNotBlank(projectBlock.getText());
        }

        public String getExcelProjectName() {
            return excelProjectName;
        }

        public void setExcelProjectName(String excelProjectName) {
            this.excelProjectName = excelProjectName;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public PdfProjectBlock getProjectBlock() {
            return projectBlock;
        }

        public void setProjectBlock(PdfProjectBlock projectBlock) {
            this.projectBlock = projectBlock;
        }
    }
}
