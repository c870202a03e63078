/*
 * Records tile worker nodes in Redis using two keys. A list holds every registered node in the
 * order it was added and allows duplicates. A hash holds the currently active nodes, storing each
 * node name as both its field and its value, so re-adding an active node does not duplicate it and
 * reading the hash values returns the names.
 */
package com.garralin.imgexport.mvc.dao.impl;

import com.garralin.imgexport.mvc.dao.ITileNodeDao;
import com.garralin.imgexport.redis.RedisTopic;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.HashOperations;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;

@Component
public class TileNodeDaoImpl implements ITileNodeDao {

	@Autowired
	private StringRedisTemplate redis;
	private HashOperations<String, String, String> opt;

	@Override
	public void addTileNode(String node) throws Exception {
		redis.opsForList().rightPush(RedisTopic.NODE_TILE_LIST_KEY.toString(), node);

	}

	@Override
	public List<String> getAllTileNode() throws Exception {
		return redis.opsForList().range(RedisTopic.NODE_TILE_LIST_KEY.toString(), 0, -1);
	}

	@Override
	public void addActiveTileNode(String node) throws Exception {
		redis.opsForHash().put(RedisTopic.NODE_TILE_LIST_ACTIVE_KEY.toString(), node, node);

	}

	@Override
	public List<String> getActiveTileNode() throws Exception {
		opt = redis.opsForHash();
		return opt.values(RedisTopic.NODE_TILE_LIST_ACTIVE_KEY.toString());
	}

	@Override
	public void removeActiveTileNode(String node) throws Exception {
		opt = redis.opsForHash();
		opt.delete(RedisTopic.NODE_TILE_LIST_ACTIVE_KEY.toString(), node);

	}

	/**
	 * A count of 1 removes only the first occurrence from the head of the list, so a node added
	 * twice stays listed once.
	 */
	@Override
	public void removeTileNode(String node) throws Exception {
		redis.opsForList().remove(RedisTopic.NODE_TILE_LIST_KEY.toString(), 1, node);
	}

	/**
	 * Removes both keys, which clears the registered nodes and the active nodes together.
	 */
	@Override
	public void clearAllTileNode() throws Exception {
		redis.delete(RedisTopic.NODE_TILE_LIST_KEY.toString());
		redis.delete(RedisTopic.NODE_TILE_LIST_ACTIVE_KEY.toString());
	}

}
