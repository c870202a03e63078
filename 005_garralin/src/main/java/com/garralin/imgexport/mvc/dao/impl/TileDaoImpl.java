/*
 * Runs a Redis work queue of tile descriptions along with its counters. Producers push tile
 * descriptions onto the right end of a pop list, and workers take them from the left end, so tiles
 * come out in the order they were added. Failed tiles are collected in a separate error list. That
 * list can be renamed into the pop list for a retry, or copied as a JSON string into a hash of
 * saved errors keyed by task id. A string counter tracks the total number of processed tiles.
 */
package com.garralin.imgexport.mvc.dao.impl;

import com.alibaba.fastjson.JSON;
import com.garralin.imgexport.mvc.dao.ITileDao;
import com.garralin.imgexport.redis.RedisTopic;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.HashOperations;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;

@Component
public class TileDaoImpl implements ITileDao {

	@Autowired
	private StringRedisTemplate redis;
	@Autowired
	private RedisTemplate<String, List<String>> listResid;
	HashOperations<String, String, List<String>> sopt;
	@Override
	public void addTileInfo(String tileInfo) throws Exception {
		redis.opsForList().rightPush(RedisTopic.TILE_LIST_POP_KEY.toString(), tileInfo);
	}

	@Override
	public void addListTileInfoToPop(List<String> tileInfoList) throws Exception {
		redis.opsForList().rightPushAll(RedisTopic.TILE_LIST_POP_KEY.toString(), tileInfoList);
	}

	@Override
	public String getTileInfoByPop() throws Exception {
		// Returns null once the pop list is empty.
		return redis.opsForList().leftPop(RedisTopic.TILE_LIST_POP_KEY.toString());
	}

	@Override
	public void clearTileInfo() throws Exception {
		redis.delete(RedisTopic.TILE_LIST_POP_KEY.toString());
	}

	@Override
	public void addTotalCount() throws Exception {
		// Redis INCR treats a missing key as 0, so the first call sets the counter to 1.
		redis.opsForValue().increment(RedisTopic.TILE_SIZE_KEY.toString());
	}

	/**
	 * When the counter key is missing, this stores "0" so that later reads find a value, and
	 * returns 0.
	 */
	@Override
	public int getTotalCount() throws Exception {
		
		String count = redis.opsForValue().get(RedisTopic.TILE_SIZE_KEY.toString());
		if(count == null) {
			redis.opsForValue().set(RedisTopic.TILE_SIZE_KEY.toString(), "0");
			return 0;
		}else {
			return Integer.valueOf(count);
		}
	}

	@Override
	public void clearTotalCount() throws Exception {
		redis.delete(RedisTopic.TILE_SIZE_KEY.toString());
	}

	@Override
	public void addErrorTileInfo(String tileInfo) {
		redis.opsForList().rightPush(RedisTopic.ERROR_TILE_LIST_KEY.toString(), tileInfo);
	}

	@Override
	public int getErrorTotalCount() throws Exception {
		
		return redis.opsForList().size(RedisTopic.ERROR_TILE_LIST_KEY.toString()).intValue();
	}
	
	@Override
	public void clearErrorTileInfo() throws Exception {
		redis.delete(RedisTopic.ERROR_TILE_LIST_KEY.toString());
	}

	/**
	 * Clears the pop list first, because Redis RENAME overwrites the destination key. The error
	 * list must exist, since RENAME fails on a missing source key.
	 */
	@Override
	public void errorListChangeToExecuteList() throws Exception {
		clearTileInfo();
		redis.rename(RedisTopic.ERROR_TILE_LIST_KEY.toString(), RedisTopic.TILE_LIST_POP_KEY.toString());
	}

	@Override
	public void errorListSaveToTaskErrorInfo(String taskId) throws Exception {
		
		// The range 0 to -1 reads the whole error list without removing it.
		List<String> errors=redis.opsForList().range(RedisTopic.ERROR_TILE_LIST_KEY.toString(), 0, -1);
		redis.opsForHash().put(RedisTopic.ERROR_INFO_SAVE_KEY.toString(), taskId, JSON.toJSONString(errors));
	}

	@Override
	public List<String> getTaskErrorInfo(String taskId) throws Exception {
		// Reads through the listResid template, whose hash values are typed as string lists, and
		// not through the StringRedisTemplate that wrote the field.
		sopt = listResid.opsForHash();
		return sopt.get(RedisTopic.ERROR_INFO_SAVE_KEY.toString(), taskId);
	}

	@Override
	public void removeTaskErrorInfo(String taskId) throws Exception {
		sopt = listResid.opsForHash();
		sopt.delete(RedisTopic.ERROR_INFO_SAVE_KEY.toString(), taskId);
	}

	@Override
	public void clearTaskErrorInfo() throws Exception {
		listResid.delete(RedisTopic.ERROR_INFO_SAVE_KEY.toString());
	}

	@Override
	public int getPopSize() throws Exception {
		return redis.opsForList().size(RedisTopic.TILE_LIST_POP_KEY.toString()).intValue();
	}
}
