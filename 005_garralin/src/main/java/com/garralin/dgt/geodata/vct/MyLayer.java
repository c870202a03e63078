/*
 * Describes one layer: its names, field list, YSDM, geometry type, attribute table names, message,
 * status flags and an optional feature class. The helper methods convert between the words POINT,
 * LINE, POLYGON and ANNOTATION and the library FeatureType, and give Chinese display labels for
 * those types.
 */
package com.garralin.dgt.geodata.vct;

import com.garralin.adf.gis.geodb.FeatureType;
import com.garralin.adf.gis.geodb.IFeatureClass;

import java.util.ArrayList;
import java.util.List;

//
// 摘要:
//     图层信息类
public class MyLayer
{
	/**
	 * This constructor leaves Fields null; only the three-argument constructor creates an empty
	 * field list.
	 */
	public MyLayer()
	{
		LayerName = "";
		LayerAliasName = "";
		Fields = null;
		YSDM = "";
		LayerType = FeatureType.Unknown;
		AttriName = "";
		// ExtAttriNames starts as an empty list in both constructors, never null.
		ExtAttriNames = new ArrayList<String>();
		Message = "";
		IsStdLayer = true;
		IsFinded = false;
		IsNull = false;
		m_FeatureClass = null;
	}

	public MyLayer(String name, String aliasname, FeatureType type)
	{
		LayerName = "";
		LayerAliasName = "";
		Fields = null;
		YSDM = "";
		LayerType = FeatureType.Unknown;
		AttriName = "";
		ExtAttriNames = new ArrayList<String>();
		Message = "";
		IsStdLayer = true;
		IsFinded = false;
		IsNull = false;
		m_FeatureClass = null;

		Fields = new ArrayList<MyField>();

		LayerName = name;
		LayerAliasName = aliasname;
		LayerType = type;
	}

	public String LayerName;
	public String LayerAliasName;
	public List<MyField> Fields;
	public String YSDM;
	public FeatureType LayerType;
	public String AttriName;
	public ArrayList<String> ExtAttriNames;
	public String Message;
	public boolean IsStdLayer;
	public boolean IsFinded;
	public boolean IsNull;
	public IFeatureClass m_FeatureClass;

	/**
	 * Matching ignores case, so "line" gives Polyline. Any other word gives Mixed rather than
	 * Unknown, and a null argument throws NullPointerException.
	 */
	public final FeatureType GetLayerType(String layerType)
	{
		FeatureType type = FeatureType.Mixed;
		switch (layerType.toUpperCase())
		{
			case "POINT":
				type = FeatureType.Point;
				break;
			case "LINE":
				type = FeatureType.Polyline;
				break;
			case "POLYGON":
				type = FeatureType.Polygon;
				break;
			case "ANNOTATION":
				type = FeatureType.Annotation;
				break;
			default:
				break;
		}

		return type;
	}

	/**
	 * Reverses GetLayerType for the four known types. Mixed, Unknown and any other value give
	 * "UNKNOWN", which GetLayerType would turn into Mixed rather than Unknown.
	 */
	public final String GetLayerTypeStr(FeatureType layerType)
	{
		String type = "UNKNOWN";
		switch (layerType)
		{
			case Point:
				type = "POINT";
				break;
			case Polyline:
				type = "LINE";
				break;
			case Polygon:
				type = "POLYGON";
				break;
			case Annotation:
				type = "ANNOTATION";
				break;
			default:
				break;
		}

		return type;
	}

	/**
	 * Same mapping as GetLayerTypeStr, but returns Chinese labels, with a Chinese word for unknown
	 * as the fallback.
	 */
	public final String GetLayerTypeStrCHS(FeatureType layerType)
	{
		String type = "未知";
		switch (layerType)
		{
			case Point:
				type = "点";
				break;
			case Polyline:
				type = "线";
				break;
			case Polygon:
				type = "面";
				break;
			case Annotation:
				type = "注记";
				break;
			default:
				break;
		}

		return type;
	}
}
