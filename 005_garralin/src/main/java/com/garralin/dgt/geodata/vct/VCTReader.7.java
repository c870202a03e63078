package com.garralin.dgt.geodata.vct;
import com.garralin.adf.gis.basic.geometry.IGeometry;
import com.garralin.adf.gis.geodb.IFeatureClass;
import com.garralin.adf.gis.geodb.IFeatureDataset;
import com.garralin.adf.gis.geodb.IFeatureWorkspace;
import com.garralin.adf.gis.geodb.IGeoDataset;
import com.garralin.adf.gis.geodb.cursor.IFeature;
import com.garralin.adf.gis.geodb.cursor.IFeatureCursor;
import com.garralin.adf.gis.geodb.field.IFields;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.time.Duration;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Reads intermediate .dat/.idx files from TMPFilePath and writes features into m_Workspace, under
 * m_FeatDataset when it is set. VctVersion decides whether attribute columns are shifted by one
 * and whether line records carry two extra header lines.
 */
public class VCTReader implements IVCTReader, IVCTExporter {

	/**
	 * VCT版本号
	 */
	public EnumVctVersion VctVersion = EnumVctVersion.V2;
	/**
	 * 是否导入空图层
	 */
	public boolean ImportEmpty = true;

	/**
	 * 属性的分隔符（默认为英文半角逗号）
	 */
	protected char m_Delimiter = ',';
	protected int m_FlushCount = 2000; // flush的记录间隔，该成员为protected，在外部可以设定大小
	protected int m_TrigerEventCount = 100; // 触发进度事件的频率

	/**
	 * 临时文件路径
	 */
	public String TMPFilePath = "";

	protected HashMap<String, MyLayer> m_LayerStructs;
	protected HashMap<String, MyAttrTable> m_AttrTables;
	protected IFeatureWorkspace m_Workspace;

	protected IFeatureDataset m_FeatDataset = null;

	/**
	 * Point layer import. If either the geometry file (prefix "P") or the attribute file is
	 * missing, the layer is treated as empty. With ImportEmpty it is created with no features;
	 * without it, it is skipped and IsFinded is set to false.
	 */
	private void ExecuteExportPoint(MyLayer layer) {
		Map<Integer, MyPoint> dic = null;
		try {
			IFeatureClass pFC = null;
			String YSDM = layer.YSDM;
			String tableName = layer.AttriName;
			LocalDateTime t = LocalDateTime.now();
			String datafile = GetTmpFileName(YSDM, "P", ".dat");
			String attrfile = GetTmpFileName(tableName, "", ".dat");
			if (!new File(datafile).isFile() || !new File(attrfile).isFile()) {
				if (ImportEmpty) {
					layer.IsFinded = true;
					pFC = CreateFeatureClass(layer, m_Workspace, m_FeatDataset);
					if (pFC != null) {
						ShowProgress(layer.LayerName + "为空图层，已创建空图层", -1, -1);
					}
					return;
				} else {
					layer.IsFinded = false;
					ShowProgress(layer.LayerName + "为空图层，跳过", -1, -1);
					return;
				}
			}
			// LinkedHashMap keeps the points in file order, keyed by identification code. The
			// finally block clears it in every exit path so large layers release memory.
			dic = new LinkedHashMap<Integer, MyPoint>();
			RefObject<Map<Integer, MyPoint>> dicRef = new RefObject<>(dic);
			if (!ReadPointFile(datafile, YSDM, dicRef)) {
				dic = dicRef.refArgValue;
				return;
			}
			dic = dicRef.refArgValue;
			int count = dic.size();
			// With ImportEmpty true, a layer with zero points still gets its feature class
			// created. ExportPoint then reports zero features and returns false.
			if (count <= 0 && !ImportEmpty) {
				layer.IsFinded = false;
				ShowProgress(layer.LayerName + "为空图层，跳过", -1, -1);
				return;
			}
			pFC = CreateFeatureClass(layer, m_Workspace, m_FeatDataset);
			if (pFC != null) {
				layer.IsFinded = true;
				RefObject<Map<Integer, MyPoint>> dicRef2 = new RefObject<>(dic);
				ExportPoint(attrfile, tableName, pFC, dicRef2);
				dic = dicRef2.refArgValue;
			} else {
				// Feature class creation failed, so the layer is reported as finished with zero
				// counts and a false result.
				FinishImport(GetTargetLayerName(layer.LayerName), 0, 0, Duration.between(t, LocalDateTime.now()), false,
						"");
			}
		} catch (Exception ex) {
			ShowProgress(ex.getMessage(), -1, -1);
		} finally {
			if (dic != null) {
				dic.clear();
				dic = null;
			}
		}
	}

