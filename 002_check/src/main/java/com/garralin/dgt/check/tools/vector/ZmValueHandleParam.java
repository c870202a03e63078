/*
 * Field-less IToolParam implementation that carries no settings of its own.
 */
package com.garralin.dgt.check.tools.vector;

import com.garralin.dgt.frame.tools.IToolParam;

public class ZmValueHandleParam implements IToolParam {
}
