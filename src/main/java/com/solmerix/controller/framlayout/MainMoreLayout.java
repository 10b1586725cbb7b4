/*
 * Builds a "more" screen: a looping image carousel with dot indicators, four menu rows that open
 * other activities, and an embedded web page. The constructor inflates the layout, starts a
 * background timer, looks up the views, wires the click listeners and the WebView, then builds the
 * carousel pages, dots and adapter. The carousel holds one extra page at each end, and
 * onPageSelected maps those copies back to the real pages. The timer posts message 2 to the
 * main-thread handler, which moves to the next page. Clicking a carousel image stops the timer
 * through mEs, and startPlay starts it again.
 */
package com.solmerix.controller.framlayout;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.State;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.solmerix.controller.R;
import com.solmerix.controller.ui.AboutAcitivity;
import com.solmerix.controller.ui.IllustrateActivity;
import com.solmerix.controller.ui.QuestionActivity;
import com.solmerix.controller.ui.ShowWebViewActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import unnamed.AppConfig;
import android.support.v4.view.PagerAdapter;
import unnamed.ImageCache;
import unnamed.ImageLoader2;
import unnamed.Logger;
import com.android.volley.RequestQueue;
import unnamed.RequestQueueFactory;

public class MainMoreLayout extends FrameLayout implements OnClickListener{

	private Context context;
	private View view;
	private RelativeLayout about;
	private RelativeLayout question;
	private RelativeLayout illustrate;
	private RelativeLayout shop;
	private ProgressBar mPb;
	private WebView findWv;
	private ViewPager mViewPager;
	
	/**
	 * Carousel pages, with the two wrap-around copies, and their indicator dots; initImageView
	 * creates both lists again on each initData call.
	 */
	private List<ImageView> mImageViewList;
	private List<ImageView> mImageViewDotList;
	private LinearLayout mLinearLayoutDot;
	private MyPagerAdapter mAdapter;
	/**
	 * Static, so every instance shares one Volley queue; it is built lazily from the application
	 * context so it does not hold an activity.
	 */
	private static RequestQueue sQueue;
	
	private ConnectivityManager mManager;
	/**
	 * Timer that drives the auto-advance; startPlay replaces it and the carousel click handlers
	 * shut it down.
	 */
	public ScheduledExecutorService mEs;
	public AutoPlayTask mTask;
	

	/**
	 * Image k of this array sits at pager index k+1; indexes 0 and length+1 hold copies of the
	 * last and first image.
	 */
	private String[] IMAGEURLS = {
			AppConfig.vendorWeb + "1.jpg",
			AppConfig.vendorWeb + "2.jpg",
			AppConfig.vendorWeb + "3.jpg",
			};
	

	// 当前轮播页
	private int currentPosition = 1;
	/**
	 * Index into IMAGEURLS and mImageViewDotList of the highlighted dot, always currentPosition
	 * minus 1 once wrapping is done.
	 */
	private int dotPosition = 0;
	/**
	 * Dot highlighted before the latest page change, so onPageSelected can switch it back to the
	 * unselected drawable.
	 */
	private int prePosition = 0;
	
	/**
	 * Created on the constructing thread, so messages from the timer thread run on the main thread
	 * where the ViewPager may be touched.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			// Message 1 jumps to currentPosition as it stands; message 2 first advances it by one,
			// with no scroll animation.
			if(msg.what==1){
				mViewPager.setCurrentItem(currentPosition, false);
			} else if(msg.what==2){
				currentPosition++;
				mViewPager.setCurrentItem(currentPosition, false);
			}
		}
	};
	
	/**
	 * The order matters: findViewById searches this FrameLayout's children, so the inflated view
	 * must be added before initView, and initListener, initWebView and initData all use fields set
	 * by initView.
	 */
	public MainMoreLayout(Context context) {
		super(context);
		this.context = context;
		Logger.info("--------------------MainMoreLayout------------------");
		view = LayoutInflater.from(context).inflate(R.layout.layout_main_more, null);
		addView(view);
		// Starting the timer before the views exist still works, because the first task run sleeps
		// six seconds before posting its message.
		startPlay();
		initView();
		initListener();
		initWebView();
		
		initData();
		
		
	}
	
