/*
 * Contract for exporting vector code data. Setters supply the file, target workspace, spatial
 * reference, configuration keywords, dataset name, simplify flag and layer mappings. Exe runs the
 * export and reports success as a boolean. GetTargetLayerName gives the feature class name a
 * source layer was written to, and the only-mapped flag limits export to mapped layers.
 */
package com.garralin.dgt.geodata.vct;

import com.garralin.adf.gis.basic.geometry.ISpatialReferenceSystem;
import com.garralin.adf.gis.geodb.IFeatureWorkspace;

import java.util.ArrayList;

//
// 摘要:
//      矢量码数据导出接口
public interface IVCTExporter
{
	// 矢量码文件路径
	public String getVctFile();

	public void setVctFile(String value);

	// 导出矢量码数据的目标工作空间
	public IFeatureWorkspace getWorkspace();

	public void setWorkspace(IFeatureWorkspace value);

	// 导出矢量码数据的空间参考
	public ISpatialReferenceSystem getExportSpatialRef();

	public void setExportSpatialRef(ISpatialReferenceSystem value);

	// 导出矢量码数据配置文件中的关键字，用于获取配置文件中图层的结构
	public String getConfigKeywords();

	public void setConfigKeywords(String value);

	// 要素数据集
	public String getFeatureDataset();

	public void setFeatureDataset(String value);

	// 是否做简化
	public boolean getSimplify();

	public void setSimplify(boolean value);

	// 导出数据
	boolean Exe();

	// 根据图层名称获取已成功导入数据的要素类名称
	public String GetTargetLayerName(String sourceLayerName);

	// 图层映射
	public ArrayList<MyLayerMap> getLayerMap();

	/**
	 * Each MyLayerMap pairs a source layer with a target name, alias, target fields and field-name
	 * mappings.
	 */
	public void setLayerMap(ArrayList<MyLayerMap> value);

	// 是否只导出映射后的图层
	public boolean getOnlyMapedLayer();

	public void setOnlyMapedLayer(boolean value);
}
