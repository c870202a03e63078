/*
 * A serializable record of one grading task. It holds the task's id, name, annotation field,
 * description and details, plus the level reached, the load percentage, creation and finish times,
 * a status code and a failure message. Every field except the serial version is reached only
 * through its plain getter and setter. The time fields are plain ints, and how they are read is
 * left to the code that fills them.
 */
package com.garralin.dgt.geodata.annosimplify.dto;

import java.io.Serializable;

/** 
 * 分级表
 */
public class TbAnnoSimplify implements Serializable{

	/**
	 * Declared explicitly, so the stream version stays fixed instead of being recomputed from the
	 * class shape.
	 */
	private static final long serialVersionUID = 1L;
	
	private String f_id;//任务id
	private String f_name;  //配置名称标识
	private String f_annofield;  //注记字段
	private String f_desc;   //配置说明
	private String f_task_details; //任务详情
	private int f_level;//达到层级	
    private int f_rate;//加载百分比
	private int f_createtime;//任务创建时间
	private int f_finishtime;//任务完成时间
    private int f_status;//状态
    private String f_error;//失败信息
    
    
	/**
	 * JavaBeans introspection turns accessor names such as getF_id into property names such as
	 * f_id, which match the field names.
	 */
	public String getF_id() {
		return f_id;
	}
	public void setF_id(String f_id) {
		this.f_id = f_id;
	}
	public String getF_name() {
		return f_name;
	}
	public void setF_name(String f_name) {
		this.f_name = f_name;
	}
	public String getF_annofield() {
		return f_annofield;
	}
	public void setF_annofield(String f_annofield) {
		this.f_annofield = f_annofield;
	}
	public String getF_desc() {
		return f_desc;
	}
	public void setF_desc(String f_desc) {
		this.f_desc = f_desc;
	}
	public String getF_task_details() {
		return f_task_details;
	}
	public void setF_task_details(String f_task_details) {
		this.f_task_details = f_task_details;
	}
	public int getF_level() {
		return f_level;
	}
	public void setF_level(int f_level) {
		this.f_level = f_level;
	}
	public int getF_rate() {
		return f_rate;
	}
	public void setF_rate(int f_rate) {
		this.f_rate = f_rate;
	}
	public int getF_createtime() {
		return f_createtime;
	}
	public void setF_createtime(int f_createtime) {
		this.f_createtime = f_createtime;
	}
	public int getF_finishtime() {
		return f_finishtime;
	}
	public void setF_finishtime(int f_finishtime) {
		this.f_finishtime = f_finishtime;
	}
	public int getF_status() {
		return f_status;
	}
	public void setF_status(int f_status) {
		this.f_status = f_status;
	}
	public String getF_error() {
		return f_error;
	}
	public void setF_error(String f_error) {
		this.f_error = f_error;
	}

	public static void main(String[] args) {
	}
}
