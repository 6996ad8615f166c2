/*
 * Shows download progress for one content id by watching a directory for file changes and feeding
 * DownloadManager byte counts into progress bars. Callers register download ids with their bars
 * through addMonitorFile. On each modify event in the watched directory, every registered entry is
 * matched to a request in the shared DownloadClient by id, content id and file name, and then its
 * DownloadManager row is read. Byte counts are turned into megabytes and written either to a
 * visible TextProgressBar, as text plus whole-MB progress, or to a plain ProgressBar. Entries
 * leave through removeMonitorFile or removeAllMonitorFile.
 */
package com.galratix.app.download;

import android.app.DownloadManager;
import android.content.Context;
import android.database.Cursor;
import android.os.FileObserver;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;

import com.galratix.app.common.TextProgressBar;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class DownloadObserver extends FileObserver {
    /**
     * onEvent acts only on MODIFY; events from the other flags fall through the switch.
     */
    private static final int FLAGS = FileObserver.MODIFY | FileObserver.CLOSE_WRITE | FileObserver.OPEN | FileObserver.MOVED_FROM | FileObserver.DELETE;
    private Context mContext;
    private ArrayList<MonitoringFile> mFiles;
    private String mContentId;
    /**
     * Both constants are 1024, so dividing by each in turn converts bytes to MB; with a power of
     * two as divisor, BigDecimal.divide always has an exact result and needs no rounding mode.
     */
    protected static final BigDecimal ONE_KB = BigDecimal.valueOf(1024L);
    protected static final BigDecimal ONE_MB = BigDecimal.valueOf(1024L);

    /**
     * path is the directory to watch, and contentId limits updates to requests carrying that id;
     * events arrive only after startWatching is called on the instance.
     */
    public DownloadObserver(Context context, String path, String contentId) {
        super(path, FLAGS);
        mContext = context;
        mContentId = contentId;

        mFiles = new ArrayList<MonitoringFile>();
    }

    public void addMonitorFile(long id, ProgressBar pb) {
        addMonitorFile(id, pb, null);
    }

    /**
     * Registers a plain ProgressBar; the TextProgressBar overload below fills textProgress
     * instead, and onEvent prefers a visible text bar.
     */
    public void addMonitorFile(long id, ProgressBar pb, Button button) {
        MonitoringFile mf = new MonitoringFile();
        mf.setId(id);
        mf.setProgress(pb);
        mf.setButton(button);
        mFiles.add(mf);
    }

    public void addMonitorFile(long id, TextProgressBar pb, Button button) {
        MonitoringFile mf = new MonitoringFile();
        mf.setId(id);
        mf.setTextProgress(pb);
        mf.setButton(button);
        mFiles.add(mf);
    }

    public ArrayList<MonitoringFile> getMonitorFiles() {
        return mFiles;
    }

    public String getmContentId() {
        return mContentId;
    }

    public Context getmContext() {
        return mContext;
    }

    /**
     * True if any registered entry has this download id.
     */
    public boolean isContained(long id) {
        for(MonitoringFile mf : mFiles){
            if(id == mf.getId()){
                return true;
            }
        }
        return false;
    }

    @Override
    public void onEvent(int event, String path) {
        // FileObserver passes the name relative to the watched directory, and null when the event
        // has no file name.
        if (path == null) {
            return;
        }

        switch (event) {
            case FileObserver.MODIFY:
                BigDecimal bytesSoFar;
                BigDecimal fileSize;
                BigDecimal bytesSoFarMb;
                BigDecimal fileSizeMb;
                for (MonitoringFile mf : mFiles) {
                    DownloadClient downloadClient = DownloadClient.getInstance(mContext);
                    long id = mf.getId();
                    DownloadRequest dr = downloadClient.getDownloadRequest(id);
                    if (null == dr) {
                        continue;
                    }

                    if (!dr.getContentId().equals(mContentId)) {
                        continue;
                    }

                    // The event path is a bare file name, so it is compared with the request's
                    // file name and not with a full path.
                    if (!path.equals(dr.getFileName())) {
                        continue;
                    }
                    DownloadManager dm = downloadClient.getDownloadManager();
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(dr.getId());

                    Cursor cursor = dm.query(query);
                    if (cursor == null) {
                        continue;
                    }
                    // No row when the download was removed from the DownloadManager.
                    if (!cursor.moveToFirst()) {
                        cursor.close();
                        continue;
                    }
                    bytesSoFar = BigDecimal.valueOf(cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)));
                    fileSize = BigDecimal.valueOf(cursor.getLong(cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES)));
                    cursor.close();
                    // Worked example: 5767168 of 20971520 bytes become 5.5 and 20 MB, so a visible
                    // text bar reads "5.50 / 20.00 MB" with progress 5 and max 20.
                    bytesSoFarMb = bytesSoFar.divide(ONE_KB).divide(ONE_MB);
                    fileSizeMb = fileSize.divide(ONE_KB).divide(ONE_MB);

                    // A visible text bar shows "x.xx / y.yy MB" with progress in whole MB.
                    // Otherwise the plain bar, if any, gets truncated MB, so 3.75 of 10.5 MB gives
                    // progress 3 and max 10. A hidden text bar is left as it is.
                    if (mf.getTextProgress() != null && mf.getTextProgress().getVisibility() == View.VISIBLE) {
                        DecimalFormat df = new DecimalFormat("0.00");
                        StringBuffer sizeText = new StringBuffer();
                        sizeText.append(df.format(bytesSoFarMb)).append(" / ")
                                .append(df.format(fileSizeMb)).append(" MB");
                        mf.getTextProgress().setText(sizeText.toString());
                        BigDecimal  max = fileSizeMb.divideToIntegralValue(BigDecimal.ONE);
                        BigDecimal  value = bytesSoFarMb.divideToIntegralValue(BigDecimal.ONE);
                        mf.getTextProgress().setProgress(value.intValue());
                        mf.getTextProgress().setMax(max.intValue());
                    } else if (mf.getProgress() != null) {
                        // For positive sizes, intValue drops the fraction the same way
                        // divideToIntegralValue does in the branch above.
                        mf.getProgress().setProgress(bytesSoFarMb.intValue());
                        mf.getProgress().setMax(fileSizeMb.intValue());
                    }

                }
                break;
        }

    }

    public void removeAllMonitorFile() {
        mFiles.clear();
    }

    /**
     * Only the first entry with this id is removed; breaking right after the remove keeps the
     * for-each iterator from moving over the changed list.
     */
    public void removeMonitorFile(long downloadId) {
        for (MonitoringFile mf : mFiles) {
            if (mf.getId() == downloadId) {
                mFiles.remove(mf);
                break;
            }
        }
    }

    /**
     * One registered download: its id, the bar or text bar that onEvent updates, and an optional
     * button.
     */
    public class MonitoringFile {
        private long id;
        private ProgressBar progress;
        private TextProgressBar textProgress;
        private Button button;

        public Button getButton() {
            return button;
        }

        public long getId() {
            return id;
        }

        public ProgressBar getProgress() {
            return progress;
        }

        public TextProgressBar getTextProgress() {
            return textProgress;
        }

        public void setButton(Button button) {
            this.button = button;
        }

        public void setId(long id) {
            this.id = id;
        }

        public void setProgress(ProgressBar progress) {
            this.progress = progress;
        }

        public void setTextProgress(TextProgressBar textProgress) {
            this.textProgress = textProgress;
        }
    }
}
