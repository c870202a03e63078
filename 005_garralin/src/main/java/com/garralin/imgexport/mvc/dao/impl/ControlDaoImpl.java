/*
 * Keeps the export controller's shared state in Redis through one StringRedisTemplate. A plain
 * value holds the task state and another holds the working task id. A list holds waiting task ids,
 * a set holds working tile ids and a hash holds clip nodes. A task moves from the waiting list to
 * the working key through addWorkingTask. getClipStatus folds the hash values into one word that
 * describes the whole clip phase.
 */
package com.garralin.imgexport.mvc.dao.impl;

import com.garralin.imgexport.mvc.dao.IControlDao;
import com.garralin.imgexport.redis.RedisTopic;
import com.garralin.imgexport.redis.TaskStateEnum;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.stereotype.Component;

/**
 * Waiting tasks form a list that getFirstWaitingTask only peeks; addWorkingTask takes the id off it.
 * Clip status is a hash clip node url -> working|over, "over" once no node is working.
 */
@Component
public class ControlDaoImpl implements IControlDao {
    /**
     * Every method below works on one of these five keys, whose names come from RedisTopic
     * constants.
     */
    private static final String STATE = RedisTopic.TASK_STATE_KEY.toString(), WORKING = RedisTopic.TASK_WORKING_KEY.toString(),
            WAITING = RedisTopic.TASK_WAITING_KEY.toString(), TILES = RedisTopic.TILE_WORKING_KEY.toString(), CLIP = RedisTopic.STATUS_CLIP.toString();

    @Autowired
    private StringRedisTemplate redis;

    @Override
    public TaskStateEnum getTaskState() throws Exception {
        String s = redis.opsForValue().get(STATE);
        // A missing key reads as null rather than as a state, so callers must handle a state that
        // was never set.
        return s == null ? null : TaskStateEnum.getEnum(s);
    }

    @Override
    public void setTaskState(TaskStateEnum state) throws Exception {
        redis.opsForValue().set(STATE, state.name());
    }

    @Override
    public void addWaitingTaks(String taskId) throws Exception {
        redis.opsForList().rightPush(WAITING, taskId);
    }

    @Override
    public String getFirstWaitingTask() throws Exception {
        // Index 0 is the head of the list, which is the oldest id pushed by addWaitingTaks. The id
        // stays queued, and an empty or absent list yields null.
        return redis.opsForList().index(WAITING, 0);
    }

    @Override
    public void removeWaitingTask(String taskId) throws Exception {
        // A count of 0 removes every occurrence of the id, so an id pushed twice is dropped
        // entirely.
        redis.opsForList().remove(WAITING, 0, taskId);
    }

    @Override
    public void addWorkingTask(String taskId) throws Exception {
        // The id is written as the working task before it leaves the waiting list. A failure
        // between the two calls therefore leaves it in both places rather than in neither.
        redis.opsForValue().set(WORKING, taskId);
        removeWaitingTask(taskId);
    }

    @Override
    public String getWorkingTask() throws Exception {
        return redis.opsForValue().get(WORKING);
    }

    @Override
    public void removeWorkingTask(String taskId) throws Exception {
        redis.delete(WORKING);
    }

    @Override
    public void addWorkingTile(String tileId) throws Exception {
        redis.opsForSet().add(TILES, tileId);
    }

    @Override
    public List<String> getAllWorkingTile() throws Exception {
        // Set members come back in no fixed order, and the copy gives callers a mutable list.
        return new ArrayList<>(redis.opsForSet().members(TILES));
    }

    @Override
    public void removeWorkingTile(String tileId) {
        redis.opsForSet().remove(TILES, tileId);
    }

    @Override
    public void removeAllWorkingTile() throws Exception {
        redis.delete(TILES);
    }

    @Override
    public void setClipReadey() throws Exception {
        redis.delete(CLIP);
    }

    @Override
    public void setClipWorking(String clipNodeUrl) throws Exception {
        redis.opsForHash().put(CLIP, clipNodeUrl, "working");
    }

    @Override
    public void removeClipWorking(String clipNodeUrl) throws Exception {
        redis.opsForHash().delete(CLIP, clipNodeUrl);
    }

    @Override
    public String getClipStatus() throws Exception {
        List<Object> s = redis.opsForHash().values(CLIP);
        // An empty hash, as left by setClipReadey, reads as ready. Any node still working wins,
        // and otherwise the status is over. For example, n1=over and n2=working gives working, and
        // once n2 is over too it gives over.
        return s.isEmpty() ? "ready" : s.contains("working") ? "working" : "over";
    }

    @Override
    public void setClipOver(String clipNodeUrl) throws Exception {
        redis.opsForHash().put(CLIP, clipNodeUrl, "over");
    }

    @Override
    public void setAllClipOver() throws Exception {
        for (Object k : redis.opsForHash().keys(CLIP)) {
            setClipOver((String) k);
        }
        // Each real node is set to over first. The extra '*' field keeps the hash non-empty, so
        // getClipStatus reports over even when no node had registered.
        setClipOver("*");
    }

    @Override
    public void clearWorkerSpaces() throws Exception {
        // The waiting list is not among these keys, so queued tasks survive this reset.
        redis.delete(List.of(STATE, WORKING, TILES, CLIP));
    }
}
