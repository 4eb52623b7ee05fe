package com.wellelia.pixelengine.Promotion;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

public class MyWebView extends Activity {

	private WebView webView = null;
	private String url = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The "url" extra is required: with no extras bundle this line throws before the activity
		// is set up.
		url = getIntent().getExtras().getString("url");

		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		RelativeLayout layout = new RelativeLayout(this);
		webView = new WebView(this);
		webView.setWebViewClient(new MyWebViewClient());

		WebSettings webViewSettings = webView.getSettings();

		webViewSettings.setJavaScriptEnabled(true);
		webViewSettings.setBuiltInZoomControls(true);
		webViewSettings.setUseWideViewPort(true);
		webViewSettings.setDomStorageEnabled(true);

		layout.addView(webView, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		setContentView(layout);
		// Loads the page once on create; onResume loads it only while the view has no page yet.
		webView.loadUrl(url);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the page; other keys, such as volume, keep their usual effect.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		this.finish();
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (url != null && webView != null && webView.getUrl() == null) {
			// Pages reached inside the view stay on resume.
			webView.loadUrl(url);
		}
	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning false keeps every link inside this WebView rather than handing it to
			// another app.
			return false;
		}
	}
}
