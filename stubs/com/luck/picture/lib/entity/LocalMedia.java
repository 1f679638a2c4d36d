// Stand-in for the picture selector's LocalMedia (an AAR that is not served here): one picked or
// shown picture, its path, compressed copy, type and size.
package com.luck.picture.lib.entity;

public class LocalMedia implements java.io.Serializable {
    private String path;
    private String compressPath;
    private String mimeType;
    private int width;
    private int height;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public void setCompressPath(String compressPath) {
        this.compressPath = compressPath;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
