/*
 * Shows the image addresses passed in the "images" string-array extra as a swipeable full-screen
 * pager, with an indicator reading position/total. The adapter builds one ImageView per page when
 * the pager asks for it and passes that page's address to a single LoaderImageView shared by all
 * pages. It removes the view when the pager drops the page, and a page-change listener keeps the
 * indicator in step.
 */
package com.tz.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtadex.R;
import com.tz.image.load.LoaderImageView;
import com.tz.main.ExitApplication;

/**
 * 全屏看图:左右滑动浏览"images"里的图片地址
 */
public class ImagePagerActivity extends Activity {
	String[] images;
	TextView indicator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.image_pager);
		images = getIntent().getStringArrayExtra("images");
		indicator = (TextView) findViewById(R.id.indicator);
		// Starts at "1/N" because the pager opens on the first page; onPageSelected updates the
		// text after that.
		indicator.setText(1 + "/" + images.length);
		final LoaderImageView imageLoader = new LoaderImageView(this);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return images.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the ImageView itself as the page key, so comparing
				// identity is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = new ImageView(ImagePagerActivity.this);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				imageLoader.DisplayImage(images[position], imageView);
				container.addView(imageView);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				indicator.setText((position + 1) + "/" + images.length);
			}
		});
	}
}
