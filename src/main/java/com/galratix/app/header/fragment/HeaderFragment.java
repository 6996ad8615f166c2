/*
 * Builds the header area: a header bar plus a top navigation panel that can be opened and closed.
 * onCreateView takes the first page URL from the launching intent, wires the header buttons, and
 * then calls initNaviInfo. initNaviInfo reads the R18 flag saved by HeaderView.switchLogo, picks
 * the domain and request URL, and requests navigation data. requestGlobalData shows cached JSON
 * for the current domain when there is some; otherwise getGlobalData fetches it, caches it and
 * shows it. The fields domain, isR18, apiConnectUrl and member are shared state that every request
 * reads, so toggleR18 must change the first three together.
 */
package com.galratix.app.header.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.galratix.app.auth.entity.UserInfo;
import com.galratix.app.common.DmmCommonUtil;
import com.galratix.app.common.R;
import com.galratix.app.connection.DmmApiError;
import com.galratix.app.connection.DmmListener;
import com.galratix.app.header.connection.GetDataFromJsonConnection;
import com.galratix.app.header.entity.connection.GlobalDataFromJsonEntity;
import com.galratix.app.header.entity.connection.GlobalDataPartsFromJsonEntity;
import com.galratix.app.header.entity.connection.HeaderInfoFromJsonEntity;
import com.galratix.app.header.entity.connection.NavigatorInfoFromJsonEntity;
import com.galratix.app.header.parts.HeaderView;
import com.galratix.app.header.parts.TopNavigation;
import com.galratix.app.util.NetworkUtil;
import com.galratix.app.util.SerializeUtil;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * <h1>ヘッダーフラグメント</h1>
 */
public class HeaderFragment extends Fragment {
    /** ドメイン(成人) */
    public static final String API_NAV_DOMAIN_ADULT = "dmma";
    /** ドメイン(一般) */
    public static final String API_NAV_DOMAIN_GENERAL = "dmmg";
    /** 端末情報 */
    public static final String API_NAV_DEVICE = "android";
    /** 配信元アプリ */
    public static final String API_NAV_FROM = "app";
    /** ユーザーステータス(非会員) */
    public static final String API_NAV_STATUS_GUEST = "guest";
    /** ユーザーステータス(会員) */
    public static final String API_NAV_STATUS_MEMBER = "member";
    /** APIキー(メッセージ) */
    public static final String API_NAV_KEY_MESSAGE = "message";
    /** シリアライズ名(ヘッダー情報) */
    private static final String SERIALIZE_NAME_NAV_INFO = "baseHeaderSerialize.";
    /** 停止ポイント */
    protected static final int STOP_POINT = 85;
    private static final String COM_FLOOR_MOVIE_URL = "http://www.portal.example/digital/-/mylibrary/";
    private static final String ADULT_FLOOR_MOVIE_URL = "http://www.adult-portal.example/digital/-/mylibrary/";
    /**
     * Static, so every instance of this fragment shares one width and one height through the
     * static accessors below.
     */
    private static int VIEW_WIDTH;
    private static int VIEW_HEIGHT;
    public static final int LOGIN_REQUEST_CODE = 1;
    public static final String API_DOMAIN = "adult-portal.example";
    /**
     * Starts as the intent URL, which initNaviInfo checks against its exception list, and is then
     * replaced by the general or adult library URL that is sent as request_url.
     */
    private String apiConnectUrl;
    private boolean isAdult = false;
    private boolean isR18;
    private String domain;
    private String member;
    private HeaderView header;
    private TopNavigation topNav;

    /**
     * ナビゲーション情報
     */
    private NavigatorInfoFromJsonEntity navInfo;
    private UserInfo userInfo;
    private LinearLayout mainLayout;

    /**
     * View(横幅)を取得します。
     *
     * @return View(横幅)
     */
    public static int getViewWidth() {
        return VIEW_WIDTH;
    }

    /**
     * View(横幅)を設定します。
     *
     * @param width View(横幅)
     */
    public static void setViewWidth(int width) {
        VIEW_WIDTH = width;
    }

    /**
     * View(縦幅)を取得します。
     *
     * @return View(縦幅)
     */
    public static int getViewHeight() {
        return VIEW_HEIGHT;
    }

