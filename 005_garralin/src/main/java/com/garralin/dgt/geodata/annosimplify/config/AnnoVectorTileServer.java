/*
 * Extends a vector tile server definition with annotation-simplification settings: whether to
 * simplify, whether to compute statistics, the annotation field, a grid length held as text and a
 * thread count. The constructor builds one from an already-parsed VectorTileServer.
 * AnnoXmlConfigLoader then fills the extra fields from the same XML entry.
 */
package com.garralin.dgt.geodata.annosimplify.config;

import com.garralin.dgt.geodata.annosimplify.config.server.impl.VectorTileServer;

public class AnnoVectorTileServer  extends VectorTileServer  {
	
	/**
	 * 是否抽稀
	 */
	protected Boolean Simplify;
	protected Boolean Statistics;
	/**
	 * Held as a String here, unlike the Integer gridAtom of AnnoLayerLevel, so any numeric use
	 * needs its own parsing.
	 */
	protected String gridAtom;
	protected String annoFild;
	@Deprecated
	protected String gridAtomMaxPoint;
	/**
	 * Primitive int, so it stays 0 unless setThread is called; the copy constructor does not set
	 * it.
	 */
	protected int thread;

	/**
	 * Copies the base server's properties through its getters. Simplify, Statistics, gridAtom,
	 * annoFild and gridAtomMaxPoint stay null until their setters run.
	 */
	public AnnoVectorTileServer(VectorTileServer vtServer) {
		this.setBbox(vtServer.getBbox());
		this.setDataSetMap(vtServer.getDataSetMap());
		this.setDataSourceMap(vtServer.getDataSourceMap());
		this.setDesc(vtServer.getDesc());
		this.setGridBase(vtServer.getGridBase());
		this.setGridTree(vtServer.getGridTree());
		this.setGridType(vtServer.getGridType());
		this.setGridUnit(vtServer.getGridUnit());
		this.setId(vtServer.getId());
		this.setLayerMap(vtServer.getLayerMap());
		this.setLayoutDataSet(vtServer.getLayoutDataSet());
		this.setName(vtServer.getName());
		this.setTileSaver(vtServer.getTileSaver());
		this.setTileSaverName(vtServer.getTileSaverName());
		this.setUtfGrid(vtServer.getUtfGrid());
		this.setVersion(vtServer.getVersion());
	}

	public Boolean getSimplify() {
		return Simplify;
	}

	public void setSimplify(Boolean simplify) {
		Simplify = simplify;
	}

	public Boolean getStatistics() {
		return Statistics;
	}

	public void setStatistics(Boolean statistics) {
		Statistics = statistics;
	}

	public String getGridAtom() {
		return gridAtom;
	}

	public void setGridAtom(String gridAtom) {
		this.gridAtom = gridAtom;
	}

	public String getAnnoFild() {
		return annoFild;
	}

	public void setAnnoFild(String annoFild) {
		this.annoFild = annoFild;
	}

	@Deprecated
	public String getGridAtomMaxPoint() {
		return gridAtomMaxPoint;
	}

	@Deprecated
	public void setGridAtomMaxPoint(String gridAtomMaxPoint) {
		this.gridAtomMaxPoint = gridAtomMaxPoint;
	}

	public int getThread() {
		return thread;
	}

	public void setThread(int thread) {
		this.thread = thread;
	}
	
}
