package com.solvevo.pwjkzl.bean;

/** A file handed between screens as JSON: its name, path, size in bytes and last change. */
public class FileInfo {
    public String fileName;
    public String filePath;
    public long fileSize;
    public long time;

    public FileInfo(String fileName, String filePath, long fileSize, long time) {
        this.fileName = fileName;
        this.filePath = filePath;
        this.fileSize = fileSize;
        this.time = time;
    }
}
