/*
 * Fills a text field of a geodatabase table with a two-line form of each row's annotation text.
 * execute opens the table through the GeoDatabaseService bean, checks it, ensures the target field
 * exists, then walks an update cursor inside one transaction, calling buildNewStr per row and
 * writing only values that changed. buildNewStr measures width in GBK bytes, tokenizes the text
 * with the IK analyzer, builds three candidate splits and picks one; identifyCharType supplies the
 * script classes that drive the third split. batchDataStriping turns each input dataset into a
 * single job.
 */
package com.garralin.dgt.geodata.anno;

import com.garralin.adf.dms.common.util.StringUtil;
import com.garralin.adf.dms.common.web.SpringContextUtil;
import com.garralin.adf.dms.datasource.service.GeoDatabaseService;
import com.garralin.adf.gis.geodb.IFeatureWorkspace;
import com.garralin.adf.gis.geodb.ITable;
import com.garralin.adf.gis.geodb.cursor.ICursor;
import com.garralin.adf.gis.geodb.cursor.IRow;
import com.garralin.adf.gis.geodb.field.Field;
import com.garralin.adf.gis.geodb.field.FieldType;
import com.garralin.adf.gis.geodb.field.IField;
import com.garralin.adf.gis.geodb.filter.IQueryFilter;
import com.garralin.adf.gis.geodb.filter.QueryFilter;
import com.garralin.dgt.frame.constants.TaskLogLevelEnum;
import com.garralin.dgt.frame.tools.IToolParam;
import com.garralin.dgt.frame.tools.ToolBase;
import com.garralin.dgt.frame.tools.model.DataParam;
import com.garralin.dgt.frame.tools.model.DataStripingResult;
import com.garralin.dgt.frame.tools.model.ExecuteParam;
import com.garralin.dgt.frame.tools.model.ExecuteResult;

import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.TokenStream;
import org.apache.lucene.analysis.tokenattributes.CharTermAttribute;
import org.wltea.analyzer.lucene.IKAnalyzer;

/**
 * Splits annotation text into at most two lines joined by a space, with spaces inside each line
 * written as &nbsp; so only the join separates the lines.
 */
public class AnnoWrapLineTool extends ToolBase {
    /**
     * One analyzer instance reused for every value this tool tokenizes; the true flag turns on
     * IK's smart segmentation.
     */
    private final Analyzer analyzer = new IKAnalyzer(true);
    /**
     * Joins the two lines; because spaces inside a line are turned into &nbsp;, this is the only
     * plain space left in a wrapped result.
     */
    private final String wrapCode = " ";

    //region 批量流程
    @Override
    public void batchDataStriping(DataParam batchInputData, DataParam batchOutputData,
                                  IToolParam toolParam, Consumer<DataStripingResult> oneDataCallback) {
        // No splitting: the whole input/output pair becomes one job handed straight to the
        // callback.
        DataStripingResult item = new DataStripingResult();
        item.setName(batchInputData.getName());
        item.setInputData(batchInputData);
        item.setOutputData(batchOutputData);
        item.setToolExecuteParam(toolParam);
        oneDataCallback.accept(item);
    }

    /**
     * Calling it always throws; this tool does not build an ExecuteParam.
     */
    @Override
    public ExecuteParam buildExecuteParam(DataParam inputData,
                                          DataParam outputDataPath, IToolParam toolParam) {
        throw new UnsupportedOperationException();
    }

    //endregion

