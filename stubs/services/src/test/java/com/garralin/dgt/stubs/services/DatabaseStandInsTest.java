package com.garralin.dgt.stubs.services;

import com.mongodb.client.MongoClient;
import com.mongodb.client.MongoClients;
import com.mongodb.client.MongoCollection;
import de.bwaldvogel.mongo.MongoServer;
import org.bson.Document;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.neo4j.dbms.api.DatabaseManagementService;
import org.neo4j.driver.AuthTokens;
import org.neo4j.driver.Driver;
import org.neo4j.driver.GraphDatabase;
import org.neo4j.driver.Session;

import java.net.ServerSocket;
import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;

class DatabaseStandInsTest {
    static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0)) {
            return s.getLocalPort();
        }
    }

    @Test
    void mongoStoresAndFinds() throws Exception {
        int port = freePort();
        MongoServer server = MongoStub.start(port);
        try (MongoClient client = MongoClients.create("mongodb://127.0.0.1:" + port)) {
            MongoCollection<Document> tiles = client.getDatabase("tiles").getCollection("t");
            tiles.insertOne(new Document("key", "1_2_3"));
            assertEquals(1, tiles.countDocuments(new Document("key", "1_2_3")));
        } finally {
            server.shutdown();
        }
    }

    @Test
    void boltRunsCypherWithoutAuth(@TempDir Path home) throws Exception {
        int port = freePort();
        DatabaseManagementService neo4j = Neo4jStub.start(home, port);
        try (Driver driver = GraphDatabase.driver("bolt://127.0.0.1:" + port, AuthTokens.basic("neo4j", "any"));
             Session session = driver.session()) {
            session.run("CREATE (:Entity {node_id:'a'})");
            assertEquals(1, session.run("MATCH (n:Entity) RETURN count(n)").single().get(0).asInt());
        } finally {
            neo4j.shutdown();
        }
    }
}
