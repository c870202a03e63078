package com.garralin.dgt.geodata.vct;

import com.garralin.adf.gis.basic.geometry.GeometryFunc;
import com.garralin.adf.gis.basic.geometry.GeometryType;
import com.garralin.adf.gis.basic.geometry.IGeometry;
import com.garralin.adf.gis.basic.geometry.ISpatialReferenceSystem;
import com.garralin.adf.gis.basic.geometry.SpatialReferenceSystemFunc;
import com.garralin.adf.gis.geodb.FeatureType;
import com.garralin.adf.gis.geodb.IFeatureClass;
import com.garralin.adf.gis.geodb.IFeatureDataset;
import com.garralin.adf.gis.geodb.IFeatureWorkspace;
import com.garralin.adf.gis.geodb.IGeoDataset;
import com.garralin.adf.gis.geodb.field.Field;
import com.garralin.adf.gis.geodb.field.FieldType;
import com.garralin.adf.gis.geodb.field.Fields;
import com.garralin.adf.gis.geodb.field.GeometryField;
import com.garralin.adf.gis.geodb.field.IField;
import com.garralin.adf.gis.geodb.field.IFields;
import java.time.LocalDateTime;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.gdal.ogr.Geometry;

/// 
/// 读入对象 
/// 实现IVCTReader,IVCTExporter接口
/// 
public class VCTReader implements IVCTReader, IVCTExporter {
    /// 
    /// 进度报告事件 
    /// 用于实现进度跟踪 
    /// 
    public Event<ShowProgressHandler> OnShowProgress = new Event<ShowProgressHandler>();

    /// 
    /// 系统空间参照
    /// 
    protected ISpatialReferenceSystem m_SpatialRef = null;

    /// 
    /// 坐标系所在椭球，如CGCS2000
    /// 
    protected String m_Spheroid = "";

    /// 
    /// 导出时使用的空间参照
    /// 
    protected ISpatialReferenceSystem m_ExportSpatialRef;

