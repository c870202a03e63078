/*
 * Map document made of a layer list and a map extent, persisted as JSON with fastjson. save
 * serializes the whole object to a UTF-8 file, replacing any existing file. The path constructor
 * reads such a file back with a detected charset and copies the parsed layers and extent into the
 * new instance.
 */
package com.garralin.dgt.tile.image.document;

import com.alibaba.fastjson.JSONObject;
import com.garralin.adf.dms.common.util.FileUtil;
import com.garralin.adf.dms.common.util.ObjectCloseUtil;
import com.garralin.adf.gis.tile.meta.MapExtent;
import lombok.Data;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@Data
public class DxDocument {

    /**
     * Stays null until addLayer creates it or a loaded document supplies it.
     */
    private List<DxLayer> dxLayers;

    private MapExtent mapExtent;

    //保存地图文档
    public void save(String path) {
        // fastjson serializes the bean through its Lombok-generated getters.
        String jsonString = JSONObject.toJSONString(this);
        BufferedWriter writer = null;
        try {
            File file = new File(path);
            // The old file is removed and recreated so that no previous contents remain.
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8), 1024);
            writer.write(jsonString);
            writer.close();
        } catch (Exception e) {
            // Any failure is rethrown unchecked, with the cause's message appended.
            throw new RuntimeException("地图文档文件创建失败！" + e.getMessage());
        }
    }

    //添加图层
    public void addLayer(DxLayer layer) {
        if (dxLayers == null) {
            dxLayers = new ArrayList<>();
        }
        dxLayers.add(layer);
    }

    public DxDocument(){

    }

    public DxDocument(String path){
        BufferedReader reader = null;
        InputStream inputStream = null;
        try {
            File file = new File(path);
            inputStream = new FileInputStream(file);
            String charset = FileUtil.getFileCharset(file);
            reader = new BufferedReader(new InputStreamReader(inputStream, charset));
            StringBuilder jsonString = new StringBuilder();
            String tempString = null;
            // Lines are joined without separators, which works because JSON treats line breaks
            // between tokens as whitespace.
            while ((tempString = reader.readLine()) != null) {
                jsonString.append(tempString);
            }
            // Parsing produces a separate instance, so its fields are copied into this one.
            DxDocument document = JSONObject.parseObject(jsonString.toString(), DxDocument.class);
            this.dxLayers = document.getDxLayers();
            this.mapExtent = document.getMapExtent();
        }
        catch (Exception e) {
            throw new RuntimeException("地图文档读取失败！" + e.getMessage());
        } finally {
            // Both the stream and the reader are closed whether reading succeeded or threw.
            ObjectCloseUtil.close(inputStream, reader);
        }
    }

}
