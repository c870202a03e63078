/*
 * Contract for reading a vector code file into in-memory structures. ReadLayers reads the layer
 * structures, and ReadData fills the data, including point, line, polygon and annotation maps.
 * Each geometry map is keyed first by a string and then by an integer per feature. Feature classes
 * and attribute tables are kept in their own string-keyed maps.
 */
package com.garralin.dgt.geodata.vct;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

//
// 摘要:
//     矢量码数据读取类接口
public interface IVCTReader
{
	//
	// 摘要:
	//      矢量码文件路径
	public String getVctFile();

	public void setVctFile(String value);

	// 摘要:
	//     图层结构列表，最终通过ReadLayers和ReadData两个函数填充数据
	public HashMap<String, MyLayer> getLayerStructs();

	/**
	 * According to the interface comments, the structures in this map are complete only after both
	 * ReadLayers and ReadData have filled them.
	 */
	public void setLayerStructs(HashMap<String, MyLayer> value);

	// 摘要:
	//     要素类列表
	public HashMap<String, MyFeatureClass> getFeatures();

	public void setFeatures(HashMap<String, MyFeatureClass> value);

	// 摘要:
	//     属性表列表
	public HashMap<String, MyAttrTable> getAttrTables();

	public void setAttrTables(HashMap<String, MyAttrTable> value);

	// 摘要:
	//     点图层结构及数据，最终通过ReadData函数填充
	public HashMap<String, HashMap<Integer, MyPoint>> getPointLayers();

	/**
	 * Inner maps go from an integer id to one feature's geometry.
	 */
	public void setPointLayers(HashMap<String, HashMap<Integer, MyPoint>> value);

	// 摘要:
	//     线图层结构及数据，最终通过ReadData函数填充
	public HashMap<String, HashMap<Integer, MyLine>> getLineLayers();

	public void setLineLayers(HashMap<String, HashMap<Integer, MyLine>> value);

	// 摘要:
	//     面图层结构及数据，最终通过ReadData函数填充
	public HashMap<String, HashMap<Integer, MyPolygon>> getPolygonLayers();

	/**
	 * MyPolygon values hold ids of their boundary elements and a label point rather than
	 * coordinates.
	 */
	public void setPolygonLayers(HashMap<String, HashMap<Integer, MyPolygon>> value);

	// 摘要:
	//     注记图层结构及数据，最终通过ReadData函数填充
	public HashMap<String, HashMap<Integer, MyAnno>> getAnnoLayers();

	public void setAnnoLayers(HashMap<String, HashMap<Integer, MyAnno>> value);

	// 摘要:
	//     读取图层结构。
	ArrayList<MyLayer> ReadLayers() throws IOException;

	//     读取数据（包括拓扑的数据）。
	boolean ReadData() throws IOException;
}
