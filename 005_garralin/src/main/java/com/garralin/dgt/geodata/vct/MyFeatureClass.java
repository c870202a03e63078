/*
 * Plain record of a feature's code, name and type, its RGB colour parts as strings, and attribute
 * tables.
 */
package com.garralin.dgt.geodata.vct;

public class MyFeatureClass
{
	public String FeatureCode = "";
	public String FeatureName = "";
	public String FeatureType = "";
	public String Red = "0";
	public String Green = "0";
	public String Blue = "0";

	public String AttrTables = "";
}
