/*
 * Walks the tiles that cover a list of WKT geometries across a range of quadtree levels, one
 * coarse unit tile at a time. The constructor parses the WKT, scan-converts every geometry at the
 * unit level on the tdt grid from GridManager, and keeps the deduplicated unit tiles. Each call to
 * next() drains the current extents list, and when it runs dry, nextUnit expands the next unit
 * into its descendants; every candidate is kept only if it truly intersects an input geometry.
 * index, extents and unitIndex are cursor state shared by nextItem, nextUnit and nextLevel, and
 * each of these rewrites it.
 */
package com.garralin.imgexport.model.tile.scroll.impl;

import com.garralin.imgexport.model.tile.calculate.ScanLine;
import com.garralin.imgexport.model.tile.grid.Grid;
import com.garralin.imgexport.model.tile.grid.GridManager;
import com.garralin.imgexport.model.tile.grid.GridUnitManager;
import com.garralin.imgexport.model.tile.grid.extent.GridExtent;
import com.garralin.imgexport.model.tile.scroll.Scroll;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.io.ParseException;
import org.locationtech.jts.io.WKTReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WktScroll implements Scroll {

	Logger logger = LoggerFactory.getLogger(WktScroll.class);
	
	/**
	 * Builds the unit list eagerly, so the cost grows with geometry area at unitLevel; a malformed
	 * WKT string aborts construction with the RuntimeException thrown from getPoints.
	 */
	public WktScroll(List<String> wktList, GridUnitManager.GridUnit gridUnit, GridUnitManager.GridBase gridBase,
			int beginLevel, int endLevel, int unitLevel) throws ParseException {
		super();
		this.wktList = wktList;
		this.beginLevel = beginLevel;
		this.endLevel = endLevel;
		this.level = beginLevel;
		
		this.unitLevel = unitLevel;
		// Keeps unitLevel at or above no deeper than beginLevel: unitLevel 10 with beginLevel 8
		// becomes 8, while unitLevel 5 with beginLevel 8 stays 5.
		unitLevel = unitLevel > beginLevel ? beginLevel : unitLevel;
		this.unitLevel = unitLevel;
		
		//获取基础金字塔
	    Grid grid = GridManager.getInstance().getQuadtreeGrid(gridUnit, gridBase, GridUnitManager.GridType.tdt);
	    
	    //按照高层级计算相交瓦片,作为unit组件
	    Set<GridExtent> extentsSet = new HashSet<GridExtent>();
	    // Parsing also fills geometries, the list that isIntersects later tests every candidate
	    // tile against.
	    List<double[][]> pointsList = getPoints(wktList);
	    getExtentsByPoints(grid, extentsSet, pointsList,unitLevel);
	    // Collected in a set first, so a tile touched by several geometries becomes a single unit;
	    // unitNum then fixes how many units iteration will visit.
	    unit.addAll(extentsSet);
	    unitNum = unit.size();
	    //层级分解
	    List<GridExtent> higher = new ArrayList<GridExtent>();
	    if(beginLevel < unitLevel) {
		    Set<GridExtent> higherSet = new HashSet<GridExtent>();
		    getExtentsByPoints(grid, higherSet, pointsList,beginLevel);
		    
		    Integer higerEndLevel = unitLevel > endLevel ? endLevel : unitLevel - 1;	
		    //向下延伸
		    higherSet.forEach(item -> {
		    	GridExtent[] next = item.getDown(higerEndLevel - beginLevel);
		    	higher.addAll(Arrays.asList(next));
		    });
		    higherSet.addAll(higher);
		    extents.addAll(higherSet);
	    }
	    
	}

	@SuppressWarnings("unchecked")
	private void getExtentsByPoints(Grid grid, Set<GridExtent> extentsSet, List<double[][]> pointsList,Integer level) {
		pointsList.forEach(points -> {
			ScanLine scanLine = new ScanLine(1, new Integer[] { level }, grid);
			scanLine.calculate(points);
			// The result for this level comes back as packed longs; long2Ints splits each into the
			// two indices passed to grid.getExtent.
			Set<Long> set = (Set<Long>) scanLine.getExtents().get(level);
		    List<GridExtent> g = set.stream().map(longnubmer -> {
		    	int[] xy = ScanLine.long2Ints(longnubmer);
		    	GridExtent extent =  grid.getExtent(level, xy[0], xy[1]);
		    	return extent;
		    }).collect(Collectors.toList());
		    extentsSet.addAll(g);
		});
		
	   
	}
	
	private List<String> wktList;
	
	private List<Geometry> geometries = new ArrayList<Geometry>();
	
	public List<double[][]> getPoints(List<String> wktList) {
		
		
	    // Returns one coordinate array per WKT string, in input order, and records each parsed
	    // geometry as a side effect.
	    return wktList.stream().map(wkt ->{
	    	try {
	    		Geometry geom = new WKTReader().read(wkt);
	    		geometries.add(geom);
	    		double[][] points = create(geom);
	    		return points;
	    	}catch (Exception e) {
				e.printStackTrace();
				
			}
	    	// Reached only when reading or converting failed, because success returns inside the
	    	// try.
	    	throw new RuntimeException(wkt + "不是标准的WKT");
	    }).collect(Collectors.toList());
	}
	
	/**
	 * Flattens each part of a geometry into interleaved x,y values: a polygon with 5 coordinates
	 * gives one row of 10 doubles, and a multipolygon with 2 parts gives 2 rows.
	 */
	public static double[][] create(Geometry geom) throws Exception {
			int length = geom.getNumGeometries();
			double[][] darr = new double[length][];
			for (int i = 0 ; i < length ; i ++){
				Geometry sub = geom.getGeometryN(i);
				//包含了所有的坐标点
				Coordinate[] cc = sub.getCoordinates();
				int cclength = cc.length;
		        double[] subArr = new double[cclength * 2];
		        for (int j = 0 ; j < cclength ; j ++){
		        	Coordinate c = sub.getCoordinates()[j];
		        	subArr[j * 2] = c.x;
		        	subArr[j * 2 + 1] = c.y;
		        }
		        darr[i] = subArr;
			}
			return darr;
	}
	private int index = 0;
	
	private Integer beginLevel ;
	
	private Integer endLevel;
	
	private Integer unitLevel = 10;
	
	private Integer level;
	
	private List<GridExtent> unit = new ArrayList<GridExtent>();
	
	private Integer unitNum = -1;
	
	private List<GridExtent> extents = new ArrayList<>();
	
	/**
	 * Starts at -1 so the first nextUnit call selects unit 0.
	 */
	private int unitIndex = -1;
	
	@Override
	public boolean hasNext() {
		// Counts units still waiting: with unitNum 3, unitIndex -1, 0 and 1 report true, and 2
		// reports false once extents is also drained.
		return index < extents.size() || unitIndex < unitNum - 1;
	}
	
	/**
	 * Returns null only when both the current list and the remaining units are exhausted.
	 */
	private GridExtent nextItem() {
		GridExtent extent = null;
		if(index < extents.size()) {
			extent = extents.get(index);
			index ++;
		}   
		else if(unitIndex < unitNum -1 ) {  //to next unit
			nextUnit();
			if(hasNext()) {
				extent = extents.get(index);
				index ++;
			}
			
		}
		return extent;
	}

	@Override
	public GridExtent next() {
		GridExtent extent = nextItem();
		// Skips tiles that only touch the scan-line cover without intersecting a geometry, so
		// next() may return null even right after hasNext() returned true; callers must check for
		// null.
		while(extent != null && !isIntersects(extent.getGeometry())) {
			extent = nextItem();
		}
		return extent;
	}
	
	public boolean isIntersects(Geometry g) {
		// False when no geometries were parsed.
		return geometries.stream().anyMatch(geometry -> {
			return g.intersects(geometry);
		});
		
	}

	/**
	 * Replaces the current extents with their children one level down and rewinds index; it does
	 * nothing once level reaches endLevel.
	 */
	public void nextLevel() {
		if(this.level < endLevel) {
			Integer level = this.level;
			this.level = this.level + 1;
			index = 0;
			List<GridExtent> nextLevel = new ArrayList<GridExtent>();
			
			extents.forEach(extent -> {
				GridExtent[] next = extent.getDown(1);
				nextLevel.addAll(Arrays.asList(next));
			});
			extents.clear();
			extents = nextLevel;
		}
	}
	
	/**
	 * Swaps in the next unit's descendants down to endLevel and rewinds index. When beginLevel is
	 * deeper than unitLevel, only descendants at beginLevel or deeper are kept.
	 */
	public void nextUnit() {
		if(unitIndex < unitNum-1) {
			unitIndex ++;
			extents.clear();
			index = 0;
			GridExtent unit =   this.unit.get(unitIndex);
			GridExtent[] extentsArr = unit.getDown(endLevel - unitLevel);
			List<GridExtent> list = null;
			if(beginLevel > unitLevel) {
				list = Arrays.stream(extentsArr).filter(item -> {
					return item.getLevel() >= beginLevel;
				}).collect(Collectors.toList());
			}else {	
				list = Arrays.asList(extentsArr);
				// The unit tile itself is queued before its descendants, because its level equals
				// beginLevel here.
				extents.add(unit);
			}
			extents.addAll(list);
			
			// Logs progress on every 1000th unit, for example at units 1000 and 2000 of 2500.
			if((unitIndex+1)%1000 == 0) {
				logger.info("共" + unitNum + "个瓦片单元，目前正在生产第" + (unitIndex+1)+ "个");
			}
		}
	}

	public List<String> getWktList() {
		return wktList;
	}

	public void setWktList(List<String> wktList) {
		this.wktList = wktList;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public Integer getBeginLevel() {
		return beginLevel;
	}

	public void setBeginLevel(Integer beginLevel) {
		this.beginLevel = beginLevel;
	}

	public Integer getEndLevel() {
		return endLevel;
	}

	public void setEndLevel(Integer endLevel) {
		this.endLevel = endLevel;
	}

	public Integer getLevel() {
		return level;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	public List<GridExtent> getExtents() {
		return extents;
	}

	public void setExtents(List<GridExtent> extents) {
		this.extents = extents;
	}

}
