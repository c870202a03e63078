/*
 * Field-less parameter type that OverlappedDataTool casts its tool parameter to.
 */
package com.garralin.dgt.check.tools.vector;

import com.garralin.dgt.frame.tools.IToolParam;

public class OverlappedDataParam implements IToolParam {
}