	/**
	 * Line layer import. Unlike points and polygons, the attribute file is loaded into memory here
	 * and the geometry file is streamed, so matching is by identification code from the geometry
	 * side.
	 */
	private void ExecuteExportLine(MyLayer layer) {
		Map<Integer, String> dic = null;
		try {
			IFeatureClass pFC = null;
			String YSDM = layer.YSDM;
			String tableName = layer.AttriName;
			LocalDateTime t = LocalDateTime.now();
			String datafile = GetTmpFileName(YSDM, "L", ".dat");
			String attrfile = GetTmpFileName(tableName, "", ".dat");

			if (!new File(datafile).isFile() || !new File(attrfile).isFile()) {
				if (ImportEmpty) {
					layer.IsFinded = true;
					pFC = CreateFeatureClass(layer, m_Workspace, m_FeatDataset);
					if (pFC != null) {
						ShowProgress(layer.LayerName + "为空图层，已创建空图层", -1, -1);
					}
					return;
				} else {
					layer.IsFinded = false;
					ShowProgress(layer.LayerName + "为空图层，跳过", -1, -1);
					return;
				}
			}
			dic = new LinkedHashMap<Integer, String>();
			RefObject<Map<Integer, String>> dicRef = new RefObject<>(dic);
			if (!ReadAttributeFile(attrfile, dicRef)) {
				dic = dicRef.refArgValue;
				return;
			}
			dic = dicRef.refArgValue;
			int count = dic.size();
			// No early return in this branch: pFC stays null, so control reaches the FinishImport
			// call below even though the layer was skipped.
			if (count <= 0 && !ImportEmpty) {
				layer.IsFinded = false;
				ShowProgress(layer.LayerName + "为空图层，跳过", -1, -1);
			} else {
				pFC = CreateFeatureClass(layer, m_Workspace, m_FeatDataset);
			}
			if (pFC != null) {
				layer.IsFinded = true;
				RefObject<Map<Integer, String>> dicRef2 = new RefObject<>(dic);
				ExportLine(datafile, tableName, pFC, dicRef2);
				dic = dicRef2.refArgValue;
			} else {
				FinishImport(GetTargetLayerName(layer.LayerName), 0, 0, Duration.between(t, LocalDateTime.now()), false,
						"");
			}
		} catch (Exception ex) {
			ShowProgress(ex.getMessage(), -1, -1);
		} finally {
			if (dic != null) {
				dic.clear();
				dic = null;
			}
		}
	}

