/*
 * Base class for the event arguments here; its static Empty field starts as null.
 */
package com.garralin.dgt.geodata.vct;

public class EventArgs 
{
	public static EventArgs Empty;
}
