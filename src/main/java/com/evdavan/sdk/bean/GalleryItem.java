/*
 * Holds a file path and an int type; type has no setter here and starts at 0.
 */
package com.evdavan.sdk.bean;

public final class GalleryItem {
    private String filePath;
    private int type;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public int getType() {
        return type;
    }

    @Override
    public String toString() {
        return "GalleryItem{" +
                "filePath='" + filePath + '\'' +
                ", type=" + type +
                '}';
    }
}
