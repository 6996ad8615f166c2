/*
 * Asks the server for version data keyed by app id and compares it with the installed versionCode.
 * Three entry points build the same request and share getVersionCode. The first reports the result
 * to a DmmUpdateInterface. The second shows DmmUpdateFragment, forced when the installed code is
 * below version and optional when it is only below currentVersion. The third shows a plain
 * AlertDialog for the version threshold only. For the optional dialog, the singleton keeps the
 * remote currentVersion, and setRemindAppVersion saves it when the user defers; that dialog then
 * stays hidden until a higher currentVersion arrives.
 */
package com.galratix.app.notification;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.galratix.app.common.R;
import com.galratix.app.connection.DmmApiError;
import com.galratix.app.connection.DmmListener;
import com.galratix.app.notification.activity.DmmUpdateFragment;
import com.galratix.app.notification.connection.GetVersionConnection;
import com.galratix.app.notification.entity.connection.GetVersionEntity;

import java.util.HashMap;
import java.util.Map;

/**
 * getInstance hands out one instance. So the mRemoteCurrentVersion set during one check is what a
 * later setRemindAppVersion call writes, and it is 0 before any optional dialog has been shown.
 */
public final class DmmUpdateNotification {

    /** シングルトンでの実装 */
    private static DmmUpdateNotification INSTANCE;
    /** 表示タイミングPreferenceキー */
    private static final String UPDATE_PREF_KEY_VERSION = "UpdatePrefKeyVersion";
    /** 表示タイミングPreference名 */
    private static final String UPDATE_PREF_NAME = "UpdatePrefName";
    /** リモートに格納されているCurrentVersion */
    private int mRemoteCurrentVersion;

    private DmmUpdateNotification() {

    }

    /**
     * 実装オブジェクトの取得
     *
     * @return 実装オブジェクト
     */
    public static DmmUpdateNotification getInstance() {

        if (INSTANCE == null) {
            INSTANCE = new DmmUpdateNotification();
        }
        return INSTANCE;
    }