    /// 
    /// 根据MyPolygon类型的面及存储各条线的字典，构造面对象 
    /// 
    protected final IGeometry ConstructPolygon2(RefObject<MyPolygon> myPoly, RefObject<Map<Integer, MyLine>> dicLine, RefObject<Map<Integer, MyLine>> dicLineXtra, RefObject<String> err) {
        try {
            err.refArgValue = "";

            int count = myPoly.refArgValue.BsmList.size();
            if (count == 0) {
                err.refArgValue = "缺少构造线";
                return null;
            }

            int i = 0;
            int bsm = -1;
            boolean flag = (dicLineXtra.refArgValue != null);

            //将构成面的所有线段按该面构成线表右值为0 的那条线(内环起始线,就是面线表中第一种标识为0 线)的索引将整个构造线表分割为几个子表，每条子表形成面的一个环，外环为第一个，其它为内环 
            Map<Integer, Integer> dicStEdIdx = new LinkedHashMap<Integer, Integer>();
            dicStEdIdx.put(0, count - 1);
            int preKey = 0;
            for (i = 0; i < count; i++) {
                bsm = myPoly.refArgValue.BsmList.get(i);
                if (bsm == 0) {
                    dicStEdIdx.put(preKey, i - 1);
                    dicStEdIdx.put(i + 1, count - 1);
                    preKey = i + 1;
                }
            }

            //构造面，面由N个环构成 
            List<SimplePoint> listPoint = null;
            Geometry pRing = null;
            SimplePoint pCurrentPoint = null;
            // 3 = wkbPolygon
            Geometry pPolygon = new Geometry(3);
            int ringIdx = 0;

            //按子表，构造面的单个环 
            for (Map.Entry<Integer, Integer> pair : dicStEdIdx.entrySet()) {
                // 101 = wkbLinearRing
                pRing = new Geometry(101);
                pCurrentPoint = null;
                //按该子表顺序构成某一个环 
                for (i = pair.getKey(); i <= pair.getValue(); i++) {
                    bsm = myPoly.refArgValue.BsmList.get(i);
                    if (bsm < 0) //线段方向需要翻转
                    {
                        bsm *= -1;
                        if (dicLine.refArgValue.containsKey(bsm)) {//先在线表中查找该线 
                            listPoint = dicLine.refArgValue.get(bsm).PointList;
                            int ptCount = listPoint.size();

                            //从线表中逆序取出该线的点放入环内 
                            for (int j = ptCount - 1; j >= 0; j--) {
                                pCurrentPoint = listPoint.get(j);
                                if (pCurrentPoint != null) {
                                    pRing.AddPoint(pCurrentPoint.X, pCurrentPoint.Y);
                                }
                            }
                        } else if (flag && dicLineXtra.refArgValue.containsKey(bsm)) {//在附加线表中查找该线 
                            listPoint = dicLineXtra.refArgValue.get(bsm).PointList;
                            int ptCount = listPoint.size();

                            //从线表中逆序取出该线的点放入环内 
                            for (int j = ptCount - 1; j >= 0; j--) {
                                pCurrentPoint = listPoint.get(j);
                                if (pCurrentPoint != null) {
                                    pRing.AddPoint(pCurrentPoint.X, pCurrentPoint.Y);
                                }
                            }
                        }
                    } else//线段方向不需要翻转
                    {
                        if (dicLine.refArgValue.containsKey(bsm)) {//先在线表中查找该线 
                            listPoint = dicLine.refArgValue.get(bsm).PointList;
                            int ptCount = listPoint.size();

                            //从线表中顺序取出该线的点放入环内 
                            for (int j = 0; j < ptCount; j++) {
                                pCurrentPoint = listPoint.get(j);
                                if (pCurrentPoint != null) {
                                    pRing.AddPoint(pCurrentPoint.X, pCurrentPoint.Y);
                                }
                            }
                        } else if (flag && dicLineXtra.refArgValue.containsKey(bsm)) {//在附加线表中查找该线 
                            listPoint = dicLineXtra.refArgValue.get(bsm).PointList;
                            int ptCount = listPoint.size();

                            //从线表中顺序取出该线的点放入环内 
                            for (int j = 0; j < ptCount; j++) {
                                pCurrentPoint = listPoint.get(j);
                                if (pCurrentPoint != null) {
                                    pRing.AddPoint(pCurrentPoint.X, pCurrentPoint.Y);
                                }
                            }
                        }
                    }
                } //end foreach

                if (pRing.GetPointCount() > 0) {
                    pRing.CloseRings();
                    pPolygon.AddGeometry(pRing);
                    ringIdx++;
                }
            }

            if (m_SpatialRef != null) {
            }

            if (getSimplify()) {
                pPolygon.Simplify(m_XYTolerance);
            }
            return GeometryFunc.createGeometryByObject(pPolygon);
        } catch (RuntimeException ex) {
            err.refArgValue = ex.getMessage();
            return null;
        }
    }

    /// 
    /// 空间几何优化并处理为合格要素
    /// 
    protected final void SimplifyGeometry(IGeometry pGeom) {
        try {
            pGeom.simplify(m_XYTolerance);
        } catch (Exception ex) {

        }
    }

    /// 
    /// 是否先删除已存在的要素类
    /// 
    public boolean DelExist = false;

    /// 
    /// 是否使用编辑会话 
    /// 
    public boolean InEditingSession = false;

    /// 
    /// 平面精度。默认是0.000001
    /// 
    public double m_XYResolution = 0.000001;

    /// 
    /// 容差。默认是0.00001
    /// 
    public double m_XYTolerance = 0.00001;

