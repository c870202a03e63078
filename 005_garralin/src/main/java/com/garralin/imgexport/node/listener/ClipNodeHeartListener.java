/*
 * At startup, unless mode is "clip", one background thread starts and probes every registered clip
 * node's "/heart" URL about every 10 seconds. A node that responds is added to the active set. A
 * node that does not respond is removed from the active set and its working entry is cleared in
 * the control DAO. Other errors are logged and the loop goes on, but a Redis connection failure
 * logs and ends the thread.
 */
package com.garralin.imgexport.node.listener;

import com.garralin.imgexport.http.HTTPClient;
import com.garralin.imgexport.mvc.dao.IClipNodeDao;
import com.garralin.imgexport.mvc.dao.IControlDao;

import java.util.Set;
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
public class ClipNodeHeartListener implements ApplicationRunner {

    private Logger log = LoggerFactory.getLogger(ClipNodeHeartListener.class);

    /**
     * A single thread runs the probes one after another, so two check passes never overlap.
     */
    private ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();

    @Autowired
    private HTTPClient httpClient;

    @Autowired
    private IClipNodeDao clipNodeDao;

    @Autowired
    private IControlDao controlDao;

    @Value("${mode}")
    private String mode;

    @Value("${server.servlet.context-path}")
    private String contextPath;

    @Override
    public void run(ApplicationArguments args) throws Exception {
        log.info(mode);
        // Only "clip" skips the monitor; any other mode value starts it.
        if("clip".equals(mode)){
            return;
        }
        log.info("启动裁剪节点心跳监听......");

        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                while (true){
                    try{
                        Set<String> nodes = clipNodeDao.getAllClipNode();
                        for (String url : nodes){
                            // "/heart" is appended directly, so a registered URL that ends in a
                            // slash is probed as "...//heart".
                            boolean isActive = httpClient.active(url+"/heart");
                            if(isActive){
                                clipNodeDao.addActiveClipNode(url);

                            }else{
                                clipNodeDao.removeActiveClipNode(url);
                                controlDao.removeClipWorking(url);
                            }
                        }
                        // The sleep is inside the try, so an exception earlier in the pass skips
                        // it and the next pass starts at once.
                        Thread.sleep(10000);
                    }catch (Exception e){
                        // A Redis failure ends this thread for the rest of the process; nothing
                        // here restarts it.
                        if (e instanceof RedisConnectionFailureException){
                            log.error("【矢量瓦片导出】裁剪节点心跳监听: Redis连接失败！请检测Redis服务状态！");
                            return;
                        }
                        log.error("",e);
                    }
                }
            }
        });
    }
}
