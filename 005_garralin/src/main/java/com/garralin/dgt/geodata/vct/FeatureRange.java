/*
 * Records a YSDM together with a start line and an end line, both of which default to 0.
 */
package com.garralin.dgt.geodata.vct;

public class FeatureRange
{

	public FeatureRange()
	{
	}

	public FeatureRange(String ysdm, int sline, int eline)
	{
		YSDM = ysdm;
		StartLine = sline;
		EndLine = eline;
	}

	public String YSDM = "";
	public int StartLine = 0;
	public int EndLine = 0;

}
