/*
 * Carries the settings of one annotation layer level on top of LayerLevel: an integer grid length,
 * an integer gridAtomMaxPoint and a list of AnnoAfterSubtract entries, stored and returned through
 * plain getters and setters.
 */
package com.garralin.dgt.geodata.annosimplify.config;

import com.garralin.dgt.geodata.annosimplify.config.layer.LayerLevel;

import java.util.List;

/**
 * 层级
 * AnnoLayerLevel.java
 */
public class AnnoLayerLevel extends LayerLevel {
	
	protected Integer gridAtom;//分幅的行列号的格网长度
	
	protected Integer gridAtomMaxPoint;
	
	/**
	 * Stored and returned as the same list reference, so a caller that changes the list it passed
	 * in or got back changes this level's list too.
	 */
	protected List<AnnoAfterSubtract> subtractLst;

	public List<AnnoAfterSubtract> getSubtractLst() {
		return subtractLst;
	}
	public void setSubtractLst(List<AnnoAfterSubtract> subtractLst) {
		this.subtractLst = subtractLst;
	}
	
	public Integer getGridAtom() {
		return gridAtom;
	}

	public void setGridAtom(Integer gridAtom) {
		this.gridAtom = gridAtom;
	}

	public Integer getGridAtomMaxPoint() {
		return gridAtomMaxPoint;
	}

	public void setGridAtomMaxPoint(Integer gridAtomMaxPoint) {
		this.gridAtomMaxPoint = gridAtomMaxPoint;
	}
	
}
