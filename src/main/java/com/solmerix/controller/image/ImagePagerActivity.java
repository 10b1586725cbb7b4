/*
 * Shows a list of image files full screen in a swipeable pager. A top panel holds the back button
 * and a time read from the current file's name, and a bottom panel holds a delete button. onCreate
 * reads the paths and start index from the intent, builds the panels and animations in
 * setStreamer, then slides the panels in. Page changes keep currctPosition, the indicator and the
 * time in step. The urls list is the same object the adapter reads, so a deletion removes the
 * entry from both, and device online and offline events go through the handler to show or dismiss
 * an offline dialog.
 */
package com.solmerix.controller.image;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solmerix.controller.R;
import com.solmerix.controller.dialog.SolmerixDialog;
import com.solmerix.controller.ui.MainActivity;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;

import unnamed.ActionConstants;
import unnamed.DataChunk;
import unnamed.DeviceListenerManager;
import unnamed.DeviceListener;
import unnamed.DialogEffect;
import unnamed.FixedSpeedScroller;
import unnamed.Logger;
import unnamed.ToolUtils;

/**
 * 图片预览类
 */
public class ImagePagerActivity extends FragmentActivity implements View.OnClickListener, DeviceListener {

    /**
     * Bundle key for the pager's current item, read back in onCreate, where it takes priority over
     * the intent's start index.
     */
    private static final String STATE_POSITION = "STATE_POSITION";
    /**
     * Intent extra keys: an int start index and an ArrayList of file paths; onCreate reads the
     * element at that index, so the list must contain it.
     */
    public static final String EXTRA_IMAGE_INDEX = "image_index";
    public static final String EXTRA_IMAGE_URLS = "image_urls";

