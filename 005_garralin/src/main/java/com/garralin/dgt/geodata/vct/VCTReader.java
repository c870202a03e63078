package com.garralin.dgt.geodata.vct;
import com.garralin.adf.gis.basic.geometry.ISpatialReferenceSystem;
import com.garralin.adf.gis.geodb.IFeatureDataset;
import com.garralin.adf.gis.geodb.IFeatureWorkspace;
import com.garralin.adf.gis.geodb.field.FieldType;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * VCT导入引擎基类
 */
public class VCTReader implements IVCTReader, IVCTExporter {
    //region 预处理,标准值设置
    /**
     * VCT中出现的带号
     */
    public HashMap<String, Long> DicDH = new LinkedHashMap<String, Long>();

    /**
     * BigVCT sets the size threshold at which a VCT file counts as large.
     */
    public static final double BigVCT = 500; //大VCT文件阈值
    /**
     * True:属性说明的字段数量,字段名对应顺序必须与质检规范标准一致,
     * 不一样的不正确
     */
    public boolean IsStandardTDLY = true;
    /**
     * VCT的版本
     */
    public EnumVctVersion VctVersion = EnumVctVersion.V2;
    /**
     * 导入图形时的读取策略
     */
    public EnumVctReadMode VctReadMode = EnumVctReadMode.OneCodeOneLayer;
    /**
     * 图层数据为空时,是否入库
     */
    public boolean ImportEmpty = true;
    /**
     * 是否校验点数
     */
    public boolean CheckPointCount = false;
    /**
     * 最大点数
     */
    public int MaxPointCount = 490000;

    /**
     * 图层存在事件
     */
    public Event<LayerExistHandler> OnLayerExist = new Event<LayerExistHandler>();

    /**
     * 进度显示事件
     */
    public Event<ShowProgressHandler> OnShowProgress = new Event<ShowProgressHandler>();

    /**
     * 图层导入之前事件
     */
    public Event<BeforeLayerImpHandler> OnBeforeLayerImp = new Event<BeforeLayerImpHandler>();

    /**
     * 图层建立完成事件
     */
    public Event<LayerCreatedHandler> OnLayerCreated = new Event<LayerCreatedHandler>();

    /**
     * 图层导入完成事件
     */
    public Event<LayerImpFinishedHandler> OnLayerImpFinish = new Event<LayerImpFinishedHandler>();

    /**
     * 图层导入开始事件
     */
    public Event<LayerImpStartHandler> OnLayerImpStart = new Event<LayerImpStartHandler>();

    /**
     * 图层跳过事件
     */
    public Event<LayerSkipedHander> OnLayerSkiped = new Event<LayerSkipedHander>();

    /**
     * 图层覆盖事件
     */
    public Event<LayerOverwritedHander> OnLayerOverwrited = new Event<LayerOverwritedHander>();

    /**
     * 图层字段检查完成事件
     */
    public Event<LayerFieldCheckHandler> OnLayerFieldCheck = new Event<LayerFieldCheckHandler>();

    /**
     * 是否停止导入
     */
    public boolean Canceled = false;

    //endregion

    //region 坐标系参数
    /**
     * VCT的空间参考信息(最初解析的,另外还有一份从DicDH时的)
     */
    protected ISpatialReferenceSystem m_SpatialRef = null;
    /**
     * VCT的空间参考信息
     */
    public final ISpatialReferenceSystem getVCTSpatialRef() {
        return m_SpatialRef;
    }

    /**
     * -1 means no central meridian has been read yet.
     */
    protected int m_Meridinan = -1;

    protected String m_Spheroid = "";
    //endregion

    //region 内部字段
    protected String m_sVctPath = "";
    protected static final char m_HeadDelimiter = ':';
    protected char m_Delimiter = ',';
    protected boolean m_bHasZoneNum = true;

