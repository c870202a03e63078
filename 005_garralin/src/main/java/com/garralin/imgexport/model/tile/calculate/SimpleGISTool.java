/*
 * Static geometry helpers that work on flat x,y coordinate arrays. LINEINTERSECTS finds where a
 * line meets a segment; ScanLine uses it with a horizontal scan line. pointInPolygon runs an
 * even-odd ray test over one or more rings. polyWithin combines the two to test whether one ring
 * lies inside another, and length gives a Euclidean distance.
 */
package com.garralin.imgexport.model.tile.calculate;

public class SimpleGISTool {

    /**
     * 求解直线(P1,P2)和直线(P3,P4)的交点坐标
     *
     * @param line1StartX 线1P1端点坐标
     * @param line1StartY 线1P1端点坐标
     * @param line1EndX   线1P2端点坐标
     * @param line1EndY   线1P2端点坐标
     * @param line2StartX 线2P3端点坐标
     * @param line2StartY 线2P3端点坐标
     * @param line2EndX   线2P4端点坐标
     * @param line2EndY   线2P4端点坐标
     */
    public static double[] LINEINTERSECTS(double line1StartX, double line1StartY, double line1EndX, double line1EndY,
                                          double line2StartX, double line2StartY, double line2EndX, double line2EndY) {
        // Shared endpoints are checked first and returned directly, without any arithmetic.
        if (line1StartX == line2StartX && line1StartY == line2StartY) {
            return new double[]{line1StartX, line1StartY};
        } else if (line1StartX == line2EndX && line1StartY == line2EndY) {
            return new double[]{line1StartX, line1StartY};
        } else if (line1EndX == line2StartX && line1EndY == line2StartY) {
            return new double[]{line1EndX, line1EndY};
        } else if (line1EndX == line2EndX && line1EndY == line2EndY) {
            return new double[]{line1EndX, line1EndY};
        } else if (line2StartY == line2EndY && line2StartY == line1StartY) {


            // intValue truncates toward zero, so the overlap bounds are whole numbers.
            int lineMinX = (new Double(Math.min(line2StartX, line2EndX)).intValue());
            int lineMaxX = (new Double(Math.max(line2StartX, line2EndX)).intValue());
            int min = (new Double(Math.max(line1StartX, lineMinX)).intValue());
            int max = (new Double(Math.min(line1EndX, lineMaxX)).intValue());
            int len = Math.abs(max - min) + 1;
            double[] result = new double[len * 2];
            for (int i = min; i <= max; i++) {
                result[(i - min) * 2] = i;
                result[(i - min) * 2 + 1] = line2StartY;
            }
            return result;
        }
        // res keeps these marker values until a crossing is computed, so the zero-denominator
        // branch below returns null for parallel or collinear pairs not caught above.
        double[] res = new double[]{99999999999d, 99999999999d};
        double denominator;
        // This is the cross product of the two direction vectors; it is zero exactly when they are
        // parallel.
        denominator = (line2EndY - line2StartY) * (line1EndX - line1StartX) - (line2EndX - line2StartX) * (line1EndY - line1StartY);
        if (denominator == 0.0) {

            if (res[0] != 99999999999d && res[1] != 99999999999d) {
                return res;

            } else {
                return null;
            }

        }
        double a = line1StartY - line2StartY,
                b = line1StartX - line2StartX,
                numerator1 = (line2EndX - line2StartX) * a - (line2EndY - line2StartY) * b,
                numerator2 = (line1EndX - line1StartX) * a - (line1EndY - line1StartY) * b;
        a = numerator1 / denominator;
        b = numerator2 / denominator;
        if (b < 0 || b > 1) {
            return null;
        }
        res[0] = line1StartX + (a * (line1EndX - line1StartX));
        res[1] = line1StartY + (a * (line1EndY - line1StartY));
        return res;
    }