	/**
	 * Returns true only when there is an active network and it reports itself available, and shows
	 * a different toast in each case; it also sets mManager, which isNetworkAvailable reads.
	 */
	private boolean checkNetworkState() {
		boolean flag = false;
		// 得到网络连接信息
		mManager = (ConnectivityManager) context .getSystemService(Context.CONNECTIVITY_SERVICE);
		// 去进行判断网络是否连接
		if (mManager.getActiveNetworkInfo() != null) {
			flag = mManager.getActiveNetworkInfo().isAvailable();
		}

		if (!flag) {
			setNetwork();
		} else {

			isNetworkAvailable();
		}
		return flag;
	}

	/**
	 * Image views first, because setDot adds to the dot list they create and setViewPager hands
	 * their list to the adapter.
	 */
	private void initData() {
		
		initImageView();
		setDot();
		setViewPager();
		
		
	}

	private void initImageView() {
		// Only the first instance creates the queue; later ones reuse it.
		if (sQueue == null) {
			sQueue = RequestQueueFactory.newRequestQueue(getContext().getApplicationContext());
		}
		RequestQueue mQueue = sQueue;
		ImageLoader2 imageLoader = new ImageLoader2(mQueue, new ImageCache());
		mImageViewList = new ArrayList<ImageView>();
		mImageViewDotList = new ArrayList<ImageView>();
		mImageViewList.clear();

		// 首尾各多放一页，用于循环轮播
		for (int i = 0; i < IMAGEURLS.length + 2; i++) {
			// Index 0 gets the last image, so a swipe back from the first real page lands on a
			// copy of the last one.
			if (i == 0) {
				ImageView imageView = new ImageView(getContext());

				ImageLoader2.ImageListener listener = ImageLoader2.forImageView(imageView, R.drawable.blank,	R.drawable.blank);

				imageLoader.get(IMAGEURLS[IMAGEURLS.length - 1], listener);
				mImageViewList.add(imageView);
			} else if ((i == IMAGEURLS.length + 1)) {
				ImageView imageView = new ImageView(getContext());

				ImageLoader2.ImageListener listener = ImageLoader2.forImageView(imageView, R.drawable.blank,	R.drawable.blank);

				// The last index gets the first image; with three URLs, pager index 4 shows 1.jpg.
				imageLoader.get(IMAGEURLS[0], listener);
				mImageViewList.add(imageView);

			} else {
				ImageView imageView = new ImageView(getContext());
				ImageLoader2.ImageListener listener = ImageLoader2.forImageView(	imageView, R.drawable.blank, R.drawable.blank);
				// Middle indexes are shifted by one: pager index 1 loads IMAGEURLS[0].
				imageLoader.get(IMAGEURLS[i - 1], listener);
				mImageViewList.add(imageView);
			}

		}
	}

	private void initListener() {
		illustrate.setOnClickListener(this);
		about.setOnClickListener(this);
		question.setOnClickListener(this);
		shop.setOnClickListener(this);
	}

	/**
	 * Must run before initListener, initWebView and initData, which would otherwise use null
	 * fields.
	 */
	private void initView() {
		about = (RelativeLayout) findViewById(R.id.find_about);
		question = (RelativeLayout) findViewById(R.id.find_question);
		illustrate = (RelativeLayout) findViewById(R.id.find_illustrate);
		shop = (RelativeLayout) findViewById(R.id.find_shop);
		mViewPager = (ViewPager) findViewById(R.id.find_viewPager);
		mLinearLayoutDot = (LinearLayout) findViewById(R.id.dot_container);
		
		findWv = (WebView) findViewById(R.id.find_webview);
		
		// Clears any children the layout gave the ViewPager so that only the adapter's pages are
		// shown.
		mViewPager.removeAllViews();
	}
	private void initWebView() {
		WebSettings webSettings = findWv.getSettings();
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setJavaScriptEnabled(true);
		
		// JavaScript on the page reaches PageHeightBridge through the name "jo", which
		// onPageFinished uses to report the page height.
		findWv.addJavascriptInterface(new PageHeightBridge(), "jo");
		findWv.setWebChromeClient(new WebChromeClient() {
			
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				
			}
			
			
		});
		