    public ExecuteResult execute(DataParam inputDataParam, DataParam outputDataParam, IToolParam executeParam) {
        // Counts rows per outcome; the result is successful only when the table opened, every
        // check passed and no row failed to wrap.
        ExecuteResult executeResult = new ExecuteResult();
        invokeExcuteLog("开始处理数据：" + inputDataParam.getName());
        IFeatureWorkspace workspace = null;
        ICursor updateCursor = null;
        int successCount = 0;
        int failCount = 0;
        try {
            GeoDatabaseService geoDatabaseService = SpringContextUtil.getBean(GeoDatabaseService.class);
            // The workspace is opened by the dataset's dsKey and the table by its name; a null
            // table is reported as an open failure.
            workspace = geoDatabaseService.openGeoWorkspace(inputDataParam.getDsKey());
            ITable table = workspace.openTable(inputDataParam.getName());
            if (table == null) {
                invokeExcuteLog("数据打开失败", TaskLogLevelEnum.Error);
                executeResult.setSuccess(false);
                return executeResult;
            }
            // The OID column is required because it is part of the cursor's field list below and
            // identifies rows in failure logs.
            if (table.getOidFieldName() == null) {
                invokeExcuteLog("数据没有主键", TaskLogLevelEnum.Error);
                executeResult.setSuccess(false);
                return executeResult;
            }
            AnnoWrapLineParam annoWrapLineParam = (AnnoWrapLineParam) executeParam;
            IField annoField = table.getFields().findField(annoWrapLineParam.getAnnoField());
            if (annoField == null) {
                invokeExcuteLog("注记字段不存在：" + annoWrapLineParam.getAnnoField(), TaskLogLevelEnum.Error);
                executeResult.setSuccess(false);
                return executeResult;
            }
            // A missing target field is created as a 400-long String field under the trimmed name,
            // while the lookup above uses the name as given.
            IField newAnnoField = table.getFields().findField(annoWrapLineParam.getNewAnnoField());
            if (newAnnoField == null) {
                newAnnoField = new Field();
                newAnnoField.setName(annoWrapLineParam.getNewAnnoField().trim());
                newAnnoField.setAliasName(newAnnoField.getName());
                newAnnoField.setFieldType(FieldType.String);
                newAnnoField.setLength(400);
                if (!table.addField(newAnnoField)) {
                    invokeExcuteLog("换行字段创建失败", TaskLogLevelEnum.Error);
                    executeResult.setSuccess(false);
                    return executeResult;
                } else {
                    invokeExcuteLog("创建换行字段：" + annoWrapLineParam.getNewAnnoField());
                }
            }
            // All row updates run in one transaction, which the finally block commits.
            workspace.beginTransaction();
            IQueryFilter filter = new QueryFilter();
            // Reads only the OID, source and target columns, which is all the loop touches.
            filter.setSubFields(table.getOidFieldName() + "," + annoField.getName() + "," + newAnnoField.getName());
            updateCursor = table.updateRow(filter);
            for (IRow row = updateCursor.nextRow(); row != null; row = updateCursor.nextRow()) {
                String value = valueOf(row.getValue(annoField.getName()));
                String currentWrapValue = valueOf(row.getValue(newAnnoField.getName()));
                String newValue = value;
                boolean success = true;
                // Null values pass through as null; an empty value is copied unchanged unless
                // maxLength is negative; every other value is wrapped.
                if (value != null && (!StringUtil.isEmpty(value) || value.length() > annoWrapLineParam.getMaxLength())) {
                    try {
                        newValue = buildNewStr(value, annoWrapLineParam.getMaxLength());
                    } catch (Exception e) {
                        // On failure newValue keeps the original text, so that text is still
                        // copied into the target field, and the row counts as failed.
                        invokeExcuteLog(String.format("[%s]-[%s]换行失败", row.getObjectId(), value), e);
                        success = false;
                    }
                }
                // Rows whose target already holds the computed value are not rewritten, so
                // rerunning the tool only touches rows that changed.
                if (!StringUtil.equals(currentWrapValue, newValue)) {
                    row.setValue(newAnnoField.getName(), newValue);
                    updateCursor.updateRow(row);
                }
                if (success) {
                    successCount++;
                } else {
                    failCount++;
                }
            }
            invokeExcuteLog(String.format("[%s]换行处理完成，成功%d条，失败%d条",
                    inputDataParam.getName(), successCount, failCount));
            // Reached only when the whole loop ran; any exception thrown outside a single row's
            // wrap ends the run through the catch below.
            executeResult.setSuccess(failCount == 0);
        } catch (Exception e) {
            //单个数据有异常，返回失败
            invokeExcuteLog(String.format("[%s]换行失败", inputDataParam.getName()), e);
            executeResult.setSuccess(false);
            return executeResult;
        } finally {
            // Runs on every exit, including the early returns, releasing the cursor before the
            // workspace commits and closes.
            if (updateCursor != null) {
                updateCursor.release();
            }
            if (workspace != null) {
                workspace.commitTransaction();
                workspace.close();
            }
        }
        return executeResult;
    }

    /**
     * Keeps null as null rather than turning it into the text "null", so an empty source stays
     * distinct.
     */
    private String valueOf(Object value) {
        return value == null ? null : value.toString();
    }

