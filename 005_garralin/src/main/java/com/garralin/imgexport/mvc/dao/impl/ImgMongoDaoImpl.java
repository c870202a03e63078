/*
 * Stores tile image records as MongoDB documents, one collection per name. createCollection sets
 * up a collection with a unique ascending index on filename. saveBatchImg inserts a batch as
 * documents. saveBatchNodup first drops entries whose file names are already stored and inserts
 * the rest. checkExists answers for a single file name.
 */
package com.garralin.imgexport.mvc.dao.impl;

import com.garralin.imgexport.model.mongo.ImgEntity;
import com.garralin.imgexport.model.mongo.MBMetadataEntity;
import com.garralin.imgexport.mvc.dao.IMongoDao;
import com.mongodb.WriteConcern;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.bson.Document;
import org.springframework.data.domain.Sort;
import org.springframework.data.mongodb.core.MongoTemplate;
import org.springframework.data.mongodb.core.SimpleMongoClientDatabaseFactory;
import org.springframework.data.mongodb.core.index.Index;
import org.springframework.data.mongodb.core.query.Criteria;
import org.springframework.data.mongodb.core.query.Query;

/** TDT tiles, one document per file name (unique index on filename). */
public class ImgMongoDaoImpl implements IMongoDao {
    private final MongoTemplate mongoTemplate;

    public ImgMongoDaoImpl(String host) throws Exception {
        // host is handed to SimpleMongoClientDatabaseFactory as a connection string, which has to
        // name the database.
        mongoTemplate = new MongoTemplate(new SimpleMongoClientDatabaseFactory(host));
    }

    @Override
    public void createCollection(String collectionName) {
        // The index is only ensured when this call creates the collection. A collection that
        // already exists keeps whatever indexes it has.
        if (!mongoTemplate.collectionExists(collectionName)) {
            mongoTemplate.createCollection(collectionName);
            mongoTemplate.indexOps(collectionName).ensureIndex(new Index().on("filename", Sort.Direction.ASC).unique());
        }
    }

    @Override
    public <E> void saveBatchImg(String collectionName, List<E> coll) throws Exception {
        List<Document> docs = new ArrayList<>();
        for (E e : coll) {
            ImgEntity i = (ImgEntity) e;
            // Fields are copied by hand under fixed names, so a new field on ImgEntity is not
            // stored until it is added here.
            docs.add(new Document("filename", i.getFilename()).append("contentType", i.getContentType()).append("length", i.getLength())
                    .append("md5", i.getMd5()).append("data", i.getData()).append("createTime", i.getCreateTime()).append("lyr", i.getLyr())
                    .append("prj", i.getPrj()).append("t", i.getT()).append("x", i.getX()).append("y", i.getY()).append("l", i.getL()));
        }
        // Because of the unique filename index, a name already present makes insertMany throw.
        // ACKNOWLEDGED waits for the server's reply, so that error reaches the caller.
        mongoTemplate.getCollection(collectionName).withWriteConcern(WriteConcern.ACKNOWLEDGED).insertMany(docs);
    }

    @Override
    public <E> void saveBatchNodup(String collectionName, List<E> coll) throws Exception {
        List<String> names = new ArrayList<>();
        for (E e : coll) {
            names.add(((ImgEntity) e).getFilename());
        }
        // One query fetches which of the batch's names already exist, instead of one lookup per
        // entry.
        Set<String> stored = new HashSet<>(mongoTemplate.findDistinct(new Query(Criteria.where("filename").in(names)), "filename", collectionName, String.class));
        List<E> rest = new ArrayList<>();
        for (E e : coll) {
            // Only names already in the collection are dropped. Two entries with the same name
            // inside one batch both stay.
            if (!stored.contains(((ImgEntity) e).getFilename())) {
                rest.add(e);
            }
        }
        // A batch whose names are all stored is skipped, since insertMany rejects an empty list.
        if (!rest.isEmpty()) {
            saveBatchImg(collectionName, rest);
        }
    }

    @Override
    public void createMBTilesCollections(String collectionName, MBMetadataEntity metadata) {
    }

    @Override
    public void saveMetadata(MBMetadataEntity metadata) throws Exception {
    }

    @Override
    public boolean checkExists(String collectionName, String filename) {
        return mongoTemplate.exists(new Query(Criteria.where("filename").is(filename)), collectionName);
    }
}
