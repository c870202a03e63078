/*
 * Polls for a working export task, fetches large rendered images from active render nodes, cuts
 * each into smaller tiles and saves those tiles to MongoDB or a local directory according to the
 * task's save type. start runs a loop every two seconds that calls work, which resolves the task,
 * storage DAO, templates and node list, then calls exportTitle to drain the tile queue. Each
 * popped tile goes to the tile pool (getImage: existence check and HTTP fetch) and then to the
 * clip pool (clip: cut and save). A latch raised once per tile and lowered once on every exit path
 * lets exportTitle block until all tiles finish; work then waits for the cache to empty and
 * reports this node as over. The static taskMap is shared with outside callers, and removing a
 * task id makes queued jobs drop their tiles.
 */
package com.garralin.imgexport.task.worker;

import com.garralin.dgt.geodata.extract.ExtractImgLog;
import com.garralin.dgt.geodata.extract.ExtractImgTool;
import com.garralin.imgexport.http.HTTPClient;
import com.garralin.imgexport.model.file.EsriTileEntity;
import com.garralin.imgexport.model.mongo.ImgEntity;
import com.garralin.imgexport.model.mongo.MBTileEntity;
import com.garralin.imgexport.model.mongo.TileEntity;
import com.garralin.imgexport.model.tile.CutImageModel;
import com.garralin.imgexport.mvc.bean.TaskBean;
import com.garralin.imgexport.mvc.bean.consumer.TargetBean;
import com.garralin.imgexport.mvc.dao.ICacheDao;
import com.garralin.imgexport.mvc.dao.IConfigDao;
import com.garralin.imgexport.mvc.dao.IControlDao;
import com.garralin.imgexport.mvc.dao.IFileDao;
import com.garralin.imgexport.mvc.dao.IMongoDao;
import com.garralin.imgexport.mvc.dao.ITaskDao;
import com.garralin.imgexport.mvc.dao.ITileDao;
import com.garralin.imgexport.mvc.dao.ITileNodeDao;
import com.garralin.imgexport.mvc.dao.impl.EsriFileDao;
import com.garralin.imgexport.mvc.dao.impl.ImgMongoDaoImpl;
import com.garralin.imgexport.mvc.dao.impl.MBTilesDaoImpl;
import com.garralin.imgexport.mvc.dao.impl.TileMongoDaoImpl;
import com.garralin.imgexport.redis.SaveTypeEnum;
import com.garralin.imgexport.redis.TaskStateEnum;
import com.garralin.imgexport.utils.BlockThreadPool;
import com.garralin.imgexport.utils.DynamicCountDownLatch;

import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.redis.RedisConnectionFailureException;
import org.springframework.stereotype.Component;
import org.springframework.util.DigestUtils;

/**
 * Spring singleton; the per-task fields below are overwritten on each work round and read by pool
 * threads, so only one round should run at a time.
 */
@Component
public class ClipWorker {
   /**
    * Recreated in init and at the start of every polling round from the current ExtractImgTool
    * instance.
    */
   private ExtractImgLog log; 

   /**
    * Sizes both thread pools, but only when a pool is first created.
    */
   @Value("${distribute.threadPoolSize}")   
   private  Integer threadPoolSize;
   
   @Value("${tile.taskRetry}")   
   private  Integer taskRetry;
   
   @Value("${mode}")  
   private String mode;
   
   @Value("${server.ip}")
   private String ip;
   
   @Value("${server.port}")
   private int port;
   
   @Value("${server.servlet.context-path}")
   private String contextPath;
   /**
    * Base address of this clip node, reported to controlDao when clipping starts and when it ends.
    */
   private String clipNodeUrl;
   
    
   @Autowired
   private IControlDao  controlDao ;
   //任务
   @Autowired
   private ITaskDao  taskDao ;
   //瓦片
   @Autowired
   private ITileDao  tileDao ;
   @Autowired
   private ITileNodeDao  nodeDao ;
   //配置
   @Autowired
   private IConfigDao  configDao ;
   @Autowired
   private ICacheDao  cacheDao ;
   @Autowired
   private HTTPClient httpClient;
   @Autowired
   private SaveWorker saveWorker;
    
