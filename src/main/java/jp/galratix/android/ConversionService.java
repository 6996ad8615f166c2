/*
 * Service that re-arms an RTC alarm aimed at itself on each onStart, using a start time kept under
 * the "__ADMAGE_START_TIME__" and "start_time" keys. Once 15 minutes have passed since that start,
 * each run builds an LtvConversion from a BaseAdManager and calls c(). If g() then returns true,
 * the service stops itself, cancels the alarm that drives the cycle and calls f(). Otherwise the
 * next alarm starts it again.
 */
package jp.galratix.android;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import jp.co.dimage.android.AdmageLog;
import jp.co.dimage.android.BaseAdManager;
import jp.co.dimage.android.Util;
import jp.co.dimage.android.ltv.LtvConversion;

public class ConversionService extends Service {
	private final IBinder binder = new ConversionBinder(this);
	private LtvConversion ltvConversion;
	private PendingIntent alarmIntent;

	/**
	 * コンストラクタ
	 */
	public ConversionService() {}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public void onStart(Intent intent, int startId) {
		long start_time;

		// When the Util check on the stored value passes, the current time becomes the start and
		// is written back as a decimal string. Otherwise the stored string is parsed, and
		// parseLong throws NumberFormatException on non-numeric text.
		if (Util.a(Util.a(getApplicationContext(), "__ADMAGE_START_TIME__", "start_time"))){
			start_time = System.currentTimeMillis();
			Util.a(getApplicationContext(), "__ADMAGE_START_TIME__", "start_time", String.valueOf(start_time));
		}else{
			start_time = Long.parseLong(Util.a(getApplicationContext(), "__ADMAGE_START_TIME__", "start_time"));
		}

		long now_time = System.currentTimeMillis();
		long conversion_time = start_time + AlarmManager.INTERVAL_FIFTEEN_MINUTES;
		// Rearms itself 15 min ahead until due, then every 10 s; e.g. a call 5 min after the first
		// start fires again at 20 min.
		long next_alarm = now_time + (now_time < conversion_time ? AlarmManager.INTERVAL_FIFTEEN_MINUTES : 10000);
		// The same target and request code 0 give a matching PendingIntent on every run, so the
		// later cancel clears the alarm set here.
		alarmIntent = PendingIntent.getService(this, 0, new Intent(this, ConversionService.class), 0);
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.RTC, next_alarm, alarmIntent);

		if (System.currentTimeMillis() >= conversion_time){
			BaseAdManager basead = new BaseAdManager(getApplicationContext());
			ltvConversion = new LtvConversion(basead);

			ltvConversion.c();
			if (ltvConversion.g()){
				stopSelf();
				am.cancel(alarmIntent);
				AdmageLog.a("ADMAGE_DEBUG", "15min conversion finished");
				ltvConversion.f();
			}
		}

	}

	@Override
	public void onDestroy() {}
}
