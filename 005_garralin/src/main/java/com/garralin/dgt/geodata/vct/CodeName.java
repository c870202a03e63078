/*
 * Holds a code, a name and a YSDM string; the two-argument constructor sets YSDM to the empty
 * string.
 */
package com.garralin.dgt.geodata.vct;

public class CodeName
{
	public CodeName(String code, String name)
	{
		YSDM = "";
		Code = code;
		Name = name;
	}

	public CodeName(String code, String name, String ysdm)
	{
		Code = code;
		Name = name;
		YSDM = ysdm;
	}

	public String YSDM = "";
	public String Code = "";
	public String Name = "";
}
