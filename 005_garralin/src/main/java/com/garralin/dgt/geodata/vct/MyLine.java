/*
 * A SimpleLine subtype that adds no members of its own.
 */
package com.garralin.dgt.geodata.vct;

public class MyLine extends SimpleLine
{
}