	/**
	 * Polygon layer import. Polygon records only reference line identification codes, so the
	 * matching line .idx/.dat pair must be located before export.
	 */
	private void ExecuteExportPolygon(MyLayer layer) throws FileNotFoundException {
		Map<Integer, MyPolygon> dicPolygons = null;
		try {
			IFeatureClass pFC = null;
			String YSDM = layer.YSDM;
			String tableName = layer.AttriName;
			LocalDateTime t = LocalDateTime.now();
			String datafile = GetTmpFileName(YSDM, "Y", ".dat");
			String attrfile = GetTmpFileName(tableName, "", ".dat");
			if (!new File(datafile).isFile() || !new File(attrfile).isFile()) {
				if (ImportEmpty) {
					layer.IsFinded = true;
					pFC = CreateFeatureClass(layer, m_Workspace, m_FeatDataset);
					if (pFC != null) {
						ShowProgress(layer.LayerName + "为空图层，已创建空图层", -1, -1);
					}
					return;
				} else {
					layer.IsFinded = false;
					ShowProgress(layer.LayerName + "为空图层，跳过", -1, -1);
					return;
				}
			}
			dicPolygons = new LinkedHashMap<Integer, MyPolygon>();
			RefObject<Map<Integer, MyPolygon>> polygonsRef = new RefObject<>(dicPolygons);
			if (!ReadPolygonFile(datafile, YSDM, polygonsRef)) {
				dicPolygons = polygonsRef.refArgValue;
				return;
			}
			dicPolygons = polygonsRef.refArgValue;
			int count = dicPolygons.size();
			if (count <= 0 && !ImportEmpty) {
				layer.IsFinded = false;
				ShowProgress(layer.LayerName + "为空图层，跳过", -1, -1);
				return;
			}
			pFC = CreateFeatureClass(layer, m_Workspace, m_FeatDataset);
			if (pFC == null) {
				return;
			}
			layer.IsFinded = true;
			// The polygon layer may name a separate line layer. Its YSDM is used to build the line
			// file name. Otherwise the polygon's own YSDM is assumed.
			String lineLayer = GetLineLayer(layer.LayerName);
			String lineYSDM = YSDM;
			if (!lineLayer.equals("")) {
				for (MyLayer lyr : m_LayerStructs.values()) {
					if (lyr.LayerName.equals(lineLayer)) {
						lineYSDM = lyr.YSDM;
						break;
					}
				}
			}

			if (count == 0) {
				FinishImport(GetTargetLayerName(layer.LayerName), 0, 0, Duration.between(t, LocalDateTime.now()), false,
						"");
				return;
			}
			int lineBSM = 0;
			// Takes the first non-zero line reference from any polygon as a probe code. Its sign
			// is dropped because a negative code only marks line direction.
			for (int polybsm : dicPolygons.keySet()) {
				if (dicPolygons.get(polybsm).BsmList.isEmpty()) {
					continue;
				}
				lineBSM = dicPolygons.get(polybsm).BsmList.get(0);
				if (lineBSM != 0) {
					break;
				}
			}
			lineBSM = Math.abs(lineBSM);
			if (lineBSM == 0) {
				FinishImport(GetTargetLayerName(layer.LayerName), 0, 0, Duration.between(t, LocalDateTime.now()), false,
						"");
				return;
			}
			boolean LineFinded = false;
			// The search order is the named line layer's index, then an index under the polygon's
			// own YSDM, then any file in the temp directory matching "L" plus ten digits ".idx".
			// The first index containing the probe code decides which line file all polygons use.
			String lineidxfile = GetTmpFileName(lineYSDM, "L", ".idx");
			if (new File(lineidxfile).isFile()) {
				LineFinded = FindBSMFromIdxFile(lineidxfile, lineBSM);
			}
			if (!LineFinded && !YSDM.equals(lineYSDM)) {
				String s = GetTmpFileName(YSDM, "L", ".idx");
				if (new File(s).isFile()) {
					LineFinded = FindBSMFromIdxFile(s, lineBSM);
				}
				if (LineFinded) {
					lineYSDM = YSDM;
					lineidxfile = s;
				}
			}
			if (!LineFinded) {
				File tempDir = new File(TMPFilePath);
				// listFiles returns null if TMPFilePath is not a readable directory, and the loop
				// below would then throw. That exception is caught and reported as a progress
				// message.
				File[] fis = tempDir
						.listFiles(pathname -> pathname.isDirectory() == false
								&& Pattern.matches("L\\d{10}.idx", pathname.getName()));
				for (File s : fis) {
					LineFinded = FindBSMFromIdxFile(s.getAbsolutePath(), lineBSM);
					if (LineFinded) {
						lineidxfile = s.getAbsolutePath();
						break;
					}
				}
			}
			if (!LineFinded) {
				ShowProgress(layer.LayerName + "未找到构面的线层", -1, -1);
				return;
			}
			// The .dat file paired with the chosen index holds the line coordinates.
			String lineFile = lineidxfile.replace(".idx", ".dat");
			int dataSize = GetFileSize(lineFile);
			// Rough record-count estimate of 80 bytes per line record, kept at a minimum of 1. For
			// example, 1,000 bytes gives ceil(12.5) = 13.
			int ImpCount = (int) Math.ceil((dataSize / 80.0));
			if (ImpCount == 0) {
				ImpCount = 1;
			}
			RefObject<Map<Integer, MyPolygon>> polygonsRef2 = new RefObject<>(dicPolygons);

			ExportPoly(attrfile, lineFile, tableName, pFC, polygonsRef2, ImpCount);
			dicPolygons = polygonsRef2.refArgValue;
		} catch (Exception ex) {
			ShowProgress(ex.getMessage(), -1, -1);
		} finally {
			if (dicPolygons != null) {
				dicPolygons.clear();
				dicPolygons = null;
			}
		}
	}

