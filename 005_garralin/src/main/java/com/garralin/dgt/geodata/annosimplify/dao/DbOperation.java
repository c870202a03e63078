/*
 * Writes simplification levels to the database and counts features per level, on the data source
 * named by AnnoSimplify.annoParas.newDsKey. Both paths fill SQL templates from annoParas by
 * replacing question marks in order, then pass the finished text to WorkspaceUtil. Those
 * parameters must therefore be loaded before any call. One shared instance is created lazily
 * through the holder class.
 */
package com.garralin.dgt.geodata.annosimplify.dao;

import com.garralin.dgt.geodata.annosimplify.AnnoSimplify;
import com.garralin.dgt.geodata.annosimplify.config.AnnoLayerLevel;
import com.garralin.dgt.geodata.annosimplify.config.layer.Layer;

import java.math.BigInteger;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 执行更新 或者 数量计算
 *
 */
public class DbOperation {
	protected Logger logger = LoggerFactory.getLogger(getClass());

	private DbOperation() {
	}

	/**
	 * The holder class is first loaded on the first getDbOperation call, so class initialization
	 * builds the instance exactly once, even across threads.
	 */
	private static class InstanceHolder {
		public static DbOperation dbo = new DbOperation();
	}

	/**
	 * 单例
	 */
	public static DbOperation getDbOperation() {
		return InstanceHolder.dbo;
	}

	/**
	 * 执行sql更新 level
	 */
	public int setLevelToDB(int level, String ids) {
		if (ids.trim().isEmpty()) {
			if (logger.isErrorEnabled()) {
				logger.error("执行更新 ：setLevelToDB参数ids为空！ ");
			}
			return -1;
		}

		// The template's first '?' takes the level and its next '?' takes the id list; for
		// example, level 3 and ids "5,7" turn "...=? ... in (?)" into "...=3 ... in (5,7)".
		String updateSql = AnnoSimplify.annoParas.updateSqlBase.replaceFirst("\\?", level + "");
		if (logger.isTraceEnabled()) {
			logger.trace("执行更新 ： " + updateSql);
		}
		
		String[] idsArr=ids.split(",");
		ids = StringUtils.join(idsArr, ",");
		String newUpdateSql = updateSql.replaceFirst("\\?", ids);
		
		Object[] idsIntArr = new Object[idsArr.length];
		StringBuilder placeholders = new StringBuilder();
		int size=idsArr.length;
		// Each id must parse as an int with no surrounding spaces, or a NumberFormatException
		// escapes before the update runs.
		for (int i = 0; i < size; i++) {idsIntArr[i] = Integer.valueOf(idsArr[i]);placeholders.append("?").append(",");}
		if (logger.isInfoEnabled()) {
			logger.info("执行更新 ： 第" + level + "层： " + idsArr.length + " 条要素执行sql update");
		}

		// The loop adds a comma after every id, so the trailing one is dropped.
		placeholders = placeholders.deleteCharAt(placeholders.length() - 1);//始终需要去掉最后一个,
		updateSql = updateSql.replaceFirst("\\?", placeholders.toString());
		if (logger.isTraceEnabled()) {
			logger.trace("执行更新 ： " + "第" + level + "层 -- " + " 更新要素个数： " + idsIntArr.length + " | "
					+ (updateSql.split("\\?").length - 1));
		}

		// 执行更新动作
		try {
			String newDsKey = AnnoSimplify.annoParas.newDsKey;
			// Returns the affected row count, or -1 when WorkspaceUtil or this method catches a
			// failure.
			return WorkspaceUtil.excuteSql(newDsKey,newUpdateSql);
		} catch (Exception exx) {
			exx.printStackTrace();
			if (logger.isErrorEnabled()) {
				logger.error("updateSql  " + updateSql);
				logger.error("idsInt  " + idsIntArr.length);
			}
			return -1;
		}
	}

	/**
	 * 计算级别数量期望,为了在simplify时候计算拿多少点去记下
	 */
	public double getMathExpectation(int level) {
		BigInteger count = getPoiCount(level);
		int simplifyBox = ((AnnoLayerLevel) ((Layer) AnnoSimplify.annoParas.avServer.getLayerMap().get("annoLayer"))
				.getLevelMap().get(level)).getGridAtom();
		// For example, gridSize 256 and gridAtom 64 give 4 boxes per side and 16 per grid; a count
		// of 3200 with needToProcessCount 10 yields 3200 / 160 = 20. The integer division
		// truncates.
		int boxPerGrid = AnnoSimplify.annoParas.gridSize / simplifyBox;
		boxPerGrid = boxPerGrid * boxPerGrid;
		return count.doubleValue() / (AnnoSimplify.annoParas.needToProcessCount * boxPerGrid);
	}

	public BigInteger getPoiCount(int level) {
		BigInteger count = BigInteger.ZERO;
		String countSql = AnnoSimplify.annoParas.getMathExpectationSql.replaceFirst("\\?", String.valueOf(level));
		try {
			String newDsKey = AnnoSimplify.annoParas.newDsKey;
			List<Map<String,Object>> rows = WorkspaceUtil.query(newDsKey,countSql);
			// A failed query gives null rows, so this line throws, and the catch below rethrows.
			// The count column must arrive as a BigInteger.
			count = (BigInteger) rows.get(0).get("count");
		} catch (Exception exx) {
			exx.printStackTrace();
			throw exx;
		}
		return count;
	}

}
