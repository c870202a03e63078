/*
 * Stores clip node urls in Redis through StringRedisTemplate, under two keys taken from
 * RedisTopic: a set of every registered node and a hash of the active ones, in which each field
 * and value is the same url. Registering and activating are separate calls, so a node can sit in
 * one key without the other, and removing it from one key leaves the other untouched.
 */
package com.garralin.imgexport.mvc.dao.impl;

import com.garralin.imgexport.mvc.dao.IClipNodeDao;
import com.garralin.imgexport.redis.RedisTopic;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;

/** Clip nodes: a Redis set of urls, the active ones in a hash url -> url. */
@Component
public class ClipNodeDaoImpl implements IClipNodeDao {
    private static final String ALL = RedisTopic.NODE_CLIP_LIST_KEY.toString(), ACTIVE = RedisTopic.NODE_CLIP_LIST_ACTIVE_KEY.toString();

    @Autowired
    private StringRedisTemplate redis;

    @Override
    public void addClipNode(String clipNode) throws Exception {
        redis.opsForSet().add(ALL, clipNode);
    }

    @Override
    public Set<String> getAllClipNode() throws Exception {
        return redis.opsForSet().members(ALL);
    }

    @Override
    public Map<Object, Object> getAllActiveClipNode() throws Exception {
        // An absent hash key yields an empty map; its keys and values are the url strings.
        return redis.opsForHash().entries(ACTIVE);
    }

    @Override
    public void addActiveClipNode(String clipNode) throws Exception {
        redis.opsForHash().put(ACTIVE, clipNode, clipNode);
    }

    @Override
    public void removeActiveClipNode(String clipNode) throws Exception {
        redis.opsForHash().delete(ACTIVE, clipNode);
    }

    @Override
    public void removeClipNode(String clipNode) throws Exception {
        redis.opsForSet().remove(ALL, clipNode);
    }

    @Override
    public int getActiveClipNodeCount() throws Exception {
        // HLEN of a missing key is 0, and the Long count is narrowed to int.
        return redis.opsForHash().size(ACTIVE).intValue();
    }

    @Override
    public void clearClipNode() throws Exception {
        // Deletes both keys in one call, dropping all registered and active nodes.
        redis.delete(List.of(ALL, ACTIVE));
    }
}
