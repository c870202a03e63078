/*
 * A SimplePoint subtype built from x and y, adding nothing else.
 */
package com.garralin.dgt.geodata.vct;

public class MyPoint extends SimplePoint
{
	public MyPoint(double x, double y)
	{
		super(x, y);
	}
}
