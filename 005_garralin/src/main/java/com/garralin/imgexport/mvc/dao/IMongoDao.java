/*
 * Declares Mongo storage addressed by collection name: create plain or MBTiles collections, save
 * batches with or without duplicates, store metadata, and test whether an md5 is present.
 */
package com.garralin.imgexport.mvc.dao;

import com.garralin.imgexport.model.mongo.MBMetadataEntity;

import java.util.List;

public interface IMongoDao {
	void createCollection(String collectionName);
	<E> void saveBatchImg(String collectionName,List<E> coll)throws Exception;
	<E> void saveBatchNodup(String collectionName,List<E> coll)throws Exception;
	void createMBTilesCollections(String collectionName, MBMetadataEntity metadata);
	void saveMetadata(MBMetadataEntity metadata) throws Exception;
	boolean checkExists(String collectionName,String md5);
}
