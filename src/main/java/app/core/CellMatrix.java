package app.core;

/** QR-code module grid (ZXing ByteMatrix), stored row by row: cells[y][x]. */
public final class CellMatrix {
    public final byte[][] cells;
    public final int width;
    public final int height;

    public CellMatrix(int width, int height) {
        this.width = width;
        this.height = height;
        this.cells = new byte[height][width];
    }
}
