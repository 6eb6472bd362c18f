package com.tz.choisemorepicture;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtadex.R;
import com.tz.activity.AddMemorialDay;
import com.tz.main.ExitApplication;

import java.io.File;
import java.util.ArrayList;

/**
 * 选择图片:列出存储卡上的图片,最多勾选5张,确定后带着路径("files")重新打开AddMemorialDay
 */
public class ImgFileListActivity extends Activity implements ImgCallBack {
	private static final int MAX_COUNT = 5;
	ArrayList<String> imgList = new ArrayList<String>();
	ArrayList<String> files = new ArrayList<String>();
	final ArrayList<String> foundList = new ArrayList<String>();
	Handler imgHandler = new Handler();
	BaseAdapter imgAdapter;
	TextView other;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.img_file_list);
		View titleView = findViewById(R.id.titleHead);
		RelativeLayout back = (RelativeLayout) titleView.findViewById(R.id.back);
		TextView title = (TextView) titleView.findViewById(R.id.title);
		title.setText(R.string.img_choose_title);
		other = (TextView) titleView.findViewById(R.id.other);
		other.setText(getString(R.string.img_choose_ok, 0, MAX_COUNT));
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		other.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ImgFileListActivity.this, AddMemorialDay.class);
				intent.putStringArrayListExtra("files", files);
				startActivity(intent);
				finish();
			}
		});
		new Thread() {
			@Override
			public void run() {
				findImages(Environment.getExternalStorageDirectory());
				imgHandler.post(new Runnable() {
					@Override
					public void run() {
						imgList.addAll(foundList);
						imgAdapter.notifyDataSetChanged();
					}
				});
			}
		}.start();
		GridView imgGrid = (GridView) findViewById(R.id.imgGrid);
		imgAdapter = new ImgAdapter();
		imgGrid.setAdapter(imgAdapter);
		imgGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String path = imgList.get(position);
				if (files.contains(path)) {
					files.remove(path);
				} else if (files.size() >= MAX_COUNT) {
					Toast.makeText(ImgFileListActivity.this, getString(R.string.img_choose_max, MAX_COUNT), Toast.LENGTH_LONG).show();
				} else {
					files.add(path);
				}
				other.setText(getString(R.string.img_choose_ok, files.size(), MAX_COUNT));
				imgAdapter.notifyDataSetChanged();
			}
		});
	}

	// 递归查找图片文件,跳过隐藏目录
	private void findImages(File dir) {
		File[] list = dir.listFiles();
		if (list == null) {
			return;
		}
		for (File f : list) {
			String name = f.getName().toLowerCase();
			if (f.isDirectory() && !name.startsWith(".")) {
				findImages(f);
			} else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
				foundList.add(f.getAbsolutePath());
			}
		}
	}

	// 后台解码缩略图,在UI线程交给resultImgCall
	private void loadThumb(final String path, final ImageView iv, final ImgCallBack callBack) {
		iv.setTag(path);
		new Thread() {
			@Override
			public void run() {
				BitmapFactory.Options opt = new BitmapFactory.Options();
				opt.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(path, opt);
				opt.inSampleSize = Math.max(1, Math.max(opt.outWidth, opt.outHeight) / 160);
				opt.inJustDecodeBounds = false;
				final Bitmap bitmap = BitmapFactory.decodeFile(path, opt);
				imgHandler.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap != null && path.equals(iv.getTag())) {
							callBack.resultImgCall(iv, bitmap);
						}
					}
				});
			}
		}.start();
	}

	@Override
	public void resultImgCall(ImageView iv, Bitmap btp) {
		iv.setImageBitmap(btp);
	}

	private class ImgAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return imgList.size();
		}

		@Override
		public Object getItem(int position) {
			return imgList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.img_file_list_item, parent, false);
			}
			ImageView imgThumb = (ImageView) convertView.findViewById(R.id.imgThumb);
			CheckBox imgCheck = (CheckBox) convertView.findViewById(R.id.imgCheck);
			String path = imgList.get(position);
			imgCheck.setChecked(files.contains(path));
			if (!path.equals(imgThumb.getTag())) {
				imgThumb.setImageDrawable(null);
				loadThumb(path, imgThumb, ImgFileListActivity.this);
			}
			return convertView;
		}
	}
}
