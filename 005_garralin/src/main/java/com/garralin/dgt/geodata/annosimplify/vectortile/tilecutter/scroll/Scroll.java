package com.garralin.dgt.geodata.annosimplify.vectortile.tilecutter.scroll;

import com.garralin.imgexport.model.tile.grid.extent.GridExtent;

import java.util.Map;

/**
 * @Description: 格网范围的滚动接口 用于逐个读取瓦片范围
 */
public interface Scroll {
	/**
	 * <p>hasNext.</p>
	 *
	 * @return a boolean
	 */
	boolean hasNext( boolean loged, Map<String,Integer> batchSize);

	/**
	 * <p>next.</p>
	 *
	 * @return a {@link GridExtent} object.
	 */
	GridExtent next();
	/**
	 * <p>getCount.</p>
	 *
	 * @return a {@link java.lang.Long} object.
	 */
	Long getCount();
	/**
	 * <p>toLog.</p>
	 *
	 * @return a {@link java.lang.String} object.
	 */
	String toLog();

	/**
	 * 返回扫描级别
	 */
	int getLevel();

	/**
	 * 设置分页数值
	 */
	void setBatch(int beginBatch, int endBatch);
}