    /// 
    /// 读到TABLEEND行为止 
    /// 
    protected final void ReadToTableEnd() {
        try {
            String line = "";
            OutObject<String> line_out = new OutObject<String>();

            while (readLine(line_out)) {
                line = line_out.outArgValue;
                if (line.toUpperCase().equals("TABLEEND")) {
                    break;
                }
            }

            line = line_out.outArgValue;
        } catch (Exception ex) {

        }
    }

    /// 
    /// 构造空间参照(椭球,单位和比例尺) 
    /// 
    protected final ISpatialReferenceSystem ExportSpatialReference(esriUnits coordUnit, double scale, int Meridinan, boolean hasZoneNum) {
        if (m_Spheroid.toUpperCase().trim().equals("CGCS2000")) {
            return ExportSpatialReferenceCGCS2000(coordUnit, scale, Meridinan, hasZoneNum);
        }

        return ExportSpatialReferenceXian80(coordUnit, scale, Meridinan, hasZoneNum);
    }

    private int m_ZoneNum = 0;

    protected final ISpatialReferenceSystem ExportSpatialReferenceXian80(esriUnits coordUnit, double scale, int Meridinan, boolean hasZoneNum) {
        boolean isUnknown = false;
        ISpatialReferenceSystem pSR = null;
        int srid = 4610;
        if (coordUnit == esriUnits.esriDecimalDegrees) {
            pSR = SpatialReferenceSystemFunc.createSpatialReference(srid);
        } else {
            if (scale == 50000)  //50000
            {
                switch (Meridinan) {
                    case 75:
                        m_ZoneNum = 13;
                        break;  //75.0
                    case 81:
                        m_ZoneNum = 14;
                        break;  //81.0;
                    case 87:
                        m_ZoneNum = 15;
                        break;  //87.0;
                    case 93:
                        m_ZoneNum = 16;
                        break;  //93.0;
                    case 99:
                        m_ZoneNum = 17;
                        break;  //99.0;
                    case 105:
                        m_ZoneNum = 18;
                        break;  //105.0;
                    case 111:
                        m_ZoneNum = 19;
                        break;  //111.0;
                    case 117:
                        m_ZoneNum = 20;
                        break;  //117.0;
                    case 123:
                        m_ZoneNum = 21;
                        break;  //123.0; 
                    case 129:
                        m_ZoneNum = 22;
                        break;  //129.0;
                    case 135:
                        m_ZoneNum = 23;
                        break;  //135.0;
                    default:
                        isUnknown = true;
                }

                if (hasZoneNum) {
                    srid = 2327 + m_ZoneNum - 13;
                } else {
                    srid = 2338 + m_ZoneNum - 13;
                }
            } else
            {
                switch (Meridinan) {
                    case 75:
                        m_ZoneNum = 25;
                        break;  //75.0;
                    case 78:
                        m_ZoneNum = 26;
                        break;  //78.0;
                    case 81:
                        m_ZoneNum = 27;
                        break;  //81.0
                    case 84:
                        m_ZoneNum = 28;
                        break;  //84.0;
                    case 87:
                        m_ZoneNum = 29;
                        break;  //87.0
                    case 90:
                        m_ZoneNum = 30;
                        break;  //90.0;
                    case 93:
                        m_ZoneNum = 31;
                        break;  //93.0
                    case 96:
                        m_ZoneNum = 32;
                        break;  //96.0; 
                    case 99:
                        m_ZoneNum = 33;
                        break;  //99.0
                    case 102:
                        m_ZoneNum = 34;
                        break;  //102.0; 
                    case 105:
                        m_ZoneNum = 35;
                        break;  //105.0
                    case 108:
                        m_ZoneNum = 36;
                        break;  //108.0; 
                    case 111:
                        m_ZoneNum = 37;
                        break;  //111.0
                    case 114:
                        m_ZoneNum = 38;
                        break;  //114.0;
                    case 117:
                        m_ZoneNum = 39;
                        break;  //117.0
                    case 120:
                        m_ZoneNum = 40;
                        break;  //120.0;
                    case 123:
                        m_ZoneNum = 41;
                        break;  //123.0
                    case 126:
                        m_ZoneNum = 42;
                        break;  //126.0; 
                    case 129:
                        m_ZoneNum = 43;
                        break;  //129.0
                    case 132:
                        m_ZoneNum = 44;
                        break;  //132.0; 
                    case 135:
                        m_ZoneNum = 45;
                        break;  //135.0
                    default:
                        isUnknown = true;
                }

                if (hasZoneNum) {
                    srid = 2349 + m_ZoneNum - 25;
                } else {
                    srid = 2370 + m_ZoneNum - 25;
                }
            }

            if (isUnknown) {
                pSR = null;
            } else {
                pSR = SpatialReferenceSystemFunc.createSpatialReference(srid);
            }
        }

        return pSR;
    }

