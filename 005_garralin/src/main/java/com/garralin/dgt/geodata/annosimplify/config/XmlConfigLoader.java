/*
 * Reads an XML configuration, either from a URL-encoded file path or from a string, and turns each
 * child of the root's VectorTileServers element into a VectorTileServer. For each server,
 * parseInfo copies scalar settings through the reflective helper getInfoByStr, maps GridBase,
 * attaches an optional UtfGrid and builds the grid. It then fills a data-source map and a layer
 * map keyed by Id. Each layer is checked so that its data-set entries cover every level from
 * BeginLevel to EndLevel exactly once. Each level also gets an AnnoLayerLevel with grid-atom
 * limits, and label and road settings are applied. Malformed values mostly surface as
 * RuntimeException with a message naming the bad setting.
 */
package com.garralin.dgt.geodata.annosimplify.config;

import com.garralin.dgt.geodata.annosimplify.AnnoSimplify;
import com.garralin.dgt.geodata.annosimplify.Constants;
import com.garralin.dgt.geodata.annosimplify.config.dataset.DataSet;
import com.garralin.dgt.geodata.annosimplify.config.datasource.DataSource;
import com.garralin.dgt.geodata.annosimplify.config.datasource.impl.DbDataSource;
import com.garralin.dgt.geodata.annosimplify.config.datasource.impl.MongodbDataSource;
import com.garralin.dgt.geodata.annosimplify.config.layer.Label;
import com.garralin.dgt.geodata.annosimplify.config.layer.Layer;
import com.garralin.dgt.geodata.annosimplify.config.layer.LayerDataSet;
import com.garralin.dgt.geodata.annosimplify.config.layer.LayerLevel;
import com.garralin.dgt.geodata.annosimplify.config.layer.RoadDeal;
import com.garralin.dgt.geodata.annosimplify.config.server.impl.VectorTileServer;
import com.garralin.dgt.geodata.annosimplify.config.utfgrid.UtfGrid;
import com.garralin.dgt.geodata.annosimplify.dao.WorkspaceUtil;
import com.garralin.dgt.geodata.annosimplify.model.BaseObject;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.springframework.stereotype.Component;

/** 
 * 加载配置文件工具。
**/
@Component("adf.gis.XmlConfigLoaderSource")
public class XmlConfigLoader {	
	private Boolean strict=true;
	
	public void setStrict(Boolean strict) {
		this.strict = strict;
	}

	public void load(String strXmlFile) throws Exception{		
		// Decodes the path as UTF-8 URL encoding, so "a%20b.xml" becomes "a b.xml" and a literal
		// "+" also becomes a space, before the file is read from disk.
		String url=URLDecoder.decode(strXmlFile,"utf-8");
		
		SAXReader reader =new SAXReader();
		Document document=reader.read(new File(url));		
		Element root=document.getRootElement();
		Iterator items=root.element("VectorTileServers").elements().iterator();
		while (items.hasNext()) {
		   Element item = (Element)items.next();
		   
		}		
	}
	
	/**
	 * Decodes the path the same way as load, parses it with SAXReader and hands the document to
	 * getServerList.
	 */
	public List<VectorTileServer> getServerListByXml(String strXmlFile) throws Exception{		
		String url=URLDecoder.decode(strXmlFile,"utf-8");
		
		SAXReader reader =new SAXReader();
		Document document=reader.read(new File(url));
		return getServerList(document);
	}
	
	/**
	 * Parses raw XML text directly, with no path decoding, and shares getServerList with the
	 * file-based entry.
	 */
	public List<VectorTileServer> getServerListByStr(String strXmlStr) throws Exception{
		Document document = DocumentHelper.parseText(strXmlStr); 
		return getServerList(document);
	}
	