    protected BufferedReader m_StreamReader = null;
    protected VCTHelper m_VCTHelper = new VCTHelper();
    /**
     * All bounds start at -Double.MAX_VALUE, including the minimums.
     */
    protected double m_MaxX = -Double.MAX_VALUE, m_MinX = -Double.MAX_VALUE, m_MinY = -Double.MAX_VALUE, m_MaxY = -Double.MAX_VALUE;
    protected esriUnits m_Unit = esriUnits.esriUnknownUnits;
    protected double m_Scale = 10000;
    protected int m_FlushCount = 2000, m_TrigerEventCount = 100;

    //endregion

    protected enum enumReportType
    {
        rtInform,
        rtError,
        rtWarning;

        public static final int SIZE = Integer.SIZE;

        public int getValue()
        {
            return this.ordinal();
        }

        public static enumReportType forValue(int value)
        {
            // This throws ArrayIndexOutOfBoundsException for values outside 0..2.
            return values()[value];
        }
    }

    //region 构造方法和自动调用函数
    public VCTReader(String vctfile) throws IOException {
        setVctFile(vctfile);
        Init();

        //创建临时文件夹
        Path temDir = Files.createTempDirectory("tmpvct-");
        TMPFilePath = temDir.toAbsolutePath().toString();
        DicTempFiles = new LinkedHashMap<String, Map.Entry<Long, Long>>();
    }

    public String TMPFilePath = "";
    private HashMap<String, Map.Entry<Long, Long>> DicTempFiles = null; //临时文件信息

    /**
     * 初始化导入
     *
     * @return 是否成功
     */
    protected final boolean Init() {
        try {
            // The file is decoded as GB2312, so text in any other encoding will be read wrongly.
            m_StreamReader = new BufferedReader(new InputStreamReader(new FileInputStream(getVctFile()), Charset.forName("GB2312")));
            m_LayerStructs = new LinkedHashMap<String, MyLayer>();
            m_PointLayers = new LinkedHashMap<String, HashMap<Integer, MyPoint>>();
            m_LineLayers = new LinkedHashMap<String, HashMap<Integer, MyLine>>();
            m_PolygonLayers = new LinkedHashMap<String, HashMap<Integer, MyPolygon>>();
            m_AnnoLayers = new LinkedHashMap<String, HashMap<Integer, MyAnno>>();

            return true;
        }
        catch (FileNotFoundException e) {
            ShowProgress("初始化导入引擎失败:文件未找到 " + e.getMessage(), -1, -1);

            return false;
        }
        catch (RuntimeException ex) {
            ShowProgress("初始化导入引擎失败:" + ex.getMessage(), -1, -1);

            return false;
        }
    }
    //endregion

    //region 文件读取实用函数
    protected final boolean readLine(OutObject<String> line) throws IOException
    {
        // Blank and whitespace-only lines are skipped. It returns false only at end of stream, and
        // then outArgValue is null.
        while ((line.outArgValue = m_StreamReader.readLine()) != null) {
            line.outArgValue = line.outArgValue.trim();
            if (line.outArgValue.length() != 0) return true;
        }
        return false;
    }

    /**
     * 读取下一个非空行
     *
     * @return 是否读到
     */
    protected final boolean readLine(BufferedReader read, OutObject<String> line) {
        line.outArgValue = "";
        try {
            do {
                // Unlike the other overload, I/O errors are swallowed here and reported as end of
                // input.
                if ((line.outArgValue = read.readLine()) == null) return false;
                line.outArgValue = line.outArgValue.trim();
            } while (line.outArgValue.length() == 0);

            return true;
        }
        catch (Exception e) {
            return false;
        }
    }

    /**
     * 读取指定行数后的那一行
     *
     * @return 是否读到
     */
    protected final boolean readLine(OutObject<String> line, int lineCount) throws IOException
    {
        line.outArgValue = "";
        while (lineCount-- > 0 && (line.outArgValue = m_StreamReader.readLine()) != null);

        if (lineCount == -1)
        {
            line.outArgValue = line.outArgValue.trim();
            return true;
        }
        else return false;
    }

    /**
     * 读取下一行
     *
     * @return 是否读到
     */
    protected final boolean readNextLine(OutObject<String> line) throws IOException
    {
        if ((line.outArgValue = m_StreamReader.readLine()) != null)
        {
            line.outArgValue = line.outArgValue.trim();
            return true;
        }
        else return false;
    }

