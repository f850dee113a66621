/*
 * Shows one distance record as a three-cell table row holding the record's name, its formatted
 * value and the date it was set. The constructor builds the cells and then calls refresh. Each
 * refresh call re-reads the achievement, so callers call refresh again whenever the record
 * changes.
 */
package com.fentavio.achievement;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.widget.TableRow;
import android.widget.TextView;

import achievements.DistanceAchievement;

import java.text.DateFormat;
import java.util.Date;

public class RecordView extends TableRow {
	private static final DateFormat shortDateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
	/**
	 * One Date shared by every row, reset from the timestamp just before each format call, so no
	 * row keeps its own Date.
	 */
	private static final Date scratchDate = new Date();
	private final DistanceAchievement achievement;
	private final TextView nameView;
	private final TextView valueView;
	private final TextView dateView;
	
	public RecordView(Context context,DistanceAchievement achievement) {
		super(context);
		this.achievement=achievement;
		this.nameView=new TextView(context);
		// Weight 1 gives the name column all the leftover width, while the value and date cells
		// use weight 0 and stay at their content width.
		nameView.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,1));
		nameView.setText(achievement.getName());
		nameView.setPadding(4,0,0,0);
		addView(nameView);
		this.valueView=new TextView(context);
		valueView.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,0));
		valueView.setGravity(Gravity.RIGHT);
		valueView.setPadding(2,0,2,0);
		addView(valueView);
		this.dateView=new TextView(context);
		dateView.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT,0));
		dateView.setGravity(Gravity.CENTER_HORIZONTAL);
		dateView.setPadding(2,0,2,0);
		addView(dateView);
		// Runs last because it writes into all three cells, which must already exist.
		refresh();
	}
	
	public void refresh() {
		// A NaN value means no record has been set yet and shows as a dash.
		if(Float.isNaN(achievement.getValue())) {
			valueView.setText("-");
		}
		else {
			valueView.setText(achievement.formatValue(achievement.getValue()));
		}
		long timestamp=achievement.getTimestamp();
		// The date takes back the value column's colour; only a record under a day old turns green.
		dateView.setTextColor(valueView.getTextColors());
		// A timestamp of zero or less counts as unset and shows a dash. A record set three hours
		// ago is under the 24-hour limit and turns green.
		if(timestamp>0) {
			// Records under a day old are drawn green.
			if(System.currentTimeMillis()-timestamp<DateUtils.DAY_IN_MILLIS) {
				dateView.setTextColor(0xff66cc66);
			}
			scratchDate.setTime(timestamp);
			dateView.setText(shortDateFormat.format(scratchDate));
		}
		else {
			dateView.setText("-");
		}
	}
}