    protected final ISpatialReferenceSystem ExportSpatialReferenceCGCS2000(esriUnits coordUnit, double scale, int Meridinan, boolean hasZoneNum) {
        boolean isUnknown = false;
        ISpatialReferenceSystem pSR = null;
        int srid = 4490;
        if (coordUnit == esriUnits.esriDecimalDegrees) {
            pSR = SpatialReferenceSystemFunc.createSpatialReference(srid);
        } else {
            if (scale == 50000)  //50000
            {
                switch (Meridinan) {
                    case 75:
                        m_ZoneNum = 13;
                        break;  //75.0
                    case 81:
                        m_ZoneNum = 14;
                        break;  //81.0;
                    case 87:
                        m_ZoneNum = 15;
                        break;  //87.0;
                    case 93:
                        m_ZoneNum = 16;
                        break;  //93.0;
                    case 99:
                        m_ZoneNum = 17;
                        break;  //99.0;
                    case 105:
                        m_ZoneNum = 18;
                        break;  //105.0;
                    case 111:
                        m_ZoneNum = 19;
                        break;  //111.0;
                    case 117:
                        m_ZoneNum = 20;
                        break;  //117.0;
                    case 123:
                        m_ZoneNum = 21;
                        break;  //123.0; 
                    case 129:
                        m_ZoneNum = 22;
                        break;  //129.0;
                    case 135:
                        m_ZoneNum = 23;
                        break;  //135.0;
                    default:
                        isUnknown = true;
                }

                if (hasZoneNum) {
                    srid = 4491 + m_ZoneNum - 13;
                } else {
                    srid = 4502 + m_ZoneNum - 13;
                }
            } else
            {
                switch (Meridinan) {
                    case 75:
                        m_ZoneNum = 25;
                        break;  //75.0;
                    case 78:
                        m_ZoneNum = 26;
                        break;  //78.0;
                    case 81:
                        m_ZoneNum = 27;
                        break;  //81.0
                    case 84:
                        m_ZoneNum = 28;
                        break;  //84.0;
                    case 87:
                        m_ZoneNum = 29;
                        break;  //87.0
                    case 90:
                        m_ZoneNum = 30;
                        break;  //90.0;
                    case 93:
                        m_ZoneNum = 31;
                        break;  //93.0
                    case 96:
                        m_ZoneNum = 32;
                        break;  //96.0; 
                    case 99:
                        m_ZoneNum = 33;
                        break;  //99.0
                    case 102:
                        m_ZoneNum = 34;
                        break;  //102.0; 
                    case 105:
                        m_ZoneNum = 35;
                        break;  //105.0
                    case 108:
                        m_ZoneNum = 36;
                        break;  //108.0; 
                    case 111:
                        m_ZoneNum = 37;
                        break;  //111.0
                    case 114:
                        m_ZoneNum = 38;
                        break;  //114.0;
                    case 117:
                        m_ZoneNum = 39;
                        break;  //117.0
                    case 120:
                        m_ZoneNum = 40;
                        break;  //120.0;
                    case 123:
                        m_ZoneNum = 41;
                        break;  //123.0
                    case 126:
                        m_ZoneNum = 42;
                        break;  //126.0; 
                    case 129:
                        m_ZoneNum = 43;
                        break;  //129.0
                    case 132:
                        m_ZoneNum = 44;
                        break;  //132.0; 
                    case 135:
                        m_ZoneNum = 45;
                        break;  //135.0
                    default:
                        isUnknown = true;
                }

                if (hasZoneNum) {
                    srid = 4513 + m_ZoneNum - 25;
                } else {
                    srid = 4534 + m_ZoneNum - 25;
                }
            }

            if (isUnknown) {
                pSR = null;
            } else {
                pSR = SpatialReferenceSystemFunc.createSpatialReference(srid);
            }
        }

        return pSR;
    }