   /**
    * Keeps the polling loop from entering work again; reset after a normal return and after any
    * exception.
    */
   private boolean isWorking = false;
   //MongoDb存储
   private  IMongoDao mongoDao;
   //本地文件存储
   private  IFileDao fileDao; 
    
   /**
    * Static, so the pools are created once and shared by every instance and every task.
    */
   private static BlockThreadPool tileThreadPool;
   private static BlockThreadPool clipThreadPool;
   private  String urlTemplate ;
   private  String filenameTepmlate ;
   private  List<String> nodeList;
   private  TaskBean taskBean;
   private  TargetBean target ;
   /**
    * Replaced at the start of each exportTitle; pool jobs count down whichever latch is current
    * when they run.
    */
   private  DynamicCountDownLatch cdl ;
   private  String taskId;
   private int popSize  ;
   /**
    * Overwritten by every work call that gets this far, and also settable from outside through
    * setStatus.
    */
   private static String status;
   /**
    * Keys are task ids that may still be processed; the values are never read here, only key
    * presence is checked.
    */
   private static Map<String , Boolean>  taskMap = new HashMap<>() ;
   
   
   /**
    * Starts the single clip-thread polling loop; init must run first so the pools exist before any
    * job is submitted.
    */
   public  void  start() {
        init();  
        Thread  thread = new Thread(new Runnable() {            
            @Override
            public void run() {
                while (true) {
                    try {
                        //每隔2秒看是否有任务切片
                        Thread.sleep(2000); 
                        if (isWorking  ) {
                           continue;
                        }
                        isWorking = true; 
                        log = new ExtractImgLog(ExtractImgTool.currentEit);   
                        work(); 
                        isWorking = false;
                    }catch (Exception e) {
                        isWorking = false;
                        // A Redis connection failure ends the loop for good; any other exception
                        // is logged and the loop retries after the next two-second sleep.
                        if (e instanceof RedisConnectionFailureException) {
                            log.error("【矢量瓦片导出】ClipWorker start: Redis连接失败！请检测Redis服务状态！");
                            break;
                        }
                        log.error("",e);
                    } 
                }
            }
        },"clip-thread"); 
        thread.start();  
    }
   /**
    * clipNodeUrl is only built on the branch that creates tileThreadPool, so it is computed once
    * per JVM.
    */
   private  void init() {
       log = new ExtractImgLog(ExtractImgTool.currentEit); 
       log.info("初始化线程池，线程数：{}...",threadPoolSize); 
       if (tileThreadPool==null)
       {
           tileThreadPool = new BlockThreadPool(threadPoolSize, 100);
           clipNodeUrl="http://"+ip+":"+port+""+ contextPath;
       }
       if (clipThreadPool==null)
           clipThreadPool = new BlockThreadPool(threadPoolSize, 200);
       
    } 
    /**
     * 1 判断任务 --》获取访问节点模板地址 --》文件名模板
     * 2 存储切片线程池
     * 3 等待缓存保存完成
     * 4 任务更新状态redis
     * @throws Exception 
     */
    public void  work( ) throws Exception  {
        //当前任务
        taskId = controlDao.getWorkingTask();
        // No working task means nothing to do this round.
        if (taskId==null)
            return ;
        //待处理切片数量
        popSize = tileDao.getPopSize();
        TaskStateEnum state = controlDao.getTaskState();
        // In NORMAL_CLIP or BEGIN with an empty queue, wait for the next poll; in other states an
        // empty queue still proceeds, so exportTitle pops nothing, the latch awaits zero and the
        // node is marked over.
        if((TaskStateEnum.NORMAL_CLIP.equals(state) || TaskStateEnum.BEGIN.equals(state)) && popSize == 0){
            log.info("等待处理的瓦片..., 剩余处理{}",tileDao.getTotalCount());
            return;
        }
        //执行器状态
        status = controlDao.getClipStatus();
        // An executor status of "over" skips the whole round.
        if ("over".equals(status)) {
            log.info("执行器状态为over...");
            return;
        }
        //任务
        taskBean = taskDao.getTask(taskId);
        target = taskBean.getConsumerConfig().getTarget();
        String mongoUrl = target.getMongoUrl();
        if (mongoUrl != null && !mongoUrl.startsWith("mongodb://")) {
            mongoUrl = "mongodb://" + mongoUrl;
        }
        // Chooses the storage DAO from the save type; Mongo types set mongoDao, both local ArcGIS
        // types set fileDao with the target directory.
        try {
            if (taskBean.getSaveType().equals(SaveTypeEnum.MONGO_TDT)) {
                mongoDao = new ImgMongoDaoImpl(mongoUrl);
            }
            else if (taskBean.getSaveType().equals(SaveTypeEnum.MONGO_TILE)) {
                mongoDao = new TileMongoDaoImpl(mongoUrl);
            }
            else if (taskBean.getSaveType().equals(SaveTypeEnum.MONGO_MBTILE)) {
                mongoDao = new MBTilesDaoImpl(mongoUrl);
            }
            else if (taskBean.getSaveType().equals(SaveTypeEnum.LOCAL_ARCGIS)) {
                String dir = target.getDir();
                fileDao = new EsriFileDao(dir);
            }
            else if (taskBean.getSaveType().equals(SaveTypeEnum.LOCAL_ARCGIS_COMPACT)) {
                String dir = target.getDir();
                fileDao = new EsriFileDao(dir);
            }
        } catch (Exception e) {
            // A failed connection or directory setup aborts this round only; the loop tries again
            // on the next tick.
            log.error("mongodao 初始化失败：", e);
            return;
        } 
        
        //获取访问节点url模板地址
        urlTemplate = configDao.getTileUrlTemplate();
        if (urlTemplate == null) {
            log.info("访问节点url模板: urlTemplate 为空");
            return;
        }
        //获取文件名模板
        filenameTepmlate = configDao.getFileNameTemplate(taskBean.getSaveType());
        if (filenameTepmlate == null) {
            log.info("文件名模板: filenameTepmlate 为空");
            return;
        }
        //获取渲染节点信息
        nodeList = nodeDao.getActiveTileNode();
        if(nodeList.size()==0) {
            log.info("没有渲染节点");
            return ;
        }
        //任务加入内存
        if (!taskMap.containsKey(taskId)) {
            taskMap.put(taskId, true);
        }
        // Marks this node as clipping before any tile is popped.
        controlDao.setClipWorking(clipNodeUrl);
        log.info("任务{}开始裁剪瓦片...", taskBean.getTaskName());
        // Returns only after every popped tile has been fetched, cut and saved, or dropped.
        exportTitle(taskId );
        // Polls every five seconds until cacheDao's cache is empty, so the node is not reported
        // over while saves are still pending.
        while (!cacheDao.getCache().isEmpty()) {
            log.info("缓存数据剩余: " + cacheDao.getCache().size());
            //等待保存完成
            Thread.sleep(5000);
        }
        //裁剪完成
        log.info("裁剪完成...");
        controlDao.setClipOver(clipNodeUrl); 
        log.info("节点任务完成...");
    } 
    
