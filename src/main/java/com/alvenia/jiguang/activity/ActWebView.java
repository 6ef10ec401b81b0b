/*
 * Shows a web page inside the app: the URL comes from the "token_key" intent extra and the title
 * from "code". Without that extra the screen calls finish(), but onCreate carries on with an empty
 * URL. JavaScript is enabled and the layout is set to a single column; the back button closes the
 * screen.
 */
package com.alvenia.jiguang.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alvenia.jiguang.R;
import com.alvenia.jiguang.comm.ShareBaseActivity;

public class ActWebView extends ShareBaseActivity implements View.OnClickListener {

	private WebView webView;
	private ImageButton imageButton;
	private TextView titleView;
	private String web_url = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_webview);

		titleView = (TextView) findViewById(R.web.title);

		Intent intent = getIntent();
		if (intent != null && intent.hasExtra("token_key")) {
			titleView.setText(intent.getStringExtra("code"));
			web_url = intent.getStringExtra("token_key");
		} else {
			// finish() does not return from onCreate, so the lines below still run, with web_url
			// left as an empty string.
			finish();
		}

		webView = (WebView) findViewById(R.id.webview);
		imageButton = (ImageButton) findViewById(R.main.back);
		imageButton.setOnClickListener(this);
		webView.loadUrl(web_url);
		// These settings apply to the same WebView whose load has just started.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.main.back:
			finish();
			break;

		default:
			break;
		}
	}
}
