/*
 * Shows an info image in a window with no title bar and closes when its close button is pressed;
 * onCreate sets the image and registers this activity as the button's listener, which onClick
 * uses.
 */
package com.fentavio.play;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import app.profile.DrawableIds;
import app.profile.LayoutIds;
import app.profile.ViewIds;

/**
 * This is a simple activity that shows an info image with a close button.
 *
 */
public class UnknownInfoActivity extends Activity
	implements View.OnClickListener
{
    private Button closeButton;

    @Override
    public void onClick(final View v) {
		// Only the stored close button finishes the activity, so clicks from other views do
		// nothing.
		if (v == closeButton) {
			finish();
		}
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       	// This must come before setContentView, because Android rejects window feature requests
       	// once content has been added.
       	requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutIds.unknownInfo);
        final ImageView imageView = (ImageView) findViewById(
    		ViewIds.infoImage);
        imageView.setImageDrawable(getResources().getDrawable(
    		DrawableIds.unknownInfo));

        closeButton = (Button) findViewById(ViewIds.closeButton);
        closeButton.setOnClickListener(this);
    }
}