    /// 
    /// 根据VCT图层创建要素字段
    /// 
    protected final IFields ExportFields(MyLayer lyr) {
        try {
            if (lyr == null) {
                return null;
            }

            String layerName = lyr.LayerName;
            String attriName = lyr.AttriName;
            String geomtype = lyr.GetLayerTypeStr(lyr.LayerType);
            IFields pFlds = new Fields();
            IFields pFldsEdit = (pFlds instanceof IFields) ? (pFlds) : (null);
            IField pFld = null;

            pFld = CreateOIDField("OBJECTID");
            if (pFld == null) {
                return null;
            }
            pFldsEdit.addField(pFld);

            if (m_ExportSpatialRef != null) {
                pFld = CreateShapeField("Shape", geomtype, m_ExportSpatialRef);
            } else {
                pFld = CreateShapeField("Shape", geomtype, m_SpatialRef);
            }

            if (pFld == null) {
                return null;
            }
            pFldsEdit.addField(pFld);

            for (MyField fld : lyr.Fields) {
                pFld = fld.ToGwField();
                if (pFld != null) {
                    pFldsEdit.addField(pFld);
                }
            }

            return pFlds;
        } catch (Exception ex) {
            return null;
        }
    }

    protected final IField CreateOIDField(String name) {
        try {
            IField pFld = new Field();
            IField pFldEdit = (pFld instanceof IField) ? (pFld) : (null);
            pFldEdit.setFieldType(FieldType.OID);
            pFldEdit.setName(name);

            return pFld;
        } catch (Exception ex) {
            return null;
        }
    }

    protected final IField CreateShapeField(String name, String type, ISpatialReferenceSystem pSR) {
        try {
            String aliasName = name;
            GeometryType geometryType = GeometryType.Unknown;
            switch (type) {
                case "POINT":
                    geometryType = GeometryType.Point;
                    break;
                case "LINE":
                    geometryType = GeometryType.Polyline;
                    break;
                case "POLYGON":
                    geometryType = GeometryType.MultiPolygon;
                    break;
                case "ANNOTATION":
                    geometryType = GeometryType.MultiPolygon;
                    break;
                default:
                    return null;
            }

            IField pFld = new GeometryField(name, aliasName, geometryType, pSR);

            return pFld;
        } catch (Exception ex) {
            return null;
        }
    }

    protected final boolean ReleaseComObject(Object o) {
        o = null;
        return true;
    }

