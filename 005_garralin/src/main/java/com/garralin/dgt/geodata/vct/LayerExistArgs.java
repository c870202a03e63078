package com.garralin.dgt.geodata.vct;

//
// 摘要:
//     图层已存在事件参数
public class LayerExistArgs extends EventArgs 
{
	// Set this value to true to overwrite the existing layer.
	// 若要覆盖已有图层，将值设置为true。
	public boolean overwrite = false;
}
