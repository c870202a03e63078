// Stands in for the APOC library's procedure apoc.periodic.iterate (no APOC build for Neo4j 4.4 can be had here):
// only what BasicGeoCodingTool's overwrite call needs.
package com.garralin.dgt.stubs.services;

import org.neo4j.graphdb.GraphDatabaseService;
import org.neo4j.graphdb.Transaction;
import org.neo4j.procedure.Context;
import org.neo4j.procedure.Mode;
import org.neo4j.procedure.Name;
import org.neo4j.procedure.Procedure;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/** Runs cypherIterate, then cypherAction once per batch of its rows, each row's columns bound as variables of the same names. */
public class PeriodicIterate {
    @Context
    public GraphDatabaseService db;

    public static class Counts {
        public long batches;
        public long total;
    }

    @Procedure(name = "apoc.periodic.iterate", mode = Mode.WRITE)
    public Stream<Counts> iterate(@Name("cypherIterate") String cypherIterate, @Name("cypherAction") String cypherAction,
                                  @Name(value = "config", defaultValue = "{}") Map<String, Object> config) {
        // Only batchSize is read from config, whereas APOC also honours parallel, params and
        // retries.
        int batchSize = ((Number) config.getOrDefault("batchSize", 10000)).intValue();
        List<Map<String, Object>> rows = new ArrayList<>();
        String bind;
        try (Transaction tx = db.beginTx(); var result = tx.execute(cypherIterate)) {
            bind = result.columns().stream().map(c -> "_row.`" + c + "` AS `" + c + "`").collect(Collectors.joining(", "));
            result.forEachRemaining(rows::add);
        }
        Counts counts = new Counts();
        counts.total = rows.size();
        for (int from = 0; from < rows.size(); from += batchSize) {
            try (Transaction tx = db.beginTx()) {
                tx.execute("UNWIND $_batch AS _row WITH " + bind + " " + cypherAction,
                        Map.of("_batch", rows.subList(from, Math.min(from + batchSize, rows.size())))).close();
                tx.commit();
            }
            counts.batches++;
        }
        return Stream.of(counts);
    }
}