	public List<VectorTileServer> getServerList(Document document) throws Exception{
		Element root=document.getRootElement();		
		// Every child of VectorTileServers is treated as a server, whatever its element name; if
		// VectorTileServers is absent, dom4j's element() returns null and this call throws
		// NullPointerException.
		List items=root.element("VectorTileServers").elements();
		List<VectorTileServer> vectorTileServerArr=new ArrayList<VectorTileServer>();
		Iterator e = items.iterator();
		while (e.hasNext()) {
		    Element item = (Element)e.next();
		    VectorTileServer vwectorTileServer=parseInfo(item);
		    vectorTileServerArr.add(vwectorTileServer);
		}
		return vectorTileServerArr;
	}
	
	/**
	 * Collects only the Id attribute of each server element in document order; an element without
	 * Id adds null to the list.
	 */
	public List<String> getServers(String strXmlFile) throws Exception {
		String url=URLDecoder.decode(strXmlFile,"utf-8");
		
		SAXReader reader =new SAXReader();
		Document document=reader.read(new File(url));		
		Element root=document.getRootElement();
		Iterator items=root.element("VectorTileServers").elements().iterator();
		List<String> serverIdArr=new ArrayList<String>();
		while (items.hasNext()) {
		   Element item = (Element)items.next();
		   String serverId=item.attributeValue("Id");
		   serverIdArr.add(serverId);
		}
		return serverIdArr;
	}
	
	private VectorTileServer parseInfo(Element item) {		
		VectorTileServer vectorTileServer = new VectorTileServer();
		// GridUnit, Name, Desc and TileSaverName come from child element text, while Id comes from
		// the attribute; missing children leave null in those fields.
		getInfoByStr(item,vectorTileServer,VectorTileServer.class,"GridUnit,Name,Desc,Id,TileSaverName",true);
		
		// The text is not trimmed, so only exactly "256" or "512" pass; "256 " or "1024" throws,
		// while an absent GridBase keeps the server's default.
		String gridBase=item.elementText("GridBase");
		if(gridBase!=null) {
			if ("256".equalsIgnoreCase(gridBase)) {
				vectorTileServer.setGridBase("base256");
			}else if ("512".equalsIgnoreCase(gridBase)) {
				vectorTileServer.setGridBase("base512");
			}else {
				throw new RuntimeException("GridBase必须是256/512");
			}
		}
		
		UtfGrid utfGrid=getUtfGrid(item);
		if(utfGrid!=null) {
			vectorTileServer.setUtfGrid(utfGrid);
		}
		// Bbox is reset to an empty string and createGrid runs only after GridUnit, GridBase and
		// the UtfGrid have been assigned.
		vectorTileServer.setBbox("");
		vectorTileServer.createGrid();
		Map<String,DataSource> dataSourceMap=getDataSourceMap(item);
		vectorTileServer.setDataSourceMap(dataSourceMap);
		
		// The server's Id is passed as each layer's server name, and the layer map is built from
		// this same server element, so DataSets lookups stay within one server.
		Map<String,Layer> layerMap=getLayerMap(item,null,vectorTileServer.getId());
		vectorTileServer.setLayerMap(layerMap);
			
		return vectorTileServer;
	}
	
	/**
	 * Returns null when there is no UtfGrid child, so the caller leaves the server's UtfGrid
	 * untouched; otherwise BeginLevel and EndLevel must be integers or parsing throws
	 * NumberFormatException.
	 */
	private UtfGrid getUtfGrid(Element root) {
		Element item = root.element("UtfGrid");
		if(item==null) {
			return null;
		}
		UtfGrid utfGrid =new UtfGrid();
		getInfoByStr(item,utfGrid,UtfGrid.class,
				"BeginLevel,EndLevel,Sampling",true);
		
		return utfGrid;
	}
	
