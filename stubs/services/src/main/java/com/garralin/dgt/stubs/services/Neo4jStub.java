// Stand-in for a Neo4j 4.4 server: the embedded database with Bolt on 127.0.0.1, authentication off.
package com.garralin.dgt.stubs.services;

import org.neo4j.configuration.GraphDatabaseSettings;
import org.neo4j.configuration.connectors.BoltConnector;
import org.neo4j.configuration.helpers.SocketAddress;
import org.neo4j.dbms.api.DatabaseManagementService;
import org.neo4j.dbms.api.DatabaseManagementServiceBuilder;

import java.nio.file.Path;

/** LOAD CSV from http URLs works by default; APOC is not installed. Needs the JVM flags of the jar manifest. */
public final class Neo4jStub {
    private Neo4jStub() {
    }

    public static DatabaseManagementService start(Path home, int boltPort) {
        return new DatabaseManagementServiceBuilder(home)
                .setConfig(BoltConnector.enabled, true)
                .setConfig(BoltConnector.listen_address, new SocketAddress("127.0.0.1", boltPort))
                .setConfig(GraphDatabaseSettings.auth_enabled, false)
                .setConfig(GraphDatabaseSettings.pagecache_memory, "64m")
                .build();
    }
}
