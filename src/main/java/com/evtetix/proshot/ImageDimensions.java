package com.evtetix.proshot;

/**
 * Width and height read from a DNG header (-1 when absent), and the offset just past its IFD.
 */
public class ImageDimensions {
    final int width;
    final int height;
    final int offset;

    public ImageDimensions(int width, int height, int offset) {
        this.width = width;
        this.height = height;
        this.offset = offset;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