    /**
     * 读取下一行
     *
     * @return 是否读到
     */
    protected final boolean readNextLine(BufferedReader read, OutObject<String> line) throws IOException {
        line.outArgValue = "";
        try {
            if ((line.outArgValue = read.readLine()) == null) return false;
            line.outArgValue = line.outArgValue.trim();
            return true;
        }
        catch (Exception e) {
            return false;
        }
    }
    //endregion

    //region 字符串转换\与判断相关
    protected final void GetSubString(String str, char delimiter, List<String> strList)
    {
        strList.clear();

        // The -1 limit keeps trailing empty fields. For example, "a,,b," gives four items, with
        // the last one empty.
        String[] strs = str.split(String.valueOf(delimiter), -1);
        for (int i = 0, count = strs.length; i < count; i++) strList.add(strs[i]);
    }

    /**
     * 以指定字符为分隔符分解字符串
     *
     * @param str       源字符串
     * @param delimiter 分隔符
     * @param strList   分解后的列表
     */
    protected final void GetSubStringEx(String str, char delimiter, List<String> strList) {
        strList.clear();

        // An input with no delimiter yields a one-item list holding the whole string. An empty
        // input yields one empty item.
        int pos = str.indexOf(delimiter);
        if (pos >= 0) {
            do {
                if (pos < 0) return;
                strList.add(str.substring(0, pos));
                str = str.substring(pos + 1);
                pos = str.indexOf(delimiter);
            } while (pos >= 0);

            strList.add(str);
        }
        else strList.add(str);
    }

    /**
     * 将分割符分割的字符串列表转换为浮点数列表
     *
     * @param str       字符串
     * @param delimiter 分割符号
     * @param dblList   分割后的列表（将分割后的字符串转换为浮点数）
     */
    protected final void GetSubDouble(String str, char delimiter, List<Double> dblList) {
        dblList.clear();

        // Without a limit, split drops trailing empty fields. Unparsable parts become NaN rather
        // than causing an error.
        String[] strs = str.split(String.valueOf(delimiter));
        for (int i = 0, count = strs.length; i < count; i++) dblList.add(ToDouble(strs[i]));
    }

    /**
     * 将指定字符串转换为Int32数据
     *
     * @param str 要转换的字符串
     * @return 对应的Int32数据,转换失败时返回-1
     */
    protected final int ToInteger32(String str) {
        try {
            return Integer.parseInt(str);
        }
        catch (Exception e) {
            return -1;
        }
    }

    /**
     * 将指定字符串转成double,如果失败则返回NaN
     *
     * @param str 要转的字符串
     * @return 转换后的值
     */
    protected final double ToDouble(String str) {
        try {
            return Double.parseDouble(str);
        }
        catch (Exception e) {
            return Double.NaN;
        }
    }
    //endregion

    //region 扩展函数
    protected final int GetBsmFromAttriLine(String attriLine) {
        int p1 = attriLine.indexOf(m_Delimiter);
        // A delimiter at position 0 or no delimiter at all gives -1, the same value as a failed
        // integer parse.
        if (p1 <= 0) return -1;

        try {
            return ToInteger32(attriLine.substring(0, p1));
        }
        catch (Exception e) {
            return -1;
        }
    }

    /**
     * 从属性记录行中获取要素代码,V2为第二字段值,V3为第三字段值
     *
     * @param attriLine 属性记录行
     * @return 要素代码
     */
    protected final String GetYsdmFromAttriLine(String attriLine) {
        // If a delimiter is missing after the skipped fields, indexOf returns -1 and substring
        // throws StringIndexOutOfBoundsException.
        String tmp = attriLine.substring(attriLine.indexOf(m_Delimiter) + 1);
        // In V3 one more leading field is skipped, so the code is taken from the third field
        // instead of the second.
        if (VctVersion == EnumVctVersion.V3) tmp = tmp.substring(tmp.indexOf(m_Delimiter) + 1);
        return tmp.substring(0, tmp.indexOf(m_Delimiter)).trim();
    }
    //endregion

