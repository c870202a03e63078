package com.garralin.imgexport.mvc.service;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * The string returned for each render node has the form "address:state".
 */
public interface INodeService {


    /**
     * 添加矢量切片渲染节点url
     * @param node ip:port
     * @throws Exception
     */
    public void addTileNode(String node) throws Exception;

    /**
     * 获取全部矢量渲染切片节点
     * @return
     * @throws Exception
     */
    public List<String> getAllTileNode() throws Exception;

    /**
     * 删除矢量切片节点url
     * @param url
     * @throws Exception
     */
    public void removeTileNode(String url) throws Exception;

    /**
     * 删除心跳节点
     * @param url
     * @throws Exception
     */
    public void removeClipNode(String url) throws Exception;

    /**
     * 获取所有切图节点
     * @return
     * @throws Exception
     */
    public JSONObject getAllClipNode() throws Exception;
}
