/*
 * Static entry points for annotation points. The level write-back is delegated to the DbOperation
 * singleton. The point lookup builds a spatial query for one grid extent from that level's
 * configured filter and runs it on newDsKey.
 */
package com.garralin.dgt.geodata.annosimplify.dao;

import com.garralin.dgt.geodata.annosimplify.AnnoBase;
import com.garralin.dgt.geodata.annosimplify.AnnoLog;
import com.garralin.dgt.geodata.annosimplify.AnnoSimplify;
import com.garralin.dgt.geodata.annosimplify.AnnoType;
import com.garralin.dgt.geodata.annosimplify.config.layer.Layer;
import com.garralin.dgt.geodata.annosimplify.config.layer.LayerLevel;
import com.garralin.imgexport.model.tile.grid.extent.GridExtent;

import java.util.List;
import java.util.Map;

public class PoiOperation {
	protected static final AnnoLog logger = new AnnoLog(PoiOperation.class);

	public static int setLevelToDB(int level, String ids) {
		return DbOperation.getDbOperation().setLevelToDB(level, ids);
	}

	@SuppressWarnings("unchecked")
	public static List getPoiByBox(AnnoType annoType, GridExtent extent) {
		// 读取extent所表达处理的点
		int level = extent.getLevel();
		// Returns null until the annotation parameters have been loaded.
		if (AnnoBase.annoParas == null) {
			return null;
		}
		Map<Integer, LayerLevel> levelMap = ((Layer) AnnoBase.annoParas.avServer.getLayerMap().get("annoLayer"))
				.getLevelMap();
		// The extent's level must be configured under annoLayer; an unknown level gives null here
		// and a NullPointerException on the next check.
		LayerLevel ll = levelMap.get(level);
		String where = "";
		if (ll.getFilter() != null && !ll.getFilter().trim().isEmpty()) {
			where = " and " + ll.getFilter();
		}

		// SQL拼写
		String newDsKey = AnnoSimplify.annoParas.newDsKey;
		// The template takes the extent's WKT first and the optional " and <filter>" clause
		// second; with no filter, the second slot is empty.
		String sql = String.format(AnnoBase.annoParas.getPointFromBoxSql, extent.getWkt(),where);
		if(logger.isDebugEnabled()) {
			logger.debug("执行getPoiByBox查询：" + sql);
		}
		
		// Returns null when the query fails, because WorkspaceUtil.query swallows errors.
		return WorkspaceUtil.query(newDsKey,sql);
	}

}
