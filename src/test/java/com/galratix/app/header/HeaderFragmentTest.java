/*
 * Hosts HeaderFragment in a plain FragmentActivity against the local portal API server and checks
 * the header and top navigation built from the layout answer. The rows, table, cell and title
 * helpers walk the navigation's view tree. In it, each section is a LinearLayout that holds a
 * title TextView followed by a TableLayout of cells. logo() reports which drawable resource the
 * logo background came from. Answers arrive on the main looper, so the tests wait for rows with
 * PortalApi.await before reading any views. The cases are the request parameters, the navigation
 * toggle, caching per side, switching to the R18 side, member users, excluded pages and cells
 * without a URL.
 */
package com.galratix.app.header;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.galratix.app.auth.entity.UserInfo;
import com.galratix.app.common.R;
import com.galratix.app.connection.PortalApi;
import com.galratix.app.header.fragment.HeaderFragment;
import com.galratix.portal.PortalApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HeaderFragmentTest {
    private PortalApiServer server;
    private FragmentActivity activity;
    private HeaderFragment fragment;

    @Before
    public void setUp() throws Exception {
        server = PortalApi.start("portal-api.json");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A host app's activity holding the fragment. */
    private void start(String pageUrl) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentActivity.class);
        // The page URL is passed under this extra; with null, the first request carries the
        // mylibrary URL asserted below.
        intent.putExtra("extraKeyIniPageUrl", pageUrl);
        // setup() takes the activity through create, start and resume, so the fragment is added to
        // a live activity.
        activity = Robolectric.buildActivity(FragmentActivity.class, intent).setup().get();
        fragment = new HeaderFragment();
        // commitNow attaches the fragment at once, so its views exist by the time start returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    }

    private ViewGroup rows() {
        return fragment.getTopNav().findViewById(R.id.topNaviLlContBox);
    }

    private void awaitRows() throws Exception {
        PortalApi.await(() -> rows().getChildCount() > 0);
    }

    private TableLayout table(int row) {
        // Sections sit at even child indexes, so three sections give six children; child 1 of each
        // section is its table.
        return (TableLayout) ((LinearLayout) rows().getChildAt(row * 2)).getChildAt(1);
    }

    private TextView cell(int row, int tableRow, int column) {
        TableRow cells = (TableRow) table(row).getChildAt(tableRow);
        // Each table cell is a LinearLayout whose first child is the TextView that takes clicks.
        return (TextView) ((LinearLayout) cells.getChildAt(column)).getChildAt(0);
    }

    private String title(int row) {
        return ((TextView) ((LinearLayout) rows().getChildAt(row * 2)).getChildAt(0)).getText().toString();
    }

    private int logo() {
        // Comparing the resource id the background was created from tells which logo is set,
        // without comparing bitmaps.
        return shadowOf(fragment.getHeader().getLogoBtn().getBackground()).getCreatedFromResId();
    }

    @Test
    public void headerAndTopNavigationComeFromTheLayoutApi() throws Exception {
        start(null);
        awaitRows();
        Map<String, String> request = server.getRequests().get(0);
        assertEquals("dmmg", request.get("domain"));
        assertEquals("http://www.portal.example/digital/-/mylibrary/", request.get("request_url"));
        assertEquals("guest", request.get("user_status"));
        assertEquals("android", request.get("device"));
        assertEquals("app", request.get("from"));
        assertEquals(R.drawable.logo_com, logo());
        assertEquals(View.VISIBLE, fragment.getHeader().getFloorBtn().getVisibility());
        // The logo button must end within the header's height.
        assertTrue(fragment.getHeader().getLogoBtn().getBottom() <= fragment.getHeader().getHeight());
        assertEquals(6, rows().getChildCount());
        assertEquals("PICKUP", title(0));
        assertEquals("Games", title(1));
        assertEquals("Books", title(2));
        assertEquals("TOP", ((TextView) fragment.getTopNav().findViewById(R.id.topNaviBtTotops)).getText().toString());
        assertEquals("R18へ", ((TextView) fragment.getTopNav().findViewById(R.id.topNaviHeaderBtExcange)).getText().toString());

        fragment.getHeader().getFloorBtn().performClick();
        assertTrue(fragment.getTopNav().isOpened());
        assertEquals(View.VISIBLE, fragment.getTopNav().getVisibility());
        // Clicking the first cell of the Games section opens that service's URL in a new activity.
        cell(1, 0, 0).performClick();
        assertEquals("http://games.portal.example/online/", shadowOf(activity).getNextStartedActivity().getDataString());
        fragment.getHeader().getFloorBtn().performClick();
        assertFalse(fragment.getTopNav().isOpened());
        assertEquals(View.GONE, fragment.getTopNav().getVisibility());
    }

    @Test
    public void cachedDomainSendsNoRequest() throws Exception {
        start(null);
        awaitRows();
        // The second fragment shows all six children without waiting, because the answer for this
        // side is cached; after settling, the server still has only one request.
        start(null);
        assertEquals(6, rows().getChildCount());
        PortalApi.settle();
        assertEquals(1, server.getRequests().size());
    }

    @Test
    public void exchangeSwitchesDomainLogoAndSavedR18Flag() throws Exception {
        start(null);
        awaitRows();
        fragment.getTopNav().findViewById(R.id.topNaviHeaderBtExcange).performClick();
        // The R18 answer holds two sections, giving four children, and is requested with the dmma
        // domain and the other page URL.
        PortalApi.await(() -> rows().getChildCount() == 4);
        Map<String, String> request = server.getRequests().get(1);
        assertEquals("dmma", request.get("domain"));
        assertEquals("http://www.adult-portal.example/digital/-/mylibrary/", request.get("request_url"));
        assertTrue(fragment.isR18());
        assertEquals(R.drawable.logo_r18, logo());
        assertEquals("Videos", title(1));
        // The flag is saved in a preferences file and under a key, both named extraKeyIsLogoR18.
        assertTrue(activity.getSharedPreferences("extraKeyIsLogoR18", Context.MODE_PRIVATE).getBoolean("extraKeyIsLogoR18", false));
    }

    @Test
    public void answerForASideSwitchedAwayFromIsCachedUnderThatSide() throws Exception {
        start(null);
        awaitRows();
        View exchange = fragment.getTopNav().findViewById(R.id.topNaviHeaderBtExcange);
        exchange.performClick();
        // The second click returns to the general side, whose answer is cached, so only the R18
        // side sends a request, the second one.
        exchange.performClick();
        PortalApi.await(() -> server.getRequests().size() == 2);
        PortalApi.settle();
        assertFalse(fragment.isR18());
        // The R18 answer arrives after the switch back and must not replace the general rows.
        assertEquals("Games", title(1));
        start(null);
        // A fresh fragment still shows the general rows, so that late answer was stored only under
        // the R18 side.
        assertEquals("Games", title(1));
    }

    @Test
    public void memberIsAskedForAsMemberAndHalfPriceLogoShows() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences(UserInfo.PREF_NAME, Context.MODE_PRIVATE)
                .edit().putString(UserInfo.KEY_UNIQUE_ID, "u123").commit();
        start(null);
        awaitRows();
        assertEquals("member", server.getRequests().get(0).get("user_status"));
        assertEquals(R.drawable.dmm_com_halfprice, logo());
        assertEquals(View.GONE, fragment.getHeader().getFloorBtn().getVisibility());
        // No exchange entry: the rows are still built and the button keeps its layout text.
        assertEquals(6, rows().getChildCount());
        assertEquals("EXCHANGE", ((TextView) fragment.getTopNav().findViewById(R.id.topNaviHeaderBtExcange)).getText().toString());
    }

    @Test
    public void pageOnTheExclusionListLoadsNothing() throws Exception {
        // This page URL is on the exclusion list, so the fragment sends no request and builds no
        // rows.
        start("http://pics.portal.example/top/");
        PortalApi.settle();
        assertTrue(server.getRequests().isEmpty());
        assertEquals(0, rows().getChildCount());
    }

    @Test
    public void cellsWithoutUrlAreDisabledAndRowsFollowTheColumnCount() throws Exception {
        start(null);
        awaitRows();
        assertTrue(cell(1, 0, 0).isClickable());
        assertFalse(cell(1, 0, 1).isClickable());
        // A cell without a URL cannot be clicked and gets the btn_select background.
        assertEquals(R.drawable.btn_select, shadowOf(cell(1, 0, 1).getBackground()).getCreatedFromResId());
        // 7 services, 3 columns on the default 320px screen: 3 table rows holding 3, 3 and 1
        assertEquals(3, table(2).getChildCount());
        assertEquals(1, ((TableRow) table(2).getChildAt(2)).getChildCount());
    }
}
