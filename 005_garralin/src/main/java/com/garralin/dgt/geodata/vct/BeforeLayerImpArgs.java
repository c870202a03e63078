/*
 * Event arguments carrying a public Cancel flag that starts as false.
 */
package com.garralin.dgt.geodata.vct;

public class BeforeLayerImpArgs extends EventArgs 
{
	public boolean Cancel = false;
}
