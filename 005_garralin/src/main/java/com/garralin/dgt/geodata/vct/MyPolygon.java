/*
 * Represents a polygon as a list of element ids plus a label point.
 */
package com.garralin.dgt.geodata.vct;

import java.util.ArrayList;
import java.util.List;

public class MyPolygon
{
	// 摘要:
	//     面图元id列表（一般为线元）
	public List<Integer> BsmList = null;
	// 摘要:
	//     标识点
	public MyPoint LabelPoint = null;

	/**
	 * Defaults to an empty id list and a label point at (0, 0). The other constructor stores
	 * whatever it receives, including null.
	 */
	public MyPolygon()
	{
		BsmList = new ArrayList<Integer>();
		LabelPoint = new MyPoint(0.0, 0.0);
	}

	public MyPolygon(List<Integer> bsmlist, MyPoint pt)
	{
		BsmList = bsmlist;
		LabelPoint = pt;
	}
}