    private ImageButton				actionbar_back		= null;
    private ImageButton				actionbar_function	= null;
    private TextView				actionbar_time_		= null;
    private RelativeLayout			picture_layout;
    private TextView				indicator;
    private FixedSpeedScroller		scroller;
    private ImagePagerAdapter		mAdapter;
    private ArrayList<String>		urls				= null;
    private HackyViewPager			mPager;
    /**
     * Index of the page shown; set from the intent or saved state, then by onPageSelected, and
     * used by deteleImg to choose the file to delete.
     */
    private int						currctPosition;
    /**
     * Message code that makes the handler call setVisible.
     */
    public final static int			CURRCT_PIOSTION		= 0x1234;
    /**
     * Offline dialog, built on the first offline message and reused after that.
     */
    private SolmerixDialog				offdialogBuilder	= null;
    /**
     * Created on the thread that builds the activity, so messages sent from devReadOnline and
     * devReadOffLine are handled on that thread.
     */
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            if (msg.what == CURRCT_PIOSTION) {
                setVisible();
            } else if (msg.what == 21) {
                if (offdialogBuilder == null) {
                    offdialogBuilder = ToolUtils.createOfflineDialog(ImagePagerActivity.this);
                }

                offdialogBuilder.show();
            } else if (msg.what == 22) {
                // Code 22 is sent by devReadOnline; it acts only while the offline dialog is
                // showing, so an online event with no earlier offline event does nothing.
                if (offdialogBuilder != null && offdialogBuilder.isShowing()) {
                    offdialogBuilder.dismiss();
                    Toast.makeText(ImagePagerActivity.this, "设备重新上线了", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };
    View							bottomPanel				= null;
    View							topPanel				= null;
    RelativeLayout.LayoutParams		bottomPanelParams		= null;
    RelativeLayout.LayoutParams		topPanelParams		= null;
    TranslateAnimation				topSlideIn	= null;
    TranslateAnimation				bottomSlideIn		= null;
    TranslateAnimation				topSlideOut		= null;
    TranslateAnimation				bottomSlideOut	= null;
    /**
     * Starts true and becomes false once setVisible has shown the panels.
     */
    boolean							flag				= true;

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        outState.putInt(STATE_POSITION, mPager.getCurrentItem());
    }

    /**
     * 删除当前照片
     */
    private void deteleImg() {

        // With one image left, deleting it leaves nothing to show, so the activity closes; an
        // empty list matches neither branch and nothing happens.
        if (urls.size() == 1) {
            boolean result = new File(urls.get(currctPosition)).delete();
            if (result) {
                finish();
            } else {
                Toast.makeText(ImagePagerActivity.this, "图片删除失败", Toast.LENGTH_SHORT).show();
            }
        } else if (urls.size() > 1) {
            boolean result = new File(urls.get(currctPosition)).delete();

            if (result) {
                // Sets the scroller duration to 1000, down from the 5000 set at start-up, before
                // the pages are rebuilt.
                setViewPagerScrollSpeed(1000);
                mPager.setCurrentItem(currctPosition);
                // urls is also the adapter's fileList, so this shortens both; currctPosition is
                // kept, so the next image moves into that slot. E.g. five images, delete at index
                // 2: four remain and the indicator gets 3 and 4.
                urls.remove(urls.get(currctPosition));
                // Because getItemPosition returns POSITION_NONE, this rebuilds every page fragment
                // from the shortened list.
                mAdapter.notifyDataSetChanged();
                CharSequence text = getString(R.string.viewpager_indicator, currctPosition + 1, urls.size());
                indicator.setText(text);
            } else {
                // A failed delete leaves the list and the pages as they were.
                Toast.makeText(ImagePagerActivity.this, "图片删除失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.image_detail_pager);
        DeviceListenerManager.getInstance().addDeviceListener(this);

        // The intent index defaults to 0; a position saved by an earlier instance replaces it.
        currctPosition = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
        if (savedInstanceState != null) {
            currctPosition = savedInstanceState.getInt(STATE_POSITION, currctPosition);
        }
        // This same list object goes to the adapter below, which is what lets deteleImg remove
        // pages by editing urls.
        urls = getIntent().getStringArrayListExtra(EXTRA_IMAGE_URLS);
        picture_layout = (RelativeLayout) findViewById(R.id.picture_layout);
        mPager = (HackyViewPager) findViewById(R.id.pager);
        mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), urls);
        mPager.setAdapter(mAdapter);
        indicator = (TextView) findViewById(R.id.indicator);
        // setStreamer must run before setVisible and before actionbar_time_ is used, since it
        // creates the panels, their animations and that text view.
        setStreamer();
        setVisible();
        // Indicator arguments are the 1-based position and the page count, e.g. start index 2 with
        // 5 paths gives 3 and 5.
        CharSequence text = getString(R.string.viewpager_indicator, currctPosition + 1, mPager.getAdapter().getCount());
        indicator.setText(text);
        mPager.setCurrentItem(currctPosition, true);
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                // Keeps the index that deteleImg will delete in step with the page shown.
                currctPosition = position;
                Logger.info("-onPageSelected----currctPosition-" + currctPosition);
                CharSequence text = getString(R.string.viewpager_indicator, position + 1, mPager.getAdapter().getCount());
                indicator.setText(text);
                File f = new File(urls.get(position));
                String name = f.getName();
                // The file name minus its last four characters, such as a .jpg extension, is
                // parsed as a millisecond timestamp: 1500000000000.jpg gives 1500000000000. A name
                // that isn't a number there makes parseLong throw.
                long times = Long.parseLong(name.substring(0, name.length() - 4));
                final Date date = new Date(times);
                final String dateFormat = ToolUtils.FULL_DATE_TIME_FORMAT.format(date);
                actionbar_time_.setText(dateFormat);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        // The scroller must exist before setViewPagerScrollSpeed, which puts it into the pager.
        scroller = new FixedSpeedScroller(this, new AccelerateInterpolator());
        setViewPagerScrollSpeed(5000);
        mPager.setCurrentItem(currctPosition);
        // The same name-to-time parse as onPageSelected, done here for the starting page.
        File f = new File(urls.get(currctPosition));
        String name = f.getName();
        long times = Long.parseLong(name.substring(0, name.length() - 4));
        final Date date = new Date(times);
        final String dateFormat = ToolUtils.FULL_DATE_TIME_FORMAT.format(date);
        actionbar_time_.setText(dateFormat);
    }

    /**
     * Makes one ImageDetailFragment per path, built from fileList when the pager asks for it.
     */
    class ImagePagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Holds the list reference passed in, not a copy, so removals from the activity's urls
         * show up here.
         */
        public ArrayList<String> fileList;

        public ImagePagerAdapter(FragmentManager fm, ArrayList<String> fileList) {

            super(fm);
            this.fileList = fileList;
        }

        @Override
        public int getCount() {

            // A null list gives no pages rather than an exception.
            return fileList == null ? 0 : fileList.size();
        }

        @Override
        public Fragment getItem(int position) {

            String url = fileList.get(position);
            return ImageDetailFragment.newInstance(url);
        }

        @Override
        public int getItemPosition(Object object) {

            // POSITION_NONE marks every existing fragment as stale, so after a deletion all pages
            // are recreated rather than one still showing the removed image.
            return POSITION_NONE;
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.actionbar_back:
            finish();
            break;
        case R.id.actionbar_function:
            // The delete button only opens a confirmation dialog; only its confirm action calls
            // deteleImg.
            final SolmerixDialog dialog = SolmerixDialog.getInstance(ImagePagerActivity.this);
            dialog.withResource(R.layout.detel_picture_layout).withEffect(DialogEffect.SolmerixCenter)
                    .withDuration(ActionConstants.defaultTimeout);
            TextView detel_reminder = (TextView) dialog.findViewById(R.id.detel_reminder);
            TextView detel_cancel = (TextView) dialog.findViewById(R.id.detel_cancel);
            TextView detel_confirm = (TextView) dialog.findViewById(R.id.detel_confirm);

            detel_reminder.setText("您确认要删除这张照片吗？");
            detel_confirm.setText("确定");
            detel_cancel.setText("取消");
            detel_cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                }
            });
            detel_confirm.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    deteleImg();
                    dialog.dismiss();
                }
            });
            dialog.show();
            break;
        default:
            break;
        }
    }

    /**
     * 设置动画效果
     */
    private void setStreamer() {

        // Values are fractions of each panel's own size: the top panel slides in from one full
        // height above, the bottom panel from one full height below, and the out animations run
        // the other way.
        topSlideIn = getReverseAnim(0, 0, -1, 0);
        topSlideOut = getReverseAnim(0, 0, 0, -1);

        bottomSlideIn = getReverseAnim(0, 0, 1, 0);
        bottomSlideOut = getReverseAnim(0, 0, 0, 1);


        bottomPanelParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        bottomPanelParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        // Inflated without a parent, then added with params that pin it to the bottom edge of the
        // layout, over the pager.
        bottomPanel = LayoutInflater.from(this).inflate(R.layout.show_detel_item, null);
        picture_layout.addView(bottomPanel, bottomPanelParams);
        actionbar_function = (ImageButton) bottomPanel.findViewById(R.id.actionbar_function);

        topPanel = LayoutInflater.from(this).inflate(R.layout.show_item, null);
        actionbar_time_ = (TextView) topPanel.findViewById(R.id.actionbar_time_);
        actionbar_back = (ImageButton) topPanel.findViewById(R.id.actionbar_back);

        topPanelParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        topPanelParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        picture_layout.addView(topPanel, topPanelParams);
        // Both panels stay hidden until setVisible shows and animates them.
        bottomPanel.setVisibility(View.INVISIBLE);
        topPanel.setVisibility(View.INVISIBLE);


        // Both buttons go to onClick, which switches on the view id.
        actionbar_back.setOnClickListener(this);
        actionbar_function.setOnClickListener(this);

    }

    /**
     * 设定滚动速度
     */
    private void setViewPagerScrollSpeed(final int duration) {

        // Sets the private mDuration field of the FixedSpeedScroller, then installs it as
        // ViewPager's private mScroller, so later page changes scroll over that duration. scroller
        // must already exist. A missing field or refused access is caught, and the pager keeps its
        // own scroller when the swap is not reached.
        try {
            final Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            final Field durationField = scroller.getClass().getDeclaredField("mDuration");
            durationField.setAccessible(true);
            durationField.set(scroller, duration);
            scrollerField.set(mPager, scroller);
        } catch ( NoSuchFieldException | IllegalArgumentException | IllegalAccessException e ) {
        }
    }

    /**
     * 显示操作面板
     */
    public void setVisible() {

        // The panels are made visible before the slide-in starts; fillAfter keeps them at their
        // end position.
        bottomPanel.setVisibility(View.VISIBLE);
        topPanel.setVisibility(View.VISIBLE);
        bottomPanel.startAnimation(bottomSlideIn);
        topPanel.startAnimation(topSlideIn);
        flag = false;
    }

    @Override
    protected void onPause() {

        super.onPause();
        // Analytics calls are paired: page end and pause here, page start and resume in onResume.
        MobclickAgent.onPause(this);
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    @Override
    protected void onResume() {

        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);

    }

    /**
     * All four deltas are relative to the animated view's own size, so 1 means one full width or
     * height.
     */
    public TranslateAnimation getReverseAnim(float fromXDelta, float toXDelta,
            float fromYDelta, float toYDelta) {

        TranslateAnimation translateAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromXDelta, Animation.RELATIVE_TO_SELF, toXDelta, Animation.RELATIVE_TO_SELF, fromYDelta, Animation.RELATIVE_TO_SELF, toYDelta);// 创建TranslateAnimation对象，参数为相对自身的x轴和y轴起始、结束位置

        translateAnim.setFillAfter(true);// 动画结束后停留在结束位置，而不是回到原点
        translateAnim.setInterpolator(new AccelerateInterpolator());// 设置动画插入器
        translateAnim.setDuration(300);// 设置动画持续时间
        return translateAnim;
    }

    @Override
    public void retReadDevInformation(String type, DataChunk mSdu) {

    }

    @Override
    public void devReadOnline(String device) {
        // Only events for the device in MainActivity.mDeviceBean count; the dialog work is handed
        // to handler.
        if (device.equals(MainActivity.mDeviceBean.getDevId())) {
            handler.sendEmptyMessage(22);
        }
    }

    @Override
    public void devReadOffLine(String device) {
        // Same device check as devReadOnline, with code 21 for the offline case.
        if (device.equals(MainActivity.mDeviceBean.getDevId())) {
            handler.sendEmptyMessage(21);
        }
    }

}
