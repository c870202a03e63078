/*
 * Names an attribute table and holds its fields. The constructor keeps the given list itself, so
 * later changes to that list show here.
 */
package com.garralin.dgt.geodata.vct;

import java.util.ArrayList;
import java.util.List;

public class MyAttrTable
{
	public MyAttrTable(String name, List<MyField> lstFields)
	{
		AttriName = "";
		Fields = new ArrayList<MyField>();

		AttriName = name;
		Fields = lstFields;
	}

	public String AttriName = "";
	public List<MyField> Fields = null;
}