    //region 属性赋值函数
    /**
     * 将特定字符串转换为特定类型的object
     *
     * @param value 要转换的字符串
     * @param field 字段
     * @return 转换后的对象
     */
    protected final Object String2Object(String value, MyField field)
    {
        try {
            FieldType type = field.FieldType_2;
            Object retValue = null;
            switch (type) {
                case String:
                    retValue = value;
                    // Strings are truncated to the field length only when that length is positive.
                    // For example, "ABCDE" with length 3 gives "ABC".
                    if (value.length() > field.FieldLength && field.FieldLength > 0) retValue = value.substring(0, field.FieldLength);
                    break;
                case Int:
                    int n = 0;
                    OutObject<Integer> parsedInt = new OutObject<Integer>();
                    // A value that fails to parse leaves retValue null rather than 0.
                    if (TryParseHelper.tryParseInt(value, parsedInt)) {
                        n = parsedInt.outArgValue;
                        retValue = n;
                    }
                    // n and d are never read after assignment, so these lines do not affect the
                    // result.
                    n = parsedInt.outArgValue;
                    break;
                case Double:
                    double d = 0;
                    OutObject<Double> parsedDouble = new OutObject<Double>();
                    if (TryParseHelper.tryParseDouble(value, parsedDouble)) {
                        d = parsedDouble.outArgValue;
                        retValue = d;
                    }
                    d = parsedDouble.outArgValue;
                    break;
                case DateTime:
                    int y = 0, m = 0, d2 = 0;

                    // Eight-character dates are read as yyyyMMdd and ten-character dates as
                    // yyyy?MM?dd, taking the digits at fixed offsets whatever the separator is.
                    // For example, "2020-01-05" gives 2020, 1, 5.
                    if (value.length() == 8) {
                        // Non-digit characters make parseInt throw NumberFormatException, which
                        // propagates to the caller.
                        y = Integer.parseInt(value.substring(0,4));
                        m = Integer.parseInt(value.substring(4,6));
                        d2 = Integer.parseInt(value.substring(6,8));
                    }
                    else if (value.length() == 10) {
                        y = Integer.parseInt(value.substring(0,4));
                        m = Integer.parseInt(value.substring(5,7));
                        d2 = Integer.parseInt(value.substring(8,10));
                    }

                    // A date of any other length, or one with a zero part, gives null. An
                    // out-of-range month or day makes LocalDateTime.of throw.
                    if (y > 0 && m > 0 && d2 > 0)
                    {
                        LocalDateTime localDateTime = LocalDateTime.of(y,m,d2,0,0,0);
                        // The date is taken as midnight in the JVM default time zone, so the
                        // stored instant depends on the host zone.
                        Instant instant = localDateTime.atZone(ZoneId.systemDefault()).toInstant();
                        Date date = Date.from(instant);
                        retValue = date;
                    }
                    break;
                default:
                    break;
            }
            return retValue;
        }
        catch (RuntimeException ex) {
            throw ex;
        }
    }
    //endregion

    public final Duration TestRead() throws IOException
    {
        LocalDateTime t = java.time.LocalDateTime.now();
        String line = "";
        OutObject<String> lineHolder = new OutObject<String>();
        // This reads the rest of the file and times it. It does not call Init, so it starts from
        // the current stream position.
        while (readLine(lineHolder))
        {
            line = lineHolder.outArgValue;
        }
        line = lineHolder.outArgValue;

        return Duration.between(t,java.time.LocalDateTime.now());
    }

    //region IVCTReader Members

    /**
     * 导入的VCT文件
     */
    protected String m_VctFile = "";

    /**
     * 导入的VCT文件
     */
    @Override
    public final String getVctFile() {
        return m_VctFile;
    }

    @Override
    public final void setVctFile(String value) {
        m_VctFile = value;
    }

    /**
     * 根据地类编码与图层对应关系正则化后的图层结构
     */
    protected HashMap<String, MyLayer> m_LayerStructs;

    /**
     * 根据地类编码与图层对应关系正则化后的图层结构
     */
    @Override
    public final HashMap<String, MyLayer> getLayerStructs() {
        return m_LayerStructs;
    }

