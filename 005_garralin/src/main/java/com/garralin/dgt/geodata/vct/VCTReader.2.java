package com.garralin.dgt.geodata.vct;
import com.garralin.adf.gis.geodb.field.FieldType;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VCTReader implements IVCTReader,IVCTExporter {

    /// <summary>
    /// VCT文件版本
    /// </summary>
    public EnumVctVersion VctVersion = EnumVctVersion.V2;
    /// <summary>
    /// 高斯投影带(带号)
    /// </summary>
    protected int m_Meridinan = -1;
    /// <summary>
    /// 椭球体类型
    /// </summary>
    protected String m_Spheroid = "";

    /// <summary>
    /// vct文件分隔符
    /// </summary>
    protected char m_Delimiter = ',';

    /**
     * All four bounds start at the most negative double, so a header without MINX/MINY/MAXX/MAXY
     * leaves them at that value.
     */
    protected double m_MaxX = -Double.MAX_VALUE;
    protected double m_MinX = -Double.MAX_VALUE;
    protected double m_MinY = -Double.MAX_VALUE;
    protected double m_MaxY = -Double.MAX_VALUE;

    /// <summary>
    /// vct文件的比例尺
    /// </summary>
    protected double m_Scale = 10000;

    /**
     * Maps a temp file name to the writer's line count (key) and byte position (value) when it was
     * last closed. ReadVCTPoint reads it without creating it, so it must be set before points are
     * read.
     */
    private HashMap<String, Map.Entry<Long, Long>> DicTempFiles = null;

    /**
     * 特征代码及其相关信息
     */
    protected HashMap<String, MyLayer> m_LayerStructs;

    /**
     * 属性表结构
     */
    protected HashMap<String, MyAttrTable> m_AttrTables;

    /**
     * 图层映射列表
     */
    protected ArrayList<MyLayerMap> m_LayerMap =new ArrayList<MyLayerMap>();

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
            // Lines before HEADBEGIN are skipped; if the marker is never found the head is
            // rejected.
            while (readLine(lineOut)) {
                line = lineOut.outArgValue;
                if (line.toUpperCase().equals("HEADBEGIN")) {
                    flag = true;
                    break;
                }
            }
            line = lineOut.outArgValue;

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
                // Each head line must split on ':' into exactly two parts; other lines are
                // reported and skipped, not fatal.
                GetSubString(line, ':', parts);
                if (parts.size() != 2) {
                    ShowProgress("格式不正确:" + line, -1, -1);
                    continue;
                }
                key = parts.get(0).trim();
                value = parts.get(1).trim();

                key = key.toUpperCase();
                // Keys and values are upper-cased before comparison, so "Version: 2.0" and
                // "version:2.0" match alike.
                value = value.toUpperCase();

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
                    // SEPARATOR always leaves the delimiter as ',' whatever value the file gives.
                    m_Delimiter = ',';
                } else if (key.equals("DATE")) {

                } else if (key.equals("SCALE")) {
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
            if (m_LayerStructs == null)
            {
                m_LayerStructs = new LinkedHashMap<String, MyLayer>();
            }
            // LinkedHashMap keeps feature codes in file order for later iteration.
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

                // Each feature code line needs at least three fields (code, name, geometry type);
                // fewer throws and ends the section with false.
                GetSubString(line, this.m_Delimiter, strList);

                strYSDM = strList.get(0);
                strYSMC = strList.get(1).toUpperCase();
                strJHLX = strList.get(2);
                strJHLX = strJHLX.toLowerCase();
                // Image layers are skipped and never enter m_LayerStructs.
                if (strJHLX.equals("image")){
                    continue;
                }
                switch (VctVersion)
                {
                    // V1 and V2 lines carry R, G, B colour fields before the attribute table
                    // names, so table names start at index 6; V3 has no colour fields and starts
                    // at index 3. Each name gets a trailing comma, so "A" and "B" become "A,B,".
                    case V1:
                    case V2:
                        strR = strList.get(3);
                        strG = strList.get(4);
                        strB = strList.get(5);
                        //图层属性表
                        strAttri = "";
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
                layer = ConstructLayer(strYSDM, strYSMC, strJHLX, strAttri);

                if (IsNeedRead(layer.LayerName)) {
                    // Only the first definition of a feature code is kept; later duplicates are
                    // ignored.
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
        boolean tag = true;
        // When only mapped layers are read, a layer passes if it equals a mapping's source layer
        // or the line layer GetLineLayer derives from it.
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
                // V3 files may have a lone "0" line here, which is skipped so it isn't taken for a
                // table header.
                if (VctVersion == EnumVctVersion.V3 && line.trim().equals("0")) //v3文件缺一行
                {
                    continue;
                }

                GetSubString(line, m_Delimiter,  list);
                strAttri = list.get(0).toUpperCase();
                // The second field is the number of field lines that follow; a non-integer throws
                // and the section fails.
                int c = Integer.parseInt(list.get(1));

                List<MyField> lstFields = new ArrayList<MyField>();
                for (int i = 0; i < c; i++) {
                    OutObject<String> fieldLineOut=new OutObject<String>();
                    readLine(fieldLineOut);
                    line = fieldLineOut.outArgValue;
                    GetSubString(line, this.m_Delimiter,  list);
                    name = list.get(0).trim();
                    type = list.get(1).trim();
                    // Length and precision stay -1 when the line omits them.
                    length = -1;
                    precision = -1;
                    if (list.size() == 3) {
                        length = ToInteger32(list.get(2).trim());
                    } else if (list.size() > 3) {
                        length = ToInteger32(list.get(2).trim());
                        precision = ToInteger32(list.get(3).trim());
                    }
                    type = type.toUpperCase();
                    // An unrecognised type keeps the previous field's type, since fieldtype is not
                    // reset per field.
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
                // A table is kept only if some layer's AttriName equals it, and only its first
                // definition is kept; so ReadVCTFeatureCode must run first, or m_LayerStructs is
                // null.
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

    protected String CurYSDM = "-1";
    protected HashMap<Integer, MyPoint> CurPoints = null;
    protected MyLayer CurLayer = null;
    /// <summary>
    /// 读取点
    /// </summary>
    protected final boolean ReadVCTPoint() {
        try {
            // CurYSDM is reset so the first point record always opens new writers.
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

                // In V3 files a lone "0" line is skipped here, as in the table structure section.
                if (VctVersion == EnumVctVersion.V3 && line.trim().equals("0"))//v3文件缺一行
                {
                    continue;
                }
                // A point record is read as five lines in fixed order: bsm, feature code, two
                // lines copied through unchanged, then the coordinate line; all five are written
                // to the data file.
                bsm = line;

                OutObject<String> bsmLineOut=new OutObject<String>();;
                readLine(bsmLineOut);
                line=bsmLineOut.outArgValue;
                ysdm= line;


                // Layer writers are switched only when the feature code differs from the previous
                // record, so records of one code that arrive in several separate runs reuse the
                // same pair of temp files through DicTempFiles.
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

                    // The index file is appended to when the layer was seen before, but its
                    // counters are not restored; only the data file's counters feed the index
                    // lines.
                    if (DicTempFiles.containsKey(idxfile)) {
                        IdxWrite = new FileWriter(idxfile, true);
                    } else {
                        IdxWrite = new FileWriter(idxfile, false);
                    }

                    String datafile = GetTmpFileName(CurYSDM, "P", ".dat");
                    // Reopening a layer's data file in append mode restores its saved line count
                    // and byte position, so index entries written after a layer reappears keep
                    // counting from where the earlier run of that layer stopped rather than from
                    // zero.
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

                // The index line records bsm with the data writer's line number and position taken
                // after bsm is written but before ysdm, so each index entry points into the record
                // just started.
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

                // Only the first value of the coordinate line is used; it is passed by reference
                // to RecDH.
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
                    // Both branches return true, so this early return changes nothing.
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

}
