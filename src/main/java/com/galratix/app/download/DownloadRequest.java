/*
 * Describes one download: its source URL, title, file name, optional request headers, a content id
 * used to group it and a typed payload, plus the DownloadManager id and directory that are filled
 * in once it starts. Subclasses supply the success and failure callbacks.
 */
package com.galratix.app.download;

import java.util.Map;

public abstract class DownloadRequest<T> {
    private String contentId;
    /**
     * Null until DownloadClient.start chooses the directory.
     */
    private String downloadDirPath;
    /**
     * Stays 0 until DownloadClient.start sets the DownloadManager id; start treats a nonzero id as
     * a found existing download.
     */
    private long id;
    private String title;
    private String downloadUrl;
    private String fileName;
    /**
     * Null when the five-argument constructor is used; start adds headers only when this is
     * non-null and non-empty.
     */
    private Map<String, String> headers;
    private T dlContent;

    public DownloadRequest(String downloadUrl, String title, String contentId, String fileName, T dlContent) {
        this.downloadUrl = downloadUrl;
        this.title = title;
        this.contentId = contentId;
        this.fileName = fileName;
        this.headers = null;
        this.dlContent = dlContent;
    }

    public DownloadRequest(String downloadUrl, String title, String contentId, String fileName, Map<String, String> headers, T dlContent) {
        this.downloadUrl = downloadUrl;
        this.title = title;
        this.contentId = contentId;
        this.fileName = fileName;
        this.headers = headers;
        this.dlContent = dlContent;
    }

    public abstract void downloadFailed(DownloadRequest downloadRequest);

    /**
     * DownloadClient.start calls this when a completed download with the same file name already
     * exists, just before it untracks the request.
     */
    public abstract void downloadSuccess(DownloadRequest downloadRequest);

    public String getContentId() {
        return contentId;
    }

    public T getDlContent() {
        return dlContent;
    }

    public String getDownloadDirPath() {
        return downloadDirPath;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setDlContent(T dlContent) {
        this.dlContent = dlContent;
    }

    public void setDownloadDirPath(String downloadDirPath) {
        this.downloadDirPath = downloadDirPath;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
