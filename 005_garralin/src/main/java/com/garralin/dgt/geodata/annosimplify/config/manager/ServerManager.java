/*
 * Keeps one process-wide registry of servers keyed by an id given at registration, reached through
 * the static getManager instance. Registration rejects an id already present, while lookups read
 * the map directly and return null for unknown ids.
 */
package com.garralin.dgt.geodata.annosimplify.config.manager;

import com.garralin.dgt.geodata.annosimplify.config.server.Server;

import java.util.HashMap;
import java.util.Map;

public class ServerManager {
    protected static ServerManager SERVER_MANAGER = new ServerManager();
    public static ServerManager getManager(){
        return SERVER_MANAGER;
    }

    protected Map<String, Server> serverMap = new HashMap<>();

    public Server getServer(String id){
        return serverMap.get(id);
    }

    /**
     * Synchronized so two concurrent registrations of one id cannot both pass the check. The check
     * uses get, so an id that maps to a null server counts as free.
     */
    public synchronized void addServer(String id, Server server){
        if(serverMap.get(id) != null){
            throw  new RuntimeException("已有名为" + id + "服务");
        }
        serverMap.put(id,server);
    }
}