	/**
	 * 获取图层配置的所用的数据集
	 * @param info
	 * @param dataSetMap
	 * @return
	 */
	private DataSet getLayoutDataSet(Element info, Map<String, DataSet> dataSetMap) {
		String layoutDataSetName=info.elementText("layoutDataSet");
		DataSet dataSet = null;
		if(layoutDataSetName==null) {
			layoutDataSetName="";
		}

		// An empty or absent name falls back to the Id of the first child under DataSets; with no
		// children there, get(0) throws IndexOutOfBoundsException.
		if("".equalsIgnoreCase(layoutDataSetName)) {
			Element items = (Element)info.element("DataSets").elements().get(0);
			layoutDataSetName = items.attributeValue("Id");
		}

		// Returns null when the chosen name has no entry in the map.
		dataSet = dataSetMap.get(layoutDataSetName);
		return dataSet;
	}
	
	private Map<String,Layer> getLayerMap(Element root,
			Map<String,DataSet> dataSetMap,String serverName) {

		// Layers are keyed by Id, so a later layer with the same Id replaces an earlier one.
		Map<String,Layer> layerMap=new HashMap<String,Layer>();
		Iterator items=root.element("Layers").elements().iterator();
		while (items.hasNext()) {
		   Element item = (Element)items.next();		   
		   Layer layer=createLayer(root,item,dataSetMap,serverName);
		   if(layer!=null){
			   layerMap.put(layer.getId(), layer);
		   }

		}
		return layerMap;		
	}
	
	private LayerDataSet[] buildLayerDataSet(Layer layer,
			Element root, Map<String, DataSet> dataSetMap) {
		// Holds every level the layer must cover, e.g. BeginLevel 3 and EndLevel 5 give {3,4,5}.
		Set<Integer> setLayerAllLevel=new HashSet<Integer>();
		for(Integer i=layer.getBeginLevel();i<=layer.getEndLevel();i++) {
			setLayerAllLevel.add(i);
		}
			layer.getGroupField();
			Set<Integer> dataSetLevel=new HashSet<Integer>();
			List<LayerDataSet> layerDataSetArr = new ArrayList<LayerDataSet>();
			List itemList = root.element("DataSet").elements();
			Iterator items = itemList.iterator();

			while (items.hasNext()) {
			   Element item = (Element)items.next();
			   item.getStringValue();

			   LayerDataSet layerDataSet=new LayerDataSet();
			   // Both begin and end attributes are required integers; with begin greater than end,
			   // the inner loop adds no levels.
			   Integer begin=Integer.valueOf(item.attributeValue("begin"));
			   Integer end=Integer.valueOf(item.attributeValue("end"));
			   String filter=item.attributeValue("filter");
			   String cutoutScreen = item.attributeValue("cutOutScreen");
			   // Only the text "false", in any case, switches screen cut-out off; any other value
			   // or a missing attribute keeps the LayerDataSet default.
			   if(cutoutScreen!=null && "false".equalsIgnoreCase(cutoutScreen)){
				   layerDataSet.setCutOutScreen(false);
			   }
			   for(Integer i=begin;i<=end;i++) {
				   // Overlapping entries are rejected: ranges 3-4 and then 4-5 throw when level 4
				   // is seen a second time.
				   if(dataSetLevel.contains(i)){
					   throw new RuntimeException("已经配置过图层 "+layer.getId()+" 的 "+i+" 层数据源.");					   
				   }
				   dataSetLevel.add(i);				   
			   }
			   
			   layerDataSet.setBegin(begin);
			   layerDataSet.setEnd(end);
			   layerDataSet.setDataSet(null);
			   layerDataSet.setFilter(filter);	   
			   layerDataSet.setLayerId(layer.getId());
			   layerDataSetArr.add(layerDataSet);
			}

		// Entries are ordered by ascending begin level, so the returned array follows level order
		// regardless of XML order.
		Collections.sort(layerDataSetArr, new Comparator() { 
            public int compare(Object o1, Object o2) {
            	LayerDataSet v1 = (LayerDataSet) o1;
            	LayerDataSet v2 = (LayerDataSet) o2;
                return v1.getBegin().compareTo(v2.getBegin());
            }
        });	
		// The covered levels must equal the required set exactly: for layer 3..5, entries 3-4 and
		// 5-5 pass, while a gap (3-3 only) or an overshoot (3-6) throws.
		if(!dataSetLevel.equals(setLayerAllLevel)){
			throw new RuntimeException("没有配置图层 "+layer.getId()+" 所有层级的数据源.");
		}			
		
		
		return layerDataSetArr.toArray(new LayerDataSet[layerDataSetArr.size()]);
	}
	