    @Override
    public final void setLayerStructs(HashMap<String, MyLayer> value) {
        m_LayerStructs = value;
    }

    /**
     * 所有的要素结构
     */
    protected HashMap<String, MyFeatureClass> m_Features;

    /**
     * 所有的要素结构
     */
    @Override
    public final HashMap<String, MyFeatureClass> getFeatures() {
        return m_Features;
    }

    @Override
    public final void setFeatures(HashMap<String, MyFeatureClass> value) {
        m_Features = value;
    }

    /**
     * 所有的表格结构
     */
    protected HashMap<String, MyAttrTable> m_AttrTables;

    /**
     * 所有的表格结构
     */
    @Override
    public final HashMap<String, MyAttrTable> getAttrTables()
    {
        return m_AttrTables;
    }
    @Override
    public final void setAttrTables(HashMap<String, MyAttrTable> value)
    {
        m_AttrTables = value;
    }

    /**
     * 当前VCT中读取的点数据
     */
    protected HashMap<String, HashMap<Integer, MyPoint>> m_PointLayers = new LinkedHashMap<String, HashMap<Integer, MyPoint>>();
    /**
     * 当前VCT中读取的点数据
     */
    @Override
    public final HashMap<String, HashMap<Integer, MyPoint>> getPointLayers() {
        return m_PointLayers;
    }
    @Override
    public final void setPointLayers(HashMap<String, HashMap<Integer, MyPoint>> value) {
        m_PointLayers = value;
    }

    /**
     * 当前VCT中读取的线数据
     */
    protected HashMap<String, HashMap<Integer, MyLine>> m_LineLayers = new LinkedHashMap<String, HashMap<Integer, MyLine>>();

    /**
     * 当前VCT中读取的线数据
     */
    @Override
    public final HashMap<String, HashMap<Integer, MyLine>> getLineLayers() {
        return m_LineLayers;
    }
    @Override
    public final void setLineLayers(HashMap<String, HashMap<Integer, MyLine>> value) {
        m_LineLayers = value;
    }

    /**
     * 当前VCT中读取的面数据
     */
    protected HashMap<String, HashMap<Integer, MyPolygon>> m_PolygonLayers = new LinkedHashMap<String, HashMap<Integer, MyPolygon>>();
    /**
     * 当前VCT中读取的面数据
     */
    @Override
    public final HashMap<String, HashMap<Integer, MyPolygon>> getPolygonLayers() {
        return m_PolygonLayers;
    }
    @Override
    public final void setPolygonLayers(HashMap<String, HashMap<Integer, MyPolygon>> value) {
        m_PolygonLayers = value;
    }

    /**
     * 当前VCT中读取的注记数据
     */
    protected HashMap<String, HashMap<Integer, MyAnno>> m_AnnoLayers = new LinkedHashMap<String, HashMap<Integer, MyAnno>>();
    /**
     * 当前VCT中读取的注记数据
     */
    @Override
    public final HashMap<String, HashMap<Integer, MyAnno>> getAnnoLayers() {
        return m_AnnoLayers;
    }
    @Override
    public final void setAnnoLayers(HashMap<String, HashMap<Integer, MyAnno>> value) {
        m_AnnoLayers = value;
    }

    @Override
    public final ArrayList<MyLayer> ReadLayers() throws IOException
    {
        // Init reopens the file stream and resets all layer maps, so each call starts reading from
        // the top of the file and drops earlier results.
        Init();
        if (!this.ReadVCTHead()) //1.读取VCT文件头
            return new ArrayList<MyLayer>();
        if (!this.ReadVCTFeatureCode()) //2.读取地类编码,即要素分类对照表
            return new ArrayList<MyLayer>();
        if (!this.ReadVCTTableStruct()) //3.读取数据表结构
            return new ArrayList<MyLayer>();

        // The stream is closed only on the success path. The early returns above leave it open.
        m_StreamReader.close();

        ArrayList<MyLayer> list = new ArrayList<MyLayer>();
        for (MyLayer lyr : m_LayerStructs.values())
            list.add(lyr);

        return list;
    }

