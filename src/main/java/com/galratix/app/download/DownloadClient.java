/*
 * Starts and tracks Android DownloadManager downloads through one shared instance, keeping the
 * requests it has queued in a list that also caps how many may be active at once. Callers go
 * through addDownloadRequest, which checks the cap and calls start. start picks the target
 * directory, reuses a matching existing download when the file is already on disk, and otherwise
 * enqueues a new one with the request's title, headers and allowed networks. The list is shared
 * with the lookups by id, file name or content id, and entries leave it through
 * removeDownloadRequest or cancel. set3g and setDownloadMaxCount change how later starts behave.
 */
package com.galratix.app.download;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.widget.Toast;

import com.galratix.app.common.FileUtil;
import com.galratix.app.common.L;
import com.galratix.app.common.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public final class DownloadClient {
    /**
     * Shown in a toast when addDownloadRequest finds the list already at downloadMaxCount.
     */
    private static final String DOWNLOAD_LIMIT_ERROR = "ダウンロードできるコンテンツの上限数を超えています";
    private static DownloadClient INSTANCE;
    private DownloadManager downloadManager;
    /**
     * Requests that have an id and are still tracked; its size is what addDownloadRequest compares
     * with downloadMaxCount, and getAllDownloadRequests hands out this same list.
     */
    private ArrayList<DownloadRequest> downloadRequests;
    /**
     * With the default of 1, a second request is turned away until the first one leaves the list.
     */
    private int downloadMaxCount = 1;
    /**
     * When true, new requests may use mobile data as well as Wi-Fi; otherwise they are limited to
     * Wi-Fi.
     */
    private boolean is3g = false;

    private DownloadClient(Context context) {
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        downloadRequests = new ArrayList<DownloadRequest>();
    }

    public static String getDownloadExternalStoragePath(Context con) {
        // Joins the external storage root, the package name and "download" with slashes.
        return String.format("%s/%s/%s", FileUtil.getExternalStoragePath(), con.getPackageName(), "download");
    }

    public static String getDownloadExternalStorageTmpPath(Context con) {
        return con.getExternalFilesDir("tmp").getPath();
    }

    public static String getDownloadInternalStoragePath(Context context) {
        return context.getExternalFilesDir("download").getPath();
    }

    /**
     * Lazily creates the single instance under the class lock; the context matters only on the
     * first call, where it supplies the DownloadManager.
     */
    public synchronized static DownloadClient getInstance(Context context) {
        if (INSTANCE == null){
            INSTANCE = new DownloadClient(context);
        }
        return INSTANCE;
    }

    /**
     * In start, true sends external downloads to the tmp directory and false sends them to the
     * package download directory.
     */
    public static boolean isStorage(){
        return FileUtil.getExternalStoragePath().startsWith("/storage");
    }

    /**
     * Returns the DownloadManager id, which is also set on the request, and adds the request to
     * the list; an already finished match is reported through downloadSuccess and dropped from the
     * list again before its id is returned.
     */
    private long start(Context con, DownloadRequest downloadRequest, Boolean external) {
        Uri uri;
        if (external) {
            // The package download directory is created even when the tmp directory is chosen
            // below.
            File file = new File(getDownloadExternalStoragePath(con));
            if (!file.exists()) {
                file.mkdirs();
            }

            if (DownloadClient.isStorage()) {
                downloadRequest.setDownloadDirPath(getDownloadExternalStorageTmpPath(con));
            } else {
                downloadRequest.setDownloadDirPath(getDownloadExternalStoragePath(con));
            }
        } else {
            downloadRequest.setDownloadDirPath(getDownloadInternalStoragePath(con));
        }

        File test = new File(downloadRequest.getDownloadDirPath(), downloadRequest.getFileName());

        // The file already exists: reuse a matching download known to the DownloadManager
        if (test.exists()) {
            DownloadManager.Query query = new DownloadManager.Query();
            // Together the five status flags cover every state, so the query lists all downloads
            // the DownloadManager knows of.
            query.setFilterByStatus(DownloadManager.STATUS_PENDING | DownloadManager.STATUS_FAILED |
                    DownloadManager.STATUS_RUNNING | DownloadManager.STATUS_PAUSED | DownloadManager.STATUS_SUCCESSFUL);
            Cursor c = downloadManager.query(query);
            String path = null;
            c.moveToFirst();

            // A row is skipped unless it has a local file that still exists and whose name equals
            // the request's file name; only the name is compared, not the directory.
            for(int i=0;i<c.getCount();i++){
                String localUri = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                if(null == localUri){
                    c.moveToNext();
                    continue;
                }
                File file = new File(Uri.parse(localUri).getPath());
                if(!file.exists()){
                    c.moveToNext();
                    continue;
                }
                path = file.getName();
                if(! downloadRequest.getFileName().equals(path)){
                    c.moveToNext();
                    continue;
                }

                downloadRequest.setId(c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID)));
                downloadRequests.add(downloadRequest);
                int status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS));
                if (status == DownloadManager.STATUS_SUCCESSFUL) {
                    downloadRequest.downloadSuccess(downloadRequest);
                    removeDownloadRequest(downloadRequest.getId());
                }
                break;
            }
            c.close();

            // A nonzero id means a row matched; with no match, the file on disk is deleted before
            // a fresh download is queued to the same path.
            if (downloadRequest.getId() != 0) {
                return downloadRequest.getId();
            } else {
                test.delete();
            }
        }

        uri = Uri.parse(downloadRequest.getDownloadUrl());
        long downloadReference;
        DownloadManager.Request request = new DownloadManager.Request(uri);
        request.setDestinationUri(Uri.fromFile(new File(downloadRequest.getDownloadDirPath(), downloadRequest.getFileName())));
        request.setTitle(downloadRequest.getTitle());
        if (is3g) {
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE|DownloadManager.Request.NETWORK_WIFI);
        } else {
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
        }

        if (downloadRequest.getHeaders() != null && downloadRequest.getHeaders().size() > 0) {
            // The parameter is a raw DownloadRequest, so getHeaders() comes back as a raw Map and
            // the cast restores the entry type.
            for(Map.Entry<String, String> entry : (Set<Map.Entry<String, String>>) downloadRequest.getHeaders().entrySet()){
                request.addRequestHeader(entry.getKey(), entry.getValue());
            }
        }

        try {
            downloadReference = downloadManager.enqueue(request);
            downloadRequest.setId(downloadReference);
            downloadRequests.add(downloadRequest);
        } catch (SecurityException e) {
            File file = new File(getDownloadExternalStorageTmpPath(con), downloadRequest.getFileName());
            downloadRequest.setDownloadDirPath(file.getParent());

            request.setDestinationUri(Uri.fromFile(file));
            downloadReference = downloadManager.enqueue(request);
            downloadRequest.setId(downloadReference);
            downloadRequests.add(downloadRequest);
            L.v(e.getMessage());
        }
        return downloadReference;
    }

    /**
     * Returns the new or reused id, or 0 when the list already holds downloadMaxCount requests;
     * the toast tells the user which case happened.
     */
    public synchronized long addDownloadRequest(Context con, DownloadRequest downloadRequest, boolean external) {
        long id = 0;
        if (downloadRequests.size() < downloadMaxCount) {
            id = start(con, downloadRequest, external);
            Toast.makeText(con, downloadRequest.getTitle() + con.getString(R.string.download_start_from_browser_title),
                    Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(con, DOWNLOAD_LIMIT_ERROR, Toast.LENGTH_LONG).show();
        }
        return id;
    }

    public void cancel(Context context, long id) {
        // DownloadManager.remove cancels the download and deletes its file; removeDownloadRequest
        // then untracks it so it no longer counts toward the cap.
        downloadManager.remove(id);
        removeDownloadRequest(id);
    }

    public ArrayList<DownloadRequest> getAllDownloadRequests() {
        // This is the live list, not a copy, so changes made through it affect the cap check.
        return downloadRequests;
    }

    public DownloadManager getDownloadManager() {
        return downloadManager;
    }

    /**
     * Like the two lookups below, this is a linear scan that returns the first match or null.
     */
    public DownloadRequest getDownloadRequest(long id) {
        for (DownloadRequest downloadRequest : downloadRequests) {
            if (downloadRequest.getId() == id) {
                return downloadRequest;
            }
        }
        return null;
    }

    public DownloadRequest getDownloadRequest(String fileName) {
        for (DownloadRequest downloadRequest : downloadRequests) {
            if (downloadRequest.getFileName().equals(fileName)) {
                return downloadRequest;
            }
        }
        return null;
    }

    public DownloadRequest getDownloadRequestWithContentId(String contentId) {
        for (DownloadRequest downloadRequest : downloadRequests) {
            if (downloadRequest.getContentId().equals(contentId)) {
                return downloadRequest;
            }
        }
        return null;
    }

    /**
     * Puts a request back in the list without checking the cap or whether it is already present,
     * and returns the id it already carries.
     */
    public long recycleRequest(DownloadRequest downloadRequest) {
        downloadRequests.add(downloadRequest);
        return downloadRequest.getId();
    }

    public synchronized void removeDownloadRequest(long id) {
        for (DownloadRequest downloadRequest : downloadRequests) {
            if (downloadRequest.getId() == id) {
                // Only the first request with this id is removed; breaking right after the remove
                // keeps the for-each loop from stepping over the changed list.
                downloadRequests.remove(downloadRequest);
                break;
            }
        }
    }

    public void set3g(boolean is3g) {
        this.is3g = is3g;
    }

    public void setDownloadMaxCount(int downloadMaxCount) {
        this.downloadMaxCount = downloadMaxCount;
    }
}