    private void exportTitle(String taskId ) throws Exception {
        // Starts at zero and grows by one per popped tile, so await returns at once when the queue
        // is empty.
        cdl = new DynamicCountDownLatch(0);
        
        int count = 0;          
        String  tileInfo= null ;
        // Pops until the queue returns null or the task id is removed from taskMap.
        while (  (tileInfo=tileDao.getTileInfoByPop())!=null && taskMap.containsKey(taskId) ) {
            // Raised before the job is submitted so the count cannot reach zero while tiles are
            // still being handed out.
            cdl.addNum(1);
            //加入工作队列
            controlDao.addWorkingTile(tileInfo);             
            // count drives the round-robin choice of render node in replaceUrl.
            getImage( tileInfo,count, taskId);
            count++;
        }    
        // Blocks until each tile has counted down exactly once.
        cdl.await();
    }
    
    /**
     * Runs on the tile pool; each path either counts the latch down itself or passes the tile to
     * clip, whose finally does it.
     */
    private void  getImage(String tileInfo ,int count, String taskId) {           
        tileThreadPool.execute(()-> {
            try {
                //任务已被删除（中心服务）或者停止（中心服务）
                if (!taskMap.containsKey(taskId)) {
                    controlDao.removeWorkingTile(tileInfo);
                    cdl.countDown(1);
                    return;
                }
                // Semicolon-separated fields: server name, style id, type, ratio, tile size, x, y
                // and level at indexes 0 to 7, as replaceUrl uses them.
                String[] arrs = tileInfo.split(";");
                String url=null;
                //访问节点url地址
                try {
                    // Reloads the node list for each tile and waits in five-second steps while no
                    // render node is active.
                    nodeList = nodeDao.getActiveTileNode();
                    while (nodeList==null  || nodeList.isEmpty()) {
                        Thread.sleep(5000);
                        nodeList = nodeDao.getActiveTileNode();
                        log.warn("暂时没有可用的渲染节点， 等待...");
                    }             
                    //xyl
                    int x = Integer.parseInt(arrs[5]);
                    int y = Integer.parseInt(arrs[6]);
                    int l = Integer.parseInt(arrs[7]);
                    
                    //判断文件是否存在，存在就删除任务，不进行裁剪
                    boolean exists = checkExists(x, y, l);
                    if (exists) {
                        controlDao.removeWorkingTile(tileInfo);
                        cdl.countDown(1);
                        return;
                    }
                    url = replaceUrl(count,arrs,nodeList,urlTemplate);
                    byte[] imageBytes = getImage(url);  
                    // An empty response drops the tile without adding it to the error queue.
                    if (imageBytes.length==0) { 
                        controlDao.removeWorkingTile(tileInfo);
                        cdl.countDown(1);
                        return;
                    }
                    //异步裁剪
                    clip(imageBytes,tileInfo,url,x,y,l);
                    
                }catch (Exception e1) {
                    e1.printStackTrace();
                    // String.valueOf reads a null message as "null", so the tile always reaches the
                    // error queue and the latch countdown below.
                    if(String.valueOf(e1.getMessage()).contains("timed out") || String.valueOf(e1.getMessage()).contains("Connection")) {
                        log.error(url + " " + e1.getMessage());
                    }
                    else {
                        log.error(url, e1);
                    }   
                    //加入错误队列
                    tileDao.addErrorTileInfo(tileInfo);
                    controlDao.removeWorkingTile(tileInfo);                  
                    cdl.countDown(1);
                } 
            } catch (Throwable e) {
                e.printStackTrace();
            }
        });     
    }  
    
