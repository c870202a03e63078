package com.garralin.dgt.geodata.annosimplify.grid;

public class GridUnitManager {
	/**
	 * AnnoGrid maps its unit string onto these two values.
	 */
	public  enum GridUnit   {degrees,meters};
	public  enum GridBase   {base256,base512};
	
	public  enum GridType   {tdt};

}