	/**
	 * Streams the attribute file and inserts one feature per record whose identification code is
	 * in dicPoints. Records without geometry are logged and skipped. Returns false when there are
	 * no points or on a runtime error.
	 */
	private boolean ExportPoint(String attriFile, String attriTable, IFeatureClass pFeatureClass,
			RefObject<Map<Integer, MyPoint>> dicPoints) throws IOException {
		IFeatureCursor pInsertCursor = null;
		FileReader reader = null;
		try {
			String layerName = ((IGeoDataset) pFeatureClass).getName();
			if (dicPoints.refArgValue.isEmpty()) {
				ShowProgress(attriTable + " 中要素个数为0", -1, -1);
				return false;
			}
			LocalDateTime dtS = LocalDateTime.now();

			int total = dicPoints.refArgValue.size(); // 要素个数
			int current = 0; // 正在导入的要素序号
			ShowProgress("", total, 0);
			// The transaction opened here is closed by stopEdit in finally, whether the import
			// succeeds or fails.
			pFeatureClass.getWorkspace().beginTransaction(); // 开启事务

			// region 预读要素类相关属性值

			List<String> strList = new ArrayList<String>();
			List<Integer> idxList = new ArrayList<Integer>();
			List<MyField> fldList = m_AttrTables.get(attriTable).Fields;
			int nCol = fldList.size();
			IFields fields = pFeatureClass.getFields();
			for (int i = 0; i < nCol; i++) {
				// Position j in the field list maps to the feature class index idxList[j]. A field
				// missing from the class gets whatever findFieldIndex returns, and a failing
				// setValue is ignored.
				idxList.add(fields.findFieldIndex(fldList.get(i).FieldName));
			}
			// endregion
			int AttriCount = -1;
			pInsertCursor = pFeatureClass.batchInsertFeature();
			IFeature pFeatureBuf = null;
			IGeometry gwPoint = null;
			int count = 0;
			String attri = "";
			String value = "";
			MyPoint pt = null;
			int bsm = -1;
			String line = "";

			reader = new FileReader(attriFile);
			OutObject<String> lineOut = new OutObject<>();
			while (reader.readLine(lineOut)) {
				line = lineOut.outArgValue;
				current++;
				if (current % m_TrigerEventCount == 0) {
					ShowProgress("", total, current);
				}
				GetSubString(line, m_Delimiter, strList); // bsm
				// The first column is the identification code. A value of -1 means it could not be
				// parsed, and the row is skipped.
				bsm = ToInteger32(strList.get(0));
				if (bsm == -1) {
					ShowProgress("LOG" + attriTable + "标识码描述错误，标识码为" + strList.get(0), -1, -1);
					continue;
				}
				if (dicPoints.refArgValue.containsKey(bsm)) // 要素图形和属性都存在
				{
					pt = dicPoints.refArgValue.get(bsm);
					gwPoint = pt.ToGwPoint();
					if (gwPoint == null) {
						ShowProgress("LOG" + attriTable + "标识码为" + bsm + "的要素图形构建失败", -1, -1);
						continue;
					}

					pFeatureBuf = pFeatureClass.createFeature();
					try {
						pFeatureBuf.setGeometry(gwPoint);
					} catch (Exception e) {

					}
					// In V3 the attribute values start one column later, so j + 1 is read. When
					// strList.size() is at most nCol, the V3 shift reads past the end, and that
					// exception aborts the whole layer.
					AttriCount = Math.min(nCol, strList.size());
					for (int j = 0; j < AttriCount; j++) {
						if (VctVersion == EnumVctVersion.V3) {
							value = strList.get(j + 1);
						} else {
							value = strList.get(j);
						}
						try {
							pFeatureBuf.setValue(idxList.get(j), String2Object(value, fldList.get(j)));
						} catch (Exception e) {
						}
					}
					try {
						pInsertCursor.insertFeature(pFeatureBuf);
						count++;
					} catch (RuntimeException ex) {
						ShowProgress("LOG标识码为" + bsm + "的要素导入失败：" + ex.getMessage(), -1, -1);
					}
					if (count % m_FlushCount == 0) {
					}
				} else {
					ShowProgress("LOG" + attriTable + "标识码为" + bsm + "的要素缺少图形描述部分", -1, -1);
				}
			}
			line = lineOut.outArgValue;
			// total starts as the geometry count. It grows if the attribute file has more rows, so
			// the reported total never falls below the number of rows read.
			if (total < current)
				total = current;
			FinishImport(layerName, total, count, Duration.between(dtS, LocalDateTime.now()), true, "");
			return true;
		} catch (RuntimeException ex) {
			ShowProgress("导入" + attriTable + "出错:" + ex.getMessage(), -1, -1);
			return false;
		} finally {
			if (pInsertCursor != null) {
				pInsertCursor.release();
				pInsertCursor = null;
			}
			stopEdit(pFeatureClass.getWorkspace(), true);
			if (reader != null) {
				reader.Close();
			}
		}
	}

