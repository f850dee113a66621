/*
 * Shows the service's current target item: its icon, type name, count, distance in the service's
 * unit system and any extra detail text. onCreate binds the layout's views and fills them once
 * from SpecTrekService, so the screen does not update while it stays open. The close button
 * finishes the activity, and onStart and onStop pass the activity to Lifecycle.
 */
package com.fentavio.ghost;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fentavio.service.SpecTrekService;

import app.profile.Lifecycle;
import app.profile.LayoutIds;
import app.profile.StringIds;
import app.profile.UnitFormat;
import app.profile.ViewIds;

import item.MapItem;

import details.ItemDetails;

public class GhostInfoActivity extends Activity implements View.OnClickListener {

	private ImageView ghostImage;
	private TextView nameText;
	private TextView countText;
	private TextView distanceText;
	private TextView extraText;
	private Button closeButton;
	
	/**
	 * Finish the activity when the close button is clicked.
	 */
	@Override
	public void onClick(View view) {
		// Only the close button gets this listener, but the identity check keeps any other view
		// from closing the screen.
		if (view == closeButton) {
			finish();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView; Android throws if content is
		// already set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(LayoutIds.ghost_info);
		ghostImage = (ImageView) findViewById(ViewIds.ghost_image);
		nameText = (TextView) findViewById(ViewIds.ghost_name);
		countText = (TextView) findViewById(ViewIds.ghost_count);
		distanceText = (TextView) findViewById(ViewIds.ghost_distance);
		extraText = (TextView) findViewById(ViewIds.ghost_extra);
		closeButton = (Button) findViewById(ViewIds.close_button);
		closeButton.setOnClickListener(this);
		
		// Set details of target
		SpecTrekService service = SpecTrekService.getInstance();
		// The target is used without a null check, so a target must already be set in the service
		// before this screen opens.
		MapItem target = service.getTarget();

		// Set the ghost icon
		Drawable ghostIcon = target.getIcon().mutate();

        // Display the ghost details
		ghostImage.setImageDrawable(ghostIcon);
		nameText.setText(target.getType().getName());
		Resources resources = getResources();
		countText.setText(resources.getString(StringIds.ghost_count, target.getCount()));
		
		// Set the ghost distance
		UnitFormat unitFormat = service.getUnitSystem();
        distanceText.setText(unitFormat.formatDistance(
        		resources,
        		target.getDistance(),
        		false,
        		false
        ));
		
		// Display the extra info
		ItemDetails info = target.getDetails();
		// Details are optional; without them the extra text view keeps the layout's own text.
		if (info != null) {
        	extraText.setText(info.getText());
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onStart() {
		super.onStart();
		// Paired with finishActivity in onStop, so Lifecycle sees both the start and the end of
		// each visible period.
		Lifecycle.prepareActivity(this);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onStop() {
		super.onStop();
		Lifecycle.finishActivity(this);
	}

}
