package com.garralin.dgt.geodata.annosimplify.config;

/**
 * One level "after" rule: when field equals value, the cell limit is lowered by subtract.
 */
public class AnnoAfterSubtract {
	private String field;
	private String value;
	private String desc;
	/**
	 * Boxed, so an unset subtract stays null rather than 0.
	 */
	private Integer subtract;

	public String getField() {
		return field;
	}
	public void setField(String field) {
		this.field = field;
	}
	public String getValue() {
		return value;
	}
	public void setValue(String value) {
		this.value = value;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public Integer getSubtract() {
		return subtract;
	}
	public void setSubtract(Integer subtract) {
		this.subtract = subtract;
	}
}
