/*
 * Callback that hands a loaded Bitmap back together with the ImageView it is meant for.
 */
package com.tz.choisemorepicture;

import android.graphics.Bitmap;
import android.widget.ImageView;

public interface ImgCallBack {
	void resultImgCall(ImageView iv, Bitmap btp);
}
