/*
 * Marker interface with no members, used to type tool configuration parameters.
 */
package com.garralin.dgt.frame.tools;

public interface IToolParam {
}
