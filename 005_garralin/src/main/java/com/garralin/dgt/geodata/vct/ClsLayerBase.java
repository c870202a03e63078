/*
 * Holds one layer's feature class, layer name, attribute name, YSDM, geometry type and field list.
 * The four-argument constructor upper-cases every string it receives and leaves the feature class
 * and the field list null.
 */
package com.garralin.dgt.geodata.vct;

import com.garralin.adf.gis.geodb.IFeatureClass;

import java.util.List;

public class ClsLayerBase
{
	public ClsLayerBase()
	{
		m_FeatureClass = null;
		m_LayerName = "";
		m_AttriName = "";
		m_YSDM = "";
		m_GeomType = "";

		m_ListFields = null;
	}

	/**
	 * Each argument must be non-null because toUpperCase is called on it; for example "road" is
	 * stored as "ROAD".
	 */
	public ClsLayerBase(String lyrname, String attriname, String ysdm, String geomtype)
	{
		m_FeatureClass = null;
		m_LayerName = lyrname.toUpperCase();
		m_AttriName = attriname.toUpperCase();
		m_YSDM = ysdm.toUpperCase();
		m_GeomType = geomtype.toUpperCase();

		m_ListFields = null;
	}

	public IFeatureClass m_FeatureClass;
	public String m_LayerName;

	public String m_AttriName;

	public String m_YSDM;
	public String m_GeomType;
	public List<String> m_ListFields;

}
