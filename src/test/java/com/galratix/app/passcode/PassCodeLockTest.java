package com.galratix.app.passcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galratix.app.common.R;
import com.galratix.app.connection.PortalApi;
import com.galratix.app.passcode.activity.PassCodeActivity;
import com.galratix.app.util.PasscodeLockUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PassCodeLockTest {
    private static final int[] DIGITS = { R.id.passcodeViewBtn0, R.id.passcodeViewBtn1, R.id.passcodeViewBtn2, R.id.passcodeViewBtn3,
            R.id.passcodeViewBtn4, R.id.passcodeViewBtn5, R.id.passcodeViewBtn6, R.id.passcodeViewBtn7, R.id.passcodeViewBtn8,
            R.id.passcodeViewBtn9 };
    private Context context;
    private Activity host;
    private final List<String> results = new ArrayList<String>();

    private final SavePasscodeCallBack saveCallBack = new SavePasscodeCallBack() {
        public void passcodeSaveCompletion() { results.add("saved"); }
        public void passcodeSaveFailed() { results.add("save failed"); }
    };

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void saveLockedPasscode(String passcode) throws Exception {
        new PassCodeLibrary(context).setUsePassLock(1);
        new SavePasscodeTask(context, saveCallBack).execute("UserData", passcode);
        PortalApi.await(() -> results.contains("saved"));
        PasscodeLockUtil.initAppPasscodeLock(context);
    }

    /** Starts the lock as the host app does and returns the lock screen, its passcode loaded. */
    private PassCodeActivity lockScreen() throws Exception {
        PasscodeLockUtil.passcodeLockStart(host, "Cancel", 7);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(PassCodeActivity.class.getName(), intent.getComponent().getClassName());
        PassCodeActivity screen = Robolectric.buildActivity(PassCodeActivity.class, intent).setup().get();
        PortalApi.settle();
        return screen;
    }

    private static void press(Activity screen, String keys) {
        for (char key : keys.toCharArray()) {
            int id = key == '<' ? R.id.passcodeViewBtnDelete : DIGITS[key - '0'];
            screen.findViewById(id).performClick();
        }
    }

    @Test
    public void rightPasscodeReleasesTheLock() throws Exception {
        saveLockedPasscode("2580");
        assertTrue(PasscodeLockUtil.isPasscodeLockStart(context));
        PassCodeActivity screen = lockScreen();
        press(screen, "2580");
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        PasscodeLockUtil.passcodeActivityResult(context, 7, shadowOf(screen).getResultCode());
        assertFalse(PasscodeLockUtil.isPasscodeLockStart(context));
    }

    @Test
    public void wrongPasscodeShowsAMessageAndClearsTheInputAndDeleteRemovesADigit() throws Exception {
        saveLockedPasscode("2580");
        PassCodeActivity screen = lockScreen();
        press(screen, "1111");
        assertFalse(screen.isFinishing());
        TextView message = screen.findViewById(R.id.passcodeViewMessage);
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals("パスコードが違います", message.getText().toString());
        assertEquals(R.drawable.bg_locknumber, shadowOf(((android.widget.ImageView) screen.findViewById(R.id.passcodeViewInput1)).getDrawable()).getCreatedFromResId());
        press(screen, "259<<580");
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void cancelClosesWithoutReleasing() throws Exception {
        saveLockedPasscode("2580");
        PassCodeActivity screen = lockScreen();
        Button cancel = screen.findViewById(R.id.passcodeViewBtnCancel);
        assertEquals("Cancel", cancel.getText().toString());
        cancel.performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        PasscodeLockUtil.passcodeActivityResult(context, 7, shadowOf(screen).getResultCode());
        assertTrue(PasscodeLockUtil.isPasscodeLockStart(context));
    }

    @Test
    public void lockOffOpensNothing() {
        new PassCodeLibrary(context).setUsePassLock(0);
        PasscodeLockUtil.initAppPasscodeLock(context);
        PasscodeLockUtil.passcodeLockStart(host, "Cancel", 7);
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void backgroundArmsTheLockOnlyWhileNotReleased() {
        RunningAppProcessInfo process = new RunningAppProcessInfo(context.getPackageName(), 1, null);
        process.importance = RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
        PassCodeLibrary library = new PassCodeLibrary(context);
        library.setUsePassLock(1);
        library.setAppReleaseLock(true);
        library.setReleasePassLock(false);
        PasscodeLockUtil.passLockBackground(context);
        assertFalse(library.isReleasePassLock());
        library.setAppReleaseLock(false);
        PasscodeLockUtil.passLockBackground(context);
        assertTrue(library.isReleasePassLock());
    }

    @Test
    public void saveLoadAndDeleteTasksReportFailures() throws Exception {
        new SavePasscodeTask(context, saveCallBack).execute("UserData", "");
        new LoadPasscodeTask(context, new LoadPasscodeCallBack() {
            public void passcodeFileLoadCompletion(String passcode) { results.add("loaded " + passcode); }
            public void passcodeFileLoadFailed() { results.add("load failed"); }
        }).execute();
        DeletePasscodeCallBack deleteCallBack = new DeletePasscodeCallBack() {
            public void passcodeDeleteCompletion() { results.add("deleted"); }
            public void passcodeDeleteFailed() { results.add("delete failed"); }
        };
        new DeletePasscodeTask(deleteCallBack).execute("");
        new DeletePasscodeTask(deleteCallBack).execute(new File(context.getFilesDir(), "UserData").getPath());
        PortalApi.await(() -> results.size() == 4);
        assertTrue(results.contains("save failed"));
        assertTrue(results.contains("load failed"));
        assertEquals(2, Collections.frequency(results, "delete failed"));
    }

    @Test
    public void deleteTaskRemovesTheSavedFile() throws Exception {
        saveLockedPasscode("2580");
        File file = new File(context.getFilesDir(), "UserData");
        assertTrue(file.exists());
        new DeletePasscodeTask(new DeletePasscodeCallBack() {
            public void passcodeDeleteCompletion() { results.add("deleted"); }
            public void passcodeDeleteFailed() { results.add("delete failed"); }
        }).execute(file.getPath());
        PortalApi.await(() -> results.contains("deleted"));
        assertFalse(file.exists());
    }
}