    /**
     * 读取VCT具体图形数据
     *
     * @return 是否成功
     */
    @Override
    public final boolean ReadData() throws IOException
    {
        try {
            // The temp folder from the constructor may have been removed since, so it is recreated
            // before the steps that write temporary files.
            if (!new File(TMPFilePath).isDirectory()) {
                new File(TMPFilePath).mkdirs(); //创建临时文件夹
            }

            // The steps must run in file order, because each one reads on from where the previous
            // one stopped in m_StreamReader. Canceled is checked between steps so a stop request
            // ends the read at the next section boundary.
            if (!this.ReadVCTHead()) //1.读取VCT文件头
                return false;
            if (Canceled) return false;
            if (!this.ReadVCTFeatureCode()) //2.读取地类编码,即要素分类对照表
                return false;
            if (Canceled) return false;
            // ReadData uses ReadVCTTableStructNew, while ReadLayers uses ReadVCTTableStruct.
            if (!this.ReadVCTTableStructNew()) //3.读取数据表结构
                return false;
            if (Canceled) return false;

            if (!this.ReadVCTPoint()) //4.读取点要素
                return false;
            if (Canceled) return false;

            if (!this.ReadVCTLine()) //5.读取线要素
                return false;
            if (Canceled) return false;

            if (!this.ReadVCTPolygon()) //6.读取面要素
                return false;

            if (Canceled) return false;

            if (!this.ReadVCTAnnotation()) //7.读取注记要素
                return false;

            if (Canceled) return false;

            if (this.ReadVCTAttribute()) //8.读取属性数据
                return true;
            else
                return false;
        }
        catch (RuntimeException ex) {
            ShowProgress(ex.getMessage(), -1, -1);
            return false;
        }
    }

    //endregion

    //region IVCTExporter Members
    /**
     * 目标工作空间
     */
    protected IFeatureWorkspace m_Workspace;

    /**
     * 目标工作空间
     */
    @Override
    public final IFeatureWorkspace getWorkspace() {
        return m_Workspace;
    }
    @Override
    public final void setWorkspace(IFeatureWorkspace value) {
        m_Workspace = value;
    }

    /**
     * 用户指定的导出坐标系
     */
    protected ISpatialReferenceSystem m_ExportSpatialRef;

    /**
     * 用户指定的导出坐标系
     */
    @Override
    public final ISpatialReferenceSystem getExportSpatialRef() {
        return m_ExportSpatialRef;
    }
    @Override
    public final void setExportSpatialRef(ISpatialReferenceSystem value) {
        m_ExportSpatialRef = value;
    }

    /**
     * 其它配置关键字
     */
    protected String m_ConfigKeywords = "";

    /**
     * 其它配置关键字
     */
    @Override
    public final String getConfigKeywords() {
        return m_ConfigKeywords;
    }
    @Override
    public final void setConfigKeywords(String value) {
        m_ConfigKeywords = value;
    }

    /**
     * 要素集的名称
     */
    protected String m_FeatureDatasetName = "";

    /**
     * 要素集的名称
     */
    @Override
    public final String getFeatureDataset() {
        return m_FeatureDatasetName;
    }
    @Override
    public final void setFeatureDataset(String value) {
        m_FeatureDatasetName = value;
    }

    /**
     * 是否简化属性字段
     */
    protected boolean m_Simplify;

    /**
     * 是否简化属性字段
     */
    @Override
    public final boolean getSimplify() {
        return m_Simplify;
    }
    @Override
    public final void setSimplify(boolean value) {
        m_Simplify = value;
    }

    /**
     * 导出时创建的要素集
     */
    protected IFeatureDataset m_FeatDataset = null;