    /**
     * versionCodeの取得
     *
     * @param context
     *            Context
     * @return versionCode
     */
    private int getVersionCode(Context context) {

        // Stays 0 when the package lookup throws NameNotFoundException, so any remote threshold
        // above 0 then counts as newer.
        int ret = 0;
        PackageManager pm = context.getPackageManager();
        PackageInfo packageInfo;
        try {
            packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            ret = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return ret;
    }

    /** アップデートの要否をDmmUpdateInterfaceで通知する。ダイアログを出すだけならcheckUpdateFromLoginを呼ぶこと */
    public void checkUpdate(final Context context, final String appId, final DmmUpdateInterface update) {

        Map<String, String> params = new HashMap<String, String>();
        params.put(GetVersionConnection.API_KEY_APPID, appId);

        DmmListener<GetVersionEntity> listener = new DmmListener<GetVersionEntity>() {

            @Override
            public void onResponse(GetVersionEntity response) {

                String message = response.getData().getMessage();
                // Both thresholds arrive as strings. parseInt throws NumberFormatException if
                // either is not a decimal integer, and nothing here catches it.
                int version = Integer.parseInt(response.getData().getVersion());
                int currentVersion = Integer.parseInt(response.getData().getCurrentVersion());
                String url = response.getData().getRedirectUrl();
                int versionCode = getVersionCode(context);

                // Both thresholds lead to the same isUpdate call with the same message and URL, so
                // the caller cannot tell which was crossed. For example, installed 5 with version
                // 3 and currentVersion 7 reports isUpdate, and installed 7 reports noUpdate.
                if (versionCode < version) {
                    update.isUpdate(message, url);
                } else if (versionCode < currentVersion) {
                    update.isUpdate(message, url);
                } else {
                    update.noUpdate();
                }
            }

            // When the request fails the caller is told noUpdate, as the dialog forms show none.
            @Override
            public void onErrorResponse(DmmApiError error) {
                update.noUpdate();
            }
        };

        // No Volley ErrorListener is passed here, unlike the two dialog forms.
        GetVersionConnection<GetVersionEntity> connection = new GetVersionConnection<GetVersionEntity>(context.getApplicationContext(),
                params,
                GetVersionEntity.class,
                listener);
        connection.connection(false);
    }

    /**
     * アプリのバージョンをチェックしアップデートの必要があるか確認
     *
     * @param appId
     *            app_id
     * @param activity
     *            activity
     */
    public void checkUpdate(final String appId, final FragmentActivity activity) {

        Map<String, String> params = new HashMap<String, String>();
        params.put(GetVersionConnection.API_KEY_APPID, appId);

        DmmListener<GetVersionEntity> listener = new DmmListener<GetVersionEntity>() {

            @Override
            public void onResponse(GetVersionEntity response) {

                String message = response.getData().getMessage();
                int version = Integer.parseInt(response.getData().getVersion());
                int currentVersion = Integer.parseInt(response.getData().getCurrentVersion());
                String url = response.getData().getRedirectUrl();
                int versionCode = getVersionCode(activity);

                // Below version the dialog is shown forced, without the remind button, and no
                // preference is consulted.
                if (versionCode < version) {
                    DmmUpdateFragment.show(activity.getSupportFragmentManager(), message, url, true);
                } else if (versionCode < currentVersion) {
                    SharedPreferences preferences = activity.getSharedPreferences(UPDATE_PREF_NAME, Context.MODE_PRIVATE);
                    // The stored value defaults to the installed code. With nothing saved, the
                    // test reduces to versionCode < currentVersion, which is already true in this
                    // branch; for example, installed 5 with currentVersion 7 shows the dialog.
                    int viewVersion = preferences.getInt(UPDATE_PREF_KEY_VERSION, versionCode);
                    if (viewVersion < currentVersion) {
                        // Kept so the remind button can store exactly this value. After 7 is
                        // stored, the dialog stays hidden until the server reports a
                        // currentVersion of 8 or more.
                        mRemoteCurrentVersion = currentVersion;
                        DmmUpdateFragment.show(activity.getSupportFragmentManager(), message, url, false);
                    }
                }
            }

            // Both failure listeners are empty, so a failed request shows nothing and leaves
            // mRemoteCurrentVersion unchanged.
            @Override
            public void onErrorResponse(DmmApiError error) {

            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        };

        GetVersionConnection<GetVersionEntity> connection = new GetVersionConnection<GetVersionEntity>(activity.getApplicationContext(),
                params,
                GetVersionEntity.class,
                listener,
                errorListener);
        connection.connection(false);
    }

    /**
     * ログイン前に呼ぶチェック機構。CurrentVersionが設定されていてもアップデートをおしてくれるわけではない
     *
     * @param activity
     */
    public void checkUpdateFromLogin(final String appId, final Activity activity) {

        // The builder is made before the request so the response callback can fill and show it on
        // the same Activity.
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);

        Map<String, String> params = new HashMap<String, String>();
        params.put(GetVersionConnection.API_KEY_APPID, appId);

        DmmListener<GetVersionEntity> listener = new DmmListener<GetVersionEntity>() {

            @Override
            public void onResponse(GetVersionEntity response) {

                String message = response.getData().getMessage();
                // Only version is read here and currentVersion is ignored, so no dialog appears
                // for an installed code between the two thresholds.
                int version = Integer.parseInt(response.getData().getVersion());
                final String updateUrl = response.getData().getRedirectUrl();
                int versionCode = getVersionCode(activity);

                if (versionCode < version) {
                    // With cancel disabled and a single button, the dialog closes only through
                    // that button. AlertDialog dismisses itself after the button opens the URL in
                    // a viewer activity.
                    alertDialogBuilder.setCancelable(false);
                    alertDialogBuilder.setMessage(message);
                    alertDialogBuilder.setPositiveButton(activity.getResources().getString(R.string.txt_ok),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                Uri uri = Uri.parse(updateUrl);
                                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                activity.startActivity(intent);
                            }
                        }
                    );
                    alertDialogBuilder.show();
                }
            }

            @Override
            public void onErrorResponse(DmmApiError error) {

            }
        };

        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

            }
        };

        GetVersionConnection<GetVersionEntity> connection = new GetVersionConnection<GetVersionEntity>(activity.getApplicationContext(),
                params,
                GetVersionEntity.class,
                listener,
                errorListener);
        connection.connection(false);
    }

    /**
     * 更新リマインドを表示するアプリのバージョンを格納。
     *
     * @param context
     */
    public void setRemindAppVersion(Context context) {

        SharedPreferences preferences = context.getSharedPreferences(UPDATE_PREF_NAME, Context.MODE_PRIVATE);
        // commit writes synchronously and its boolean result is ignored.
        preferences.edit().putInt(UPDATE_PREF_KEY_VERSION, mRemoteCurrentVersion).commit();
    }

}
