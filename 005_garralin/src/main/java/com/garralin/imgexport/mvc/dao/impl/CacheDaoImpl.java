/*
 * Keeps batches by name in a ConcurrentHashMap: adding under a name replaces that name's batch,
 * commit drops one batch and clearCache drops them all. getCache returns the live map rather than
 * a copy.
 */
package com.garralin.imgexport.mvc.dao.impl;

import com.garralin.imgexport.mvc.dao.ICacheDao;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.stereotype.Component;

/** In-memory cache of the tile batches waiting for SaveWorker. */
@Component
public class CacheDaoImpl implements ICacheDao {
    private final Map<String, List<?>> cache = new ConcurrentHashMap<>();

    @Override
    public void addCache(String name, List<?> featureList) throws Exception {
        // ConcurrentHashMap rejects nulls, so a null name or list throws NullPointerException.
        cache.put(name, featureList);
    }

    @Override
    public Map<String, List<?>> getCache() throws Exception {
        return cache;
    }

    @Override
    public void commit(String name) throws Exception {
        cache.remove(name);
    }

    @Override
    public void clearCache() throws Exception {
        cache.clear();
    }
}
