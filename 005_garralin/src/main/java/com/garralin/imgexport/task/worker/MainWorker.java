/*
 * Runs a Spring-managed background loop that takes queued tile-export tasks one at a time and
 * drives each through a stored state machine: BEGIN, then NORMAL_CLIP, then FAIL_CLIP, then
 * COMPLETE. The working task id, the clip status and the task state are all read and written
 * through IControlDao, so the loop's progress lives outside this object. On BEGIN it creates the
 * target collection or dataset, scans the configured WKT grid into tile-info strings and queues
 * them in ITileDao. Another component appears to consume the queue and report "over" as the clip
 * status, which advances the state. A separate monitor thread logs progress until the queue
 * drains.
 */
package com.garralin.imgexport.task.worker;

import com.alibaba.fastjson.JSON;
import com.garralin.adf.dms.common.util.FileUtil;
import com.garralin.adf.gis.tile.ITileDataSource;
import com.garralin.adf.gis.tile.ITileDataset;
import com.garralin.adf.gis.tile.TileData;
import com.garralin.adf.gis.tile.arcgis.ArcGISTileDataSource;
import com.garralin.adf.gis.tile.arcgis.ArcGISTileMeta;
import com.garralin.adf.gis.tile.arcgis.ArcGISTileStorageFormat;
import com.garralin.adf.gis.tile.meta.MapExtent;
import com.garralin.adf.gis.tile.meta.TileRange;
import com.garralin.adf.gis.tile.meta.TileSchema;
import com.garralin.adf.gis.tile.meta.TileTransform;
import com.garralin.dgt.geodata.extract.ExtractImgLog;
import com.garralin.dgt.geodata.extract.ExtractImgTool;
import com.garralin.imgexport.model.mongo.MBMetadataEntity;
import com.garralin.imgexport.model.tile.GridConfigModel;
import com.garralin.imgexport.model.tile.grid.GridUnitManager;
import com.garralin.imgexport.model.tile.grid.extent.GridExtent;
import com.garralin.imgexport.model.tile.scroll.Scroll;
import com.garralin.imgexport.model.tile.scroll.impl.WktScroll;
import com.garralin.imgexport.mvc.bean.TaskBean;
import com.garralin.imgexport.mvc.bean.consumer.ConsumerConfigBean;
import com.garralin.imgexport.mvc.bean.consumer.TargetBean;
import com.garralin.imgexport.mvc.dao.ICacheDao;
import com.garralin.imgexport.mvc.dao.IControlDao;
import com.garralin.imgexport.mvc.dao.IFileDao;
import com.garralin.imgexport.mvc.dao.IMongoDao;
import com.garralin.imgexport.mvc.dao.ITaskDao;
import com.garralin.imgexport.mvc.dao.ITaskLogDao;
import com.garralin.imgexport.mvc.dao.ITileDao;
import com.garralin.imgexport.mvc.dao.impl.EsriFileDao;
import com.garralin.imgexport.mvc.dao.impl.ImgMongoDaoImpl;
import com.garralin.imgexport.mvc.dao.impl.MBTilesDaoImpl;
import com.garralin.imgexport.mvc.dao.impl.TileMongoDaoImpl;
import com.garralin.imgexport.redis.SaveTypeEnum;
import com.garralin.imgexport.redis.TaskStateEnum;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.io.IOUtils;
import org.locationtech.jts.geom.Envelope;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.io.ParseException;
import org.locationtech.jts.io.WKTReader;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.ClassPathResource;
import org.springframework.core.io.Resource;
import org.springframework.stereotype.Component;

/**
 * Spring calls afterPropertiesSet once after injection, which loads the MBTiles metadata template;
 * start must then be called to launch the polling thread.
 */
@Component
public class MainWorker implements InitializingBean {
	/**
	 * Replaced on every loop pass, so it always wraps whatever ExtractImgTool.currentEit holds at
	 * that moment.
	 */
	private ExtractImgLog log;
	
