package com.garralin.dgt.geodata.annosimplify.grid;

public class GridUnitManager {
	/**
	 * The units AbstractTileCutMark accepts for its grid; AnnoGrid uses imgexport's GridUnitManager.
	 */
	public  enum GridUnit   {degrees,meters};
	public  enum GridBase   {base256,base512};
	
	public  enum GridType   {tdt};

}
