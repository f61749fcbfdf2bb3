/*
 * Checks the home tab after a real login. setUp waits until the server's menu and weather answers
 * are on screen. One test reads the weather icon, the grid entries and the stored community. The
 * other clicks grid entries and the quick entry, reads the intents they start, and drives the web
 * screen built from one of them.
 */
package com.jaldebex.smartproperty;

import static com.jaldebex.smartproperty.Support.pref;
import static com.jaldebex.smartproperty.Support.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldebex.smartproperty.responsebean.UserFunctionResponse;
import com.jaldebex.smartproperty.ui.CommonWebViewActivity;
import com.jaldebex.smartproperty.ui.MainActivity;
import com.jaldebex.smartproperty.ui.fragment.HomeFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 4-5: the home tab loads from the server, and its entries open the web screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Set anew by setUp before each test, after logging in.
     */
    private MainActivity main;
    private GridView grid;

    @Before
    public void setUp() {
        main = Support.logIn("13800000001");
        grid = main.findViewById(R.id.grid_view);
        // Server answers arrive later, so waitUntil idles the looper until the grid shows three
        // entries and the weather text is shown; asserting at once would see an empty grid.
        waitUntil(() -> grid.getCount() == 3 && "晴".contentEquals(((TextView) main.findViewById(R.id.weather_tv)).getText()));
    }

    private Intent clickItem(int position) {
        // Builds the entry's view with no recycled view and clicks it; getNextStartedActivity then
        // takes the intent that click queued, or gives null if it started nothing.
        grid.getAdapter().getView(position, null, grid).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void homeTabShowsWeatherMenuAndStoresTheFirstCommunity() {
        ImageView icon = main.findViewById(R.id.weather_icon);
        // The icon must come from R.mipmap.ic_qin, the one expected for the weather text awaited
        // in setUp.
        assertEquals(R.mipmap.ic_qin, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals("基础信息", ((UserFunctionResponse.MenuItem) grid.getItemAtPosition(0)).getName());
        TextView name = grid.getAdapter().getView(1, null, grid).findViewById(R.id.item_name);
        assertEquals("访客信息", name.getText().toString());
        // The first community of the login answer becomes the stored current one; pref reads it
        // with "" as the default.
        assertEquals("LY001", pref("community_code"));

        // A menu answer with no data empties the grid.
        Support.fragment(main, HomeFragment.class).getFunctionListSuccess(new UserFunctionResponse());
        assertEquals(0, grid.getAdapter().getCount());
    }

    @Test
    public void menuItemsAndQuickEntryOpenTheWebScreenOnTheirUrls() {
        Intent item = clickItem(0);
        assertEquals(CommonWebViewActivity.class.getName(), item.getComponent().getClassName());
        // communityCode and the token are appended after the hash route, both for the local asset
        // page of entry 0 and for the remote address of entry 2.
        assertEquals("file:///android_asset/dist/index.html#/baseInfo?communityCode=LY001&token=" + Support.token(),
                item.getStringExtra("url"));
        assertEquals("https://203.0.113.10:9000/#/?communityCode=LY001&token=" + Support.token(),
                clickItem(2).getStringExtra("url"));
        main.findViewById(R.id.quick_entry).performClick();
        // The quick entry's URL carries no query, so it is compared as it stands.
        assertEquals("www.property.example", shadowOf(main).getNextStartedActivity().getStringExtra("url"));

        CommonWebViewActivity web = Robolectric.buildActivity(CommonWebViewActivity.class, item).setup().get();
        WebView webView = web.findViewById(R.id.web_view);
        assertEquals(item.getStringExtra("url"), shadowOf(webView).getLastLoadedUrl());
        // Robolectric's WebView loads nothing, so the page-finished callback is fired by hand;
        // only then is the bridge script expected to have been evaluated.
        shadowOf(webView).getWebViewClient().onPageFinished(webView, item.getStringExtra("url"));
        assertTrue(shadowOf(webView).getLastEvaluatedJavascript().contains("window.WebViewJavascriptBridge={"));
        // With back history present, the page's back call must step the WebView back once and keep
        // the screen open; close then finishes it.
        shadowOf(webView).setCanGoBack(true);
        BridgeTest.callFromPage(webView, "back", null, null);
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(web.isFinishing());
        BridgeTest.callFromPage(webView, "close", null, null);
        assertTrue(web.isFinishing());
    }
}
