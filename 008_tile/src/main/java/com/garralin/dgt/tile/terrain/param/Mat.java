/*
 * Keeps a rows-by-cols grid in one flat double array indexed row * cols + col. The list
 * constructor and getValues convert to and from a flat Float list of a square grid. The block
 * constructor copies a sub-grid of another Mat through getValue and setValue.
 */
package com.garralin.dgt.tile.terrain.param;

import java.util.ArrayList;
import java.util.List;

/**
 * Row-major grid of doubles (elevation samples).
 */
public class Mat {

    private final int rows;

    private final int cols;

    private final double[] data;

    public Mat(int rows, int cols) {
        this.rows = rows;
        this.cols = cols;
        this.data = new double[rows * cols];
    }

    /**
     * A square grid, n = sqrt(size).
     */
    public Mat(List<Float> values) {
        // The side is the truncated square root: 1089 values give 33 x 33, and with 1090 values
        // the last one is never read.
        this((int) Math.sqrt(values.size()), (int) Math.sqrt(values.size()));
        for (int i = 0; i < data.length; i++) {
            data[i] = values.get(i);
        }
    }

    /**
     * Copy of the block of src starting at (startRow, startCol).
     */
    public Mat(Mat src, int startRow, int startCol, int rows, int cols) {
        this(rows, cols);
        for (int i = 0; i < rows; i++) {
            for (int j = 0; j < cols; j++) {
                setValue(i, j, src.getValue(startRow + i, startCol + j));
            }
        }
    }

    public int getRows() {
        return rows;
    }

    public int getCols() {
        return cols;
    }

    public double getValue(int row, int col) {
        // For example, in a 33-column grid, cell (2, 5) is data[71].
        return data[row * cols + col];
    }

    public void setValue(int row, int col, double value) {
        data[row * cols + col] = value;
    }

    public List<Float> getValues() {
        List<Float> values = new ArrayList<>(data.length);
        for (double v : data) {
            // Values are narrowed to float, so precision beyond float is lost.
            values.add((float) v);
        }
        return values;
    }
}
