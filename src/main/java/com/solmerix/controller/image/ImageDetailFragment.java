/*
 * Shows one local image file at full size in a view that can be zoomed through PhotoViewAttacher.
 * newInstance stores the path under "url" in the arguments, and onCreate reads it back.
 * onCreateView then builds the view, the attacher and the spinner. onActivityCreated runs after
 * both: it decodes the file with BitmapFactory, shows it and hides the spinner. onAttach copies
 * the handler of the host, so the host must be an ImagePagerActivity.
 */
package com.solmerix.controller.image;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.solmerix.controller.R;
import uk.co.senab.photoview.PhotoViewAttacher;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class ImageDetailFragment extends Fragment  {
	private String mImageUrl;
	private ImageView mImageView;
	private ImageLoader mImageLoader;
	private PhotoViewAttacher mAttacher;
	private ProgressBar progressBar;
	private View v = null;
	private Handler handler = null;
	public static void finish(){
		return;
	}
	/**
	 * The path travels in the arguments Bundle rather than a field, so it survives when the
	 * platform recreates the fragment.
	 */
	public static ImageDetailFragment newInstance(String imageUrl) {
		final ImageDetailFragment f = new ImageDetailFragment();
		Bundle args = new Bundle();
		args.putString("url", imageUrl);
		f.setArguments(args);
		return f;
	}
	
	/**
	 * The platform recreates fragments through this public no-argument constructor, so the
	 * constructor cannot take the path itself.
	 */
	public ImageDetailFragment() {
		mImageLoader = ImageLoader.getInstance();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This requires the "url" argument, because new File(null) throws a NullPointerException.
		// If the file is missing or cannot be decoded, decodeFile returns null and the view stays
		// blank.
		Bitmap bitmap = BitmapFactory.decodeFile(new File(mImageUrl).getAbsolutePath());
		mImageView.setImageBitmap(bitmap);
		// The spinner is hidden even when decoding failed.
		progressBar.setVisibility(View.GONE);
	}
	
	@Override
	public void onAttach(Activity activity) {
		// The cast throws a ClassCastException when the host is any other activity.
		handler = ((ImagePagerActivity)activity).handler;
		super.onAttach(activity);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This is null when the fragment was not made through newInstance.
		mImageUrl = getArguments() != null ? getArguments().getString("url") : null;
				getActivity().getLayoutInflater();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		 v = inflater.inflate(R.layout.image_detail_fragment, container, false);
		 mImageView = (ImageView) v.findViewById(R.id.image);
		 // The attacher adds pinch zoom and pan to mImageView. Its tap listener is empty, so taps
		 // do nothing.
		 mAttacher = new PhotoViewAttacher(mImageView);
		
		 mAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
	                @Override
	                public void onPhotoTap(View arg0, float arg1, float arg2) {}
	            });
		 progressBar = (ProgressBar) v.findViewById(R.id.loading);
		 return v;
	}



}
