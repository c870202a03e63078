/*
 * At startup, unless mode is "clip", one thread runs a loop about every 10 seconds. Each pass
 * reads the node URL template and, if one is set, builds a probe URL for each registered tile
 * node. The node is then added to or removed from the active tile set according to the probe
 * result. If no template is set, nothing is probed and the active set stays as it is. A Redis
 * connection failure logs and ends the thread; other errors are logged and the loop retries.
 */
package com.garralin.imgexport.node.listener;

import com.garralin.imgexport.http.HTTPClient;
import com.garralin.imgexport.mvc.dao.IConfigDao;
import com.garralin.imgexport.mvc.dao.ITileNodeDao;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.data.redis.RedisConnectionFailureException;
import org.springframework.stereotype.Component;

@Component
public class TileNodeHeartListener implements ApplicationRunner {

    private Logger log = LoggerFactory.getLogger(TileNodeHeartListener.class);

    private ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();

    @Autowired
    private HTTPClient httpClient;

    @Autowired
    private ITileNodeDao nodeDao;

    @Autowired
    private IConfigDao configDao;

    @Value("${mode}")
    private String mode;

    @Override
    public void run(ApplicationArguments args) throws Exception {
        if("clip".equals(mode)){
            return;
        }
        log.info("启动渲染节点心跳监听......");

        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                while (true){
                    try{
                        // The template is read again on every pass, so a saved change applies from
                        // the next cycle without a restart.
                        String template = configDao.getNodeUrlTemplate();
                        // While no template is saved, no node is added to or removed from the
                        // active set.
                        if(template!=null){
                            List<String> nodes = nodeDao.getAllTileNode();
                            for (String node : nodes){
                                String url = replaceUrl(template,node);
                                boolean isActive = httpClient.active(url);
                                if(isActive){
                                    nodeDao.addActiveTileNode(node);
                                }else{
                                    nodeDao.removeActiveTileNode(node);
                                }
                            }
                        }
                        // The sleep is inside the try, so an exception earlier in the pass skips
                        // it and the loop retries at once.
                        Thread.sleep(10000);
                    }catch (Exception e){
                        if (e instanceof RedisConnectionFailureException){
                            log.error("【矢量瓦片导出】渲染节点心跳监听: Redis连接失败！请检测Redis服务状态！");
                            return;
                        }
                        log.error("",e);
                    }
                }
            }
        });
    }

    /**
     * Every literal "{address}" is replaced. For example, template "{address}/status" with node
     * "host:8080" gives "host:8080/status". A template without the placeholder yields the same URL
     * for every node.
     */
    private String replaceUrl(String template, String node) {
        String url = template.replace("{address}",node);
        return url;
    }
}
