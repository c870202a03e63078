/*
 * Declares file output for tiles: create a collection for zoom levels minZ to maxZ over an extent,
 * save batches, and check one tile by index.
 */
package com.garralin.imgexport.mvc.dao;

import java.io.IOException;
import java.util.List;

import org.dom4j.DocumentException;

public interface IFileDao {
	void createCollection(int minZ, int maxZ, double[] extent) throws IOException, DocumentException;

	<E> void saveBatchImg(List<E> coll) throws Exception;
	boolean checkExists(Integer XIndex, Integer YIndex, Integer LevelIndex);
}
