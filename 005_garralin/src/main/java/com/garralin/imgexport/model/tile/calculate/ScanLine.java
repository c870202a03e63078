/*
 * Computes, for each configured level, the set of grid cells that a polygon covers, using
 * scan-line filling. The constructor makes an empty set per level; calculate replaces each set
 * with the result of polyRingCover, and getExtents exposes the map. polyRingCover first converts
 * each ring to pixel coordinates at the level's resolution, then sweeps a horizontal line one
 * pixel row at a time. On each row it gathers edge crossings as cell columns, sorts them and fills
 * every column between enter and exit pairs. Each cell is packed into a long, with x in the low 32
 * bits and y in the high 32 bits; long2Ints reverses this.
 */
package com.garralin.imgexport.model.tile.calculate;

import com.garralin.imgexport.model.tile.grid.Grid;

import java.nio.DoubleBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ScanLine {
  private ExecutorService executor;
  private Integer[] levels;
  /**
   * Marks minY and maxY as unset before the first vertex is read.
   */
  private static int INT_EMTPY = -999999999;
  /**
   * Maps each level to the packed cell keys produced by twoInt2Long.
   */
  private HashMap<Integer, Set<Long>> holder = new HashMap<Integer, Set<Long>>();
  private Grid grid;

  /**
   * Returns the live map, so callers see later calculate results and can change it.
   */
  public HashMap<Integer, Set<Long>> getExtents() {
    return holder;
  }

  public ScanLine(Integer threads, Integer[] levels, Grid grid) {
    // Executors.newFixedThreadPool throws IllegalArgumentException when threads is zero or less,
    // and a null count fails on unboxing.
    executor = Executors.newFixedThreadPool(threads);
    this.grid = grid;
    this.levels = levels;
    // Each level starts with an empty set, so getExtents already has every key before calculate
    // runs; duplicate levels collapse into one key.
    createHashMap();
  }

  private void createHashMap() {
    for (int i = 0; i < levels.length; i++) {
      HashSet<Long> set = new HashSet<Long>();
      holder.put(levels[i], set);
    }
  }

  /**
   * 关闭线程池
   */
  public void close() {
    executor.shutdown();
  }

  public void calculate(double[][] points) {
    for (int i = 0; i < levels.length; i++) {
      Set<Long> s = calculateForEachLevel(points, levels[i]);
      // put replaces the set, so results from an earlier calculate call are discarded, not merged.
      holder.put(levels[i], s);
    }
  }

  private Set<Long> calculateForEachLevel(double[][] points, Integer level) {
    return polyRingCover(points, level);
  }

  private Set<Long> polyRingCover(double[][] points, int level) {
    // 简化
    double[][] newPoly = simplify(points, level);
    double resolution = grid.getResolution(level);

    // Finds the lowest and highest pixel row over all simplified rings; only rows in this range
    // are scanned.
    double minY = INT_EMTPY, maxY = INT_EMTPY;
    for (int pathIndex = 0; pathIndex < newPoly.length; pathIndex++) {
      double[] subPoints = newPoly[pathIndex];
      for (int i = 0; i < subPoints.length / 2; i++) {
        double y = subPoints[i * 2 + 1];
        if (minY == INT_EMTPY) minY = y;
        if (maxY == INT_EMTPY) maxY = y;

        if (y >= maxY) maxY = y;
        if (y < minY) minY = y;
      }
    }
    double gridExtendMaxY = maxY;// 只计算需要计算的部分
    double minX = 0;
    // The scan line spans the full grid width in pixels, for example a width of 1000 at resolution
    // 10 gives 0 to 100.
    double maxX = (int) ((grid.getMaxX() - grid.getMinX()) / resolution);

    HashSet<Long> scanXY = new HashSet<>();

    // 循环计算每一根扫描线
    for (double scanlineY = minY; scanlineY <= gridExtendMaxY; scanlineY += 1) {
      double[][] scanline = (double[][]) null;
      scanline = new double[][] {{minX, scanlineY}, {maxX, scanlineY}};
      // Converts the pixel row to a cell row, for example row 600 with base 256 gives Y 2; many
      // pixel rows share a cell row, and the set removes repeated cells.
      int Y = (int) (scanlineY / grid.getBase());

      ArrayList<Double> scanlineXDoubleArray = new ArrayList<>();

      // 循环计算多个圈
      for (int pathIndex = 0; pathIndex < newPoly.length; pathIndex++) {
        double[] subPoints = newPoly[pathIndex];
        // A ring that collapsed to one point adds an enter/exit pair on its own scan line only.
        if (subPoints.length <= 2) {
          if (subPoints[1] == scanlineY) {
            double x = (int) (subPoints[0] / grid.getBase());
            scanlineXDoubleArray.add(Double.valueOf(x));
            scanlineXDoubleArray.add(Double.valueOf(x));
          }
        } else {
          // Covers the edges between consecutive vertices; the closing edge from the last vertex
          // back to the first is handled after the loop.
          for (int i = 0; i < subPoints.length / 2 - 1; i++) {
            double point1x = subPoints[i * 2];
            double point1y = subPoints[i * 2 + 1];
            double point2x = subPoints[i * 2 + 2];
            double point2y = subPoints[i * 2 + 3];

            // An edge that lies wholly above or wholly below the scan line cannot cross it and is
            // skipped.
            if (point1y < scanlineY && point2y < scanlineY) continue;
            if (point1y > scanlineY && point2y > scanlineY) continue;

            double[] intersection = SimpleGISTool.LINEINTERSECTS(scanline[0][0], scanline[0][1],
                scanline[1][0], scanline[1][1], point1x, point1y, point2x, point2y);

            if (intersection != null) {
              // When an edge lies on the scan line, LINEINTERSECTS returns several points, but
              // only the first x is used as the crossing.
              double x = (int) (intersection[0] / grid.getBase());
              scanlineXDoubleArray.add(Double.valueOf(x));
            }
          }
          double point1x = subPoints[subPoints.length - 2];
          double point1y = subPoints[subPoints.length - 1];
          double point2x = subPoints[0];
          double point2y = subPoints[1];
          // This is the ring's last edge, so continue moves straight to the next ring.
          if (point1y < scanlineY && point2y < scanlineY) continue;
          if (point1y > scanlineY && point2y > scanlineY) continue;

          double[] intersection = SimpleGISTool.LINEINTERSECTS(scanline[0][0], scanline[0][1],
              scanline[1][0], scanline[1][1], point1x, point1y, point2x, point2y);

          if (intersection != null) {
            double x = (int) (intersection[0] / grid.getBase());
            scanlineXDoubleArray.add(Double.valueOf(x));
          }
        }
      }
      // 排序:升序排序
      Collections.sort(scanlineXDoubleArray, new Comparator<Double>() {

        @Override
        public int compare(Double o1, Double o2) {
          double x1 = o1;
          double x2 = o2;
          if (x1 > x2) return 1;
          else if (x1 == x2) return 0;
          else return -1;
        }
      });
      // 确定圈内的点
      for (int intersectionsIndex = 0; intersectionsIndex < scanlineXDoubleArray.size() - 1; intersectionsIndex++) {
        if (intersectionsIndex % 2 != 0) continue;
        double intersectionXEnter = scanlineXDoubleArray.get(intersectionsIndex).doubleValue();
        double intersectionXExit = scanlineXDoubleArray.get(intersectionsIndex + 1).doubleValue();
        int exitX = (int) intersectionXExit;
        // Both the enter and exit columns are included in the fill.
        for (int enterX = (int) intersectionXEnter; enterX <= exitX; enterX++) {
          Long l = twoInt2Long(enterX, Y);
          scanXY.add(l);
        }
      }
    }
    return scanXY;
  }

  private static long twoInt2Long(int low, int high) {
    // Masking the low int stops a negative x from filling the high bits; for example low 3 and
    // high 2 give 0x0000000200000003.
    return (low & 0xffffffffL) | (((long) high) << 32 & 0xffffffff00000000L);
  }

  public static int[] long2Ints(long val) {
    int[] ret = new int[2];
    ret[0] = (int) (0xffffffffL & val);
    // The cast back to int restores negative y values after the shift.
    ret[1] = (int) ((0xffffffff00000000L & val) >> 32);
    return ret;
  }

  /**
   * Converts each ring to pixel coordinates and drops consecutive repeats. x counts from the
   * grid's minX, y counts down from its maxY, and both truncate toward zero. For example, with
   * resolution 10, minX 0 and maxY 100, the points (5,95), (8,92) and (25,70) become pixels (0,0),
   * (0,0) and (2,3), stored as [0,0,2,3].
   */
  private double[][] simplify(double[][] points, int level) {
    double[][] newPoly = new double[points.length][];
    double resolution = grid.getResolution(level);
    for (int index = 0; index < newPoly.length; index++) {
      double[] doubleArr = points[index];
      // (-1,-1) means that no point has been kept yet for this ring.
      double[] parent = new double[] {-1, -1};
      // The capacity equals the input length, which is enough because simplifying never adds
      // points.
      DoubleBuffer buffer = DoubleBuffer.allocate(doubleArr.length);
      for (int i = 0; i < doubleArr.length / 2; i++) {
        double x = doubleArr[i * 2];
        double y = doubleArr[i * 2 + 1];
        double _x = (int) ((x - grid.getMinX()) / resolution);
        double _y = (int) ((grid.getMaxY() - y) / resolution);
        if (parent[0] == -1 && parent[1] == -1) {
          parent[0] = _x;
          parent[1] = _y;
          buffer.put(_x);
          buffer.put(_y);
        } else if (parent[0] != _x || parent[1] != _y) {
          parent[0] = _x;
          parent[1] = _y;
          buffer.put(_x);
          buffer.put(_y);
        }
      }
      // flip sets the limit to the number of values written, so the copied array holds only the
      // kept coordinates.
      buffer.flip();
      double[] newCoordinates = new double[buffer.limit()];
      buffer.get(newCoordinates, 0, newCoordinates.length);
      newPoly[index] = newCoordinates;
    }
    return newPoly;
  }
}
