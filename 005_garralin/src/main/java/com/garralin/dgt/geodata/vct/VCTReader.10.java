package com.garralin.dgt.geodata.vct;
import com.garralin.adf.gis.geodb.FeatureType;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class VCTReader implements IVCTReader,IVCTExporter {
    /**
     * Only when this is true does ConstructLayer fall back to matching the VCT feature code
     * against the YSDM column (step 4); it defaults to true.
     */
    public boolean IsStandardTDLY = true;
    /**
     * These event fields are public and not final, so callers may replace them or set them to
     * null; each raise method below checks for null before iterating.
     */
    public Event<LayerExistHandler> OnLayerExist = new Event<>();
    public Event<BeforeLayerImpHandler> OnBeforeLayerImp = new Event<>();
    public Event<LayerCreatedHandler> OnLayerCreated = new Event<>();
    public Event<LayerImpFinishedHandler> OnLayerImpFinish = new Event<>();
    public Event<LayerImpStartHandler> OnLayerImpStart = new Event<>();
    public Event<LayerSkipedHander> OnLayerSkiped = new Event<>();
    public Event<LayerOverwritedHander> OnLayerOverwrited = new Event<>();
    public Event<LayerFieldCheckHandler> OnLayerFieldCheck = new Event<>();

    /**
     * Handlers run in listener order on the calling thread; an exception thrown by one handler
     * stops the rest and propagates to the importer.
     */
    protected final void FinishImport(String layerName, int totalCount,  int successCount, Duration ts, boolean success, String msg){
        if(OnLayerImpFinish!=null){
            for (LayerImpFinishedHandler t : OnLayerImpFinish.listeners()) {
                t.invoke(layerName,totalCount,successCount,ts,success,msg);
            }
        }
    }
    /**
     * Raised once per layer before features are read; totalCount is whatever the caller counted,
     * not validated here.
     */
    protected final void StartImport(String layerName,int totalCount){
        if(OnLayerImpStart!=null){
            for (LayerImpStartHandler t : OnLayerImpStart.listeners()) {
                t.invoke(layerName,totalCount);
            }
        }
    }
    /**
     * The args object is shared by all handlers, so a later handler sees changes made by an
     * earlier one.
     */
    protected final void CheckLayerField(String layerName,LayerCheckArgs e){
        if(OnLayerFieldCheck!=null){
            for (LayerFieldCheckHandler t : OnLayerFieldCheck.listeners()) {
                t.invoke(layerName, e);
            }
        }
    }
    /**
     * The same shared-args rule applies: every handler receives the same BeforeLayerImpArgs
     * instance.
     */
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
     * Handlers decide through the shared LayerExistArgs how an existing layer is treated; the last
     * handler to write it wins.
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
            // Null inputs become "" so the equals and trim calls below never see null.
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
        // Empty pieces are dropped, so "DLTB,,EXT1" gives [DLTB, EXT1]. With no tables the list is
        // empty, tableName stays "" and layerName stays the feature name.
        ArrayList<String> lstTables = GetStrList(vctTableNames, ',');
        if (lstTables.isEmpty() == false) {
            tableName = lstTables.get(0);
            // Example: "DLTB,EXT1" gives AttriName DLTB, ExtAttriNames [EXT1] and a starting
            // layerName of DLTB.
            layerName = tableName;
            lstTables.remove(0);
        }

        //1、根据公共属性表名进行原始图层名转换
        boolean isfind = false;
        // Lookups scan LayerNameTrans in insertion order and stop at the first hit, so entry order
        // decides which code wins.
        for (CodeName item : LayerNameTrans) {
            // 不允许将要素代码ZJ转换为图层ZJ
            if(tableName.equals("ZJ")){
                // A table named ZJ is not matched in this step; step 2 then tries the same value
                // as layerName.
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
            // A code hit keeps layerName and takes the Chinese alias. A name hit replaces
            // layerName with the code and keeps the name as the alias. Several entries share one
            // code, e.g. JBNTBHPK, so spelling variants of the name all map to it.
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
            for (CodeName item : LayerNameTrans) {
                // Entries whose YSDM is "" are skipped, so an empty feature code never matches
                // them.
                if (!item.YSDM.equals("")) {
                    // Base and GX entries share codes, e.g. DLTB and DLTBGX both carry 2001010100.
                    // The base entries are added first, so a code match here always resolves to
                    // the base layer.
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

        lyr.LayerType = lyr.GetLayerType(vctGeomType);
        // An unrecognised geometry type does not abort; the layer is still returned with Message
        // set, and the caller must check LayerType or Message.
        if (lyr.LayerType == FeatureType.Unknown) {
            lyr.Message = "无法识别的要素类型：" + vctGeomType;
        }

        return lyr;
    }
    private static ArrayList<String> GetStrList(String str,char seperate){
        ArrayList<String> lst =new ArrayList<String>();
        if(str!=null){
            // String.split takes a regular expression, which is harmless for ',' but would change
            // meaning for separators such as '.' or '|'. Pieces are not trimmed, so "A, B" yields
            // "A" and " B".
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
     * LinkedHashMap keeps insertion order, so iteration lists base pairs before GX pairs.
     */
    private static HashMap<String,String> PolyAndLinePair=new LinkedHashMap<String,String>();
    static {
        // The list is static and filled once at class initialisation; all instances share it, so
        // entry order here drives the first-match rules in ConstructLayer.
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
        // Entries with no third argument and those given "" can never be matched by feature code
        // in step 4.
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
        // The alias here matches the base DLTB name, so a lookup by Chinese name in step 2 reaches
        // DLTB first.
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

        // GX polygon layers pair with GX line layers, mirroring the base pairs above.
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
        // Matching is exact and case-sensitive; a name without a pair yields "" rather than null.
        if (PolyAndLinePair.containsKey(polygonLayer)) {
            return PolyAndLinePair.get(polygonLayer);
        }
        return "";
    }
}
