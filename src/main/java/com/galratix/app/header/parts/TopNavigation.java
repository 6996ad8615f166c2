/*
 * Builds a slide-out top navigation panel: a header of three buttons and, below it, rows of
 * service groups, each row holding a bold title and a grid of floor buttons that open their URL in
 * a browser. setTopNavigationData is the entry point. It styles and wires the header buttons and
 * stores isR18. It then collects the groups, using each map key as the group's service code, and
 * calls addListTableLayout. That method adds a built-in PICKUP group ahead of the rest and builds
 * every row through createTableLayout. onMeasure forces a fixed panel height, and toggle returns
 * the scroll position to the top before sliding.
 */
package com.galratix.app.header.parts;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.galratix.app.common.DmmCommonUtil;
import com.galratix.app.common.R;
import com.galratix.app.header.entity.TagHolder;
import com.galratix.app.header.entity.connection.GlobalDataFromJsonEntity;
import com.galratix.app.header.entity.connection.GlobalDataPartsFromJsonEntity;
import com.galratix.app.header.entity.connection.ServiceGroupFromJsonEntity;

import java.util.ArrayList;
import java.util.Map;
import java.util.TreeMap;

public class TopNavigation extends SlideView {

	/**
	 * Holds what View.inflate returns with this view as root, which is this view itself; rows are
	 * created from its context.
	 */
	private View slideLayout;

	/**
	 * Added before an int cast so a dp-to-px product is rounded to the nearest pixel, e.g. 70 ×
	 * 1.5 + 0.5 = 105.5 → 105.
	 */
	private static final float ROUNDPARAM = 0.5f;
	/**
	 * Cell height as a fraction of cell width, e.g. a 140 px wide button gets a 70 px high cell.
	 */
	public static final float BTNHIGHT_RATE = 0.5f;

	private static final int HEAD_TXTSIZE_SP =  14;
	private static final int TITLE_TXTSIZE_SP =  12;
	private static final int TXTSIZE_DP = 12;
	private static final int TXTSIZE_DP_SMALL = 10;

	private static final int SERVICE_BTN_DISABLED_ID = R.drawable.btn_select;
	private static final int SERVICE_BTN_ID = R.drawable.btn_topnav_service;
	private static final int SERVICE_BTN_ID_PC = R.drawable.btn_topnav_service_pc;
	private static final int SERVICE_BTN_ID_BLUE = R.drawable.btn_topnav_service_blue;
	private static final int SERVICE_BTN_ID_PC_BLUE = R.drawable.btn_topnav_service_pc_blue;
	private static final int GLID_BG_LINE = Color.parseColor("#a4a4a4");

	public static final int SERVICE_BT_WIDTH_DIP = 70;
	private static final int TITLE_WIDTH_DIP = 100;

	private static final int TXTPADDING_DIP = 6;
	private static final int TXT_SERVICETITLE_PADDING_DIP = 5;
	/**
	 * Panel height in dp that onMeasure applies whatever height the parent offers.
	 */
	private static final int VIEW_HIGHT = 800;

	private static final int WC = ViewGroup.LayoutParams.WRAP_CONTENT;
	private static final int FP = ViewGroup.LayoutParams.FILL_PARENT;

	/**
	 * Chooses which first item the PICKUP group gets; setTopNavigationData sets it before
	 * addPickUp reads it.
	 */
	private boolean isR18;

	public TopNavigation(Context context) {
		this(context, null);
	}

	public TopNavigation(Context context, AttributeSet attrs) {
		super(context, attrs);

		// ベースレイアウト読み込み
		slideLayout = LinearLayout.inflate(context, R.layout.bg_top_navigation, this);

	}

	/**
	 * Rebuilds the service list container: one horizontal row per entry of the sort map, in
	 * ascending key order, each followed by a 1 dp divider line. The row's group is found by
	 * matching the map value against each group's service code.
	 */
	private void addListTableLayout(ArrayList<ServiceGroupFromJsonEntity> serviceGroupArry, TreeMap<Integer, String> headerSort) {

		LinearLayout topNaviTableLayout = this.findViewById(R.id.topNaviLlContBox);
		// Clears earlier rows so that a repeated call replaces the list instead of appending to
		// it.
		topNaviTableLayout.removeAllViews();

		// 端末の情報
		WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
	    DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);

		// PX値
		int px;

