package com.tz.image.load;

import android.widget.ImageView;

/**
 * 显示一张网络图片(如静态地图):后台下载,在UI线程显示;下载失败时保留原图
 */
public class GetWebImage {

	private static LoaderImageView loader;

	public static void showPicture(String url, ImageView imageView) {
		if (loader == null) {
			loader = new LoaderImageView(imageView.getContext().getApplicationContext());
		}
		loader.DisplayImage(url, imageView);
	}
}
