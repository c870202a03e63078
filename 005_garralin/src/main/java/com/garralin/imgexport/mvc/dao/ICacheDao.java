/*
 * Declares a cache of lists kept by name, read back as one name-to-list map, committed by name or
 * cleared.
 */
package com.garralin.imgexport.mvc.dao;

import java.util.List;
import java.util.Map;

/**
 * @Description:缓存服务
 */
public interface ICacheDao {
	void addCache(String name, List<?> featureList)throws Exception;
	Map<String, List<?>> getCache()throws Exception;
	void commit(String name)throws Exception;
	void clearCache()throws Exception;
}
