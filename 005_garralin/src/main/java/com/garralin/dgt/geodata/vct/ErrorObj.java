/*
 * Pairs an error type string with its description text.
 */
package com.garralin.dgt.geodata.vct;

public class ErrorObj
{
	public ErrorObj(String type, String desc)
	{
		Type = type;
		ErrDesc = desc;
	}


	public String Type = "";
	public String ErrDesc = "";
}
