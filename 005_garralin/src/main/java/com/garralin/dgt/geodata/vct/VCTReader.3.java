package com.garralin.dgt.geodata.vct;
import java.io.IOException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

// 矢量图VCT的读取
public class VCTReader implements IVCTReader, IVCTExporter {
    public EnumVctVersion VctVersion = EnumVctVersion.V2;
    public boolean Canceled = false;

    /**
     * Field separator used to split coordinate lines.
     */
    protected char m_Delimiter = ',';

    //临时文件字典：文件名 -> (行数, 位置)
    private HashMap<String, Map.Entry<Long,Long>> DicTempFiles = null;

    protected String CurYSDM = "-1";

    protected final boolean ReadVCTLine() throws IOException {
        try {
            // The starting value "-1" makes the first record always open a writer pair, as long as
            // no real layer code equals "-1".
            CurYSDM = "-1";

            boolean bContinue = false;
            String line = "";
            OutObject<String> outArgLine = new OutObject<>();
            // Lines before LINEBEGIN are skipped. The marker is matched without regard to case but
            // must fill the whole line.
            while (readLine(outArgLine)) {
                line = outArgLine.outArgValue;
                if (line.toUpperCase().equals("LINEBEGIN")) {
                    bContinue = true;
                    break;
                }
            }
            line = outArgLine.outArgValue;


            // If the end of input comes before LINEBEGIN, the section counts as missing.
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

                // In V3 a line holding just "0" is skipped wherever a record could start, so it is
                // never read as a bsm.
                if (VctVersion == EnumVctVersion.V3) {
                    if (line.trim().equals("0")) {
                        continue;
                    }
                }
                // Cancellation is checked once per record and makes the whole section report
                // failure.
                if (Canceled) {
                    return false;
                }

                bsm = line;
                //图斑（层）编码   图形要素的层
                tempOutArg_line = new OutObject<>();
                readLine(tempOutArg_line);
                line = tempOutArg_line.outArgValue;
                ysdm = line;
                // Writers switch only when the layer code differs from the previous record.
                // Consecutive records with the same code share one open pair of files.
                if (!CurYSDM.equals(ysdm)) {
                    CurYSDM = ysdm;

                    // The closed writer's line count and position are stored under its file name,
                    // so a later reopen of the same file can carry on from them.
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

                    // The idx file is opened in append mode once this code has been written
                    // before, so a code whose records come back after another code keeps its
                    // earlier index entries.
                    String idxfile = GetTmpFileName(CurYSDM, "L", ".idx");
                    long position =0;
                    long linecount =0;
                    if (DicTempFiles.containsKey(idxfile)) {
                        IdxWrite = new FileWriter(idxfile, true);
                    } else {
                        IdxWrite = new FileWriter(idxfile, false);
                    }
                    String datafile = GetTmpFileName(CurYSDM, "L", ".dat");
                    // Reopening a known dat file restores its saved line count and byte position,
                    // so the offsets written to the idx file keep counting from the end of the
                    // data already in the file and do not restart at zero.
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
                // The index entry pairs the bsm with the data writer's line and position as they
                // stand right after the bsm line is written, so the read-back side has to use the
                // same convention.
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
                // V3 records carry two more fields, line style and colour, before the point count.
                // V2 records go straight from line width to the point count.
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
                // Exactly this many coordinate lines follow, and each one is copied unchanged to
                // the dat file.
                count = ToInteger32(line);
                for (int i = 0; i < count; i++) {
                    tempOutArg_line = new OutObject<>();
                    readLine(tempOutArg_line);
                    line = tempOutArg_line.outArgValue;
                    DataWrite.WriteLine(line);
                    // The first delimited value of each coordinate line is passed to RecDH, which
                    // can modify it.
                    GetSubDouble(line, m_Delimiter, dblList);
                    x = dblList.get(0);
                    RefObject<Double> tempRef_x = new RefObject<>(x);
                    RecDH(tempRef_x);
                    x = tempRef_x.refArgValue;
                }
            }
            line = tempOutArg_line.outArgValue;

            // This saves the state of the last open writer pair. A section with no records never
            // opens writers and stores nothing.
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
            CurYSDM = "-1";
            boolean bContinue = false;
            String line = "";
            OutObject<String> outArgLine = new OutObject<>();
            while (readLine(outArgLine)) {
                line = outArgLine.outArgValue;
                // Lines before POLYGONBEGIN are skipped. The marker is matched without regard to
                // case but must fill the whole line.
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

                // The same V3 rule applies here: a lone "0" line is skipped wherever a polygon
                // record could start.
                if (VctVersion == EnumVctVersion.V3) {
                    if (line.trim().equals("0")) {
                        continue;
                    }
                }

                if (Canceled) {
                    return false;
                }

                // For polygons the bsm is converted with ToInteger32 and written back as a number,
                // while line records keep the bsm text exactly as read.
                bsm = ToInteger32(line);

                //图斑（层）编码   图形要素的层
                tempOutArg_line = new OutObject<>();
                readLine(tempOutArg_line);
                line = tempOutArg_line.outArgValue;
                ysdm = line;
                // Switching to the Y-prefixed dat and idx pair works as in the line section, with
                // counters restored for any dat file that was written before.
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

                // V3 polygons have one extra line here and another after the coordinate line, so
                // V2 and V3 records differ in length.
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
                // The first delimited value of this coordinate line goes to RecDH, just as for
                // each vertex in the line section.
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

            // This saves the state of the last polygon writer pair. A section with no polygons
            // opens no writers and stores nothing.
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
}
