/*
 * Stores map tiles and their metadata in MongoDB through a MongoTemplate that the constructor
 * builds from a connection string and that the setter can replace. The metadata for every tile set
 * goes into a single shared collection named by matedata, while each tile set gets its own
 * collection. createMBTilesCollections should run before tiles are saved, because it creates the
 * unique ascending index on "key" that the save methods rely on for duplicate rejection. Each
 * batch method casts every list element to MBTileEntity, so other element types fail with a
 * ClassCastException.
 */
package com.garralin.imgexport.mvc.dao.impl;

import com.garralin.imgexport.model.mongo.MBMetadataEntity;
import com.garralin.imgexport.model.mongo.MBTileEntity;
import com.garralin.imgexport.mvc.dao.IMongoDao;
import com.mongodb.WriteConcern;
import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.InsertOneModel;
import com.mongodb.client.model.WriteModel;

import java.util.ArrayList;
import java.util.List;

import org.bson.Document;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.BulkOperations;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.SimpleMongoClientDatabaseFactory;
import org.springframework.data.mongodb.core.index.Index;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;

public class MBTilesDaoImpl implements IMongoDao {
	private Logger log = LoggerFactory.getLogger(MBTilesDaoImpl.class);
    private MongoTemplate mongoTemplate;
    /**
     * Name of the one collection that holds metadata documents for all tile sets.
     */
    String matedata="TBTILE_META";
    
    public void setMongoTemplate(MongoTemplate mongoTemplate) {
        this.mongoTemplate = mongoTemplate;
    }
    
    public MBTilesDaoImpl(String host) throws Exception{
		SimpleMongoClientDatabaseFactory smf = new SimpleMongoClientDatabaseFactory(host);
		this.mongoTemplate=new MongoTemplate(smf);
    }
    
	@Override
	public void createCollection(String collectionName) {
	}
	
	/**
	 * Builds one raw Document per tile with the six fields col, row, level, type, key and data,
	 * and sends them all in a single bulk write. The write is acknowledged by the server before
	 * the call returns. If the collection was set up by createMBTilesCollections, a key that is
	 * already stored makes the bulk write throw.
	 */
	@Override
	public <E> void saveBatchImg(String collectionName, List<E> list) throws Exception {
		MongoCollection<Document> collection = mongoTemplate.getCollection(collectionName);
		List<WriteModel<Document>> documents = new ArrayList<>();
		for(int i=0;i<list.size();i++) {
			MBTileEntity entity=(MBTileEntity) list.get(i);
			Document data=new Document();
			data.put("col", entity.getCol());
			data.put("row", entity.getRow());
			data.put("level", entity.getLevel());
			data.put("type", entity.getType());
			data.put("key", entity.getKey());
			data.put("data", entity.getData());
			documents.add(new InsertOneModel<>(data));
		}
		collection.withWriteConcern(WriteConcern.ACKNOWLEDGED).bulkWrite(documents);
	}

	/**
	 * Inserts only the tiles whose key is not already stored. For example, with input keys a, b
	 * and c and only b already stored, repList holds one entity, newList holds a and c, and the
	 * log line reports 3, 1 and 2. Keys repeated within the input list itself all pass this
	 * filter.
	 */
	@Override
	public <E> void saveBatchNodup(String collectionName, List<E> list) throws Exception {
		List<String> fns = new ArrayList<>();
        for(E e : list){
            fns.add(((MBTileEntity) e).getKey());
        }
        Criteria criteria = new Criteria("key");
        criteria.in(fns);
        // One $in query fetches every stored tile that shares a key with the batch, so the check
        // costs a single round trip.
        List<MBTileEntity> repList =mongoTemplate.find(new Query(criteria), MBTileEntity.class, collectionName);
        boolean isRep = false;
        List<MBTileEntity> newList = new ArrayList<>();
        for(E e : list){
            isRep = false;
            for(MBTileEntity repImg : repList){
                if(((MBTileEntity) e).getKey().equals(repImg.getKey())){
                    isRep = true;
                    break;
                }
            }
            if(isRep == false){
                newList.add((MBTileEntity) e);
            }
        }
        // The bulk insert is skipped when nothing is new.
        if(!newList.isEmpty()) {
        	BulkOperations ops = mongoTemplate.bulkOps(BulkOperations.BulkMode.ORDERED, collectionName);
            for(MBTileEntity  e: newList) {
            	ops.insert(e);
            }
            ops.execute();
        }
        
    	log.info("待处理：{}， 重复：{}， 需保存：{}", list.size(),repList.size(),newList.size());
	}

	/**
	 * The metadata entity is inserted only when the tile collection does not exist yet, so calling
	 * this again for the same name writes nothing. The metadata document is inserted before the
	 * tile collection and its index are created.
	 */
	@Override
	public void createMBTilesCollections(String tileCollectionName, MBMetadataEntity entity) {
		if(!mongoTemplate.collectionExists(matedata)){
			mongoTemplate.createCollection(matedata);
		}
		if(!mongoTemplate.collectionExists(tileCollectionName)){
			mongoTemplate.insert(entity, matedata);
			mongoTemplate.createCollection(tileCollectionName);
			
			createIndex(tileCollectionName);
		}
	}
	/**
	 * Makes "key" unique in the tile collection, so any later insert of an existing key is
	 * rejected by the server.
	 */
	private void createIndex(String tileCollectionName) {
		mongoTemplate.indexOps(tileCollectionName)
		.ensureIndex(new Index().on("key", Sort.Direction.ASC).background().unique());
	}
	@Override
	public void saveMetadata(MBMetadataEntity entity) throws Exception {
		mongoTemplate.insert(entity,matedata);
	}

	/**
	 * Matches on the "key" field, not on _id.
	 */
	@Override
	public boolean checkExists(String collectionName, String key) {
		Criteria criteria = new Criteria("key");
		criteria.is(key);
		return mongoTemplate.exists(new Query(criteria), collectionName);
	}

}
