package com.solmerix.controller.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static unnamed.PlugTestSupport.waitFor;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.solmerix.controller.R;
import com.solmerix.controller.dialog.SolmerixDialog;
import com.solmerix.controller.image.ImageGridActivity;
import com.solmerix.controller.image.ImagePagerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import unnamed.DeviceListenerManager;
import unnamed.IconItem;
import unnamed.PlugTestSupport;
import unnamed.ToolUtils;

/** The camera screen and the photo album, with the camera plug-in on the stand-in plug, in the start's graphics mode. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SolmeRixVideoActivityTest {
	@Rule
	public final PlugTestSupport link = PlugTestSupport.joined();

	/** The stream page finishes loading in the WebView. */
	private static void pageLoads(WebView web, String url) {
		WebViewClient client = shadowOf(web).getWebViewClient();
		client.onPageStarted(web, url, null);
		client.onPageFinished(web, url);
	}

	@Test
	public void streamQualityFullScreenAndMailEntry() throws Exception {
		SolmeRixVideoActivity camera = Robolectric.buildActivity(SolmeRixVideoActivity.class).setup().get();
		WebView web = (WebView) camera.findViewById(R.id.camera_webview);
		String stream = "http://127.0.0.1:" + link.plug.httpPort + "/javascript_simple.html";
		assertTrue(waitFor(() -> stream.equals(shadowOf(web).getLastLoadedUrl()), 5000));
		pageLoads(web, stream);

		camera.findViewById(R.id.camra_set).performClick();
		((RadioButton) camera.findViewById(R.id.high_definition)).setChecked(true);
		((RadioButton) camera.findViewById(R.id.fps_15)).setChecked(true);
		camera.findViewById(R.id.confirm_set).performClick();
		assertTrue(waitFor(() -> link.plug.fps == 10 && link.plug.resolution == 6, 5000));

		camera.findViewById(R.id.camera_tofull).performClick();
		Intent full = shadowOf(camera).getNextStartedActivity();
		FullScreenActivity fullScreen = Robolectric.buildActivity(FullScreenActivity.class, full).setup().get();
		assertEquals(stream, shadowOf((WebView) fullScreen.findViewById(R.id.fullscreen_webview)).getLastLoadedUrl());

		camera.findViewById(R.id.camera_email_set).performClick();
		assertEquals(EmailRemindActivity.class.getName(), shadowOf(camera).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void streamLoadedAfterFailedOneAllowsSnapshots() throws Exception {
		ActivityController<SolmeRixVideoActivity> controller = Robolectric.buildActivity(SolmeRixVideoActivity.class).setup();
		SolmeRixVideoActivity camera = controller.get();
		WebView web = (WebView) camera.findViewById(R.id.camera_webview);
		String stream = "http://127.0.0.1:" + link.plug.httpPort + "/javascript_simple.html";
		assertTrue(waitFor(() -> stream.equals(shadowOf(web).getLastLoadedUrl()), 5000));
		shadowOf(web).getWebViewClient().onReceivedError(web, -2, "unreachable", stream);

		controller.pause().stop().restart().start().resume(); // the user comes back: the stream is loaded again
		assertTrue(waitFor(() -> stream.equals(shadowOf(web).getLastLoadedUrl()), 5000));
		pageLoads(web, stream);
		camera.findViewById(R.id.camra_takephoto).performClick();
		TextView total = (TextView) camera.findViewById(R.id.totol_photo);
		assertTrue(waitFor(() -> "共1张照片".equals(total.getText().toString()), 5000));
	}

	@Test
	public void albumListsSavedSnapshotsPagesWithZoomAndDeletes() throws Exception {
		SolmeRixVideoActivity camera = Robolectric.buildActivity(SolmeRixVideoActivity.class).setup().get();
		WebView web = (WebView) camera.findViewById(R.id.camera_webview);
		assertTrue(waitFor(() -> shadowOf(web).getLastLoadedUrl() != null, 5000));
		pageLoads(web, shadowOf(web).getLastLoadedUrl());
		TextView total = (TextView) camera.findViewById(R.id.totol_photo);
		for (int i = 1; i <= 2; i++) { // two snapshots: <millis>.jpg in the camera's album folder
			camera.findViewById(R.id.camra_takephoto).performClick();
			String shown = "共" + i + "张照片";
			assertTrue(waitFor(() -> shown.equals(total.getText().toString()), 5000));
		}
		File[] saved = new File(ToolUtils.getAppDataDir(camera), "SolmerixPicture/SOLME").listFiles();
		assertEquals(2, saved.length);
		java.util.Arrays.sort(saved);
		File older = saved[0], newer = saved[1];

		camera.findViewById(R.id.show_more_camra).performClick();
		ImageGridActivity grid = Robolectric.buildActivity(ImageGridActivity.class,
				shadowOf(camera).getNextStartedActivity()).setup().get();
		GridView photos = (GridView) grid.findViewById(R.id.gallery2_select_gridview);
		assertTrue(waitFor(() -> photos.getAdapter().getCount() == 2, 5000));
		assertEquals(newer.getName(), ((IconItem) photos.getAdapter().getItem(0)).getLabel());

		shadowOf(photos).performItemClick(1);
		ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class,
				shadowOf(grid).getNextStartedActivity()).setup().get();
		waitFor(() -> false, 300);
		TextView indicator = (TextView) pager.findViewById(R.id.indicator);
		assertEquals("2/2", indicator.getText().toString());
		ImageView photo = (ImageView) pager.findViewById(R.id.image);
		assertEquals(ImageView.ScaleType.MATRIX, photo.getScaleType()); // pinch-zoom attached
		((ViewPager) pager.findViewById(R.id.pager)).setCurrentItem(0);
		assertEquals("1/2", indicator.getText().toString());
		assertEquals(ToolUtils.FULL_DATE_TIME_FORMAT.format(new Date(Long.parseLong(newer.getName().replace(".jpg", "")))),
				((TextView) pager.findViewById(R.id.actionbar_time_)).getText().toString());

		pager.findViewById(R.id.actionbar_function).performClick();
		SolmerixDialog.getInstance(pager).findViewById(R.id.detel_confirm).performClick();
		waitFor(() -> false, 300);
		assertFalse(newer.exists());
		assertTrue(older.exists());
		assertEquals("1/1", indicator.getText().toString());
	}

	@Test
	public void albumResumedWhileLoadingListsEachPhotoOnceAndHearsThePlugAgainAfterThePager() throws Exception {
		File album = new File(ToolUtils.getAppDataDir(RuntimeEnvironment.getApplication()), "SolmerixPicture/SOLME");
		album.mkdirs();
		android.graphics.Bitmap pixel = android.graphics.Bitmap.createBitmap(64, 64, android.graphics.Bitmap.Config.ARGB_8888);
		for (int i = 0; i < 100; i++) {
			try (FileOutputStream out = new FileOutputStream(new File(album, (1700000000000L + i) + ".jpg"))) {
				pixel.compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, out);
			}
		}
		ActivityController<ImageGridActivity> grid = Robolectric.buildActivity(ImageGridActivity.class).create().start();
		grid.resume().pause().resume(); // back before the first load is through
		GridView photos = (GridView) grid.get().findViewById(R.id.gallery2_select_gridview);
		waitFor(() -> false, 1500);
		assertEquals(100, photos.getAdapter().getCount());

		shadowOf(photos).performItemClick(0);
		grid.pause();
		ActivityController<ImagePagerActivity> pager = Robolectric.buildActivity(ImagePagerActivity.class,
				shadowOf(grid.get()).getNextStartedActivity()).setup();
		pager.get().finish();
		pager.pause();
		grid.resume();
		pager.stop().destroy();
		// the main screen passes on the plug going offline, as it does for whatever screen is open
		DeviceListenerManager.getInstance().getDeviceListener().devReadOffLine(link.plug.id);
		waitFor(() -> false, 300);
		assertTrue(SolmerixDialog.getInstance(grid.get()).isShowing());
	}
}