    /**
     * Returns null for null; otherwise the trimmed text on one line, or two lines joined by
     * wrapCode.
     */
    private String buildNewStr(String value, int maxLength) throws IOException {
        if (value == null) {
            return null;
        }
        value = value.trim();
        // Width is in GBK bytes, so with maxLength 7 the limit is 14: "McDonald's" (10 bytes)
        // stays whole, while eight Chinese characters (16 bytes) are split.
        if (getStringLength(value) <= maxLength * 2) {
            return value.replaceAll(" ", "&nbsp;");
        }
        String newValue = null;
        TokenStream ts = null;
        try {
            ts = analyzer.tokenStream("myfield", new StringReader(value));
            CharTermAttribute term = ts.addAttribute(CharTermAttribute.class);
            ts.reset();

            String line1 = "";
            String line2 = "";
            String line1_2 = "";
            String line2_2 = "";
            String line1_3 = "";
            String line2_3 = "";
            List<String> tokens = new ArrayList<>();
            // Lines are built only by concatenating these tokens, so any characters the analyzer
            // does not emit are absent from a wrapped result.
            while (ts.incrementToken()) {
                tokens.add(term.toString());
            }
            // With no tokens there is nothing to split on, so the text is kept on one line.
            if (tokens.size() == 0) {
                return value.replaceAll(" ", "&nbsp;");
            }
            //结构1
            int halfLength = getStringLength(value) / 2;
            // Split 1 keeps line one at or under halfLength: the first token always opens it, and
            // the first token that would push it past half starts line two, which takes all the
            // rest. Tokens of 6, 8 and 2 bytes (half 8) give 6 | 10.
            for (String token : tokens) {
                if (!line2.isEmpty()) {
                    line2 += token;
                    continue;
                }
                if (!line1.isEmpty()) {
                    if (getStringLength(line1) + getStringLength(token) <= halfLength) {
                        line1 += token;
                    } else {
                        line2 += token;
                    }
                } else {
                    line1 += token;
                }
            }
            //结构2
            int mark = 0;
            // Split 2 instead keeps the token that crosses halfLength on line one and moves only
            // what follows; the same 6, 8, 2 tokens give 14 | 2.
            for (String token : tokens) {
                if (!line2_2.isEmpty()) {
                    line2_2 += token;
                    continue;
                }
                if (!line1_2.isEmpty()) {
                    if (mark == 0) {
                        if (getStringLength(line1_2) + getStringLength(token) > halfLength) {
                            mark = 1;
                        }
                        line1_2 += token;
                    } else {
                        line2_2 += token;
                    }
                } else {
                    if (getStringLength(line1_2) + getStringLength(token) > halfLength) {
                        mark = 1;
                    }
                    line1_2 += token;
                }
            }
            //结构3
            int currentCharType = 0;
            int beforeCharType = -1;
            // Split 3 breaks at the first switch between English and Chinese script: line two
            // starts with the first English or Chinese token whose class differs from the last
            // English or Chinese token seen.
            for (String token : tokens) {
                currentCharType = identifyCharType(token.charAt(0));
                if (!line2_3.isEmpty()) {
                    line2_3 += token;
                    beforeCharType = currentCharType == CHAR_ENGLISH || currentCharType == CHAR_CHINESE ? currentCharType : beforeCharType;
                    continue;
                }
                if (!line1_3.isEmpty()) {
                    // Tokens of the same class as the last English or Chinese token always stay on
                    // line one.
                    if (currentCharType == beforeCharType) {
                        //type相等的情况
                        line1_3 += token;
                        beforeCharType = currentCharType == CHAR_ENGLISH || currentCharType == CHAR_CHINESE ? currentCharType : beforeCharType;
                        continue;
                    }

                    // Until an English or Chinese token has been seen, and for blank, digit,
                    // punctuation or other CJK tokens, nothing can start line two.
                    if (beforeCharType == -1) {
                        line1_3 += token;
                    } else if (token.trim().isEmpty()) {
                        line1_3 += token;
                    } else if (currentCharType == CHAR_USELESS) {
                        line1_3 += token;
                    } else if (currentCharType == CHAR_ARABIC) {
                        line1_3 += token;
                    } else if (currentCharType == CHAR_PUNCTUATION_CJK) {
                        line1_3 += token;
                    } else if (currentCharType == CHAR_OTHER_CJK) {
                        line1_3 += token;
                    } else {
                        line2_3 += token;
                    }
                } else {
                    line1_3 += token;
                }
                // Only English and Chinese tokens update the remembered class, so digits or
                // punctuation between two words of one script do not cause a break.
                beforeCharType = currentCharType == CHAR_ENGLISH || currentCharType == CHAR_CHINESE ? currentCharType : beforeCharType;
            }
            int len1_3 = getStringLength(line1_3);
            int len2_3 = getStringLength(line2_3);
            // The script split is used only if it is not too lopsided: line two must be under
            // three times line one, and line one under five times line two (len1 10, len2 4
            // passes; 20 and 2 fails).
            if (!line2_3.isEmpty() &&
                    Math.abs(len1_3 - len2_3) < len1_3 * 2 &&
                    (Math.abs(len1_3 - len2_3) / 2) < (len2_3 * 2)) {
                newValue = line1_3.trim().replaceAll(" ", "&nbsp;") + wrapCode +
                        line2_3.trim().replaceAll(" ", "&nbsp;");
            } else {
                int line1LenOffset = Math.abs(getStringLength(line1) - getStringLength(line2));
                int line2LenOffset = Math.abs(getStringLength(line1_2) - getStringLength(line2_2));
                // Otherwise the more balanced of splits 1 and 2 wins, with ties going to split 2;
                // for the 6, 8, 2 example, offsets 4 and 12 choose split 1. With a single token
                // both leave line two empty, so the result ends in the joining space.
                if (line1LenOffset >= line2LenOffset) {
                    newValue = line1_2.trim().replaceAll(" ", "&nbsp;") + wrapCode +
                            line2_2.trim().replaceAll(" ", "&nbsp;");
                } else {
                    newValue = line1.trim().replaceAll(" ", "&nbsp;") + wrapCode +
                            line2.trim().replaceAll(" ", "&nbsp;");
                }
            }
            ts.reset();
        } finally {
            // Errors from this last reset are printed, not thrown, so they never replace newValue
            // or an exception already in flight.
            if (ts != null) {
                try {
                    ts.reset();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return newValue;
    }

    /**
     * Chinese characters count 2 and ASCII 1 in GBK, so the width roughly matches display width;
     * characters GBK cannot map become one replacement byte, and if GBK is unavailable the char
     * count is used.
     */
    private int getStringLength(String str) {
        try {
            return str.getBytes("GBK").length;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return str.length();
    }

    /**
     * Prints the wrapped form of sample names in several scripts with maxLength 7 (a 14-byte
     * limit), calling buildNewStr directly without any table.
     */
    public static void main(String[] args) throws IOException {
        List<String> lineStr = new ArrayList<>();
        lineStr.add("速8酒店北京王府井美术馆后街店（内宾）");
        lineStr.add("广东省自然资源厅");
        lineStr.add("广东省生态环境厅");
        lineStr.add("广州香格里拉大酒店");
        lineStr.add("广东省科学技术厅");
        lineStr.add("越秀区国家税务局");
        lineStr.add("逸米公寓上下九步行街二店");
        lineStr.add("广东省中医院急诊");
        lineStr.add("龙津街文安社区卫生服务站");
        lineStr.add("荔湾区质量技术监督局");
        lineStr.add("佛山市第四人民医院");
        lineStr.add("广州市中西医结合医院");
        lineStr.add("花都区经济贸易局");
        lineStr.add("花都出入境检验检疫局");
        lineStr.add("PHÓ 正宗越南粉");
        lineStr.add("布丁酒店上海松江欢乐谷大学城的体育馆店");
        lineStr.add("McDonald's");
        lineStr.add("Holiday Inn Express Shanghai Jinqiao Central");
        lineStr.add("中国银行=玉树路支行");
        lineStr.add("Green Cow 绿牛餐厅");
        lineStr.add("Parlor 香");
        lineStr.add("المسلمون الصينيون");
        lineStr.add("Hacker-Pschorr Bräuhaus");
        lineStr.add("釣魚公石 Old Fisherman's Rock");
        lineStr.add("UBND phường Trần Phú");
        lineStr.add("Basketballcourt (Leisure Centre)");
        lineStr.add("China Pu'er tea exposition garden 中华普洱茶博览苑");
        lineStr.add("Стела \"Дальнереченск\"");
        lineStr.add("Героям о. Даманский");
        lineStr.add("Public Security Bureau / visa extension");
        lineStr.add("guesthouse/supermarket 30yuan/bed");
        lineStr.add("\u0628\u0627\u0632\u0627\u0631 \u0627\u0633\u062a\u0648\u0643 \u0686\u064a\u0646 \u0641\u0648\u0646\u06af");
        lineStr.add("Chợ Trung tâm Hoàng Su Phì");
        lineStr.add("Toys\"R\"Us");
        lineStr.add("Alves Café");
        lineStr.add("高流灣(1)公廁 Ko Lau Wan Site (1) Public Toilet");
        lineStr.add("高流灣（1）公廁 Ko Lau Wan Site (1) Public Toilet");
        lineStr.add("高流灣公廁 Ko Lau Wan Site (1) Public Toilet");
        lineStr.add("Администрация Ленинского сельского поселения");
        lineStr.add("Полиция, ГИБДД");
        lineStr.add("Центральная Районная Аптека");
        lineStr.add("24小时自助银行 - 24h self-service ATM");
        lineStr.add("Lý Quốc Thắng homestay");
        lineStr.add("Suning.com");
        lineStr.add("艮秋墩西北匝道02-1自行车租赁点");
        lineStr.add("Décathlon");
        AnnoWrapLineTool tool = new AnnoWrapLineTool();
        for (String value : lineStr) {
            System.out.println(tool.buildNewStr(value,7));
        }
    }

    //region Functions

    public static final int CHAR_USELESS = 0;
    /**
     * Distinct class codes; identifyCharType returns one of them and buildNewStr compares them
     * with ==.
     */
    public static final int CHAR_ARABIC = 1;
    public static final int CHAR_ENGLISH = 2;
    public static final int CHAR_CHINESE = 4;
    public static final int CHAR_OTHER_CJK = 8;
    public static final int CHAR_PUNCTUATION_CJK = 16;

    /**
     * 根据字符的 Unicode 编码判断其所属的字符集。
     *
     * @param input 字符
     * @return 字符所属字符集（1：阿拉伯数字，2：英文字母，4：汉字，8：其它 CJK 字符，16：CJK标点符号）
     */
    static int identifyCharType(char input) {
        if (input >= '0' && input <= '9') {
            return CHAR_ARABIC;
        }

        // ASCII letters plus these symbols count as English, so a word such as "Pu'er" or "(1)"
        // stays with Latin text.
        if (input >= 'a' && input <= 'z' ||
                input >= 'A' && input <= 'Z' ||
                input == '-' ||
                input == '_' ||
                input == '\'' ||
                input == '.' ||
                input == '@' ||
                input == '#' ||
                input == '(' ||
                input == ')' ||
                input == '[' ||
                input == ']' ||
                input == '{' ||
                input == '}') {
            return CHAR_ENGLISH;
        }

        // Ideographs from the unified, extension A and compatibility blocks count as Chinese and
        // can split from English.
        Character.UnicodeBlock ub = Character.UnicodeBlock.of(input);
        if (ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS || ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS || ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A) {
            return CHAR_CHINESE;
        }

        if (ub == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS || ub == Character.UnicodeBlock.HANGUL_SYLLABLES || ub == Character.UnicodeBlock.HANGUL_JAMO || ub == Character.UnicodeBlock.HANGUL_COMPATIBILITY_JAMO || ub == Character.UnicodeBlock.HIRAGANA || ub == Character.UnicodeBlock.KATAKANA || ub == Character.UnicodeBlock.KATAKANA_PHONETIC_EXTENSIONS) {
            return CHAR_OTHER_CJK;
        }

        // Remaining ASCII, including space, ',', '/', '"' and '=', is treated as punctuation and
        // never starts line two.
        if (ub == Character.UnicodeBlock.BASIC_LATIN) {
            return CHAR_PUNCTUATION_CJK; //视为中文标点
        }

        // Cyrillic, Arabic, Latin with accents such as 'é', and the CJK Symbols and Punctuation
        // block all land here and count as English.
        return CHAR_ENGLISH; //UTF8其它语言的，唯一编码，视为英文
    }

    //endregion
}
