/*
 * Converts a land-use VCT text file into feature classes in a geodatabase workspace in two passes.
 * ReadData scans the file forward section by section (head, feature codes, table structure,
 * points, lines, polygons, annotations, attributes). It copies each record into per-code .dat
 * files, plus .idx files of "bsm,line,position" rows, in a temporary folder, while RecDH gathers
 * zone prefixes and the coordinate unit. Exe then picks a spatial reference from those zones or
 * from the header. ExecuteExport rebuilds each layer's geometries from the temp files, joins
 * attribute rows by identifier and inserts features inside one workspace transaction per layer.
 */
package com.garralin.dgt.geodata.vct;
import com.garralin.adf.gis.basic.geometry.GeometryFunc;
import com.garralin.adf.gis.basic.geometry.GeometryType;
import com.garralin.adf.gis.basic.geometry.IGeometry;
import com.garralin.adf.gis.basic.geometry.ISpatialReferenceSystem;
import com.garralin.adf.gis.basic.geometry.SpatialReferenceSystemFunc;
import com.garralin.adf.gis.geodb.FeatureType;
import com.garralin.adf.gis.geodb.IFeatureClass;
import com.garralin.adf.gis.geodb.IFeatureDataset;
import com.garralin.adf.gis.geodb.IFeatureWorkspace;
import com.garralin.adf.gis.geodb.IGeoDataset;
import com.garralin.adf.gis.geodb.cursor.IFeature;
import com.garralin.adf.gis.geodb.cursor.IFeatureCursor;
import com.garralin.adf.gis.geodb.field.Field;
import com.garralin.adf.gis.geodb.field.FieldType;
import com.garralin.adf.gis.geodb.field.Fields;
import com.garralin.adf.gis.geodb.field.GeometryField;
import com.garralin.adf.gis.geodb.field.IField;
import com.garralin.adf.gis.geodb.field.IFields;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.gdal.ogr.Geometry;

/**
 * VCT导入引擎基类
 */
