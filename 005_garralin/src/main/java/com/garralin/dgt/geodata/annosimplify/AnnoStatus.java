/*
 * Mutable holder for a simplify job's progress: the count of features to process and the count
 * finished, the begin and end levels, the level in progress, and a status code. Fields are
 * package-private, with plain getters and setters and no checks. The two counts are boxed Long and
 * stay null until they are set.
 */
package com.garralin.dgt.geodata.annosimplify;

public class AnnoStatus {
    /**
     * 需要处理的要素数量
     */
    Long needToProcessCount;
    /**
     * 已处理的要素数量
     */
    Long nFinished;
    /**
     * 开始抽稀的级别
     */
    int beginLevel;
    /**
     * 结束抽稀的级别
     */
    int endLevel;

    /**
     * 当前处理的级别
     */
    int scrollLevel;

    /**
     * 任务状态
     */
    int annoStatus;

    public Long getNeedToProcessCount() {
        return needToProcessCount;

    }

    public void setNeedToProcessCount(Long needToProcessCount) {
        this.needToProcessCount = needToProcessCount;
    }

    public Long getnFinished() {
        return nFinished;
    }

    public void setnFinished(Long nFinished) {
        this.nFinished = nFinished;
    }

    public int getBeginLevel() {
        return beginLevel;
    }

    public void setBeginLevel(int beginLevel) {
        this.beginLevel = beginLevel;
    }

    public int getEndLevel() {
        return endLevel;
    }

    public void setEndLevel(int endLevel) {
        this.endLevel = endLevel;
    }

    public int getScrollLevel() {
        return scrollLevel;
    }

    public void setScrollLevel(int scrollLevel) {
        this.scrollLevel = scrollLevel;
    }

    public int getAnnoStatus() {
        return annoStatus;
    }

    public void setAnnoStatus(int annoStatus) {
        this.annoStatus = annoStatus;
    }
}
