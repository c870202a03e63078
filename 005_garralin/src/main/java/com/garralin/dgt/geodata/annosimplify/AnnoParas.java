/*
 * Holds every setting of an annotation simplification run and the state of the current level.
 * initParas reads the first vector tile server config into levels, grid size, map unit, bounding
 * box, field names and the SQL templates built from them. setScorll builds the tile scroll for one
 * level, which AnnoBase then iterates while workers update the atomic counters here. Many setters
 * return this so that initParas can chain them. setEndLevel stores one less than its argument, and
 * the level loop in AnnoBase makes up for it.
 */
package com.garralin.dgt.geodata.annosimplify;

import com.garralin.dgt.geodata.annosimplify.config.AnnoVectorTileServer;
import com.garralin.dgt.geodata.annosimplify.config.layer.Layer;
import com.garralin.dgt.geodata.annosimplify.exception.ParaException;
import com.garralin.dgt.geodata.annosimplify.grid.AnnoGrid;
import com.garralin.imgexport.model.tile.grid.Grid;
import com.garralin.imgexport.model.tile.grid.extent.GridExtent;
import com.garralin.imgexport.model.tile.grid.extent.impl.GridExtentImpl;
import com.garralin.dgt.geodata.annosimplify.vectortile.tilecutter.scroll.Scroll;
import com.garralin.dgt.geodata.annosimplify.vectortile.tilecutter.scroll.impl.ExtentScroll;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AnnoParas {
    protected Logger logger = LoggerFactory.getLogger(this.getClass());
    /**
     * The defaults cover levels 0 to 22 and the whole world in degrees; initParas overwrites the
     * levels, and it overwrites the box only when the config bbox has exactly four parts.
     */
    public int beginLevel = 0;                   //开始级别
    public int endLevel = 22;                    //结束级别
    public int gridSize = 512;                  //瓦片大小
    @Deprecated
    public String simplifyBox = "0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0";                //抽稀box
    @Deprecated
    public String[] simplifyBoxArr;                                    //抽稀box
    public String mapUnit = "degrees";                                    //地图单位
    public String table;                                 //注记表名
    public double left = -180;                         //x最小值
    public double bottom = -90;                            //y最小值
    public double top = 90;                            //y最大值
    public double right = 180;                        //x最大值
    public String fields;                                //字段
    public String idField;                            //主键字段
    public String geoField;                        //几何字段

    public String srid;            //坐标系
    public String outputFieldNames;
    public String sorted;

    //新图属性
    public String newDsKey;
    public String newTableName;                     //表名
    public String newFields;                              //字段
    public String newIdField;                           //主键字段
    public String newShapeField;
    public String newAnnoFild;                          //新注记字段
    public String newSort;                              //排序字段
    public String newSrid;                            //空间参考
    public String newBox;

    @Deprecated
    public String gridAtomMaxPoint = "0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0";    //最大抽稀bin值
    @Deprecated
    public String[] gridAtomMaxPointArr;

    public String annoFild;                        //注记标识字段

    public String orderFild;                                //排序字段

    public String order;        //按此列排序值从大到小取值

    /**
     * AnnoBase sizes its thread pool from the processor count and does not read this field.
     */
    public int thread = 2;        //开启线程数


    //DB接口参数
    public double[] expectation;                         //期望值
    public AnnoVectorTileServer avServer;
    public String updateSqlBase;
    public String updateMinSqlBase;
    public String getMathExpectationSql;
    public String getPointFromBoxSql;

    //Execute接口参数
    public Scroll scroll;                                //当前级别
    /**
     * nDistribute counts extents handed to the pool and nFinished counts completed ones; AnnoBase
     * resets both, and per, to zero at the start of each level.
     */
    public final AtomicLong nFinished = new AtomicLong(0); //完成任务数量
    public final AtomicLong per = new AtomicLong(0);
    public final AtomicLong nDistribute = new AtomicLong(0);        //任务分发数量
    /**
     * Set from the scroll's count for each level; it is the number of tile extents the level has
     * to process.
     */
    public long needToProcessCount;                                  //单级别任务数量

    public String uuid;                                     //任务ID
    public int status;

    public AnnoParas() {
    }

    /**
     * Only the first element of the list is used, and it is cast to AnnoVectorTileServer; an empty
     * list throws ParaException before any field is set.
     */
    public AnnoParas(List serverArr) {
        if (serverArr.size() > 0) {
            AnnoVectorTileServer avServer = (AnnoVectorTileServer) serverArr.get(0);
            this.avServer = avServer;
            this.initParas();
        } else {
            throw new ParaException();
        }
    }


    public void initParas() {
        // The bbox is expected as "left,bottom,right,top"; it is split here and applied further
        // down.
        String[] bbox = this.avServer.getBbox().split(",");
        // Both levels come from the layer stored under the key "annoLayer". The grid size is 256
        // only when gridBase is exactly "base256" and is 512 otherwise. Table, fields, geometry,
        // ID, annotation and sort fields are all taken from the server's new* attributes.
        this.setBeginLevel(((Layer) this.avServer.getLayerMap().get("annoLayer")).getBeginLevel()).setEndLevel(((Layer) this.avServer.getLayerMap().get("annoLayer")).getEndLevel())
                .setGridSize(this.avServer.getGridBase().equals("base256") ? 256 : 512)
                .setMapUnit(this.avServer.getGridUnit())
                .setTable(this.avServer.newTableName)
                .setFields(this.avServer.newFields)
                .setGeoField(this.avServer.newShapeField)
                .setIdField(this.avServer.newIdField)
                .setAnnoFild(this.avServer.newAnnoFild).setOrderFild(this.avServer.newSort)
                .setSimplify(this.avServer.getSimplify())
                .setStatistics(this.avServer.getStatistics());

        // A sort field gives a descending order with nulls last, such as "rank desc nulls last";
        // without one the order is an empty string.
        if (!this.avServer.newSort.isEmpty()) {
            this.setOrder(this.avServer.newSort + " desc nulls last");
        } else {
            this.setOrder("");
        }

        // A bbox with any other number of parts leaves the current bounds in place, by default the
        // whole world from -180,-90 to 180,90.
        if (bbox.length == 4) {
            this.setLeft(Double.valueOf(bbox[0])).setBottom(Double.valueOf(bbox[1]))
                    .setRight(Double.valueOf(bbox[2])).setTop(Double.valueOf(bbox[3]));
        }

        //新图属性
        this.newDsKey = this.avServer.getNewDsKey();
        this.newTableName = this.avServer.getNewTableName();
        this.newFields = this.avServer.newFields;
        this.newIdField = this.avServer.newIdField;
        this.newShapeField = this.avServer.newShapeField;
        this.newAnnoFild = this.avServer.newAnnoFild;
        this.newSort = this.avServer.newSort;
        this.newSrid = this.avServer.newSrid;
        this.newBox = this.avServer.newBox;

        // The table and column names are joined straight into the SQL text. updateSqlBase has two
        // "?" parameters: the annotation value and a single value inside "in (?)". Both update
        // templates touch only rows whose annotation field is still null, so rows that already
        // have a value are never overwritten.
        this.updateSqlBase = "UPDATE  " + this.table + " SET  " + this.annoFild + " = ?  where " + this.idField + " in (?) and  " + this.annoFild + " is null";
        this.updateMinSqlBase = "UPDATE  " + this.table + " SET  " + this.annoFild + " = ?  where " + this.annoFild + "  is null ";
        this.getMathExpectationSql = "select count(" + this.idField + ") count from " + this.table + " where  " + this.annoFild + " = ?";
        this.srid = String.valueOf(this.avServer.newSrid);
        this.outputFieldNames = this.avServer.newFields;
        if (!this.avServer.newSort.isEmpty()) {
            this.sorted = String.format(" order by  %s desc nulls last ", this.avServer.newSort);
        } else {
            this.sorted = "";
        }
        // Field names are swapped per comma-separated entry of the field list: geometry
        // becomes st_astext(...) and the ID is aliased in lower case. Only an entry equal to the
        // name is replaced; other fields stay as they are. The two "%s" arguments stay literal
        // placeholders for a later format call (WKT box, then extra clause); the table is
        // newTableName.
        this.getPointFromBoxSql = String.format("SELECT %s FROM %s WHERE ST_Within(%s, ST_GeomFromText('%s',%s)) %s %s",
                this.selectFieldList(), this.newTableName, this.geoField, "%s", this.srid, "%s", this.sorted);
        // The array has 22 entries, indexed from 0 to 21.
        this.expectation = new double[22];
    }

    /**
     * The list is split with limit -1 so that empty trailing entries are kept. Each entry is
     * trimmed only for the name comparison, and unmatched entries are appended untrimmed. For
     * example, "id, geom, name" with ID "id" and geometry "geom" gives " id as id ,st_astext( geom
     * ) as geom, name".
     */
    private String selectFieldList() {
        String[] parts = this.fields.split(",", -1);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            String name = parts[i].trim();
            if (i > 0) {
                sb.append(",");
            }
            if (name.equals(this.geoField)) {
                sb.append(String.format("st_astext( %s ) as %s", this.geoField, this.geoField.toLowerCase()));
            } else if (name.equals(this.idField)) {
                sb.append(String.format(" %s as %s ", this.idField, this.idField.toLowerCase()));
            } else {
                sb.append(parts[i]);
            }
        }
        return sb.toString();
    }

    /**
     * 按级别生成当前范围的瓦片遍历器
     */
    public void setScorll(int level) {
        // A new grid is built on each call from the current gridSize and mapUnit, so setters
        // called before this take effect for the next level.
        Grid grid = new AnnoGrid(this.gridSize, 1, this.mapUnit);
        //给定范围内最小x索引值

        int x = (int) Math.floor((this.left - (-180)) / (grid.getResolution(level) * this.gridSize));

        //给定范围内最小y索引值
        int y = (int) Math.floor((90 - this.top) / (grid.getResolution(level) * this.gridSize));

        GridExtent extent = new GridExtentImpl(this.left, this.bottom, this.right, this.top, level, grid, x, y);
        // The scroll replaces the previous level's scroll; AnnoBase reads its count and iterates
        // its extents.
        this.scroll = new ExtentScroll(level, extent.getBBOX(), extent.getGrid());
    }

    public AnnoParas setOrderFild(String orderFild) {
        this.orderFild = orderFild;
        return this;
    }

    public AnnoParas setThread(int thread) {
        this.thread = thread;
        return this;
    }

    public AnnoParas setOrder(String order) {
        this.order = order;
        return this;
    }


    public AnnoParas setAnnoFild(String annoFild) {
        this.annoFild = annoFild;
        return this;
    }

    public AnnoParas setFields(String fields) {
        this.fields = fields;
        return this;
    }

    public AnnoParas setIdField(String idField) {
        this.idField = idField;
        return this;
    }

    public AnnoParas setGeoField(String geoField) {
        this.geoField = geoField;
        return this;
    }

    public AnnoParas setBeginLevel(int beginLevel) {
        this.beginLevel = beginLevel;
        return this;
    }

    @Deprecated
    public AnnoParas setGridAtomMaxPoint(String gridAtomMaxPoint) {
        this.gridAtomMaxPoint = gridAtomMaxPoint;
        // Splitting on "," fills the array in step with the string; the default value of 23
        // entries is never split unless this setter is called.
        this.gridAtomMaxPointArr = gridAtomMaxPoint.split(",");
        return this;
    }

    public AnnoParas setEndLevel(int endLevel) {
        // The stored value is one less than the argument, so a configured 18 is stored as 17, and
        // getEndLevel and toString both report 17.
        this.endLevel = endLevel - 1;
        return this;
    }

    public AnnoParas setGridSize(int gridSize) {
        this.gridSize = gridSize;
        return this;
    }

    @Deprecated
    public AnnoParas setSimplifyBox(String simplifyBox) {
        this.simplifyBox = simplifyBox;
        this.simplifyBoxArr = simplifyBox.split(",");
        return this;
    }

    public Logger getLogger() {
        return logger;
    }

    public void setLogger(Logger logger) {
        this.logger = logger;
    }

    public String[] getSimplifyBoxArr() {
        return simplifyBoxArr;
    }

    public void setSimplifyBoxArr(String[] simplifyBoxArr) {
        this.simplifyBoxArr = simplifyBoxArr;
    }

    public String[] getGridAtomMaxPointArr() {
        return gridAtomMaxPointArr;
    }

    public void setGridAtomMaxPointArr(String[] gridAtomMaxPointArr) {
        this.gridAtomMaxPointArr = gridAtomMaxPointArr;
    }

    public double[] getExpectation() {
        return expectation;
    }

    public void setExpectation(double[] expectation) {
        this.expectation = expectation;
    }

    public AnnoVectorTileServer getAvServer() {
        return avServer;
    }

    public void setAvServer(AnnoVectorTileServer avServer) {
        this.avServer = avServer;
    }

    public String getUpdateSqlBase() {
        return updateSqlBase;
    }

    public void setUpdateSqlBase(String updateSqlBase) {
        this.updateSqlBase = updateSqlBase;
    }

    public String getUpdateMinSqlBase() {
        return updateMinSqlBase;
    }

    public void setUpdateMinSqlBase(String updateMinSqlBase) {
        this.updateMinSqlBase = updateMinSqlBase;
    }

    public String getGetMathExpectationSql() {
        return getMathExpectationSql;
    }

    public void setGetMathExpectationSql(String getMathExpectationSql) {
        this.getMathExpectationSql = getMathExpectationSql;
    }

    public Scroll getScroll() {
        return scroll;
    }

    public void setScroll(Scroll scroll) {
        this.scroll = scroll;
    }

    public long getNeedToProcessCount() {
        return needToProcessCount;
    }

    public void setNeedToProcessCount(long needToProcessCount) {
        this.needToProcessCount = needToProcessCount;
    }

    public int getBeginLevel() {
        return beginLevel;
    }

    public int getEndLevel() {
        return endLevel;
    }

    public int getGridSize() {
        return gridSize;
    }

    public String getSimplifyBox() {
        return simplifyBox;
    }

    public String getMapUnit() {
        return mapUnit;
    }

    public String getTable() {
        return table;
    }

    public double getLeft() {
        return left;
    }

    public double getBottom() {
        return bottom;
    }

    public double getTop() {
        return top;
    }

    public double getRight() {
        return right;
    }

    public String getFields() {
        return fields;
    }

    public String getIdField() {
        return idField;
    }

    public String getGeoField() {
        return geoField;
    }

    public String getGridAtomMaxPoint() {
        return gridAtomMaxPoint;
    }

    public String getAnnoFild() {
        return annoFild;
    }

    public String getOrderFild() {
        return orderFild;
    }

    public String getOrder() {
        return order;
    }

    public int getThread() {
        return thread;
    }

    public AtomicLong getnFinished() {
        return nFinished;
    }

    public AtomicLong getPer() {
        return per;
    }

    public AtomicLong getnDistribute() {
        return nDistribute;
    }

    public AnnoParas setMapUnit(String mapUnit) {
        this.mapUnit = mapUnit;
        return this;
    }

    public AnnoParas setTable(String table) {
        this.table = table;
        return this;
    }

    public AnnoParas setLeft(double left) {
        this.left = left;
        return this;
    }

    public AnnoParas setBottom(double bottom) {
        this.bottom = bottom;
        return this;
    }

    public AnnoParas setTop(double top) {
        this.top = top;
        return this;
    }

    public AnnoParas setRight(double right) {
        this.right = right;
        return this;
    }

    /**
     * Both flags default to false; initParas copies the server's values into them.
     */
    private Boolean simplify = false;

    private Boolean statistics = false;

    public Boolean getSimplify() {
        return simplify;
    }

    public AnnoParas setSimplify(Boolean simplify) {
        this.simplify = simplify;
        return this;
    }

    public Boolean getStatistics() {
        return statistics;
    }

    public AnnoParas setStatistics(Boolean statistics) {
        this.statistics = statistics;
        return this;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public String toString() {
        // Only a subset of the fields is printed, each followed by a comma, so the text ends with
        // a trailing comma.
        return new StringBuilder()
                .append("beginLevel=" + this.beginLevel).append(",")
                .append("endLevel=" + this.endLevel).append(",")
                .append("gridSize=" + this.gridSize).append(",")
                .append("simplifyBox=" + this.simplifyBox).append(",")
                .append("mapUnit=" + this.mapUnit).append(",")
                .append("table=" + this.table).append(",")
                .append("left=" + this.left).append(",")
                .append("bottom=" + this.bottom).append(",")
                .append("top=" + this.top).append(",")
                .append("right=" + this.right).append(",")
                .append("fields=" + this.fields).append(",")
                .append("idField=" + this.idField).append(",")
                .append("geoField=" + this.geoField).append(",")
                .append("gridAtomMaxPoint=" + this.gridAtomMaxPoint).append(",")
                .append("annoFild=" + this.annoFild).append(",")
                .toString();
    }
}