    /**
     * View(縦幅)を設定します。
     *
     * @param height View(縦幅)
     */
    public static void setViewHeight(int height) {
        VIEW_HEIGHT = height;
    }

    /**
     * ヘッダー内のボタンを初期化します。
     */
    private void initHeader() {
        // Captured as final so the floor-button listener can change this same header's icon when
        // it is clicked later.
        final HeaderView header = getHeader();
        header.setVisibility(View.VISIBLE);
        header.setLogoBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the logo closes the top navigation if it is open and resets the floor
                // icon.
                setHeaderBtnStartus();
            }
        });
        header.setFloorBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TopNavigation topNav = getTopNav();
                // The floor button flips the panel's open state; visibility and icon then follow
                // the new state, so the icon always shows whether the panel is open.
                topNav.toggle();
                // トップナビゲーションの開閉に合わせて表示を切り替える
                if (topNav.isOpened()) {
                    topNav.setVisibility(View.VISIBLE);
                    header.getFloorBtn().setBackgroundResource(R.drawable.ico_globalnav_on);
                } else {
                    topNav.setVisibility(View.GONE);
                    header.getFloorBtn().setBackgroundResource(R.drawable.ico_globalnav);
                }
            }
        });
    }

    /**
     * ナビゲーション情報を初期化します。
     */
    private void initNaviInfo() {
        userInfo = new UserInfo(getActivity());

        SharedPreferences sharedPreferences;
        // Read before setApiConnectUrl overwrites the field below, so the exception check uses the
        // page URL from the intent, not the library URL.
        String apiUrl = getApiConnectUrl();
        domain = API_NAV_DOMAIN_GENERAL;

        sharedPreferences = getActivity().getSharedPreferences("extraKeyIsLogoR18",
                Activity.MODE_PRIVATE);
        // This file and key are the ones HeaderView.switchLogo(boolean) commits, so the last logo
        // side shown decides the starting side; with no saved value the general side is used.
        isR18 = sharedPreferences.getBoolean("extraKeyIsLogoR18", false);

        if (isR18) {
            domain = API_NAV_DOMAIN_ADULT;
            setApiConnectUrl(ADULT_FLOOR_MOVIE_URL);
        } else {
            domain = API_NAV_DOMAIN_GENERAL;
            setApiConnectUrl(COM_FLOOR_MOVIE_URL);
        }
        // APIに送信するユーザーステータスを取得
        member = API_NAV_STATUS_GUEST;
        // A user with a non-empty unique id counts as a member; a missing or empty id leaves the
        // status at guest.
        if (!DmmCommonUtil.isEmpty(userInfo.getUniqueId())) {
            member = API_NAV_STATUS_MEMBER;
        }

        // 例外URLの場合はグローバルナビゲーションの取得処理をしない
        String dmmComPicsUrl = String.format("%s.%s", "pics", "portal.example");
        String dmmCoJpPicsUrl = String.format("%s.%s", "pics", API_DOMAIN);
        // Every indexOf must return -1 (substring absent) for the request to go out; a page URL
        // containing any one of these host or path parts skips navigation loading, and the header
        // then keeps its layout defaults.
        if (apiUrl.indexOf("max.adult-portal.example") == -1 && apiUrl.indexOf("sp.194964.adult-portal.example") == -1
                && apiUrl.indexOf("lite.yyc.adult-portal.example") == -1 && apiUrl.indexOf(dmmComPicsUrl) == -1
                && apiUrl.indexOf(dmmCoJpPicsUrl) == -1
                && apiUrl.indexOf("thumbnail/index/") == -1) {
            requestGlobalData();
        }
    }

    /**
     * ヘッダーフラグメントにAPI接続のURLをセットします。
     */
    public void setApiConnectUrl(String apiConnectUrl) {
        this.apiConnectUrl = apiConnectUrl;
    }

    /**
     * R18の接続URLを切り替えます。
     */
    private void toggleR18() {
        if (isR18) {
            domain = API_NAV_DOMAIN_GENERAL;
            setApiConnectUrl(COM_FLOOR_MOVIE_URL);
            isR18 = false;
        } else {
            domain = API_NAV_DOMAIN_ADULT;
            setApiConnectUrl(ADULT_FLOOR_MOVIE_URL);
            isR18 = true;
        }
    }

    /**
     * ヘッダーフラグメントの接続URLを取得します。
     */
    public String getApiConnectUrl() {
        return apiConnectUrl;
    }

    /**
     * <p/>
     * グローバルナビゲーションの情報をサーバーから取得し、 スクリーンにセットします。
     */
    protected void getGlobalData() {
        // Builds the five request parameters from the current shared state, so callers must set
        // domain, apiConnectUrl and member first.
        Map<String, String> params = new HashMap<String, String>();
        params.put("domain", domain);
        params.put("request_url", apiConnectUrl);
        params.put("user_status", member);
        params.put("device", API_NAV_DEVICE);
        params.put("from", API_NAV_FROM);

        // The side asked for; the user may switch sides before the answer arrives.
        final String requestDomain = domain;
        // API通信
        final GetDataFromJsonConnection<NavigatorInfoFromJsonEntity> connNavigator = new GetDataFromJsonConnection<NavigatorInfoFromJsonEntity>(
                getActivity(), params, NavigatorInfoFromJsonEntity.class,
                new DmmListener<NavigatorInfoFromJsonEntity>() {
                    @Override
                    public void onErrorResponse(DmmApiError e) {
                        // Only logged; the header and navigation keep whatever they last showed.
                        Log.e("通信エラー", e.getErrorMessage());
                    }

                    @Override
                    public void onResponse(NavigatorInfoFromJsonEntity response) {
                        // The data is cached per domain, and requestGlobalData reads this entry
                        // back before any later request. It is shown only if that side is still
                        // the current one.
                        String json = new Gson().toJson(response.getData());
                        // The cache key is the prefix plus the domain, for example the prefix
                        // followed by dmmg for the general side, and it matches the key that
                        // requestGlobalData builds.
                        String serializeName = SERIALIZE_NAME_NAV_INFO + requestDomain;
                        SerializeUtil.save(getActivity(), json, serializeName);
                        // A stale response is still cached for its own domain, so switching back
                        // to that side later loads it without a new request.
                        if (!requestDomain.equals(domain)) {
                            return;
                        }
                        updateHeader(response.getData().getHeaderData());
                        switchTopNavigation(response.getData().getGlobalData());
                    }
                });

        // キャッシュをクリアする
        connNavigator.clearCache();
        connNavigator.connection();
    }

    /**
     * <p/>
     * ヘッダーオブジェクトを取得します。
     */
    public HeaderView getHeader() {
        return header;
    }

    /**
     * <p/>
     * メインレイヤーを取得します。
     */
    public LinearLayout getMainLayout() {
        return mainLayout;
    }

    /**
     * <p/>
     * ナビゲーション情報を取得します。
     */
    protected NavigatorInfoFromJsonEntity getNavInfo() {
        return navInfo;
    }

    /**
     * <p/>
     * トップナビゲーションを取得します。
     */
    public TopNavigation getTopNav() {
        return topNav;
    }

    /**
     * <p/>
     * 成人向けのスクリーンかどうかを返します。
     */
    public boolean isAdult() {
        return isAdult;
    }

    /**
     * <p/>
     * R18フラグを取得します。
     */
    public boolean isR18() {
        return isR18;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_header, container, false);
        header = view.findViewById(R.id.header);
        topNav = view.findViewById(R.id.topNavigation);
        String apiUrl = COM_FLOOR_MOVIE_URL;
        // A null intent or null extras keeps the general library URL; a present but empty extra
        // also falls back to it.
        if (getActivity().getIntent() != null && getActivity().getIntent().getExtras() != null) {
            apiUrl = getActivity()
                    .getIntent()
                    .getExtras()
                    .getString("extraKeyIniPageUrl");
            if (DmmCommonUtil.isEmpty(apiUrl)) {
                apiUrl = COM_FLOOR_MOVIE_URL;
            }
        }
        setApiConnectUrl(apiUrl);
        // header and topNav are looked up first because initNaviInfo can apply cached data at
        // once, and that path calls methods on both views.
        initHeader();
        initNaviInfo();
        // トップナビゲーションのデフォルト表示をなしに設定
        topNav.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void onStart() {
        // Runs on each start, so the panel is closed again when the screen returns to the
        // foreground.
        setHeaderBtnStartus();
        // ネットワークに繋がっていない状態なら、ヘッダーのロゴを暫定表示する
        if (!NetworkUtil.isOnline(getActivity())) {
            HeaderView header = getHeader();
            header.setVisibility(View.VISIBLE);
            // ロゴを表示する
            header.switchLogo(isR18, false);
        }

        super.onStart();
    }

    /**
     * Serves the cached navigation for the current domain when there is any; only an empty cache
     * triggers a network request. This is also the path taken after a side switch.
     */
    protected void requestGlobalData() {
        String serializeName = SERIALIZE_NAME_NAV_INFO + domain;
        String json = SerializeUtil.load(getActivity(), serializeName);

        if (!DmmCommonUtil.isEmpty(json)) {
            NavigatorInfoFromJsonEntity.Data data = new Gson()
                    .fromJson(json, NavigatorInfoFromJsonEntity.Data.class);
            // Cached data is shown without a refresh, so navigation stays as cached until a
            // request is made for a domain with no cache entry.
            updateHeader(data.getHeaderData());
            switchTopNavigation(data.getGlobalData());
        } else {
            // ナビゲーション情報を取得
            getGlobalData();
        }
    }

    /**
     * <p/>
     * 成人向けのスクリーンかどうかをセットします。
     *
     * @param bool
     */
    public void setAdult(boolean bool) {
        this.isAdult = bool;
    }

    /**
     * <p/>
     * ヘッダーを設定します。
     *
     * @param header
     */
    public void setHeader(HeaderView header) {
        this.header = header;
    }

    /**
     * <p/>
     * ヘッダーのボタンステータスを設定します。
     */
    public void setHeaderBtnStartus() {
        // メインメニュー系のステータスを初期化
        if (getTopNav().isOpened()) {
            getTopNav().toggle();
            topNav.setVisibility(View.GONE);
        }
        header.getFloorBtn().setBackgroundResource(R.drawable.ico_globalnav);
    }

    /**
     * <p/>
     * メインレイヤーを設定します。
     */
    public void setMainLayout(LinearLayout mainLayout) {
        this.mainLayout = mainLayout;
    }

    /**
     * <p/>
     * ナビゲーション情報を設定します。
     */
    protected void setNavInfo(NavigatorInfoFromJsonEntity navInfo) {
        this.navInfo = navInfo;
    }

    /**
     * <p/>
     * トップナビゲーションを設定します。
     */
    public void setTopNav(TopNavigation topNav) {
        this.topNav = topNav;
    }

    /**
     * A null globalData leaves the current top navigation unchanged.
     */
    protected void switchTopNavigation(GlobalDataFromJsonEntity globalData) {
        if (globalData == null) {
            return;
        }
        GlobalDataPartsFromJsonEntity headerExcange = globalData.getHeaderExcange();
        if (headerExcange != null) {
            if (isR18) {
                // The exchange entry is labelled with the opposite side: the general-site label
                // while on R18, and the R18 label otherwise.
                headerExcange.setTitle(getActivity().getString(R.string.header_exchange_to_com));
            } else {
                headerExcange.setTitle(getActivity().getString(R.string.header_exchange_to_r18));
            }
        }
        // トップナビゲーションをセット
        topNav.setTopNavigationData(globalData, isR18, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips domain, URL and flag first, so requestGlobalData reads the cache key for
                // the new side and shows that side's data at once if it is cached.
                toggleR18();
                requestGlobalData();
            }
        });
    }

    /**
     * ヘッダーの表示内容更新します。
     *
     * @param headerData
     */
    public void updateHeader(HeaderInfoFromJsonEntity headerData) {
        boolean isHalfPrice = false;
        // With no header data the floor button and the floor text are both hidden, and the logo
        // below is shown without the half-price version.
        if (headerData == null) {
            // globalNavに表示すべきアイテムがない場合は、非表示
            header.switchFloorIcon(false);
            header.setFloorTextData(null, null);
        } else {
            header.switchFloorIcon(headerData.isGlobalNavi());
            header.separatorReveiw();
            // Half price only when the event map holds true under "half_price".
            isHalfPrice = headerData.getEvent() != null && Boolean.TRUE.equals(headerData.getEvent().get("half_price"));
        }
        // A false isHalfPrice goes through the single-argument switchLogo, which also saves the
        // side; the half-price logos do not update the saved preference.
        header.switchLogo(isR18, isHalfPrice);
    }

}
