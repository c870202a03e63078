/*
 * Runs a single SQL statement against a data source named by key. Each method looks up
 * GeoDatabaseService in the Spring context, opens a new workspace, runs the statement and closes
 * the workspace in finally, so no connection is kept between calls. The methods differ only in
 * their result type and in how they report failure, so each caller must check for that method's
 * failure value.
 */
package com.garralin.dgt.geodata.annosimplify.dao;

import com.garralin.adf.dms.common.web.SpringContextUtil;
import com.garralin.adf.dms.datasource.service.GeoDatabaseService;
import com.garralin.adf.gis.geodb.IFeatureWorkspace;

import java.util.List;
import java.util.Map;

public class WorkspaceUtil {

	public static Map<String,Object> queryOne(String dskey,String sql) {
		IFeatureWorkspace workspace=null;
		try {
			GeoDatabaseService geoDatabaseService = SpringContextUtil.getBean(GeoDatabaseService.class);
			workspace = geoDatabaseService.openGeoWorkspace(dskey);
			return workspace.queryOne(sql);
		}catch (Exception e) {
			// A failure surfaces as an unchecked exception that carries the SQL text.
			throw new RuntimeException(String.format("执行sql失败：%s",sql),e);
		}finally {
			// workspace stays null if the lookup or open failed, so only a workspace that was
			// opened gets closed.
			if(workspace != null) {
				workspace.close();
			}
		}
	}
	
	public static List<Map<String,Object>> query(String dskey,String sql) {
		IFeatureWorkspace workspace=null;
		try {
			GeoDatabaseService geoDatabaseService = SpringContextUtil.getBean(GeoDatabaseService.class);
			workspace = geoDatabaseService.openGeoWorkspace(dskey);
			return workspace.queryList(sql);
		}catch (Exception e) {
			// Any failure, including a failed open, becomes null instead of an exception.
			return null;
		}finally {
			if(workspace != null) {
				workspace.close();
			}
		}
	}

	public static int excuteSql(String dskey,String sql) {
		IFeatureWorkspace workspace=null;
		try {
			GeoDatabaseService geoDatabaseService = SpringContextUtil.getBean(GeoDatabaseService.class);
			workspace = geoDatabaseService.openGeoWorkspace(dskey);
			return workspace.excuteSql(sql);
		}catch (Exception e) {
			// A failure becomes -1, the same value DbOperation returns for its own errors.
			return -1;
		}finally {
			if(workspace != null) {
				workspace.close();
			}
		}
	}
}