    /**
     * Runs on the clip pool; the finally block guarantees one countdown and one working-tile
     * removal per tile, whether it is saved, skipped or fails.
     */
    private void clip(byte[] imageBytes,String tileInfo,String url,int x,int y,int l) throws Exception { 
        clipThreadPool.execute(()-> {  
            try {  
                List<Object> imgs = new ArrayList<>();
                //任务已被删除（任务管理）或者停止（节点管理）
                if (!taskMap.containsKey(taskId)) {
                    // This early return still runs the finally block, which counts the latch down
                    // once for this tile.
                    return; 
                } 
                List<CutImageModel> imgList = cutImg(imageBytes,x,y,l);
                // Each save type maps the cut tiles to its own entity and stores them in one batch
                // call.
                if (taskBean.getSaveType().equals(SaveTypeEnum.MONGO_TDT)) {
                    for (CutImageModel cutImageModel : imgList) {
                        ImgEntity img = createImgEntity(cutImageModel);
                        imgs.add(img);
                    }
                    mongoDao.saveBatchImg(target.getCollectionName(), imgs);
                }
                else if (taskBean.getSaveType().equals(SaveTypeEnum.MONGO_TILE)) {
                    checkExists(x, y, l);
                    for (CutImageModel cutImageModel : imgList) {
                        TileEntity tile = createTileEntity(cutImageModel);
                        imgs.add(tile);
                    }
                    mongoDao.saveBatchImg(target.getCollectionName(), imgs);
                }
                else if (taskBean.getSaveType().equals(SaveTypeEnum.MONGO_MBTILE)) {
                    for (CutImageModel cutImageModel : imgList) {
                        MBTileEntity MBTile = createMBTileEntity(cutImageModel);
                        imgs.add(MBTile);
                    }
                    mongoDao.saveBatchImg(target.getCollectionName(), imgs);
                }
                else if (taskBean.getSaveType().equals(SaveTypeEnum.LOCAL_ARCGIS)
                        ||taskBean.getSaveType().equals(SaveTypeEnum.LOCAL_ARCGIS_COMPACT)) {
                    // Both local ArcGIS save types use the same entity and the same fileDao batch
                    // save.
                    EsriTileEntity entity = null;
                    for (CutImageModel cutImageModel : imgList) {
                        entity = new EsriTileEntity(cutImageModel.getX(), cutImageModel.getY(), cutImageModel.getL(), cutImageModel.getData());
                        imgs.add(entity);
                    }
                    fileDao.saveBatchImg(imgs);
                    
                }
                
            }catch (Throwable e1) {
                if(String.valueOf(e1.getMessage()).contains("timed out") || String.valueOf(e1.getMessage()).contains("Connection")) {
                    log.error(url + " " + e1.getMessage());
                }
                else {
                    log.error(url + " " + e1.getMessage());
                }   
                //加入错误队列
                tileDao.addErrorTileInfo(tileInfo);
            }finally {
                controlDao.removeWorkingTile(tileInfo);                  
                cdl.countDown(1);
            }
        });
    }  
    
