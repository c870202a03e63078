/*
 * Parses a plain-text plot exchange file into a ProjectInfo and turns each plot's rings into a JTS
 * geometry. Lines are read one at a time: key=value lines fill the project attributes and reset
 * the coordinate precision, a line ending in '@' opens a new plot whose comma-separated fields
 * become its attributes, and every other line is a point added to the current ring of the current
 * plot. The SRID is resolved once, from the coordinate-system attribute and the first point read.
 * dk2Geometry later closes each ring and merges one plot's rings into a single geometry, cutting
 * out contained rings as holes.
 */
package com.garralin.dgt.geodata.spatialization.txt;

import cn.hutool.core.io.FileUtil;
import cn.hutool.core.util.CharsetUtil;
import cn.hutool.core.util.IdUtil;
import cn.hutool.core.util.StrUtil;

import com.garralin.dgt.geodata.spatialization.txt.model.CoordinateInfo;
import com.garralin.dgt.geodata.spatialization.txt.model.PlotInfo;
import com.garralin.dgt.geodata.spatialization.txt.model.ProjectInfo;
import com.garralin.dgt.geodata.spatialization.txt.model.RingInfo;
import com.garralin.dgt.geodata.util.CoordinateReferenceUtil;
import com.garralin.dgt.geodata.util.GeometryUtils;
import com.garralin.dgt.geodata.util.LocalCharsetUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.Polygon;

public class TxtParseHelper {

    /**
     * Digits of precision for metre and degree coordinates; getDecimals picks one from the unit
     * attribute, and dk2Geometry falls back to the metre value.
     */
    public static int decimals_metre = 4;
    public static int decimals_degree = 9;
    /**
     * Attribute keys expected on key=value lines; the coordinate-system and unit keys drive SRID
     * and precision selection.
     */
    public static String Field_zbxName="坐标系";
    public static String Field_JDFD="几度分带";
    public static String Field_ProType="投影类型";
    public static String Field_Unit="计量单位";
    public static String Field_projNo="带号";
    public static String Field_decimals="精度";
    public static String Field_transformParam="转换参数";

    /**
     * Positional names for the fields of a plot header line; index 0 names the first
     * comma-separated field.
     */
    public static final String[] dkFieldNameArr=new String[]{"界址点数","地块面积","地块编号","地块名称","图形特征","图幅号","土地用途","预留字段"};

    /**
     * Translates header names to short codes, so a plot's attributes map is keyed by codes such as
     * DKBH; names absent from this map are kept unchanged.
     */
    public static Map<String,String> fieldsMap=new HashMap<String,String>();

    static {
        fieldsMap.put("界址点数","JZDS");
        fieldsMap.put("地块面积","DKMJ");
        fieldsMap.put("地块编号","DKBH");
        fieldsMap.put("地块名称","DKMC");
        fieldsMap.put("图形特征","TXTZ");
        fieldsMap.put("图幅号","TFH");
        fieldsMap.put("土地用途","TDYT");
        fieldsMap.put("预留字段","YLZD");
    }
    /**
     * Code under which the plot number is stored, read back by PlotInfo.getDKBH.
     */
    public static String Field_DKBH="DKBH";


    /**
     * 从txt文件，读取内容到实体类
     * @param txtFile
     * @return
     */
    public static ProjectInfo readTxt2Object(File txtFile) throws Exception {
        // A missing file yields null rather than an exception.
        if (!FileUtil.exist(txtFile)) {
            return null;
        } else {
            // Detects the file's charset and decodes the whole file with it before parsing.
            String charset = LocalCharsetUtil.getFileCharset(txtFile);
            String str = FileUtil.readString(txtFile, CharsetUtil.charset(charset));
            return TxtParseHelper.readTxt2Object(str);
        }
    }



    public static ProjectInfo readTxt2Object(String txtContent) throws Exception {
        // Encodes the string with the platform default charset and reads it back with the same
        // default, then parses with the standard header names.
        InputStreamReader inputStreamReader = new InputStreamReader(new ByteArrayInputStream(txtContent.getBytes()));
        return readTxt2Object(inputStreamReader,dkFieldNameArr);
    }

