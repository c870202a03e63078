/*
 * Walks the tile cells of one grid level row by row. Construction stores the grid, level and bbox,
 * then init turns either a "left,bottom,right,top" bbox string or the grid's own bounds into
 * inclusive column and row ranges at that level's resolution. Each next call returns the extent of
 * the current cell and moves one column right, wrapping to the first column of the next row;
 * hasNext turns false once the row passes the end.
 */
package com.garralin.dgt.geodata.annosimplify.vectortile.tilecutter.scroll.impl;

import com.garralin.imgexport.model.tile.grid.Grid;
import com.garralin.imgexport.model.tile.grid.extent.GridExtent;
import com.garralin.dgt.geodata.annosimplify.vectortile.tilecutter.scroll.Scroll;

import java.util.Map;

/**
 * @Description: 按范围逐行滚动遍历格网瓦片
 */
public class ExtentScroll implements Scroll {
	private int beginX;
	private int endX;
	private int beginY;
	private int endY;
	private Grid grid;
	private int currentX;
	private int currentY;
	private int level;
	private String bbox;

	/**
	 * 构造方法
	 */
	public ExtentScroll(int inputLevel, String inputBbox, Grid inputGrid) {
		this.grid = inputGrid;
		// 当前位置
		currentX = beginX;
		currentY = beginY;
		this.level = inputLevel;
		this.bbox = inputBbox;
		init();
	}

	private void init() {
		double beginResolution = this.grid.getResolution(this.level);
		//输入bbox，按输入框扫描
		if (this.bbox != null) {
			String[] boxs = this.bbox.split(",");
			// The string is split on commas and read as left, bottom, right, top. Fewer than four
			// parts throw ArrayIndexOutOfBoundsException, and a non-numeric part throws
			// NumberFormatException.
			double left = Double.valueOf(boxs[0]);
			double bottom = Double.valueOf(boxs[1]);
			double right = Double.valueOf(boxs[2]);
			double top = Double.valueOf(boxs[3]);
			beginX = (int) this.grid.calculateX(beginResolution, left);
			// The top edge gives the first row and the bottom edge the last, because rows advance
			// by incrementing Y.
			beginY = (int) this.grid.calculateY(beginResolution, top);
			endX = (int) this.grid.calculateX(beginResolution, right);
			endY = (int) this.grid.calculateY(beginResolution, bottom);
			currentX = beginX;
			currentY = beginY;
		} else {
			beginX = (int) this.grid.calculateX(beginResolution, this.grid.getMinX());
			beginY = (int) this.grid.calculateY(beginResolution, this.grid.getMaxY());
			endX = (int) this.grid.calculateX(beginResolution, this.grid.getMaxX());
			endY = (int) this.grid.calculateY(beginResolution, this.grid.getMinY());
		}
	}


	/**
	 * {@inheritDoc}
	 *
	 * 验证是否有下一个获取
	 */
	@Override
	public synchronized boolean hasNext( boolean loged, Map<String,Integer> batchSize) {
		if (this.currentX <= endX && this.currentY <= endY) {
			return true;
		}
		return false;
	}

	/**
	 * {@inheritDoc}
	 *
	 * 获取下一个
	 */
	@Override
	public synchronized GridExtent next() {
		GridExtent gridExtent =  this.grid.getExtent(this.level, this.currentX,this.currentY);
		//移动到下一个
		this.currentX++;
		if (this.currentX > this.endX) {
			goNextRow();
		}
		return gridExtent;
	}

	private void goNextRow() {
		this.currentX = this.beginX;
		this.currentY++;
	}

	/**
	 * {@inheritDoc}
	 *
	 * 获取总数
	 */
	@Override
	public Long getCount() {
		// Columns times rows, both inclusive, computed in long to avoid int overflow: X 2..4 and Y
		// 5..6 give 3 * 2 = 6.
		return ((long) endY - (long) beginY + 1) * ((long) endX - (long) beginX + 1);
	}

	/**
	 * {@inheritDoc}
	 *
	 * 获取日志信息
	 */
	@Override
	public String toLog() {
		return "level=" + level + "bbox=" + bbox;
	}


	/**
	 * {@inheritDoc}
	 *
	 * 获取扫描级别
	 */
	@Override
	public int getLevel() {
		return this.level;
	}

	/**
	 * 不支持分页，空实现
	 */
	@Override
	public void setBatch(int beginBatch, int endBatch) {
	}

}
