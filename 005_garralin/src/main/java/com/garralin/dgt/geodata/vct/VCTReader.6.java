package com.garralin.dgt.geodata.vct;
import com.garralin.adf.gis.geodb.FeatureType;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class VCTReader implements IVCTReader, IVCTExporter{
    public EnumVctVersion VctVersion = EnumVctVersion.V2;
    public boolean Canceled = false;

    protected char m_Delimiter = ',';
    protected HashMap<String, MyLayer> m_LayerStructs;

    /**
     * Parses an annotation file encoded as GB2312 into dicAnnos, keyed by feature identifier.
     * Records are positional, one field per line, so every read must stay in step with the layout
     * for VctVersion. Returns false on cancel, on a malformed anchor or on any exception; the map
     * is cleared first, so a failed call leaves partial results.
     */
    private boolean ReadAnnoFile(String file, String ysdm, RefObject<Map<Integer, MyAnno>> dicAnnos) {
        try {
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
                        // ysdm is reassigned from the file, so the value the caller passed in is
                        // never read in either branch.
                        ysdm = line;
                        OutObject<String> tempOut_readNextLine2 = new OutObject<String>();
                        readNextLine(read, tempOut_readNextLine2);
                        // Skipped by design; the following line is read and also discarded, and
                        // the sixth line of the V3 record is the annotation text.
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
                            count = Integer.parseInt(line);
                            // Only the last coordinate line survives this loop, so the annotation
                            // anchor is the final point of the list; with a count of zero the
                            // count line itself is passed to GetSubDouble and fails the size
                            // check.
                            for (int i = 0; i < count; i++) // 逐行读取坐标，保留最后一行
                            {
                                OutObject<String> tempOut_readNextLine6 = new OutObject<String>();
                                readNextLine(read, tempOut_readNextLine6);
                                line = tempOut_readNextLine6.outArgValue;
                            }
                        }

                        GetSubDouble(line, m_Delimiter, dblList);
                        // The anchor needs at least three numbers, x, y and a third value; any
                        // extra values are ignored. A short line aborts the whole file and returns
                        // false instead of skipping the record.
                        if (dblList.size() < 3) {
                            ShowProgress("VCT注记部分格式错误！该行应该为注记位置的描述，实际为：" + line, -1, -1);
                            return false;
                        }
                        if (Canceled) {
                            return false;
                        }

                        AnnoPoint pt = new AnnoPoint(dblList.get(0), dblList.get(1), dblList.get(2));

                        // In V3 the font name, color, bxx, size and interval are never read from
                        // the file, so each annotation carries whatever these locals held before,
                        // which is their initial empty or zero values.
                        MyAnno myAnno = new MyAnno(fontname, color, bxx, fontsize, interval, content, pt);
                        // The first record with a given identifier wins; later duplicates are only
                        // logged and dropped, so the map holds one annotation per identifier.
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
                        // V2 record after the identifier: ysdm, layer name, font name, color, bxx,
                        // font size, interval, text, point count, then that many coordinate lines.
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

    /**
     * Collects raw attribute lines keyed by the identifier parsed from each line. Lines for which
     * GetBsmFromAttriLine returns -1 are dropped, and a repeated identifier keeps its first line.
     */
    private boolean ReadAttributeFile(String file, RefObject<Map<Integer, String>> dicAttris) {
        try {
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
                        // An identifier of -1 means no identifier could be taken from the line, so
                        // it cannot be stored.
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

    /**
     * Reads line features from a GB2312 file into dicLines. When listBSM is null every feature is
     * kept; otherwise only identifiers in the set are built, but coordinate lines are still
     * consumed so the reader stays aligned with the next record.
     */
    private boolean ReadLineFile(String file, String ysdm, HashSet<Integer> listBSM, RefObject<Map<Integer, MyLine>> dicLines) {
        try {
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
                    // Unlike the annotation reader, this loop never checks Canceled, so a line
                    // file always runs to the end once started.
                    while (readLine(read, tempOut_line)) {
                        line = tempOut_line.outArgValue;

                        if (VctVersion == EnumVctVersion.V3) {
                            bsm = ToInteger32(line);
                            OutObject<String> tempOut_readLine = new OutObject<String>();
                            readLine(read, tempOut_readLine);
                            line = tempOut_readLine.outArgValue;
                            OutObject<String> tempOut_readLine2 = new OutObject<String>();
                            // V3 line records carry four more header lines after the identifier
                            // before the point count; the fourth of them is kept as numberOfPoint,
                            // but the loop below uses the count read after one more skipped line.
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

                            // The filter is applied per record; skipped records still read all of
                            // their coordinate lines below.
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
                                    // Only two-dimensional points are accepted; a line with any
                                    // other count of values is logged and left out, and the
                                    // feature is kept with the remaining points.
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
                        } else {
                            // V2 line record: identifier, three skipped header lines, point count,
                            // then that many coordinate lines.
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

    /**
     * Exports every known layer in m_LayerStructs in map iteration order. Every layer that passes
     * the type and mapping filters gets a StartImport paired with a FinishImport.
     */
    private boolean ExecuteExport() {
        try {
            if (Canceled) {
                return false;
            }

            for (MyLayer layer : m_LayerStructs.values()) {
                if (Canceled) {
                    return false;
                }

                // Layers of unknown type are skipped before StartImport, so no progress events are
                // raised for them.
                if (layer.LayerType == FeatureType.Unknown) {
                    continue;
                }

                boolean blOutput = false;

                // With getOnlyMapedLayer set, a layer is exported only when some map entry names
                // it as SourceLayer; a null map exports nothing.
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
                StartImport(GetTargetLayerName(layer.LayerName), 1);
                BeforeLayerImpArgs e = new BeforeLayerImpArgs();
                BeforeLayerImport(GetTargetLayerName(layer.LayerName), e);
                // A cancel from either hook is recorded but does not stop the field check; both
                // hooks always run before the decision.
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
                    // Skipped layers still get FinishImport with zero counts and a false flag, so
                    // listeners see a matching finish for every start.
                    FinishImport(GetTargetLayerName(layer.LayerName), 0, 0, Duration.between(t, LocalDateTime.now()), blOutput, "");
                    continue;
                }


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
            ShowProgress(ex.getMessage(), -1, -1);
            // Errors are only reported; the method still returns true, so callers cannot tell a
            // failed export from a full one.
            return true;
        }

    }
}
