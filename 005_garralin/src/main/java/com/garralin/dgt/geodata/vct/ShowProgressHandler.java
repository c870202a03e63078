package com.garralin.dgt.geodata.vct;

//
// 摘要:
//     显示进度。
@FunctionalInterface
public interface ShowProgressHandler
{
	// 摘要:
	//     显示进度。
	void invoke(Object sender, ShowProgressArgs e);
}
