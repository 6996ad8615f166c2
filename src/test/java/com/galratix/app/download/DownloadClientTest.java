/*
 * Exercises DownloadClient and DownloadObserver against Robolectric's ShadowDownloadManager,
 * reading queued requests through their shadows and setting fake sizes and statuses on them. Each
 * test gets a fresh client singleton and a placeholder request that holds download id 0. Because
 * addDownloadRequest returns 0 when nothing is queued, real downloads must get positive ids. The
 * placeholder also makes the manager's request count one higher than the test's own downloads. The
 * tests cover what a queued request carries, the download limit, adopting a finished download of
 * the same file, and how the observer writes progress into a plain bar and a text bar.
 */
package com.galratix.app.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.FileObserver;
import android.util.Pair;
import android.view.View;
import android.widget.ProgressBar;

import com.galratix.app.common.TextProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadClientTest {
    private static final long MB = 1024 * 1024;
    private Context context;
    private DownloadClient client;
    /**
     * Collects each request passed to downloadSuccess, so a test can check which request object
     * the client reported as finished.
     */
    private final List<DownloadRequest> succeeded = new ArrayList<DownloadRequest>();

    /** A host app's request. */
    private class MovieRequest extends DownloadRequest<String> {
        MovieRequest(String fileName) {
            // The file name is both the last URL segment and the expected destination name, and
            // the Cookie header is one the queued request must carry.
            super("http://cdn.example/" + fileName, "Movie", "c1", fileName, Collections.singletonMap("Cookie", "session=1"), "payload");
        }

        @Override
        public void downloadFailed(DownloadRequest downloadRequest) {
        }

        @Override
        public void downloadSuccess(DownloadRequest downloadRequest) {
            succeeded.add(downloadRequest);
        }
    }

    @Before
    public void setUp() throws Exception {
        // The client is a process singleton; each test is a new process.
        Field instance = DownloadClient.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        // Clearing the static field makes getInstance below build a new client bound to this
        // test's context.
        instance.set(null, null);
        context = RuntimeEnvironment.getApplication();
        client = DownloadClient.getInstance(context);
        // The shadow numbers downloads from 0, the system from 1: take id 0 first.
        client.getDownloadManager().enqueue(new DownloadManager.Request(Uri.parse("http://cdn.example/0"))
                .setDestinationUri(Uri.fromFile(new File(context.getCacheDir(), "0"))));
    }

    /**
     * Returns the shadow of a queued request, so tests can read its title, destination and headers
     * or set its size, progress and status.
     */
    private ShadowDownloadManager.ShadowRequest queued(long id) {
        return shadowOf(shadowOf(client.getDownloadManager()).getRequest(id));
    }

    @Test
    public void downloadIsQueuedAndItsProgressShown() {
        // set3g(true) is expected to allow mobile networks as well as Wi-Fi, which the
        // network-type flags below check.
        client.set3g(true);
        long id = client.addDownloadRequest(context, new MovieRequest("movie.mp4"), false);
        ShadowDownloadManager.ShadowRequest request = queued(id);
        assertEquals("Movie", request.getTitle().toString());
        assertEquals(new File(context.getExternalFilesDir("download"), "movie.mp4").getPath(), request.getDestination().getPath());
        assertTrue(request.getRequestHeaders().contains(Pair.create("Cookie", "session=1")));
        assertEquals(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI, request.getAllowedNetworkTypes());
        assertEquals("Movieのダウンロードを開始しました", ShadowToast.getTextOfLatestToast());

        DownloadObserver observer = new DownloadObserver(context, client.getDownloadRequest(id).getDownloadDirPath(), "c1");
        ProgressBar bar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        observer.addMonitorFile(id, bar);
        // The download is 3 MB + 768 KB = 3932160 bytes out of 10 MB + 512 KB = 11010048 bytes.
        // The bar counts whole megabytes, so its max becomes 10 and its progress 3.
        request.setBytesSoFar(3 * MB + 3 * MB / 4);
        request.setTotalSize(10 * MB + MB / 2);
        // The observer reacts to a MODIFY event that names a monitored file, and reads that
        // download's progress from the manager.
        observer.onEvent(FileObserver.MODIFY, "movie.mp4");
        assertEquals(10, bar.getMax());
        assertEquals(3, bar.getProgress());

        client.cancel(context, id);
        assertNull(client.getDownloadRequest(id));
        // Only the placeholder is left, so cancel removed the request from the manager as well as
        // from the client.
        assertEquals(1, shadowOf(client.getDownloadManager()).getRequestCount());
    }

    @Test
    public void pastTheLimitNothingIsQueued() {
        assertTrue(client.addDownloadRequest(context, new MovieRequest("a.mp4"), false) > 0);
        // A return of 0 means nothing was queued: with one download active, the default limit
        // allows no second one.
        assertEquals(0, client.addDownloadRequest(context, new MovieRequest("b.mp4"), false));
        assertEquals("ダウンロードできるコンテンツの上限数を超えています", ShadowToast.getTextOfLatestToast());
        // The two requests are the placeholder and a.mp4.
        assertEquals(2, shadowOf(client.getDownloadManager()).getRequestCount());
        // Raising the limit to 2 lets b.mp4 be queued beside a.mp4.
        client.setDownloadMaxCount(2);
        assertTrue(client.addDownloadRequest(context, new MovieRequest("b.mp4"), false) > 0);
    }

    @Test
    public void finishedDownloadOfTheSameFileIsAdopted() throws Exception {
        long first = client.addDownloadRequest(context, new MovieRequest("movie.mp4"), false);
        queued(first).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        assertTrue(new File(client.getDownloadRequest(first).getDownloadDirPath(), "movie.mp4").createNewFile());
        // The download is marked successful, its file is created, and the client then drops it.
        // This leaves a finished download that the client no longer tracks.
        client.removeDownloadRequest(first);

        MovieRequest again = new MovieRequest("movie.mp4");
        // Adding the same file name again returns the old id instead of queueing a new request, so
        // the manager's count stays at 2. The new request is reported through downloadSuccess and
        // is not tracked afterwards.
        assertEquals(first, client.addDownloadRequest(context, again, false));
        assertEquals(2, shadowOf(client.getDownloadManager()).getRequestCount());
        assertEquals(Collections.singletonList(again), succeeded);
        assertTrue(client.getAllDownloadRequests().isEmpty());
    }

    @Test
    public void observerWritesTheTextBarAndIgnoresUntrackedFiles() {
        long id = client.addDownloadRequest(context, new MovieRequest("movie.mp4"), false);
        queued(id).setBytesSoFar(3 * MB + 3 * MB / 4);
        queued(id).setTotalSize(10 * MB + MB / 2);
        DownloadObserver observer = new DownloadObserver(context, client.getDownloadRequest(id).getDownloadDirPath(), "c1");
        TextProgressBar bar = new TextProgressBar(context);
        observer.addMonitorFile(id, bar, null);
        // other.mp4 is not monitored, so the bar keeps its empty text and zero progress.
        observer.onEvent(FileObserver.MODIFY, "other.mp4");
        assertEquals("", bar.getText());
        assertEquals(0, bar.getProgress());
        observer.onEvent(FileObserver.MODIFY, "movie.mp4");
        // The text shows both sizes in megabytes with two decimals, while the bar itself counts
        // whole megabytes.
        assertEquals("3.75 / 10.50 MB", bar.getText());
        assertEquals(3, bar.getProgress());
        assertEquals(10, bar.getMax());
        assertSame(bar, observer.getMonitorFiles().get(0).getTextProgress());
    }

    @Test
    public void observerSkipsAHiddenTextBarAndARemovedDownload() {
        long id = client.addDownloadRequest(context, new MovieRequest("movie.mp4"), false);
        DownloadObserver observer = new DownloadObserver(context, client.getDownloadRequest(id).getDownloadDirPath(), "c1");
        TextProgressBar bar = new TextProgressBar(context);
        bar.setVisibility(View.GONE);
        observer.addMonitorFile(id, bar, null);
        // While the bar is GONE, the event writes nothing to it.
        observer.onEvent(FileObserver.MODIFY, "movie.mp4");
        bar.setVisibility(View.VISIBLE);
        client.getDownloadManager().remove(id);
        // Once the download is removed from the manager, the event writes nothing, even though the
        // bar is visible again.
        observer.onEvent(FileObserver.MODIFY, "movie.mp4");
        assertEquals("", bar.getText());
    }
}
