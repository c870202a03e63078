/*
 * Extends SimplePoint with a Rotation value that defaults to 0.0 and is set by the constructor.
 */
package com.garralin.dgt.geodata.vct;

public class AnnoPoint extends SimplePoint
{
	public double Rotation = 0.0;

	public AnnoPoint(double x, double y, double r)
	{
		super(x, y);

		Rotation = r;
	}

}
