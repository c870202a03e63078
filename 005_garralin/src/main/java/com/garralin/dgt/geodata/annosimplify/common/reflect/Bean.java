/*
 * Empty class with no fields or methods.
 */
package com.garralin.dgt.geodata.annosimplify.common.reflect;

public class Bean {
}