    /**
     * Fills the template's placeholders from the tile fields; for example, count 5 with 2 nodes
     * uses node index 1.
     */
    private  String replaceUrl(int count,String[] tileInfo ,List<String> nodeList,String urlTemplate) {
        String url = urlTemplate.replace("{serverName}", tileInfo[0]);
        url=url.replace("{styleId}", tileInfo[1]);
        url=url.replace("{type}", tileInfo[2]);
        url=url.replace("{ratio}", tileInfo[3]);
        url=url.replace("{tilesize}",tileInfo[4]);
        url=url.replace("{x}", tileInfo[5]);
        url=url.replace("{y}", tileInfo[6]);
        url=url.replace("{l}" , tileInfo[7]);
        //替换访问节点地址 
        url=url.replace("{address}" , nodeList.get(count%nodeList.size()));
        return url;
    }
    
    //获取大图byte  
    private byte[] getImage(String url) throws Exception {
        return httpClient.httpGet(url);
    }
    
    /**
     * Scales the large-tile coordinates to the first cut tile; e.g. tile size 512 and export size
     * 256 give nums 2, so x 3 becomes 6 and only that top-left cut tile's key is checked.
     */
    private  boolean checkExists(int x,int y,int l) {
        int tileSize = taskBean.getConsumerConfig().getTileSize();
        int cutRileSize = taskBean.getExportSize();
        int nums = tileSize/cutRileSize;
        x *=nums;
        y *=nums;
        String key = null;
        if (taskBean.getSaveType().equals(SaveTypeEnum.MONGO_TDT)) {
            key = getTdtFileName(x, y, l);
        }
        else if (taskBean.getSaveType().equals(SaveTypeEnum.MONGO_TILE)) {
            key = getMongoCacheId(x, y, l);
        }
        else if (taskBean.getSaveType().equals(SaveTypeEnum.MONGO_MBTILE)) {
            // Same key format as createMBTileEntity builds, so the lookup matches what was saved.
            key = y+"_"+x+"_"+l;
        }
        else if (taskBean.getSaveType().equals(SaveTypeEnum.LOCAL_ARCGIS)
                ||taskBean.getSaveType().equals(SaveTypeEnum.LOCAL_ARCGIS_COMPACT)) {
            return fileDao.checkExists(x, y, l);
        }
        if (mongoDao!=null) {
            return mongoDao.checkExists(target.getCollectionName(), key);
        }
        
        // False when neither a file DAO branch nor a Mongo DAO applies, so the tile is fetched.
        return false;
    }
    
