/*
 * Groups standard vector layer names by point, line, polygon and annotation kind, and keeps an
 * ordered code-to-name map. IsStandardLayer finds a code or name embedded in a layer name and
 * returns both through RefObject outputs. Code2Name and Name2Code do exact lookups in either
 * direction and fall back to the normalised input.
 */
package com.garralin.dgt.geodata.vct;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 矢量数据标准图层
 */
public class StandardLayers {
    //将所有矢量图层归类
    public static String[] PointLayers = new String[]{
            "测量控制点",
            "数字正射影像图纠正控制点",
            "零星地物",
            "高程注记点",
            "界址点"
    };
    public static String[] LineLayers = new String[]{
            "线状地物",
            "行政区界线",
            "地类界线",
            "等高线",
            "界址线"
    };
    public static String[] PolygonLayers = new String[]{
            "行政区",
            "地类图斑",
            "宗地",
            "基本农田保护区",
            "基本农田保护图斑",
            "坡度图",
            "基本农田保护片(块)",
            "开发园区"
    };
    public static String[] AnnoLayers = new String[]{
            "测量控制点注记",
            "零星地物注记",
            "界址点注记",
            "线状地物注记",
            "行政要素注记",
            "界址线注记",
            "地类图斑注记",
            "宗地注记",
            "基本农田注记",
            "开发园区注记"
    };
    //图层代码和名称的对照
    public static HashMap<String, String> m_dicLayers = null;

    static {
        // 保持插入顺序，较长的代码先参与匹配
        m_dicLayers = new LinkedHashMap<String, String>();
        // IsStandardLayer takes the first entry found in the input, and each longer code here is
        // listed before every shorter code it contains; e.g. "T_JZDZJ" hits JZDZJ before JZD, so
        // it resolves to the annotation layer rather than the point layer.
        m_dicLayers.put("JBNTBHTB", "基本农田保护图斑");
        m_dicLayers.put("JBNTBHPK", "基本农田保护片(块)");
        m_dicLayers.put("TDLYYSZJ", "土地利用要素注记");
        m_dicLayers.put("CLKZDZJ", "测量控制点注记");
        m_dicLayers.put("JBNTBHQ", "基本农田保护区");
        m_dicLayers.put("XZDWZJ", "线状地物注记");
        m_dicLayers.put("XZYSZJ", "行政要素注记");
        m_dicLayers.put("LXDWZJ", "零星地物注记");
        m_dicLayers.put("DLTBZJ", "地类图斑注记");
        m_dicLayers.put("JBNTZJ", "基本农田注记");
        m_dicLayers.put("KFYQZJ", "开发园区注记");
        m_dicLayers.put("JZKZD", "数字正射影像图纠正控制点");
        m_dicLayers.put("CLKZD", "测量控制点");
        m_dicLayers.put("JZDZJ", "界址点注记");
        m_dicLayers.put("JZXZJ", "界址线注记");
        m_dicLayers.put("GCZJD", "高程注记点");
        m_dicLayers.put("XZQJX", "行政区界线");
        m_dicLayers.put("ZDZJ", "宗地注记");
        m_dicLayers.put("LXDW", "零星地物");
        m_dicLayers.put("KFYQ", "开发园区");
        m_dicLayers.put("XZDW", "线状地物");
        m_dicLayers.put("DLJX", "地类界线");
        m_dicLayers.put("DLTB", "地类图斑");
        m_dicLayers.put("DGX", "等高线");
        m_dicLayers.put("JZX", "界址线");
        m_dicLayers.put("XZQ", "行政区");
        m_dicLayers.put("JZD", "界址点");
        m_dicLayers.put("PDT", "坡度图");
        m_dicLayers.put("ZD", "宗地");
    }

    public static boolean IsStandardLayer(String layerName, RefObject<String> code, RefObject<String> name) {
        // A null layerName throws here; uppercasing leaves Chinese characters unchanged, so
        // matching by name still works.
        layerName = layerName.toUpperCase();
        code.refArgValue = layerName;
        name.refArgValue = "";
        for (Map.Entry<String, String> pair : m_dicLayers.entrySet()) {
            // Substring test against both key and value; with no match, code keeps the uppercased
            // input and name stays empty.
            if (layerName.contains(pair.getKey()) || layerName.contains(pair.getValue())) {
                code.refArgValue = pair.getKey();
                name.refArgValue = pair.getValue();
                return true;
            }
        }
        return false;

    }

    public static String Code2Name(String code) {
        // Case-insensitive exact match on the trimmed code; " zd " gives 宗地, while an unknown code
        // comes back uppercased and trimmed, never null.
        code = code.toUpperCase().trim();
        for (Map.Entry<String, String> pair : m_dicLayers.entrySet()) {
            if (code.equals(pair.getKey())) {
                return pair.getValue();
            }
        }
        return code;

    }

    public static String Name2Code(String name) {
        // Exact match on the trimmed name; an unmatched name is returned normalised instead of
        // null.
        name = name.toUpperCase().trim();
        for (Map.Entry<String, String> pair : m_dicLayers.entrySet()) {
            if (name.equals(pair.getValue())) {
                return pair.getKey();
            }
        }
        return name;

    }
}
