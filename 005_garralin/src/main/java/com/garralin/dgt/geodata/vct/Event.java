package com.garralin.dgt.geodata.vct;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Named handlers of one VCTReader event, raised in the order they were added.
 */
public final class Event<T> {
    private final Map<String, T> handlers = new LinkedHashMap<>();

    /**
     * Adding an existing name replaces its handler but keeps its first position in the order.
     */
    public void addListener(String name, T handler) {
        handlers.put(name, handler);
    }

    public Collection<T> listeners() {
        return handlers.values();
    }
}
