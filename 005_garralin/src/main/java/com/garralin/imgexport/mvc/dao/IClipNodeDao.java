/*
 * Declares storage for clip node strings in two groups, all nodes and active nodes. All nodes come
 * back as a Set, and active nodes as an Object map together with a count.
 */
package com.garralin.imgexport.mvc.dao;

import java.util.Map;
import java.util.Set;

public interface IClipNodeDao {
	void addClipNode(String clipNode)throws Exception;
	Set<String> getAllClipNode()throws Exception;
	Map<Object,Object> getAllActiveClipNode()throws Exception;
	void addActiveClipNode(String clipNode)throws Exception;
	void removeActiveClipNode(String clipNode)throws Exception;
	void removeClipNode(String clipNode)throws Exception;
	int getActiveClipNodeCount()throws Exception;
	void clearClipNode()throws Exception;
}
