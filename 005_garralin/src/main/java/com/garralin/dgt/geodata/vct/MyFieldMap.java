/*
 * Pairs a source field name with the target field name it maps to; both are set by the
 * constructor.
 */
package com.garralin.dgt.geodata.vct;

//
// 摘要:
//     字段映射。
public class MyFieldMap
{
	//
	// 摘要:
	//     源数据字段名称。
	public String SourceField = "";
	//
	// 摘要:
	//     目标数据字段名称。
	public String TargetField = "";

	public MyFieldMap(String sourceField, String targetField)
	{
		SourceField = sourceField;
		TargetField = targetField;
	}
}