    public static  ProjectInfo readTxt2Object(InputStreamReader inputStreamReader,String[] fieldNameArr) throws Exception {
        // Placeholder plot and ring that receive points until the first '@' header; only plots
        // created at a header are added to plotInfos.
        PlotInfo curDk =new PlotInfo();
        RingInfo curRing = new RingInfo();
        String  curRingIndex=null;

        Map<String,String> attributes=new HashMap<String,String>();;
        List<String> errors=new ArrayList<String>();
        List<PlotInfo> plotInfos=new ArrayList<PlotInfo>();
        String text = null;

        // -1 means not yet resolved; it is set at the first point line read after a
        // coordinate-system attribute.
        int srid=-1;
        int decimals=decimals_metre;

        BufferedReader reader = new BufferedReader(inputStreamReader);
        while ((text = reader.readLine()) != null) {
            // Blank lines and section title lines are skipped first, so a title line is ignored
            // even if it also contains '='.
            text = text.trim();
            if ("".equals(text)) continue;
            if (text.contains("属性描述")) continue;
            if (text.contains("地块坐标")) continue;
            //属性描述
            if (text.indexOf("=") > 0) {
                // Needs '=' after the first character, so a line starting with '=' falls through
                // to point parsing. Precision is recomputed after each attribute, so each plot
                // takes the value current when its header is read.
                setXmInfo(text,attributes);
                decimals=getDecimals(attributes);
                continue;
            }

            //地块坐标
            String[] pointArry = text.split(",");
            //以@结尾的行为地块的开始
            boolean bLandStart=text.endsWith("@");
            // A header starts a new plot; setting the ring index to "-1" forces its first point to
            // open a new ring.
            if(bLandStart){
                curRingIndex="-1";
                curDk=new PlotInfo();
                curDk.setId(IdUtil.getSnowflakeNextIdStr());

                curDk.setAttributes(getDkInfo(pointArry, fieldNameArr));
                curDk.setDecimals(decimals);
                plotInfos.add(curDk);
                continue;
            }
            // Points need a point id, a ring number and two coordinates; shorter lines are
            // recorded as an error on the current plot and skipped.
            if (pointArry.length<4){
                curDk.AddError(StrUtil.format("界址点【{}】不满足”点号,地块圈号,X坐标,Y坐标“。",text));
                continue;
            }
            String ringIndex=pointArry[1];
            //根据坐标系确定srid
            if (srid<=0){
                // Any coordinate-system name without the geographic marker is treated as
                // projected.
                if (attributes.get(Field_zbxName) != null) {
                    String zbx=attributes.get(Field_zbxName);
                    if(!zbx.contains("地理坐标系")){
                        // Zone number is the integer part of the fourth field divided by one
                        // million, e.g. 39512345.678 gives 39, which CoordinateReferenceUtil maps
                        // to an SRID; CoordinateInfo stores this field as x.
                        int projNo=(int)(new Double(pointArry[3])/1e6);
                        srid=CoordinateReferenceUtil.getSRID(projNo);
                        curDk.setSrid(srid);
                    }
                    else{
                        // Geographic systems use the fixed SRID 4490.
                        srid=4490;
                        curDk.setSrid(srid);
                    }
                }
                else{
                    // Without the attribute srid stays -1, so this runs on every point; the
                    // contains check keeps one copy of the message.
                    String errorMsg=StrUtil.format("项目不包含属性“{}”，无法解析坐标系信息。",Field_zbxName);
                    if (!errors.contains(errorMsg))
                        errors.add(errorMsg);
                }
            }
            // Rings follow consecutive ring numbers: points numbered 1,1,2,2 form two rings, while
            // 1,2,1 forms three because a number reappearing later opens a new ring.
            if (!ringIndex.equals(curRingIndex)) {
                curRing = new RingInfo();
                curDk.AddRing(curRing);
                curRingIndex = ringIndex;
            }
            curRing.setRingNum(ringIndex);
            curRing.AddCoordinate(new CoordinateInfo(pointArry));
        }
        inputStreamReader.close();

        ProjectInfo projectInfo=new ProjectInfo();
        projectInfo.setAttributes(attributes);
        projectInfo.setErrors(errors);
        projectInfo.setPlotInfos(plotInfos);
        // The project keeps the resolved srid and the precision from the last attribute line.
        projectInfo.setSrid(srid);
        projectInfo.setDecimals(decimals);

        return projectInfo;
    }

    /***
     * 把地块的坐标串转换为Geometry图形
     * @param plotInfo
     * @return
     */
    public static Geometry dk2Geometry(PlotInfo plotInfo){
        // Stays null when no ring has at least three points, which PlotInfo.getWkt turns into an
        // exception.
        Geometry dkGeometry=null;
        for (int j = 0; j < plotInfo.getRingInfos().size(); j++) {
            RingInfo rings = plotInfo.getRingInfos().get(j);
            List<CoordinateInfo> coordinateInfos=rings.getCoordinateInfos();
            if (coordinateInfos.size()<3) continue;
            // formatRing may append the first point to the plot's own list, so the stored ring
            // ends up closed.
            coordinateInfos= formatRing(coordinateInfos);
            Coordinate[] coords=new Coordinate[coordinateInfos.size()];
            for(int k=0;k<coordinateInfos.size();k++){
                CoordinateInfo coordinateInfo=coordinateInfos.get(k);
                Coordinate coord=new Coordinate(coordinateInfo.getX(),coordinateInfo.getY());
                coords[k] = coord;
            }
            // A precision of 0 or below falls back to the metre precision.
            int decimals=plotInfo.getDecimals();
            if (decimals<=0)
                decimals=TxtParseHelper.decimals_metre;

            Polygon polygon=null;
            if (plotInfo.getSrid()>0) {
                polygon = GeometryUtils.createPolygon(coords, plotInfo.getSrid(), decimals);
            } else {
                polygon = GeometryUtils.createPolygon(coords,plotInfo.getSrid(), decimals);
            }
            try{
                // The first usable ring becomes the base shape; invalid geometries are only
                // printed, not rejected.
                if (dkGeometry==null) {
                    dkGeometry = polygon;
                    if (!dkGeometry.isValid()) {
                        System.out.println(StrUtil.format("拓扑异常1:{}", dkGeometry.toText()));
                    }
                } else {
                    if (!polygon.isValid()) {
                        System.out.println(StrUtil.format("拓扑异常2:{}", polygon.toText()));
                    }
                    // A later ring inside the current shape is cut out as a hole, otherwise it is
                    // merged, so rings ordered outer, inner, separate give outer minus inner plus
                    // separate.
                    if (dkGeometry.contains(polygon)) {
                        dkGeometry = dkGeometry.difference(polygon);
                    } else {
                        dkGeometry = dkGeometry.union(polygon);
                    }
                }
            } catch (Throwable e) {
                // Prints the 1-based ring position before rethrowing, including exceptions raised
                // by difference or union.
                System.out.println(StrUtil.format("=======错误图形:{}=====", j + 1));
                throw e;
            }
        }
        return dkGeometry;
    }


