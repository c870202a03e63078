/*
 * Event arguments that give a handler a MyLayer to inspect and a Cancel flag that starts as false.
 */
package com.garralin.dgt.geodata.vct;

public class LayerCheckArgs extends EventArgs 
{
	public MyLayer layer = null;

	public boolean Cancel = false;
}
