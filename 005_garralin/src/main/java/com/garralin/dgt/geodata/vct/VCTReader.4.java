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

/**
 * Reads VCT sections into per-key temporary .dat/.idx files and builds layer and attribute-table
 * structures. DicTempFiles lets a later pass reopen a temp file in append mode and carry on its
 * line and position count.
 */
public class VCTReader implements IVCTReader,IVCTExporter {
    public EnumVctVersion VctVersion= EnumVctVersion.V2;

    public boolean Canceled=false;

    protected char m_Delimiter= ',';

    /// <summary>
    /// 内部保存临时文件名列表
    /// </summary>
    private HashMap<String, Map.Entry<Long,Long>> DicTempFiles=null;

    /// <summary>
    /// 图层信息
    /// </summary>
    protected HashMap<String, MyLayer> m_LayerStructs;
    /// <summary>
    /// 属性表信息
    /// </summary>
    protected HashMap<String, MyAttrTable> m_AttrTables;

    protected String CurYSDM="-1";

    /// <summary>
    /// 读取VCT Annotation部分
    /// </summary>
    protected final boolean ReadVCTAnnotation() {
        try
        {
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

                // In V3 a bare "0" line between records is skipped, so it is never taken as a bsm.
                if(VctVersion== EnumVctVersion.V3 && line.trim().equals("0") )
                    continue;

                if(Canceled)
                    return false;

                // A record starts with its bsm line and then its ysdm line. A run of consecutive
                // records with the same ysdm shares one open writer pair.
                bsm=ToInteger32(line);
                OutObject<String> line2 = new OutObject<String>();
                readNextLine(line2);
                line =line2.outArgValue;
                ysdm=line;
                // Writers are switched only when ysdm changes. The old pair is closed and its
                // counters stored, so a ysdm that reappears later appends to its own files instead
                // of truncating them.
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

                    // Both file names come from CurYSDM with the "A" tag. The index and data files
                    // of one ysdm always travel together.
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
                    // An existing data file resumes from its stored line and position. Without
                    // this, the offsets written to the index would restart at zero and point into
                    // the wrong part of the file.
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
                // The bsm line is written before the index entry is recorded. The offsets stored
                // in the index are therefore the writer's counters just after the bsm line, at the
                // ysdm line.
                DataWrite.WriteLine(String.valueOf(bsm));
                IdxWrite.WriteLine(String.format("%1$s,%2$s,%3$s", bsm, DataWrite.getCurrentLine(),DataWrite.getCurrentPosition()));
                DataWrite.WriteLine(ysdm);
                // V3 records carry four more lines after ysdm and V2 records carry nine. The last
                // of them is split on m_Delimiter, and its first number is passed through RecDH. A
                // wrong line count here would desynchronise every following record.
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
                    // dblList must hold at least one value, or get(0) throws. That is caught below
                    // and ends the whole section with false.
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
                    GetSubDouble(line, m_Delimiter, dblList);
                    x = dblList.get(0);
                    RefObject<Double> refX=new RefObject<>(x);
                    RecDH(refX);
                    x=refX.refArgValue;
                }
            }
            line = line1.outArgValue;
            // Closes the last open pair after AnnotationEnd or end of input, and stores their
            // final counters the same way as on a ysdm change.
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
                if( line.toUpperCase().equals("ZJ" ))
                {
                    //注记的单独处理
                    ReadAnnoAttribute();
                    continue;
                }

                // Table names are upper-cased so their temp file names match however the name is
                // cased in the file.
                tableName = line.toUpperCase();
                ReadTableAttribute(tableName);
                // Cancel is checked only after a whole table is read. ReadTableAttribute itself
                // returns early on cancel without closing its writers.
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
                // LinkedHashMap keeps tables in file order. The map is cleared each call, so a
                // second read never mixes in old structures.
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
            HashMap<String, ArrayList<String>> dicLayerInfo = ReadVCTLayerInfo();

            String[] parts;
            for (Map.Entry<String, ArrayList<String>> layerInfo : dicLayerInfo.entrySet())
            {
                strAttri = layerInfo.getKey().toUpperCase();
                list = layerInfo.getValue();

                lstFields = new ArrayList<>();
                for (int i = 0; i < list.size(); i++)
                {
                    parts = list.get(i).split(String.valueOf(m_Delimiter));
                    if (parts.length < 2)
                    {
                        continue;
                    }
                    name = parts[0].trim();
                    type = parts[1].trim();
                    // -1 marks length or precision as not given. Three parts set only the length.
                    // Four or more set only the precision, and the length stays -1.
                    length = -1;
                    precision = -1;
                    if (parts.length == 3)
                    {
                        // PZWH in DLTB is always given length 255, whatever width the file
                        // declares.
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

                    // An unrecognised type name leaves fieldtype as it was for the previous field.
                    // It is String for the first field read in this call.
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
                        // VARBIN is stored as a 255-long string.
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
                // When a table name repeats, only its first definition is kept.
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

    /**
     * Groups TableStructure lines up to TableStructureEnd by table. A header line such as "NAME,5"
     * or "NAME,5,NoneGeometry" starts a new group. A two-part line whose second value is -1, or
     * any line of three or more other parts, is a field of the current group. The result is in
     * file order.
     */
    protected HashMap<String, ArrayList<String>> ReadVCTLayerInfo()
    {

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
                parts = line.split(String.valueOf(m_Delimiter));
                if (parts.length == 2 || (parts.length == 3 &&
                        (parts[2].toUpperCase().trim().equals("NoneGeometry".toUpperCase())))) {
                    // A second value of -1 marks a two-part line as a field, not a header. Any
                    // other value opens a new table keyed by the first part as written.
                    if (ToInteger32(parts[1]) == -1) {
                        // A field line before any header looks up the empty key, gets null and
                        // throws. The catch below then returns only the tables read so far.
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

                if(Canceled)
                    return ;

                // Writers are opened lazily on the first row, so a table with no rows creates no
                // temp files.
                if (IdxWrite == null)
                {
                    position = 0;
                    linecount = 0;
                    idxfile = GetTmpFileName(tableName, "", ".idx");
                    // An existing index file resumes its stored counters. A new one is registered
                    // at once with zero counters, so a later call for the same table appends
                    // instead of truncating.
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
                bsm = strList.get(0);
                // The row is written before its index entry, so each entry records the data
                // writer's line and position just after that row.
                DataWrite.WriteLine(line);
                IdxWrite.WriteLine(String.format("%1$s,%2$s,%3$s", bsm, DataWrite.getCurrentLine(),DataWrite.getCurrentPosition()));
            }
            line = ts.outArgValue;
            // After the loop, the final counters of both writers are stored so the next call for
            // this table can resume. On error or cancel this step is skipped and the stored
            // counters stay as they were.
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

}