    /**
     * 裁剪大图为小图
     * 
     * @param bigImg 大图
     * @return 小图列表
     * @throws Exception
     */ 
    private  List<CutImageModel>  cutImg(byte[] bigImg,int x,int y ,int l) throws Exception {
        // The suffix both selects the ImageIO reader and sets the output format; png when unset.
        String suffix = target.getSuffix()==null?"png":target.getSuffix();
        ImageInputStream iis = ImageIO.createImageInputStream(new ByteArrayInputStream(bigImg));
        Iterator<ImageReader> it = ImageIO.getImageReadersByFormatName(suffix);
        // next throws NoSuchElementException when ImageIO has no reader for the suffix, which clip
        // treats as a failed tile.
        ImageReader reader = it.next();
        reader.setInput(iis, true);
        ImageReadParam param = reader.getDefaultReadParam();
        // Both sizes are scaled by ratio so pixel counts match the fetched image; e.g. tile size
        // 256, ratio 2 and export size 128 give 512 and 256 pixels, num 2 and four cut tiles.
        int ratio = taskBean.getConsumerConfig().getRatio();
        int tileSize = taskBean.getConsumerConfig().getTileSize()*ratio;
        int cutRileSize = taskBean.getExportSize()*ratio;
        //每边切片数量
        int num = tileSize / cutRileSize;
        //切割后的图
        List<CutImageModel> list = new ArrayList<>(num * num);
        for (int i = 0; i < num; i++) {
            for (int j = 0; j < num; j++) {
                CutImageModel cim = new CutImageModel();
                // Column j and row i give tile coordinates x*num+j and y*num+i; with num 2 and x
                // 3, columns 6 and 7.
                cim.setX(x * num + j);
                cim.setY(y * num + i);
                cim.setL(l);
                byte[] content = imgPart(reader, param, j, i, cutRileSize, suffix);
                cim.setData(content);
                list.add(cim);
            }
        }
        // Closes the stream once all cut tiles have been read from the one reader.
        iis.close();
        return list;
    }
    /**
     * 裁剪图像的一部分
     * 
     * @param reader 读取器
     * @param param 参数
     * @param column 列
     * @param row 行
     * @param tileSize 建议裁剪尺寸
     * @throws Exception
     */
    public  byte []  imgPart( ImageReader reader, ImageReadParam param, int column, int row,int tileSize, String format) throws Exception {
        // Square source window at the given column and row, measured in pixels of the large image.
        Rectangle rect = new Rectangle(column * tileSize, row * tileSize, tileSize, tileSize);
        param.setSourceRegion(rect);
        // Decodes only that window of image 0, reusing the same reader and param for every cut
        // tile.
        BufferedImage bi = reader.read(0, param);
        ByteArrayOutputStream out= new ByteArrayOutputStream();
        // Re-encodes the cut region in the same format as the source.
        ImageIO.write(bi, format, out);
        return out.toByteArray(); 
    }
    

