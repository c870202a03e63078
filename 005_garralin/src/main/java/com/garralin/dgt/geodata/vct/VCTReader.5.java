package com.garralin.dgt.geodata.vct;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.nio.file.Paths;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class VCTReader implements IVCTReader, IVCTExporter{

    /** VCT版本信息 */
    public EnumVctVersion VctVersion = EnumVctVersion.V2;

    /** VCT文件分割符 */
    protected char m_Delimiter = ',';
    /**
     * 文件流读取器
     */
    protected BufferedReader m_StreamReader = null;

    /**
     * 临时文件夹路径
     */
    public String TMPFilePath = "";
    private HashMap<String, Map.Entry<Long, Long>> DicTempFiles = null;
    /** 要素类数据 */
    protected HashMap<String, MyFeatureClass> m_Features;
    /** 属性表数据 */
    protected HashMap<String, MyAttrTable> m_AttrTables;

    /**
     * Point数据库
     */
    protected HashMap<String, HashMap<Integer, MyPoint>> m_PointLayers = new LinkedHashMap<>();

    /**
     * Line数据库
     */
    protected HashMap<String, HashMap<Integer, MyLine>> m_LineLayers = new LinkedHashMap<>();

    /**
     * Polygon数据库
     */
    protected HashMap<String, HashMap<Integer, MyPolygon>> m_PolygonLayers = new LinkedHashMap<>();

    /**
     * Annotation数据库
     */
    protected HashMap<String, HashMap<Integer, MyAnno>> m_AnnoLayers = new LinkedHashMap<>();


    protected String CurYSDM = "-1";
    protected HashMap<Integer, MyPoint> CurPoints = null;
    protected HashMap<Integer, MyLine> CurLines = null;
    protected HashMap<Integer, MyPolygon> CurPolygons = null;
    protected HashMap<Integer, MyAnno> CurAnnos = null;


    /**
     * 读取Anno属性数据
     */
    protected final void ReadAnnoAttribute() {
        FileWriter IdxWrite = null;
        FileWriter DataWrite = null;
        try {
            // Resetting to "-1" makes the first attribute line count as a code change, which opens
            // the first pair of writers before anything is written.
            CurYSDM = "-1";
            String line = "";
            List<String> strList = new ArrayList<>();
            int bsm = -1;
            String ysdm = "";

			/*读取注记属性*/
            OutObject<String> tempOut_line = new OutObject<String>();
            while (readLine(tempOut_line)) {
                line = tempOut_line.outArgValue;
                // The section ends at TABLEEND in any letter case. If the stream runs out first,
                // the loop stops on readLine's result instead.
                if (line.toUpperCase().equals("TABLEEND")) {
                    break;
                }
                bsm = GetBsmFromAttriLine(line);
                ysdm = GetYsdmFromAttriLine(line);
                // Attribute lines go into one .dat/.idx pair per feature code. When the code
                // changes, both current writers are closed and their final counters are stored in
                // DicTempFiles under the file name, so a later run with the same code can go on
                // from there.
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
                    // The .idx file is reopened for append once this code has been seen; a first
                    // visit opens it with append false, which starts a new file. Only the .dat
                    // writer gets its saved counters back.
                    if (DicTempFiles.containsKey(idxfile)) {
                        IdxWrite = new FileWriter(idxfile, true);

                    } else {
                        IdxWrite = new FileWriter(idxfile, false);
                    }
                    String datafile = GetTmpFileName(CurYSDM, "", ".dat");
                    // Rows with one code can come in several runs with other codes in between.
                    // Restoring the saved line count and position keeps the numbers written to the
                    // index counting on from the end of the earlier run, not from zero.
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
                // Each index row is "bsm,line,position" and is taken after the data line is
                // written, so it holds the writer's counters with this attribute line already
                // counted.
                IdxWrite.WriteLine(String.format("%1$s,%2$s,%3$s", bsm, DataWrite.getCurrentLine(), DataWrite.getCurrentPosition()));


            }
            line = tempOut_line.outArgValue;
            // The last pair of writers is never closed inside the loop, so it is closed and
            // recorded here in the same way.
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
        // Clearing memory and deleting the temporary folder each catch their own errors, so the
        // folder is still removed when clearing memory fails.
        try {
            try {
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
                GCCollect();
            } catch (RuntimeException ex) {
                ShowProgress("清理内存出错：" + ex.getMessage(), -1, -1);
            }
            // The folder's direct entries are deleted and then the folder itself. A subfolder that
            // is not empty cannot be deleted, and the folder then stays as well; failed deletes
            // are ignored.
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
        String fileName = prefix + ysdm + extension;
        java.nio.file.Path basePath = Paths.get(TMPFilePath);
        java.nio.file.Path filePath = basePath.resolve(fileName);
        java.nio.file.Path baseAbs = basePath.toAbsolutePath().normalize();
        java.nio.file.Path fileAbs = filePath.toAbsolutePath().normalize();
        // The file name comes from the feature code in the data. The resolved path must lie
        // strictly inside the temporary folder, so a code that contains ".." or an absolute path,
        // or that resolves to the folder itself, is rejected with IllegalArgumentException.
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
            // The caller's map is emptied first, so after the call it holds only this file's
            // points, and if reading fails it keeps only what was read before the error.
            dicPoints.refArgValue.clear();
            String line = "";
            int bsm = -1;
            double x = 0;
            double y = 0;
            List<Double> list = new ArrayList<>();
            try (BufferedReader read = new BufferedReader(new InputStreamReader(new FileInputStream(file), Charset.forName("GB2312")))) {

                /*读取点要素*/
                OutObject<String> tempOut_line = new OutObject<String>();
                // Each point record is five lines: the bsm, three lines that are read and skipped,
                // then the coordinate line. Only the first two values of that line are used, as x
                // and y.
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
                    x = list.get(0);
                    y = list.get(1);
                    MyPoint pt = new MyPoint(x, y);
                    // If a bsm appears twice in one file, the first point is kept and the repeat
                    // is only logged.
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
            dicPolygon.refArgValue.clear();

            BufferedReader read = new BufferedReader(new InputStreamReader(new FileInputStream(file), Charset.forName("GB2312")));
            try {

                /*PolygonType*/
                OutObject<String> tempOut_line = new OutObject<String>();
                while (readLine(read, tempOut_line)) {
                    line = tempOut_line.outArgValue;

                    /*点 点标识码**/
                    MyPoint labelPt = null;
                    // In V3 a polygon record starts with a six-line label-point block: bsm,
                    // feature code, row number, sub-table number, coordinates, and the polygon
                    // code. In other versions it has four lines, with the coordinates on the
                    // fourth. Both cases then go on to the line count.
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
                    count = ToInteger32(line);
                    List<Integer> lineBsmList = new ArrayList<>(count);
                    int lineBsm = -1;
                    // Each line holds up to 8 line identifiers, so the row count rounds up: 0
                    // lines reads no row, 8 reads one, 9 reads two. Every identifier also goes to
                    // RecTopo1 together with the polygon's bsm and ysdm.
                    for (int i = 0; i < (count + 7) / 8; i++) {

                        /*线标识码*/
                        OutObject<String> tempOut_line11 = new OutObject<String>();
                        readLine(read, tempOut_line11);
                        line = tempOut_line11.outArgValue;
                        GetSubString(line, m_Delimiter, strList);
                        for (int j = 0; j < strList.size(); j++) {
                            lineBsm = ToInteger32(strList.get(j));
                            lineBsmList.add(lineBsm);
                            RecTopo1(bsm, ysdm, lineBsm);
                        }
                    }
                    MyPolygon myPoly = new MyPolygon(lineBsmList, labelPt);
                    // If a polygon bsm appears twice, the first polygon is kept and the repeat is
                    // only logged, but RecTopo1 has already been called for the repeat's lines.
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


}
