/*
 * Spring service that presents the registered tile and clip nodes together with their liveness,
 * which heartbeat listeners record in separate active stores. getAllTileNode returns each tile
 * node as "name:active" or "name:unknow". getAllClipNode returns a JSON object that maps each clip
 * node to a boolean. Both remove methods clear the registration and the active entry.
 */
package com.garralin.imgexport.mvc.service.impl;

import com.alibaba.fastjson.JSONObject;
import com.garralin.imgexport.mvc.dao.IClipNodeDao;
import com.garralin.imgexport.mvc.dao.ITileNodeDao;
import com.garralin.imgexport.mvc.service.INodeService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class NodeServiceImpl implements INodeService {

    @Autowired
    private ITileNodeDao nodeDao;

    @Autowired
    private IClipNodeDao clipDao;


    @Override
    public void addTileNode(String node) throws Exception {
        nodeDao.addTileNode(node);
    }

    @Override
    public List<String> getAllTileNode() throws Exception {
        // For each registered node this scans the whole active list. Example: registered [a, b]
        // and active [b] give ["a:unknow", "b:active"].
        List<String> activeList = nodeDao.getActiveTileNode();
        List<String> tileNode = nodeDao.getAllTileNode();
        List<String> tmp = new ArrayList<>();
        String state = "";
        for(String nodeName : tileNode){
            state = "unknow";
            for(String activeName : activeList){
                if(nodeName.equals(activeName)) state="active";
            }
            tmp.add(nodeName+":"+state);
        }
        return tmp;
    }

    @Override
    public void removeTileNode(String node) throws Exception {
        // Both stores are cleared. The tile heartbeat probes only registered nodes, so the removed
        // node is not marked active again.
        nodeDao.removeTileNode(node);
        nodeDao.removeActiveTileNode(node);
    }

    @Override
    public JSONObject getAllClipNode() throws Exception {
        Set<String> all = clipDao.getAllClipNode();
        Map<Object,Object> active = clipDao.getAllActiveClipNode();
        // Active keys that are not registered are ignored, so the object holds exactly one boolean
        // per registered clip node.
        JSONObject object = new JSONObject(all.size());

        all.forEach(item -> {
            if(active.containsKey(item)){
                object.put(item,true);
            }else{
                object.put(item,false);
            }
        });
        return object;
    }




    @Override
    public void removeClipNode(String node) throws Exception {
        clipDao.removeActiveClipNode(node);
        clipDao.removeClipNode(node);
    }
}
