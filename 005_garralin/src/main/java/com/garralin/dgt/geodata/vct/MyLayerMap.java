/*
 * Maps one source layer to a target layer, together with the target's alias, its field list and
 * per-field name mappings.
 */
package com.garralin.dgt.geodata.vct;

import java.util.ArrayList;
import java.util.List;

//
// 摘要:
//     图层映射
public class MyLayerMap
{
	//
	// 摘要:
	//     源数据图层名称
	public String SourceLayer = "";
	//
	// 摘要:
	//     目标数据图层名称
	public String TargetLayer = "";
	//
	// 摘要:
	//     目标数据图层别名
	public String TargetLayerAlias = "";
	//
	// 摘要:
	//     目标数据图层字段列表
	public List<MyField> TargetFields = new ArrayList<MyField>();
	//
	// 摘要:
	//     图层包含的字段映射
	public List<MyFieldMap> FieldMap = new ArrayList<MyFieldMap>();

	public MyLayerMap(String srcLayer, String targetLayer)
	{
		SourceLayer = srcLayer;
		TargetLayer = targetLayer;
		// The alias defaults to the target name, and both lists start empty.
		TargetLayerAlias = targetLayer;
	}
	
}
