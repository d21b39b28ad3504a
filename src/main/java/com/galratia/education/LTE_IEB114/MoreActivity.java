/*
 * Shows the page named by the "URL" extra in a WebView, with a back button that closes the
 * activity. A progress dialog appears when a page starts loading and is dismissed when it
 * finishes. The inner client creates and owns that dialog.
 */
package com.galratia.education.LTE_IEB114;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

public class MoreActivity extends Activity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.more);
    
		ImageButton btnBack = findViewById(R.id.btn_back);
		btnBack.setOnClickListener(this);
		
		WebView view = findViewById(R.id.more_content);
		// Together these lay the page out at its full width and zoom out so it fits the screen.
		view.getSettings().setUseWideViewPort(true);
		view.getSettings().setLoadWithOverviewMode(true);
		view.setWebViewClient(new WebViewDelegate(this));
		view.setBackgroundColor(Color.TRANSPARENT);
		String url = getIntent().getStringExtra("URL");
		view.loadUrl(url);
    }
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_back) {
			finish();
		}
	}
	
	class WebViewDelegate extends WebViewClient {
	    private ProgressDialog _waitDialog;

	    /**
	     * Touching outside dismisses the dialog early, but nothing stops the page load.
	     */
	    public WebViewDelegate(Context context) {
	        _waitDialog = new ProgressDialog(context);
	        _waitDialog.setCanceledOnTouchOutside(true);
	        _waitDialog.setMessage(MoreActivity.this.getResources().getText(R.string.loading));
	    }
	    
		@Override
	    public void onPageStarted(WebView view, String url, Bitmap favicon) {
		    super.onPageStarted(view, url, favicon);
		    _waitDialog.show();
		}

	    @Override
		public void onPageFinished(WebView view, String url) {
	        super.onPageFinished(view, url);
	        _waitDialog.dismiss();
	        // Set again after each load so the view stays transparent over the activity layout.
	        view.setBackgroundColor(Color.TRANSPARENT);
	    }
	}
}