	// 任务数据接口
	@Autowired
	private ITaskDao taskDao;
	// 瓦片数据接口
	@Autowired
	private ITileDao tileDao;
	// 瓦片扫描缓存接口
	@Autowired
	private ICacheDao cacheDao;
	// 控制参数接口
	@Autowired
	private IControlDao controlDao;
	// 日志
	@Autowired
	private ITaskLogDao logDao;
	// 任务重试次数
	@Value("${tile.taskRetry}")
	private Integer taskRetry;

	// 任务Bean，方便传递
	public TaskBean taskBean;
	
	/**
	 * Written only by the monitor thread, which recomputes it on each report.
	 */
	private int processedCount;
	//监控线程状态
	private boolean monitorRunning = false;

	/**
	 * Starts one thread named "main-thread" that never exits. While ExtractImgTool.currentEit is
	 * null it sleeps 5 seconds and checks again; otherwise it runs one state step and then sleeps
	 * 10 seconds. Any exception in a step is logged, and the same state is tried again on the next
	 * pass.
	 */
	public void start() {
		Thread thread = new Thread(new Runnable() {
			String taskId;
			String clipStatus;
			// Counts retry rounds for the current task and is reset to zero at BEGIN; it lives
			// only in this thread's memory, unlike the state kept in controlDao.
			int failCount = 0;
			@Override
			public void run() {
				while (true) {
					if(ExtractImgTool.currentEit == null) {
						try {
							Thread.sleep(5000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						continue;
					}
					log = new ExtractImgLog(ExtractImgTool.currentEit);
					try {
						// ========== 新任务查询 ============
						taskId = controlDao.getWorkingTask();
						// With no working task, the first waiting task is promoted and set to
						// BEGIN; the actual work starts on the next pass, 10 seconds later.
						if (taskId == null) {
							// 有排队的任务则拿出来处理
							taskId = controlDao.getFirstWaitingTask();
							if (taskId != null) {
								// 预备新的任务
								taskBean = taskDao.getTask(taskId);
								if (taskBean != null) {
									log.info("发现新任务：{}", taskBean.getTaskName());
									logDao.addTaskLog(taskId, "发现新任务: " + taskBean.getTaskName());
									// 生成新的工作空间
									controlDao.addWorkingTask(taskId);
									controlDao.setClipReadey();
									// 设定新任务状态
									controlDao.setTaskState(TaskStateEnum.BEGIN);
								}
							}
						} else {// 有任务则表示有进行中的任务
							
							// 当前任务在内存中没有则构建一个
							if (taskBean == null) {
								// Rebuilds the in-memory bean when the process finds a working
								// task already recorded, for example after a restart.
								taskBean = taskDao.getTask(taskId);
							}
							
							// 获取裁图处理状态
							clipStatus = controlDao.getClipStatus();
							// 获取任务当前状态
							TaskStateEnum taskState = controlDao.getTaskState();
							
							// BEGIN marks the task active, builds and queues all tiles, and then
							// starts the monitor.
							if (taskState.equals(TaskStateEnum.BEGIN)) {
								// 开启新任务: 瓦片扫描、瓦片数据集初始化
								taskBean = taskDao.getTask(taskId);
								taskBean.setActive(true);
								taskBean.setStartTime(new Date().getTime());
								taskDao.updateTask(taskBean);
								log.info("初始化新任务...");
								logDao.addTaskLog(taskId, "初始化新任务...");
								// 生产瓦片
								createTiles(taskBean);
								// 开启瓦片处理监控
								monitor(taskBean);
								// 裁图重试计数归零
								failCount = 0;
								// Zero planned tiles skips clipping entirely and goes straight to
								// COMPLETE.
								controlDao.setTaskState(tileDao.getTotalCount() == 0 ? TaskStateEnum.COMPLETE : TaskStateEnum.NORMAL_CLIP);
								
							} else if (taskState.equals(TaskStateEnum.NORMAL_CLIP)) {
								if ("over".equals(clipStatus)) {
									// With taskRetry = 3, rounds run at failCount 0, 1 and 2; when
									// the next "over" arrives with failCount = 3, the state moves
									// to FAIL_CLIP.
									if (failCount < taskRetry) {
										// failCount < n 失败重试模式
										// 获取当前未完成瓦片
										List<String> workingList = controlDao.getAllWorkingTile();
										// 清空当前处理现场
										controlDao.removeAllWorkingTile();
										// 将临时瓦片元信息塞入失败瓦片列表
										for (String tileInfo : workingList) {
											// Tiles still marked as working when the clip pass
											// reports "over" are treated as failed and joined to
											// the error list for the retry.
											tileDao.addErrorTileInfo(tileInfo);
										}
										// 如果存在失败瓦片
										int errorCount = tileDao.getErrorTotalCount();
										if (errorCount > 0) {
											errorCount = tileDao.getErrorTotalCount();
											if (errorCount == 0) {
												log.info("任务{}失败瓦片导出完成！", taskBean.getTaskName());
												failCount = taskRetry;
											}
											// The log numbers rounds from 1, so it prints
											// failCount + 1 before the counter is bumped.
											log.info("任务{}重试第{}次, 失败瓦片{}个", taskBean.getTaskName(), failCount + 1, errorCount);
											logDao.addTaskLog(taskId, "任务" + taskBean.getTaskName() + "重试第" + (failCount + 1) + "次, 失败瓦片" + errorCount + "个");
											// 清空瓦片处理列表
											tileDao.clearTileInfo();
											// 将失败瓦片转移到待处理瓦片列表
											tileDao.errorListChangeToExecuteList();
											// 重置裁图工作状态
											controlDao.setClipReadey();
											// 失败计数
											failCount+=1;
										} else {
											// No errors after a full pass means every tile
											// succeeded, so the task moves to FAIL_CLIP, which
											// then finds nothing to archive.
											log.info("任务{}没有失败瓦片！", taskBean.getTaskName());
											logDao.addTaskLog(taskId, "任务" + taskBean.getTaskName() + "没有失败瓦片！");
											// 开始失败瓦片存档处理
											controlDao.setTaskState(TaskStateEnum.FAIL_CLIP);
										}
									} else {
										// 开始失败瓦片存档处理
										controlDao.setTaskState(TaskStateEnum.FAIL_CLIP);
									}
								}
								// 开启瓦片处理监控
								monitor(taskBean);
								
							} else if (taskState.equals(TaskStateEnum.FAIL_CLIP)) {
								// Waits for the clip pass to report "over" before archiving; tiles
								// still in the error list at that point are saved under the task
								// id and then cleared.
								if ("over".equals(clipStatus)) {
									// 失败瓦片存档处理
									if (tileDao.getErrorTotalCount() > 0) {
										log.info("任务{}失败瓦片存档！", taskBean.getTaskName());
										logDao.addTaskLog(taskBean.getId(), "有处理不了的瓦片, 任务" + taskBean.getTaskName() + "失败瓦片存档！");
										// 失败瓦片列表存档
										tileDao.errorListSaveToTaskErrorInfo(taskId);
										// 清空失败瓦片信息列表
										tileDao.clearErrorTileInfo();
										// 修改任务状态信息
										taskBean.setWithError(true);
										taskBean.setResult("有处理不了的瓦片");
										taskDao.updateTask(taskBean);
									}
									//重置裁图工作状态
									controlDao.setClipReadey();
									// 任务处理完成
									controlDao.setTaskState(TaskStateEnum.COMPLETE);
								}
							} else if (taskState.equals(TaskStateEnum.COMPLETE)) {
								// 修改任务状态为已处理完成的状态
								taskBean = taskDao.getTask(taskId);
								taskBean.setActive(false);
								taskBean.setCompletedTime(new Date().getTime());
								//对arcgis紧凑型存储模式的瓦片数据进行转换（将【离散型】 转换成 【紧凑型】，并删除离散型文件）
								if(!taskBean.getComplete() && taskBean.getSaveType().equals(SaveTypeEnum.LOCAL_ARCGIS_COMPACT)){
									try {
										// Runs only for ArcGIS compact output and only when the
										// bean is not already complete. Because the bean is marked
										// complete right after, a later pass will not convert
										// again.
										convert(taskBean);
									} catch (Exception e) {
										// The exploded tiles are kept and the task ends with an error.
										log.error("", e);
										taskBean.setWithError(true);
										taskBean.setResult("紧凑型转换失败");
									}
								}
								// 将运行状态改为完成
								taskBean.setComplete(true);
								// The bean is saved before clear wipes the workspace, so the
								// completed record survives the cleanup.
								taskDao.updateTask(taskBean);
								// 清除工作空间
								clear(taskId);
							} 
						}
					} catch (Exception e) {
						log.error("", e);
					}
					
					try {
						Thread.sleep(10000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}, "main-thread");
		thread.start();
	}

	/**
	 * 离散型瓦片集 转换为 紧凑型瓦片集，并删除离散类型瓦片文件
	 * @param taskBean
	 * @throws Exception
     */
    private void convert(TaskBean taskBean) throws Exception{
		// Reads exploded ArcGIS tiles from the "Layers" folder under the target dir and writes a
		// compact copy to a path formed by replacing "离散型" with "紧凑型" in that dir. Only after
		// every level is copied is the whole target dir deleted.
		String tilePath = taskBean.getConsumerConfig().getTarget().getDir();

		//读取离散塔片信息
		ITileDataSource srcDataSource = new ArcGISTileDataSource(tilePath + File.separator + "Layers");
        // A missing exploded dataset is only logged, and the method returns before anything is
        // created or deleted.
        srcDataSource.connect();
		ITileDataset srcTileDataset = srcDataSource.getDataset("");
        if(srcTileDataset ==  null){
            //获取不到离散数据集
            logDao.addTaskLog(taskBean.getId(), String.format("任务保存路径：%s 未发现离散瓦片数据集！" ,tilePath));
            return;
        }

		//创建紧凑型文件
		ITileDataSource targetDataSource = new ArcGISTileDataSource(tilePath.replace("离散型","紧凑型"));
		// The metadata is cloned so that switching the storage format to Compact does not change
		// the source dataset's metadata object.
		ArcGISTileMeta tileMeta = (ArcGISTileMeta)srcTileDataset.getTileMeta().clone();
		tileMeta.setStorageFormat(ArcGISTileStorageFormat.Compact);
		ITileDataset targetTileDataset = targetDataSource.createDataset(tileMeta);

		//获取范围、矩阵
		TileSchema tileSchema = srcTileDataset.getTileMeta().getTileSchema();
		// The tile range for each level comes from the metadata's full extent rather than from the
		// task's WKTs, and any cell with no tile is skipped.
		MapExtent mapExtent = new MapExtent(tileMeta.getXmin(),tileMeta.getYmin(),tileMeta.getXmax(),tileMeta.getYmax());
		//按级别循环转换离散型塔片数据
		for (int level : (List<Integer>) srcTileDataset.getAllLevels()) {
			TileRange tileRange = TileTransform.worldToTile(mapExtent, level, tileSchema);
			// Each level is written inside its own startWrite/commitWrite pair.
			targetTileDataset.startWrite();
            try {
                for (int row = tileRange.getFirstRow(); row < tileRange.getFirstRow() + tileRange.getRowCount(); row++) {
                    for (int col = tileRange.getFirstCol(); col < tileRange.getFirstCol() + tileRange.getColCount(); col++) {
                    	TileData tileData = srcTileDataset.getTile(level, row, col);
                        if (tileData != null) {
							targetTileDataset.writeTile(tileData, true);
						}
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
                throw e;
            }finally {
                // Commits even when copying fails, so a level that was partly written is still
                // flushed. The exception is then rethrown, which skips the directory delete and
                // leaves the exploded tiles in place.
                targetTileDataset.commitWrite(true);
            }
        }

        if(srcTileDataset != null){
		    srcTileDataset.getDataSource().close();
        }
        if(targetTileDataset != null){
            targetTileDataset.getDataSource().close();
        }
        //删除离散型文件
        FileUtil.deleteDir(tilePath);
	}

	/**
	 * 清理工作空间
	 */
	private void clear(String taskId) {
		// All the cleanup steps share one try block, so if one throws, the steps after it are
		// skipped and the error is only logged.
		log.info("任务结束，清理工作空间");
		try {
			logDao.addTaskLog(taskId, "任务结束，清理工作空间");
			// 清空瓦片列表
			tileDao.clearTileInfo();
			// 清空总数
			tileDao.clearTotalCount();
			// 清空异常瓦片
			tileDao.clearErrorTileInfo();
			// 清除任务异常记录
			tileDao.clearTaskErrorInfo();
			// 清空扫描缓存
			cacheDao.clearCache();
			// 清空控制参数
			controlDao.clearWorkerSpaces();
		} catch (Exception e) {
			log.error("", e);
		}
	}

	/**
	 * 生产瓦片
	 * 
	 * @param taskBean
	 */
	private void createTiles(TaskBean taskBean) {
		// Any failure while building collections or scanning marks the task complete with an error
		// and wipes the workspace. The exception is not rethrown, so the caller carries on with
		// the rest of the BEGIN step.
		try {
			log.info("开始生产瓦片...");
			logDao.addTaskLog(taskBean.getId(), "开始生产瓦片...");
			// 初始化集合(按配置不同，创建不同的数据集)
			initCollections(taskBean);
			
			// 消费者配置
			ConsumerConfigBean ccb = taskBean.getConsumerConfig();
			 
			// 网格基础配置 
			GridConfigModel config = taskBean.getGridConfigModel();
			// Both enum lookups use valueOf, so an unknown unit or base name throws and lands in
			// the error path below.
			GridUnitManager.GridUnit unit = GridUnitManager.GridUnit.valueOf(config.getGridUnit()); 
			GridUnitManager.GridBase base = GridUnitManager.GridBase.valueOf("base" + config.getGridBase());
			// 轮询器配置(WKT多边形轮询方式)
			Scroll scroll = new WktScroll(config.getWkts(), unit, base, config.getBeginLevel(), config.getEndLevel(), config.getUnitLevel());
			
			// 生产
			produce(scroll, ccb);
			  
			// Reports the total count that produce accumulated through addTotalCount.
			log.info("导出计划创建完成,计划生产瓦片{}个", tileDao.getTotalCount());
			logDao.addTaskLog(taskBean.getId(), "导出计划创建完成,计划生产瓦片" + tileDao.getTotalCount() + "个");

		} catch (Exception e) {
			log.error("扫描出错，终止瓦片导出！", e);
			taskBean.setActive(false);
			taskBean.setComplete(true);
			taskBean.setWithError(true);
			taskBean.setCompletedTime(new Date().getTime());
			taskBean.setResult("扫描出错，终止瓦片导出");
			try {
				logDao.addTaskLog(taskBean.getId(), "扫描出错，终止瓦片导出！");
				taskDao.updateTask(taskBean);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			clear(taskBean.getId());
		}
	}
	
	/**
	 * 根据配置初始化不同存储类型的数据集
	 * @param taskBean
	 * @throws Exception
	 */
	private void initCollections(TaskBean taskBean) throws Exception {
		// Only the Mongo and ArcGIS save types create anything here; any other save type falls
		// through all the branches and does nothing.
		TargetBean target = taskBean.getConsumerConfig().getTarget();

		log.info("连接数据源: {}" , target.getMongoUrl());
		log.info("尝试创建集合和索引...");
		
		String mongoUrl = target.getMongoUrl();
		if(mongoUrl != null && !mongoUrl.startsWith("mongodb://")){
			mongoUrl = "mongodb://" + mongoUrl;
		}
		if (taskBean.getSaveType().equals(SaveTypeEnum.MONGO_TDT)) {
			// 这里就是判断消费者的类型，数据服务类型、矢量化切片格式类型、标准瓦片类型等
			IMongoDao mongoDao = new ImgMongoDaoImpl(mongoUrl);
			mongoDao.createCollection(target.getCollectionName());
		} else if (taskBean.getSaveType().equals(SaveTypeEnum.MONGO_TILE)) {
			IMongoDao mongoDao = new TileMongoDaoImpl(mongoUrl);
			mongoDao.createCollection(target.getCollectionName());
		} else if(taskBean.getSaveType().equals(SaveTypeEnum.MONGO_MBTILE)){
			// Depends on metaDataTemplate, which afterPropertiesSet fills from metaData.json at
			// startup.
			MBMetadataEntity entity = JSON.parseObject(metaDataTemplate, MBMetadataEntity.class);
			entity.setF_TableName(target.getCollectionName());
			entity.setF_TableDatasetName(target.getCollectionName());
			entity.setF_StartLevel(taskBean.getGridConfigModel().getBeginLevel());
			entity.setF_EndLevel(taskBean.getGridConfigModel().getEndLevel());

			// Builds one entry for each level, inclusive at both ends; begin 3 and end 5 give
			// "3,4,5".
			String [] levels= new String[entity.getF_EndLevel() - entity.getF_StartLevel() + 1];
			for (int i = 0; i < levels.length; i++) {
				levels[i] = (entity.getF_StartLevel() + i) + "";
			}
			entity.setF_Levels(Arrays.stream(levels).collect(Collectors.joining(",")));

			// Reads the export size from the field taskBean, which start sets to this same bean
			// before it calls createTiles.
			entity.setF_TileSize(new int[]{this.taskBean.getExportSize(), this.taskBean.getExportSize()});
			IMongoDao mongoDao = new MBTilesDaoImpl(mongoUrl);
			mongoDao.createMBTilesCollections(target.getCollectionName(), entity);
		}else if (taskBean.getSaveType().equals(SaveTypeEnum.LOCAL_ARCGIS) || taskBean.getSaveType().equals(SaveTypeEnum.LOCAL_ARCGIS_COMPACT)) {
			// Both ArcGIS modes first write exploded tiles here; the compact form is produced
			// later by convert.
			IFileDao fileDao = new EsriFileDao(target.getDir(), target.getSuffix());
			double [] envelope = getEnvelope(taskBean.getGridConfigModel().getWkts());
			fileDao.createCollection(taskBean.getGridConfigModel().getBeginLevel(), taskBean.getGridConfigModel().getEndLevel(), envelope);
		}
	}

	/**
	 * 获取网格外包矩形
	 * @param wkts
	 * @return
	 * @throws ParseException
     */
	double[] getEnvelope(List<String> wkts) throws ParseException {
		// Merges the envelopes of all the WKT geometries into one array ordered xmin, ymin, xmax,
		// ymax. For example, [0,0,10,10] and [5,-2,20,8] merge to [0,-2,20,10]. With an empty list
		// the sentinel values come back unchanged, so min is greater than max. A WKT that cannot
		// be parsed throws ParseException.
		WKTReader reader = new WKTReader();

		double xmin = 99999999999D;
		double ymin = 99999999999D;
		double xmax = -99999999999D;
		double ymax = -99999999999D;

		for (int i = 0; i < wkts.size(); i++) {
			Geometry geometry = reader.read(wkts.get(i));
			Envelope envelope = geometry.getEnvelopeInternal();
			xmin = Math.min(xmin, envelope.getMinX());
			ymin = Math.min(ymin, envelope.getMinY());
			xmax = Math.max(xmax, envelope.getMaxX());
			ymax = Math.max(ymax, envelope.getMaxY());
		}
		return new double[]{xmin, ymin, xmax, ymax};
	}

	/**
	 * 瓦片扫描生产入队
	 * @param scroll
	 */
	private void produce(Scroll scroll, ConsumerConfigBean ccb) throws Exception{
		// The full scan is collected first and only then pushed into the queue, so the totals are
		// written after scanning ends. A null extent ends the scan early.
		List<String> tileInfos = new ArrayList<String>();
		while (scroll.hasNext()) {
			GridExtent extent = scroll.next();
			if (extent == null) {
				break;
			}
			// 组装成瓦片元信息
			String tileInfo = buildTileInfo(extent, ccb);
			tileInfos.add(tileInfo);
		}
		// Each queued tile adds one to the stored total, which the monitor and the BEGIN step read
		// back.
		for(int i = 0;i < tileInfos.size();i++) {
			// 将待切图的瓦片写入列表
			tileDao.addTileInfo(tileInfos.get(i));
			// 总数累加
			tileDao.addTotalCount();
		}
	}
	
	/**
	 * 瓦片处理监控报表
	 * 
	 * @param taskBean
	 * @throws Exception
	 */
	private void monitor(TaskBean taskBean) throws Exception{
		// The flag lets only one monitor thread run at a time, even though the main loop calls
		// this on every NORMAL_CLIP pass.
		if(!monitorRunning) {
			// 监控线程状态赋值
			monitorRunning = true;
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// 只要列表大小大于零则循环
						while (tileDao.getPopSize() > 0) {
							// 休息10秒钟
							Thread.sleep(10000);
							// 计算瓦片生产总数
							processedCount = tileDao.getTotalCount() - tileDao.getPopSize();
							// When more tiles are waiting than the total, for example right after
							// retries refill the queue, the report shows the total instead of a
							// negative number.
							if (processedCount < 0) {
								processedCount = tileDao.getTotalCount();
							}
							// 输出报表
							logDao.addTaskLog(taskBean.getId(), "已处理：" + processedCount);
							log.info("已处理：{}", processedCount);
							Thread.sleep(5000);
						}
						// Cleared only when the loop ends normally, with nothing left waiting.
						monitorRunning = false;
					} catch (Exception e) {
						log.error("", e);
					}

				}
			});
			t.start();
		}
	}

	/**
	 * Shared scratch buffer, replaced on each call and used only from the main loop thread.
	 */
	private StringBuffer buffer;

	/**
	 * 根据格网信息，组装成瓦片元信息
	 * 
	 * @param ext
	 *            格网信息
	 * @param ccb
	 *            消费者配置信息
	 * @return 瓦片元信息字符串
	 */
	private String buildTileInfo(GridExtent ext, ConsumerConfigBean ccb) {
		// Produces eight fields separated by semicolons, in the order server name, style id, type,
		// ratio, tile size, x, y, level; for example "srv;s1;img;1;256;12;34;5".
		buffer = new StringBuffer();
		buffer.append(ccb.getServerName()).append(";");
		buffer.append(ccb.getStyleId()).append(";");
		buffer.append(ccb.getType()).append(";");
		buffer.append(ccb.getRatio()).append(";");
		buffer.append(ccb.getTileSize()).append(";");
		buffer.append(ext.getX()).append(";");
		buffer.append(ext.getY()).append(";");
		buffer.append(ext.getLevel());
		return buffer.toString();
	}

	/**
	 * Raw JSON text for MBMetadataEntity; it stays null until afterPropertiesSet has run.
	 */
	private String metaDataTemplate;

	/**
	 * Reads metaData.json from the classpath as UTF-8. If the file is missing, this throws and
	 * bean creation fails.
	 */
	@Override
	public void afterPropertiesSet() throws Exception {
		Resource resource = new ClassPathResource("metaData.json");
		try (InputStream is = resource.getInputStream()) {
			metaDataTemplate = IOUtils.toString(is, "utf-8");
		}
	}
}
