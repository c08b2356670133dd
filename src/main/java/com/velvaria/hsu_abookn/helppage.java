/*
 * Displays a help web page: the back button closes the activity, and each resume loads the URL
 * from the helpurl string resource into a WebView.
 */
package com.velvaria.hsu_abookn;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

public class helppage extends Activity{
	Button backbutton;
    WebView hview;
    Toast t;
	public void toastshow(String msg) {
		if (t == null) {
			t = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
		} else {
			t.setText(msg);
		}
		t.show();
	}


	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.helppage);

        hview = (WebView)findViewById(R.id.hview);

        backbutton = (Button)findViewById(R.id.backbutton);

        
        backbutton.setOnClickListener(new Button.OnClickListener(){    
			public void onClick(View v) {
				finish();
			}});
       

    }
	
	/**
	 * Runs on every resume, so the page reloads each time the activity returns to the foreground.
	 */
	public void onResume() {
		super.onResume();
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// an external browser.
		hview.setWebViewClient(new WebViewClient());
		hview.loadUrl(getString(R.string.helpurl));
    }
   
}
