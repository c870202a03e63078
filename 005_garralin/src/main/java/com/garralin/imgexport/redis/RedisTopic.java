package com.garralin.imgexport.redis;

/**
 *  Comments: 基类定义类，负责定义redis名称
 */
public enum RedisTopic {
    /**
     * Only the names are defined here, so renaming a constant changes the key it yields and
     * orphans data already stored under the old name.
     */
    TASK_LIST_KEY,       //任务队列key
    TASK_STATE_KEY,      //任务状态key
    TASK_WORKING_KEY,    //任务运行中key
    TASK_WAITING_KEY,    //任务等待中key
    TILE_WORKING_KEY,    //切片处理中key

    /**
     * These per-node queues come in pairs, a main queue and a standby queue.
     */
    NODE_TILE_LIST_KEY,           //任务-结点的切片队列key-多结点支持
    NODE_TILE_LIST_ACTIVE_KEY,    //任务-结点的备用切片队列key-多结点支持
    NODE_CLIP_LIST_KEY,           //任务-结点的裁切队列key-多结点支持
    NODE_CLIP_LIST_ACTIVE_KEY,    //任务-结点的备用裁切队列key-多结点支持
    TEMPLATE_TILE_KEY,  //切片模型key
    TEMPLATE_NODE_KEY,  //裁切模型key
    TEMPLATE_FILE_KEY,  //离散模型
    URL_SERVICE_KEY,    //矢量url key
    URL_STYLE_KEY,      //风格文件url key
    URL_MONGODB_KEY,    //矢量mongodb url key

    STATUS_CLIP,     //切图状态
    ERROR_INFO_SAVE_KEY,          //切片异常保存
    ERROR_TILE_LIST_KEY,          //切片队列处理异常
    TILE_LIST_POP_KEY,            //切片队列取值后的备用账户
    TILE_SIZE_KEY,                //每个切片任务的瓦片数
    //log
    LOG_TASK_KEY,          //任务日志key
}