		// scaledDensity
		float scaledDensity = metrics.scaledDensity;

		// 端末サイズごとの画面サイズ設定

		// タイトルサイズ
		int titlesize = (int) (TITLE_WIDTH_DIP * scaledDensity + ROUNDPARAM);
		// Widths use scaledDensity, so they grow with the user's font scale as well as screen
		// density; at 2.0 the title column is 200 px and each button 140 px.
		int service_bt_size = (int) (SERVICE_BT_WIDTH_DIP * scaledDensity + ROUNDPARAM);
		int txtPadding = (int) (TXTPADDING_DIP * scaledDensity + ROUNDPARAM);
		// 全体から左サイドバー幅を引いた場合
		int bodysize = display.getWidth() - titlesize;

		// PICKUPをリストに付け加える
		serviceGroupArry = addPickUp(serviceGroupArry);
		// PICKUPのソートを一番前に伸ばす
		headerSort.put(headerSort.firstKey() - 1, "pickup");



		// 中身設定(ループ)
		// テーブル部分はコンテナにテーブルがあるのでテーブルを追加していくだけ

		// 背景色の交互切り替え用カウンタ
		int i = 0;
		for (Integer key : headerSort.keySet()) {

			LinearLayout ll = new LinearLayout(slideLayout.getContext());
			ll.setOrientation(LinearLayout.HORIZONTAL);

			// コードからサービスエンティティを抜き取る
			String listOrderCode = headerSort.get(key);

			// Linear scan over the groups: entries with an empty code are skipped, and the first
			// exact code match ends the search.
			ServiceGroupFromJsonEntity serviceGroupEntity = null;
			for(ServiceGroupFromJsonEntity serviceGroupEntityTmp :serviceGroupArry){
				// サービスコードが空の場合
				if(DmmCommonUtil.isEmpty(serviceGroupEntityTmp.getServiceCode())) {
					continue;
				}
				if(serviceGroupEntityTmp.getServiceCode().equals(listOrderCode)){
					serviceGroupEntity = serviceGroupEntityTmp;
					break;
				}
				// ピックアップを検知
				if("pickup".equals(serviceGroupEntityTmp.getServiceCode())){
					serviceGroupEntity = serviceGroupEntityTmp;
				}
			}

			// ピックアップだったら、背景色と表示リストを変える
			if("pickup".equals(serviceGroupEntity.getServiceCode())){
				// Decrementing here, then incrementing below, leaves the counter unchanged, so the
				// first real group still starts the alternation. For example, PICKUP, A and B get
				// white, #f1f1f1 (i = 0) and #e8e8e8 (i = 1).
				ll.setBackgroundColor(Color.parseColor("#ffffff"));
				i -= 1;
			}
			else if(i % 2 == 0){
				ll.setBackgroundColor(Color.parseColor("#f1f1f1"));
			}
			else{
				ll.setBackgroundColor(Color.parseColor("#e8e8e8"));
			}
			i += 1;

			// サービスエンティティから、サービス名指定（レイアウト崩れチェック設定も兼ねる）
			// サービス名部分のテキスト作る
			TextView tvctTitle = new TextView(getContext());
			// タイトルが連続する場合、TRUEがあったほうがいい
			tvctTitle.setSingleLine(false);
			// 途中でサービス名に改行付け加わる可能性あり
			// エスケープされた改行を改行に変換
			String titleTxt = serviceGroupEntity.getTitle().replace("\\n", "\n");
			// akbの場合はグループを足す
			if(serviceGroupEntity.getServiceCode().equals("akb")){
				// Only the group with code "akb" gets an extra second line on its title.
				titleTxt += "\nグループ";
			}
			tvctTitle.setText(titleTxt);

			// タイトルのサイズ指定
			tvctTitle.setWidth(titlesize);

			// 右寄せ
			tvctTitle.setGravity(Gravity.RIGHT);
			// テキストの文字色
			tvctTitle.setTextColor(getResources().getColor(R.color.navServiceNameText));

			// タイトルの白ぼかし
			tvctTitle.setShadowLayer(1f, 2f, 2f, Color.WHITE);

			// タイトルテキストボールド
			tvctTitle.setTypeface(Typeface.DEFAULT_BOLD);

			// タイトルテキストサイズ設定
			tvctTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, TITLE_TXTSIZE_SP);

