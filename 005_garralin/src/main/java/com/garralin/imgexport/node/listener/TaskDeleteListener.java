/*
 * In any mode but "main", a background loop runs every 5 seconds. It removes from the map returned
 * by ClipWorker.getTaskMap every task id that no longer appears among the stored tasks, so status
 * entries of deleted tasks are dropped. A Redis connection failure logs and ends the loop. Other
 * exceptions are logged and the next pass follows.
 */
package com.garralin.imgexport.node.listener;

import com.garralin.imgexport.mvc.bean.TaskBean;
import com.garralin.imgexport.mvc.dao.ITaskDao;
import com.garralin.imgexport.task.worker.ClipWorker;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.ApplicationRunner;
import org.springframework.data.redis.RedisConnectionFailureException;
import org.springframework.stereotype.Component;

@Component
public class TaskDeleteListener implements ApplicationRunner {

    private Logger log = LoggerFactory.getLogger(TaskDeleteListener.class);

    @Value("${mode}")
    private String mode;

    @Autowired
    private ITaskDao taskDao;

    @Override
    public void run(ApplicationArguments args) throws Exception {
        if("main".equals(mode)){
            return;
        }
        // The executor is local, but its thread keeps running after run returns.
        ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
        singleThreadExecutor.execute(() -> {
            while (true) {
                try {
                    // Sleeping first means the first sweep comes after 5 seconds, and every pass
                    // waits even after an exception.
                    Thread.sleep(5000);
                    List<TaskBean> taskBeans = taskDao.getAllTask();
                    List<String> existsTaskIds = taskBeans.stream().map(taskBean -> taskBean.getId()).collect(Collectors.toList());
                    Map<String,Boolean> taskStatus = ClipWorker.getTaskMap();
                    // Removals go through a copied key list, so the map is not changed while its
                    // own key view is being walked.
                    List<String> taskIds = taskStatus.keySet().stream().collect(Collectors.toList());
                    for (int i = 0; i < taskIds.size(); i++) {
                        String taskId = taskIds.get(i);
                        // Example: stored tasks [t1, t2] and a map with keys {t1, t3}: only t3 is
                        // removed.
                        if (!existsTaskIds.contains(taskIds.get(i))) {
                            taskStatus.remove(taskId);
                        }
                    }
                } catch (Exception e) {
                    if (e instanceof RedisConnectionFailureException) {
                        log.error("【矢量瓦片导出】TaskDeleteListener run: Redis连接失败！请检测Redis服务状态！");
                        return;
                    }
                    log.error("", e);
                }
            }
        });
    }
}
