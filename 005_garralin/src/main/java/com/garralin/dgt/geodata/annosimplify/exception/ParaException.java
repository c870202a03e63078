/*
 * An unchecked exception whose message always asks the user to check conf/tile.xml and includes
 * any detail given.
 */
package com.garralin.dgt.geodata.annosimplify.exception;

/**
 *  参数异常:tile.xml配置有问题
 */
public class ParaException extends RuntimeException {

	public ParaException() {
		super("配置参数错误，请检查conf/tile.xml文件");
	}
	
	public ParaException(String ex) {
		super("配置参数错误:"+ex+"，请检查conf/tile.xml文件");
	}

}
