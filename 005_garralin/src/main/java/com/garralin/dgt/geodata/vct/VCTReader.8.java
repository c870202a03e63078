package com.garralin.dgt.geodata.vct;
import com.garralin.adf.gis.basic.geometry.IGeometry;
import com.garralin.adf.gis.geodb.IFeatureClass;
import com.garralin.adf.gis.geodb.IFeatureWorkspace;
import com.garralin.adf.gis.geodb.IGeoDataset;
import com.garralin.adf.gis.geodb.cursor.IFeature;
import com.garralin.adf.gis.geodb.cursor.IFeatureCursor;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import org.gdal.ogr.Geometry;

public class VCTReader implements  IVCTReader,IVCTExporter {
    public EnumVctVersion VctVersion=EnumVctVersion.V2;
    /**是否检查点数*/
    public boolean CheckPointCount=false;
    public int MaxPointCount=490000 ;
    /// <summary>
    /// 定义间隔符。默认为： ','
    /// </summary>
    protected char m_Delimiter = ',';

    /// <summary>
    /// 是否有带号。默认为： true
    /// </summary>
    protected boolean m_bHasZoneNum = true;

    /// <summary>
    /// 坐标单位
    ///  </summary>
    protected esriUnits m_Unit = esriUnits.esriUnknownUnits;

    /// <summary>
    /// 每导入多少要素输出一次进度信息
    /// </summary>
    protected int m_FlushCount = 2000;

    /// <summary>
    /// 每处理多少要素触发一次进度事件
    /// </summary>
    protected int m_TrigerEventCount = 100;

    protected HashMap<String, MyAttrTable> m_AttrTables;