	private Layer createLayer(Element root,Element info,
			Map<String,DataSet> dataSetMap,String serverName) {
		List<Element> levels = info.element("DataSet").elements("Level");
		String fields[] = null;

		// Finds the server-level DataSet whose Id equals the text of one of this layer's
		// DataSet/Level children, comparing untrimmed text exactly. Its Fields text is lowercased
		// and split on commas. The break leaves only the inner loop, so when several data sets
		// match, the last match wins; with no match, fields stays null.
		List<Element> dataSets = root.element("DataSets").elements("DataSet");
		Iterator<Element> it = dataSets.iterator();
		while(it.hasNext()){
			Element ds = it.next();
			Iterator<Element> itLevel = levels.iterator();
			while(itLevel.hasNext()){
				Element level = itLevel.next();
				String text = level.getText();
				String id = ds.attributeValue("Id");
				if(text.equals(id)){
					Element fieldEle = ds.element("Fields");
					String text2 = fieldEle.getText();
					fields = text2.toLowerCase().split(",");
					break;
				}
			}
		}
		
		Layer layer=new Layer();
		layer.setServerName(serverName);
		// BeginLevel and EndLevel are parsed as integers inside getInfoByStr, so a missing or
		// non-numeric value throws NumberFormatException here.
		getInfoByStr(info,layer,Layer.class,"Id,BeginLevel,EndLevel",true);	
		
		//获取图层配置的数据集
		LayerDataSet[] arr=buildLayerDataSet(layer,info,dataSetMap);	
		
		if(arr==null) {
			return null;
		}else {
			layer.setLayerDataSetArr(arr);			
		}		
		
		List itlv = new ArrayList();
		// Levels is optional; without it every level is filled with a default AnnoLayerLevel
		// below.
		if(info.element("Levels")!=null){
			itlv = info.element("Levels").elements();
		}
		Iterator itLv = itlv.iterator();
		Map<Integer,LayerLevel> levelMap=new HashMap<Integer,LayerLevel>();
		
		while (itLv.hasNext()) {
		   Element item = (Element)itLv.next();
		   AnnoLayerLevel layerLevel=new AnnoLayerLevel();
		   // Every configured level shares the same fields array found above.
		   layerLevel.setFields(fields);
		   String filter=item.elementText("Filter");	
		   layerLevel.setFilter(filter);
		   String buffer=item.elementText("Buffer");
		   if(buffer!=null){
			   layerLevel.setBuffer(Double.valueOf(buffer));
		   }
	   
		   String simplify=item.elementText("Simplify");
		   if(simplify!=null){
			   // Boolean.valueOf yields true only for "true" in any case; any other text becomes
			   // false.
			   layerLevel.setSimplify(Boolean.valueOf(simplify));
		   }
		   
		   String value=item.attributeValue("Id");
		   Integer level=0;
		   try{
			   level=Integer.valueOf(value);
			   layerLevel.setLevel(level);
		   }catch(Exception ex){
			   throw new RuntimeException("图层level必须是整数型");
		   }
		   
		   String GridAtom=item.elementText("GridAtom");
		   Integer GridAtomInt=0;
		   try{
			   // A missing GridAtom gives null, and Integer.valueOf(null) throws, so GridAtom and
			   // GridAtomMaxPoint are required on each Level.
			   GridAtomInt=Integer.valueOf(GridAtom);
			   layerLevel.setGridAtom(GridAtomInt);
		   }catch(Exception ex){
			   throw new RuntimeException("level"+value+"的GridAtom值必须是整数型");
		   }
		   
		   String GridAtomMaxPoint=item.elementText("GridAtomMaxPoint");
		   Integer GridAtomMaxPointInt=0;
		   try{
			   GridAtomMaxPointInt=Integer.valueOf(GridAtomMaxPoint);
			   layerLevel.setGridAtomMaxPoint(GridAtomMaxPointInt);
		   }catch(Exception ex){
			   throw new RuntimeException("level"+value+"的GridAtomMaxPoint值必须是整数型");
		   }
		   // Each child of after becomes a subtract rule holding the value, desc and key
		   // attributes plus trimmed integer text, e.g. text "2" gives subtract 2; the list is set
		   // only when at least one child exists.
		   if (item.element("after") != null) {
			   List after = item.element("after").elements();
			   List<AnnoAfterSubtract> subtractLst = new ArrayList<AnnoAfterSubtract>();
			   Iterator itAfter = after.iterator();
			    while (itAfter.hasNext()) {
			    	Object next = itAfter.next();
			    	AnnoAfterSubtract annoAfter = new AnnoAfterSubtract();
			    	Element subEle = (Element) next;
			    	annoAfter.setValue(subEle.attributeValue("value"));
			    	annoAfter.setDesc(subEle.attributeValue("desc"));
			    	try{
			    		annoAfter.setSubtract(Integer.valueOf(subEle.getTextTrim()));
			    	}catch(Exception ex){
				    	throw new RuntimeException("最大格网原子点值的减去值【level>after>subtrace】： "+subEle.getTextTrim()+"必须是整数型");
			    	}
			    	annoAfter.setField(subEle.attributeValue("key"));
			    	subtractLst.add(annoAfter);
			    }
			    if(subtractLst.size() > 0) {
				   layerLevel.setSubtractLst(subtractLst);
			    }
		   }								   
		   
		   // Levels outside the layer's range are still validated but not stored: for layer 5..8,
		   // Level Id 10 must parse yet is dropped.
		   if(level<=layer.getEndLevel() && level>=layer.getBeginLevel()){
			   levelMap.put(Integer.valueOf(value), layerLevel);
		   }

		}
		
		// Gaps get an AnnoLayerLevel carrying only the level number, without the fields array,
		// filter or grid-atom values set above.
		for(int i=layer.getBeginLevel();i<=layer.getEndLevel();i++) {
			if(levelMap.get(i)==null) {
				AnnoLayerLevel layerLevel=new AnnoLayerLevel();
				layerLevel.setLevel(i);
				levelMap.put(i, layerLevel);				
			}
		}
		layer.setLevelMap(levelMap);
		
		Element lebelElement=info.element("Label");
		if(lebelElement!=null) {
			layer.setHaveLabel(true);
			Label label=new Label();			
			String type=lebelElement.attributeValue("Type");
			// Type is compared case-insensitively with the enum names; only point also marks the
			// layer label-only. An unrecognised Type still sets haveLabel with no label type, and
			// a missing Type attribute throws NullPointerException.
			if(type.equalsIgnoreCase(Constants.LabelType.line.name())) {
				label.setType(Constants.LabelType.line);
			}
			if(type.equalsIgnoreCase(Constants.LabelType.point.name())) {
				label.setType(Constants.LabelType.point);
				layer.setLabelOnly(true);
			}
			if(type.equalsIgnoreCase(Constants.LabelType.area.name())) {
				label.setType(Constants.LabelType.area);
			}
			layer.setLabel(label);			
		}
		
		
		Element roadElement=info.element("road");
		RoadDeal rd = new RoadDeal();
		if(roadElement!=null) {
			String isDeal=roadElement.elementText("deal");
			boolean deal;
			// An absent deal element means false; otherwise the trimmed text goes through
			// parseBoolean, so "yes" is also false.
			if(isDeal==null) {
				deal = false;
			}else {
				deal = Boolean.parseBoolean(isDeal.trim());
			}
			rd.setDeal(deal);
			
			// The filter element is required whenever road is present, because null text fails on
			// trim; its comma-separated values become the road filters.
			String[] filters=roadElement.elementText("filter").trim().split(",");
			rd.setFilter(filters);
			
			String separation=roadElement.elementText("separation");
			int s;
			// Separation defaults to 1 and must otherwise be an integer, or parseInt throws
			// NumberFormatException.
			if(separation==null) {
				s=1;
			}else {
				s = Integer.parseInt(separation.trim());
			}
			rd.setSeparation(s);			
		}else {
			// Without a road element only deal is set to false; filter and separation keep
			// RoadDeal defaults.
			rd.setDeal(false);
		}
		layer.setRoadDeal(rd);
		
		return layer;
	}
	
