/*
 * Represents a line as an ordered list of points that ToGwPolyline turns into a library geometry
 * built on an OGR line string.
 */
package com.garralin.dgt.geodata.vct;

import com.garralin.adf.gis.basic.geometry.GeometryFunc;
import com.garralin.adf.gis.basic.geometry.IGeometry;

import java.util.ArrayList;
import java.util.List;

import org.gdal.ogr.Geometry;
import org.gdal.ogr.ogr;

public class SimpleLine
{
	public List<SimplePoint> PointList = null;

	public SimpleLine()
	{
		PointList = new ArrayList<SimplePoint>();
	}

	public final void Add(SimplePoint pt)
	{
		PointList.add(pt);
	}

	public final void RemoveAll()
	{
		PointList.clear();
	}

	public final IGeometry ToGwPolyline()
	{
		try
		{
			// An empty list yields null. Any exception raised by OGR or by the geometry wrapper
			// also yields null.
			if (PointList.isEmpty())
			{
				return null;
			}

			Geometry ogrLine = new Geometry(ogr.wkbLineString);

			// The wrapper is created around the OGR line before any points are appended to it.
			IGeometry pLine = GeometryFunc.createGeometryByObject(ogrLine);
			for (SimplePoint pt : PointList)
			{
				// Null points are skipped and only X and Y are used, so three points with one null
				// give a two-point line.
				if (pt != null)
				{
					ogrLine.AddPoint_2D(pt.X, pt.Y);
				}
			}

			return pLine;
		}
		catch (Exception e)
		{
			return null;
		}
	}
}