    /**
     * Unit "米" gives decimals_metre (4 by default), "度" gives decimals_degree (9 by default), and
     * a missing or other unit gives the metre precision.
     */
    public static int getDecimals(Map<String,String> attributes){
            if(attributes.get(Field_Unit) != null) {
                switch (attributes.get(Field_Unit)) {
                    case "米":
                        return decimals_metre;
                    case "度":
                        return decimals_degree;
                }
            }
            return decimals_metre;
    }

    private static void setXmInfo(String text,Map<String,String> attributes) {
        // Key is the first piece and the value the trimmed second piece; "a=b=c" stores a as b,
        // and "a=" stores a with null because split drops trailing empty pieces. A repeated key
        // overwrites the earlier value.
        String[] pArry = text.split("=");
        if (pArry.length == 0) return;
        String key = pArry[0];
        String value = null;
        if (pArry.length >= 2)
            value = pArry[1];

        attributes.put(key, value==null?null:value.trim());
    }

    private static List<CoordinateInfo> formatRing(List<CoordinateInfo> coordinateInfos){
        // Closes a ring by appending its first point when the last point differs in x or y; a ring
        // already ending on its start point is returned unchanged.
        if (coordinateInfos==null||coordinateInfos.size()<3) return coordinateInfos;
        CoordinateInfo first=coordinateInfos.get(0);
        Coordinate coord0 = new Coordinate(first.getX(),first.getY());
        CoordinateInfo last=coordinateInfos.get(coordinateInfos.size()-1);
        Coordinate coordLast = new Coordinate(last.getX(),last.getY());

        if(!coordLast.equals2D(coord0))
            coordinateInfos.add(coordinateInfos.get(0));

        return coordinateInfos;
    }
    /****
     * 获取地块的属性
     * @return
     */
    private static Map<String,String> getDkInfo(String[] fieldArr,String[] fieldNameArr) {
        // Fields are matched to names by position and '@' elements are skipped, so the header
        // "5,1200.5,DK01,@" yields JZDS=5, DKMJ=1200.5 and DKBH=DK01.
        Map<String,String> curDk = new HashMap<>();
        for (int index = 0; index < fieldArr.length; index++) {
            if (fieldArr[index].equals("@")) continue;
            curDk.put(getName(fieldNameArr,index), getValue(fieldArr,index));
        }
        return curDk;
    }

    private static String getValue(String[] strArr,int index) {
        try {
            if (strArr == null) return null;
            if (index>=strArr.length) return null;
            // Null for a '@' element or an index past the end.
            return strArr[index].equals("@") ? null : strArr[index];
        } catch (Throwable e) {
            return null;
        }
    }

    private static String getName(String[] fieldNameArr,int index) {
        // Fields past the end of the name list, or whose name is '@', are keyed sx_<index>; with
        // the standard names, the ninth field becomes sx_8.
        String defaultName="sx_"+index;
        try {
            if (fieldNameArr == null) return defaultName;
            if (index>=fieldNameArr.length) return defaultName;

            String name=fieldNameArr[index].equals("@") ? defaultName : fieldNameArr[index];
            if(!fieldsMap.containsKey(name)) return name;
            return fieldsMap.get(name);
        } catch (Throwable e) {
            return defaultName;
        }
    }

    //检查是否是X7Y8问题
    private static boolean isHasX7Y8Error(String[] pointArry) {
        // Expects the integer part of the third field to have 7 digits and that of the fourth 8,
        // e.g. 3456789.12 and 39512345.67; both must contain '.', since indexOf returning -1 makes
        // substring throw.
        String y = pointArry[2];
        String x = pointArry[3];
        String str=y.substring(0,y.indexOf("."));
        if (str.length()!=7) return  true;

        str=x.substring(0,x.indexOf("."));
        if (str.length()!=8) return  true;
        return false;
    }
}
