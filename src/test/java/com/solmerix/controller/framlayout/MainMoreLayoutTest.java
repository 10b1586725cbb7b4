package com.solmerix.controller.framlayout;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.webkit.WebView;
import android.widget.TabHost;

import com.solmerix.controller.R;
import com.solmerix.controller.ui.AboutAcitivity;
import com.solmerix.controller.ui.IllustrateActivity;
import com.solmerix.controller.ui.MainActivity;
import com.solmerix.controller.ui.QuestionActivity;
import com.solmerix.controller.ui.ShowWebViewActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppConfig;
import unnamed.PlugTestSupport;

/** The Discover tab of the main screen, vendor pages pointed at loopback. */
@RunWith(RobolectricTestRunner.class)
public class MainMoreLayoutTest {
	@Rule
	public final PlugTestSupport link = new PlugTestSupport();

	@Test
	public void bannerPageAndEntriesOpenTheirScreens() throws Exception {
		MainActivity main = link.startMain(null).get();
		TabHost tabs = (TabHost) main.findViewById(R.id.main_tab);
		tabs.setCurrentTabByTag("3");
		MainMoreLayout more = (MainMoreLayout) tabs.getCurrentView();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

		WebView page = (WebView) more.findViewById(R.id.find_webview);
		assertEquals(AppConfig.vendorWeb + "index.html", shadowOf(page).getLastLoadedUrl());
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, AppConfig.vendorWeb + "news.html");
		Intent news = shadowOf(main).getNextStartedActivity();
		assertEquals(AppConfig.vendorWeb + "news.html", news.getStringExtra("url"));
		ShowWebViewActivity web = Robolectric.buildActivity(ShowWebViewActivity.class, news).setup().get();
		assertEquals(AppConfig.vendorWeb + "news.html", shadowOf((WebView) web.findViewById(R.id.wv_show)).getLastLoadedUrl());

		// banner: 3 pictures, with the last repeated before and the first after; each page opens its picture's page
		ViewPager banner = (ViewPager) more.findViewById(R.id.find_viewPager);
		PagerAdapter pages = banner.getAdapter();
		List<String> opened = new ArrayList<String>();
		for (int i = 0; i < pages.getCount(); i++) {
			pages.destroyItem(banner, i, null);
			((View) pages.instantiateItem(new FrameLayout(main), i)).performClick();
			opened.add(shadowOf(main).getNextStartedActivity().getStringExtra("url").replace(AppConfig.vendorWeb, ""));
		}
		assertEquals(Arrays.asList("3.html", "1.html", "2.html", "3.html", "1.html"), opened);

		int[] rows = {R.id.find_about, R.id.find_illustrate, R.id.find_question, R.id.find_shop};
		Class<?>[] screens = {AboutAcitivity.class, IllustrateActivity.class, QuestionActivity.class, ShowWebViewActivity.class};
		Intent started = null;
		for (int i = 0; i < rows.length; i++) {
			more.findViewById(rows[i]).performClick();
			started = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			Robolectric.buildActivity(screens[i].asSubclass(Activity.class), started).setup();
		}
		assertEquals(AppConfig.shopUrl, started.getStringExtra("url"));
	}
}
