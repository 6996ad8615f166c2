/*
 * A fixed-height header bar that inflates parts_header and holds the logo, search, floor and
 * login-navigation buttons plus a floor-name label. The switch methods show or hide single
 * buttons, and separatorReveiw must be called afterwards so the separator bars match. switchLogo
 * chooses the logo image and records isLogoR18; only the single-argument form also commits that
 * flag to the preference that HeaderFragment reads at start-up. The setters replace the stored
 * references and listeners without changing the inflated layout.
 */
package com.galratix.app.header.parts;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galratix.app.common.DmmCommonUtil;
import com.galratix.app.common.R;

/**
 * <h1>共通ヘッダー部品クラス</h1> 共通部品のヘッダーです。
 */
public class HeaderView extends RelativeLayout {
    private Button floorBtn;
    private Button loginNaviBtn;
    private ImageView logoBtn;
    private Button searchBtn;
    private TextView floorText;
    private boolean isShowingMenu;
    private boolean isLogoR18;
    private boolean isShowingFloor;
    /**
     * Height in dp; onMeasure converts it to pixels.
     */
    private static final int VIEW_HEIGHT = 45;

    public HeaderView(Context context) {
        this(context, null);
    }

    public HeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // カスタムの前処理
        isShowingMenu = false;
        isShowingFloor = false;

        setBackgroundResource(R.drawable.bg_header);

        // カスタムViewの生成
        inflate(context, R.layout.parts_header, this);

