/*
 * Shows the service's log messages as a read-only list, with each row colored by the entry's color
 * index and the list opened at the newest entry. The adapter wraps the service's message list
 * directly, and a back button finishes the activity.
 */
package com.fentavio.game;

import android.app.ListActivity;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.fentavio.service.SpecTrekService;

import app.profile.ColorIds;
import app.profile.LayoutIds;
import app.profile.Lifecycle;
import app.profile.ViewIds;

import java.util.List;

import trip.LogEntry;

public class LogActivity
	extends ListActivity
	implements View.OnClickListener {
	private Button backButton;

	@Override
	public void onClick(View view) {
		if (view == backButton) {
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(LayoutIds.log);

		backButton = (Button)findViewById(ViewIds.backButton);
		backButton.setOnClickListener(this);

		SpecTrekService service = SpecTrekService.getInstance();
		// The same list object feeds both the adapter and getView, so a position always refers to
		// the entry the adapter is showing.
		final List<LogEntry> messages = service.getMessages();

		// Get the color set
		final int[] colors = new int[3];
		Resources res = getResources();
		// The order sets the meaning of LogEntry.colorIndex(): 0 normal, 1 highlight, 2 warning;
		// any other index would throw in getView.
		colors[0] = res.getColor(ColorIds.logNormal);
		colors[1] = res.getColor(ColorIds.logHighlight);
		colors[2] = res.getColor(ColorIds.logWarning);

		// Applies the device's time format to log entries before any row is drawn.
		LogEntry.setTimeFormat(DateFormat.getTimeFormat(this));

		final ArrayAdapter<LogEntry> adapter = new ArrayAdapter<LogEntry>(
			this, LayoutIds.logItem, messages
		) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				LogEntry message = messages.get(position);
				// The base adapter inflates the row and sets its text; only the color is changed
				// here, and it is set on every call because reused rows keep their old color.
				TextView row = (TextView)super.getView(position, convertView, parent);
				row.setTextColor(colors[message.colorIndex()]);
				return row;
			}

			@Override
			public boolean areAllItemsEnabled() {
				// Together with isEnabled returning false, this makes every row unclickable and
				// unselectable, so the list is display-only.
				return false;
			}

			@Override
			public boolean isEnabled(int position) {
				return false;
			}
		};

		// Autoscroll
		ListView listView = getListView();
		// TRANSCRIPT_MODE_NORMAL keeps the list at the bottom when new entries arrive, but only
		// while it is already scrolled to the bottom.
		listView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);

		setListAdapter(adapter);
		// Opens the list at the last entry, the newest one.
		setSelection(messages.size() - 1);
	}

	@Override
	public void onStart() {
		super.onStart();
		Lifecycle.prepareActivity(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		Lifecycle.finishActivity(this);
	}

}
