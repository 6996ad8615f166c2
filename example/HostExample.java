/*
 * Runs every job in one fixed sequence inside a single Robolectric test method and prints one line
 * per result. The properties in `in` and the application `context` are shared by all steps.
 * Asynchronous jobs report through the `answer` field: each such step clears it, starts the work,
 * then calls `await`, which idles the main looper until a callback fills it. The server URL goes
 * into the package meta-data before any portal call, and the server is stopped once the header
 * step is done.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.FileObserver;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.galratix.MovieTexture.MoviePlayer;
import com.galratix.android.lib.auth.api.HttpConnection;
import com.galratix.android.lib.auth.api.HttpRequest;
import com.galratix.android.lib.auth.api.HttpResponse;
import com.galratix.app.common.R;
import com.galratix.app.common.TextProgressBar;
import com.galratix.app.connection.ApiConnection;
import com.galratix.app.connection.DmmApiError;
import com.galratix.app.connection.DmmListener;
import com.galratix.app.download.DownloadClient;
import com.galratix.app.download.DownloadObserver;
import com.galratix.app.download.DownloadRequest;
import com.galratix.app.header.fragment.HeaderFragment;
import com.galratix.app.member.connection.GetAddMemberInfosEnableConnection;
import com.galratix.app.notification.DmmUpdateInterface;
import com.galratix.app.notification.DmmUpdateNotification;
import com.galratix.app.passcode.PassCodeLibrary;
import com.galratix.app.passcode.SavePasscodeCallBack;
import com.galratix.app.passcode.SavePasscodeTask;
import com.galratix.app.passcode.activity.PassCodeActivity;
import com.galratix.app.util.PasscodeLockUtil;
import com.galratix.app.util.image.ImageLoaderCallBack;
import com.galratix.app.util.image.ImageLoaderTask;
import com.galratix.games.necropushnotification.NecroPushNotificationService;
import com.galratix.games.sdk.unity.DmmGamesAndroidSdkConfigBridge;
import com.galratix.portal.PortalApiServer;
import com.google.firebase.messaging.RemoteMessage;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.net.URL;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import jp.co.dimage.android.BaseAdManager;
import jp.co.dimage.android.Util;
import jp.co.dimage.android.ltv.LtvConversion;
import jp.galratix.android.ConversionService;

/**
 * The hosts' part, under Robolectric (the Android host here): Unity calls the plug-ins, Android
 * starts the receiver and services, and a host app uses the screen library and the auth client.
 * Each job prints what came back. Inputs: example/example.properties (or -Dexample.input=PATH).
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    /**
     * Names for the integers MoviePlayer.GetState returns, by position: 0 is STANDBY through 6
     * ERROR, so a state of 2 prints READY, matching the constants in MoviePlayerTest.
     */
    private static final String[] STATES = { "STANDBY", "LOADING", "READY", "PLAYING", "PAUSED", "FINISH", "ERROR" };
    /**
     * Filled once at the start of run and read by every step; a missing key gives null, which
     * Integer.parseInt rejects with NumberFormatException.
     */
    private final Properties in = new Properties();
    private Context context;
    /**
     * Written by callbacks and read by await conditions; set to null before each job so an earlier
     * job's text cannot end the next wait early.
     */
    private String answer;

    /** Runs the main looper, where answers arrive, until the condition holds (5 s at most). */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Stops as soon as the condition holds or 5000 ms have passed, and returns without error
        // on timeout, so the caller then prints whatever state exists. Each pass runs the tasks
        // queued on the main looper, where posted callbacks execute, then sleeps 5 ms so
        // background threads can progress.
        for (long end = System.currentTimeMillis() + 5000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
    }

    /**
     * Looks up the notification with this id in the shadow NotificationManager; the result is null
     * when nothing was posted under that id.
     */
    private Notification posted(int id) {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    /**
     * A null notification becomes "nothing posted" instead of a NullPointerException.
     */
    private static String text(Notification n) {
        return n == null ? "nothing posted" : "title=" + n.extras.getString(Notification.EXTRA_TITLE) + ", text=" + n.extras.getString(Notification.EXTRA_TEXT);
    }

    @Test
    public void run() throws Exception {
        // The path comes from the example.input system property, falling back to
        // example/example.properties.
        try (FileReader reader = new FileReader(System.getProperty("example.input", "example/example.properties"))) {
            in.load(reader);
        }
        context = RuntimeEnvironment.getApplication();

        // Unity's part
        UnityPlayer.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        new olg.labo.dmm.com.plugin.LocalNotification().Send(in.getProperty("notification.title"), in.getProperty("notification.message"), "",
                Integer.parseInt(in.getProperty("notification.seconds")), 1, false);
        // Sends the PendingIntent of the earliest scheduled alarm at once instead of waiting out
        // notification.seconds; if Send scheduled no alarm, getNextScheduledAlarm is null and this
        // line throws.
        shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
        // Runs what send queued on the main looper before notification id 1 is read.
        ShadowLooper.idleMainLooper();
        System.out.println("local notification: " + text(posted(1)));
        System.out.println("SDK settings: " + new DmmGamesAndroidSdkConfigBridge().getConfigAsJson());

        // Every data source reports a duration of movie.millis and a preparation delay of 0, so
        // with 3000 GetDuration later returns 3000.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(Integer.parseInt(in.getProperty("movie.millis")), 0));
        // The eight-byte file only gives Load a path that exists; MoviePlayerTest shows a missing
        // path ends in ERROR.
        File movie = new File(context.getFilesDir(), "movie.mp4");
        try (FileOutputStream out = new FileOutputStream(movie)) {
            out.write(new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p' });
        }
        MoviePlayer player = new MoviePlayer();
        // Acquire comes before Load, the same order MoviePlayerTest's setUp uses.
        player.Acquire(1);
        player.Load(movie.getPath());
        // Idling lets preparation finish, so the state read next is READY rather than LOADING, as
        // MoviePlayerTest asserts.
        ShadowLooper.idleMainLooper();
        StringBuilder states = new StringBuilder(STATES[player.GetState()]).append(" (").append(player.GetDuration()).append(" ms)");
        player.Play();
        // Signals a new frame so the following Render has one to consume; MoviePlayerTest shows
        // Render clears the frame flag after such a call.
        player.onFrameAvailable(null);
        player.Render();
        states.append(", ").append(STATES[player.GetState()]).append(" + Render");
        player.Pause();
        states.append(", ").append(STATES[player.GetState()]);
        // Unload returns the player to STANDBY, as the test asserts, and the last state printed is
        // read after Release as well.
        player.Unload();
        player.Release();
        System.out.println("movie player: " + states.append(", ").append(STATES[player.GetState()]));

        // Android's part
        Bundle message = new Bundle();
        message.putString("title", in.getProperty("push.title"));
        message.putString("body", in.getProperty("push.body"));
        // The service is created first so its onCreate has run, then a message built from a Bundle
        // with title and body keys goes straight to onMessageReceived without any Firebase
        // delivery.
        Robolectric.buildService(NecroPushNotificationService.class).create().get().onMessageReceived(new RemoteMessage(message));
        System.out.println("push notification: " + text(posted(0)));

        // Creates, binds and starts the service with start id 1; the controller is kept to start
        // it a second time.
        ServiceController<ConversionService> conversion = Robolectric.buildService(ConversionService.class).create().bind().startCommand(0, 1);
        // This value is captured before the start time argument below is changed.
        boolean sentAtFirst = new LtvConversion(new BaseAdManager(context)).g();
        // The value passed is the current time minus 900000 ms, 15 minutes earlier, as the printed
        // label says.
        Util.a(context, "__ADMAGE_START_TIME__", "start_time", String.valueOf(System.currentTimeMillis() - 900000));
        // The second start uses start id 2 and comes after that change.
        conversion.startCommand(0, 2);
        // isStoppedBySelf is true only if the service called stopSelf itself.
        System.out.println("conversion: sent at first start=" + sentAtFirst + ", sent 15 min later=" + new LtvConversion(new BaseAdManager(context)).g()
                + ", service stopped=" + shadowOf(conversion.get()).isStoppedBySelf());

        // A host app's part, against the replacement portal API server
        PortalApiServer server = new PortalApiServer(Paths.get(in.getProperty("api.data")));
        // Puts the server URL into this package's meta-data under ApiConnection.API_URL_KEY, which
        // ApiConnection.getUrl reads on every request, so it must come before any portal
        // connection below.
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData.putString(ApiConnection.API_URL_KEY, server.getUrl());

        // Calls the auth HTTP client directly with a GET URL carrying message and app_id, no
        // headers and an empty body.
        HttpResponse response = HttpConnection.INSTANCE.connect(new HttpRequest(new URL(server.getUrl() + "?message=Smartphone_Api_Version.GetVersion&app_id="
                + in.getProperty("app.id")), HttpRequest.Method.GET, Collections.emptyMap(), ""));
        System.out.println("auth HTTP client: " + response.getStatusCode() + " " + response.getBody());

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The callback form records which branch answered, with its message and URL.
        DmmUpdateNotification.getInstance().checkUpdate(context, in.getProperty("app.id"), new DmmUpdateInterface() {
            public void isUpdate(String message, String url) { answer = "isUpdate(" + message + ", " + url + ")"; }
            public void noUpdate() { answer = "noUpdate()"; }
        });
        await(() -> answer != null);
        // The activity form shows its result in the activity, so the wait below ends once any
        // fragment has been added.
        DmmUpdateNotification.getInstance().checkUpdate(in.getProperty("app.id"), activity);
        await(() -> !activity.getSupportFragmentManager().getFragments().isEmpty());
        // This is null when no dialog has been shown yet; it is kept so a newer dialog can be told
        // apart from it.
        android.app.AlertDialog updateDialog = ShadowAlertDialog.getLatestAlertDialog();
        DmmUpdateNotification.getInstance().checkUpdateFromLogin(in.getProperty("app.id"), activity);
        // Ends when the latest dialog differs from the one captured above, or after 5 s with none
        // new, in which case "none" is printed.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != updateDialog);
        System.out.println("update check: " + answer + "; update dialog: " + (updateDialog == null ? "none" : shadowOf(updateDialog).getMessage())
                + "; login dialog: " + (ShadowAlertDialog.getLatestAlertDialog() == updateDialog ? "none" : shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));

        // Cleared so the wait below needs the member reply and not the update-check answer.
        answer = null;
        // The listener stores either the response's string form or the error's message.
        new GetAddMemberInfosEnableConnection<Object>(context, Collections.singletonMap("email", in.getProperty("member.email")), Object.class,
                new DmmListener<Object>() {
                    public void onResponse(Object response) { answer = String.valueOf(response); }
                    public void onErrorResponse(DmmApiError error) { answer = error.getErrorMessage(); }
                }).connection();
        await(() -> answer != null);
        System.out.println("member check for " + in.getProperty("member.email") + ": " + answer);

        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HeaderFragment header = new HeaderFragment();
        // commitNow attaches the fragment synchronously, so its views exist on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, header).commitNow();
        ViewGroup rows = header.getTopNav().findViewById(R.id.topNaviLlContBox);
        await(() -> rows.getChildCount() > 0);
        StringBuilder navigation = new StringBuilder();
        // Steps by 2, reading children 0, 2, 4 and so on (with 5 children: 0, 2, 4); each must be
        // a LinearLayout whose first child is a TextView, or a ClassCastException follows.
        for (int i = 0; i < rows.getChildCount(); i += 2) {
            navigation.append(((TextView) ((LinearLayout) rows.getChildAt(i)).getChildAt(0)).getText()).append(" | ");
        }
        // After the click, the line below reads whether the top navigation reports itself open.
        header.getHeader().getFloorBtn().performClick();
        System.out.println("header: rows " + navigation + "navigation opened=" + header.getTopNav().isOpened());
        // No later step contacts the server.
        server.stop();

        // Turns the lock setting on before a passcode is saved and the lock is started.
        new PassCodeLibrary(context).setUsePassLock(1);
        answer = null;
        new SavePasscodeTask(context, new SavePasscodeCallBack() {
            public void passcodeSaveCompletion() { answer = "saved"; }
            public void passcodeSaveFailed() { answer = "save failed"; }
        }).execute("UserData", in.getProperty("passcode"));
        await(() -> answer != null);
        PasscodeLockUtil.initAppPasscodeLock(context);
        // Request code 9 is passed again to passcodeActivityResult below, so the two calls must
        // agree.
        PasscodeLockUtil.passcodeLockStart(host, "Cancel", 9);
        // Takes the intent that passcodeLockStart started for a result; if none was started this
        // is null and the line throws.
        Intent lock = shadowOf(host).getNextStartedActivityForResult().intent;
        // Starting the lock screen with that intent hands its extras to PassCodeActivity.
        PassCodeActivity screen = Robolectric.buildActivity(PassCodeActivity.class, lock).setup().get();
        // About 100 ms of idling (20 passes of 5 ms) lets the LoadPasscodeTask started in onCreate
        // deliver the saved passcode; keys typed before that are compared with null and rejected.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
        // Button ids indexed by digit, so keys[7] is the 7 key.
        int[] keys = { R.id.passcodeViewBtn0, R.id.passcodeViewBtn1, R.id.passcodeViewBtn2, R.id.passcodeViewBtn3, R.id.passcodeViewBtn4,
                R.id.passcodeViewBtn5, R.id.passcodeViewBtn6, R.id.passcodeViewBtn7, R.id.passcodeViewBtn8, R.id.passcodeViewBtn9 };
        // Each character minus '0' gives the index ('4' gives 4); passcode.typed must hold only
        // digits 0 to 9, or the index falls outside the array.
        for (char key : in.getProperty("passcode.typed").toCharArray()) {
            screen.findViewById(keys[key - '0']).performClick();
        }
        // Hands the lock screen's result code back under the same request code 9.
        PasscodeLockUtil.passcodeActivityResult(context, 9, shadowOf(screen).getResultCode());
        System.out.println("passcode lock: " + answer + ", typed " + in.getProperty("passcode.typed") + " -> result "
                + (shadowOf(screen).getResultCode() == Activity.RESULT_OK ? "RESULT_OK" : "not OK") + ", still locked=" + PasscodeLockUtil.isPasscodeLockStart(context));

        DownloadClient client = DownloadClient.getInstance(context);
        String file = in.getProperty("download.file");
        // The returned id keys every later lookup of this request and its shadow.
        long id = client.addDownloadRequest(context, new DownloadRequest<String>(in.getProperty("download.url"), "Movie", "c1", file, null) {
            public void downloadFailed(DownloadRequest request) { }
            public void downloadSuccess(DownloadRequest request) { }
        }, false);
        // Watches the request's download directory under the tag "c1", the same tag given to the
        // request.
        DownloadObserver observer = new DownloadObserver(context, client.getDownloadRequest(id).getDownloadDirPath(), "c1");
        TextProgressBar bar = new TextProgressBar(context);
        observer.addMonitorFile(id, bar, null);
        // 3 << 20 is 3145728 bytes (3 MiB) and 12 << 20 is 12582912 (12 MiB), so the shadow
        // request reports a quarter done.
        shadowOf(shadowOf(client.getDownloadManager()).getRequest(id)).setBytesSoFar(3 << 20);
        shadowOf(shadowOf(client.getDownloadManager()).getRequest(id)).setTotalSize(12 << 20);
        // Simulates a change to the downloaded file's name instead of waiting for a real file
        // event; the bar's text is read right after.
        observer.onEvent(FileObserver.MODIFY, file);
        System.out.println("download: queued id " + id + " to " + client.getDownloadRequest(id).getDownloadDirPath() + "/" + file + ", progress " + bar.getText());

        answer = null;
        ImageLoaderTask task = new ImageLoaderTask();
        task.setOnCallBack(new ImageLoaderCallBack() {
            // Builds a bitmap instead of fetching one; its width is the URL's length, so a
            // 24-character URL yields "24x8 bitmap".
            public Bitmap getData(String url) { return Bitmap.createBitmap(url.length(), 8, Bitmap.Config.ARGB_8888); }
            public void callback(Bitmap bitmap) { answer = bitmap.getWidth() + "x" + bitmap.getHeight() + " bitmap"; }
        });
        task.execute(in.getProperty("image.url"));
        // callback runs on the main thread and is reached through await's idling.
        await(() -> answer != null);
        System.out.println("image loader: " + answer);
    }
}
