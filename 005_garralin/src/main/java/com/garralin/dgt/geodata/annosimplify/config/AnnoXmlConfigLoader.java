/*
 * Reads annotation-simplification configuration from an XML file path or from XML text into a list
 * of AnnoVectorTileServer. Both entry points parse with the same restricted SAXReader. They then
 * pass the document to getAnnoServerList, which first lets the wrapped XmlConfigLoader build the
 * base servers. It then walks the VectorTileServers children in the same order, wrapping each base
 * server and adding the annotation fields and the validated Simplify/Statistics flags.
 */
package com.garralin.dgt.geodata.annosimplify.config;

import com.garralin.dgt.geodata.annosimplify.config.server.impl.VectorTileServer;
import com.garralin.dgt.geodata.annosimplify.exception.ParaException;

import java.io.File;
import java.io.StringReader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * 备注信息抽稀配置文件加载类
 * AnnoXmlConfigLoader.java
 */
public class AnnoXmlConfigLoader {
	
	/**
	 * Strictness and the base server list both come from this one inner loader, so setStrict must
	 * be called before the getAnnoServerList methods for it to affect parsing.
	 */
	private final XmlConfigLoader config = new XmlConfigLoader();

	public void setStrict(Boolean strict) {
		config.setStrict(strict);
	}
	
	public void load(String strXmlFile) throws Exception {
		config.load(strXmlFile);
	}
	
	/**
	 * 从文件读取配置信息
	 * @param strXmlFile 配置文件路径
	 * @return  List<AnnoVectorTileServer>
	 * @throws Exception
	 */
	public List<AnnoVectorTileServer> getAnnoServerListByXml(String strXmlFile) throws Exception {
		// The path is URL-decoded first, so "my%20cfg.xml" becomes "my cfg.xml"; a literal "+" in
		// the path also turns into a space.
		String url = URLDecoder.decode(strXmlFile,"utf-8");
		SAXReader reader = createReader();
		Document document = reader.read(new File(url));
		return getAnnoServerList(document);
	}
	/**
	 * 从字符串读取配置信息
	 * @param strXmlStr 配置内容
	 * @return List<AnnoVectorTileServer>
	 * @throws Exception
	 */
	public List<AnnoVectorTileServer> getAnnoServerListByStr(String strXmlStr) throws Exception {
		Document document = createReader().read(new StringReader(strXmlStr));
		return getAnnoServerList(document);
	}
	
	/**
	 * 创建不解析外部实体的读取器
	 * @return SAXReader
	 * @throws Exception
	 */
	private SAXReader createReader() throws Exception {
		// External general and parameter entities and external DTD loading are switched off, so
		// parsing does not fetch resources named inside the document.
		SAXReader reader = new SAXReader();
		reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		reader.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return reader;
	}
	
	/**
	 * 从配置信息读取相关信息
	 * @param document 配置文档
	 * @return List<AnnoVectorTileServer>
	 * @throws Exception
	 */
	private List<AnnoVectorTileServer> getAnnoServerList(Document document) throws Exception {
		
		//读VectorTileServers配置下信息
		Element root =document.getRootElement();
		// A document without a VectorTileServers element makes this line throw
		// NullPointerException.
		List items = root.element("VectorTileServers").elements();
		// Matched to the XML children by position: the i-th child element is paired with the i-th
		// base server, so if the base list is shorter, get throws IndexOutOfBoundsException.
		List<? extends VectorTileServer> inLst = config.getServerList(document);
		
		List<AnnoVectorTileServer> outLst = new ArrayList<>();
		int i = 0;
		for (Iterator iter = items.iterator(); iter.hasNext();) {
			AnnoVectorTileServer avServer = new AnnoVectorTileServer(inLst.get(i++));
			Element item = (Element) iter.next();
			item.element("DataSets").element("DataSet").elementText("Box");
			String annoFild = item.element("DataSets").element("DataSet").elementText("AnnoFild");
			avServer.setAnnoFild(annoFild);
			// Replaces the box copied from the base server with the NewBox text, which is null
			// when that element is absent.
			avServer.setBbox(item.elementText("NewBox"));
			
			//最终结果：
			//注记字段
			avServer.setNewAnnoFild(item.elementText("NewAnnoFild"));
			//备注边界参数
			avServer.setNewBox(item.elementText("NewBox"));
			//新表字段字符串
			avServer.setNewFields(item.elementText("NewFields"));
			//新表键字段名
			avServer.setNewIdField(item.elementText("NewIdField"));
			//新表排序字段
			avServer.setNewSort(item.elementText("NewSort"));
			//新表空间参考
			avServer.setNewSrid(item.elementText("NewSrid"));
			//新表空间字段
			avServer.setNewShapeField(item.elementText("NewShapeField"));
			//输出数据库的数据源键
			avServer.setNewDsKey(item.elementText("NewDsKey"));
			//生成表名
			avServer.setNewTableName(item.elementText("NewTableName"));
			//抽稀参数
			//是否进行抽稀
			String Simplify =item.elementText("Simplify");
			//检查参数正确性
			if(!(Simplify.equalsIgnoreCase("true")||Simplify.equalsIgnoreCase("false"))) {
				throw new ParaException("Simplify参数错误，应为true或false");
			}
			// Boolean.valueOf ignores case, so "TRUE" becomes true.
			avServer.setSimplify(Boolean.valueOf(Simplify));
			//统计参数
			//是否进行统计
			String Statistics =item.elementText("Statistics");
			//检查参数正确性
			if(!(Statistics.equalsIgnoreCase("true")||Statistics.equalsIgnoreCase("false"))) {
				throw new ParaException("Statistics参数错误，应为true或false");
			}
			avServer.setStatistics(Boolean.valueOf(Statistics));

			// A server is added only after both flags validate; any exception abandons the whole
			// list rather than skipping one entry.
			outLst.add(avServer);
		}
		return outLst;
	}

}