	private Map<String,DataSet> getDataSetMap(Element root,Map<String,DataSource> dataSourceMap) {
		Map<String,DataSet> dataSetMap=new HashMap<String,DataSet>();
		Iterator items=root.element("DataSets").elements().iterator();
		while (items.hasNext()) {
		   Element item = (Element)items.next();
		   DataSet dataSet=createDataSet(item,dataSourceMap);
		   // Null results from createDataSet are left out of the map.
		   if(dataSet!=null){
			   dataSetMap.put(dataSet.getId(), dataSet);
		   }

		}
		return dataSetMap;	
	}
	private DataSet createDataSet(Element info,Map<String,DataSource> dataSourceMap) {
		// The DataSource child text must name an Id already in the data-source map, or parsing
		// stops with an exception.
		String dataSourceName=info.elementText("DataSource");
		DataSource dataSource=dataSourceMap.get(dataSourceName);
		if(dataSource==null){			
			throw new RuntimeException("没有找到名称为 "+dataSourceName+" 数据源");			
		}
		
		// The empty branch acts as the accepted case: types equal to oracle or postgre in either
		// the Constants.TYPE or the DataSource.TYPE enum pass, and everything else throws.
		if(dataSource.getType().equals(Constants.TYPE.oracle) || dataSource.getType().equals(Constants.TYPE.postgre)
				||dataSource.getType().equals(DataSource.TYPE.oracle) || dataSource.getType().equals(DataSource.TYPE.postgre)){
			
		}else{
			throw new RuntimeException("数据集的数据源类型必须是oracle或者是postgre");		
		}
		String oriFields = info.elementText("Fields");
		String annoFild = info.elementText("AnnoFild");
		String refSelectFields = "";
		
		boolean hasAnnoFild = false;
		boolean autoAddAnnoFile = true;
		if(autoAddAnnoFile){
			System.out.println("检查是否有"+annoFild+"字段");
			if(!hasAnnoFild){
				System.out.println("没有"+annoFild+"字段");
				System.out.println("创建"+annoFild+"字段");
				// Adds an integer column named by AnnoFild to the configured new table through the
				// workspace identified by newDsKey.
				String sql = "alter table "+AnnoSimplify.annoParas.newTableName+" ADD COLUMN "+annoFild+" integer";
				
				System.out.println("sql:"+sql);
				WorkspaceUtil.excuteSql(AnnoSimplify.annoParas.newDsKey, sql);
				try {
					System.out.println("暂停10秒，给数据库足够时间创建字段，否则随后获取表元数据时，有时获取不到最新添加的字段！");
					// The message explains the 10-second pause: the database needs time to create
					// the column, or a following metadata read may miss it. An interrupt cuts the
					// wait short and parsing continues.
					Thread.sleep(10000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
			}else{
				System.out.println("存在"+annoFild+"字段");
				System.out.println("清空"+annoFild+"字段的值");
				String sql = "update "+AnnoSimplify.annoParas.newTableName+" set "+annoFild+" = null where "+annoFild+" is not null";
				System.out.println("sql:"+sql);
				WorkspaceUtil.excuteSql(AnnoSimplify.annoParas.newDsKey, sql);
			}
			
			// This is a substring test, so with Fields "id,annoflag" and AnnoFild "anno" nothing
			// is appended, while Fields "id" becomes "id,anno".
			if(!oriFields.contains(annoFild)){
				oriFields += ","+annoFild;
			}

		}

		return null;
	}
	
	private Map<String,DataSource> getDataSourceMap(Element root) {
		Map<String,DataSource> dataSourceMap=new HashMap<String,DataSource>();
		Iterator items=root.element("DataSources").elements().iterator();
		while (items.hasNext()) {
		   Element item = (Element)items.next();
		   DataSource dataSource=createDataSource(item);
		   // A missing DataSources element throws NullPointerException, and a later data source
		   // with the same Id replaces an earlier one.
		   dataSourceMap.put(dataSource.getId(), dataSource);
		}
		return dataSourceMap;		
	}
	
	private DataSource createDataSource(Element info) {
		// Type is matched case-insensitively but not trimmed, and the original text is stored as
		// dbType, so "Oracle" stays "Oracle".
		String type=info.elementText("Type");
		if("oracle".equalsIgnoreCase(type) || "postgre".equalsIgnoreCase(type)) {
			DbDataSource dbDataSource = new DbDataSource();
			getInfoByStr(info,dbDataSource,DbDataSource.class,	"Url,Id,User,Password",true);
			dbDataSource.setDbType(type);
			return dbDataSource;
		}else if("mongodb".equalsIgnoreCase(type)) {
			MongodbDataSource mongodbDataSource=new MongodbDataSource();
			// MongoDB sources read Ip, Post, Namespace, Id, User and Password; any type other than
			// oracle, postgre or mongodb throws.
			getInfoByStr(info,mongodbDataSource,MongodbDataSource.class,	"Ip,Post,Namespace,Id,User,Password",true);
			return mongodbDataSource;
		}else {
			throw new RuntimeException("现在不支持 " +type+" 的数据库");	
		}
	}
	
	/**
	 * For each comma-separated name, the value comes from the Id attribute or from the child
	 * element text, trimmed. The first letter is then lowercased to form the Java field name, e.g.
	 * "TileSaverName" becomes "tileSaverName".
	 */
	private <T extends BaseObject> void getInfoByStr(Element item,T t,Class<T> cla,String fieldsStr,Boolean strict) {
		String[] fieldArr=fieldsStr.split(",");		
		for (String field : fieldArr) {			
			String value=null;
			if("Id".equalsIgnoreCase(field)) {
				value=item.attributeValue("Id");
			}else {
				value=item.elementText(field);
			}
			
			if(value!=null) {
				value=value.trim();
			}			
			
			field=field.substring(0,1).toLowerCase()+field.substring(1);
			
			try {
				Field fieldRe=null;
				if(field.equalsIgnoreCase("gridUnit")){
					// gridUnit is read straight from the immediate superclass; other names are
					// looked up on the class itself first.
					fieldRe = cla.getSuperclass().getDeclaredField(field);
				}else{
					fieldRe = cla.getDeclaredField(field);
				}

				fieldRe.setAccessible(true);
				// Only beginLevel and endLevel are converted to Integer; every other field
				// receives the String value, or null when the element is missing.
				if(field.equals("beginLevel") || field.equals("endLevel")){
					fieldRe.set(t, Integer.valueOf(value));
				}else{
					fieldRe.set(t, value);	
				}
			} catch (NoSuchFieldException | IllegalAccessException e) {
				e.printStackTrace();
				// When the field is not declared on the class, one retry goes to the direct
				// superclass only. A second failure is printed and skipped, leaving that field
				// unset instead of stopping the parse.
				try {
					Field fieldRe = cla.getSuperclass().getDeclaredField(field);
					fieldRe.setAccessible(true);
					fieldRe.set(t, value);
				} catch (NoSuchFieldException | IllegalAccessException ex) {
					ex.printStackTrace();
				}
			}
		}	

	}

}
