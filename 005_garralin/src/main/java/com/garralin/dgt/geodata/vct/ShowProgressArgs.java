package com.garralin.dgt.geodata.vct;

//
// 摘要:
//     显示进度事件参数。
public class ShowProgressArgs extends EventArgs 
{
	//
	// 摘要:
	//     总数。
	public int Total = 0;

	//
	// 摘要:
	//     当前序号。
	public int Current = 0;

	//
	// 摘要:
	//     是否取消。
	public boolean Cancel = false;

	public String Message = "";

	/**
	 * Cancel is not a constructor parameter; a handler sets it to true to request a stop.
	 */
	public ShowProgressArgs(int total, int current,String message)
	{
		Total = total;
		Current = current;

		Message = message;
	}
}
