/*
 * Shows one image in a zoomable ImageViewTouch. The image is read from the "url" extra of the
 * launching Intent, and post_default_img is displayed until the picture at that URL is available.
 * The toolbar is installed as the action bar and then hidden with GONE, so the image fills the
 * screen.
 */
package com.app.pakistancardiacsociety;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

public class PicDisplayActivity extends AppCompatActivity {
	ImageViewTouch imageView;
	Context activity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pic_display);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		toolbar.setVisibility(View.GONE);
		activity=this;

		//getting the intent data
		String url = getIntent().getExtras().getString("url");
				
		//getting the view objects
		imageView=(ImageViewTouch)findViewById(R.id.image_view);
		
		//fill the image view with image
		UrlImageViewHelper.setUrlDrawable(imageView, url, R.drawable.post_default_img);

	}
}
