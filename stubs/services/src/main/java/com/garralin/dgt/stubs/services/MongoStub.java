// Stand-in for a MongoDB server: mongo-java-server speaking the wire protocol, data kept in memory.
package com.garralin.dgt.stubs.services;

import de.bwaldvogel.mongo.MongoServer;
import de.bwaldvogel.mongo.backend.memory.MemoryBackend;

public final class MongoStub {
    private MongoStub() {
    }

    public static MongoServer start(int port) {
        // Data is kept only in memory and is lost when the process ends, unlike a MongoDB server.
        MongoServer server = new MongoServer(new MemoryBackend());
        server.bind("127.0.0.1", port);
        return server;
    }
}
