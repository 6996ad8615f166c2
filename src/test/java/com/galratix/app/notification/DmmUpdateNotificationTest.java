/*
 * Checks DmmUpdateNotification's update checks against the local portal API server, where the app
 * id given decides which version answer comes back. checkUpdate shows a DialogFragment in the
 * activity, which awaitDialog finds through the fragment manager. checkUpdateFromLogin shows a
 * plain AlertDialog, read through ShadowAlertDialog. The cases are a forced dialog that opens the
 * store and finishes the activity, a reminder that stays hidden after Later is pressed, the
 * callback form that reports whether there is an update, and the login check.
 */
package com.galratix.app.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.galratix.app.common.R;
import com.galratix.app.connection.PortalApi;
import com.galratix.portal.PortalApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DmmUpdateNotificationTest {
    private PortalApiServer server;
    private FragmentActivity activity;

    @Before
    public void setUp() throws Exception {
        server = PortalApi.start("portal-api.json");
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private DialogFragment awaitDialog() throws Exception {
        // No other fragment is added to this activity, so the first fragment is taken as the
        // dialog.
        PortalApi.await(() -> !activity.getSupportFragmentManager().getFragments().isEmpty());
        return (DialogFragment) activity.getSupportFragmentManager().getFragments().get(0);
    }

    @Test
    public void olderThanTheRequiredVersionShowsTheForcedDialog() throws Exception {
        DmmUpdateNotification.getInstance().checkUpdate("forced", activity);
        DialogFragment dialog = awaitDialog();
        // A forced update cannot be cancelled and hides the Later button.
        assertFalse(dialog.isCancelable());
        assertEquals(View.GONE, dialog.getDialog().findViewById(R.id.dialogUpdateRemind).getVisibility());
        dialog.getDialog().findViewById(R.id.dialogUpdateNow).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://store.example/app", intent.getDataString());
        // Choosing to update now opens the store URL with ACTION_VIEW and finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void reminderShowsUntilLaterIsPressed() throws Exception {
        DmmUpdateNotification.getInstance().checkUpdate("remind", activity);
        DialogFragment dialog = awaitDialog();
        View later = dialog.getDialog().findViewById(R.id.dialogUpdateRemind);
        assertEquals(View.VISIBLE, later.getVisibility());
        later.performClick();
        PortalApi.settle();
        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());
        // Pressing Later dismisses the dialog and saves 3 under UpdatePrefKeyVersion.
        assertEquals(3, activity.getSharedPreferences("UpdatePrefName", Context.MODE_PRIVATE).getInt("UpdatePrefKeyVersion", 0));

        DmmUpdateNotification.getInstance().checkUpdate("remind", activity);
        PortalApi.await(() -> server.getRequests().size() == 2);
        PortalApi.settle();
        // The second check still asks the server, as the request count of 2 shows, but shows no
        // dialog for the answer that was put off.
        assertTrue(activity.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void interfaceIsToldWhetherThereIsAnUpdate() throws Exception {
        final List<String> calls = new ArrayList<String>();
        DmmUpdateInterface update = new DmmUpdateInterface() {
            @Override
            public void isUpdate(String message, String url) {
                calls.add(message);
            }

            @Override
            public void noUpdate() {
                calls.add("none");
            }
        };
        DmmUpdateNotification.getInstance().checkUpdate(activity, "latest", update);
        // Each check is awaited before the next one starts, so the calls list keeps their order.
        PortalApi.await(() -> calls.size() == 1);
        DmmUpdateNotification.getInstance().checkUpdate(activity, "remind", update);
        PortalApi.await(() -> calls.size() == 2);
        DmmUpdateNotification.getInstance().checkUpdate(activity, "unknown", update);
        PortalApi.await(() -> calls.size() == 3);
        assertEquals("none", calls.get(0));
        assertEquals("A new version is out", calls.get(1));
        // An unknown app id also ends in noUpdate rather than in a separate error call.
        assertEquals("none", calls.get(2));
    }

    @Test
    public void loginCheckShowsADialogWhoseOkOpensTheStore() throws Exception {
        DmmUpdateNotification.getInstance().checkUpdateFromLogin("forced", activity);
        PortalApi.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please update", shadowOf(dialog).getMessage().toString());
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Running the main looper lets the click start the store intent before the test reads it.
        ShadowLooper.idleMainLooper();
        assertEquals("https://store.example/app", shadowOf(activity).getNextStartedActivity().getDataString());

        DmmUpdateNotification.getInstance().checkUpdateFromLogin("remind", activity);
        PortalApi.await(() -> server.getRequests().size() == 2);
        PortalApi.settle();
        // The remind answer after login shows no new dialog and starts nothing, so the latest
        // dialog is still the first one.
        assertEquals(dialog, ShadowAlertDialog.getLatestAlertDialog());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
