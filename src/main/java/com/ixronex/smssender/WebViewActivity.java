/*
 * On create, this activity inflates its layout and points the WebView in it at a fixed
 * registration URL over plain HTTP.
 */
package com.ixronex.smssender;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/*******************************************************************************
 * Shows the SMS vendor's sign-up page; its links open inside the app
 ******************************************************************************/
public class WebViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		WebView webView = findViewById(R.id.webView);
		// Without a client, a link clicked in the page would be handed to another app by an
		// intent.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl("http://sms-gateway.example/bulksmsroute/register.php");
	}
}