	/**
	 * Streams the line geometry file and attaches attributes from dicAttris by identification
	 * code.
	 */
	private boolean ExportLine(String dataFile, String attriTable, IFeatureClass pFeatureClass,
			RefObject<Map<Integer, String>> dicAttris) throws IOException {
		IFeatureCursor pInsertCursor = null;
		FileReader read = null;
		try {
			String layerName = ((IGeoDataset) pFeatureClass).getName();
			if (dicAttris.refArgValue.isEmpty()) {
				ShowProgress(attriTable + " 中要素个数为0", -1, -1);
				return false;
			}
			LocalDateTime dtS = LocalDateTime.now();

			int total = dicAttris.refArgValue.size(); // 要素个数
			int current = 0; // 正在导入的要素序号
			ShowProgress("", total, 0);
			pFeatureClass.getWorkspace().beginTransaction(); // 开启事务

			List<String> strList = new ArrayList<String>();
			List<Double> dblList = new ArrayList<Double>();
			List<Integer> idxList = new ArrayList<Integer>();
			List<MyField> fldList = m_AttrTables.get(attriTable).Fields;
			int nCol = fldList.size();
			for (int i = 0; i < nCol; i++) {
				idxList.add(pFeatureClass.getFields().findFieldIndex(fldList.get(i).FieldName));
			}

			String value = "";
			int nAttriCount = -1;
			pInsertCursor = pFeatureClass.batchInsertFeature();
			IFeature pFeatureBuf = null;
			IGeometry pPolyline = null;
			int count = 0;
			int bsm = 0;
			MyLine pLine = new MyLine();
			String line = "";
			int ptCount = 0;

			read = new FileReader(dataFile);
			OutObject<String> lineOut = new OutObject<>();
			while (read.readLine(lineOut)) {
				line = lineOut.outArgValue;
				current++;
				if (current % m_TrigerEventCount == 0) {
					ShowProgress("", total, current);
				}

				// Record layout: the identification code, three description lines (five in V3),
				// the point count, then one "x,y" line per point.
				bsm = ToInteger32(line); // 标识码
				// 跳过标识码与点数之间的描述行
				OutObject<String> lineOut2 = new OutObject<>();
				read.readLine(lineOut2);
				line = lineOut2.outArgValue;
				OutObject<String> lineOut3 = new OutObject<>();
				read.readLine(lineOut3);
				line = lineOut3.outArgValue;
				OutObject<String> lineOut4 = new OutObject<>();
				read.readLine(lineOut4);
				line = lineOut4.outArgValue;
				if (VctVersion == EnumVctVersion.V3) {
					OutObject<String> lineOut5 = new OutObject<>();
					read.readLine(lineOut5);
					line = lineOut5.outArgValue;
					OutObject<String> lineOut6 = new OutObject<>();
					read.readLine(lineOut6);
					line = lineOut6.outArgValue;
				}

				OutObject<String> lineOut7 = new OutObject<>();
				read.readLine(lineOut7);
				line = lineOut7.outArgValue;

				ptCount = ToInteger32(line);
				// The same MyLine object is reused for every record and emptied before each one.
				pLine.RemoveAll();
				for (int i = 0; i < ptCount; i++) { // 读取坐标串
					OutObject<String> lineOut8 = new OutObject<>();
					read.readLine(lineOut8);
					line = lineOut8.outArgValue;
					GetSubDouble(line, m_Delimiter, dblList);
					// Only 2-value coordinate lines are accepted. Other lines are logged and
					// dropped, so a line can end up with fewer vertices than ptCount.
					if (dblList.size() == 2) {
						pLine.Add(new MyPoint(dblList.get(0), dblList.get(1)));
					} else {
						ShowProgress("LOG标识码为" + bsm + "的线要素坐标维数有误 " + line, -1, -1);
					}
				}
				// The coordinates are read before the attribute check so the reader stays aligned
				// on the next record even when this one is skipped.
				if (dicAttris.refArgValue.containsKey(bsm)) {
					GetSubString(dicAttris.refArgValue.get(bsm), m_Delimiter, strList);
				} else {
					ShowProgress("LOG" + attriTable + "标识码为" + bsm + "的要素缺少属性", -1, -1);
					continue;
				}
				pPolyline = pLine.ToGwPolyline();
				if (pPolyline == null) {
					ShowProgress("LOG" + attriTable + "标识码为" + bsm + "的要素图形构建失败", -1, -1);
					continue;
				}
				pFeatureBuf = pFeatureClass.createFeature();
				try {
					pFeatureBuf.setGeometry(pPolyline);
				} catch (Exception e) {

				}
				nAttriCount = Math.min(nCol, strList.size());
				for (int j = 0; j < nAttriCount; j++) {
					if (VctVersion == EnumVctVersion.V3) {
						value = strList.get(j + 1);
					} else {
						value = strList.get(j);
					}
					try {
						pFeatureBuf.setValue(idxList.get(j), String2Object(value, fldList.get(j)));
					} catch (Exception e) {
					}
				}
				try {
					pInsertCursor.insertFeature(pFeatureBuf);
					count++;
				} catch (RuntimeException ex) {
					ShowProgress("LOG标识码为" + bsm + "的要素导入失败：" + ex.getMessage(), -1, -1);
				}
				if (count % m_FlushCount == 0) {
				}
			}
			line = lineOut.outArgValue;
			if (total < current)
				total = current;
			FinishImport(layerName, total, count, Duration.between(dtS, LocalDateTime.now()), true, "");
			return true;
		} catch (RuntimeException ex) {
			String msg = "导入" + attriTable + "出错:" + ex.getMessage();
			// Unlike ExportPoint, errors here are reported with progress values 2/2 rather than
			// -1/-1.
			ShowProgress(msg, 2, 2);
			return false;
		} finally {
			if (pInsertCursor != null) {
				pInsertCursor.release();
				pInsertCursor = null;
			}
			stopEdit(pFeatureClass.getWorkspace(), true);
			if (read != null) {
				read.Close();
			}
		}
	}
}