    /// 
    /// 根据VCT图层创建要素类 
    /// 
    /// <param name="pFWS">要素工作空间</param>
    /// <param name="pFDS">要素数据集</param>
    /// <returns>矢量图层</returns>
    protected final IFeatureClass CreateFeatureClass(MyLayer layer, IFeatureWorkspace pFWS, IFeatureDataset pFDS) {
        try {
            if (layer == null) {
                return null;
            }

            String targetName = "";
            LocalDateTime T = LocalDateTime.now();

            IFeatureClass pFC = null;

            String attri = layer.AttriName;
            List<MyField> fields = layer.Fields;
            String layerName = layer.LayerName;

            //创建一个FeatureClass
            IFields pFlds = ExportFields(layer);
            String errMsg = "";
            try {
                targetName = GetTargetLayerName(layer.LayerName);

                if (this.TreatExistLayer(targetName)) {
                    RefObject<String> errMsg_ref = new RefObject<String>(errMsg);
                    pFC = this.CreateFeatureClass(pFWS, pFDS, pFlds, targetName, "Shape", layer.LayerType, errMsg_ref);
                    errMsg = errMsg_ref.refArgValue;
                    if (pFC == null) {
                        this.ShowProgress("创建图层:" + layerName + " 失败:" + errMsg, -1, -1);
                    }
                    if (pFC != null) {
                        this.LayerCreated(targetName, true, "");
                    }
                }
            } catch (RuntimeException ex) {
                this.ShowProgress("创建图层:" + layerName + " 失败:" + ex.getMessage(), -1, -1);
                pFC = null;
            }
            layer.m_FeatureClass = pFC;

            return pFC;
        } catch (RuntimeException ex) {
            this.ShowProgress("创建图层:" + layer.LayerType + " 失败:" + ex.getMessage(), -1, -1);
            return null;
        }
    }

    //处理已存在的同名图层：跳过或删除后覆盖，返回是否继续创建
    private boolean TreatExistLayer(String targetName) {
        boolean exist = false;
        IFeatureClass pFC = null;
        try {
            pFC = this.getWorkspace().openFeatureClass(targetName);
            if (pFC != null) {
                exist = true;
            }
        } catch (Exception ex) {

        }
        if (exist) {
            LayerExistArgs e = new LayerExistArgs();
            e.overwrite = false;
            this.LayerExist(targetName, e);
            if (!e.overwrite) {
                if (pFC != null) {
                    pFC = null;
                }
                this.ShowProgress("图层 " + targetName + " 已存在，跳过...", -1, -1);
                this.SkipLayer(targetName);
                return false;
            } else {
                this.ShowProgress("图层 " + targetName + " 已存在，覆盖...", -1, -1);
                String errMsg = "";
                RefObject<IFeatureClass> pFC_ref = new RefObject<IFeatureClass>(pFC);
                RefObject<String> errMsg_ref = new RefObject<String>(errMsg);
                boolean bol = this.DeleteFeatureClass(pFC_ref, errMsg_ref);
                if (!bol) {
                    errMsg = errMsg_ref.refArgValue;
                    pFC = pFC_ref.refArgValue;
                    this.ShowProgress("删除图层:" + targetName + " 失败:" + errMsg, -1, -1);
                    return false;
                } else {
                    errMsg = errMsg_ref.refArgValue;
                    pFC = pFC_ref.refArgValue;
                    this.OverwriteLayer(targetName);
                }
            }
        }
        return true;
    }

    /// 
    /// 创建一新的要素类
    /// 
    /// <param name="pFWS">要素工作空间</param>
    /// <param name="pFDS">要素数据集.如果所传值为空，将在工作空间的顶层创建要素类</param>
    /// <param name="pFields">要创建的要素类或表的字段</param>
    /// <param name="FCName">要创建的要素类或表的名称</param>
    /// <param name="GeomFieldName">要创建的要素类的形状字段名称</param>
    /// <param name="featType">要素类型</param>
    /// <param name="errMsg">错误信息</param>
    /// <returns>创建的要素类</returns>
    protected final IFeatureClass CreateFeatureClass(IFeatureWorkspace pFWS, IFeatureDataset pFDS, IFields pFields, String FCName, String GeomFieldName, FeatureType featType, RefObject<String> errMsg) {
        try {
            errMsg.refArgValue = "";

            if (pFDS != null) {
                DelTable(pFWS instanceof IFeatureWorkspace ? (IFeatureWorkspace) pFWS : null, FCName);
                return pFDS.createFeatureClass(FCName, pFields, featType, GeomFieldName, "");
            } else {
                DelTable(pFWS instanceof IFeatureWorkspace ? (IFeatureWorkspace) pFWS : null, FCName);
                return pFWS.createFeatureClass(FCName, pFields, featType, GeomFieldName, "");
            }
        } catch (RuntimeException ex) {
            errMsg.refArgValue = ex.getMessage();
            return null;
        }
    }

