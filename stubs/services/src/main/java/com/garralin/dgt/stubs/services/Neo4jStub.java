// Stand-in for a Neo4j 4.4 server: the embedded database with Bolt on 127.0.0.1, authentication off.
package com.garralin.dgt.stubs.services;

import org.neo4j.configuration.GraphDatabaseSettings;
import org.neo4j.configuration.connectors.BoltConnector;
import org.neo4j.configuration.helpers.SocketAddress;
import org.neo4j.dbms.api.DatabaseManagementService;
import org.neo4j.dbms.api.DatabaseManagementServiceBuilder;
import org.neo4j.kernel.api.procedure.GlobalProcedures;
import org.neo4j.kernel.internal.GraphDatabaseAPI;

import java.nio.file.Path;

/** LOAD CSV from http URLs works by default; of APOC only apoc.periodic.iterate (PeriodicIterate). Needs the JVM flags of the jar manifest. */
public final class Neo4jStub {
    private Neo4jStub() {
    }

    public static DatabaseManagementService start(Path home, int boltPort) {
        // Authentication is off, whereas a default Neo4j server requires a password.
        DatabaseManagementService dbms = new DatabaseManagementServiceBuilder(home)
                .setConfig(BoltConnector.enabled, true)
                .setConfig(BoltConnector.listen_address, new SocketAddress("127.0.0.1", boltPort))
                .setConfig(GraphDatabaseSettings.auth_enabled, false)
                .setConfig(GraphDatabaseSettings.pagecache_memory, "64m")
                .build();
        try {
            ((GraphDatabaseAPI) dbms.database(GraphDatabaseSettings.DEFAULT_DATABASE_NAME)).getDependencyResolver()
                    .resolveDependency(GlobalProcedures.class).registerProcedure(PeriodicIterate.class);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return dbms;
    }
}
