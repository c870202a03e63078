/*
 * Builds the run parameters from a configuration file path or from XML text. Each method creates a
 * strict AnnoXmlConfigLoader, wraps the resulting server list in AnnoParas, and logs at info level
 * whether simplification and statistics will run.
 */
package com.garralin.dgt.geodata.annosimplify.config;

import com.garralin.dgt.geodata.annosimplify.AnnoLog;
import com.garralin.dgt.geodata.annosimplify.AnnoParas;

import java.util.List;

/**
 * 初始准备类
**/
public class PrepareParameter {
	
	protected static final AnnoLog logger = new AnnoLog(PrepareParameter.class);
	
	public static AnnoParas prepare(String strXmlFileCfg) throws Exception {
		if(logger.isInfoEnabled()) {
			logger.info("初始准备 ："+"开始加载配置文件"+strXmlFileCfg);
		}
		//加载配置文件
		AnnoXmlConfigLoader xmlConfigLoader = new AnnoXmlConfigLoader();
		// Strict mode is forwarded to the inner XmlConfigLoader before any parsing happens.
		xmlConfigLoader.setStrict(true);
		List serverArr = xmlConfigLoader.getAnnoServerListByXml(strXmlFileCfg);
		AnnoParas ap = new AnnoParas(serverArr);
		if(logger.isInfoEnabled()) {
			// Only logs here; the AnnoParas flags are returned unchanged for the caller to act on.
			if(ap.getSimplify()) {
				logger.info("初始准备 ："+"根据配置，将执行抽稀工作 ");
			}
			if(ap.getStatistics()) {
				logger.info("初始准备 ："+"根据配置，将执行统计工作 ");
			}
		}
		return ap;
	}
	
	/**
	 * Same steps as prepare, but parses the given XML text instead of reading a file and does not
	 * log the start of loading.
	 */
	public static AnnoParas prepareStr(String strXmlFileStr) throws Exception {
		//加载配置文件
		AnnoXmlConfigLoader xmlConfigLoader = new AnnoXmlConfigLoader();
		xmlConfigLoader.setStrict(true);
		List serverArr = xmlConfigLoader.getAnnoServerListByStr(strXmlFileStr);
		AnnoParas ap = new AnnoParas(serverArr);
		if(logger.isInfoEnabled()) {
			if(ap.getSimplify()) {
				logger.info("初始准备 ："+"根据配置，将执行抽稀工作 ");
			}
			if(ap.getStatistics()) {
				logger.info("初始准备 ："+"根据配置，将执行统计工作 ");
			}
		}
		return ap;
	}

}