        logoBtn = findViewById(R.id.headerDmmIcon);
        searchBtn = findViewById(R.id.headerSearchIcon);
        floorBtn = findViewById(R.id.headerFloorIcon);
        loginNaviBtn = findViewById(R.id.headerLoginNaviIcon);
        floorText = findViewById(R.id.headerFloorText);
        // The floor label starts hidden and appears only once setFloorTextData gets a non-empty
        // name.
        floorText.setVisibility(GONE);
    }

    /**
     * <p/>
     * フロアボタンを取得します。
     */
    public Button getFloorBtn() {
        return floorBtn;
    }

    /**
     * <p/>
     * フロア名を取得します。
     */
    public TextView getFloorText() {
        return floorText;
    }

    public Button getLoginNaviBtn() {
        return loginNaviBtn;
    }

    /**
     * <p/>
     * ロゴボタンを取得します。
     */
    public ImageView getLogoBtn() {
        return logoBtn;
    }

    /**
     * <p/>
     * 検索ボタンを取得します。
     */
    public Button getSearchBtn() {
        return searchBtn;
    }

    /**
     * <p/>
     * R18ロゴが設定されているかどうかを返します。
     */
    public boolean isLogoR18() {
        return isLogoR18;
    }

    /**
     * <p/>
     * フロア名を表示中かどうかを返します。
     */
    public boolean isShowingFloor() {
        return isShowingFloor;
    }

    /**
     * <p/>
     * メインメニューが表示中かどうかを返します。
     */
    public boolean isShowingMenu() {
        return isShowingMenu;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The super call measures the children first; the view's own size is then replaced.
        // Example: density 2.0 gives a height of 90 px, and the width is the spec's size whatever
        // its mode.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int viewHeight = (int) (metrics.density * VIEW_HEIGHT);
        int viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(viewWidth, viewHeight);
    }

    /**
     * ヘッダー内の区切り線を再表示します。
     */
    public void separatorReveiw() {
        // Looked up on each call rather than kept in fields, because only this method uses them.
        ImageView searchSeparator = findViewById(R.id.headerSearchSeparatorBar);
        ImageView loginNaviSeparator = findViewById(R.id.headerLoginNaviSeparatorBar);

        // Both separators are hidden first, and each is shown again only if the button beside it
        // is not GONE, so a separator never appears next to a missing button.
        searchSeparator.setVisibility(GONE);
        loginNaviSeparator.setVisibility(GONE);

        if (searchBtn.getVisibility() != GONE) {
            searchSeparator.setVisibility(VISIBLE);
        }

        if (loginNaviBtn.getVisibility() != GONE) {
            loginNaviSeparator.setVisibility(VISIBLE);
        }
    }

    /**
     * <p/>
     * フロアボタンを設定します。
     *
     * @param floorBtn
     */
    public void setFloorBtn(Button floorBtn) {
        // Changes only the field: the inflated button stays in the layout, and later listener and
        // visibility calls go to the new reference.
        this.floorBtn = floorBtn;
    }

    /**
     * <p/>
     * フロアボタンのイベントリスナを設定します。
     *
     * @param listener
     */
    public void setFloorBtnListener(OnClickListener listener) {
        floorBtn.setOnClickListener(listener);
    }

    public void setFloorText(TextView floorText) {
        this.floorText = floorText;
    }

    public void setFloorTextColor(int color) {
        // Looks the label up by id, so a view set through setFloorText is not affected by this
        // method.
        TextView headerFloorText = findViewById(R.id.headerFloorText);
        headerFloorText.setTextColor(color);
    }

    /**
     * <p/>
     * フロア名を設定します。
     *
     * @param floorName フロア名
     * @param prefix    フロア名の前に表示する文字列
     */
    public void setFloorTextData(String floorName, String prefix) {
        TextView headerFloorText = findViewById(R.id.headerFloorText);
        // An empty name hides the label whatever the prefix is.
        if (DmmCommonUtil.isEmpty(floorName)) {
            headerFloorText.setVisibility(GONE);
        } else {
            headerFloorText.setVisibility(VISIBLE);
            if (DmmCommonUtil.isEmpty(prefix)) {
                headerFloorText.setText(floorName);
            } else {
                // Example: prefix A and name B show as A[B].
                headerFloorText.setText(String.format("%s[%s]", prefix, floorName));
            }
        }
    }

    public void setLoginNavi(Button loginNavi) {
        this.loginNaviBtn = loginNavi;
    }

    public void setLoginNaviBtnListener(OnClickListener listener) {
        loginNaviBtn.setOnClickListener(listener);
    }

    /**
     * <p/>
     * ロゴボタンを設定します。
     *
     * @param logoBtn
     */
    public void setLogoBtn(ImageView logoBtn) {
        this.logoBtn = logoBtn;
    }

    /**
     * <p/>
     * ロゴボタンのイベントリスナを設定します。
     *
     * @param listener
     */
    public void setLogoBtnListener(OnClickListener listener) {
        logoBtn.setOnClickListener(listener);
    }

    /**
     * <p/>
     * R18ロゴが設定されているかを設定します。
     */
    public void setLogoR18(boolean isLogoR18) {
        this.isLogoR18 = isLogoR18;
    }

    /**
     * <p/>
     * 検索ボタンを設定します。
     *
     * @param searchBtn
     */
    public void setSearchBtn(Button searchBtn) {
        this.searchBtn = searchBtn;
    }

    /**
     * <p/>
     * 検索ボタンのイベントリスナを設定します。
     *
     * @param listener
     */
    public void setSearchBtnListener(OnClickListener listener) {
        searchBtn.setOnClickListener(listener);
    }

    /**
     * <p/>
     * フロア名を表示中かどうかを設定します。
     */
    public void setShowingFloor(boolean isShowingFloor) {
        this.isShowingFloor = isShowingFloor;
    }

    /**
     * <p/>
     * メインメニューが表示中かどうかを設定します。
     */
    public void setShowingMenu(boolean isShowingMenu) {
        this.isShowingMenu = isShowingMenu;
    }

    /**
     * <p/>
     * フロアアイコンの表示を切り替えます。
     *
     * @param isVisible
     */
    public void switchFloorIcon(boolean isVisible) {
        if (isVisible) {
            floorBtn.setVisibility(VISIBLE);
        } else {
            floorBtn.setVisibility(GONE);
        }
    }

    public void switchLoginNaviIcon(boolean isVisible) {
        if (isVisible) {
            loginNaviBtn.setVisibility(VISIBLE);
        } else {
            loginNaviBtn.setVisibility(GONE);
        }
    }

    /**
     * <p/>
     * ヘッダーに表示するロゴアイコンを切り替えます。
     *
     * @param isR18
     */
    public void switchLogo(boolean isR18) {
        // R18をフラグで持たせる
        SharedPreferences sharedPreferences = getContext().getSharedPreferences(
                "extraKeyIsLogoR18", Context.MODE_PRIVATE);
        if (isR18) {
            logoBtn.setBackgroundResource(R.drawable.logo_r18);
            this.isLogoR18 = true;
        } else {
            logoBtn.setBackgroundResource(R.drawable.logo_com);
            this.isLogoR18 = false;
        }
        // commit() writes synchronously, so the value is already stored when this method returns.
        sharedPreferences.edit().putBoolean("extraKeyIsLogoR18", this.isLogoR18)
                .commit();
    }

    /**
     * ヘッダーに表示するロゴアイコンを切り替えます。
     *
     * @param isR18         アダルトコンテンツか
     * @param isHalfPrice   半額セールか
     */
    public void switchLogo(boolean isR18, boolean isHalfPrice) {
        // The half-price images update isLogoR18 but do not write the preference, so the stored
        // side stays as it was last committed.
        if (isHalfPrice) {
            if (isR18) {
                logoBtn.setBackgroundResource(R.drawable.dmm_cojp_halfprice);
                this.isLogoR18 = true;
            } else {
                logoBtn.setBackgroundResource(R.drawable.dmm_com_halfprice);
                this.isLogoR18 = false;
            }
        } else {
            switchLogo(isR18);
        }
    }

    /**
     * <p/>
     * 検索アイコンの表示を切り替えます。
     *
     * @param isVisible
     */
    public void switchSearchIcon(boolean isVisible) {
        if (isVisible) {
            searchBtn.setVisibility(VISIBLE);
        } else {
            searchBtn.setVisibility(GONE);
        }
    }
}