    /**
     * 根据cutImage创建ImgEntity
     * @param cutImg 切割图像
     * @return ImgEntity
     */
    private ImgEntity createImgEntity(CutImageModel cutImg) {
    
        // Builds the stored file name by filling layer, projection, level, x, y and suffix into
        // the file-name template.
        String filename = filenameTepmlate.replace("<lyr>", target.getLyr());
        filename = filename.replace("<prj>", target.getPrj());
        filename = filename.replace("<l>", cutImg.getL() + "");
        filename = filename.replace("<x>", cutImg.getX() + "");
        filename = filename.replace("<y>", cutImg.getY() + "");
        filename = filename.replace("<suffix>", target.getSuffix()==null?"png":target.getSuffix());
        ImgEntity img = new ImgEntity();
        img.setContentType("image/png");
        img.setCreateTime(new Date().getTime());
        img.setData(cutImg.getData());
        img.setFilename(filename.toString());
        img.setLength(cutImg.getData().length);
        img.setLyr(target.getLyr());
        // Hex MD5 of the cut tile bytes.
        img.setMd5(DigestUtils.md5DigestAsHex(cutImg.getData()));
        img.setPrj(target.getPrj());
        img.setT(target.getTime());
        img.setX(cutImg.getX());
        img.setY(cutImg.getY());
        img.setL(cutImg.getL());
        return img;
    }

    private TileEntity createTileEntity(CutImageModel cutImg) {
        // Uses the same id that checkExists builds for MONGO_TILE.
        String _id = getMongoCacheId(cutImg.getX(), cutImg.getY(), cutImg.getL());
        TileEntity tile = new TileEntity();
        tile.set_id(_id);
        tile.setData(cutImg.getData());
        tile.setZiptype("none");
        return tile;
    }

    private String getMongoCacheId(int x, int y, int l) {
        // Type "vmap" is written into the id as "layer"; other types are used as they are.
        String type = taskBean.getConsumerConfig().getType().equals("vmap") ? "layer" : taskBean.getConsumerConfig().getType();
        
        String _id = filenameTepmlate.replace("<x>", x + "");
        _id = _id.replace("<y>", y + "");
        _id = _id.replace("<l>", l + "");
        _id = _id.replace("<tilesize>", taskBean.getConsumerConfig().getTileSize() + "");
        _id = _id.replace("<ratio>", taskBean.getConsumerConfig().getRatio() + "");
        _id = _id.replace("<type>", type);
        return _id;
    }

    /**
     * With a non-empty control id it is appended after an underscore, e.g. a filled template "a_b"
     * with control id 7 gives "a_b_7".
     */
    private String getTdtFileName(int x, int y, int l) {
        String _id = filenameTepmlate.replace("<x>", x + "");
        _id = _id.replace("<y>", y + "");
        _id = _id.replace("<l>", l + "");
        _id = _id.replace("<tilesize>", taskBean.getConsumerConfig().getTileSize() + "");
        _id = _id.replace("<ratio>", taskBean.getConsumerConfig().getRatio() + "");
        _id = _id.replace("<type>", taskBean.getConsumerConfig().getType());
        _id = _id.replace("<lyr>", target.getLyr());
        _id = _id.replace("<prj>", target.getPrj());
        _id = _id.replace("<suffix>", target.getSuffix()==null?"png":target.getSuffix());
        String controlId = taskBean.getControlId();
        if (controlId!=null && controlId.length()>0) {
            _id = _id + "_" + controlId;
        }
        return _id;
    }
    /**
     * Row comes from y and column from x, with key "y_x_level" matching checkExists.
     */
    private MBTileEntity createMBTileEntity(CutImageModel cutImg) {
        MBTileEntity tile = new MBTileEntity();
        tile.setRow(cutImg.getY());
        tile.setCol(cutImg.getX());
        tile.setLevel(cutImg.getL());
        tile.setKey(cutImg.getY()+"_"+cutImg.getX()+"_"+cutImg.getL());
        tile.setType("png");
        tile.setData(cutImg.getData());
        return tile;
    }
    
    
    /**
     * Static setter for the shared status field; the next work round overwrites it with the value
     * from controlDao.
     */
    public static void setStatus(String status) {
        ClipWorker.status = status;
    }
    /**
     * Returns the live shared map, so outside removals take effect in running workers.
     */
    public static Map<String, Boolean> getTaskMap() {
        return taskMap;
    }
    /**
     * Replaces the shared map; jobs that read taskMap afterwards check the new one.
     */
    public static void setTaskMap(Map<String, Boolean> taskMap) {
        ClipWorker.taskMap = taskMap;
    }
}
