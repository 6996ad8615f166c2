package jp.galratix.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import jp.co.dimage.android.BaseAdManager;
import jp.co.dimage.android.Util;
import jp.co.dimage.android.ltv.LtvConversion;

@RunWith(RobolectricTestRunner.class)
public class ConversionServiceTest {
    private ServiceController<ConversionService> controller;
    private ConversionService service;
    private ShadowAlarmManager alarms;

    @Before
    public void setUp() {
        controller = Robolectric.buildService(ConversionService.class).create();
        service = controller.get();
        alarms = shadowOf((AlarmManager) service.getSystemService(Context.ALARM_SERVICE));
    }

    private void startedMinutesAgo(long minutes) {
        Util.a(service, "__ADMAGE_START_TIME__", "start_time", String.valueOf(System.currentTimeMillis() - minutes * 60000));
    }

    private boolean sent() {
        return new LtvConversion(new BaseAdManager(service)).g();
    }

    @Test
    public void conversionIsSentOnceFifteenMinutesAfterTheFirstStart() {
        assertSame(service, ((ConversionBinder) controller.bind().get().onBind(new Intent())).getService());
        controller.startCommand(0, 1);
        assertFalse(sent());
        startedMinutesAgo(15);
        controller.startCommand(0, 2);
        assertTrue(sent());
        assertEquals(0, alarms.getScheduledAlarms().size());
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void firstStartStoresTheTimeAndArmsFifteenMinutesAhead() {
        long before = System.currentTimeMillis();
        controller.startCommand(0, 1);
        long stored = Long.parseLong(Util.a(service, "__ADMAGE_START_TIME__", "start_time"));
        assertTrue(stored >= before && stored <= System.currentTimeMillis());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.getType());
        assertTrue(alarm.getTriggerAtMs() >= before + 900000 && alarm.getTriggerAtMs() <= System.currentTimeMillis() + 900000);
    }

    @Test
    public void startBeforeFifteenMinutesSendsNothing() {
        startedMinutesAgo(14);
        controller.startCommand(0, 1);
        assertFalse(sent());
        assertFalse(shadowOf(service).isStoppedBySelf());
        assertEquals(1, alarms.getScheduledAlarms().size());
    }

    @Test
    public void pastDueWithoutASendReArmsInTenSeconds() {
        shadowOf((ConnectivityManager) service.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        startedMinutesAgo(20);
        long before = System.currentTimeMillis();
        controller.startCommand(0, 1);
        assertFalse(sent());
        long trigger = alarms.getNextScheduledAlarm().getTriggerAtMs();
        assertTrue(trigger >= before + 10000 && trigger <= System.currentTimeMillis() + 10000);
    }
}
