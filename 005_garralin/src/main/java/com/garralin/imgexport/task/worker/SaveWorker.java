/*
 * Runs a background thread that moves cached image batches into MongoDB for the task currently
 * marked as working. start launches the thread. The thread reads the working task id, then
 * initCollections picks a Mongo DAO from the task's save type and creates its collections, storing
 * taskBean, target and mongoDao for save to use. save then loops until stop clears working. On
 * each pass it snapshots the cache's keys and batch-writes each key's list. On a duplicate-key
 * error it retries with a no-duplicate write, and a failed key is recorded as an error tile. After
 * each key is handled, its cache entry is committed and its working tile removed.
 */
package com.garralin.imgexport.task.worker;

import com.garralin.dgt.geodata.extract.ExtractImgLog;
import com.garralin.dgt.geodata.extract.ExtractImgTool;
import com.garralin.imgexport.model.mongo.MBMetadataEntity;
import com.garralin.imgexport.mvc.bean.TaskBean;
import com.garralin.imgexport.mvc.bean.consumer.TargetBean;
import com.garralin.imgexport.mvc.dao.ICacheDao;
import com.garralin.imgexport.mvc.dao.IControlDao;
import com.garralin.imgexport.mvc.dao.IMongoDao;
import com.garralin.imgexport.mvc.dao.ITaskDao;
import com.garralin.imgexport.mvc.dao.ITileDao;
import com.garralin.imgexport.mvc.dao.impl.ImgMongoDaoImpl;
import com.garralin.imgexport.mvc.dao.impl.MBTilesDaoImpl;
import com.garralin.imgexport.mvc.dao.impl.TileMongoDaoImpl;
import com.garralin.imgexport.redis.SaveTypeEnum;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class SaveWorker {
	
	private ExtractImgLog log;
	@Autowired
	private ICacheDao cacheDao;
	@Autowired
	private IControlDao controlDao;
	@Autowired
	private ITaskDao taskDao;
	@Autowired
	private ITileDao tileDao;
	
	/**
	 * Pause in milliseconds between passes of the save loop, read from distribute.sleep.
	 */
	@Value("${distribute.sleep}")
	private int sleep;
	
	private TaskBean taskBean;
	private TargetBean target;
	private IMongoDao mongoDao;
	private String taskId;
	/**是否执行中*/
	public boolean working = true;
	
	/**
	 * 启动保存流程
	 */
	public void start() {
		working = true;
		// The loop runs on its own thread, named save-thread, so start returns at once; an
		// exception escaping work is logged and ends the thread.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					log = new ExtractImgLog(ExtractImgTool.currentEit);
					work();
				}catch(Exception e) {
					log.error("", e);
				}	
			}
		}, "save-thread");
		thread.start();
	}
	
	/**
	 * 开始流程
	 * @throws Exception
	 */
	private void work() throws Exception {
		//1.获取任务id
		taskId = controlDao.getWorkingTask();
		// With no working task, the thread ends without connecting to Mongo.
		if(taskId == null) {
			return;
		}
		log.info("启动数据保存流程...");
		//2.初始化Mongo连接池
		initCollections();
		//3.开始流程
		save();
	}
	
	/**
	 * 初始化Mongo连接池
	 * @throws Exception
	 */
	private void initCollections() throws Exception {
		log = new ExtractImgLog(ExtractImgTool.currentEit);
		taskBean = taskDao.getTask(taskId);
		target = taskBean.getConsumerConfig().getTarget();
		
		log.info("连接数据源: {}", target.getMongoUrl());
		
		log.info("尝试创建集合和索引...");
		String mongoUrl = target.getMongoUrl();
		if(!mongoUrl.startsWith("mongodb://")) {
			mongoUrl = "mongodb://" + mongoUrl;
		}
		// The save type selects the DAO. MONGO_MBTILE also fills a metadata record covering
		// -180..180 by -90..90, with square tiles of exportSize and levels running from beginLevel
		// to endLevel.
		if(taskBean.getSaveType().equals(SaveTypeEnum.MONGO_TDT)) {
			mongoDao = new ImgMongoDaoImpl(mongoUrl);
			mongoDao.createCollection(target.getCollectionName());
		}else if(taskBean.getSaveType().equals(SaveTypeEnum.MONGO_TILE)) {
			mongoDao = new TileMongoDaoImpl(mongoUrl);
			mongoDao.createCollection(target.getCollectionName());
		}else if(taskBean.getSaveType().equals(SaveTypeEnum.MONGO_MBTILE)) {
			MBMetadataEntity entity = new MBMetadataEntity();
			entity.setF_TableName(target.getCollectionName());
			entity.setF_TableDatasetName(target.getCollectionName());
			entity.setF_Xmin(-180);
			entity.setF_Xmax(180);
			entity.setF_Ymin(-90);
			entity.setF_Ymax(90);
			entity.setF_CoordinateSystem("");
			entity.setF_TileImageType("png");
			entity.setF_StartLevel(taskBean.getGridConfigModel().getBeginLevel());
			entity.setF_EndLevel(taskBean.getGridConfigModel().getEndLevel());
			// Holds each level in the range, e.g. begin 3 and end 5 give 3, 4, 5.
			int[] levels = new int[entity.getF_EndLevel() - entity.getF_StartLevel() + 1];
			for (int i = 0; i < levels.length; i++) {
				levels[i] = entity.getF_StartLevel() + i;
			}
			entity.setF_TileSize(new int[] {taskBean.getExportSize(), taskBean.getExportSize()});
			entity.setF_Origin(new int[] {-180, 90}); 
			entity.setF_Wkid(4490);
			entity.setF_YAxis("OSM");
			entity.setF_LodInfos("");
			mongoDao = new MBTilesDaoImpl(mongoUrl);
			mongoDao.createMBTilesCollections(target.getCollectionName(), entity);
		}
	}
	
	/**
	 * 保存流程
	 * @throws Exception
	 */
	private void save() throws Exception {
		// Re-reads the task so the loop uses the stored target.
		taskBean = taskDao.getTask(taskId);
		target = taskBean.getConsumerConfig().getTarget();
		// Reused across passes and cleared at the end of each one.
		List<String> keyList = new ArrayList<>();
		List<?> eList = null;
		String tileInfo = null;
		while(working) {
			// An empty map means no data is pending, so the loop waits a second, then re-checks
			// working and polls again.
			Map<String, List<?>> eSet = cacheDao.getCache();
			if(eSet.isEmpty()) {
				Thread.sleep(1000L);
				log.info("等待数据...");
				continue;
			}
			// Keys are copied while holding the map's lock so the loop below walks a fixed list;
			// each value is fetched by key afterwards.
			synchronized (eSet) {
				eSet.forEach((e, iSet)->{
					keyList.add(e);
				});
			}
			long t1 = System.currentTimeMillis();
			int total = 0;
			int success = 0;
			for(int i = 0; i < keyList.size(); i++) {
				try {
				tileInfo = keyList.get(i);
				eList = eSet.get(tileInfo);
				// A key with no data is committed and released at once and adds nothing to total.
				if(eList == null || eList.isEmpty()) {
					cacheDao.commit(tileInfo);
					controlDao.removeWorkingTile(tileInfo);
					continue;
				}
				mongoDao.saveBatchImg(target.getCollectionName(), eList);
				success += eList.size();
				} catch (Exception e) {
					e.printStackTrace();
					// A message containing E11000 is MongoDB's duplicate-key error, so the batch
					// is rewritten with saveBatchNodup; if that also fails, the tile is recorded
					// as an error.
					if(e.getMessage() != null && e.getMessage().contains("code=11000, message='E11000")) {
						log.info("重复：" + eList.size());
						try {
							mongoDao.saveBatchNodup(target.getCollectionName(), eList);
							success += eList.size();
						} catch (Exception e2) {
							log.info("异常：" + tileInfo);
							tileDao.addErrorTileInfo(tileInfo);
							log.error("", e2);
						}
					}else {
						//3.异常的瓦片保存
						log.info("异常：" + tileInfo);
						tileDao.addErrorTileInfo(tileInfo);
						log.error("", e);
					}
				}
				// total counts every item attempted and success counts only the written ones, e.g.
				// lists of 10 and 5 where the second fails give total 15 and success 10. Commit
				// and removal follow whether or not the write succeeded.
				total += eList == null ? 0 : eList.size();
				//4.提交缓存数据
				cacheDao.commit(tileInfo);
				//5.移除工作瓦片
				controlDao.removeWorkingTile(tileInfo);
			}
			keyList.clear();	
			long t2 = System.currentTimeMillis();
			log.info("保存：{}；成功：{}，耗时：{}ms", total, success, (t2-t1));
			// stop takes effect only when the loop returns to its while check, after this sleep.
			Thread.sleep(sleep);
		}
		log.info("保存流程结束");
	}
	
	/**
	 * 停止流程
	 */
	public void stop() {
		// The loop finishes its current pass and sleep before it sees the cleared flag.
		working = false;
	}
	
}
