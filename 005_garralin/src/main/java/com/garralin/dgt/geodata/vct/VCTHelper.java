/*
 * Builds fixed lookup tables in the constructor, then answers queries against them. The tables map
 * upper-case layer names to ten-digit YSDM codes, YSDM codes to Chinese display names, layer names
 * to ordered field-name arrays, and layer/field pairs to type specifications. InitDicYSDM also
 * fills the four public YSDMOf* lists, one per geometry kind, alongside the code map. YSDM2LyrType
 * classifies codes with its own switch and does not read those lists. Misses return "" from the
 * string lookups, "unknown" from YSDM2LyrType and null from Lyr2Fields.
 */
package com.garralin.dgt.geodata.vct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VCTHelper {

    public VCTHelper() {
        // The public YSDMOf* lists are only created inside InitDicYSDM, so they stay null if this
        // call is dropped. The other three init calls have no dependency on one another.
        InitDicYSDM();
        InitDicYSDMCHS();
        InitDicLyrFields();
        InitSpecialFields();
    }

    /**
     * Keys are upper-case layer names and each value is a distinct code (27 entries), so the
     * reverse scan in YSDM2Lyr can never find two matches.
     */
    private Map<String, String> DicYSDM = null;
    /**
     * Every array starts with BSM then YSDM. Keys are matched exactly, with no case folding,
     * unlike DicYSDM.
     */
    private Map<String, String[]> DicLyrFields = null;
    /**
     * Also holds 2005010200 and 2005010000, which DicYSDM lacks, so YSDM2LyrCHS can name codes for
     * which YSDM2Lyr returns "".
     */
    private Map<String, String> DicYSDMCHS = null;
    /**
     * Layer keys here include tables such as ZD_QSDC and ZD_TXQLDJ that have no entry in the other
     * maps.
     */
    private String[] SpecialFields = null;

    /**
     * Each put is paired with an add to exactly one of the four geometry lists, so every code in
     * DicYSDM appears in exactly one list, in insertion order.
     */
    private void InitDicYSDM() {
        DicYSDM = new HashMap<String, String>();
        YSDMOfAnno = new ArrayList<String>();
        YSDMOfLine = new ArrayList<String>();
        YSDMOfPoly = new ArrayList<String>();
        YSDMOfPoint = new ArrayList<String>();

        DicYSDM.put("CLKZD", "1000110000");
        YSDMOfPoint.add("1000110000");

        // Every layer name ending in ZJ goes to the annotation list. Those layers have no
        // DicLyrFields entry of their own.
        DicYSDM.put("CLKZDZJ", "1000119000");
        YSDMOfAnno.add("1000119000");

        DicYSDM.put("JZKZD", "1000110408");
        YSDMOfPoint.add("1000110408");

        DicYSDM.put("DLTB", "2001010100");
        YSDMOfPoly.add("2001010100");

        DicYSDM.put("DLTBZJ", "2001010200");
        YSDMOfAnno.add("2001010200");

        DicYSDM.put("DLJX", "2001040000");
        YSDMOfLine.add("2001040000");

        DicYSDM.put("ZD", "2006010100");
        YSDMOfPoly.add("2006010100");

        DicYSDM.put("ZDZJ", "2006010200");
        YSDMOfAnno.add("2006010200");

        DicYSDM.put("JZX", "2006020100");
        YSDMOfLine.add("2006020100");

        DicYSDM.put("JZXZJ", "2006020200");
        YSDMOfAnno.add("2006020200");

        DicYSDM.put("JZD", "2006030100");
        YSDMOfPoint.add("2006030100");

        DicYSDM.put("JZDZJ", "2006030200");
        YSDMOfAnno.add("2006030200");

        DicYSDM.put("XZQ", "1000600100");
        YSDMOfPoly.add("1000600100");

        DicYSDM.put("XZQJX", "1000600200");
        YSDMOfLine.add("1000600200");

        DicYSDM.put("XZQZJ", "1000609000");
        YSDMOfAnno.add("1000609000");

        DicYSDM.put("GCZJD", "1000720000");
        YSDMOfPoint.add("1000720000");

        DicYSDM.put("DGX", "1000710000");
        YSDMOfLine.add("1000710000");

        DicYSDM.put("PDT", "1000780000");
        YSDMOfPoly.add("1000780000");

        DicYSDM.put("XZDW", "2001020100");
        YSDMOfLine.add("2001020100");

        DicYSDM.put("XZDWZJ", "2001020200");
        YSDMOfAnno.add("2001020200");

        DicYSDM.put("LXDW", "2001030100");
        YSDMOfPoint.add("2001030100");

        DicYSDM.put("LXDWZJ", "2001030200");
        YSDMOfAnno.add("2001030200");

        DicYSDM.put("JBNTBHQ", "2005010100");
        YSDMOfPoly.add("2005010100");

        DicYSDM.put("JBNTBHPK", "2005010300");
        YSDMOfPoly.add("2005010300");

        DicYSDM.put("JBNTBHTB", "2005010400");
        YSDMOfPoly.add("2005010400");

        DicYSDM.put("KFYQ", "2099010000");
        YSDMOfPoly.add("2099010000");

        DicYSDM.put("KFYQZJ", "2099020000");
        YSDMOfAnno.add("2099020000");
    }

    /**
     * Lyr2Fields hands out these array objects directly, so a caller that writes into one changes
     * what every later lookup returns.
     */
    private void InitDicLyrFields() {
        DicLyrFields = new HashMap<String, String[]>();
        DicLyrFields.put("DLTB",
                new String[]{"BSM", "YSDM", "TBYBH", "TBBH", "DLBM", "DLMC", "QSXZ", "QSDWDM", "QSDWMC", "ZLDWDM",
                        "ZLDWMC", "GDLX", "KCLX", "DLBZ", "GDPDJ", "KCDLBM", "TKXS", "TBMJ", "XZDWMJ", "LXDWMJ", "TKMJ",
                        "TBDLMJ", "PZWH", "BGJLH", "BGRQ"});

        DicLyrFields.put("DLJX", new String[]{"BSM", "YSDM", "DLJXLX"});

        DicLyrFields.put("XZQ", new String[]{"BSM", "YSDM", "XZQDM", "XZQMC", "KZMJ", "JSMJ", "MSSM"});

        DicLyrFields.put("XZQJX", new String[]{"BSM", "YSDM", "JXLX", "JXXZ", "JXSM"});

        DicLyrFields.put("ZD",
                new String[]{"BSM", "YSDM", "DJH", "ZDSZ", "QSDWDM", "ZLDWDM", "QSXZ", "TDSYQLX", "TDYT", "SCMJ",
                        "FZMJ"});

        DicLyrFields.put("JZX", new String[]{"BSM", "YSDM", "JZXCD", "JXXZ", "JZXLB", "JZXWZ", "QSJXXYSBH", "QSJXXYS",
                "QSZYYYSBH", "QSZYYYS"});

        DicLyrFields.put("JZD", new String[]{"BSM", "YSDM", "JZDH", "JBLX", "JZDLX"});

        DicLyrFields.put("LXDW",
                new String[]{"BSM", "YSDM", "DLBM", "DLMC", "QSDWDM", "QSDWMC", "QSXZ", "ZLTBBH", "MJ", "ZLDWDM",
                        "ZLDWMC", "GDLX", "GDPDJ"});

        DicLyrFields.put("CLKZD",
                new String[]{"BSM", "YSDM", "KZDMC", "KZDDH", "KZDLX", "KZDDJ", "BSLX", "BZLX", "KZDZT", "DZJ", "X80",
                        "Y80", "Z80", "X54", "Y54", "Z54"});
        DicLyrFields.put("JZKZD",
                new String[]{"BSM", "YSDM", "KZDMC", "KZDDH", "KZDLX", "KZDDJ", "DZJ", "DWYX", "DWZP", "X80", "Y80",
                        "Z80", "X54", "Y54", "Z54", "X84", "Y84", "Z84"});

        DicLyrFields.put("GCZJD", new String[]{"BSM", "YSDM", "BSGC"});

        // Holds the single field list shared by all annotation layers, since no XXXZJ layer name
        // is a key in this map.
        DicLyrFields.put("ZJ",
                new String[]{"BSM", "YSDM", "ZJNR", "ZT", "YC", "BS", "XZ", "XHX", "KD", "GD", "JG", "ZJDZXJXZB",
                        "ZJDZXJYZB", "ZJFX"});

        DicLyrFields.put("DGX", new String[]{"BSM", "YSDM", "DGXLX", "BSGC"});

        DicLyrFields.put("PDT", new String[]{"BSM", "YSDM", "PDJB"});

        DicLyrFields.put("XZDW",
                new String[]{"BSM", "YSDM", "DLBM", "DLMC", "XZDWYBH", "XZDWBH", "CD", "KD", "XZDWMJ", "XZDWMC",
                        "QSDWDM1", "QSDWMC1", "QSDWDM2", "QSDWMC2", "KCTBBH1", "KCTBDWDM1", "KCTBBH2", "KCTBDWDM2",
                        "QSXZ", "KCBL", "BGJLH", "BGRQ"});

        DicLyrFields.put("JBNTBHQ", new String[]{"BSM", "YSDM", "BHQBH", "JBNTMJ"});

        DicLyrFields.put("JBNTBHTB", new String[]{"BSM", "YSDM", "JBNTTBBH", "TBBH", "DLBM", "DLMC", "QSXZ", "QSDWDM",
                "QSDWMC", "ZLDWDM", "ZLDWMC", "GDLX", "KCLX", "KCDLBM", "TKXS", "XZDWMJ", "LXDWMJ", "TKMJ", "TBMJ",
                "TBDLMJ"});

        DicLyrFields.put("JBNTBHPK", new String[]{"BSM", "YSDM", "BHPKBH", "PKJBNTMJ"});

        DicLyrFields.put("KFYQ", new String[]{"BSM", "YSDM", "KFYQMC", "KFYQLX", "KFYQMJ"});
    }

    // Entries are "layer,field,type[,length[,precision]]"
    private void InitSpecialFields() {
        // FindSpecialFields cuts each entry at its first comma, so "DLTB,TBMJ,Float,15,2" is
        // looked up by layer DLTB and field TBMJ. Varbin entries carry no length. The trailing
        // comma before the closing brace adds no element.
        SpecialFields = new String[]{
                "CLKZD,DZJ,Varbin",
                "CLKZD,X80,Float,10,3", "CLKZD,Y80,Float,10,3", "CLKZD,Z80,Float,10,3", "CLKZD,X54,Float,10,3",
                "CLKZD,Y54,Float,10,3", "CLKZD,Z54,Float,10,3",

                "JZKZD,DZJ,Varbin", "JZKZD,DWYX,Varbin", "JZKZD,DWZP,Varbin",

                "JZKZD,X80,Float,10,2", "JZKZD,Y80,Float,10,2", "JZKZD,Z80,Float,10,2", "JZKZD,X54,Float,10,2",
                "JZKZD,Y54,Float,10,2", "JZKZD,Z54,Float,10,2", "JZKZD,X84,Float,10,2", "JZKZD,Y84,Float,10,2",
                "JZKZD,Z84,Float,10,2",

                "XZQ,KZMJ,Float,15,2", "XZQ,JSMJ,Float,15,2",

                "DGX,BSGC,Int,4",
                "GCZJD,BSGC,Float,7,2",

                "PDT,TKKCXS,Float,5,2",

                "DLTB,TKXS,Float,5,2", "DLTB,TBMJ,Float,15,2", "DLTB,XZDWMJ,Float,15,2", "DLTB,LXDWMJ,Float,15,2",
                "DLTB,TKMJ,Float,15,2", "DLTB,TBDLMJ,Float,15,2", "DLTB,BGRQ,Date,8",

                "XZDW,CD,Float,15,1", "XZDW,KD,Float,15,1", "XZDW,XZDWMJ,Float,15,2", "XZDW,KCBL,Float,5,1",
                "XZDW,BGRQ,Date,8",

                "LXDW,MJ,Float,15,2",

                "ZD,SCMJ,Float,15,2", "ZD,FZMJ,Float,15,2",

                "ZD_QSLYZM,QSLYZM,Varbin",

                "ZD_QSDC,DCRQ,Date,10", "ZD_QSDC,QSDCJS,Char,600",
                "ZD_QSDC,DJKZJS,Char,300", "ZD_QSDC,JZBS,Varbin", "ZD_QSDC,KZRQ,Date,10",

                "ZD_ZCDJ,DJRQ,Date,10",

                "ZD_TXQLDJ,SDRQ,Date,10",

                "JZX,JZXCD,Float,15,2", "JZX,QSJXXYS,Varbin", "JZX,QSZYYYS,Varbin",

                "JBNTBHQ,JBNTMJ,Float,15,2",

                "JBNTBHPK,PKJBNTMJ,Float,15,2",

                "JBNTBHTB,TKXS,Float,5,2", "JBNTBHTB,XZDWMJ,Float,15,2", "JBNTBHTB,LXDWMJ,Float,15,2",
                "JBNTBHTB,TKMJ,Float,15,2", "JBNTBHTB,TBMJ,Float,15,2", "JBNTBHTB,TBDLMJ,Float,15,2",

                "KFYQ,KFYQMJ,Float,15,2",

                "ZJ,BS,Int,4", "ZJ,KD,Float,15,1", "ZJ,GD,Float,15,1", "ZJ,JG,Float,6,2", "ZJ,ZJDZXJXZB,Float,15,3",
                "ZJ,ZJDZXJYZB,Float,15,3", "ZJ,ZJFX,Float,10,6",

        };
    }

    /**
     * 2005010200 and 2005010300 both map to the same name, so the reverse direction would be
     * ambiguous for them.
     */
    private void InitDicYSDMCHS() {
        DicYSDMCHS = new HashMap<String, String>();
        DicYSDMCHS.put("1000110000", "测量控制点");
        DicYSDMCHS.put("1000110408", "数字正射影像图纠正控制点");
        DicYSDMCHS.put("1000119000", "测量控制点注记");

        DicYSDMCHS.put("1000600100", "行政区");
        DicYSDMCHS.put("1000600200", "行政区界线");
        DicYSDMCHS.put("1000609000", "行政要素注记");

        DicYSDMCHS.put("1000710000", "等高线");
        DicYSDMCHS.put("1000720000", "高程注记点");

        DicYSDMCHS.put("1000780000", "坡度图");

        DicYSDMCHS.put("2001010100", "地类图斑");
        DicYSDMCHS.put("2001010200", "地类图斑注记");

        DicYSDMCHS.put("2001020100", "线状地物");
        DicYSDMCHS.put("2001020200", "线状地物注记");

        DicYSDMCHS.put("2001030100", "零星地物");
        DicYSDMCHS.put("2001030200", "零星地物注记");

        DicYSDMCHS.put("2001040000", "地类界线");

        DicYSDMCHS.put("2005010100", "基本农田保护区");
        DicYSDMCHS.put("2005010200", "基本农田保护片(块)");
        DicYSDMCHS.put("2005010300", "基本农田保护片(块)");
        DicYSDMCHS.put("2005010400", "基本农田保护图斑");
        DicYSDMCHS.put("2005010000", "基本农田注记");

        DicYSDMCHS.put("2006010100", "宗地");
        DicYSDMCHS.put("2006010200", "宗地注记");

        DicYSDMCHS.put("2006020100", "界址线");
        DicYSDMCHS.put("2006020200", "界址线注记");

        DicYSDMCHS.put("2006030100", "界址点");
        DicYSDMCHS.put("2006030200", "界址点注记");

        DicYSDMCHS.put("2099010000", "开发园区");
        DicYSDMCHS.put("2099020000", "开发园区注记");
    }

    /**
     * Upper-cases the input first, so "dltb" yields "2001010100", and an unknown name yields "". A
     * null argument throws NullPointerException.
     */
    public final String Lyr2YSDM(String strLryEng) {
        strLryEng = strLryEng.toUpperCase();
        if (DicYSDM.containsKey(strLryEng))
            return DicYSDM.get(strLryEng);
        return "";
    }

    /**
     * Linear scan over the map entries. HashMap order is unspecified, but the values are distinct,
     * so the result is the same each time. The key returned is the stored upper-case name. For
     * example, "2005010200" gives "" because only DicYSDMCHS holds it.
     */
    public final String YSDM2Lyr(String strYsdm) {
        for (Map.Entry<String, String> it : DicYSDM.entrySet()) {
            if (strYsdm.equals(it.getValue()))
                return it.getKey();
        }
        return "";
    }

    /**
     * Exact string match with no trimming or case change; a code missing from DicYSDMCHS gives "".
     */
    public final String YSDM2LyrCHS(String strYsdm) {
        if (DicYSDMCHS.containsKey(strYsdm))
            return DicYSDMCHS.get(strYsdm);
        return "";
    }

    /**
     * Classifies from the hard-coded cases below rather than from the YSDMOf* lists. That is why
     * 2005010200 counts as a Polygon even though it is in no list. 2005010000 falls to "unknown",
     * and a null argument throws NullPointerException in the switch.
     */
    public final String YSDM2LyrType(String strYsdm) {
        String strType = "unknown";
        switch (strYsdm) {
            case "1000110000":
            case "2001030100":
            case "1000110408":
            case "2006030100":
            case "1000720000":
                strType = "Point";
                break;

            case "2001040000":
            case "2006020100":
            case "1000600200":
            case "1000710000":
            case "2001020100":
                strType = "Line";
                break;

            case "2001010100":
            case "1000600100":
            case "2006010100":
            case "1000780000":
            case "2005010100": // 基本农田保护区
            case "2005010200": // 基本农田保护片
            case "2005010300": // 基本农田保护片
            case "2005010400": // 基本农田保护图斑
            case "2099010000":
                strType = "Polygon";
                break;

            case "1000119000":
            case "2001010200":
            case "2006010200":
            case "2006020200":
            case "2006030200":
            case "1000609000":
            case "2001020200":
            case "2001030200":
            case "2099020000":
                strType = "Annotation";
                break;
            default:
                break;
        }
        return strType;
    }

    /**
     * The match is case-sensitive and a miss gives null, so "dltb" or "DLTBZJ" returns null.
     * Annotation layers must be queried as "ZJ".
     */
    public final String[] Lyr2Fields(String strLyr) {
        if (DicLyrFields.containsKey(strLyr))
            return DicLyrFields.get(strLyr);
        return null;
    }

    // Returns the part of the matching entry after the layer name, or "" if none matches
    public final String FindSpecialFields(String strAttriName,
                                          String strFieldName) {
        // Scans all entries and returns on the first one whose layer and field both match exactly;
        // a miss after the full scan gives "".
        int n = SpecialFields.length;
        String temp = "";
        for (int i = 0; i < n; i++) {
            temp = SpecialFields[i];
            // The -1 limit keeps trailing empty pieces. Every entry has at least three pieces, so
            // s[1] always exists.
            String[] s = temp.split("[,]", -1);
            if (strAttriName.equals(s[0])) {
                if (strFieldName.equals(s[1])) {
                    // Drops only the layer part. For example, ("XZDW", "KCBL") returns
                    // "KCBL,Float,5,1", so the field name still leads the result.
                    return temp.substring(temp.indexOf(',') + 1);
                }
            }
        }
        return "";
    }

    /**
     * Public and mutable. These are null until the constructor's InitDicYSDM runs, then each holds
     * the codes of one geometry kind in insertion order.
     */
    public List<String> YSDMOfPoint = null;
    public List<String> YSDMOfLine = null;
    public List<String> YSDMOfPoly = null;
    public List<String> YSDMOfAnno = null;

}