    /// <summary>
    /// 线图层：要素代码对线标识码与线
    /// </summary>
    protected HashMap<String, HashMap<Integer, MyLine>> m_LineLayers = new LinkedHashMap<>();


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
            this.ReadAttributeFile(attriFile, dicAttrisRef);
            dicAttris = dicAttrisRef.refArgValue;
            //获取多边形分组
            ListDicPolygons = new ArrayList<Map<Integer, MyPolygon>>();
            DicOne = new LinkedHashMap<Integer, MyPolygon>();
            ListDicPolygons.add(DicOne);
            // Polygons are split into ImpCount groups of countPer+1 entries, except the last. With
            // 10 polygons and ImpCount 3, countPer is 3, so the groups hold 4, 4 and 2. ImpCount 0
            // throws ArithmeticException, and a count that divides evenly can leave an empty
            // trailing group.
            int countPer = dicPolygons.refArgValue.size() / ImpCount;
            int tmpc = 0;
            for (Map.Entry<Integer, MyPolygon> kv : dicPolygons.refArgValue.entrySet()) {
                DicOne.put(kv.getKey(), kv.getValue());
                // The test runs after the put, so each group takes countPer+1 entries before a new
                // map is started.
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
                // Only the line identifiers used by this group's polygons are collected, so
                // ReadLineFile loads just those lines for this pass.
                ListLineBSM.clear();
                for (MyPolygon poly : dic.values()) {
                    for (int lbsm : poly.BsmList) {
                        // Line identifiers are signed, and the sign appears to give the traversal
                        // direction. The absolute value is the key, and zero is skipped.
                        bsm = Math.abs(lbsm);
                        if (bsm > 0 && !ListLineBSM.contains(bsm)) {
                            ListLineBSM.add(bsm);
                        }
                    }
                }
                RefObject<Map<Integer, MyLine>> dicLinesRef = new RefObject<Map<Integer, MyLine>>(dicLines);
                // This reads the line file again for every group. dicLines is reused through the
                // ref and is not cleared here between groups.
                ReadLineFile(lineFile, "", ListLineBSM, dicLinesRef);
                dicLines = dicLinesRef.refArgValue;
                for (int polyBSM : dic.keySet()) {
                    current++;
                    // The progress event fires every m_TrigerEventCount polygons, counted over all
                    // groups, not per group.
                    if (current % m_TrigerEventCount == 0) {
                        ShowProgress(msg, total, current);
                    }
                    pPoly = dic.get(polyBSM);
                    RefObject<MyPolygon> pPolyRef = new RefObject<MyPolygon>(pPoly);
                    RefObject<Map<Integer, MyLine>> dicLinesRef2 = new RefObject<Map<Integer, MyLine>>(dicLines);
                    RefObject<Map<Integer, MyLine>> dicXtraLineRef = new RefObject<Map<Integer, MyLine>>(dicXtraLine);
                    RefObject<String> lineRef = new RefObject<String>(line);
                    gwPolygon = ConstructPolygon2(pPolyRef, dicLinesRef2, dicXtraLineRef, lineRef);
                    line = lineRef.refArgValue;
                    dicXtraLine = dicXtraLineRef.refArgValue;
                    dicLines = dicLinesRef2.refArgValue;
                    pPoly = pPolyRef.refArgValue;
                    // Polygons whose geometry cannot be built are logged and skipped, and they are
                    // not added to count.
                    if (gwPolygon == null) {
                        ShowProgress("LOG" + attriTable + "标识码为" + polyBSM + "的要素图形构建失败 " + line, -1, -1);
                        continue;
                    }
                    if (CheckPointCount) {
                        IGeometry pCol = gwPolygon instanceof IGeometry ? (IGeometry)gwPolygon : null;
                        // This assumes the wrapped object is a GDAL Geometry; any other type
                        // throws ClassCastException.
                        if (((Geometry)pCol.getObject()).GetPointCount() > MaxPointCount) {
                            ShowProgress("LOG" + attriTable + "标识码为" + polyBSM + "的要素图形点数超限", -1, -1);
                            continue;
                        }
                    }
                    if (!dicAttris.containsKey(polyBSM)) {
                        ShowProgress("LOG" + attriTable + "标识码为" + polyBSM + "的要素缺少属性", -1, -1);
                        continue;
                    }
                    // line now holds the attribute record. The outer line variable is overwritten
                    // here and passed back into ConstructPolygon2 for the next polygon.
                    line = dicAttris.get(polyBSM);
                    GetSubString(line, m_Delimiter, strList);
                    pFeatureBuf = pFeatureClass.createFeature();
                    try {
                        pFeatureBuf.setGeometry(gwPolygon);//设置图形
                    } catch (Exception ex) {

                    }
                    // Only as many values as both the field list and the record have are written.
                    // Extra values or missing fields are ignored.
                    nAttriCount = Math.min(nCol, strList.size());
                    for (int j = 0; j < nAttriCount; j++) {
                        // In V3 records the first value comes before the field values, so every
                        // index moves up by one. With j up to strList.size()-1, j+1 can go past
                        // the end and throw IndexOutOfBoundsException, which reaches the outer
                        // catch.
                        if (VctVersion == EnumVctVersion.V3) {
                            value = strList.get(j + 1);
                        } else {
                            value = strList.get(j);
                        }
                        // Blank values are left unset rather than converted, so the field keeps
                        // its default.
                        if (value.trim().length() == 0) {
                            continue;
                        }
                        try {
                            // Conversion or set failures are swallowed per field, so one bad value
                            // does not drop the feature.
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
                    // When count has not moved since the last message, for example after a failed
                    // insert, a count of zero or a multiple of m_FlushCount makes this print
                    // again.
                    if (count % m_FlushCount == 0) {
                        ShowProgress("完成" + count + "要素导入", -1, -1);
                    }
                }
            }
            // total comes from the input map size. It is raised to current so the summary never
            // reports more processed than total.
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
            // This commits even after a RuntimeException in the body, so any features already
            // inserted are kept.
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
        // This is reached only after the catch, so false always means a RuntimeException was
        // reported through ShowProgress.
        return false;
    }

    /// <summary>
    /// 停止工作空间编辑
    /// </summary>
    /// <param name="pWorkspace">工作空间</param>
    /// <param name="isSave">是否保存编辑状态</param>
    private void stopEdit(IFeatureWorkspace pWorkspace, boolean isSave) {

        try {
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
            String strBSM = String.valueOf(bsm);
            read = new FileReader(idxfile);
            String line = "";
            ArrayList<String> list = new ArrayList<String>();
            OutObject<String> lineOut = new OutObject<>();
            // The first comma-separated value of each line is compared with the decimal text of
            // bsm, and the search stops at the first match.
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
            // The size is truncated to whole megabytes, so any file under 1 MB gives 0. Failures
            // also give 0.
            d = (int) (fi.length() / 1048576.0);
        } catch (Exception ex) {

        }
        return d;
    }

    public ArrayList<ErrorObj> Errors = new ArrayList<ErrorObj>();
    //带号及其计数
    public HashMap<String, Long> DicDH = new LinkedHashMap<String, Long>();
    //带号
    private int m_ZoneNum = 0;
    //topo1错误
    protected HashMap<String, Long> DicTopo1Err = new LinkedHashMap<String, Long>();
    protected HashMap<String, ArrayList<Integer>> DicTopo1BSM = new LinkedHashMap<String, ArrayList<Integer>>();
    protected int MaxTopoErrBSMCount = 10;

    private String strN = "";
    ///记录带号并推断坐标单位
    /// <param name="x">x坐标</param>
    protected final void RecDH(RefObject<Double> x) {
        // An 8-digit integer part means the first two digits are taken as the zone number. For
        // example, 39512345.6 gives zone "39". Any other length is recorded under the empty key as
        // having no zone.
        strN = String.valueOf(x.refArgValue.intValue());
        if (strN.length() == 8) {
            strN = strN.substring(0, 2);
            m_bHasZoneNum = true;
        } else {
            strN = "";
            m_bHasZoneNum = false;
        }
        // Only the presence of the zone key is recorded here. The counts stay at 0 unless they are
        // updated elsewhere.
        if (!DicDH.containsKey(strN)) {
            DicDH.put(strN, 0L);
        }
        //计算单位
        if (m_Unit == esriUnits.esriUnknownUnits) {
            // The unit is inferred once, from the first x that is seen. A value in 0–180 is taken
            // as degrees and anything else as meters.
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
            if (lineBSM <= 0) {
                return;
            }
            // Only three polygon layer codes are checked, and each must have its boundary lines in
            // the matching line layer code. Polygons of any other code are ignored.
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
            if (!m_LineLayers.containsKey(lineYSDM) || !m_LineLayers.get(lineYSDM).containsKey(lineBSM))
            {
                if (DicTopo1Err.containsKey(key)) {
                    // Each polygon is counted once per layer, but only the first
                    // MaxTopoErrBSMCount identifiers are kept. Once the list is full, a polygon
                    // not in it can be counted again for another missing line.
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
            // More than one key means mixed zones, or zoned and unzoned data together. Percentages
            // are each zone's share of allCount, rounded to two places.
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
                Collections.sort(lstDH);
                StringBuilder sbMsg = new StringBuilder();
                for (int i = 0; i < lstDH.size(); i++) {
                    dhCount = DicDH.get(lstDH.get(i));
                    // When allCount is 0, 0/0 gives NaN and the rate is reported as NaN.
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
                    // This removes the trailing full-width comma before the final full stop. In
                    // the unzoned branch that comma is kept and the unzoned share follows it.
                    sbMsg.setLength(sbMsg.length() - 1);
                    sbMsg.append("。");
                }

                Errors.add(new ErrorObj("VCT数据错误", sbMsg.toString()));
                this.ShowProgress(sbMsg.toString(), -1, -1);
            }
            // With a single zone, it must equal m_ZoneNum, the zone of the central meridian.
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
                    // b is true when more errors were counted than identifiers stored, which adds
                    // "..." to show the list is cut short.
                    b = (count > (DicTopo1BSM.get(layer).size()));
                    for (int i : DicTopo1BSM.get(layer)) {
                        bsm.append(i);
                        bsm.append(',');
                    }
                }
                // Any non-empty list is at least two characters long, since each entry ends with a
                // comma, so this test only skips an empty list.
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

}
