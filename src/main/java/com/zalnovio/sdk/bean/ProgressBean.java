/*
 * Holds the state of one file transfer: its name, path and url, the finished and total sizes,
 * progress, a running marker, a type code and an isFirstLocal flag. Private fields are read and
 * written through plain getters and setters. The running marker is a long, not a boolean, and two
 * setters write it. Only isFirstLocal is a public field.
 */
package com.zalnovio.sdk.bean;

import java.io.Serializable;

public class ProgressBean implements Serializable {

    private String fileName;

    private String path;

    private String url;

    private long finished;

    /**
     * Public with no accessor, and toString leaves it out.
     */
    public boolean isFirstLocal;

    private long isRunning;

    private long progress;

    private long size;

    private int type;

    public String getFileName() {
        return fileName;
    }

    public long getFinished() {
        return finished;
    }

    public long getIsRunning() {
        return isRunning;
    }

    public String getPath() {
        return path;
    }

    public long getProgress() {
        return progress;
    }

    public long getSize() {
        return size;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFinished(long finished) {
        this.finished = finished;
    }

    public void setIsRunning(long isRunning) {
        this.isRunning = isRunning;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    /**
     * Writes the same isRunning field as setIsRunning, so calling either one has the same effect.
     */
    public void setRunning(long isRunning) {
        this.isRunning = isRunning;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // Lists every private field but omits the public isFirstLocal.
        return "ProgressBean{" +
                ", fileName='" + fileName + '\'' +
                ", path='" + path + '\'' +
                ", url='" + url + '\'' +
                ", finished=" + finished +
                ", isRunning=" + isRunning +
                ", progress=" + progress +
                ", size=" + size +
                ", type=" + type +
                '}';
    }
}
