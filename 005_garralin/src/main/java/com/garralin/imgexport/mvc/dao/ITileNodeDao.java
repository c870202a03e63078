/*
 * Declares storage for tile node strings as two lists, all nodes and active nodes, with add, read
 * and remove for each, plus one clear-all call.
 */
package com.garralin.imgexport.mvc.dao;

import java.util.List;

public interface ITileNodeDao {
	void addTileNode(String tileNode)throws Exception;
	List<String> getAllTileNode()throws Exception;
	void addActiveTileNode(String tileNode)throws Exception;
	List<String> getActiveTileNode()throws Exception;
	void removeActiveTileNode(String tileNode)throws Exception;
	void removeTileNode(String tileNode)throws Exception;
	void clearAllTileNode()throws Exception;
}
