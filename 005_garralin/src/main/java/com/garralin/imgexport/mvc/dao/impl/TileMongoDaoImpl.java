/*
 * Stores tiles in MongoDB collections using the native driver collection behind a MongoTemplate.
 * Each tile is written as a raw Document with its _id, data and ziptype, and duplicates are
 * detected on _id. The metadata methods of the shared interface do nothing here.
 */
package com.garralin.imgexport.mvc.dao.impl;

import com.garralin.imgexport.model.mongo.MBMetadataEntity;
import com.garralin.imgexport.model.mongo.TileEntity;
import com.garralin.imgexport.mvc.dao.IMongoDao;
import com.mongodb.BasicDBObject;
import com.mongodb.client.FindIterable;
import com.mongodb.client.MongoCursor;

import java.util.ArrayList;
import java.util.List;

import org.bson.Document;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.SimpleMongoClientDatabaseFactory;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;

public class TileMongoDaoImpl implements IMongoDao {
	private Logger log = LoggerFactory.getLogger(TileMongoDaoImpl.class);
    private MongoTemplate mongoTemplate;
    
    public void setMongoTemplate(MongoTemplate mongoTemplate) {
        this.mongoTemplate = mongoTemplate;
    }
    
    public TileMongoDaoImpl(String host) throws Exception{
		SimpleMongoClientDatabaseFactory smf = new SimpleMongoClientDatabaseFactory(host);
		this.mongoTemplate=new MongoTemplate(smf);
	}
    
	/**
	 * Creates the collection only when it is absent, so calling this again is harmless.
	 */
	@Override
	public void createCollection(String collectionName) {
		if(!mongoTemplate.collectionExists(collectionName)){
			mongoTemplate.createCollection(collectionName);
		}
	}
	
	private void createIndex(String collectionName) {
		BasicDBObject index =new BasicDBObject();
      	index.put("_id",1);
      	mongoTemplate.getCollection(collectionName).createIndex(null);
	}
	
	/**
	 * Inserts every tile in one insertMany call. Because _id comes from the entity, an _id that is
	 * already stored makes the insert throw.
	 */
	@Override
	public <E> void saveBatchImg(String collectionName, List<E> list) throws Exception {
		List<Document> l =new ArrayList<>();
		for(E e : list){
			TileEntity te = (TileEntity) e;
			Document bson = new Document();
			bson.put("_id", te.get_id());
			bson.put("data",te.getData());
			bson.put("ziptype",te.getZiptype());
			l.add(bson);
		}
		mongoTemplate.getCollection(collectionName).insertMany(l);
		
	}
	
	
	/**
	 * Inserts only the tiles whose _id is not already stored, and logs the batch size before and
	 * after filtering. For example, with ids a, b and c and only c stored, the log line reports 3
	 * and 2, and only a and b are inserted.
	 */
	@Override
	public <E> void saveBatchNodup(String collectionName, List<E> list) throws Exception {
		List<String> fns = new ArrayList<>();
        for(E e : list){
            fns.add(((TileEntity) e).get_id());
        }
        BasicDBObject filter = new BasicDBObject();
        // The ids are passed as a String array in a $in filter, so a single query returns all
        // stored matches.
        filter.put("_id", new BasicDBObject("$in", fns.toArray(new String[fns.size()])));
        FindIterable<Document> repList =mongoTemplate.getCollection(collectionName).find(filter);
        boolean isRep = false;
        List<Document> newList = new ArrayList<>();
        for(E e : list){
            isRep = false;
            TileEntity te = (TileEntity)e;
            // Each call to iterator() on the FindIterable opens a new cursor, so the stored
            // matches are scanned again for every entity in the input.
            for (MongoCursor cursor = repList.iterator(); cursor.hasNext();) {
            	Document repImg = (Document)cursor.next();
                if(te.get_id().equals(repImg.getString("_id"))){
                    isRep = true;
                    break;
                }
            }
            // A new tile is copied into the same three-field Document shape that saveBatchImg
            // writes.
            if(isRep == false){
            	Document doc = new Document();
            	doc.put("_id", te.get_id());
            	doc.put("data", te.getData());
            	doc.put("ziptype", te.getZiptype());
                newList.add(doc);
            }
        }
        log.info("待处理：{}， 处理后：{}", list.size(),newList.size());
        if(!newList.isEmpty()) {
        	mongoTemplate.getCollection(collectionName).insertMany(newList);
        }
	}

	public void saveImg(TileEntity img) {
        mongoTemplate.save(img);
    }

	@Override
	public void createMBTilesCollections(String tileCollectionName, MBMetadataEntity entity) {
		
	}

	@Override
	public void saveMetadata(MBMetadataEntity entity) throws Exception {
		
	}

	/**
	 * Matches on _id, which is the identity field for these tile documents.
	 */
	@Override
	public boolean checkExists(String collectionName, String key) {
		Criteria criteria = new Criteria("_id");
		criteria.is(key);
		return mongoTemplate.exists(new Query(criteria), collectionName);
	}

}