    /**
     * 求点是否在范围内
     *
     * @param px   点x
     * @param py   点y
     * @param poly [ [x1,y1,x2,y2],   [2,2,3,3,4,4,5,5] ]
     */
    public static boolean pointInPolygon(double px, double py, double[][] poly) {
        // flag flips across all rings together, so a point inside two overlapping rings counts as
        // outside.
        boolean flag = false;
        for (int polyIndex = 0; polyIndex < poly.length; polyIndex++) {
            double[] subpoly = poly[polyIndex];
            int l = subpoly.length / 2;
            // j starts at the last vertex, so the closing edge from the last vertex to the first
            // is tested first.
            int j = l - 1;
            for (int i = 0; i < l; i++) {
                double sx = subpoly[2 * i], sy = subpoly[2 * i + 1],
                        tx = subpoly[2 * j], ty = subpoly[2 * j + 1];
                // 点与多边形顶点重合
                if ((sx == px && sy == py) || (tx == px && ty == py)) {
                    return true;
                }
                // 判断线段两端点是否在射线两侧
                if ((sy < py && ty >= py) || (sy >= py && ty < py)) {
                    // 线段上与射线 Y 坐标相同的点的 X 坐标
                    double x = sx + (py - sy) * (tx - sx) / (ty - sy);
                    // 点在多边形的边上
                    if (x == px) {
                        // A point lying on an edge also counts as inside.
                        return true;
                    }
                    // 射线穿过多边形的边界
                    if (x > px) {
                        // The ray points toward larger x, so only crossings to the right of the
                        // point flip the result.
                        flag = !flag;
                    }
                }
                j = i;
            }
        }
        // 射线穿过多边形边界的次数为奇数时点在多边形内
        return flag;
    }

    /**
     * @param polyOut [x1 y1,x2 y2,x1 y1]
     * @param polyIn  [x1 y1,x2 y2,x1 y1]
     */
    public static boolean polyWithin(double[] polyOut, double[] polyIn) {
        // Each array is read as a closed ring, with the last vertex joined back to the first.
        int lengthOut = polyOut.length / 2;
        int lengthIn = polyIn.length / 2;
        for (int i = 0; i < lengthOut; i++) {
            double aX, aY, bX, bY;
            if (i != lengthOut - 1) {
                aX = polyOut[i * 2];
                aY = polyOut[i * 2 + 1];
                bX = polyOut[i * 2 + 2];
                bY = polyOut[i * 2 + 3];
            } else {
                aX = polyOut[i * 2];
                aY = polyOut[i * 2 + 1];
                bX = polyOut[0];
                bY = polyOut[1];
            }
            for (int j = 0; j < lengthIn; j++) {
                double cX, cY, dX, dY;
                if (j != lengthIn - 1) {
                    cX = polyIn[j * 2];
                    cY = polyIn[j * 2 + 1];
                    dX = polyIn[j * 2 + 2];
                    dY = polyIn[j * 2 + 3];
                } else {
                    cX = polyIn[j * 2];
                    cY = polyIn[j * 2 + 1];
                    dX = polyIn[0];
                    dY = polyIn[1];
                }
                // 内部线段
                if (LINEINTERSECTS(aX, aY, bX, bY, cX, cY, dX, dY) != null) {
                    // Any non-null result from LINEINTERSECTS for any pair of edges makes the
                    // answer false at once.
                    return false;
                }
            }

        }
        double firstX = polyIn[0];
        double firstY = polyIn[1];
        // With no edge hits, containment is decided by the inner ring's first vertex alone; an
        // empty polyIn throws ArrayIndexOutOfBoundsException at this read.
        if (pointInPolygon(firstX, firstY, new double[][]{polyOut})) {
            return true;
        } else {
            return false;
        }
    }

    public static double length(double x0, double y0, double x1, double y1) {
        double dx = x1 - x0, dy = y1 - y0;
        // StrictMath gives the same result on every platform; for example, (0,0) to (3,4) gives 5.
        double len = StrictMath.sqrt(dx * dx + dy * dy);
        return len;
    }
}