public class VCTReader implements IVCTReader, IVCTExporter {
    //region 预处理,标准值设置
    /**
     * VCT中出现的带号
     */
    public HashMap<String, Long> DicDH = new LinkedHashMap<String, Long>();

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
        // Null until Exe assigns it from the zone prefixes, the header meridian or the degree
        // unit; Exe can leave it null when no rule matches, and ExportFields then passes null to
        // the Shape field unless an export reference is set.
        return m_SpatialRef;
    }

    protected int m_Meridinan = -1;

    /**
     * First comma-separated part of the upper-cased SPHEROID header value. ExportSpatialReference
     * compares it with CGCS2000 to pick an SRID table; any other value, the empty default
     * included, selects the other table.
     */
    protected String m_Spheroid = "";
    //endregion

    //region 内部字段
    protected String m_sVctPath = "";
    protected static final char m_HeadDelimiter = ':';
    /**
     * Field separator for every data, structure and attribute line. ReadVCTHead resets it to ','
     * whatever the SEPARATOR key says, so all splitting below is on commas.
     */
    protected char m_Delimiter = ',';
    /**
     * Overwritten by every RecDH call, so after ReadData it reflects the last coordinate read:
     * true when that x had an eight-digit integer part. Exe passes it on only in the
     * header-meridian fallback, where it selects between the SRID bases for data with and without
     * a zone prefix.
     */
    protected boolean m_bHasZoneNum = true;

    /**
     * One forward-only reader over the whole VCT. Each section reader continues from where the
     * previous one stopped, so sections must be read in file order, and Init must reopen the
     * reader before any second pass.
     */
    protected BufferedReader m_StreamReader = null;
    protected VCTHelper m_VCTHelper = new VCTHelper();
    /**
     * Set from the MINX, MINY, MAXX and MAXY header keys; a value that does not parse becomes NaN.
     */
    protected double m_MaxX = -Double.MAX_VALUE, m_MinX = -Double.MAX_VALUE, m_MinY = -Double.MAX_VALUE, m_MaxY = -Double.MAX_VALUE;
    /**
     * The header UNIT key is only validated, never stored here. The first coordinate passed to
     * RecDH fixes this field to degrees or meters, and Exe branches on it when choosing the
     * spatial reference.
     */
    protected esriUnits m_Unit = esriUnits.esriUnknownUnits;
    /**
     * Taken from the SCALE header key, with values under 1000 replaced by 10000.
     * ExportSpatialReference treats exactly 50000 as the 6-degree zone table and every other value
     * as the 3-degree table.
     */
    protected double m_Scale = 10000;
    /**
     * m_TrigerEventCount is how many records pass between progress events in the export loops,
     * e.g. an event at record 100, 200 and so on; m_FlushCount is how many inserted features pass
     * between the count messages in ExportPoly.
     */
    protected int m_FlushCount = 2000, m_TrigerEventCount = 100;

    //endregion

    protected enum enumReportType
    {
        /**
         * Ordinals 0, 1 and 2 are what getValue returns and what forValue expects back.
         */
        rtInform,
        rtError,
        rtWarning;

        /**
         * Integer.SIZE, 32, the bit width of the int returned by getValue.
         */
        public static final int SIZE = Integer.SIZE;

        public int getValue()
        {
            return this.ordinal();
        }

        public static enumReportType forValue(int value)
        {
            // Indexes values() directly: forValue(1) gives rtError, and a value outside 0 to 2
            // throws ArrayIndexOutOfBoundsException.
            return values()[value];
        }
    }

    //region 构造方法和自动调用函数
    public VCTReader(String vctfile) throws IOException {
        // The path must be stored before Init, because Init opens getVctFile(). If the file is
        // missing, Init reports through ShowProgress and returns false; the constructor ignores
        // that result and still creates the temp folder.
        setVctFile(vctfile);
        Init();

        //创建临时文件夹
        Path temDir = Files.createTempDirectory("tmpvct-");
        // Each reader instance gets its own tmpvct- folder. GetTmpFileName builds every .dat and
        // .idx path inside it, and ClearResource deletes its files and the folder at the end of
        // Exe.
        TMPFilePath = temDir.toAbsolutePath().toString();
        // Keyed by temp file path. Each entry holds the line count and byte position a writer had
        // reached when closed, so a later run of records with the same code can reopen the file in
        // append mode and continue numbering from there.
        DicTempFiles = new LinkedHashMap<String, Map.Entry<Long, Long>>();
    }

    /**
     * Empty only until the constructor assigns the created folder. ReadData recreates the folder
     * with mkdirs when it is gone, because ClearResource deletes it but leaves this path
     * unchanged.
     */
    public String TMPFilePath = "";
    private HashMap<String, Map.Entry<Long, Long>> DicTempFiles = null; //临时文件信息

    /**
     * 初始化导入
     *
     * @return 是否成功
     */
    protected final boolean Init() {
        // Opens the file and replaces the layer maps with empty ones. The constructor, ReadLayers
        // and ReadData each call it, and each call restarts reading at the first line of the file.
        try {
            // The VCT is decoded as GB2312; ReadPointFile, ReadPolygonFile, ReadLineFile,
            // ReadAnnoFile and ReadAttributeFile open the temp files with the same charset.
            m_StreamReader = new BufferedReader(new InputStreamReader(new FileInputStream(getVctFile()), Charset.forName("GB2312")));
            m_LayerStructs = new LinkedHashMap<String, MyLayer>();
            m_PointLayers = new LinkedHashMap<String, HashMap<Integer, MyPoint>>();
            m_LineLayers = new LinkedHashMap<String, HashMap<Integer, MyLine>>();
            m_PolygonLayers = new LinkedHashMap<String, HashMap<Integer, MyPolygon>>();
            m_AnnoLayers = new LinkedHashMap<String, HashMap<Integer, MyAnno>>();

            return true;
        }
        catch (FileNotFoundException e) {
            // A missing file is reported as a progress message rather than thrown, so callers must
            // test the boolean result.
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
        // Skips blank and whitespace-only lines and returns the next line trimmed. At end of file
        // it returns false with null left in line.outArgValue, which the section readers then copy
        // into their local line variable.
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
        // Same contract as readLine over m_StreamReader, but on a reader the caller supplies,
        // which is how the temp files are read back. Any exception from the reader is swallowed
        // and reported as end of input.
        line.outArgValue = "";
        try {
            do {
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
        // Reads lineCount raw lines without skipping blanks and yields the last one, trimmed.
        line.outArgValue = "";
        while (lineCount-- > 0 && (line.outArgValue = m_StreamReader.readLine()) != null);

        // Only a full run leaves lineCount at -1. With 3, three reads succeed and the fourth test
        // post-decrements 0 to -1, giving true. If end of file comes on the second read, lineCount
        // is 1 and the result is false. A lineCount of 0 returns true with the empty string.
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
        // Unlike readLine it does not skip blank lines, so callers that depend on fixed line
        // positions, such as ReadVCTAnnotation, count an empty line as one field.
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
        // Blank lines come back as empty strings. An exception from the reader is swallowed and
        // reported as false, leaving the empty string set above; at end of file the value is null.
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
        // Clears the list first, so callers can reuse one list per loop. String.split treats the
        // delimiter as a regular expression, and the limit -1 keeps trailing empty fields: "a,b,"
        // gives a, b and an empty string, so an attribute row keeps one entry per column even when
        // its last values are blank.
        strList.clear();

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
        // Hand-written split that keeps empty fields: "a,,b" gives a, an empty string and b, and
        // text without the delimiter gives a one-element list holding the whole string.
        strList.clear();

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
        // Without a limit, split drops trailing empty fields, so "1.5,2," gives two numbers. A
        // part that does not parse becomes NaN instead of throwing, so dblList.size() still counts
        // it; the dimension checks in ReadLineFile and ExportLine rely on that size.
        dblList.clear();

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
        // Returns -1 for null, empty, non-numeric or out-of-range text instead of throwing.
        // GetBsmFromAttriLine, ExportPoint and the count readers use -1 as their failure marker.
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
        // NaN lets parsing continue on bad numbers; ReadVCTHead tests for it only on SCALE, and
        // the bounds keys store it as is.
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
        // The identifier is the text before the first delimiter: "12,2001010100,..." gives 12. A
        // line with no delimiter, or one starting with it (p1 <= 0), gives -1, as does a
        // non-numeric first field through ToInteger32.
        int p1 = attriLine.indexOf(m_Delimiter);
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
        // Drops the first field, and in V3 one more, then takes the text up to the next delimiter:
        // the V2 row "12,2001010200,x" gives 2001010200. If no delimiter follows, indexOf returns
        // -1 and substring throws StringIndexOutOfBoundsException, which ReadAnnoAttribute's catch
        // reports.
        String tmp = attriLine.substring(attriLine.indexOf(m_Delimiter) + 1);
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
        // Converts one attribute text into the Java value for the field's type. Text that fails to
        // convert gives null; callers pass the result straight to setValue inside their own try
        // block.
        try {
            FieldType type = field.DataType;
            Object retValue = null;
            switch (type) {
                case String:
                    retValue = value;
                    // Strings longer than a positive FieldLength are cut: with length 4, "ABCDEF"
                    // becomes "ABCD". The -1 that the structure readers store for a missing
                    // length, or a length of 0, means no cut.
                    if (value.length() > field.FieldLength && field.FieldLength > 0) retValue = value.substring(0, field.FieldLength);
                    break;
                case Int:
                    int n = 0;
                    OutObject<Integer> parsedInt = new OutObject<Integer>();
                    // retValue stays null when the text is not a valid number, e.g. an empty value
                    // or "12a".
                    if (TryParseHelper.tryParseInt(value, parsedInt)) {
                        n = parsedInt.outArgValue;
                        retValue = n;
                    }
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

                    // Two layouts are accepted: eight characters split as 4, 2 and 2 digits, or
                    // ten characters with separators at positions 4 and 7, whose digits are taken
                    // from 0-4, 5-7 and 8-10. Any other length leaves y, m and d2 at 0 and the
                    // result null; non-digit text throws NumberFormatException.
                    if (value.length() == 8) {
                        y = Integer.parseInt(value.substring(0,4));
                        m = Integer.parseInt(value.substring(4,6));
                        d2 = Integer.parseInt(value.substring(6,8));
                    }
                    else if (value.length() == 10) {
                        y = Integer.parseInt(value.substring(0,4));
                        m = Integer.parseInt(value.substring(5,7));
                        d2 = Integer.parseInt(value.substring(8,10));
                    }

                    // A month of 13 or a day past the month's end makes LocalDateTime.of throw
                    // DateTimeException, a RuntimeException that the catch below rethrows and the
                    // export loops swallow per field. The value becomes midnight in the JVM's
                    // default time zone.
                    if (y > 0 && m > 0 && d2 > 0)
                    {
                        LocalDateTime localDateTime = LocalDateTime.of(y,m,d2,0,0,0);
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
        // Times a full read of the rest of the stream. It consumes m_StreamReader, so the reader
        // must be reopened with Init, as ReadData does, before any section can be read.
        LocalDateTime t = java.time.LocalDateTime.now();
        String line = "";
        OutObject<String> lineHolder = new OutObject<String>();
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
        // Keyed by feature code in file order, filled by ReadVCTFeatureCode; the table readers
        // attach fields to these layers and ExecuteExport iterates them.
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
        // Keyed by upper-cased table name. Only tables that some layer's AttriName references are
        // kept, and ExportPoint, ExportLine and ExportPoly look up their field lists here.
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
        // RecTopo1 looks up line identifiers here by the paired line feature code.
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
        // Reads only the head, feature code and table structure sections, so layers can be listed
        // without writing any temp file. It uses ReadVCTTableStruct, while ReadData uses
        // ReadVCTTableStructNew.
        Init();
        if (!this.ReadVCTHead()) //1.读取VCT文件头
            return new ArrayList<MyLayer>();
        if (!this.ReadVCTFeatureCode()) //2.读取地类编码,即要素分类对照表
            return new ArrayList<MyLayer>();
        if (!this.ReadVCTTableStruct()) //3.读取数据表结构
            return new ArrayList<MyLayer>();

        // Closed here because no further sections are read; ReadData closes and reopens through
        // Init before it reads again.
        m_StreamReader.close();

        ArrayList<MyLayer> list = new ArrayList<MyLayer>();
        // Layers come out in file order, because Init made m_LayerStructs a LinkedHashMap.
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
            // The temp folder may have been deleted by ClearResource at the end of an earlier Exe,
            // so it is recreated before any writer opens a file in it.
            if (!new File(TMPFilePath).isDirectory()) {
                new File(TMPFilePath).mkdirs(); //创建临时文件夹
            }

            // Closing then calling Init restarts at the first line, since every section reader
            // only scans forward.
            if (m_StreamReader != null) m_StreamReader.close();
            if (!Init()) return false;
            // Each step scans forward for its own BEGIN marker, so the sections must appear in
            // this order in the file. A missing or out-of-order marker makes that reader consume
            // the rest of the file and return false, which ends the whole read.
            if (!this.ReadVCTHead()) //1.读取VCT文件头
                return false;
            // Canceled is a public flag checked between sections; inside the line, polygon,
            // annotation and attribute loops it is also checked per record, and a cancel then
            // returns false.
            if (Canceled) return false;
            if (!this.ReadVCTFeatureCode()) //2.读取地类编码,即要素分类对照表
                return false;
            if (Canceled) return false;
            if (!this.ReadVCTTableStructNew()) //3.读取数据表结构
                return false;
            if (Canceled) return false;

            // Steps 4 to 8 stream every record into per-code temp files instead of keeping
            // geometries in memory; the export phase reads them back one layer at a time.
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
        // Start time used only for the ReadData duration printed to standard output.
        LocalDateTime dtS = java.time.LocalDateTime.now();
        try {
            ShowProgress("正在读取VCT...", -1, -1);
            Duration dr;

            // Fills the temp files and DicDH. A failed or cancelled read returns false, and the
            // finally block below still clears memory and deletes the temp folder.
            if (!ReadData()) return false;
            if (Canceled) return false;
            dr = Duration.between(dtS, LocalDateTime.now());
            System.out.println("ReadData() " + dr.toString());

            //读取DH值,根据其设置坐标系
            boolean flag = false;
            // The first zone that falls in a known range decides the reference and the loop stops,
            // so with mixed zones the one DicDH met first wins, DicDH being insertion-ordered. The
            // empty key stands for coordinates without a zone prefix and is skipped.
            for (String strDH : DicDH.keySet())
            {
                if (strDH.equals("")) continue;
                int nDH = 0;
                OutObject<Integer> dhOut = new OutObject<Integer>();
                TryParseHelper.tryParseInt(strDH, dhOut);
                nDH = dhOut.outArgValue;

                // Zones 12 to 23 are treated as 6-degree zones: zone 20 gives central meridian 20
                // * 6 - 3 = 117 with scale 50000, which makes ExportSpatialReference use its
                // 6-degree table and map 117 back to zone 20.
                if (nDH > 11 && nDH < 24) //带号在12-23之间,按6度带计算中央经线
                {
                    m_SpatialRef = ExportSpatialReference(esriUnits.esriMeters, 50000, nDH * 6 - 3, true);
                    break;
                }
                else if (nDH > 24 && nDH < 46) //带号在25-45之间,按3度带计算中央经线
                {
                    // Zones 25 to 45 are treated as 3-degree zones: zone 39 gives meridian 39 * 3
                    // = 117 with scale 10000, which the 3-degree table maps back to zone 39. Zone
                    // 24 and values outside both ranges match nothing, and the loop moves on.
                    m_SpatialRef = ExportSpatialReference(esriUnits.esriMeters, 10000, nDH * 3, true);
                    break;
                }
            }

            // When no zone number produced a reference, a metric VCT falls back to the central
            // meridian from the header.
            flag = m_SpatialRef == null && m_Meridinan != -1 && m_Unit == esriUnits.esriMeters;
            // m_bHasZoneNum here is whatever the last RecDH call left, and it only matters on this
            // fallback path.
            if (flag)
                m_SpatialRef = ExportSpatialReference(m_Unit, m_Scale, m_Meridinan, m_bHasZoneNum);

            // Geographic data passes scale and meridian 0; both builders ignore them when the unit
            // is decimal degrees.
            if (m_SpatialRef == null && m_Unit == esriUnits.esriDecimalDegrees) //如果是地理坐标系,则新建导出几何
                m_SpatialRef = ExportSpatialReference(m_Unit, 0, 0, false);

            // Must run after the reference is chosen, because it compares m_ZoneNum, which the
            // SRID builders set, with the single zone found in the data.
            RecError();

            // A feature dataset is created or opened only when a name is set; the user's export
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
            // ExecuteExport's result is not checked; once it has run Exe returns true.
            ExecuteExport();

            return true;
        }
        catch (IOException e) {
            // ReadData's IOException is rethrown unchecked, so a caller gets a RuntimeException
            // rather than false for I/O failures.
            throw new RuntimeException(e);
        }
        finally {
            // Runs on every exit path, the early returns included, closing the reader and deleting
            // the temp folder; a later ReadData recreates the folder before reading again.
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
        // The first mapping whose SourceLayer equals the name wins. With no match, or a null map,
        // the original name is returned unchanged.
        String targetname = orgLayerName;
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

    /// <summary>
    /// 读取VCT头部信息
    /// </summary>
    protected boolean ReadVCTHead() {
        try {
            boolean flag = false;
            String key = "";
            String value = "";
            String line = "";
            List<String> parts = new ArrayList<String>();

            OutObject<String> lineOut=new OutObject<String>();
            // Lines before HEADBEGIN are skipped, and the marker is matched case-insensitively.
            while (readLine(lineOut)) {
                line = lineOut.outArgValue;
                if (line.toUpperCase().equals("HEADBEGIN")) {
                    flag = true;
                    break;
                }
            }
            line = lineOut.outArgValue;

            // No marker means the reader reached end of file, so the whole import is abandoned.
            if (flag == false) {
                ShowProgress("HeadBegin部分丢失", -1, -1);
                return false;
            }

            OutObject<String> lineOutBody=new OutObject<String>();;
            while (readLine(lineOutBody)) {
                line = lineOutBody.outArgValue;
                if (line.toUpperCase().equals("HEADEND")) {
                    break;
                }
                // Each header line must split on ':' into exactly two parts. A value that itself
                // contains ':' splits into three parts and is reported and skipped instead of
                // parsed.
                GetSubString(line, ':', parts);
                if (parts.size() != 2) {
                    ShowProgress("格式不正确:" + line, -1, -1);
                    continue;
                }
                key = parts.get(0).trim();
                value = parts.get(1).trim();

                // Both key and value are upper-cased, so every test below compares with upper-case
                // literals, and stored values such as the spheroid name are upper case.
                key = key.toUpperCase();
                value = value.toUpperCase();

                // Most checks only report: a wrong DATAMARK, VERSION, UNIT, DIM or COORDINATE
                // value is announced and reading continues, while a TOPO value other than 1 stops
                // the read. An unrecognised VERSION leaves VctVersion unchanged, V2 by default.
                if (key.equals("DATAMARK")) {
                    if (!value.equals("LANDUSE.VCT")) {
                        ShowProgress(value + "文件格式不正确，应该为LANDUSE.VCT", -1, -1);
                    }
                } else if (key.equals("VERSION")) {
                    if (value.equals("2.0"))
                    {
                        VctVersion = EnumVctVersion.V2;
                    }
                    else if (value.equals("3.0"))
                    {
                        VctVersion = EnumVctVersion.V3;
                    }
                    else {
                        ShowProgress(value + "版本格式不正确，应该为2.0或3.0", -1, -1);
                    }
                } else if (key.equals("UNIT")) {
                    //目前只支持两中单位,Meter和Degree
                    if (!(value.equals("M") || value.equals("D"))) {
                        ShowProgress("不支持的单位:" + value, -1, -1);
                    }
                } else if (key.equals("DIM")) {
                    if (!(value.equals("2") || value.equals("3"))) {
                        ShowProgress("不支持的维度:" + value, -1, -1);
                    }
                } else if (key.equals("TOPO")) {
                    //只支持拓扑关系码为1的数据
                    if (!value.equals("1")) {
                        ShowProgress("不支持的拓扑关系:" + value, -1, -1);
                        return false;
                    }
                } else if (key.equals("COORDINATE")) {
                    //目前支持两种坐标格式:Geodetic Coordinate System（地理坐标系）, Metric coordinate System（平面直角坐标系）
                    if (!(value.equals("G") || value.equals("M"))) {
                        ShowProgress("不支持的坐标格式:" + value, -1, -1);
                    }
                } else if (key.equals("PROJECTION") || key.equals("PARAMETERS")) {
                } else if (key.equals("MERIDINAN") || key.equals("MERIDIAN")) {
                    //高斯投影分带
                    m_Meridinan = (int) ToDouble(value);
                } else if (key.equals("SPHEROID")) {
                    //椭球体
                    String[] strs = value.split("[,]", -1);
                    // Only the part before the first comma is kept, so a value listing a name
                    // followed by numeric parameters keeps just the name.
                    m_Spheroid = strs[0].trim();

                } else if (key.equals("MINX")) {
                    m_MinX = ToDouble(value);
                } else if (key.equals("MINY")) {
                    m_MinY = ToDouble(value);
                } else if (key.equals("MAXX")) {
                    m_MaxX = ToDouble(value);
                } else if (key.equals("MAXY")) {
                    m_MaxY = ToDouble(value);
                } else if (key.equals("SEPARATOR")) {
                    // The declared separator is not read; the comma is always used.
                    m_Delimiter = ',';
                } else if (key.equals("DATE")) {

                } else if (key.equals("SCALE")) {
                    // A value that does not parse leaves the default 10000. Values below 1000 are
                    // replaced by 10000 as well, so 500 becomes 10000 while 2000 stays 2000.
                    double tmp = ToDouble(value);
                    if (!Double.isNaN(tmp)) {
                        //若小于1000，则按10000处理
                        m_Scale = tmp<1000? 10000.0 : tmp;
                    }
                }
            }
            line = lineOutBody.outArgValue;

            return true;

        } catch (RuntimeException ex) {
            ShowProgress("Head部分错误:" + ex.getMessage(), -1, -1);
            return false;
        } catch (IOException e) {
            ShowProgress("Head部分错误:" + e.getMessage(), -1, -1);
            return false;
		}
    }

    /// <summary>
    /// 读取VCT特征代码结构
    /// </summary>
    protected  boolean ReadVCTFeatureCode() throws IOException
    {
        try
        {
            // Cleared on every call, because ReadLayers and ReadData each run it again after Init.
            if (m_LayerStructs == null)
            {
                m_LayerStructs = new LinkedHashMap<String, MyLayer>();
            }
            m_LayerStructs.clear();

            MyLayer layer;
            String strYSDM, strYSMC, strJHLX,strR,strG,strB, strAttri;
            String line = "";
            List<String> strList = new ArrayList<String>();
            boolean flag = false;

            OutObject<String> lineOut=new OutObject<String>();
            while (readLine(lineOut)) {
                line = lineOut.outArgValue;
                if (line.toUpperCase().equals("FEATURECODEBEGIN")) {
                    flag = true;
                    break;
                }
            }
            line=lineOut.outArgValue;

            if (!flag) {
                ShowProgress("FeatureCodeBegin部分丢失", -1, -1);
                return false;
            }

            strYSDM = "";
            strYSMC = "";
            strJHLX = "";
            strR = "";
            strG = "";
            strB = "";
            strAttri = "";
            OutObject<String> lineOutBody=new OutObject<String>();;
            while (readLine(lineOutBody)) {
                line = lineOutBody.outArgValue;
                if (line.toUpperCase().equals("FEATURECODEEND")) {
                    break;
                }

                // A code line holds feature code, name and geometry type; V2 then has three colour
                // values before the table names, V3 has the table names straight after the type.
                GetSubString(line, this.m_Delimiter, strList);

                strYSDM = strList.get(0);
                strYSMC = strList.get(1).toUpperCase();
                strJHLX = strList.get(2);
                strJHLX = strJHLX.toLowerCase();
                // Raster entries are dropped before a layer is built, so they never reach the
                // table readers or export.
                if (strJHLX.equals("image")){
                    continue;
                }
                switch (VctVersion)
                {
                    case V1:
                    case V2:
                        strR = strList.get(3);
                        strG = strList.get(4);
                        strB = strList.get(5);
                        //图层属性表
                        strAttri = "";
                        // Table names are trimmed, upper-cased and joined with a trailing comma:
                        // V2 fields code, name, Polygon, 255, 0, 0, DLTB give "DLTB,", which
                        // ConstructLayer splits again and whose empty tail GetStrList drops.
                        for (int i = 6; i < strList.size(); i++) {
                            strAttri += strList.get(i).trim().toUpperCase() + ",";
                        }
                        break;
                    case V3:
                        //图层属性表
                        strAttri = "";
                        for (int i = 3; i < strList.size(); i++) {
                            strAttri += strList.get(i).trim().toUpperCase() + ",";
                        }
                        break;
                    default:
                        break;
                }
                // ConstructLayer turns the code, name, type and table list into a layer,
                // translating names to standard layer codes where LayerNameTrans allows.
                layer = ConstructLayer(strYSDM, strYSMC, strJHLX, strAttri);

                // With OnlyMapedLayer set, unlisted layers are dropped here; a repeated feature
                // code keeps the first layer defined for it.
                if (IsNeedRead(layer.LayerName)) {
                    if (!m_LayerStructs.containsKey(strYSDM)) {
                        m_LayerStructs.put(strYSDM, layer);
                    }
                }
            }
            line=lineOutBody.outArgValue;

            return true;

        } catch (RuntimeException ex) {
            ShowProgress("FeatureCode部分错误:" + ex.getMessage(), -1, -1);
            return false;
        }
    }

    /// <summary>
    /// 判断图层是否需要读取(仅读取映射图层时，须在图层映射中出现)
    /// </summary>
    protected final boolean IsNeedRead(String layerName)
    {
        // Every layer is read unless OnlyMapedLayer is set. Then a layer is kept when it is the
        // source of some mapping or the paired line layer of a mapped polygon layer: mapping DLTB
        // also keeps DLJX, whose lines ExportPoly needs to build the polygons.
        boolean tag = true;
        if (this.getOnlyMapedLayer()) {
            tag = false;
            if (this.m_LayerMap != null) {
                for (MyLayerMap layerMap : m_LayerMap) {
                    if (layerMap.SourceLayer.equals(layerName)) {
                        tag = true;
                        break;
                    }
                    if (GetLineLayer(layerMap.SourceLayer).equals(layerName)) {
                        tag = true;
                        break;
                    }
                }
            }
        }
        return tag;
    }

    /// <summary>
    /// 读取vct属性表结构
    /// </summary>
    protected boolean ReadVCTTableStruct() {
        try
        {
            if (m_AttrTables == null)
            {
                m_AttrTables = new LinkedHashMap<String, MyAttrTable>();
            }
            m_AttrTables.clear();

            boolean flag = false;

            String line = "";
            OutObject<String> lineOut=new OutObject<String>();
            while (readLine(lineOut)) {
                line = lineOut.outArgValue;
                if (line.toUpperCase().equals("TABLESTRUCTUREBEGIN")) {
                    flag = true;
                    break;
                }
            }
            line = lineOut.outArgValue;

            if (!flag) {
                ShowProgress("TableStructureBegin部分丢失", -1, -1);
                return false;
            }

            List<String> list = new ArrayList<String>();
            String strAttri = "";
            String name = "", type = "";
            int length = 0;
            int precision = 0;
            com.garralin.adf.gis.geodb.field.FieldType fieldtype = FieldType.String;
            OutObject<String> lineOutBody=new OutObject<String>();;
            while (readLine(lineOutBody)) {
                line = lineOutBody.outArgValue;
                if (line.toUpperCase().equals("TABLESTRUCTUREEND")) {
                    break;
                }
                if (VctVersion == EnumVctVersion.V3 && line.trim().equals("0")) //v3文件缺一行
                {
                    continue;
                }

                // A header line holds table name and field count, e.g. "DLTB,5"; the next five
                // non-blank lines are taken as field definitions whatever their content.
                GetSubString(line, m_Delimiter,  list);
                strAttri = list.get(0).toUpperCase();
                // A non-numeric count throws NumberFormatException, which ends the section with an
                // error message and false.
                int c = Integer.parseInt(list.get(1));

                List<MyField> lstFields = new ArrayList<MyField>();
                for (int i = 0; i < c; i++) {
                    OutObject<String> fieldLineOut=new OutObject<String>();
                    readLine(fieldLineOut);
                    line = fieldLineOut.outArgValue;
                    GetSubString(line, this.m_Delimiter,  list);
                    name = list.get(0).trim();
                    type = list.get(1).trim();
                    length = -1;
                    precision = -1;
                    // Three parts give a length, four or more give length and precision; a missing
                    // or non-numeric value stays -1, which String2Object treats as no length
                    // limit.
                    if (list.size() == 3) {
                        length = ToInteger32(list.get(2).trim());
                    } else if (list.size() > 3) {
                        length = ToInteger32(list.get(2).trim());
                        precision = ToInteger32(list.get(3).trim());
                    }
                    type = type.toUpperCase();
                    // Only these type names are mapped; VARBIN is stored as a string of length
                    // 255.
                    if (type.equals("INT") || type.equals("INTEGER")) {
                        fieldtype = FieldType.Int;
                    } else if (type.equals("CHAR") || type.equals("VARCHAR")) {
                        fieldtype = FieldType.String;
                    } else if (type.equals("FLOAT")) {
                        fieldtype = FieldType.Double;
                    } else if (type.equals("DATE") || type.equals("TIME")) {
                        fieldtype = FieldType.DateTime;
                    }else if (type.equals("VARBIN")) {
                        fieldtype = FieldType.String;
                        length=255;
                    }

                    //构造属性表字段
                    MyField myField = new MyField(name, length, precision, fieldtype);
                    lstFields.add(myField);
                }
                //保证同一个属性表名称只能加入一次，且仅加入被图层引用的属性表
                boolean tag = false;
                for (MyLayer lyr : m_LayerStructs.values()) {
                    if (lyr.AttriName.equals(strAttri)) {
                        tag = true;
                        break;
                    }
                }
                if (tag) {
                    if (!m_AttrTables.containsKey(strAttri))
                    {
                        m_AttrTables.put(strAttri, new MyAttrTable(strAttri, lstFields));
                    }
                }
            }
            line = lineOutBody.outArgValue;

            //进行表简单关联
            for (MyLayer lyr : m_LayerStructs.values()) {
                if (m_AttrTables.containsKey(lyr.AttriName)) {
                    lyr.Fields = m_AttrTables.get(lyr.AttriName).Fields;
                }
            }
            return true;

        } catch (RuntimeException ex) {
            ShowProgress("TableStructure部分错误:" + ex.getMessage(), -1, -1);
            return false;
        } catch (IOException e) {
            ShowProgress("TableStructure部分错误:" + e.getMessage(), -1, -1);
            return false;
        }
    }

    /**
     * Feature code of the run of records currently being written. Each section reader resets it to
     * -1 so that the first record always opens new writers.
     */
    protected String CurYSDM = "-1";
    protected HashMap<Integer, MyPoint> CurPoints = null;
    protected MyLayer CurLayer = null;
    /// <summary>
    /// 读取点
    /// </summary>
    protected final boolean ReadVCTPoint() {
        try {
            // Point records are identifier, feature code, two further lines and a coordinate line;
            // all five are copied unchanged to P<code>.dat.
            CurYSDM = "-1";
            boolean flag = false;

            String line = "";
            OutObject<String> lineOut=new OutObject<String>();
            while (readLine(lineOut)) {
                line = lineOut.outArgValue;
                if (line.toUpperCase().equals("POINTBEGIN")) {
                    flag = true;
                    break;
                }
            }
            line = lineOut.outArgValue;

            if (!flag) {
                ShowProgress("PointBegin部分丢失", -1, -1);
                return false;
            }
            String bsm = "";
            String ysdm = "";
            FileWriter DataWrite = null, IdxWrite = null;

            ArrayList<Double> list = new ArrayList<Double>();
            double x = 0d;

            OutObject<String> lineOutBody=new OutObject<String>();;
            while (readLine(lineOutBody)) {
                line = lineOutBody.outArgValue;

                if (line.toUpperCase().equals("POINTEND")) {
                    break;
                }

                if (VctVersion == EnumVctVersion.V3 && line.trim().equals("0"))//v3文件缺一行
                {
                    continue;
                }
                // The identifier is kept as text, so a non-numeric value is copied as is and only
                // becomes -1 when ReadPointFile parses it.
                bsm = line;

                OutObject<String> bsmLineOut=new OutObject<String>();;
                readLine(bsmLineOut);
                line=bsmLineOut.outArgValue;
                ysdm= line;


                // Records are grouped by runs of the same code: a change of code closes the
                // current writers and opens the files for the new one, so codes that alternate in
                // the file reopen the same files many times.
                if (!CurYSDM.equals(ysdm)) {
                    CurYSDM = ysdm;

                    //数据写入
                    //释放上一个图层
                    if (DataWrite != null) {
                        DataWrite.Close();
                        if (!DicTempFiles.containsKey(DataWrite.getFile())) {
                            DicTempFiles.put(DataWrite.getFile(), new AbstractMap.SimpleEntry<Long, Long>(DataWrite.getCurrentLine(),
                                    DataWrite.getCurrentPosition()));
                        } else {
                            DicTempFiles.put(DataWrite.getFile(), new AbstractMap.SimpleEntry<Long, Long>(DataWrite.getCurrentLine(),
                                    DataWrite.getCurrentPosition()));
                        }
                    }
                    // Index writers are registered too, so the containsKey test below finds an
                    // existing index and appends to it instead of truncating it.
                    if (IdxWrite != null) {
                        IdxWrite.Close();
                        if (!DicTempFiles.containsKey(IdxWrite.getFile())) {
                            DicTempFiles.put(IdxWrite.getFile(), new AbstractMap.SimpleEntry<Long, Long>(IdxWrite.getCurrentLine(),
                                    IdxWrite.getCurrentPosition()));
                        } else {
                            DicTempFiles.put(IdxWrite.getFile(), new AbstractMap.SimpleEntry<Long, Long>(IdxWrite.getCurrentLine(),
                                    IdxWrite.getCurrentPosition()));

                        }
                    }

                    //新建当前图层文件
                    String idxfile = GetTmpFileName(CurYSDM, "P", ".idx");
                    long position = 0, linecount = 0;

                    // Appending to an existing index is what lets several runs of one code share a
                    // single index file.
                    if (DicTempFiles.containsKey(idxfile)) {
                        IdxWrite = new FileWriter(idxfile, true);
                    } else {
                        IdxWrite = new FileWriter(idxfile, false);
                    }

                    String datafile = GetTmpFileName(CurYSDM, "P", ".dat");
                    // Data files also get their counters restored, because the positions written
                    // into the index come from DataWrite and must continue from the end of the
                    // earlier content rather than restart at zero.
                    if (DicTempFiles.containsKey(datafile)) {
                        linecount = DicTempFiles.get(datafile).getKey();
                        position = DicTempFiles.get(datafile).getValue();

                        DataWrite = new FileWriter(datafile, true);
                        //继续追加时沿用已记录的行号与位置
                        DataWrite.setCurrentLine(linecount);
                        DataWrite.setCurrentPosition(position);
                    } else {
                        DataWrite = new FileWriter(datafile, false);
                    }
                }

                //写入数据内容
                DataWrite.WriteLine(bsm);

                // Index rows read bsm,line,position, with the data writer's counters taken right
                // after the identifier line is written; FindBSMFromIdxFile matches the first field
                // of such rows in line indexes.
                IdxWrite.WriteLine(String.format("%1$s,%2$s,%3$s", bsm, DataWrite.getCurrentLine(), DataWrite.getCurrentPosition()));

                DataWrite.WriteLine(ysdm);

                //读一行数据
                OutObject<String> coordLineOut4=new OutObject<String>();;
                readLine(coordLineOut4);
                line=coordLineOut4.outArgValue;

                DataWrite.WriteLine(line);

                //再读一行数据
                OutObject<String> coordLineOut5=new OutObject<String>();;
                readLine(coordLineOut5);
                line=coordLineOut5.outArgValue;

                DataWrite.WriteLine(line);

                //读取坐标行
                OutObject<String> coordLineOut6=new OutObject<String>();;
                readLine(coordLineOut6);
                line=coordLineOut6.outArgValue;

                DataWrite.WriteLine(line);

                // Only x is used here: RecDH records its zone prefix and, on the first call of the
                // whole read, the coordinate unit.
                GetSubDouble(line, this.m_Delimiter,list);

                x = list.get(0);

                RefObject<Double> xRef=new RefObject<Double>(x);
                RecDH(xRef);
                x=xRef.refArgValue;
            }
            line=lineOutBody.outArgValue;

            //释放当前图层
            if (DataWrite != null) {
                DataWrite.Close();
                if (!DicTempFiles.containsKey(DataWrite.getFile())) {
                    DicTempFiles.put(DataWrite.getFile(), new AbstractMap.SimpleEntry<Long, Long>(DataWrite.getCurrentLine(),
                            DataWrite.getCurrentPosition()));
                } else {
                    DicTempFiles.put(DataWrite.getFile(), new AbstractMap.SimpleEntry<Long, Long>(DataWrite.getCurrentLine(),
                            DataWrite.getCurrentPosition()));
                }
            }
            if (IdxWrite != null) {
                IdxWrite.Close();

                if (!DicTempFiles.containsKey(IdxWrite.getFile())) {
                    DicTempFiles.put(IdxWrite.getFile(), new AbstractMap.SimpleEntry<Long, Long>(IdxWrite.getCurrentLine(),
                            IdxWrite.getCurrentPosition()));
                } else {
                    DicTempFiles.put(IdxWrite.getFile(), new AbstractMap.SimpleEntry<Long, Long>(IdxWrite.getCurrentLine(),
                            IdxWrite.getCurrentPosition()));
                    return true;
                }
            }

            return true;
        } catch (RuntimeException ex) {
            ShowProgress("Point部分错误:" + ex.getMessage(), -1, -1);
            return false;
        } catch (FileNotFoundException e) {
            ShowProgress("Point部分错误:" + e.getMessage(), -1, -1);
            return false;
        } catch (IOException e) {
            ShowProgress("Point部分错误:" + e.getMessage(), -1, -1);
            return false;
        }
    }


    protected HashMap<Integer, MyLine> CurLines = null;

    protected final boolean ReadVCTLine() throws IOException {
        try {
            // Line records are identifier, code, line type, width, two more style lines in V3, a
            // point count and that many coordinate lines, copied to L<code>.dat.
            CurYSDM = "-1";

            boolean bContinue = false;
            String line = "";
            OutObject<String> outArgLine = new OutObject<>();
            while (readLine(outArgLine)) {
                line = outArgLine.outArgValue;
                if (line.toUpperCase().equals("LINEBEGIN")) {
                    bContinue = true;
                    break;
                }
            }
            line = outArgLine.outArgValue;


            if (!bContinue) {
                ShowProgress("LineBegin部分丢失", -1, -1);
                return false;
            }

            String bsm = "";
            String ysdm = ""; //图斑（层）编码   图形要素的层
            int count = 0; //图形点个数

            //用于写dat文件
            FileWriter DataWrite = null;

            //用于写idx文件
            FileWriter IdxWrite = null;

            ArrayList<Double> dblList = new ArrayList<Double>();
            double x = 0;

            OutObject<String> tempOutArg_line = new OutObject<>();
            while (readLine(tempOutArg_line)) {
                line = tempOutArg_line.outArgValue;
                //判断该段数据是否结束
                if (line.toUpperCase().equals("LINEEND")) {
                    break;
                }

                if (VctVersion == EnumVctVersion.V3) {
                    if (line.trim().equals("0")) {
                        continue;
                    }
                }
                // Cancellation is checked per record in this section, unlike the point section,
                // which only checks it at the section boundary.
                if (Canceled) {
                    return false;
                }

                bsm = line;
                //图斑（层）编码   图形要素的层
                tempOutArg_line = new OutObject<>();
                readLine(tempOutArg_line);
                line = tempOutArg_line.outArgValue;
                ysdm = line;
                if (!CurYSDM.equals(ysdm)) {
                    CurYSDM = ysdm;

                    if (DataWrite != null) {
                        DataWrite.Close();
                        if (!DicTempFiles.containsKey(DataWrite.getFile())) {
                            DicTempFiles.put(DataWrite.getFile(), new AbstractMap.SimpleEntry<Long, Long>(DataWrite.getCurrentLine(), DataWrite.getCurrentPosition()));
                        } else {
                            DicTempFiles.put(DataWrite.getFile(), new AbstractMap.SimpleEntry<Long, Long>(DataWrite.getCurrentLine(), DataWrite.getCurrentPosition()));
                        }

                    }
                    if (IdxWrite != null) {
                        IdxWrite.Close();
                        if (!DicTempFiles.containsKey(IdxWrite.getFile())) {
                            DicTempFiles.put(IdxWrite.getFile(), new AbstractMap.SimpleEntry<Long, Long>(IdxWrite.getCurrentLine(), IdxWrite.getCurrentPosition()));
                        } else {
                            DicTempFiles.put(IdxWrite.getFile(), new AbstractMap.SimpleEntry<Long, Long>(IdxWrite.getCurrentLine(), IdxWrite.getCurrentPosition()));
                        }
                    }

                    String idxfile = GetTmpFileName(CurYSDM, "L", ".idx");
                    long position =0;
                    long linecount =0;
                    if (DicTempFiles.containsKey(idxfile)) {
                        IdxWrite = new FileWriter(idxfile, true);
                    } else {
                        IdxWrite = new FileWriter(idxfile, false);
                    }
                    String datafile = GetTmpFileName(CurYSDM, "L", ".dat");
                    if (DicTempFiles.containsKey(datafile)) {
                        linecount=DicTempFiles.get(datafile).getKey();
                        position=DicTempFiles.get(datafile).getValue();
                        DataWrite = new FileWriter(datafile, true);
                        DataWrite.setCurrentLine(linecount);
                        DataWrite.setCurrentPosition(position);
                    } else {
                        DataWrite = new FileWriter(datafile, false);
                    }
                }

                //写bsm
                DataWrite.WriteLine(bsm);
                IdxWrite.WriteLine(String.format("%1$s,%2$s,%3$s", bsm, DataWrite.getCurrentLine(), DataWrite.getCurrentPosition()));

                //写图斑（层）编码   图形要素的层
                DataWrite.WriteLine(ysdm);

                //写线型编码
                tempOutArg_line = new OutObject<>();
                readLine(tempOutArg_line);
                line = tempOutArg_line.outArgValue;
                DataWrite.WriteLine(line);
                //线宽
                tempOutArg_line = new OutObject<>();
                readLine(tempOutArg_line);
                line = tempOutArg_line.outArgValue;
                DataWrite.WriteLine(line);
                if (VctVersion == EnumVctVersion.V3) {
                    //线样式
                    tempOutArg_line = new OutObject<>();
                    readLine(tempOutArg_line);
                    line = tempOutArg_line.outArgValue;
                    DataWrite.WriteLine(line);
                    //颜色值
                    tempOutArg_line = new OutObject<>();
                    readLine(tempOutArg_line);
                    line = tempOutArg_line.outArgValue;
                    DataWrite.WriteLine(line);

                }
                //图形点个数
                tempOutArg_line = new OutObject<>();
                readLine(tempOutArg_line);
                line = tempOutArg_line.outArgValue;
                DataWrite.WriteLine(line);
                // A non-numeric count gives -1 and the loop reads no coordinates, so the lines
                // that follow are taken as the next record.
                count = ToInteger32(line);
                for (int i = 0; i < count; i++) {
                    tempOutArg_line = new OutObject<>();
                    readLine(tempOutArg_line);
                    line = tempOutArg_line.outArgValue;
                    DataWrite.WriteLine(line);
                    GetSubDouble(line, m_Delimiter, dblList);
                    x = dblList.get(0);
                    RefObject<Double> tempRef_x = new RefObject<>(x);
                    // Every vertex passes through RecDH, so DicDH sees every zone prefix that
                    // occurs anywhere in a line.
                    RecDH(tempRef_x);
                    x = tempRef_x.refArgValue;
                }
            }
            line = tempOutArg_line.outArgValue;

            if (DataWrite != null) {
                DataWrite.Close();
                if (!DicTempFiles.containsKey(DataWrite.getFile())) {
                    DicTempFiles.put(DataWrite.getFile(), new AbstractMap.SimpleEntry<Long, Long>(DataWrite.getCurrentLine(), DataWrite.getCurrentPosition()));
                } else {
                    DicTempFiles.put(DataWrite.getFile(), new AbstractMap.SimpleEntry<Long, Long>(DataWrite.getCurrentLine(), DataWrite.getCurrentPosition()));
                }
            }
            if (IdxWrite != null) {
                IdxWrite.Close();
                if (!DicTempFiles.containsKey(IdxWrite.getFile())) {
                    DicTempFiles.put(IdxWrite.getFile(), new AbstractMap.SimpleEntry<Long, Long>(IdxWrite.getCurrentLine(), IdxWrite.getCurrentPosition()));
                } else {
                    DicTempFiles.put(IdxWrite.getFile(), new AbstractMap.SimpleEntry<Long, Long>(IdxWrite.getCurrentLine(), IdxWrite.getCurrentPosition()));
                }
            }
        } catch (RuntimeException ex) {
            ShowProgress("Line部分错误:" + ex.getMessage(), -1, -1);
            return false;
        }
        return true;
    }

    protected HashMap<Integer, MyPolygon> CurPolygons = null;

    protected final boolean ReadVCTPolygon() throws IOException {

        try {
            // Polygon records are identifier, code, one line, one more in V3, a label coordinate
            // line, one more in V3, an identifier count and the packed list of line identifiers,
            // copied to Y<code>.dat.
            CurYSDM = "-1";
            boolean bContinue = false;
            String line = "";
            OutObject<String> outArgLine = new OutObject<>();
            while (readLine(outArgLine)) {
                line = outArgLine.outArgValue;
                if (line.toUpperCase().equals("POLYGONBEGIN")) {
                    bContinue = true;
                    break;
                }
            }
            line = outArgLine.outArgValue;

            if (!bContinue) {
                ShowProgress("PolygonBegin部分丢失", -1, -1);
                return false;
            }

            int bsm = -1;
            String ysdm = "";
            int count = -1;
            double x = 0;
            ArrayList<Double> dblList = new ArrayList<Double>();
            FileWriter DataWrite = null;
            FileWriter IdxWrite = null;

            OutObject<String> tempOutArg_line = new OutObject<>();
            while (readLine(tempOutArg_line)) {
                line = tempOutArg_line.outArgValue;

                if (line.toUpperCase().equals("POLYGONEND")) {
                    break;
                }

                if (VctVersion == EnumVctVersion.V3) {
                    if (line.trim().equals("0")) {
                        continue;
                    }
                }

                if (Canceled) {
                    return false;
                }

                // The identifier is parsed and written back as a number, so non-numeric text is
                // stored as -1.
                bsm = ToInteger32(line);

                //图斑（层）编码   图形要素的层
                tempOutArg_line = new OutObject<>();
                readLine(tempOutArg_line);
                line = tempOutArg_line.outArgValue;
                ysdm = line;
                if (!CurYSDM.equals(ysdm)) {
                    CurYSDM = ysdm;

                    if (DataWrite != null) {
                        DataWrite.Close();
                        if (!DicTempFiles.containsKey(DataWrite.getFile())) {
                            DicTempFiles.put(DataWrite.getFile(), new AbstractMap.SimpleEntry<Long, Long>(DataWrite.getCurrentLine(), DataWrite.getCurrentPosition()));
                        } else {
                            DicTempFiles.put(DataWrite.getFile(), new AbstractMap.SimpleEntry<Long, Long>(DataWrite.getCurrentLine(), DataWrite.getCurrentPosition()));
                        }

                    }
                    if (IdxWrite != null) {
                        IdxWrite.Close();
                        if (!DicTempFiles.containsKey(IdxWrite.getFile())) {
                            DicTempFiles.put(IdxWrite.getFile(), new AbstractMap.SimpleEntry<Long, Long>(IdxWrite.getCurrentLine(), IdxWrite.getCurrentPosition()));
                        } else {
                            DicTempFiles.put(IdxWrite.getFile(), new AbstractMap.SimpleEntry<Long, Long>(IdxWrite.getCurrentLine(), IdxWrite.getCurrentPosition()));
                        }
                    }

                    String idxfile = GetTmpFileName(CurYSDM, "Y", ".idx");
                    long position =0;
                    long linecount =0;
                    if (DicTempFiles.containsKey(idxfile)) {
                        IdxWrite = new FileWriter(idxfile, true);
                    } else {
                        IdxWrite = new FileWriter(idxfile, false);
                    }
                    String datafile = GetTmpFileName(CurYSDM, "Y", ".dat");
                    if (DicTempFiles.containsKey(datafile)) {
                        linecount=DicTempFiles.get(datafile).getKey();
                        position=DicTempFiles.get(datafile).getValue();
                        DataWrite = new FileWriter(datafile, true);
                        DataWrite.setCurrentLine(linecount);
                        DataWrite.setCurrentPosition(position);
                    } else {
                        DataWrite = new FileWriter(datafile, false);
                    }
                }

                //写bsm
                DataWrite.WriteLine(String.valueOf(bsm));
                IdxWrite.WriteLine(String.format("%1$s,%2$s,%3$s", bsm, DataWrite.getCurrentLine(), DataWrite.getCurrentPosition()));

                //写图斑（层）编码   图形要素的层
                DataWrite.WriteLine(ysdm);

                tempOutArg_line = new OutObject<>();
                readLine(tempOutArg_line);
                line = tempOutArg_line.outArgValue;
                DataWrite.WriteLine(line);

                if (VctVersion == EnumVctVersion.V3) {
                    tempOutArg_line = new OutObject<>();
                    readLine(tempOutArg_line);
                    line = tempOutArg_line.outArgValue;
                    DataWrite.WriteLine(line);
                }
                tempOutArg_line = new OutObject<>();
                readLine(tempOutArg_line);
                line = tempOutArg_line.outArgValue;
                DataWrite.WriteLine(line);
                // Only the label point passes through RecDH here; boundary coordinates were
                // already recorded when the line section was read.
                GetSubDouble(line, m_Delimiter, dblList);
                x = dblList.get(0);
                RefObject<Double> tempRef_x = new RefObject<>(x);
                RecDH(tempRef_x);
                x = tempRef_x.refArgValue;

                if (VctVersion == EnumVctVersion.V3) {
                    tempOutArg_line = new OutObject<>();
                    readLine(tempOutArg_line);
                    line = tempOutArg_line.outArgValue;
                    DataWrite.WriteLine(line);
                }

                //内部点个数
                tempOutArg_line = new OutObject<>();
                readLine(tempOutArg_line);
                line = tempOutArg_line.outArgValue;
                DataWrite.WriteLine(line);
                // Worked numbers for the loop below: count 20 gives (20 + 7) / 8 = 3 identifier
                // lines, count 8 gives 1, and an unparseable count of -1 gives 6 / 8 = 0 lines.
                count = ToInteger32(line);

                //内点位图标字符，每行对应8个点（向上取整）
                for (int i = 0; i < (count + 7) / 8; i++) {
                    tempOutArg_line = new OutObject<>();
                    readLine(tempOutArg_line);
                    line = tempOutArg_line.outArgValue;
                    DataWrite.WriteLine(line);


                }
            }
            line = tempOutArg_line.outArgValue;

            if (DataWrite != null) {
                DataWrite.Close();
                if (!DicTempFiles.containsKey(DataWrite.getFile())) {
                    DicTempFiles.put(DataWrite.getFile(), new AbstractMap.SimpleEntry<Long, Long>(DataWrite.getCurrentLine(), DataWrite.getCurrentPosition()));
                } else {
                    DicTempFiles.put(DataWrite.getFile(), new AbstractMap.SimpleEntry<Long, Long>(DataWrite.getCurrentLine(), DataWrite.getCurrentPosition()));
                }
            }
            if (IdxWrite != null) {
                IdxWrite.Close();
                if (!DicTempFiles.containsKey(IdxWrite.getFile())) {
                    DicTempFiles.put(IdxWrite.getFile(), new AbstractMap.SimpleEntry<Long, Long>(IdxWrite.getCurrentLine(), IdxWrite.getCurrentPosition()));
                } else {
                    DicTempFiles.put(IdxWrite.getFile(), new AbstractMap.SimpleEntry<Long, Long>(IdxWrite.getCurrentLine(), IdxWrite.getCurrentPosition()));
                }
            }

        } catch (RuntimeException ex) {
            ShowProgress("Polygon部分错误:" + ex.getMessage(), -1, -1);
            return false;
        }

        return true;
    }

    protected HashMap<Integer, MyAnno> CurAnnos = null;

    /// <summary>
    /// 读取VCT Annotation部分
    /// </summary>
    protected final boolean ReadVCTAnnotation() {
        try
        {
            // Annotation records are identifier and code followed by a fixed number of lines, four
            // in V3 and nine in V2, copied to A<code>.dat; the last of them is split as
            // coordinates.
            CurYSDM="-1";

            boolean flag = false;
            String line="";
            OutObject<String> ts = new OutObject<>();
            while (this.readLine(ts)) {
                line=ts.outArgValue;
                if (line.toUpperCase().equals("ANNOTATIONBEGIN")) {
                    flag = true;
                    break;
                }
            }
            line=ts.outArgValue;

            if (!flag) {
                ShowProgress("AnnotationBegin\u90e8\u5206\u4e22\u5931", -1, -1);
                return false;
            }

            int bsm = -1;
            String ysdm = "";
            double x=0;
            ArrayList<Double> dblList = new ArrayList<Double>();

            FileWriter DataWrite=null;
            FileWriter IdxWrite=null;
            OutObject<String> line1 = new OutObject<String>();
            while (this.readLine(line1))
            {
                line = line1.outArgValue;
                if( line.toUpperCase().equals("ANNOTATIONEND" ))
                    break;

                if(VctVersion== EnumVctVersion.V3 && line.trim().equals("0") )
                    continue;

                if(Canceled)
                    return false;

                bsm=ToInteger32(line);
                OutObject<String> line2 = new OutObject<String>();
                // readNextLine is used from here on, so a blank line counts as a field and the
                // record keeps its fixed length.
                readNextLine(line2);
                line =line2.outArgValue;
                ysdm=line;
                if(!CurYSDM.equals(ysdm)) {

                    CurYSDM = ysdm;

                    if(DataWrite!=null)
                    {
                        DataWrite.Close();
                        //更新临时文件字典
                        if (!DicTempFiles.containsKey(DataWrite.getFile())) {
                            DicTempFiles.put(DataWrite.getFile(),
                                    new AbstractMap.SimpleEntry<>(DataWrite.getCurrentLine(),DataWrite.getCurrentPosition()));
                        }
                        else
                        {
                            DicTempFiles.put(DataWrite.getFile(),
                                    new AbstractMap.SimpleEntry<>(DataWrite.getCurrentLine(),DataWrite.getCurrentPosition()));
                        }
                    }
                    if(IdxWrite!=null)
                    {
                        IdxWrite.Close();
                        //更新临时文件字典
                        if (!DicTempFiles.containsKey(IdxWrite.getFile())) {
                            DicTempFiles.put(IdxWrite.getFile(),
                                    new AbstractMap.SimpleEntry<>(IdxWrite.getCurrentLine(),IdxWrite.getCurrentPosition()));
                        } else {
                            DicTempFiles.put(IdxWrite.getFile(),
                                    new AbstractMap.SimpleEntry<>(IdxWrite.getCurrentLine(),IdxWrite.getCurrentPosition()));

                        }
                    }

                    String idxfile = GetTmpFileName(CurYSDM, "A", ".idx");
                    long position = 0;
                    long linecount = 0;
                    if (DicTempFiles.containsKey(idxfile)) {
                        //内部有该数据
                        IdxWrite = new FileWriter(idxfile, true);
                    }
                    else
                    {
                        IdxWrite = new FileWriter(idxfile, false);
                    }

                    String datafile = GetTmpFileName(CurYSDM, "A", ".dat");
                    if (DicTempFiles.containsKey(datafile)) {
                        //内部有该数据
                        linecount = DicTempFiles.get(datafile).getKey();
                        position = DicTempFiles.get(datafile).getValue();

                        DataWrite = new FileWriter(datafile, true);
                        DataWrite.setCurrentLine(linecount);
                        DataWrite.setCurrentPosition(position);
                    }
                    else
                    {
                        DataWrite = new FileWriter(datafile,false);
                    }
                }
                DataWrite.WriteLine(String.valueOf(bsm));
                IdxWrite.WriteLine(String.format("%1$s,%2$s,%3$s", bsm, DataWrite.getCurrentLine(),DataWrite.getCurrentPosition()));
                DataWrite.WriteLine(ysdm);
                if (VctVersion== EnumVctVersion.V3) {
                    OutObject<String> line4 = new OutObject<String>();
                    readNextLine(line4);
                    line =line4.outArgValue;
                    DataWrite.WriteLine(line);
                    OutObject<String> line5 = new OutObject<String>();
                    readNextLine(line5);
                    line =line5.outArgValue;
                    DataWrite.WriteLine(line);
                    OutObject<String> line6 = new OutObject<String>();
                    readNextLine(line6);
                    line =line6.outArgValue;
                    DataWrite.WriteLine(line);
                    OutObject<String> line7 = new OutObject<String>();
                    readNextLine(line7);
                    line =line7.outArgValue;
                    DataWrite.WriteLine(line);
                    // In V3 the fourth line after the code is the coordinate line, and its x goes
                    // to RecDH.
                    GetSubDouble(line, m_Delimiter, dblList);
                    x = dblList.get(0);
                    RefObject<Double> refX=new RefObject<>(x);
                    RecDH(refX);
                    x=refX.refArgValue;

                } else if (VctVersion== EnumVctVersion.V2) {
                    OutObject<String> line8 = new OutObject<String>();
                    readNextLine(line8);
                    line =line8.outArgValue;
                    DataWrite.WriteLine(line);
                    OutObject<String> line9 = new OutObject<String>();
                    readNextLine(line9);
                    line =line9.outArgValue;
                    DataWrite.WriteLine(line);
                    OutObject<String> line10 = new OutObject<String>();
                    readNextLine(line10);
                    line =line10.outArgValue;
                    DataWrite.WriteLine(line);
                    OutObject<String> line11 = new OutObject<String>();
                    readNextLine(line11);
                    line =line11.outArgValue;
                    DataWrite.WriteLine(line);
                    OutObject<String> line12 = new OutObject<String>();
                    readNextLine(line12);
                    line =line12.outArgValue;
                    DataWrite.WriteLine(line);
                    OutObject<String> line13 = new OutObject<String>();
                    readNextLine(line13);
                    line =line13.outArgValue;
                    DataWrite.WriteLine(line);
                    OutObject<String> line14 = new OutObject<String>();
                    readNextLine(line14);
                    line =line14.outArgValue;
                    DataWrite.WriteLine(line);
                    OutObject<String> line15 = new OutObject<String>();
                    readNextLine(line15);
                    line =line15.outArgValue;
                    DataWrite.WriteLine(line);
                    OutObject<String> line16 = new OutObject<String>();
                    readNextLine(line16);
                    line =line16.outArgValue;
                    DataWrite.WriteLine(line);
                    // In V2 the ninth line after the code is split as coordinates for RecDH.
                    GetSubDouble(line, m_Delimiter, dblList);
                    x = dblList.get(0);
                    RefObject<Double> refX=new RefObject<>(x);
                    RecDH(refX);
                    x=refX.refArgValue;
                }
            }
            line = line1.outArgValue;
            if(DataWrite!=null)
            {
                DataWrite.Close();
                //更新临时文件字典
                if (!DicTempFiles.containsKey(DataWrite.getFile())) {
                    DicTempFiles.put(DataWrite.getFile(),
                            new AbstractMap.SimpleEntry<>(DataWrite.getCurrentLine(),DataWrite.getCurrentPosition()));
                }
                else
                {
                    DicTempFiles.put(DataWrite.getFile(),
                            new AbstractMap.SimpleEntry<>(DataWrite.getCurrentLine(),DataWrite.getCurrentPosition()));
                }
            }
            if(IdxWrite!=null)
            {
                IdxWrite.Close();
                //更新临时文件字典
                if (!DicTempFiles.containsKey(IdxWrite.getFile())) {
                    DicTempFiles.put(IdxWrite.getFile(),
                            new AbstractMap.SimpleEntry<>(IdxWrite.getCurrentLine(),IdxWrite.getCurrentPosition()));
                }
                else
                {
                    DicTempFiles.put(IdxWrite.getFile(),
                            new AbstractMap.SimpleEntry<>(IdxWrite.getCurrentLine(),IdxWrite.getCurrentPosition()));
                }
            }
            return true;
        }
        catch ( RuntimeException ex)
        {
            ShowProgress("Annotation\u90e8\u5206\u9519\u8bef:" + ex.getMessage(), -1, -1);
            return false;
        }
        catch (FileNotFoundException e) {
            ShowProgress("Annotation\u90e8\u5206\u9519\u8bef:" + e.getMessage(), -1, -1);
            return false;
        } catch (IOException e) {
            ShowProgress("Annotation\u90e8\u5206\u9519\u8bef:" + e.getMessage(), -1, -1);
            return false;
        }

    }

    /// <summary>
    /// 读取VCT Attribute部分
    /// </summary>
    protected final boolean ReadVCTAttribute() {

        try
        {
            boolean flag = false;
            String line="";
            OutObject<String> ts = new OutObject<String>();
            // Skips to ATTRIBUTEBEGIN; inside the section every line that is not part of a table
            // is a table name.
            while (this.readLine(ts))
            {
                line=ts.outArgValue;
                if( line.toUpperCase().equals("ATTRIBUTEBEGIN" ))
                {
                    flag = true;
                    break;
                }
            }
            line=ts.outArgValue;

            if (!flag) {
                ShowProgress("AttributeBegin\u90e8\u5206\u4e22\u5931", -1, -1);
                return false;
            }
            OutObject<String> line1;
            line1 = new OutObject<String>();
            String tableName;
            while (this.readLine(line1))
            {
                line = line1.outArgValue;
                if( line.toUpperCase().equals("ATTRIBUTEEND" ))
                    break;
                // The ZJ table holds annotation attributes and is split by feature code instead of
                // being written as one table file.
                if( line.toUpperCase().equals("ZJ" ))
                {
                    //注记的单独处理
                    ReadAnnoAttribute();
                    continue;
                }

                // Upper-casing makes the temp name equal to AttriName, which ReadVCTFeatureCode
                // also upper-cased, so ExecuteExport finds <AttriName>.dat.
                tableName = line.toUpperCase();
                ReadTableAttribute(tableName);
                if (Canceled) {
                    return false;
                }
            }
            line = line1.outArgValue;
            return true;
        }
        catch ( RuntimeException ex)
        {
            ShowProgress("Attribute\u90e8\u5206\u9519\u8bef:" + ex.getMessage(), -1, -1);
            return false;

        } catch (IOException e) {
            ShowProgress("Attribute\u90e8\u5206\u9519\u8bef:" + e.getMessage(), -1, -1);
            return false;
        }
    }


    /// <summary>
    /// 读取VCT TableStructure部分(新版)
    /// </summary>
    protected final boolean ReadVCTTableStructNew()
    {
        try {
            if (m_AttrTables == null) {
                m_AttrTables = new LinkedHashMap<>();
            }

            m_AttrTables.clear();

            boolean flag = false;
            String line="";
            OutObject<String> ts = new OutObject<String>();
            while (this.readLine(ts))
            {
                line=ts.outArgValue;
                if (line.toUpperCase().equals("TABLESTRUCTUREBEGIN")) {
                    flag = true;
                    break;
                }
            }
            line=ts.outArgValue;

            if (!flag) {
                ShowProgress("TableStructureBegin\u90e8\u5206\u4e22\u5931", -1, -1);
                return false;
            }

            List<String> list = new ArrayList<>();
            List<MyField> lstFields;

            String strAttri = "";
            MyField myField;
            String name = "";
            String type = "";
            int length = 0;
            int precision = 0;
            FieldType fieldtype = FieldType.String;
            // ReadVCTLayerInfo consumes the section up to TABLESTRUCTUREEND and returns the raw
            // field lines grouped by table name.
            HashMap<String, ArrayList<String>> dicLayerInfo = ReadVCTLayerInfo();

            String[] parts;
            for (Map.Entry<String, ArrayList<String>> layerInfo : dicLayerInfo.entrySet())
            {
                strAttri = layerInfo.getKey().toUpperCase();
                list = layerInfo.getValue();

                lstFields = new ArrayList<>();
                for (int i = 0; i < list.size(); i++)
                {
                    // Split without a limit, so trailing empty fields are dropped; lines with
                    // fewer than a name and a type are ignored.
                    parts = list.get(i).split(String.valueOf(m_Delimiter));
                    if (parts.length < 2)
                    {
                        continue;
                    }
                    name = parts[0].trim();
                    type = parts[1].trim();
                    length = -1;
                    precision = -1;
                    if (parts.length == 3)
                    {
                        // For table DLTB the PZWH field's declared length is replaced by 255.
                        if (strAttri.equals("DLTB")==true && name.equals("PZWH")==true)
                        {
                            length = 255;
                        }
                        else
                        {
                            length = ToInteger32(parts[2].trim());
                        }
                    }
                    else if (parts.length > 3)
                    {
                        precision = ToInteger32(parts[3].trim());
                    }

                    type = type.toUpperCase();
                    if (type.equals("INT") == true ||type.equals("INTEGER") == true)
                    {
                        fieldtype = FieldType.Int;
                    }
                    else if (type.equals("CHAR") == true || type.equals("VARCHAR") == true)
                    {
                        fieldtype = FieldType.String;
                    }
                    else if (type.equals("FLOAT") == true)
                    {
                        fieldtype = FieldType.Double;
                    }
                    else if (type.equals("DATE") == true ||type.equals("TIME") == true )
                    {
                        fieldtype = FieldType.DateTime;
                    }
                    else if (type.equals("VARBIN") == true)
                    {
                        fieldtype = FieldType.String;
                        length = 255;
                    }

                    myField = new MyField(name, length, precision, fieldtype);
                    lstFields.add(myField);
                }

                boolean tag = false;
                for (MyLayer lyr : m_LayerStructs.values())
                {
                    if(lyr.AttriName.equals(strAttri))
                    {
                        tag= true;
                        break;
                    }
                }
                // As in ReadVCTTableStruct, only tables some layer references are kept, and the
                // first definition of a name wins.
                if (tag && !m_AttrTables.containsKey(strAttri))
                {
                    m_AttrTables.put(strAttri,new MyAttrTable(strAttri, lstFields));
                }
            }

            for (MyLayer lyr : m_LayerStructs.values())
            {
                if (m_AttrTables.containsKey(lyr.AttriName))
                {
                    lyr.Fields = m_AttrTables.get(lyr.AttriName).Fields;
                }
            }

            return true;
        } catch (Exception ex) {
            ShowProgress("TableStructure\u90e8\u5206\u9519\u8bef:" + ex.getMessage(), -1, -1);
            return false;
        }

    }

    protected HashMap<String, ArrayList<String>> ReadVCTLayerInfo()
    {

        // Insertion-ordered, so tables keep their file order.
        HashMap<String, ArrayList<String>> dicLayerInfo = new LinkedHashMap<>();
        try {
            String line = "";
            ArrayList<String> list = new ArrayList<String>();
            String[] parts;
            String key = "";

            OutObject<String> ts = new OutObject<String>();
            while (this.readLine(ts)) {
                line=ts.outArgValue;
                if (line.toUpperCase().equals("TABLESTRUCTUREEND") )
                {
                    break;
                }
                // A line starts a new table when it has two parts with an integer second part,
                // e.g. "DLTB,5", or three parts ending in NoneGeometry with an integer count.
                // Two-part lines whose second part is not an integer, such as "MC,Char", and any
                // other line with three or more parts are fields of the current table; a one-part
                // line such as V3's "0" is ignored.
                parts = line.split(String.valueOf(m_Delimiter));
                if (parts.length == 2 || (parts.length == 3 &&
                        (parts[2].toUpperCase().trim().equals("NoneGeometry".toUpperCase())))) {
                    if (ToInteger32(parts[1]) == -1) {
                        // A field line before any table header finds no list under the empty key
                        // and throws NullPointerException; the catch below reports it and the map
                        // built so far is returned.
                        dicLayerInfo.get(key).add(line);
                    } else {
                        list = new ArrayList<>();
                        key = parts[0];
                        dicLayerInfo.put(key, list);
                    }
                } else if (parts.length >= 3) {
                    dicLayerInfo.get(key).add(line);
                }
            }
            line = ts.outArgValue;

        }
        catch (Exception ex) {
            ShowProgress("TableStructure\u90e8\u5206\u9519\u8bef:" + ex.getMessage(), -1, -1);
        }
        return dicLayerInfo;
    }


    protected final void ReadTableAttribute(String tableName)
    {
        // Copies one attribute table's rows to <table>.dat and writes a bsm,line,position row per
        // record to <table>.idx, stopping at TABLEEND.
        FileWriter DataWrite=null;
        FileWriter IdxWrite=null;

        try {
            String datafile;
            String idxfile;
            long position, linecount;
            String bsm = "";
            String line = "";

            List<String> strList = new ArrayList<>();

            OutObject<String> ts = new OutObject<String>();
            while (this.readLine(ts)) {
                line=ts.outArgValue;

                if (line.toUpperCase().equals("TABLEEND") )
                {
                    break;
                }

                // On cancel the method returns at once, and ReadVCTAttribute stops after it
                // because it checks the same flag.
                if(Canceled)
                    return ;

                // Writers open on the first row only, so a table with no rows creates no files and
                // its layer later takes the empty-layer path in ExecuteExport.
                if (IdxWrite == null)
                {
                    position = 0;
                    linecount = 0;
                    idxfile = GetTmpFileName(tableName, "", ".idx");
                    // A table name seen again reopens both files for append with their counters
                    // restored.
                    if (DicTempFiles.containsKey(idxfile))
                    {
                        linecount=DicTempFiles.get(idxfile).getKey();
                        position=DicTempFiles.get(idxfile).getValue();
                        IdxWrite = new FileWriter(idxfile, true);
                        IdxWrite.setCurrentLine(linecount);
                        IdxWrite.setCurrentPosition(position);
                    }
                    else
                    {
                        IdxWrite = new FileWriter(idxfile, false);
                        // Registering (0,0) at once marks the file as existing, so a second block
                        // with the same table name appends instead of truncating.
                        DicTempFiles.put(idxfile,new AbstractMap.SimpleEntry<>(0L,0L));
                    }
                }

                if (DataWrite == null)
                {
                    position = 0;
                    linecount = 0;
                    datafile = GetTmpFileName(tableName, "", ".dat");
                    if (DicTempFiles.containsKey(datafile))
                    {
                        linecount=DicTempFiles.get(datafile).getKey();
                        position=DicTempFiles.get(datafile).getValue();
                        DataWrite = new FileWriter(datafile, true);
                        DataWrite.setCurrentLine(linecount);
                        DataWrite.setCurrentPosition(position);
                    }
                    else
                    {
                        DataWrite = new FileWriter(datafile, false);

                        DicTempFiles.put(datafile,new AbstractMap.SimpleEntry<>(0L,0L));
                    }
                }

                GetSubString(line, m_Delimiter, strList);
                // The identifier is the raw first field, not parsed; the whole line is stored so
                // that ReadAttributeFile and the export methods can split it again.
                bsm = strList.get(0);
                DataWrite.WriteLine(line);
                IdxWrite.WriteLine(String.format("%1$s,%2$s,%3$s", bsm, DataWrite.getCurrentLine(),DataWrite.getCurrentPosition()));
            }
            line = ts.outArgValue;
            if(DataWrite!=null)
            {
                DataWrite.Close();
                //更新临时文件字典
                if (!DicTempFiles.containsKey(DataWrite.getFile())) {
                    DicTempFiles.put(DataWrite.getFile(),
                            new AbstractMap.SimpleEntry<>(DataWrite.getCurrentLine(),DataWrite.getCurrentPosition()));
                }
                else
                {
                    DicTempFiles.put(DataWrite.getFile(),
                            new AbstractMap.SimpleEntry<>(DataWrite.getCurrentLine(),DataWrite.getCurrentPosition()));
                }
            }
            if(IdxWrite!=null)
            {
                IdxWrite.Close();
                //更新临时文件字典
                if (!DicTempFiles.containsKey(IdxWrite.getFile())) {
                    DicTempFiles.put(IdxWrite.getFile(),
                            new AbstractMap.SimpleEntry<>(IdxWrite.getCurrentLine(),IdxWrite.getCurrentPosition()));
                }
                else
                {
                    DicTempFiles.put(IdxWrite.getFile(),
                            new AbstractMap.SimpleEntry<>(IdxWrite.getCurrentLine(),IdxWrite.getCurrentPosition()));
                }
            }
        }
        catch ( RuntimeException ex)
        {
            ShowProgress("\u8bfb\u53d6" + tableName + "\u5c5e\u6027\u9519\u8bef" + ex.getMessage(), -1, -1);
        }
        catch (FileNotFoundException e) {
            ShowProgress("\u8bfb\u53d6" + tableName + "\u5c5e\u6027\u9519\u8bef" + e.getMessage(), -1, -1);
        } catch (IOException e) {
            ShowProgress("\u8bfb\u53d6" + tableName + "\u5c5e\u6027\u9519\u8bef" + e.getMessage(), -1, -1);
        }

    }

    /**
     * 读取Anno属性数据
     */
    protected final void ReadAnnoAttribute() {
        FileWriter IdxWrite = null;
        FileWriter DataWrite = null;
        try {
            // Annotation attribute rows are grouped by the feature code inside each row and
            // written to <code>.dat and <code>.idx with no prefix, the same naming as table files.
            CurYSDM = "-1";
            String line = "";
            List<String> strList = new ArrayList<>();
            int bsm = -1;
            String ysdm = "";

			/*读取注记属性*/
            OutObject<String> tempOut_line = new OutObject<String>();
            while (readLine(tempOut_line)) {
                line = tempOut_line.outArgValue;
                if (line.toUpperCase().equals("TABLEEND")) {
                    break;
                }
                // bsm is -1 when the first field is missing or non-numeric; the row is still
                // written and indexed under -1.
                bsm = GetBsmFromAttriLine(line);
                ysdm = GetYsdmFromAttriLine(line);
                if (!CurYSDM.equals(ysdm)) {
                    CurYSDM = ysdm;
                    if (DataWrite != null) {
                        DataWrite.Close();
                        if (!DicTempFiles.containsKey(DataWrite.getFile())) {

                            DicTempFiles.put(DataWrite.getFile(), new AbstractMap.SimpleEntry<>(DataWrite.getCurrentLine(), DataWrite.getCurrentPosition()));
                        } else {
                            DicTempFiles.put(DataWrite.getFile(), new AbstractMap.SimpleEntry<>(DataWrite.getCurrentLine(), DataWrite.getCurrentPosition()));
                        }
                    }
                    if (IdxWrite != null) {
                        IdxWrite.Close();
                        if (!DicTempFiles.containsKey(IdxWrite.getFile())) {
                            DicTempFiles.put(IdxWrite.getFile(), new AbstractMap.SimpleEntry<>(IdxWrite.getCurrentLine(), IdxWrite.getCurrentPosition()));
                        } else {
                            DicTempFiles.put(IdxWrite.getFile(), new AbstractMap.SimpleEntry<>(IdxWrite.getCurrentLine(), IdxWrite.getCurrentPosition()));
                        }
                    }
                    String idxfile = GetTmpFileName(CurYSDM, "", ".idx");
                    long position = 0;
                    long linecount = 0;
                    if (DicTempFiles.containsKey(idxfile)) {
                        IdxWrite = new FileWriter(idxfile, true);

                    } else {
                        IdxWrite = new FileWriter(idxfile, false);
                    }
                    String datafile = GetTmpFileName(CurYSDM, "", ".dat");
                    if (DicTempFiles.containsKey(datafile)) {
                        linecount = DicTempFiles.get(datafile).getKey();
                        position = DicTempFiles.get(datafile).getValue();
                        DataWrite = new FileWriter(datafile, true);
                        DataWrite.setCurrentLine(linecount);
                        DataWrite.setCurrentPosition(position);
                    } else {
                        DataWrite = new FileWriter(datafile, false);
                    }


                }

                DataWrite.WriteLine(line);
                IdxWrite.WriteLine(String.format("%1$s,%2$s,%3$s", bsm, DataWrite.getCurrentLine(), DataWrite.getCurrentPosition()));


            }
            line = tempOut_line.outArgValue;
            if (DataWrite != null) {
                DataWrite.Close();
                if (!DicTempFiles.containsKey(DataWrite.getFile())) {

                    DicTempFiles.put(DataWrite.getFile(), new AbstractMap.SimpleEntry<>(DataWrite.getCurrentLine(), DataWrite.getCurrentPosition()));
                } else {
                    DicTempFiles.put(DataWrite.getFile(), new AbstractMap.SimpleEntry<>(DataWrite.getCurrentLine(), DataWrite.getCurrentPosition()));
                }
            }
            if (IdxWrite != null) {
                IdxWrite.Close();
                if (!DicTempFiles.containsKey(IdxWrite.getFile())) {
                    DicTempFiles.put(IdxWrite.getFile(), new AbstractMap.SimpleEntry<>(IdxWrite.getCurrentLine(), IdxWrite.getCurrentPosition()));
                } else {
                    DicTempFiles.put(IdxWrite.getFile(), new AbstractMap.SimpleEntry<>(IdxWrite.getCurrentLine(), IdxWrite.getCurrentPosition()));
                }
            }


        } catch (Exception ex) {
            ShowProgress("读取注记属性错误" + ex.getMessage(), -1, -1);
        }
    }

    /**
     * 清除非托管资源
     */
    protected final void ClearResource() {
        try {
            try {
                // The VCT reader is closed first; the remaining steps only clear in-memory maps.
                if (m_StreamReader != null) {
                    m_StreamReader.close();
                    m_StreamReader = null;
                }
                if (m_PointLayers != null) {
                    for (String key : m_PointLayers.keySet()) {
                        m_PointLayers.get(key).clear();
                    }
                    m_PointLayers.clear();
                }
                if (m_PolygonLayers != null) {
                    for (String key : m_PolygonLayers.keySet()) {
                        m_PolygonLayers.get(key).clear();
                    }
                    m_PolygonLayers.clear();
                }
                if (m_LineLayers != null) {
                    for (String key : m_LineLayers.keySet()) {
                        m_LineLayers.get(key).clear();
                    }
                    m_LineLayers.clear();
                }
                if (m_AnnoLayers != null) {
                    for (String key : m_AnnoLayers.keySet()) {
                        m_AnnoLayers.get(key).clear();
                    }
                    m_AnnoLayers.clear();
                }
                if (CurAnnos != null) {
                    CurAnnos.clear();
                }
                if (CurLines != null) {
                    CurLines.clear();
                }
                if (CurPoints != null) {
                    CurPoints.clear();
                }
                if (CurPolygons != null) {
                    CurPolygons.clear();
                }

                if (m_Features != null) {
                    m_Features.clear();
                }
                if (m_AttrTables != null) {
                    m_AttrTables.clear();
                }
                // Forces collection after the large maps have been cleared.
                GCCollect();
            } catch (RuntimeException ex) {
                ShowProgress("清理内存出错：" + ex.getMessage(), -1, -1);
            }
            // Only the files directly inside the folder are deleted, then the folder itself;
            // TMPFilePath keeps its value so ReadData can recreate the folder.
            File temDir = new File(TMPFilePath);
            if (temDir.isDirectory()) {
                String[] files = temDir.list();
                for (String f : files) {
                    new File(temDir, f).delete();
                }
                temDir.delete();
            }


        } catch (Exception ex) {
            ShowProgress("清理内存出错：" + ex.getMessage(), -1, -1);
        }
    }

    private String GetTmpFileName(String ysdm, String prefix, String extension) {
        // Names are prefix, code and extension: code 2001040000 with prefix L and .idx gives
        // L2001040000.idx inside the temp folder.
        String fileName = prefix + ysdm + extension;
        java.nio.file.Path basePath = Paths.get(TMPFilePath);
        java.nio.file.Path filePath = basePath.resolve(fileName);
        java.nio.file.Path baseAbs = basePath.toAbsolutePath().normalize();
        java.nio.file.Path fileAbs = filePath.toAbsolutePath().normalize();
        // A code such as ../x normalises outside the folder, and a name that resolves to the
        // folder itself is refused too; the IllegalArgumentException is a RuntimeException that
        // the section readers catch and report.
        if (!fileAbs.startsWith(baseAbs) || fileAbs.equals(baseAbs)) {
            throw new IllegalArgumentException("要素代码无效：" + ysdm);
        }
        return filePath.toString();
    }


    /**
     * 读取点要素文本文件
     *
     * @param file       文本文件
     * @param dicPoints  点要素集合
     * @return 是否读取成功
     */
    private boolean ReadPointFile(String file, String ysdm, RefObject<Map<Integer, MyPoint>> dicPoints) {
        try {
            // Reads P<code>.dat back as five lines per record, identifier first and coordinates
            // last, into a map keyed by identifier.
            dicPoints.refArgValue.clear();
            String line = "";
            int bsm = -1;
            double x = 0;
            double y = 0;
            List<Double> list = new ArrayList<>();
            try (BufferedReader read = new BufferedReader(new InputStreamReader(new FileInputStream(file), Charset.forName("GB2312")))) {

                /*读取点要素*/
                OutObject<String> tempOut_line = new OutObject<String>();
                while (readLine(read, tempOut_line)) {
                    line = tempOut_line.outArgValue;
                    bsm = ToInteger32(line);

                    OutObject<String> tempOut_line2 = new OutObject<String>();
                    readLine(read, tempOut_line2);
                    line = tempOut_line2.outArgValue;

                    OutObject<String> tempOut_line3 = new OutObject<String>();
                    readLine(read, tempOut_line3);
                    line = tempOut_line3.outArgValue;

                    OutObject<String> tempOut_line4 = new OutObject<String>();
                    readLine(read, tempOut_line4);
                    line = tempOut_line4.outArgValue;

                    OutObject<String> tempOut_line5 = new OutObject<String>();
                    readLine(read, tempOut_line5);
                    line = tempOut_line5.outArgValue;

                    GetSubDouble(line, m_Delimiter, list);
                    // At least x and y are required; a coordinate line with fewer numbers throws
                    // IndexOutOfBoundsException, rethrown as a RuntimeException so the whole file
                    // fails.
                    x = list.get(0);
                    y = list.get(1);
                    MyPoint pt = new MyPoint(x, y);
                    // A repeated identifier keeps the first point and logs the duplicate.
                    if (!dicPoints.refArgValue.containsKey(bsm)) {
                        dicPoints.refArgValue.put(bsm, pt);
                    } else {
                        ShowProgress("LOG" + "同一类点要素标识码重复，重复的值为" + bsm, -1, -1);
                    }
                }
                line = tempOut_line.outArgValue;
                read.close();
            } catch (FileNotFoundException e) {
                throw new RuntimeException(e);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            return true;
        } catch (RuntimeException ex) {
            ShowProgress("Point部分错误:" + ex.getMessage(), -1, -1);
            return false;
        }
    }

    /**
     * 读取面要素文本文件
     *
     * @param file       文本文件
     * @param dicPolygon 面要素集合
     * @return 是否读取成功
     * @throws FileNotFoundException
     */
    private boolean ReadPolygonFile(String file, String ysdm, RefObject<Map<Integer, MyPolygon>> dicPolygon) throws FileNotFoundException {
        try {
            String line = "";
            int bsm = 0;
            int count = 0;
            ArrayList<Double> dblList = new ArrayList<>();
            ArrayList<String> strList = new ArrayList<>();
            // Rebuilds per polygon the label point and the signed line identifiers from
            // Y<code>.dat.
            dicPolygon.refArgValue.clear();

            BufferedReader read = new BufferedReader(new InputStreamReader(new FileInputStream(file), Charset.forName("GB2312")));
            try {

                /*PolygonType*/
                OutObject<String> tempOut_line = new OutObject<String>();
                while (readLine(read, tempOut_line)) {
                    line = tempOut_line.outArgValue;

                    /*点 点标识码**/
                    MyPoint labelPt = null;
                    // The layout mirrors what ReadVCTPolygon wrote: two lines longer in V3, with
                    // the coordinate line fifth after the identifier instead of third.
                    if (VctVersion == EnumVctVersion.V3) {
                        bsm = ToInteger32(line);//Polygon中的点标识码等同于要素的标识码

                        OutObject<String> tempOut_line21 = new OutObject<String>();
                        readLine(read, tempOut_line21);
                        line = tempOut_line21.outArgValue; //点 要素代码

                        OutObject<String> tempOut_line3 = new OutObject<String>();
                        readLine(read, tempOut_line3);
                        line = tempOut_line3.outArgValue;//点要素行号

                        OutObject<String> tempOut_line4 = new OutObject<String>();
                        readLine(read, tempOut_line4);
                        line = tempOut_line4.outArgValue;//点要素子表号

                        OutObject<String> tempOut_line5 = new OutObject<String>();
                        readLine(read, tempOut_line5);
                        line = tempOut_line5.outArgValue;//要素位置坐标

                        GetSubDouble(line, m_Delimiter, dblList);
                        labelPt = new MyPoint(dblList.get(0), dblList.get(1));

                        OutObject<String> tempOut_line6 = new OutObject<String>();
                        readLine(read, tempOut_line6);
                        line = tempOut_line6.outArgValue; //面要素编码

                    } else {

                        bsm = ToInteger32(line);

                        OutObject<String> tempOut_line7 = new OutObject<String>();
                        readLine(read, tempOut_line7);
                        line = tempOut_line7.outArgValue;

                        OutObject<String> tempOut_line8 = new OutObject<String>();
                        readLine(read, tempOut_line8);
                        line = tempOut_line8.outArgValue;

                        OutObject<String> tempOut_line9 = new OutObject<String>();
                        readLine(read, tempOut_line9);
                        line = tempOut_line9.outArgValue;

                        GetSubDouble(line, m_Delimiter, dblList);
                        labelPt = new MyPoint(dblList.get(0), dblList.get(1));
                    }

                    /*线个数*/

                    OutObject<String> tempOut_line10 = new OutObject<String>();
                    readLine(read, tempOut_line10);
                    line = tempOut_line10.outArgValue;
                    // count is the number of identifiers; it only sizes the list and sets how many
                    // packed lines are read, eight identifiers per line.
                    count = ToInteger32(line);
                    List<Integer> lineBsmList = new ArrayList<>(count);
                    int lineBsm = -1;
                    for (int i = 0; i < (count + 7) / 8; i++) {

                        /*线标识码*/
                        OutObject<String> tempOut_line11 = new OutObject<String>();
                        readLine(read, tempOut_line11);
                        line = tempOut_line11.outArgValue;
                        GetSubString(line, m_Delimiter, strList);
                        // Every field of each identifier line is added, so the list holds exactly
                        // what the file lists, including the 0 ring separators and the negative
                        // identifiers that ConstructPolygon2 reverses.
                        for (int j = 0; j < strList.size(); j++) {
                            lineBsm = ToInteger32(strList.get(j));
                            lineBsmList.add(lineBsm);
                            // RecTopo1 ignores 0 and negative identifiers, so only lines used in
                            // their stored direction are checked.
                            RecTopo1(bsm, ysdm, lineBsm);
                        }
                    }
                    MyPolygon myPoly = new MyPolygon(lineBsmList, labelPt);
                    // A repeated polygon identifier keeps the first polygon and logs the
                    // duplicate.
                    if (!dicPolygon.refArgValue.containsKey(bsm)) {
                        dicPolygon.refArgValue.put(bsm, myPoly);
                    } else {
                        ShowProgress("LOG" + "同一类面要素标识码重复，重复的值为" + bsm, -1, -1);
                    }
                }
                line = tempOut_line.outArgValue;
                read.close();
            } finally {
                if (read != null) {
                    read.close();
                }
            }
            return true;

        } catch (Exception ex) {
            ShowProgress("Polygon部分错误:" + ex.getMessage(), -1, -1);
            return false;
        }
    }

    private boolean ReadAnnoFile(String file, String ysdm, RefObject<Map<Integer, MyAnno>> dicAnnos) {
        try {
            // Reads A<code>.dat back into MyAnno objects keyed by identifier, with one layout per
            // version.
            dicAnnos.refArgValue.clear();
            String line = "";
            int bsm = 0;
            String layername = "";
            String fontname = "";
            String color = "";
            String bxx = "";
            double fontsize = 0;
            double interval = 0;
            String content = "";
            int count = 0;
            List<Double> dblList = new ArrayList<Double>();

            try (BufferedReader read = new BufferedReader(new InputStreamReader(new FileInputStream(file), Charset.forName("GB2312")))) {

                OutObject<String> tempOut_line = new OutObject<String>();
                while (true) {
                    if (!readLine(read, tempOut_line)) {
                        break;
                    }

                    line = tempOut_line.outArgValue;
                    if (Canceled) {
                        return false;
                    }

                    if (VctVersion == EnumVctVersion.V3) {
                        bsm = ToInteger32(line);
                        OutObject<String> tempOut_readNextLine = new OutObject<String>();
                        readNextLine(read, tempOut_readNextLine);
                        line = tempOut_readNextLine.outArgValue;
                        ysdm = line;
                        OutObject<String> tempOut_readNextLine2 = new OutObject<String>();
                        readNextLine(read, tempOut_readNextLine2);
                        line = tempOut_readNextLine2.outArgValue; // 不取该字段
                        OutObject<String> tempOut_readNextLine3 = new OutObject<String>();
                        readNextLine(read, tempOut_readNextLine3);
                        line = tempOut_readNextLine3.outArgValue;
                        OutObject<String> tempOut_readNextLine4 = new OutObject<String>();
                        readNextLine(read, tempOut_readNextLine4);
                        line = tempOut_readNextLine4.outArgValue;
                        content = line; // 注记文本内容
                        OutObject<String> tempOut_readNextLine5 = new OutObject<String>();
                        readNextLine(read, tempOut_readNextLine5);
                        line = tempOut_readNextLine5.outArgValue;

                        // 不含逗号时该行为坐标点数
                        if (!line.contains(","))
                        {
                            // Integer.parseInt throws on a non-numeric count, and the outer catch
                            // reports it and returns false.
                            count = Integer.parseInt(line);
                            for (int i = 0; i < count; i++) // 逐行读取坐标，保留最后一行
                            {
                                OutObject<String> tempOut_readNextLine6 = new OutObject<String>();
                                readNextLine(read, tempOut_readNextLine6);
                                line = tempOut_readNextLine6.outArgValue;
                            }
                        }

                        GetSubDouble(line, m_Delimiter, dblList);
                        // Three numbers are required and become the three AnnoPoint values; fewer
                        // abort the whole file with a format message.
                        if (dblList.size() < 3) {
                            ShowProgress("VCT注记部分格式错误！该行应该为注记位置的描述，实际为：" + line, -1, -1);
                            return false;
                        }
                        if (Canceled) {
                            return false;
                        }

                        AnnoPoint pt = new AnnoPoint(dblList.get(0), dblList.get(1), dblList.get(2));

                        MyAnno myAnno = new MyAnno(fontname, color, bxx, fontsize, interval, content, pt);
                        if (!dicAnnos.refArgValue.containsKey(bsm)) {
                            dicAnnos.refArgValue.put(bsm, myAnno);
                        } else {
                            ShowProgress("LOG同一类注记要素标识码重复，重复的值为" + bsm, -1, -1);
                        }

                    } else {
                        bsm = ToInteger32(line);
                        OutObject<String> tempOut_readNextLine7 = new OutObject<String>();
                        readNextLine(read, tempOut_readNextLine7);
                        line = tempOut_readNextLine7.outArgValue;
                        ysdm = line;
                        OutObject<String> tempOut_readNextLine8 = new OutObject<String>();
                        readNextLine(read, tempOut_readNextLine8);
                        line = tempOut_readNextLine8.outArgValue;
                        layername = line; // 图层名称
                        OutObject<String> tempOut_readNextLine9 = new OutObject<String>();
                        readNextLine(read, tempOut_readNextLine9);
                        line = tempOut_readNextLine9.outArgValue;
                        fontname = line; // 字体名
                        OutObject<String> tempOut_readNextLine10 = new OutObject<String>();
                        readNextLine(read, tempOut_readNextLine10);
                        line = tempOut_readNextLine10.outArgValue;
                        color = line; // 颜色
                        OutObject<String> tempOut_readNextLine11 = new OutObject<String>();
                        readNextLine(read, tempOut_readNextLine11);
                        line = tempOut_readNextLine11.outArgValue;
                        bxx = line;
                        OutObject<String> tempOut_readNextLine12 = new OutObject<String>();
                        readNextLine(read, tempOut_readNextLine12);
                        line = tempOut_readNextLine12.outArgValue;
                        fontsize = ToDouble(line);
                        OutObject<String> tempOut_readNextLine13 = new OutObject<String>();
                        readNextLine(read, tempOut_readNextLine13);
                        line = tempOut_readNextLine13.outArgValue;
                        interval = ToDouble(line);
                        OutObject<String> tempOut_readNextLine14 = new OutObject<String>();
                        readNextLine(read, tempOut_readNextLine14);
                        line = tempOut_readNextLine14.outArgValue;
                        content = line;
                        OutObject<String> tempOut_readNextLine15 = new OutObject<String>();
                        readNextLine(read, tempOut_readNextLine15);
                        line = tempOut_readNextLine15.outArgValue;
                        count = ToInteger32(line);
                        for (int i = 0; i < count; i++) // 逐行读取坐标，保留最后一行
                        {
                            OutObject<String> tempOut_readNextLine16 = new OutObject<String>();
                            readNextLine(read, tempOut_readNextLine16);
                            line = tempOut_readNextLine16.outArgValue;
                        }

                        GetSubDouble(line, m_Delimiter, dblList);
                        if (dblList.size() < 3) {
                            ShowProgress("VCT注记部分格式错误！该行应该为注记位置的描述，实际为：" + line, -1, -1);
                            return false;
                        }
                        if (Canceled) {
                            return false;
                        }

                        AnnoPoint pt = new AnnoPoint(dblList.get(0), dblList.get(1), dblList.get(2));
                        MyAnno myAnno = new MyAnno(fontname, color, bxx, fontsize, interval, content, pt);
                        if (!dicAnnos.refArgValue.containsKey(bsm)) {
                            dicAnnos.refArgValue.put(bsm, myAnno);
                        } else {
                            ShowProgress("LOG" + "同一类注记要素标识码重复，重复的值为" +
                                    bsm, -1, -1);
                        }
                    }
                }

            }

            return true;
        } catch (Exception ex) {
            ShowProgress("Annotation部分错误:" + ex.getMessage(), -1, -1);
            return false;
        }
    }

    private boolean ReadAttributeFile(String file, RefObject<Map<Integer, String>> dicAttris) {
        try {
            // Loads <table>.dat into a map from identifier to the raw attribute line.
            dicAttris.refArgValue.clear();
            String line = "";
            int bsm = 0;
            try {
                try (BufferedReader read = new BufferedReader(new InputStreamReader(new FileInputStream(file), Charset.forName("GB2312")))) {
                    OutObject<String> tempOut_line = new OutObject<String>();
                    while (true) {
                        if (!readLine(read, tempOut_line)) {
                            break;
                        }

                        line = tempOut_line.outArgValue;
                        if (Canceled) {
                            return false;
                        }

                        bsm = GetBsmFromAttriLine(line);
                        // Rows with an unreadable identifier are dropped, and the first row of a
                        // repeated identifier wins without any message, unlike the geometry
                        // readers.
                        if (bsm != -1 && !dicAttris.refArgValue.containsKey(bsm)) {
                            dicAttris.refArgValue.put(bsm, line);
                        }
                    }

                }
            } catch (FileNotFoundException e) {
                ShowProgress("Attribute部分错误:" + e.getMessage(), -1, -1);
                return false;
            } catch (IOException e) {
                ShowProgress("Attribute部分错误:" + e.getMessage(), -1, -1);
                return false;
            }

            return true;
        } catch (Exception ex) {
            ShowProgress("Attribute部分错误:" + ex.getMessage(), -1, -1);
            return false;
        }

    }

    private boolean ReadLineFile(String file, String ysdm, HashSet<Integer> listBSM, RefObject<Map<Integer, MyLine>> dicLines) {
        try {
            // Reads L<code>.dat, keeping only lines whose identifier is in listBSM, or every line
            // when listBSM is null; skipped lines are still read through so the reader stays
            // aligned with the next record.
            dicLines.refArgValue.clear();

            String line = "";
            int bsm = 0;
            int count = 0;
            List<Double> dblList = new ArrayList<Double>();
            boolean flag = false;
            MyLine myLine = null;
            try {
                try (BufferedReader read = new BufferedReader(new InputStreamReader(new FileInputStream(file), Charset.forName("GB2312")))) {
                    OutObject<String> tempOut_line = new OutObject<String>();
                    while (readLine(read, tempOut_line)) {
                        line = tempOut_line.outArgValue;

                        if (VctVersion == EnumVctVersion.V3) {
                            // In V3 the code and four description lines sit between the identifier
                            // and the point count; in V2 there are the code and two lines.
                            bsm = ToInteger32(line);
                            OutObject<String> tempOut_readLine = new OutObject<String>();
                            readLine(read, tempOut_readLine);
                            line = tempOut_readLine.outArgValue;
                            OutObject<String> tempOut_readLine2 = new OutObject<String>();
                            readLine(read, tempOut_readLine2);
                            line = tempOut_readLine2.outArgValue;
                            OutObject<String> tempOut_readLine3 = new OutObject<String>();
                            readLine(read, tempOut_readLine3);
                            line = tempOut_readLine3.outArgValue;
                            OutObject<String> tempOut_readLine4 = new OutObject<String>();
                            readLine(read, tempOut_readLine4);
                            line = tempOut_readLine4.outArgValue;
                            int numberOfPoint = ToInteger32(line);
                            OutObject<String> tempOut_readLine5 = new OutObject<String>();
                            readLine(read, tempOut_readLine5);
                            line = tempOut_readLine5.outArgValue;
                            OutObject<String> tempOut_readLine6 = new OutObject<String>();
                            readLine(read, tempOut_readLine6);
                            line = tempOut_readLine6.outArgValue;
                            count = ToInteger32(line);

                            if (listBSM == null) {
                                flag = true;
                            } else {
                                flag = listBSM.contains(bsm);
                            }
                            if (flag) {
                                myLine = new MyLine();
                            }

                            for (int i = 0; i < count; i++) {
                                OutObject<String> tempOut_readLine7 = new OutObject<String>();
                                readLine(read, tempOut_readLine7);
                                line = tempOut_readLine7.outArgValue;
                                if (flag) {
                                    GetSubDouble(line, m_Delimiter, dblList);
                                    // Only two-value coordinate lines are added; anything else is
                                    // logged and skipped, so a line can end up with fewer vertices
                                    // than its count.
                                    if (dblList.size() == 2) {
                                        myLine.Add(new MyPoint(dblList.get(0), dblList.get(1)));
                                    } else {
                                        ShowProgress("LOG标识码为" + bsm + "的线要素坐标维数有误 " + line, -1, -1);
                                    }
                                }
                            }

                            if (flag) {
                                // A repeated identifier keeps the first line and logs the
                                // duplicate.
                                if (!dicLines.refArgValue.containsKey(bsm)) {
                                    dicLines.refArgValue.put(bsm, myLine);
                                } else {
                                    ShowProgress("LOG" + "同一类线要素标识码重复，重复的值为" + bsm,
                                            -1, -1);
                                }
                            }
                        } else {
                            bsm = ToInteger32(line);
                            OutObject<String> tempOut_readLine8 = new OutObject<String>();
                            readLine(read, tempOut_readLine8);
                            line = tempOut_readLine8.outArgValue;
                            OutObject<String> tempOut_readLine9 = new OutObject<String>();
                            readLine(read, tempOut_readLine9);
                            line = tempOut_readLine9.outArgValue;
                            OutObject<String> tempOut_readLine10 = new OutObject<String>();
                            readLine(read, tempOut_readLine10);
                            line = tempOut_readLine10.outArgValue;
                            OutObject<String> tempOut_readLine11 = new OutObject<String>();
                            readLine(read, tempOut_readLine11);
                            line = tempOut_readLine11.outArgValue;
                            count = ToInteger32(line);

                            if (listBSM == null) {
                                flag = true;
                            } else {
                                flag = listBSM.contains(bsm);
                            }
                            if (flag) {
                                myLine = new MyLine();
                            }

                            for (int i = 0; i < count; i++) {
                                OutObject<String> tempOut_readLine12 = new OutObject<String>();
                                readLine(read, tempOut_readLine12);
                                line = tempOut_readLine12.outArgValue;
                                if (flag) {
                                    GetSubDouble(line, m_Delimiter, dblList);
                                    if (dblList.size() == 2) {
                                        myLine.Add(new MyPoint(dblList.get(0), dblList.get(1)));
                                    } else {
                                        ShowProgress("LOG标识码为" + bsm + "的线要素坐标维数有误 " + line, -1, -1);
                                    }
                                }
                            }

                            if (flag) {
                                if (!dicLines.refArgValue.containsKey(bsm)) {
                                    dicLines.refArgValue.put(bsm, myLine);
                                } else {
                                    ShowProgress("LOG" + "同一类线要素标识码重复，重复的值为" + bsm,
                                            -1, -1);
                                }
                            }
                        }
                    }

                }
            } catch (java.io.FileNotFoundException e) {
                ShowProgress("Line部分错误:" + e.getMessage(), -1, -1);
                return false;
            } catch (java.io.IOException e) {
                ShowProgress("Line部分错误:" + e.getMessage(), -1, -1);
                return false;
            }

            return true;
        } catch (RuntimeException ex) {
            ShowProgress("Line部分错误:" + ex.getMessage(), -1, -1);
            return false;
        }

    }

    private boolean ExecuteExport() {
        try {
            if (Canceled) {
                return false;
            }

            for (MyLayer layer : m_LayerStructs.values()) {
                if (Canceled) {
                    return false;
                }

                // Layers whose geometry type ConstructLayer did not recognise are never exported.
                if (layer.LayerType == FeatureType.Unknown) {
                    continue;
                }

                boolean blOutput = false;

                // With OnlyMapedLayer, only layers named as a mapping source are exported; the
                // paired line layers that IsNeedRead also kept are read but not exported unless
                // they are mapped themselves.
                if (getOnlyMapedLayer()) {
                    if (getLayerMap() != null) {
                        for (MyLayerMap map : getLayerMap()) {
                            if (layer.LayerName.equals(map.SourceLayer)) {
                                blOutput = true;
                                break;
                            }
                        }
                    }
                } else {
                    blOutput = true;
                }

                if (!blOutput) {
                    continue;
                }

                LocalDateTime t = LocalDateTime.now();
                // Events receive the mapped target name, and StartImport is given 1 as the total.
                StartImport(GetTargetLayerName(layer.LayerName), 1);
                BeforeLayerImpArgs e = new BeforeLayerImpArgs();
                // Handlers may set Cancel on either args object; a cancelled layer is reported
                // through FinishImport with zero counts and success false.
                BeforeLayerImport(GetTargetLayerName(layer.LayerName), e);
                if (e.Cancel) {
                    blOutput = false;
                }

                LayerCheckArgs tempVar2 = new LayerCheckArgs();
                tempVar2.layer = layer;
                LayerCheckArgs chkArgs = tempVar2;
                CheckLayerField(layer.LayerName, chkArgs);
                if (chkArgs.Cancel) {
                    blOutput = false;
                }

                if (!blOutput) {
                    FinishImport(GetTargetLayerName(layer.LayerName), 0, 0, Duration.between(t, LocalDateTime.now()), blOutput, "");
                    continue;
                }


                // Annotation layers fall through the last branch without any export.
                if ( layer.LayerType == FeatureType.Point) {
                    ExecuteExportPoint(layer);
                }
                else if (layer.LayerType == FeatureType.Polyline) {
                    ExecuteExportLine(layer);
                }
                else if ( layer.LayerType == FeatureType.Polygon) {
                    ExecuteExportPolygon(layer);
                } else if ( layer.LayerType == FeatureType.Annotation) {
                }

                GCCollect();
            }

            return true;
        } catch (Exception ex) {
            // An exception stops the remaining layers but is only reported, and the method still
            // returns true.
            ShowProgress(ex.getMessage(), -1, -1);
            return true;
        }

    }

	private void ExecuteExportPoint(MyLayer layer) {
		Map<Integer, MyPoint> dic = null;
		try {
			IFeatureClass pFC = null;
			String YSDM = layer.YSDM;
			String tableName = layer.AttriName;
			LocalDateTime t = LocalDateTime.now();
			// Both the point temp file and the attribute temp file must exist; if either is
			// missing the layer is treated as empty.
			String datafile = GetTmpFileName(YSDM, "P", ".dat");
			String attrfile = GetTmpFileName(tableName, "", ".dat");
			if (!new File(datafile).isFile() || !new File(attrfile).isFile()) {
				// With ImportEmpty an empty feature class is created; otherwise the layer is
				// marked as not found and skipped.
				if (ImportEmpty) {
					layer.IsFinded = true;
					pFC = CreateFeatureClass(layer, m_Workspace, m_FeatDataset);
					if (pFC != null) {
						ShowProgress(layer.LayerName + "为空图层，已创建空图层", -1, -1);
					}
					return;
				} else {
					layer.IsFinded = false;
					ShowProgress(layer.LayerName + "为空图层，跳过", -1, -1);
					return;
				}
			}
			dic = new LinkedHashMap<Integer, MyPoint>();
			RefObject<Map<Integer, MyPoint>> dicRef = new RefObject<>(dic);
			// Points are held in memory keyed by identifier, and ExportPoint streams the attribute
			// file against them.
			if (!ReadPointFile(datafile, YSDM, dicRef)) {
				dic = dicRef.refArgValue;
				return;
			}
			dic = dicRef.refArgValue;
			int count = dic.size();
			// Zero points with ImportEmpty set still creates the class; ExportPoint then reports
			// zero features and returns false.
			if (count <= 0 && !ImportEmpty) {
				layer.IsFinded = false;
				ShowProgress(layer.LayerName + "为空图层，跳过", -1, -1);
				return;
			}
			pFC = CreateFeatureClass(layer, m_Workspace, m_FeatDataset);
			if (pFC != null) {
				layer.IsFinded = true;
				RefObject<Map<Integer, MyPoint>> dicRef2 = new RefObject<>(dic);
				ExportPoint(attrfile, tableName, pFC, dicRef2);
				dic = dicRef2.refArgValue;
			} else {
				FinishImport(GetTargetLayerName(layer.LayerName), 0, 0, Duration.between(t, LocalDateTime.now()), false,
						"");
			}
		} catch (Exception ex) {
			ShowProgress(ex.getMessage(), -1, -1);
		} finally {
			// Clears the per-layer map on every exit path.
			if (dic != null) {
				dic.clear();
				dic = null;
			}
		}
	}

	private void ExecuteExportLine(MyLayer layer) {
		Map<Integer, String> dic = null;
		try {
			IFeatureClass pFC = null;
			String YSDM = layer.YSDM;
			String tableName = layer.AttriName;
			LocalDateTime t = LocalDateTime.now();
			String datafile = GetTmpFileName(YSDM, "L", ".dat");
			String attrfile = GetTmpFileName(tableName, "", ".dat");

			if (!new File(datafile).isFile() || !new File(attrfile).isFile()) {
				if (ImportEmpty) {
					layer.IsFinded = true;
					pFC = CreateFeatureClass(layer, m_Workspace, m_FeatDataset);
					if (pFC != null) {
						ShowProgress(layer.LayerName + "为空图层，已创建空图层", -1, -1);
					}
					return;
				} else {
					layer.IsFinded = false;
					ShowProgress(layer.LayerName + "为空图层，跳过", -1, -1);
					return;
				}
			}
			// For lines the roles are reversed: attributes are loaded into memory and ExportLine
			// streams the geometry file against them.
			dic = new LinkedHashMap<Integer, String>();
			RefObject<Map<Integer, String>> dicRef = new RefObject<>(dic);
			if (!ReadAttributeFile(attrfile, dicRef)) {
				dic = dicRef.refArgValue;
				return;
			}
			dic = dicRef.refArgValue;
			int count = dic.size();
			// When the table is empty and ImportEmpty is false, pFC stays null, so after the skip
			// message the layer is also reported through FinishImport with success false.
			if (count <= 0 && !ImportEmpty) {
				layer.IsFinded = false;
				ShowProgress(layer.LayerName + "为空图层，跳过", -1, -1);
			} else {
				pFC = CreateFeatureClass(layer, m_Workspace, m_FeatDataset);
			}
			if (pFC != null) {
				layer.IsFinded = true;
				RefObject<Map<Integer, String>> dicRef2 = new RefObject<>(dic);
				ExportLine(datafile, tableName, pFC, dicRef2);
				dic = dicRef2.refArgValue;
			} else {
				FinishImport(GetTargetLayerName(layer.LayerName), 0, 0, Duration.between(t, LocalDateTime.now()), false,
						"");
			}
		} catch (Exception ex) {
			ShowProgress(ex.getMessage(), -1, -1);
		} finally {
			if (dic != null) {
				dic.clear();
				dic = null;
			}
		}
	}

	private void ExecuteExportPolygon(MyLayer layer) throws FileNotFoundException {
		Map<Integer, MyPolygon> dicPolygons = null;
		try {
			IFeatureClass pFC = null;
			String YSDM = layer.YSDM;
			String tableName = layer.AttriName;
			LocalDateTime t = LocalDateTime.now();
			// Polygons refer to lines by identifier, so export needs Y<code>.dat, the attribute
			// file and some L*.dat that holds those lines.
			String datafile = GetTmpFileName(YSDM, "Y", ".dat");
			String attrfile = GetTmpFileName(tableName, "", ".dat");
			if (!new File(datafile).isFile() || !new File(attrfile).isFile()) {
				if (ImportEmpty) {
					layer.IsFinded = true;
					pFC = CreateFeatureClass(layer, m_Workspace, m_FeatDataset);
					if (pFC != null) {
						ShowProgress(layer.LayerName + "为空图层，已创建空图层", -1, -1);
					}
					return;
				} else {
					layer.IsFinded = false;
					ShowProgress(layer.LayerName + "为空图层，跳过", -1, -1);
					return;
				}
			}
			dicPolygons = new LinkedHashMap<Integer, MyPolygon>();
			RefObject<Map<Integer, MyPolygon>> polygonsRef = new RefObject<>(dicPolygons);
			if (!ReadPolygonFile(datafile, YSDM, polygonsRef)) {
				dicPolygons = polygonsRef.refArgValue;
				return;
			}
			dicPolygons = polygonsRef.refArgValue;
			int count = dicPolygons.size();
			if (count <= 0 && !ImportEmpty) {
				layer.IsFinded = false;
				ShowProgress(layer.LayerName + "为空图层，跳过", -1, -1);
				return;
			}
			pFC = CreateFeatureClass(layer, m_Workspace, m_FeatDataset);
			if (pFC == null) {
				return;
			}
			layer.IsFinded = true;
			// The paired line layer, e.g. DLJX for DLTB, is looked up among the parsed layers for
			// its feature code; without a pair or match, lineYSDM stays the polygon's own code.
			String lineLayer = GetLineLayer(layer.LayerName);
			String lineYSDM = YSDM;
			if (!lineLayer.equals("")) {
				for (MyLayer lyr : m_LayerStructs.values()) {
					if (lyr.LayerName.equals(lineLayer)) {
						lineYSDM = lyr.YSDM;
						break;
					}
				}
			}

			if (count == 0) {
				FinishImport(GetTargetLayerName(layer.LayerName), 0, 0, Duration.between(t, LocalDateTime.now()), false,
						"");
				return;
			}
			int lineBSM = 0;
			// The first nonzero first identifier of any polygon serves as a probe; its absolute
			// value is searched for in index files to learn which line file holds the boundaries.
			for (int polybsm : dicPolygons.keySet()) {
				if (dicPolygons.get(polybsm).BsmList.isEmpty()) {
					continue;
				}
				lineBSM = dicPolygons.get(polybsm).BsmList.get(0);
				if (lineBSM != 0) {
					break;
				}
			}
			lineBSM = Math.abs(lineBSM);
			// If every polygon starts with 0 or has no lines there is no probe, and the layer
			// finishes with zero features.
			if (lineBSM == 0) {
				FinishImport(GetTargetLayerName(layer.LayerName), 0, 0, Duration.between(t, LocalDateTime.now()), false,
						"");
				return;
			}
			boolean LineFinded = false;
			// Search order: the paired layer's index, then an index under the polygon's own code,
			// then every L plus ten digits .idx file in the temp folder. The first file that
			// contains the probe is used for all polygons of the layer.
			String lineidxfile = GetTmpFileName(lineYSDM, "L", ".idx");
			if (new File(lineidxfile).isFile()) {
				LineFinded = FindBSMFromIdxFile(lineidxfile, lineBSM);
			}
			if (!LineFinded && !YSDM.equals(lineYSDM)) {
				String s = GetTmpFileName(YSDM, "L", ".idx");
				if (new File(s).isFile()) {
					LineFinded = FindBSMFromIdxFile(s, lineBSM);
				}
				if (LineFinded) {
					lineYSDM = YSDM;
					lineidxfile = s;
				}
			}
			if (!LineFinded) {
				File tempDir = new File(TMPFilePath);
				File[] fis = tempDir
						.listFiles(pathname -> pathname.isDirectory() == false
								&& Pattern.matches("L\\d{10}.idx", pathname.getName()));
				for (File s : fis) {
					LineFinded = FindBSMFromIdxFile(s.getAbsolutePath(), lineBSM);
					if (LineFinded) {
						lineidxfile = s.getAbsolutePath();
						break;
					}
				}
			}
			if (!LineFinded) {
				ShowProgress(layer.LayerName + "未找到构面的线层", -1, -1);
				return;
			}
			String lineFile = lineidxfile.replace(".idx", ".dat");
			// The size in whole megabytes sets one group per 80 MB, rounded up: 200 MB gives
			// ceil(2.5) = 3 groups, and a file under 1 MB gives 0, raised to 1.
			int dataSize = GetFileSize(lineFile);
			int ImpCount = (int) Math.ceil((dataSize / 80.0));
			if (ImpCount == 0) {
				ImpCount = 1;
			}
			RefObject<Map<Integer, MyPolygon>> polygonsRef2 = new RefObject<>(dicPolygons);

			ExportPoly(attrfile, lineFile, tableName, pFC, polygonsRef2, ImpCount);
			dicPolygons = polygonsRef2.refArgValue;
		} catch (Exception ex) {
			ShowProgress(ex.getMessage(), -1, -1);
		} finally {
			if (dicPolygons != null) {
				dicPolygons.clear();
				dicPolygons = null;
			}
		}
	}

	private boolean ExportPoint(String attriFile, String attriTable, IFeatureClass pFeatureClass,
			RefObject<Map<Integer, MyPoint>> dicPoints) throws IOException {
		IFeatureCursor pInsertCursor = null;
		FileReader reader = null;
		try {
			// The name from IGeoDataset is what FinishImport reports.
			String layerName = ((IGeoDataset) pFeatureClass).getName();
			// With no points there is nothing to join; it returns before opening a transaction,
			// and stopEdit in finally finds none to end.
			if (dicPoints.refArgValue.isEmpty()) {
				ShowProgress(attriTable + " 中要素个数为0", -1, -1);
				return false;
			}
			LocalDateTime dtS = LocalDateTime.now();

			int total = dicPoints.refArgValue.size(); // 要素个数
			int current = 0; // 正在导入的要素序号
			ShowProgress("", total, 0);
			// All inserts go into one transaction that stopEdit commits in finally, whether the
			// loop finishes or throws.
			pFeatureClass.getWorkspace().beginTransaction(); // 开启事务

			// region 预读要素类相关属性值

			List<String> strList = new ArrayList<String>();
			List<Integer> idxList = new ArrayList<Integer>();
			// Column positions are resolved once: idxList entry i is the feature class index of
			// the i-th field of the VCT table, in table order.
			List<MyField> fldList = m_AttrTables.get(attriTable).Fields;
			int nCol = fldList.size();
			IFields fields = pFeatureClass.getFields();
			for (int i = 0; i < nCol; i++) {
				idxList.add(fields.findFieldIndex(fldList.get(i).FieldName));
			}
			// endregion
			int AttriCount = -1;
			pInsertCursor = pFeatureClass.batchInsertFeature();
			IFeature pFeatureBuf = null;
			IGeometry gwPoint = null;
			int count = 0;
			String attri = "";
			String value = "";
			MyPoint pt = null;
			int bsm = -1;
			String line = "";

			reader = new FileReader(attriFile);
			OutObject<String> lineOut = new OutObject<>();
			// The attribute file drives the loop, so points without an attribute row are never
			// exported, and total is raised to the row count when there are more rows than points.
			while (reader.readLine(lineOut)) {
				line = lineOut.outArgValue;
				current++;
				if (current % m_TrigerEventCount == 0) {
					ShowProgress("", total, current);
				}
				GetSubString(line, m_Delimiter, strList); // bsm
				bsm = ToInteger32(strList.get(0));
				// -1 from ToInteger32 means the first field did not parse as an identifier.
				if (bsm == -1) {
					ShowProgress("LOG" + attriTable + "标识码描述错误，标识码为" + strList.get(0), -1, -1);
					continue;
				}
				if (dicPoints.refArgValue.containsKey(bsm)) // 要素图形和属性都存在
				{
					pt = dicPoints.refArgValue.get(bsm);
					gwPoint = pt.ToGwPoint();
					if (gwPoint == null) {
						ShowProgress("LOG" + attriTable + "标识码为" + bsm + "的要素图形构建失败", -1, -1);
						continue;
					}

					pFeatureBuf = pFeatureClass.createFeature();
					try {
						// Errors from setting the geometry or a single value are swallowed, so one
						// bad field does not drop the whole feature.
						pFeatureBuf.setGeometry(gwPoint);
					} catch (Exception e) {

					}
					// In V3 the attribute values start one column later, so j + 1 is read.
					AttriCount = Math.min(nCol, strList.size() - (VctVersion == EnumVctVersion.V3 ? 1 : 0));
					// Worked numbers: with 5 table fields, a V2 row of 4 values sets 4 fields from
					// columns 0 to 3, and a V3 row of 4 values sets 3 fields from columns 1 to 3.
					for (int j = 0; j < AttriCount; j++) {
						if (VctVersion == EnumVctVersion.V3) {
							value = strList.get(j + 1);
						} else {
							value = strList.get(j);
						}
						try {
							pFeatureBuf.setValue(idxList.get(j), String2Object(value, fldList.get(j)));
						} catch (Exception e) {
						}
					}
					try {
						// A failed insert is logged and not counted, so count is the number of
						// features actually written.
						pInsertCursor.insertFeature(pFeatureBuf);
						count++;
					} catch (RuntimeException ex) {
						ShowProgress("LOG标识码为" + bsm + "的要素导入失败：" + ex.getMessage(), -1, -1);
					}
					if (count % m_FlushCount == 0) {
					}
				} else {
					ShowProgress("LOG" + attriTable + "标识码为" + bsm + "的要素缺少图形描述部分", -1, -1);
				}
			}
			line = lineOut.outArgValue;
			if (total < current)
				total = current;
			FinishImport(layerName, total, count, Duration.between(dtS, LocalDateTime.now()), true, "");
			return true;
		} catch (RuntimeException ex) {
			ShowProgress("导入" + attriTable + "出错:" + ex.getMessage(), -1, -1);
			return false;
		} finally {
			if (pInsertCursor != null) {
				pInsertCursor.release();
				pInsertCursor = null;
			}
			// Commits whatever was inserted, also after an exception.
			stopEdit(pFeatureClass.getWorkspace(), true);
			if (reader != null) {
				reader.Close();
			}
		}
	}

	private boolean ExportLine(String dataFile, String attriTable, IFeatureClass pFeatureClass,
			RefObject<Map<Integer, String>> dicAttris) throws IOException {
		IFeatureCursor pInsertCursor = null;
		FileReader read = null;
		try {
			String layerName = ((IGeoDataset) pFeatureClass).getName();
			if (dicAttris.refArgValue.isEmpty()) {
				ShowProgress(attriTable + " 中要素个数为0", -1, -1);
				return false;
			}
			LocalDateTime dtS = LocalDateTime.now();

			// total starts as the number of attribute rows; the geometry file drives the loop and
			// may raise it.
			int total = dicAttris.refArgValue.size(); // 要素个数
			int current = 0; // 正在导入的要素序号
			ShowProgress("", total, 0);
			pFeatureClass.getWorkspace().beginTransaction(); // 开启事务

			List<String> strList = new ArrayList<String>();
			List<Double> dblList = new ArrayList<Double>();
			List<Integer> idxList = new ArrayList<Integer>();
			List<MyField> fldList = m_AttrTables.get(attriTable).Fields;
			int nCol = fldList.size();
			for (int i = 0; i < nCol; i++) {
				idxList.add(pFeatureClass.getFields().findFieldIndex(fldList.get(i).FieldName));
			}

			String value = "";
			int nAttriCount = -1;
			pInsertCursor = pFeatureClass.batchInsertFeature();
			IFeature pFeatureBuf = null;
			IGeometry pPolyline = null;
			int count = 0;
			int bsm = 0;
			MyLine pLine = new MyLine();
			String line = "";
			int ptCount = 0;

			read = new FileReader(dataFile);
			OutObject<String> lineOut = new OutObject<>();
			while (read.readLine(lineOut)) {
				line = lineOut.outArgValue;
				current++;
				if (current % m_TrigerEventCount == 0) {
					ShowProgress("", total, current);
				}

				// Record layout as ReadVCTLine wrote it: identifier, code, type and width, two
				// more lines in V3, point count and coordinates.
				bsm = ToInteger32(line); // 标识码
				// 跳过标识码与点数之间的描述行
				OutObject<String> lineOut2 = new OutObject<>();
				read.readLine(lineOut2);
				line = lineOut2.outArgValue;
				OutObject<String> lineOut3 = new OutObject<>();
				read.readLine(lineOut3);
				line = lineOut3.outArgValue;
				OutObject<String> lineOut4 = new OutObject<>();
				read.readLine(lineOut4);
				line = lineOut4.outArgValue;
				if (VctVersion == EnumVctVersion.V3) {
					OutObject<String> lineOut5 = new OutObject<>();
					read.readLine(lineOut5);
					line = lineOut5.outArgValue;
					OutObject<String> lineOut6 = new OutObject<>();
					read.readLine(lineOut6);
					line = lineOut6.outArgValue;
				}

				OutObject<String> lineOut7 = new OutObject<>();
				read.readLine(lineOut7);
				line = lineOut7.outArgValue;

				ptCount = ToInteger32(line);
				// One MyLine is reused for every record, and RemoveAll empties it before filling.
				pLine.RemoveAll();
				for (int i = 0; i < ptCount; i++) { // 读取坐标串
					OutObject<String> lineOut8 = new OutObject<>();
					read.readLine(lineOut8);
					line = lineOut8.outArgValue;
					GetSubDouble(line, m_Delimiter, dblList);
					if (dblList.size() == 2) {
						pLine.Add(new MyPoint(dblList.get(0), dblList.get(1)));
					} else {
						ShowProgress("LOG标识码为" + bsm + "的线要素坐标维数有误 " + line, -1, -1);
					}
				}
				// A geometry without an attribute row is logged and skipped after its coordinates
				// have been consumed, so the reader stays on record boundaries.
				if (dicAttris.refArgValue.containsKey(bsm)) {
					GetSubString(dicAttris.refArgValue.get(bsm), m_Delimiter, strList);
				} else {
					ShowProgress("LOG" + attriTable + "标识码为" + bsm + "的要素缺少属性", -1, -1);
					continue;
				}
				pPolyline = pLine.ToGwPolyline();
				if (pPolyline == null) {
					ShowProgress("LOG" + attriTable + "标识码为" + bsm + "的要素图形构建失败", -1, -1);
					continue;
				}
				pFeatureBuf = pFeatureClass.createFeature();
				try {
					pFeatureBuf.setGeometry(pPolyline);
				} catch (Exception e) {

				}
				nAttriCount = Math.min(nCol, strList.size() - (VctVersion == EnumVctVersion.V3 ? 1 : 0));
				for (int j = 0; j < nAttriCount; j++) {
					if (VctVersion == EnumVctVersion.V3) {
						value = strList.get(j + 1);
					} else {
						value = strList.get(j);
					}
					try {
						pFeatureBuf.setValue(idxList.get(j), String2Object(value, fldList.get(j)));
					} catch (Exception e) {
					}
				}
				try {
					pInsertCursor.insertFeature(pFeatureBuf);
					count++;
				} catch (RuntimeException ex) {
					ShowProgress("LOG标识码为" + bsm + "的要素导入失败：" + ex.getMessage(), -1, -1);
				}
				if (count % m_FlushCount == 0) {
				}
			}
			line = lineOut.outArgValue;
			if (total < current)
				total = current;
			FinishImport(layerName, total, count, Duration.between(dtS, LocalDateTime.now()), true, "");
			return true;
		} catch (RuntimeException ex) {
			String msg = "导入" + attriTable + "出错:" + ex.getMessage();
			ShowProgress(msg, 2, 2);
			return false;
		} finally {
			if (pInsertCursor != null) {
				pInsertCursor.release();
				pInsertCursor = null;
			}
			stopEdit(pFeatureClass.getWorkspace(), true);
			if (read != null) {
				read.Close();
			}
		}
	}

    /// <param name="attriFile">属性文件（如MYL）</param>
    /// <param name="lineFile">线工作记录文件（LINE）</param>
    /// <param name="attriTable">要导入的属性库（如MYL_01）</param>
    /// <param name="pFeatureClass">要导入的要素类</param>
    /// <param name="dicPolygons">面号键值对和面的BSM键值对</param>
    /// <param name="ImpCount">分组数，1即不分组</param>
    private  boolean ExportPoly(String attriFile, String lineFile, String attriTable, IFeatureClass pFeatureClass, RefObject<Map<Integer, MyPolygon>> dicPolygons, int ImpCount) {
        Map<Integer, String> dicAttris = null;//属性
        Map<Integer, MyPolygon> DicOne = null;//当前分组的面
        ArrayList<Map<Integer, MyPolygon>> ListDicPolygons = null;//图形分组
        Map<Integer, MyLine> dicXtraLine = null;
        Map<Integer, MyLine> dicLines = null;//某个属性表下面图形所有的边界线号
        HashSet<Integer> ListLineBSM = null;
        IFeatureCursor pInsertCursor = null;
        try {
            String msg = "";
            String layerName = ((IGeoDataset) pFeatureClass).getName();
            LocalDateTime dtS = LocalDateTime.now();//开始时间
            // Builds polygons group by group so that only the lines one group needs are in memory
            // at a time.
            int total = dicPolygons.refArgValue.size();
            int current = 0;
            this.ShowProgress(msg, total, 0);
            pFeatureClass.getWorkspace().beginTransaction();
            List<String> strList = new ArrayList<String>();//属性
            List<Integer> idxList = new ArrayList<Integer>();
            List<MyField> fldList = m_AttrTables.get(attriTable).Fields;//属性表字段
            int nCol = fldList.size();
            for (int i = 0; i < nCol; i++) {
                idxList.add(pFeatureClass.getFields().findFieldIndex(fldList.get(i).FieldName));
            }
            IGeometry gwPolygon = null;
            int count = 0;
            String value = "";
            int nAttriCount = -1;
            MyPolygon pPoly = null;
            int bsm = 0;
            String line = "";
            ///获取属性，面标识码对属性
            dicAttris = new LinkedHashMap<Integer, String>();
            RefObject<Map<Integer, String>> dicAttrisRef = new RefObject<Map<Integer, String>>(dicAttris);
            // Attribute rows for the whole layer are loaded once, keyed by polygon identifier.
            this.ReadAttributeFile(attriFile, dicAttrisRef);
            dicAttris = dicAttrisRef.refArgValue;
            //获取多边形分组
            ListDicPolygons = new ArrayList<Map<Integer, MyPolygon>>();
            DicOne = new LinkedHashMap<Integer, MyPolygon>();
            ListDicPolygons.add(DicOne);
            // A group closes when tmpc exceeds countPer, so groups hold countPer + 1 polygons:
            // 1000 polygons with ImpCount 3 give countPer 333 and groups of 334, 334 and 332. With
            // more groups than polygons countPer is 0 and each group holds one polygon; a trailing
            // empty group can occur.
            int countPer = dicPolygons.refArgValue.size() / ImpCount;
            int tmpc = 0;
            for (Map.Entry<Integer, MyPolygon> kv : dicPolygons.refArgValue.entrySet()) {
                DicOne.put(kv.getKey(), kv.getValue());
                if (++tmpc > countPer) {
                    tmpc = 0;
                    DicOne = new LinkedHashMap<Integer, MyPolygon>();
                    ListDicPolygons.add(DicOne);
                }
            }
            ListLineBSM = new LinkedHashSet<Integer>();
            dicLines = new LinkedHashMap<Integer, MyLine>();
            pInsertCursor = pFeatureClass.insertFeature();
            IFeature pFeatureBuf = null;
            for (Map<Integer, MyPolygon> dic : ListDicPolygons) {
                // Collects the distinct absolute line identifiers of the group; the bsm > 0 test
                // leaves out the 0 ring separators.
                ListLineBSM.clear();
                for (MyPolygon poly : dic.values()) {
                    for (int lbsm : poly.BsmList) {
                        bsm = Math.abs(lbsm);
                        if (bsm > 0 && !ListLineBSM.contains(bsm)) {
                            ListLineBSM.add(bsm);
                        }
                    }
                }
                RefObject<Map<Integer, MyLine>> dicLinesRef = new RefObject<Map<Integer, MyLine>>(dicLines);
                // The line file is read again for each group, keeping only the identifiers just
                // collected.
                ReadLineFile(lineFile, "", ListLineBSM, dicLinesRef);
                dicLines = dicLinesRef.refArgValue;
                for (int polyBSM : dic.keySet()) {
                    current++;
                    if (current % m_TrigerEventCount == 0) {
                        ShowProgress(msg, total, current);
                    }
                    pPoly = dic.get(polyBSM);
                    RefObject<MyPolygon> pPolyRef = new RefObject<MyPolygon>(pPoly);
                    RefObject<Map<Integer, MyLine>> dicLinesRef2 = new RefObject<Map<Integer, MyLine>>(dicLines);
                    RefObject<Map<Integer, MyLine>> dicXtraLineRef = new RefObject<Map<Integer, MyLine>>(dicXtraLine);
                    RefObject<String> lineRef = new RefObject<String>(line);
                    // dicXtraLine is still null here, so ConstructPolygon2 only uses dicLines;
                    // line receives the error text used in the failure message.
                    gwPolygon = ConstructPolygon2(pPolyRef, dicLinesRef2, dicXtraLineRef, lineRef);
                    line = lineRef.refArgValue;
                    dicXtraLine = dicXtraLineRef.refArgValue;
                    dicLines = dicLinesRef2.refArgValue;
                    pPoly = pPolyRef.refArgValue;
                    if (gwPolygon == null) {
                        ShowProgress("LOG" + attriTable + "标识码为" + polyBSM + "的要素图形构建失败 " + line, -1, -1);
                        continue;
                    }
                    if (CheckPointCount) {
                        IGeometry pCol = gwPolygon;
                        // When CheckPointCount is set, the point count the wrapped GDAL geometry
                        // reports is compared with MaxPointCount, and larger polygons are skipped.
                        if (((Geometry)pCol.getObject()).GetPointCount() > MaxPointCount) {
                            ShowProgress("LOG" + attriTable + "标识码为" + polyBSM + "的要素图形点数超限", -1, -1);
                            continue;
                        }
                    }
                    // A polygon without attributes is dropped after its geometry was built.
                    if (!dicAttris.containsKey(polyBSM)) {
                        ShowProgress("LOG" + attriTable + "标识码为" + polyBSM + "的要素缺少属性", -1, -1);
                        continue;
                    }
                    line = dicAttris.get(polyBSM);
                    GetSubString(line, m_Delimiter, strList);
                    pFeatureBuf = pFeatureClass.createFeature();
                    try {
                        pFeatureBuf.setGeometry(gwPolygon);//设置图形
                    } catch (Exception ex) {

                    }
                    nAttriCount = Math.min(nCol, strList.size() - (VctVersion == EnumVctVersion.V3 ? 1 : 0));
                    for (int j = 0; j < nAttriCount; j++) {
                        // In V3 records the first value comes before the field values, so every
                        // index moves up by one.
                        if (VctVersion == EnumVctVersion.V3) {
                            value = strList.get(j + 1);
                        } else {
                            value = strList.get(j);
                        }
                        // Blank values are skipped, so such a field is never set.
                        if (value.trim().length() == 0) {
                            continue;
                        }
                        try {
                            pFeatureBuf.setValue(idxList.get(j), String2Object(value, fldList.get(j)));
                        } catch (Exception ex) {

                        }
                    }
                    try {
                        pInsertCursor.insertFeature(pFeatureBuf);
                        count++;
                    } catch (RuntimeException ex) {
                        ShowProgress("LOG标识码为" + polyBSM + "的要素导入失败：" + ex.getMessage(), -1, -1);
                    }
                    // Reports progress after every m_FlushCount inserted features.
                    if (count % m_FlushCount == 0) {
                        ShowProgress("完成" + count + "要素导入", -1, -1);
                    }
                }
            }
            if (total < current) {
                total = current;
            }
            FinishImport(layerName, total, count, Duration.between(dtS, LocalDateTime.now()), true, "");
            return true;
        } catch (RuntimeException ex) {
            String msg = "导入" + attriTable + "失败:" + ex.getMessage();
            ShowProgress(msg, 2, 2);
        } finally {
            if (pInsertCursor != null) {
                pInsertCursor = null;
            }
            stopEdit(pFeatureClass.getWorkspace(), true);
            if (dicAttris != null) {
                dicAttris.clear();
                dicAttris = null;
            }
            if (ListDicPolygons != null) {
                for (Map<Integer, MyPolygon> dic : ListDicPolygons) {
                    dic.clear();
                }
                ListDicPolygons.clear();
                ListDicPolygons = null;
            }
            if (dicLines != null) {
                dicLines.clear();
                dicLines = null;
            }
            if (ListLineBSM != null) {
                ListLineBSM.clear();
                ListLineBSM = null;
            }
            if (DicOne != null) {
                DicOne.clear();
                DicOne = null;
            }
        }
        // Reached only after the catch, so an exception makes the method return false.
        return false;
    }

    /// <summary>
    /// 停止工作空间编辑
    /// </summary>
    /// <param name="pWorkspace">工作空间</param>
    /// <param name="isSave">是否保存编辑状态</param>
    private void stopEdit(IFeatureWorkspace pWorkspace, boolean isSave) {

        try {
            // Commits or rolls back only when the workspace reports an open transaction; errors
            // are printed rather than thrown because it runs inside finally blocks.
            if (pWorkspace == null) {
                return;
            }
            //是否处于编辑状态
            if(pWorkspace.getInTransaction()) {
                {
                    if (isSave) {
                        //保存更新
                        pWorkspace.commitTransaction();
                    } else {
                        pWorkspace.rollbackTransaction();
                    };
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    ///从IDX文件中查找是否存在该BSM
    /// <param name="idxfile">idx文件</param>
    /// <param name="bsm">标识码</param>
    private boolean FindBSMFromIdxFile(String idxfile, int bsm) throws IOException {
        boolean b = false;
        FileReader read = null;
        try {
            // Compares text, so the identifier must equal the first field exactly: 15 matches a
            // row 15,3,120 but not 015,3,120. The scan is sequential and stops at the first match.
            String strBSM = String.valueOf(bsm);
            read = new FileReader(idxfile);
            String line = "";
            ArrayList<String> list = new ArrayList<String>();
            OutObject<String> lineOut = new OutObject<>();
            while (read.readLine(lineOut) == true) {
                line = lineOut.outArgValue;
                GetSubString(line, ',', list);
                if (!list.isEmpty() && strBSM.equals(list.get(0))) {
                    b = true;
                    break;
                }
            }
        } finally {
            if (read != null) {
                read.Close();
            }
        }
        return b;
    }

    ///获取文件大小（MB）
    /// <param name="file">文件名</param>
    private int GetFileSize(String file) {
        int d = 0;
        try {
            File fi = new File(file);
            // Bytes divided by 1048576 and truncated: 157286400 bytes give 150. An error leaves 0.
            d = (int) (fi.length() / 1048576.0);
        } catch (Exception ex) {

        }
        return d;
    }

    /**
     * Report entries RecError adds for mixed zones or a zone that does not match the central
     * meridian.
     */
    public ArrayList<ErrorObj> Errors = new ArrayList<ErrorObj>();
    //带号
    private int m_ZoneNum = 0;
    //topo1错误
    protected HashMap<String, Long> DicTopo1Err = new LinkedHashMap<String, Long>();
    /**
     * Sample polygon identifiers per error key, at most MaxTopoErrBSMCount each, for the report.
     */
    protected HashMap<String, ArrayList<Integer>> DicTopo1BSM = new LinkedHashMap<String, ArrayList<Integer>>();
    protected int MaxTopoErrBSMCount = 10;

    private String strN = "";
    ///记录带号并推断坐标单位
    /// <param name="x">x坐标</param>
    protected final void RecDH(RefObject<Double> x) {
        // The digit count of the integer part decides: x 39512345.6 gives "39512345", eight
        // digits, so zone "39". A six- or seven-digit x gives the empty key and marks the data as
        // having no zone prefix.
        strN = String.valueOf(x.refArgValue.intValue());
        if (strN.length() == 8) {
            strN = strN.substring(0, 2);
            m_bHasZoneNum = true;
        } else {
            strN = "";
            m_bHasZoneNum = false;
        }
        // Each key is added once with count 0; insertion order is the order zones are first met,
        // which is the order Exe tries them.
        if (!DicDH.containsKey(strN)) {
            DicDH.put(strN, 0L);
        }
        //计算单位
        if (m_Unit == esriUnits.esriUnknownUnits) {
            // Only the first call sets the unit: an x between 0 and 180 counts as degrees,
            // anything else as meters, so a projected x of 500000 gives meters.
            if (x.refArgValue >= 0 && x.refArgValue <= 180) {
                m_Unit = esriUnits.esriDecimalDegrees;
            } else {
                m_Unit = esriUnits.esriMeters;
            }
        }
    }
    ///记录TOPO错误
    /// <param name="polyBSM">面标识码</param>
    /// <param name="polyYSDM">面要素代码</param>
    /// <param name="lineBSM">线标识码</param>
    protected final void RecTopo1(int polyBSM, String polyYSDM, int lineBSM) {
        try {
            String lineYSDM = "";
            String key = "";
            // Zero and negative identifiers are not checked, so ring separators and reversed lines
            // never count.
            if (lineBSM <= 0) {
                return;
            }
            // Only three polygon codes are checked, each against its line code; in LayerNameTrans
            // these are DLTB with DLJX, XZQ with XZQJX and ZD with JZX.
            if (polyYSDM.equals("2001010100")) {
                lineYSDM = "2001040000";
                key = "地类图斑(DLTB)";
            } else if (polyYSDM.equals("1000600100")) {
                lineYSDM = "1000600200";
                key = "行政区(XZQ)";
            } else if (polyYSDM.equals("2006010100")) {
                lineYSDM = "2006020100";
                key = "宗地(ZD)";
            } else {
                return;
            }
            // The polygon counts as an error when the line identifier is not stored under the
            // paired line code in m_LineLayers.
            if (!m_LineLayers.containsKey(lineYSDM) || !m_LineLayers.get(lineYSDM).containsKey(lineBSM))
            {
                // A polygon already in the sample list is not counted again. Once the list holds
                // MaxTopoErrBSMCount identifiers, new polygons still raise the count but are not
                // listed.
                if (DicTopo1Err.containsKey(key)) {
                    if (!DicTopo1BSM.get(key).contains(polyBSM)) {
                        DicTopo1Err.put(key, DicTopo1Err.get(key) + 1);
                        if (DicTopo1BSM.get(key).size() < MaxTopoErrBSMCount) {
                            DicTopo1BSM.get(key).add(polyBSM);
                        }
                    }
                } else {
                    DicTopo1Err.put(key, 1L);
                    ArrayList<Integer> list = new ArrayList<Integer>();
                    list.add(polyBSM);
                    DicTopo1BSM.put(key, list);
                }
            }
        } catch (Exception ex) {

        }
    }

    ///导出结果报告
    public final void RecError() {
        try {
            // More than one key means several zones or a mix of prefixed and unprefixed
            // coordinates; both cases become one error that lists each zone's share.
            if (DicDH.size() > 1) {
                boolean hasNoDH = false;
                if (DicDH.containsKey("")) {
                    hasNoDH = true;
                }
                ArrayList<String> lstDH = new ArrayList<String>();
                ArrayList<Double> lstRate = new ArrayList<Double>();
                long allCount = 0;
                long dhCount = 0L;
                double rate = 0;
                double totalRate = 0.0;
                for (Map.Entry<String, Long> kv : DicDH.entrySet()) {
                    allCount += kv.getValue();
                    if (!kv.getKey().equals("")) {
                        lstDH.add(kv.getKey());
                    }
                }
                // Zones are listed in string order.
                Collections.sort(lstDH);
                StringBuilder sbMsg = new StringBuilder();
                for (int i = 0; i < lstDH.size(); i++) {
                    dhCount = DicDH.get(lstDH.get(i));
                    // Shares are rounded to two decimals: 1 of 3 gives 33.333..., and
                    // Math.round(3333.33) / 100 gives 33.33. When allCount is 0 the quotient is
                    // NaN, and the isNaN test keeps it NaN instead of letting Math.round turn it
                    // into 0.
                    rate = Double.isNaN(((double) dhCount / allCount * 100.00)) ? Double.NaN : (Math.round(((double) dhCount / allCount * 100.00) * (Math.pow(10, 2))) / (Math.pow(10, 2)));
                    totalRate += rate;
                    lstRate.add(rate);
                    sbMsg.append(lstDH.get(i));
                    sbMsg.append("，");
                }
                if (sbMsg.length() > 0) {
                    sbMsg.setLength(sbMsg.length() - 1);
                }
                String strDH = sbMsg.toString();
                sbMsg.setLength(0);
                if (hasNoDH) {
                    sbMsg.append("VCT中既包含带带号（" + strDH + "）的数据，又包含不带带号的数据，其中");
                } else {
                    sbMsg.append("VCT中既包含多个带号（" + strDH + "）的数据，其中");
                }
                for (int i = 0; i < lstDH.size(); i++) {
                    sbMsg.append(lstDH.get(i));
                    sbMsg.append("带数据所占比例为");
                    sbMsg.append(lstRate.get(i));
                    sbMsg.append("%，");
                }
                // 比例以百分数计
                if (totalRate > 100.0) {
                    totalRate = 100.0;
                }
                if (hasNoDH) {
                    sbMsg.append("不带带号的数据所占比例为" + (Double.isNaN(100.00 - totalRate) ? Double.NaN : (Math.round((100.00 - totalRate) * (Math.pow(10, 2))) / (Math.pow(10, 2)) + "%。")));

                } else {
                    // Removes the trailing full-width comma before the closing full stop.
                    sbMsg.setLength(sbMsg.length() - 1);
                    sbMsg.append("。");
                }

                Errors.add(new ErrorObj("VCT数据错误", sbMsg.toString()));
                this.ShowProgress(sbMsg.toString(), -1, -1);
            }
            // With a single zone, m_ZoneNum from the SRID builders must equal it. When no builder
            // ran, m_ZoneNum is still 0 and any zone is reported as a mismatch.
            if (DicDH.size() == 1 && !DicDH.containsKey("")) {
                for (String dh : DicDH.keySet()) {
                    if (!String.valueOf(m_ZoneNum).equals(dh)) {
                        String msg = String.format("中央经线所在带号与实际坐标数据的带号不匹配，前者为%1$s，后者为%2$s", m_ZoneNum, dh);
                        Errors.add(new ErrorObj("VCT数据错误", msg));
                        this.ShowProgress(msg, -1, -1);
                    }
                }
            }
            for (String layer : DicTopo1Err.keySet()) {
                long count = DicTopo1Err.get(layer);
                String msg = layer + "存在不符合TOPO1描述的要素" + String.valueOf(count) + "个";
                boolean b = false;
                StringBuilder bsm = new StringBuilder();
                if (DicTopo1BSM.containsKey(layer)) {
                    // b marks that more polygons failed than are listed, which appends an
                    // ellipsis.
                    b = (count > (DicTopo1BSM.get(layer).size()));
                    for (int i : DicTopo1BSM.get(layer)) {
                        bsm.append(i);
                        bsm.append(',');
                    }
                }
                // A length above 1 means at least one identifier plus its trailing comma.
                if (bsm.length() > 1) {
                    bsm.setLength(bsm.length() - 1);
                    msg += (",标识码有" + bsm.toString());
                    if (b) {
                        msg += "...";
                    }
                }
                this.ShowProgress(msg, -1, -1);
            }
        } catch (Exception ex) {

        }
    }

    /// 
    /// 根据MyPolygon类型的面及存储各条线的字典，构造面对象 
    /// 
    protected final IGeometry ConstructPolygon2(RefObject<MyPolygon> myPoly, RefObject<Map<Integer, MyLine>> dicLine, RefObject<Map<Integer, MyLine>> dicLineXtra, RefObject<String> err) {
        try {
            err.refArgValue = "";

            // Builds a GDAL polygon from the ordered, signed line identifiers of myPoly. It
            // returns null with err set when the polygon has no lines or a RuntimeException
            // occurs.
            int count = myPoly.refArgValue.BsmList.size();
            if (count == 0) {
                err.refArgValue = "缺少构造线";
                return null;
            }

            int i = 0;
            int bsm = -1;
            boolean flag = (dicLineXtra.refArgValue != null);

            //将构成面的所有线段按该面构成线表右值为0 的那条线(内环起始线,就是面线表中第一种标识为0 线)的索引将整个构造线表分割为几个子表，每条子表形成面的一个环，外环为第一个，其它为内环 
            Map<Integer, Integer> dicStEdIdx = new LinkedHashMap<Integer, Integer>();
            // Splits BsmList at each 0 into index ranges, one per ring: [5,-6,0,7,8] starts as
            // {0:4}, and the 0 at index 2 rewrites it to {0:1} and adds {3:4}. Re-putting key 0
            // keeps its place in the LinkedHashMap, so the first range stays the outer ring.
            dicStEdIdx.put(0, count - 1);
            int preKey = 0;
            for (i = 0; i < count; i++) {
                bsm = myPoly.refArgValue.BsmList.get(i);
                if (bsm == 0) {
                    dicStEdIdx.put(preKey, i - 1);
                    dicStEdIdx.put(i + 1, count - 1);
                    preKey = i + 1;
                }
            }

            //构造面，面由N个环构成 
            List<SimplePoint> listPoint = null;
            Geometry pRing = null;
            SimplePoint pCurrentPoint = null;
            // 3 = wkbPolygon
            Geometry pPolygon = new Geometry(3);
            int ringIdx = 0;

            //按子表，构造面的单个环 
            for (Map.Entry<Integer, Integer> pair : dicStEdIdx.entrySet()) {
                // 101 = wkbLinearRing
                pRing = new Geometry(101);
                pCurrentPoint = null;
                //按该子表顺序构成某一个环 
                for (i = pair.getKey(); i <= pair.getValue(); i++) {
                    // The 0 itself lies outside every range and is never looked up. A leading or
                    // trailing 0 produces an empty range, e.g. [0,5] gives 0 to -1, whose ring has
                    // no points and is skipped below.
                    bsm = myPoly.refArgValue.BsmList.get(i);
                    if (bsm < 0) //线段方向需要翻转
                    {
                        bsm *= -1;
                        // A line missing from both maps is skipped without a message, and the ring
                        // is built from the remaining lines.
                        if (dicLine.refArgValue.containsKey(bsm)) {//先在线表中查找该线 
                            listPoint = dicLine.refArgValue.get(bsm).PointList;
                            int ptCount = listPoint.size();

                            //从线表中逆序取出该线的点放入环内 
                            for (int j = ptCount - 1; j >= 0; j--) {
                                // Points are appended as they are, so the shared endpoint of
                                // consecutive lines appears twice in the ring.
                                pCurrentPoint = listPoint.get(j);
                                if (pCurrentPoint != null) {
                                    pRing.AddPoint_2D(pCurrentPoint.X, pCurrentPoint.Y);
                                }
                            }
                        } else if (flag && dicLineXtra.refArgValue.containsKey(bsm)) {//在附加线表中查找该线 
                            listPoint = dicLineXtra.refArgValue.get(bsm).PointList;
                            int ptCount = listPoint.size();

                            //从线表中逆序取出该线的点放入环内 
                            for (int j = ptCount - 1; j >= 0; j--) {
                                pCurrentPoint = listPoint.get(j);
                                if (pCurrentPoint != null) {
                                    pRing.AddPoint_2D(pCurrentPoint.X, pCurrentPoint.Y);
                                }
                            }
                        }
                    } else//线段方向不需要翻转
                    {
                        if (dicLine.refArgValue.containsKey(bsm)) {//先在线表中查找该线 
                            listPoint = dicLine.refArgValue.get(bsm).PointList;
                            int ptCount = listPoint.size();

                            //从线表中顺序取出该线的点放入环内 
                            for (int j = 0; j < ptCount; j++) {
                                pCurrentPoint = listPoint.get(j);
                                if (pCurrentPoint != null) {
                                    pRing.AddPoint_2D(pCurrentPoint.X, pCurrentPoint.Y);
                                }
                            }
                        } else if (flag && dicLineXtra.refArgValue.containsKey(bsm)) {//在附加线表中查找该线 
                            listPoint = dicLineXtra.refArgValue.get(bsm).PointList;
                            int ptCount = listPoint.size();

                            //从线表中顺序取出该线的点放入环内 
                            for (int j = 0; j < ptCount; j++) {
                                pCurrentPoint = listPoint.get(j);
                                if (pCurrentPoint != null) {
                                    pRing.AddPoint_2D(pCurrentPoint.X, pCurrentPoint.Y);
                                }
                            }
                        }
                    }
                } //end foreach

                // Rings without points are dropped; CloseRings adds a closing point when the first
                // and last differ.
                if (pRing.GetPointCount() > 0) {
                    pRing.CloseRings();
                    pPolygon.AddGeometry(pRing);
                    ringIdx++;
                }
            }

            if (m_SpatialRef != null) {
            }

            if (getSimplify()) {
                // With Simplify set, GDAL's Simplify runs on the whole polygon with m_XYTolerance
                // before it is wrapped.
                pPolygon.Simplify(m_XYTolerance);
            }
            return GeometryFunc.createGeometryByObject(pPolygon);
        } catch (RuntimeException ex) {
            err.refArgValue = ex.getMessage();
            return null;
        }
    }

    /// 
    /// 空间几何优化并处理为合格要素
    /// 
    protected final void SimplifyGeometry(IGeometry pGeom) {
        try {
            // Failures are ignored, and the geometry is left as it was.
            pGeom.simplify(m_XYTolerance);
        } catch (Exception ex) {

        }
    }

    /// 
    /// 是否先删除已存在的要素类
    /// 
    public boolean DelExist = false;

    /// 
    /// 是否使用编辑会话 
    /// 
    public boolean InEditingSession = false;

    /// 
    /// 平面精度。默认是0.000001
    /// 
    public double m_XYResolution = 0.000001;

    /// 
    /// 容差。默认是0.00001
    /// 
    public double m_XYTolerance = 0.00001;

    /// 
    /// 读到TABLEEND行为止 
    /// 
    protected final void ReadToTableEnd() {
        try {
            // Skips the rest of the current table up to and including its TABLEEND line.
            String line = "";
            OutObject<String> line_out = new OutObject<String>();

            while (readLine(line_out)) {
                line = line_out.outArgValue;
                if (line.toUpperCase().equals("TABLEEND")) {
                    break;
                }
            }

            line = line_out.outArgValue;
        } catch (Exception ex) {

        }
    }

    /// 
    /// 构造空间参照(椭球,单位和比例尺) 
    /// 
    protected final ISpatialReferenceSystem ExportSpatialReference(esriUnits coordUnit, double scale, int Meridinan, boolean hasZoneNum) {
        // Both builders share one meridian-to-zone mapping and differ only in their SRID bases; a
        // spheroid named CGCS2000 selects the second builder, any other value the first.
        if (m_Spheroid.toUpperCase().trim().equals("CGCS2000")) {
            return ExportSpatialReferenceCGCS2000(coordUnit, scale, Meridinan, hasZoneNum);
        }

        return ExportSpatialReferenceXian80(coordUnit, scale, Meridinan, hasZoneNum);
    }

    protected final ISpatialReferenceSystem ExportSpatialReferenceXian80(esriUnits coordUnit, double scale, int Meridinan, boolean hasZoneNum) {
        boolean isUnknown = false;
        ISpatialReferenceSystem pSR = null;
        // Starting value is the code used for decimal degrees; the projected branches overwrite
        // it.
        int srid = 4610;
        if (coordUnit == esriUnits.esriDecimalDegrees) {
            pSR = SpatialReferenceSystemFunc.createSpatialReference(srid);
        } else {
            // Scale 50000 uses the 6-degree table, where zone = (meridian + 3) / 6, so 117 gives
            // 20. Every other scale uses the 3-degree table, where zone = meridian / 3, so 117
            // gives 39.
            if (scale == 50000)  //50000
            {
                // m_ZoneNum is set as a side effect, and RecError later compares it with the zone
                // found in the coordinates.
                switch (Meridinan) {
                    case 75:
                        m_ZoneNum = 13;
                        break;  //75.0
                    case 81:
                        m_ZoneNum = 14;
                        break;  //81.0;
                    case 87:
                        m_ZoneNum = 15;
                        break;  //87.0;
                    case 93:
                        m_ZoneNum = 16;
                        break;  //93.0;
                    case 99:
                        m_ZoneNum = 17;
                        break;  //99.0;
                    case 105:
                        m_ZoneNum = 18;
                        break;  //105.0;
                    case 111:
                        m_ZoneNum = 19;
                        break;  //111.0;
                    case 117:
                        m_ZoneNum = 20;
                        break;  //117.0;
                    case 123:
                        m_ZoneNum = 21;
                        break;  //123.0; 
                    case 129:
                        m_ZoneNum = 22;
                        break;  //129.0;
                    case 135:
                        m_ZoneNum = 23;
                        break;  //135.0;
                    default:
                        isUnknown = true;
                }

                // The id is a base plus the zone offset, with a separate base for data without a
                // zone prefix: zone 20 gives 2327 + 7 = 2334 with a prefix and 2338 + 7 = 2345
                // without.
                if (hasZoneNum) {
                    srid = 2327 + m_ZoneNum - 13;
                } else {
                    srid = 2338 + m_ZoneNum - 13;
                }
            } else
            {
                switch (Meridinan) {
                    case 75:
                        m_ZoneNum = 25;
                        break;  //75.0;
                    case 78:
                        m_ZoneNum = 26;
                        break;  //78.0;
                    case 81:
                        m_ZoneNum = 27;
                        break;  //81.0
                    case 84:
                        m_ZoneNum = 28;
                        break;  //84.0;
                    case 87:
                        m_ZoneNum = 29;
                        break;  //87.0
                    case 90:
                        m_ZoneNum = 30;
                        break;  //90.0;
                    case 93:
                        m_ZoneNum = 31;
                        break;  //93.0
                    case 96:
                        m_ZoneNum = 32;
                        break;  //96.0; 
                    case 99:
                        m_ZoneNum = 33;
                        break;  //99.0
                    case 102:
                        m_ZoneNum = 34;
                        break;  //102.0; 
                    case 105:
                        m_ZoneNum = 35;
                        break;  //105.0
                    case 108:
                        m_ZoneNum = 36;
                        break;  //108.0; 
                    case 111:
                        m_ZoneNum = 37;
                        break;  //111.0
                    case 114:
                        m_ZoneNum = 38;
                        break;  //114.0;
                    case 117:
                        m_ZoneNum = 39;
                        break;  //117.0
                    case 120:
                        m_ZoneNum = 40;
                        break;  //120.0;
                    case 123:
                        m_ZoneNum = 41;
                        break;  //123.0
                    case 126:
                        m_ZoneNum = 42;
                        break;  //126.0; 
                    case 129:
                        m_ZoneNum = 43;
                        break;  //129.0
                    case 132:
                        m_ZoneNum = 44;
                        break;  //132.0; 
                    case 135:
                        m_ZoneNum = 45;
                        break;  //135.0
                    default:
                        isUnknown = true;
                }

                if (hasZoneNum) {
                    // 3-degree zone 39 gives 2349 + 14 = 2363 with a prefix or 2370 + 14 = 2384
                    // without.
                    srid = 2349 + m_ZoneNum - 25;
                } else {
                    srid = 2370 + m_ZoneNum - 25;
                }
            }

            // An unlisted meridian gives null, and m_ZoneNum keeps its previous value.
            if (isUnknown) {
                pSR = null;
            } else {
                pSR = SpatialReferenceSystemFunc.createSpatialReference(srid);
            }
        }

        return pSR;
    }

    protected final ISpatialReferenceSystem ExportSpatialReferenceCGCS2000(esriUnits coordUnit, double scale, int Meridinan, boolean hasZoneNum) {
        boolean isUnknown = false;
        ISpatialReferenceSystem pSR = null;
        int srid = 4490;
        if (coordUnit == esriUnits.esriDecimalDegrees) {
            pSR = SpatialReferenceSystemFunc.createSpatialReference(srid);
        } else {
            if (scale == 50000)  //50000
            {
                switch (Meridinan) {
                    case 75:
                        m_ZoneNum = 13;
                        break;  //75.0
                    case 81:
                        m_ZoneNum = 14;
                        break;  //81.0;
                    case 87:
                        m_ZoneNum = 15;
                        break;  //87.0;
                    case 93:
                        m_ZoneNum = 16;
                        break;  //93.0;
                    case 99:
                        m_ZoneNum = 17;
                        break;  //99.0;
                    case 105:
                        m_ZoneNum = 18;
                        break;  //105.0;
                    case 111:
                        m_ZoneNum = 19;
                        break;  //111.0;
                    case 117:
                        m_ZoneNum = 20;
                        break;  //117.0;
                    case 123:
                        m_ZoneNum = 21;
                        break;  //123.0; 
                    case 129:
                        m_ZoneNum = 22;
                        break;  //129.0;
                    case 135:
                        m_ZoneNum = 23;
                        break;  //135.0;
                    default:
                        isUnknown = true;
                }

                if (hasZoneNum) {
                    // Same scheme with other bases: 6-degree zone 20 gives 4491 + 7 = 4498 with a
                    // prefix or 4502 + 7 = 4509 without.
                    srid = 4491 + m_ZoneNum - 13;
                } else {
                    srid = 4502 + m_ZoneNum - 13;
                }
            } else
            {
                switch (Meridinan) {
                    case 75:
                        m_ZoneNum = 25;
                        break;  //75.0;
                    case 78:
                        m_ZoneNum = 26;
                        break;  //78.0;
                    case 81:
                        m_ZoneNum = 27;
                        break;  //81.0
                    case 84:
                        m_ZoneNum = 28;
                        break;  //84.0;
                    case 87:
                        m_ZoneNum = 29;
                        break;  //87.0
                    case 90:
                        m_ZoneNum = 30;
                        break;  //90.0;
                    case 93:
                        m_ZoneNum = 31;
                        break;  //93.0
                    case 96:
                        m_ZoneNum = 32;
                        break;  //96.0; 
                    case 99:
                        m_ZoneNum = 33;
                        break;  //99.0
                    case 102:
                        m_ZoneNum = 34;
                        break;  //102.0; 
                    case 105:
                        m_ZoneNum = 35;
                        break;  //105.0
                    case 108:
                        m_ZoneNum = 36;
                        break;  //108.0; 
                    case 111:
                        m_ZoneNum = 37;
                        break;  //111.0
                    case 114:
                        m_ZoneNum = 38;
                        break;  //114.0;
                    case 117:
                        m_ZoneNum = 39;
                        break;  //117.0
                    case 120:
                        m_ZoneNum = 40;
                        break;  //120.0;
                    case 123:
                        m_ZoneNum = 41;
                        break;  //123.0
                    case 126:
                        m_ZoneNum = 42;
                        break;  //126.0; 
                    case 129:
                        m_ZoneNum = 43;
                        break;  //129.0
                    case 132:
                        m_ZoneNum = 44;
                        break;  //132.0; 
                    case 135:
                        m_ZoneNum = 45;
                        break;  //135.0
                    default:
                        isUnknown = true;
                }

                if (hasZoneNum) {
                    // 3-degree zone 39 gives 4513 + 14 = 4527 with a prefix or 4534 + 14 = 4548
                    // without.
                    srid = 4513 + m_ZoneNum - 25;
                } else {
                    srid = 4534 + m_ZoneNum - 25;
                }
            }

            if (isUnknown) {
                pSR = null;
            } else {
                pSR = SpatialReferenceSystemFunc.createSpatialReference(srid);
            }
        }

        return pSR;
    }

    /// 
    /// 根据VCT图层创建要素字段
    /// 
    protected final IFields ExportFields(MyLayer lyr) {
        try {
            if (lyr == null) {
                return null;
            }

            String layerName = lyr.LayerName;
            String attriName = lyr.AttriName;
            // Field order is OBJECTID, Shape, then the layer's VCT fields in table order; a null
            // OID or Shape field makes the whole result null.
            String geomtype = lyr.GetLayerTypeStr(lyr.LayerType);
            IFields pFlds = new Fields();
            IFields pFldsEdit = pFlds;
            IField pFld = null;

            pFld = CreateOIDField("OBJECTID");
            if (pFld == null) {
                return null;
            }
            pFldsEdit.addField(pFld);

            // Shape takes the user's export reference when set, the same choice Exe makes for the
            // feature dataset.
            if (m_ExportSpatialRef != null) {
                pFld = CreateShapeField("Shape", geomtype, m_ExportSpatialRef);
            } else {
                pFld = CreateShapeField("Shape", geomtype, m_SpatialRef);
            }

            if (pFld == null) {
                return null;
            }
            pFldsEdit.addField(pFld);

            for (MyField fld : lyr.Fields) {
                pFld = fld.ToGwField();
                if (pFld != null) {
                    pFldsEdit.addField(pFld);
                }
            }

            return pFlds;
        } catch (Exception ex) {
            return null;
        }
    }

    protected final IField CreateOIDField(String name) {
        try {
            IField pFld = new Field();
            IField pFldEdit = pFld;
            pFldEdit.setFieldType(FieldType.OID);
            pFldEdit.setName(name);

            return pFld;
        } catch (Exception ex) {
            return null;
        }
    }

    protected final IField CreateShapeField(String name, String type, ISpatialReferenceSystem pSR) {
        try {
            String aliasName = name;
            GeometryType geometryType = GeometryType.Unknown;
            // Polygons and annotations both get a multipolygon shape; any other type string
            // returns null, so ExportFields gives no field list.
            switch (type) {
                case "POINT":
                    geometryType = GeometryType.Point;
                    break;
                case "LINE":
                    geometryType = GeometryType.Polyline;
                    break;
                case "POLYGON":
                    geometryType = GeometryType.MultiPolygon;
                    break;
                case "ANNOTATION":
                    geometryType = GeometryType.MultiPolygon;
                    break;
                default:
                    return null;
            }

            IField pFld = new GeometryField(name, aliasName, geometryType, pSR);

            return pFld;
        } catch (Exception ex) {
            return null;
        }
    }

    protected final boolean ReleaseComObject(Object o) {
        o = null;
        return true;
    }

    /// 
    /// 根据VCT图层创建要素类 
    /// 
    /// <param name="pFWS">要素工作空间</param>
    /// <param name="pFDS">要素数据集</param>
    /// <returns>矢量图层</returns>
    protected final IFeatureClass CreateFeatureClass(MyLayer layer, IFeatureWorkspace pFWS, IFeatureDataset pFDS) {
        try {
            if (layer == null) {
                return null;
            }

            String targetName = "";
            LocalDateTime T = LocalDateTime.now();

            IFeatureClass pFC = null;

            String attri = layer.AttriName;
            List<MyField> fields = layer.Fields;
            String layerName = layer.LayerName;

            //创建一个FeatureClass
            IFields pFlds = ExportFields(layer);
            String errMsg = "";
            try {
                // The mapped target name is used; TreatExistLayer decides whether an existing
                // class is skipped or deleted first.
                targetName = GetTargetLayerName(layer.LayerName);

                if (this.TreatExistLayer(targetName)) {
                    RefObject<String> errMsg_ref = new RefObject<String>(errMsg);
                    pFC = this.CreateFeatureClass(pFWS, pFDS, pFlds, targetName, "Shape", layer.LayerType, errMsg_ref);
                    errMsg = errMsg_ref.refArgValue;
                    if (pFC == null) {
                        this.ShowProgress("创建图层:" + layerName + " 失败:" + errMsg, -1, -1);
                    }
                    if (pFC != null) {
                        this.LayerCreated(targetName, true, "");
                    }
                }
            } catch (RuntimeException ex) {
                this.ShowProgress("创建图层:" + layerName + " 失败:" + ex.getMessage(), -1, -1);
                pFC = null;
            }
            // The result, possibly null, is stored on the layer.
            layer.m_FeatureClass = pFC;

            return pFC;
        } catch (RuntimeException ex) {
            this.ShowProgress("创建图层:" + layer.LayerType + " 失败:" + ex.getMessage(), -1, -1);
            return null;
        }
    }

    //处理已存在的同名图层：跳过或删除后覆盖，返回是否继续创建
    private boolean TreatExistLayer(String targetName) {
        boolean exist = false;
        IFeatureClass pFC = null;
        try {
            // An exception from openFeatureClass is taken to mean the class does not exist.
            pFC = this.getWorkspace().openFeatureClass(targetName);
            if (pFC != null) {
                exist = true;
            }
        } catch (Exception ex) {

        }
        if (exist) {
            LayerExistArgs e = new LayerExistArgs();
            e.overwrite = false;
            // Listeners decide by setting overwrite; with no listener it stays false, so an
            // existing layer is kept and skipped.
            this.LayerExist(targetName, e);
            if (!e.overwrite) {
                if (pFC != null) {
                    pFC = null;
                }
                this.ShowProgress("图层 " + targetName + " 已存在，跳过...", -1, -1);
                this.SkipLayer(targetName);
                return false;
            } else {
                this.ShowProgress("图层 " + targetName + " 已存在，覆盖...", -1, -1);
                String errMsg = "";
                RefObject<IFeatureClass> pFC_ref = new RefObject<IFeatureClass>(pFC);
                RefObject<String> errMsg_ref = new RefObject<String>(errMsg);
                // Deleting first lets CreateFeatureClass make the new class under the same name.
                boolean bol = this.DeleteFeatureClass(pFC_ref, errMsg_ref);
                if (!bol) {
                    errMsg = errMsg_ref.refArgValue;
                    pFC = pFC_ref.refArgValue;
                    this.ShowProgress("删除图层:" + targetName + " 失败:" + errMsg, -1, -1);
                    return false;
                } else {
                    errMsg = errMsg_ref.refArgValue;
                    pFC = pFC_ref.refArgValue;
                    this.OverwriteLayer(targetName);
                }
            }
        }
        return true;
    }

    /// 
    /// 创建一新的要素类
    /// 
    /// <param name="pFWS">要素工作空间</param>
    /// <param name="pFDS">要素数据集.如果所传值为空，将在工作空间的顶层创建要素类</param>
    /// <param name="pFields">要创建的要素类或表的字段</param>
    /// <param name="FCName">要创建的要素类或表的名称</param>
    /// <param name="GeomFieldName">要创建的要素类的形状字段名称</param>
    /// <param name="featType">要素类型</param>
    /// <param name="errMsg">错误信息</param>
    /// <returns>创建的要素类</returns>
    protected final IFeatureClass CreateFeatureClass(IFeatureWorkspace pFWS, IFeatureDataset pFDS, IFields pFields, String FCName, String GeomFieldName, FeatureType featType, RefObject<String> errMsg) {
        try {
            errMsg.refArgValue = "";

            if (pFDS != null) {
                // A table of that name is first dropped through SQL, with errors ignored, then the
                // class is created in the dataset or at workspace level.
                DelTable(pFWS, FCName);
                return pFDS.createFeatureClass(FCName, pFields, featType, GeomFieldName, "");
            } else {
                DelTable(pFWS, FCName);
                return pFWS.createFeatureClass(FCName, pFields, featType, GeomFieldName, "");
            }
        } catch (RuntimeException ex) {
            errMsg.refArgValue = ex.getMessage();
            return null;
        }
    }

    /// 
    /// 创建要素数据集
    /// 
    /// <param name="pFWS">要素工作空间</param>
    /// <param name="sFeatureDatasetName">要素数据集名称</param>
    /// <param name="pSR">要素数据集的空间参照</param>
    /// <returns>创建的要素数据集</returns>
    protected final IFeatureDataset CreateFeatureDataset(IFeatureWorkspace pFWS, String sFeatureDatasetName, ISpatialReferenceSystem pSR) {
        try {
            IFeatureDataset pFDS = null;
            try {
                // An exception from opening is taken to mean the dataset does not exist, and it is
                // created with pSR.
                pFDS = pFWS.openFeatureDataset(sFeatureDatasetName);
            } catch (Exception ex) {
                pFDS = pFWS.createFeatureDataset(sFeatureDatasetName, pSR);
            }

            return pFDS;
        } catch (RuntimeException ex) {
            this.ShowProgress("创建数据集:" + sFeatureDatasetName + " 失败:" + ex.getMessage(), -1, -1);
            return null;
        }
    }

    /// 
    /// 删除Oracle图层的空间元数据 
    /// 
    private static boolean DelSDOMeta(IFeatureWorkspace pWorkspace, String layername) {
        // The name is upper-cased, and any single quote in it is doubled inside the SQL literal.
        String sql = "delete user_sdo_geom_metadata where table_name = '" + layername.toUpperCase().replace("'", "''") + "'";
        return DoWorkspaceSQL(pWorkspace, sql);
    }

    /// 
    /// 删除图层
    /// 
    private static void DelTable(IFeatureWorkspace pWorkspace, String tableName) {
        // Embedded double quotes are doubled inside the quoted identifier: a"b becomes "a""b".
        String sql = "drop table \"" + tableName.replace("\"", "\"\"") + "\"";
        try {
            pWorkspace.excuteSql(sql);
        } catch (Exception ex) {

        }
    }

    /// 
    /// 执行工作空间SQL 
    /// 
    private static boolean DoWorkspaceSQL(IFeatureWorkspace pWorkspace, String sql) {
        try {
            // Reports success as a boolean instead of throwing.
            pWorkspace.excuteSql(sql);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /// 
    /// 删除要素类中要素，当前不做任何处理 
    /// 
    /// <param name="inEditingSession">是否在编辑会话中</param>
    protected final void DeleteAllFeatures(IFeatureClass pFC, boolean inEditingSession) {
        try {
            if (pFC != null) {
                return;
            }
        } catch (Exception ex) {
            this.ShowProgress("删除图层要素失败:" + ex.getMessage(), -1, -1);
        }
    }

    /// 
    /// 删除要素类
    /// 
    /// <param name="pFeatureClass">要素类</param>
    /// <param name="errMsg">错误信息</param>
    /// <returns>是否删除成功</returns>
    protected final boolean DeleteFeatureClass(RefObject<IFeatureClass> pFeatureClass, RefObject<String> errMsg) {
        try {
            errMsg.refArgValue = "";
            // The feature class is deleted through IGeoDataset, and any error text is appended to
            // errMsg.
            IGeoDataset pDataset = pFeatureClass.refArgValue;
            pDataset.delete();

            return true;
        } catch (RuntimeException ex) {
            errMsg.refArgValue += ex.getMessage();
            return false;
        }
    }

    /// 
    /// 垃圾回收 
    /// 
    protected final boolean GCCollect() {
        try {
            // Two rounds of collection and finalization.
            System.gc();
            System.runFinalization();

            System.gc();
            System.runFinalization();

            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /// 
    /// 显示进度 
    /// 
    protected final void ShowProgress(String msg, int total, int current) {
        // A total and current of -1 mean a message without progress, while the export loops send
        // an empty message with counts; per-feature messages carry a LOG prefix.
        if (OnShowProgress != null) {
            for (ShowProgressHandler listener : OnShowProgress.listeners()) {
                listener.invoke(this, new ShowProgressArgs(total, current, msg));
            }
        }
    }

    protected final void FinishImport(String layerName, int totalCount,  int successCount, Duration ts, boolean success, String msg){
        if(OnLayerImpFinish!=null){
            for (LayerImpFinishedHandler t : OnLayerImpFinish.listeners()) {
                t.invoke(layerName,totalCount,successCount,ts,success,msg);
            }
        }
    }
    protected final void StartImport(String layerName,int totalCount){
        if(OnLayerImpStart!=null){
            for (LayerImpStartHandler t : OnLayerImpStart.listeners()) {
                t.invoke(layerName,totalCount);
            }
        }
    }
    /**
     * Handlers receive args holding the layer and may set Cancel, which ExecuteExport reads
     * afterwards.
     */
    protected final void CheckLayerField(String layerName,LayerCheckArgs e){
        if(OnLayerFieldCheck!=null){
            for (LayerFieldCheckHandler t : OnLayerFieldCheck.listeners()) {
                t.invoke(layerName, e);
            }
        }
    }
    protected final void BeforeLayerImport(String layerName,BeforeLayerImpArgs e){
        if(OnBeforeLayerImp!=null){
            for (BeforeLayerImpHandler t : OnBeforeLayerImp.listeners()) {
                t.invoke(layerName, e);
            }
        }
    }
    protected final void LayerCreated(String layerName,boolean success,String msg){
        if(OnLayerCreated!=null){
            for (LayerCreatedHandler t : OnLayerCreated.listeners()) {
                t.invoke(layerName,success,msg);
            }
        }
    }
    /**
     * Handlers set e.overwrite to have TreatExistLayer delete and recreate the existing layer.
     */
    protected final void LayerExist(String layerName,LayerExistArgs e){
        if(OnLayerExist!=null){
            for (LayerExistHandler t : OnLayerExist.listeners()) {
                t.invoke(layerName,e);
            }
        }
    }
    protected final void SkipLayer(String layerName){
        if(OnLayerSkiped!=null){
            for (LayerSkipedHander t : OnLayerSkiped.listeners()) {
                t.invoke(layerName);
            }
        }
    }
    protected final void OverwriteLayer(String layerName){
        if(OnLayerOverwrited!=null){
            for (LayerOverwritedHander t : OnLayerOverwrited.listeners()) {
                t.invoke(layerName);
            }
        }
    }


    //region 辅助函数

    /**
     * 根据vct中的要素代码、要素名称、几何类型和属性表名构造图层
     * @param vctTableNames 属性表名，逗号分隔，第一个为公共属性表
     * @return 图层
     */
    private MyLayer ConstructLayer(String vctFeatCode, String vctFeatName, String vctGeomType, String vctTableNames) {
        //去除字符串两边的空格
        if (vctFeatCode == null) {
            // Nulls become empty strings and all inputs are trimmed.
            vctFeatCode = "";
        } else {
            vctFeatCode = vctFeatCode.trim();
        }

        if (vctFeatName == null) {
            vctFeatName = "";
        } else {
            vctFeatName = vctFeatName.trim();
        }

        if (vctGeomType == null) {
            vctGeomType = "";
        } else {
            vctGeomType = vctGeomType.trim();
        }

        if (vctTableNames == null) {
            vctTableNames = "";
        } else {
            vctTableNames = vctTableNames.trim();
        }
        //构造图层
        MyLayer lyr = new MyLayer();
        lyr.YSDM = vctFeatCode;
        lyr.IsStdLayer = false;

        //将表名拆解成属性表名,第一个为公共属性表
        String layerName = vctFeatName;
        String layerNameAlias = vctFeatName;
        String tableName = "";
        // The first table name becomes the public table and the default layer name; the remaining
        // names become extension tables.
        ArrayList<String> lstTables = GetStrList(vctTableNames, ',');
        if (lstTables.isEmpty() == false) {
            tableName = lstTables.get(0);
            layerName = tableName;
            lstTables.remove(0);
        }

        //1、根据公共属性表名进行原始图层名转换
        boolean isfind = false;
        // Step 1 keeps a known table code: with table DLTB the layer becomes DLTB with its alias.
        // A ZJ table leaves this loop at once.
        for (CodeName item : LayerNameTrans) {
            // 不允许将要素代码ZJ转换为图层ZJ
            if(tableName.equals("ZJ")){
                break;
            }
            if (item.Code.equals(tableName)) {
                layerName = item.Code;
                layerNameAlias = item.Name;
                lyr.IsStdLayer = true;
                isfind = true;
                break;
            }
        }

        //2、根据要素名称（实际上为图层码）进行原始图层名转换
        if (isfind == false) {
            // Step 2 accepts the name either as a known code, taking its alias, or as a known
            // alias, which is replaced by its code.
            for (CodeName item : LayerNameTrans) {
                if (item.Code.equals(layerName)) {
                    layerNameAlias = item.Name;
                    lyr.IsStdLayer = true;
                    break;
                } else if (item.Name.equals(layerName)) {
                    layerName = item.Code;
                    lyr.IsStdLayer = true;
                    break;
                }
            }
        }
        //3、根据数据表名转换
        if (lyr.IsStdLayer == false) {
            for (CodeName item : LayerNameTrans) {
                if (item.Code.equals(tableName)) {
                    layerName = item.Code;
                    layerNameAlias = item.Name;
                    lyr.IsStdLayer = true;
                    break;
                }
            }
        }
        //4、获取标准国土调查数据格式的图层分类
        if (lyr.IsStdLayer == false && IsStandardTDLY) {
            // Step 4 matches by feature code in list order, so 2001010100 resolves to DLTB,
            // entered before DLTBGX with the same code; entries with an empty code are not
            // matched.
            for (CodeName item : LayerNameTrans) {
                if (!item.YSDM.equals("")) {
                    if (item.YSDM.equals(vctFeatCode)) {
                        layerName = item.Code;
                        layerNameAlias = item.Name;
                        lyr.IsStdLayer = true;
                        break;
                    }
                }
            }
        }

        //公共属性表（第一个表明做为表名）
        lyr.AttriName = tableName;
        //扩展属性表
        lyr.ExtAttriNames = lstTables;
        // 别名
        lyr.LayerAliasName = layerNameAlias;
        lyr.LayerName = layerName;

        // An unrecognised geometry type leaves the layer Unknown with a message, and ExecuteExport
        // skips such layers.
        lyr.LayerType = lyr.GetLayerType(vctGeomType);
        if (lyr.LayerType == FeatureType.Unknown) {
            lyr.Message = "无法识别的要素类型：" + vctGeomType;
        }

        return lyr;
    }
    private static ArrayList<String> GetStrList(String str,char seperate){
        // Empty tokens are dropped: "A,B," gives A and B, and an empty string gives an empty list.
        ArrayList<String> lst =new ArrayList<String>();
        if(str!=null){
            String[] strs=str.split(String.valueOf(seperate));
            for (String s:strs) {
                if(s!=null && !s.equals("")){
                    lst.add(s);
                }
            }
        }
        return lst;
    }
    /***
     * layer name transfer to standard name
     */
    private static ArrayList<CodeName> LayerNameTrans=new ArrayList<CodeName>();
    /**
     * Maps a polygon layer to the line layer its boundaries are read from; IsNeedRead and
     * ExecuteExportPolygon reach it through GetLineLayer.
     */
    private static HashMap<String,String> PolyAndLinePair=new LinkedHashMap<String,String>();
    static {
        // Entries hold code, alias and optionally feature code, and lookups scan in insertion
        // order, so earlier entries win.
        LayerNameTrans.add(new CodeName("CLKZD", "测量控制点", "1000110000"));
        LayerNameTrans.add(new CodeName("JZKZD", "数字正射影像图纠正控制点", "1000110408"));
        LayerNameTrans.add(new CodeName("CLKZDZJ", "测量控制点注记", "1000119000"));
        LayerNameTrans.add(new CodeName("XZQ", "行政区", "1000600100"));
        LayerNameTrans.add(new CodeName("XZQJX", "行政区界线", "1000600200"));
        LayerNameTrans.add(new CodeName("XZQZJ", "行政区注记", "1000609000"));
        LayerNameTrans.add(new CodeName("XZYSZJ", "行政要素注记"));
        LayerNameTrans.add(new CodeName("DGX", "等高线", "1000710000"));
        LayerNameTrans.add(new CodeName("GCZJD", "高程注记点", "1000720000"));
        LayerNameTrans.add(new CodeName("PDT", "坡度图", "1000780000"));
        LayerNameTrans.add(new CodeName("DLTB", "地类图斑", "2001010100"));
        LayerNameTrans.add(new CodeName("DLTBZJ", "地类图斑注记", "2001010200"));
        LayerNameTrans.add(new CodeName("XZDW", "线状地物", "2001020100"));
        LayerNameTrans.add(new CodeName("XZDWZJ", "线状地物注记", "2001020200"));
        LayerNameTrans.add(new CodeName("LXDW", "零星地物", "2001030100"));
        LayerNameTrans.add(new CodeName("LXDWZJ", "零星地物注记", "2001030200"));
        LayerNameTrans.add(new CodeName("DLJX", "地类界线", "2001040000"));
        LayerNameTrans.add(new CodeName("TDLYYSZJ", "土地利用要素注记"));
        LayerNameTrans.add(new CodeName("ZD", "宗地", "2006010100"));
        LayerNameTrans.add(new CodeName("ZDZJ", "宗地注记", "2006010200"));
        LayerNameTrans.add(new CodeName("JZX", "界址线", "2006020100"));
        LayerNameTrans.add(new CodeName("JZXZJ", "界址线注记", "2006020200"));
        LayerNameTrans.add(new CodeName("JZD", "界址点", "2006030100"));
        LayerNameTrans.add(new CodeName("JZDZJ", "界址点注记", "2006030200"));
        LayerNameTrans.add(new CodeName("JBNTBHQ", "基本农田保护区", ""));
        LayerNameTrans.add(new CodeName("JBNTBHP", "基本农田保护片", ""));
        LayerNameTrans.add(new CodeName("JBNTBHK", "基本农田保护块", ""));
        LayerNameTrans.add(new CodeName("JBNTBHPK", "基本农田保护片（块）"));
        LayerNameTrans.add(new CodeName("JBNTBHPK", "基本农田保护片(块)"));
        LayerNameTrans.add(new CodeName("JBNTBHPK", "基本农田保护片块"));
        LayerNameTrans.add(new CodeName("JBNTBHTB", "基本农田图斑"));
        LayerNameTrans.add(new CodeName("JBNTBHTB", "基本农田保护图斑"));
        LayerNameTrans.add(new CodeName("JBNTZJ", "基本农田注记"));
        LayerNameTrans.add(new CodeName("JBNTBHTBZJ", "基本农田图斑注记"));
        LayerNameTrans.add(new CodeName("JBNTBHTBZJ", "基本农田保护图斑注记"));
        LayerNameTrans.add(new CodeName("KFYQ", "开发园区", "2099010000"));
        LayerNameTrans.add(new CodeName("KFYQZJ", "开发园区注记", "209902000"));
        LayerNameTrans.add(new CodeName("ZJ", "注记", ""));

        //面图层与对应的线图层配对
        PolyAndLinePair.put("DLTB", "DLJX");
        PolyAndLinePair.put("XZQ", "XZQJX");
        PolyAndLinePair.put("ZD", "JZX");

        //定义更新图层名转换
        LayerNameTrans.add(new CodeName("CLKZDGX", "测量控制点更新", "1000110000"));
        LayerNameTrans.add(new CodeName("JZKZDGX", "数字正射影像图纠正控制点更新", "1000110408"));
        LayerNameTrans.add(new CodeName("CLKZDZJGX", "测量控制点注记更新", "1000119000"));
        LayerNameTrans.add(new CodeName("XZQGX", "行政区更新", "1000600100"));
        LayerNameTrans.add(new CodeName("XZQJXGX", "行政区界线更新", "1000600200"));
        LayerNameTrans.add(new CodeName("XZQZJGX", "行政区注记更新", "1000609000"));
        LayerNameTrans.add(new CodeName("DGXGX", "等高线更新", "1000710000"));
        LayerNameTrans.add(new CodeName("GCZJDGX", "高程注记点更新", "1000720000"));
        LayerNameTrans.add(new CodeName("PDTGX", "坡度图更新", "1000780000"));
        // DLTBGX shares alias and feature code with DLTB, so lookups by alias or code stop at the
        // earlier DLTB entry.
        LayerNameTrans.add(new CodeName("DLTBGX", "地类图斑", "2001010100"));
        LayerNameTrans.add(new CodeName("DLTBZJGX", "地类图斑注记更新", "2001010200"));
        LayerNameTrans.add(new CodeName("XZDWGX", "线状地物更新", "2001020100"));
        LayerNameTrans.add(new CodeName("XZDWZJGX", "线状地物注记更新", "2001020200"));
        LayerNameTrans.add(new CodeName("LXDWGX", "零星地物更新", "2001030100"));
        LayerNameTrans.add(new CodeName("LXDWZJGX", "零星地物注记更新", "2001030200"));
        LayerNameTrans.add(new CodeName("DLJXGX", "地类界线更新", "2001040000"));
        LayerNameTrans.add(new CodeName("ZDGX", "宗地更新", "2006010100"));
        LayerNameTrans.add(new CodeName("ZDZJGX", "宗地注记更新", "2006010200"));
        LayerNameTrans.add(new CodeName("JZXGX", "界址线更新", "2006020100"));
        LayerNameTrans.add(new CodeName("JZXZJGX", "界址线注记更新", "2006020200"));
        LayerNameTrans.add(new CodeName("JZDGX", "界址点更新", "2006030100"));
        LayerNameTrans.add(new CodeName("JZDZJGX", "界址点注记更新", "2006030200"));
        LayerNameTrans.add(new CodeName("JBNTBHQGX", "基本农田保护区更新"));
        LayerNameTrans.add(new CodeName("JBNTBHPGX", "基本农田保护片更新"));
        LayerNameTrans.add(new CodeName("JBNTBHKGX", "基本农田保护块更新"));
        LayerNameTrans.add(new CodeName("JBNTBHPKGX", "基本农田保护片（块）更新"));
        LayerNameTrans.add(new CodeName("JBNTBHPKGX", "基本农田保护片(块)更新"));
        LayerNameTrans.add(new CodeName("JBNTBHPKGX", "基本农田保护片块更新"));
        LayerNameTrans.add(new CodeName("JBNTBHTBGX", "基本农田图斑更新"));
        LayerNameTrans.add(new CodeName("JBNTBHTBGX", "基本农田保护图斑更新"));
        LayerNameTrans.add(new CodeName("KFYQGX", "开发园区更新", "2099010000"));
        LayerNameTrans.add(new CodeName("KFYQZJGX", "开发园区注记更新", "2099020000"));

        //定义更新过程图层名转换（xzq：行政区 dltb：地类图斑 xzdw:线状地物 lxdw：零星地物 zd:宗地 jbnt:基本农田）
        LayerNameTrans.add(new CodeName("XZQGXGC", "行政区更新过程"));
        LayerNameTrans.add(new CodeName("DLTBGXGC", "地类图斑更新过程"));
        LayerNameTrans.add(new CodeName("XZDWGXGC", "线状地物更新过程"));
        LayerNameTrans.add(new CodeName("LXDWGXGC", "零星地物更新过程"));
        LayerNameTrans.add(new CodeName("ZDGXGC", "宗地更新过程"));
        LayerNameTrans.add(new CodeName("JBNTBHQGXGC", "基本农田保护区更新过程"));
        LayerNameTrans.add(new CodeName("JBNTBHPKGXGC", "基本农田保护片（块）更新过程"));
        LayerNameTrans.add(new CodeName("JBNTBHPKGXGC", "基本农田保护片(块)更新过程"));
        LayerNameTrans.add(new CodeName("JBNTBHPKGXGC", "基本农田保护片块更新过程"));
        LayerNameTrans.add(new CodeName("JBNTBHTBGXGC", "基本农田图斑更新过程"));
        LayerNameTrans.add(new CodeName("JBNTBHTBGXGC", "基本农田保护图斑更新过程"));
        LayerNameTrans.add(new CodeName("KFYQGXGC", "开发园区更新过程"));

        PolyAndLinePair.put("DLTBGX", "DLJXGX");
        PolyAndLinePair.put("XZQGX", "XZQJXGX");
        PolyAndLinePair.put("ZDGX", "JZXGX");

        LayerNameTrans.add(new CodeName("HBTC", "耕地后备资源图斑"));
        LayerNameTrans.add(new CodeName("BWTC", "不稳定耕地图斑"));
        LayerNameTrans.add(new CodeName("XZTC", "新增耕地图斑"));

    }


    /***
     * get line layername by polygon layer, empty if there is none
     */
    protected static String GetLineLayer(String polygonLayer) {
        // Returns the empty string when no pair exists, which callers test for.
        if (PolyAndLinePair.containsKey(polygonLayer)) {
            return PolyAndLinePair.get(polygonLayer);
        }
        return "";
    }
}