			// タイトルテキストのパディング
			px = (int) (TXT_SERVICETITLE_PADDING_DIP * scaledDensity + ROUNDPARAM);
			tvctTitle.setPadding(px, px, px, px);
			ll.setGravity(Gravity.CENTER_VERTICAL);

			// タイトル追加
			ll.addView(tvctTitle);

			// TABLELAYOUT作成
			TableLayout tblInLinearLayout = createTableLayout(serviceGroupEntity, bodysize ,service_bt_size, txtPadding);
			// The table gets bodysize so that it can work out how many buttons fit per line beside
			// the title column.
			ll.addView(tblInLinearLayout);

			topNaviTableLayout.addView(ll);

			// サービスが選択された場合、背景変更
			if(serviceGroupEntity.isSelectService()){
				// Runs after the alternating color was set, so a selected group's highlight
				// drawable replaces that color.
				ll.setBackgroundResource(R.drawable.bg_topnav_blue);
			}
			// 区切り線追加
			// 横線追加
			// 一項目一区切りなのでここにループ一つ
			View labelLn = new View(getContext());
			labelLn.setBackgroundResource( R.drawable.line_list);
			// Full width and 1 dp high, rounded the same way as the other sizes.
			labelLn.setLayoutParams(new RelativeLayout.LayoutParams( FP , (int)(1 * scaledDensity + ROUNDPARAM)));
			topNaviTableLayout.addView(labelLn);
		}

	}

	/**
	 * Appends a synthetic PICKUP group holding two fixed items to the given list and returns that
	 * same list. The first item depends on isR18, and both items carry sortId 0.
	 */
	private ArrayList<ServiceGroupFromJsonEntity> addPickUp(ArrayList<ServiceGroupFromJsonEntity> serviceGroupArry) {
		// PICKUPの領域を作る
		int i = 0;
		ServiceGroupFromJsonEntity serviceGroupEntity = new ServiceGroupFromJsonEntity();
		serviceGroupEntity.setServiceCode("pickup");
		serviceGroupEntity.setTitle("PICKUP");
		serviceGroupEntity.setSelectService(false);
		GlobalDataPartsFromJsonEntity pickUp1 = new GlobalDataPartsFromJsonEntity();
		if(isR18){
			pickUp1.setFloor("netgame");
			pickUp1.setServicePc("off");
			pickUp1.setName("onlinegame");
			pickUp1.setSortId(i);
			pickUp1.setTitle("オンライン\nゲーム");
			pickUp1.setUrl("http://sp.portal-jp.example/netgame/index");
		} else {
			pickUp1.setFloor("nikukai");
			pickUp1.setServicePc("off");
			pickUp1.setName("nikukai");
			pickUp1.setSortId(i);
			pickUp1.setTitle("肉会");
			pickUp1.setUrl("http://www.portal.example/top/-/nikukai/");
		}
		GlobalDataPartsFromJsonEntity pickUp2 = new GlobalDataPartsFromJsonEntity();
		pickUp2.setFloor("fx");
		pickUp2.setServicePc("off");
		pickUp2.setName("fx");
		pickUp2.setSortId(i);
		pickUp2.setTitle("FX/CFD");
		pickUp2.setUrl("http://fx.portal.example/sp/");

		ArrayList<GlobalDataPartsFromJsonEntity> pickups = new ArrayList<GlobalDataPartsFromJsonEntity>();
		pickups.add(pickUp1);
		pickups.add(pickUp2);

		serviceGroupEntity.setPickups(pickups);

		// PICKUPのグループをリストに追加する
		serviceGroupArry.add(serviceGroupEntity);

		return serviceGroupArry;
	}

	/**
	 * サービスリストのサービス列を作る
	 *
	 * @param serviceGroupEntity サービスグループ
	 * @param bodysize
	 * @param service_bt_size
	 * @param txtPadding
	 */
	private TableLayout createTableLayout(ServiceGroupFromJsonEntity serviceGroupEntity, int bodysize , int service_bt_size, int txtPadding) {

		// テーブルの開始
		// テーブル定義
		TableLayout tbl = new TableLayout(getContext());
		if(serviceGroupEntity == null){
			// A null group yields an empty table, so the caller can still add it to the row.
			return tbl;
		}

		// 1行に並べるボタン数（整数除算）
		double columnCount = bodysize / service_bt_size;


		// サービスリスト表示順にarryに入れる
		ArrayList<GlobalDataPartsFromJsonEntity> serviceGroupList = new ArrayList<GlobalDataPartsFromJsonEntity>();
		// ピックアップ以外はグループデータをリストに追加
		if(!"PICKUP".equals(serviceGroupEntity.getTitle())){
			for (Map.Entry<Integer, GlobalDataPartsFromJsonEntity> entry : serviceGroupEntity.getGroupData().entrySet()) {
				// Non-PICKUP groups use their group data map, in that map's iteration order;
				// PICKUP uses its fixed pickups list.
				serviceGroupList.add(entry.getValue());
			}
		} else {
			// PICKUP
			serviceGroupList = serviceGroupEntity.getPickups();
		}

		// 繰り返し行数
		double maxLoopCount = Math.ceil(serviceGroupList.size() / columnCount);

		// Decided by service code, while the list choice above checks the title "PICKUP";
		// addPickUp sets both.
		boolean isPickup = "pickup".equals(serviceGroupEntity.getServiceCode());

		// 一つ区切りテキストボタン分
		int i = 0;
		// 行数分
		for(int j=0; j< maxLoopCount; j++){

			// TABLEROW作成
			TableRow tbRow = new TableRow(getContext());
			TableLayout.LayoutParams tableRowParams = new TableLayout.LayoutParams(FP, WC);

			// 始まり指定
			if(j==0 && j == (maxLoopCount - 1)){
				tbRow.setPadding(0, txtPadding, 0, txtPadding);
			} else if( j== 0 ){
				tbRow.setPadding(0, txtPadding, 0, 0);
			} else if( j == (maxLoopCount - 1) ){
				tbRow.setPadding(0, 0, 0, txtPadding);
			}

			// paramsを行に設定
			tbRow.setLayoutParams(tableRowParams);


			// TABLEROWの中にデータを入れる
			for (int k=0; k< columnCount; k++) {

				// リストサイズ判定
				if(serviceGroupList.size() <= i){
					// Stops filling the last row once the items run out, leaving it shorter than
					// columnCount.
					break;
				}

				// ボタンパーツ読み込み
				GlobalDataPartsFromJsonEntity buttonPartsEntity = serviceGroupList.get(i);

				// テーブルセル縦幅
				int heightBt = (int) (service_bt_size * BTNHIGHT_RATE);

				// テーブルセル内テキスト
				TextView textBt = new TextView(getContext());

				// データ文字列のエスケープされた改行を改行に変える
				String btText = buttonPartsEntity.getTitle().replace("\\n", "\n");
				textBt.setText(btText);

				// テキストサイズ(dp)取得
				int btTxtSize = TXTSIZE_DP;
				// ピックアップ
				if(isPickup){
					// The font size checks the raw title before escapes are replaced. PICKUP uses
					// 14. A title with a literal "\n" uses 10 and may wrap. Titles over 5
					// characters use 10 on one line, and all others use 12 on one line.
					btTxtSize = HEAD_TXTSIZE_SP;
				} else if(buttonPartsEntity.getTitle().indexOf("\\n") >= 0){
					// 改行ありの場合は、サイズを小さくする
					btTxtSize = TXTSIZE_DP_SMALL;
				} else if(buttonPartsEntity.getTitle().length() > 5){
					// 長い場合は、サイズを小さくする
					btTxtSize = TXTSIZE_DP_SMALL;
					textBt.setSingleLine(true);
				}else {
					textBt.setSingleLine(true);
				}

				textBt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, btTxtSize);

				// テキストパディング
				textBt.setPadding(2, 0, 2, 0);

				// ボタンの幅座高さ指定
				textBt.setWidth(service_bt_size);
				textBt.setHeight(heightBt);

				// ボタンタイプ
				if(isPickup){
					textBt.setTextColor(getResources().getColorStateList(R.color.navFloorBtnText));
					textBt.setBackgroundResource(R.drawable.btn_topnav_pickup);
					// フロアのPC対応
				} else if("on".equals(buttonPartsEntity.getServicePc())) {
					// フロアがクリックされ場合に青色
					if(buttonPartsEntity.isSelectFloor()){
						textBt.setTextColor(getResources().getColorStateList(R.color.bt_topnav_service_txt_white));
						textBt.setBackgroundResource(SERVICE_BTN_ID_PC_BLUE);
					} else {
						textBt.setTextColor(getResources().getColorStateList(R.color.navFloorBtnText));
						textBt.setBackgroundResource(SERVICE_BTN_ID_PC);
					}
				} else {
					// フロアがクリックされ場合に青色
					if(buttonPartsEntity.isSelectFloor()){
						textBt.setTextColor(getResources().getColorStateList(R.color.bt_topnav_service_txt_white));
						textBt.setBackgroundResource(SERVICE_BTN_ID_BLUE);
					} else {
						textBt.setTextColor(getResources().getColorStateList(R.color.navFloorBtnText));
						textBt.setBackgroundResource(SERVICE_BTN_ID);
					}
				}


				// 文字は中央寄せ
				textBt.setGravity(Gravity.CENTER);
				// 文字はボールド
				textBt.setTypeface(Typeface.DEFAULT_BOLD);

				// TAGに情報をセットする
				if("digi-pcgameapp".equals(buttonPartsEntity.getName()) && "com.galratix.app.store".equals(getContext().getPackageName())){
					// For this name inside that package the tag is a plain string and no click
					// listener is attached here, unlike every other button.
					textBt.setTag("digi-pcgameapp");
				} else {
					textBt.setTag(new TagHolder(buttonPartsEntity.getUrl() ,buttonPartsEntity.getName()));
					// URLが設定されていないものは、移動しない
					if (!DmmCommonUtil.isEmpty(buttonPartsEntity.getUrl())) {
						// The listener reads the URL back from the view's tag rather than
						// capturing the entity.
						textBt.setClickable(true);
						textBt.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								TagHolder tagHolder = (TagHolder) v.getTag();
								startBrowser(tagHolder.getUrl());
							}
						});
					} else {
						textBt.setClickable(false);
						// Replaces the style drawable set above, so a button without a URL looks
						// disabled as well as ignoring clicks.
						textBt.setBackgroundResource(SERVICE_BTN_DISABLED_ID);
					}
				}


				// レイアウト作成(TABLEROWの中身になる)
				LinearLayout ll = new LinearLayout(getContext());

				// ピックアップの場合は、ま枠、背景、パディングは取っる
				if(isPickup){
					// PICKUP buttons get a 5 px right gap and no border.
					LinearLayout.LayoutParams ltParams = new LinearLayout.LayoutParams(WC, WC);
					ltParams.setMargins(0, 0, 5, 0);
					textBt.setLayoutParams(ltParams);
					ll.addView(textBt);
					tbRow.addView(ll);
				} else {
					// The gray background showing through 1 px of padding draws a grid line around
					// each normal button.
					ll.setBackgroundColor(GLID_BG_LINE);
					ll.setPadding(1, 1, 1, 1);
					ll.addView(textBt);
					tbRow.addView(ll);
				}
				i++;
			}

			// TABLEROW部分追加
			// Layoutパラメーター
			TableLayout.LayoutParams layPm = new TableLayout.LayoutParams(FP, WC);
			tbl.addView(tbRow, layPm);
		}

		return tbl;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// とりあえずOPENサイズSet
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Ignores the offered height: with density 3.0 the panel is 800 × 3 = 2400 px tall while
		// keeping the parent's width.
		int heightSp = (int)(VIEW_HIGHT * metrics.density);
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), heightSp);

	}

	/**
	 * サービスリスト上でのサービス設置を行う
	 * @param globalData グローバルナビデータ
	 * @param isR18 R18かどうか
	 * @param clickListener EXCHANGEボタンのクリックリスナー
	 */
	public void setTopNavigationData(GlobalDataFromJsonEntity globalData, boolean isR18, OnClickListener clickListener) {

		Button gotoTop = findViewById(R.id.topNaviBtTotops);
		gotoTop.setShadowLayer(1.0f, 2.0f, 2.0f, Color.BLACK);
		gotoTop.setTextSize(TypedValue.COMPLEX_UNIT_DIP, HEAD_TXTSIZE_SP);
		Button gotoHelp = findViewById(R.id.topNaviBtHelp);
		gotoHelp.setShadowLayer(1.0f, 2.0f, 2.0f, Color.BLACK);
		gotoHelp.setTextSize(TypedValue.COMPLEX_UNIT_DIP, HEAD_TXTSIZE_SP);
		Button gotoExchange = findViewById(R.id.topNaviHeaderBtExcange);
		gotoExchange.setShadowLayer(1.0f, 2.0f, 2.0f, Color.BLACK);
		gotoExchange.setTextSize(TypedValue.COMPLEX_UNIT_DIP, HEAD_TXTSIZE_SP);

		// Must be stored before addListTableLayout runs, because addPickUp reads it.
		this.isR18 = isR18;

		if(globalData == null){
			return;
		}

		/////////////////////////////////////
		// ヘッダーのボタンをセット TOP
		/////////////////////////////////////
		if(globalData.getTop() != null && !DmmCommonUtil.isEmpty(globalData.getTop().getTitle()) ){
			gotoTop.setText(globalData.getTop().getTitle());
			/////////////////////////////
			// タグを代入
			/////////////////////////////
			gotoTop.setTag(new TagHolder(globalData.getTop().getUrl(), globalData.getTop().getTitle()));
			if(!DmmCommonUtil.isEmpty(globalData.getTop().getUrl())) {
				gotoTop.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						TagHolder tagHolder = (TagHolder) v.getTag();
						// The tag's service name is the button title here, so a click opens the
						// browser only while that title is non-empty.
						if(!DmmCommonUtil.isEmpty(tagHolder.getServiceName())){
							startBrowser(tagHolder.getUrl());
						}
					}
				});
				gotoTop.setVisibility(View.VISIBLE);
			}
		}

		/////////////////////////////////////
		// ヘッダーのボタンをセット HELP
		/////////////////////////////////////
		if(globalData.getHeaderHelp() != null && !DmmCommonUtil.isEmpty(globalData.getHeaderHelp().getTitle()) ){
			gotoHelp.setText(globalData.getHeaderHelp().getTitle());
			/////////////////////////////
			// タグを代入
			/////////////////////////////
			gotoHelp.setTag(new TagHolder(globalData.getHeaderHelp().getUrl(), globalData.getHeaderHelp().getTitle()));
			if(!DmmCommonUtil.isEmpty(globalData.getHeaderHelp().getUrl())) {
				gotoHelp.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						TagHolder tagHolder = (TagHolder) v.getTag();
						if(!DmmCommonUtil.isEmpty(tagHolder.getServiceName())){
							startBrowser(tagHolder.getUrl());
						}
					}
				});
				gotoHelp.setVisibility(View.VISIBLE);
			}
		}

		/////////////////////////////////////
		// ヘッダーのボタンをセット EXCHANGE
		/////////////////////////////////////
		if(globalData.getHeaderExcange() != null) {
			gotoExchange.setText(globalData.getHeaderExcange().getTitle());

			/////////////////////////////
			// タグを代入
			/////////////////////////////
			gotoExchange.setTag(new TagHolder(globalData.getHeaderExcange().getUrl(), globalData.getHeaderExcange().getTitle()));
			if(!DmmCommonUtil.isEmpty(globalData.getHeaderExcange().getUrl())) {
				gotoExchange.setOnClickListener(clickListener);
				gotoExchange.setVisibility(View.VISIBLE);
			}
		}


		// グループから取ってくる

		// グループすべてを取得
		ArrayList<ServiceGroupFromJsonEntity> serviceGroupArry = new ArrayList<ServiceGroupFromJsonEntity>();
		for(Map.Entry<String, ServiceGroupFromJsonEntity> entry : globalData.getServiceGroups().entrySet()){
			ServiceGroupFromJsonEntity serviceGroup = entry.getValue();
			// Writes the map key into the group as its service code, which is how
			// addListTableLayout matches groups to sort entries.
			serviceGroup.setServiceCode(entry.getKey());
			serviceGroupArry.add(serviceGroup);
		}

		// テーブルレイアウトを追加(Parsonコンテナに追加)
		addListTableLayout(serviceGroupArry, globalData.getList());
	}

	/**
	 * サービス画面を開く
	 * @param arrivalUrl 遷移先アドレス
	 */
	protected void startBrowser(String arrivalUrl) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(arrivalUrl));
		getContext().startActivity(intent);
	}

	@Override
	public synchronized void toggle() {

		// スクロールをトップに合わせる
		ScrollView scroll = findViewById(R.id.topNaviScrollView);
		// Scrolls to the top first, so the panel always opens showing the header rather than where
		// it was last left.
		scroll.fullScroll(View.FOCUS_UP);

		super.toggle();
	}
}
