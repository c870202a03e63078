/*
 * Holds one annotation: font name, colour as an "R,G,B" string, BXX, font size, spacing, text
 * content, an AnnoPoint location with rotation, and an attribute string.
 */
package com.garralin.dgt.geodata.vct;

public class MyAnno
{
	public MyAnno(String fontname,
                  String color,
                  String bxx,
                  double fontsize,
                  double interval,
                  String content,
                  AnnoPoint location)
	{
		// These defaults are overwritten just below, so only Attribute keeps its default empty
		// string. Null arguments are stored as given rather than replaced by defaults.
		FontName = "宋体";
		FontSize = 9;
		ColorRGB = "0,0,0";
		BXX = "";
		AnnoContent = "";
		Interval = 0;
		Location = null;
		Attribute = "";

		FontName = fontname;
		FontSize = fontsize;
		ColorRGB = color;
		BXX = bxx;
		AnnoContent = content;
		Interval = interval;
		Location = location;
	}

	public String FontName = "宋体";
	public String ColorRGB = "0,0,0";
	public String BXX = "";
	public double FontSize = 9;
	public String AnnoContent = "";
	public double Interval = 0;
	public AnnoPoint Location = null;
	public String Attribute = "";
}