		// Each link followed inside the embedded page opens in ShowWebViewActivity; returning true
		// keeps this WebView on index.html.
		WebViewClient webViewClient = new WebViewClient(){
			
			// 跳转到下一页面需要重写此方法
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Intent intent = new Intent(context, ShowWebViewActivity.class);
				intent.putExtra("url", url);
				context.startActivity(intent);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				Logger.info("onPageStarted=======");
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				Logger.info("onPageFinished=======");
				// Runs a script in the loaded page that passes the document's scroll height as a
				// string to PageHeightBridge.run.
				findWv.loadUrl("javascript:window.jo.run(document.documentElement.scrollHeight+'');");
				
			}
		};
		findWv.setWebViewClient(webViewClient);
		findWv.loadUrl(AppConfig.vendorWeb + "index.html");
	}
	
	
	
	class PageHeightBridge {
		private PageHeightBridge() {}

		/**
		 * Methods need this annotation to be callable from JavaScript on API 17 and later.
		 */
		@JavascriptInterface
		public void run(String height){//得到js回传过来的高度
			Logger.info("height" + height);
		}
	}

	/**
	 * Reads mManager, so it must be called after checkNetworkState has set it; only the mobile
	 * network state decides whether the toast is shown.
	 */
	private void isNetworkAvailable() {
		State gprs = mManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
		State wifi = mManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
		
		if (gprs == State.CONNECTED || gprs == State.CONNECTING) {

			Toast.makeText(getContext(), "wifi is open! " + "gprs", Toast.LENGTH_SHORT).show();
		}
	}


	/**
	 * One dot per real image, not per pager page, so three URLs give three dots even though the
	 * pager has five pages.
	 */
	private void setDot() {
		// The size and margin are in pixels, and one LayoutParams object is shared by all the
		// dots.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(15, 15);
		lp.rightMargin = 20;

		for (int i = 0; i < IMAGEURLS.length; i++) {
			ImageView imageView = new ImageView(getContext());
			imageView.setLayoutParams(lp);
			imageView.setBackgroundResource(R.drawable.red_dot_night);// 默认都设置为未选中圆点
			// On a refresh the container is emptied just before the first new dot is added, so old
			// and new dots never appear together.
			if (isRefreshViewpager && i == 0) {
				mLinearLayoutDot.removeAllViews();
			}
			mLinearLayoutDot.addView(imageView);

			mImageViewDotList.add(imageView);
		}

		// 初始化第一页的
		mImageViewDotList.get(dotPosition).setBackgroundResource(R.drawable.red_dot);

	}

	private void setNetwork(){
		Toast.makeText(getContext(), "wifi is closed!", Toast.LENGTH_SHORT).show();
	}

	/**
	 * The first item is set without a listener attached, so that selection does not go through
	 * onPageSelected.
	 */
	private void setViewPager() {
		mAdapter = new MyPagerAdapter(mImageViewList, context);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setCurrentItem(currentPosition);
		
		
		
		mViewPager.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				
			}

			// Wrap example with three images: selecting copy 0 sets currentPosition 3 and dot 2,
			// selecting copy 4 sets currentPosition 1 and dot 0, and page 2 gives dot 1.
			@Override
			public void onPageSelected(int position) {
				if(position==0){
					currentPosition  = IMAGEURLS.length;
					
					dotPosition = IMAGEURLS.length-1;
				}else if(position==IMAGEURLS.length + 1){
					currentPosition  = 1;
					dotPosition = 0;
				}else{
					currentPosition = position;
					dotPosition = position-1;
				}
				
				// Clearing the old dot before setting the new one still leaves the right dot lit
				// when both indexes are the same.
				mImageViewDotList.get(prePosition).setBackgroundResource(R.drawable.red_dot_night);
				mImageViewDotList.get(dotPosition).setBackgroundResource(R.drawable.red_dot);
				
				prePosition= dotPosition;
			
			}

			// Only the idle state matters: once a swipe settles on a copy, the pager jumps without
			// animation to the real page that onPageSelected chose.
			@Override
			public void onPageScrollStateChanged(int state) {
				if(state == ViewPager.SCROLL_STATE_IDLE){
					Logger.info("ViewPager.SCROLL_STATE_IDLE" + currentPosition);
					mViewPager.setCurrentItem(currentPosition,false);
				}
				if(state == ViewPager.SCROLL_STATE_DRAGGING){
					Logger.info("SCROLL_STATE_DRAGGING=====");
				}
				
			}
		});
	}

	/**
	 * Takes the ImageView itself as the key object for each page, so isViewFromObject is an
	 * identity check and destroyItem removes the matching view.
	 */
	public class MyPagerAdapter extends PagerAdapter {

		List<ImageView> list;
		Context context;

		public MyPagerAdapter(List<ImageView> list, Context context) {
			this.list = list;
			this.context = context;

		}

		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {

			container.removeView(list.get(position));

		}

		@Override
		public int getCount() {

			return list.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Each click handler stops the auto-advance timer and opens a detail page; the copies
			// at 0 and 4 open the same pages as real pages 3 and 1.
			switch (position) {
			case 0:
				list.get(position).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if(mEs!=null){
							mEs.shutdownNow();
						}
						Intent intent = new Intent(context, ShowWebViewActivity.class);
						intent.putExtra("url", AppConfig.vendorWeb + "3.html");
						context.startActivity(intent);
					}
				});
				break;
			case 1:
				list.get(position).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if(mEs!=null){
							mEs.shutdownNow();
						}
						Intent intent = new Intent(context, ShowWebViewActivity.class);
						intent.putExtra("url", AppConfig.vendorWeb + "1.html");
						context.startActivity(intent);
					}
				});
				break;
			case 2:
				list.get(position).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if(mEs!=null){
							mEs.shutdownNow();
						}
						Intent intent = new Intent(context, ShowWebViewActivity.class);
						intent.putExtra("url", AppConfig.vendorWeb + "2.html");
						context.startActivity(intent);
					}
				});
				break;
			case 3:
				
				list.get(position).setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(mEs!=null){
							mEs.shutdownNow();
						}
						Intent intent = new Intent(context, ShowWebViewActivity.class);
						intent.putExtra("url", AppConfig.vendorWeb + "3.html");
						context.startActivity(intent);
					}
				});
				break;

			case 4:
				list.get(position).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if(mEs!=null){
							mEs.shutdownNow();
						}
						Intent intent = new Intent(context, ShowWebViewActivity.class);
						intent.putExtra("url", AppConfig.vendorWeb + "1.html");
						context.startActivity(intent);
					}
				});
				
				break;
			default:
				break;
			}
			// The view is added to the container on each instantiate call; destroyItem removes it
			// when the pager drops the page.
			container.addView(list.get(position));			
			return list.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}
	
	/**
	 * Each run sleeps six seconds and then posts one advance message.
	 */
	public class AutoPlayTask implements Runnable{

		protected AutoPlayTask() {}

		@Override
		public void run() {
			
			// Because fixed-rate runs never overlap, the six-second sleep outlasts the one-second
			// period and sets the real pace: roughly one advance every six seconds.
			SystemClock.sleep(6000);
			handler.sendEmptyMessage(2);
			
		}
		
	}
	
	/**
	 * Starts a thread of its own that posts an advance every six seconds without end; it is
	 * separate from mEs, so shutting mEs down does not stop it.
	 */
	public void autoPlay(){
		
		Thread thread = new Thread() {
			@Override
			public void run() {
				super.run();

				while (true) {
					SystemClock.sleep(6000);
					// 每隔6秒更新handler中的数据
					handler.sendEmptyMessage(2);
				}
			}
		};

		thread.start();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.find_about:
			Intent intent0 = new Intent(context, AboutAcitivity.class);
			context.startActivity(intent0);
			break;

		case R.id.find_illustrate:
			Intent intent = new Intent(context, IllustrateActivity.class);
			context.startActivity(intent);
			break;

		case R.id.find_question:// 常见问题
			Intent intent2 = new Intent(context, QuestionActivity.class);
			context.startActivity(intent2);
			break;

		case R.id.find_shop:// 商城按钮 
			Intent intent3 = new Intent(context, ShowWebViewActivity.class);
			intent3.putExtra("url", AppConfig.shopUrl);
			// This case starts the activity through getContext(), the context the view was built
			// with, which is the same object as the context field.
			getContext().startActivity(intent3);
			break;

		default:
			break;

		}
	}

	
	/**
	 * Set by refreshViewpager so that setDot clears the old dots before adding new ones.
	 */
	private boolean isRefreshViewpager = false;
	
	/**
	 * Rebuilds the pages, dots and adapter; currentPosition and dotPosition keep their values, so
	 * the carousel reopens on the same image.
	 */
	public void refreshViewpager(){
		isRefreshViewpager = true;
		Logger.info("refreshViewpager()");
		if(mViewPager!=null){
			mViewPager.removeAllViews();
		}
		
		initData();
	}
	
	/**
	 * Shuts down any earlier executor and replaces it with a new single-thread one, so a later
	 * call never leaves two schedules posting advances.
	 */
	public void startPlay(){
		
		if(mEs!=null){
			mEs.shutdown();
		}
		if(mTask!=null){
			mTask = null;
		}
		if(mEs!=null){
			mEs = null;
		}
		mTask = new AutoPlayTask();
		mEs = Executors.newScheduledThreadPool(1);
		// The first run starts at once, but its sleep delays the first advance by six seconds.
		mEs.scheduleAtFixedRate(mTask, 0, 1000, TimeUnit.MILLISECONDS);
	}
	
}
