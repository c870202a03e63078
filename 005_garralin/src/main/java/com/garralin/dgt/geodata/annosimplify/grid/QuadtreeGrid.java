/*
 * A marker interface: a Grid subtype that adds no methods of its own.
 */
package com.garralin.dgt.geodata.annosimplify.grid;

public interface QuadtreeGrid extends Grid{
}