    /**
     * 将读取的VCT数据导出到geodatabase
     *
     * @return 是否成功
     */
    @Override
    public final boolean Exe()
    {
        LocalDateTime dtS = java.time.LocalDateTime.now();
        try {
            ShowProgress("正在读取VCT...", -1, -1);
            Duration dr;

            if (!ReadData()) return false;
            if (Canceled) return false;
            dr = Duration.between(dtS, LocalDateTime.now());
            System.out.println("ReadData() " + dr.toString());

            //读取DH值,根据其设置坐标系
            boolean flag = false;
            for (String strDH : DicDH.keySet())
            {
                // Empty zone keys are skipped, so a VCT with no zone number falls through to the
                // header values below.
                if (strDH.equals("")) continue;
                int nDH = 0;
                OutObject<Integer> dhOut = new OutObject<Integer>();
                // The parse result is ignored, so nDH is whatever tryParseInt leaves in dhOut when
                // the key is not a number.
                TryParseHelper.tryParseInt(strDH, dhOut);
                nDH = dhOut.outArgValue;

                // Zone numbers 12 through 23 are treated as 6-degree zones, with central meridian
                // = zone*6-3. For example, zone 20 gives 117. Only the first usable key in DicDH,
                // in insertion order, sets the reference, because of the break.
                if (nDH > 11 && nDH < 24) //带号在12-23之间,按6度带计算中央经线
                {
                    m_SpatialRef = ExportSpatialReference(esriUnits.esriMeters, 50000, nDH * 6 - 3, true);
                    break;
                }
                else if (nDH > 24 && nDH < 46) //带号在25-45之间,按3度带计算中央经线
                {
                    m_SpatialRef = ExportSpatialReference(esriUnits.esriMeters, 10000, nDH * 3, true);
                    break;
                }
            }

            // flag is never set to true in this method, so the header-based branch below does not
            // run here.
            if (flag)
                m_SpatialRef = ExportSpatialReference(m_Unit, m_Scale, m_Meridinan, m_bHasZoneNum);

            // This applies only when no zone number produced a reference and the header unit is
            // decimal degrees. It builds a geographic reference with scale 0 and meridian 0.
            if (m_SpatialRef == null && m_Unit == esriUnits.esriDecimalDegrees) //如果是地理坐标系,则新建导出几何
                m_SpatialRef = ExportSpatialReference(m_Unit, 0, 0, false);

            RecError();

            // A feature dataset is created only when a name was set. A user-chosen export
            // reference takes precedence over the one derived from the VCT.
            if (getFeatureDataset().length() != 0)
            {
                if (m_ExportSpatialRef != null)
                    m_FeatDataset = CreateFeatureDataset(getWorkspace(), getFeatureDataset(), m_ExportSpatialRef);
                else
                    m_FeatDataset = CreateFeatureDataset(getWorkspace(), getFeatureDataset(), m_SpatialRef);
            }

            //写数据
            if (Canceled) return false;
            ExecuteExport();

            return true;
        }
        catch (IOException e) {
            // IOException is wrapped unchecked because Exe declares no checked exceptions.
            throw new RuntimeException(e);
        }
        finally {
            ClearResource();
        }
    }
    //endregion

    protected ArrayList<MyLayerMap> m_LayerMap = new ArrayList<MyLayerMap>();
    /**
     * 外部指定的图件名和实际的图层名映射
     */
    @Override
    public final ArrayList<MyLayerMap> getLayerMap() {
        return m_LayerMap;
    }
    @Override
    public final void setLayerMap(ArrayList<MyLayerMap> value) {
        m_LayerMap = value;
    }
    protected boolean m_OnlyMapedLayer = false;
    /**
     * 是否只导出外部指定的图层名称
     */
    @Override
    public final boolean getOnlyMapedLayer() {
        return m_OnlyMapedLayer;
    }
    @Override
    public final void setOnlyMapedLayer(boolean value) {
        m_OnlyMapedLayer = value;
    }

    /**
     * 根据源图件名获取目标图层名
     *
     * @param orgLayerName 源图件名
     */
    @Override
    public final String GetTargetLayerName(String orgLayerName) {
        String targetname = orgLayerName;
        // With a null map or no matching SourceLayer, the source name itself is returned. The
        // first match wins.
        if (m_LayerMap == null) return targetname;

        //对于替换图层的情况
        for (MyLayerMap map : m_LayerMap)
        {
            if (map.SourceLayer.equals(orgLayerName))
            {
                targetname = map.TargetLayer;
                break;
            }
        }
        return targetname;
    }
}
