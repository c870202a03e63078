package com.garralin.dgt.frame.dto;

import com.garralin.dgt.frame.entity.DgtTaskLog;

/**
 * @Description: 任务日志
 */
public class TaskLogDTO extends DgtTaskLog {
}
