package com.tz.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtadex.R;
import com.tz.main.ExitApplication;

/**
 * 服务项目描述
 */
public class ServiceDescriptionActivity extends Activity{
	WebView webview;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this); 
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.service_description);
		Intent intent = this.getIntent();
		// This value is passed unchanged to the WebView below, so it is expected to be an HTML
		// fragment. It may be null if the caller did not set it.
		String description = intent.getStringExtra("description");
		
		View titleView = (View) findViewById(R.id.titleHead);
		RelativeLayout back = (RelativeLayout) titleView.findViewById(R.id.back);
		TextView title = (TextView) titleView.findViewById(R.id.title);
		title.setText("服务商详情");
		// The right-hand header view is looked up but never given text or a listener on this
		// screen.
		TextView other = (TextView) titleView.findViewById(R.id.other);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ServiceDescriptionActivity.this.finish();
			}
		});
		
		webview = (WebView) findViewById(R.id.webview);
        WebSettings settings = webview.getSettings();  
        // SINGLE_COLUMN reflows the content to the screen width, and overview mode zooms out so
        // that wide content fits.
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);  
        settings.setLoadWithOverviewMode(true); 
        
        webview.getSettings().setDefaultTextEncodingName("UTF -8");
        // A null base URL is passed, so relative links and images in the description have nothing
        // to resolve against. The encoding argument tells the WebView to decode the string as UTF-8.
        webview.loadDataWithBaseURL(null, description, "text/html", "UTF-8", null);
	}
	
}