    /// 
    /// 创建要素数据集
    /// 
    /// <param name="pFWS">要素工作空间</param>
    /// <param name="sFeatureDatasetName">要素数据集名称</param>
    /// <param name="pSR">要素数据集的空间参照</param>
    /// <returns>创建的要素数据集</returns>
    protected final IFeatureDataset CreateFeatureDataset(IFeatureWorkspace pFWS, String sFeatureDatasetName, ISpatialReferenceSystem pSR) {
        try {
            IFeatureDataset pFDS = null;
            try {
                pFDS = pFWS.openFeatureDataset(sFeatureDatasetName);
            } catch (Exception ex) {
                pFDS = pFWS.createFeatureDataset(sFeatureDatasetName, pSR);
            }

            return pFDS;
        } catch (RuntimeException ex) {
            this.ShowProgress("创建数据集:" + sFeatureDatasetName + " 失败:" + ex.getMessage(), -1, -1);
            return null;
        }
    }

    /// 
    /// 删除Oracle图层的空间元数据 
    /// 
    private static boolean DelSDOMeta(IFeatureWorkspace pWorkspace, String layername) {
        String sql = "delete user_sdo_geom_metadata where table_name = '" + layername.toUpperCase().replace("'", "''") + "'";
        return DoWorkspaceSQL(pWorkspace, sql);
    }

    /// 
    /// 删除图层
    /// 
    private static void DelTable(IFeatureWorkspace pWorkspace, String tableName) {
        String sql = "drop table " + tableName;
        try {
            pWorkspace.excuteSql(sql);
        } catch (Exception ex) {

        }
    }

    /// 
    /// 执行工作空间SQL 
    /// 
    private static boolean DoWorkspaceSQL(IFeatureWorkspace pWorkspace, String sql) {
        try {
            pWorkspace.excuteSql(sql);
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /// 
    /// 删除要素类中要素，当前不做任何处理 
    /// 
    /// <param name="inEditingSession">是否在编辑会话中</param>
    protected final void DeleteAllFeatures(IFeatureClass pFC, boolean inEditingSession) {
        try {
            if (pFC != null) {
                return;
            }
        } catch (Exception ex) {
            this.ShowProgress("删除图层要素失败:" + ex.getMessage(), -1, -1);
        }
    }

    /// 
    /// 删除要素类
    /// 
    /// <param name="pFeatureClass">要素类</param>
    /// <param name="errMsg">错误信息</param>
    /// <returns>是否删除成功</returns>
    protected final boolean DeleteFeatureClass(RefObject<IFeatureClass> pFeatureClass, RefObject<String> errMsg) {
        try {
            errMsg.refArgValue = "";
            IGeoDataset pDataset = (pFeatureClass.refArgValue instanceof IGeoDataset) ? (pFeatureClass.refArgValue) : (null);
            pDataset.delete();

            return true;
        } catch (RuntimeException ex) {
            errMsg.refArgValue += ex.getMessage();
            return false;
        }
    }

    /// 
    /// 垃圾回收 
    /// 
    protected final boolean GCCollect() {
        try {
            System.gc();
            System.runFinalization();

            System.gc();
            System.runFinalization();

            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    /// 
    /// 显示进度 
    /// 
    protected final void ShowProgress(String msg, int total, int current) {
        if (OnShowProgress != null) {
            for (ShowProgressHandler listener : OnShowProgress.listeners()) {
                listener.invoke(this, new ShowProgressArgs(total, current, msg));
            }
        }
    }
}
