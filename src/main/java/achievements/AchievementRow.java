/*
 * Table row showing one distance record: its name, formatted value and date. refresh redraws the
 * value and the date from the achievement's current state and must be called again after the
 * record changes.
 */
package achievements;

import android.content.Context;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.widget.TableRow;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Date;

public class AchievementRow extends TableRow {
	private final TextView nameView;
	private final TextView valueView;
	private final DistanceAchievement achievement;
	private final TextView dateView;
	/**
	 * Shared by every row; refresh sets its time just before formatting it.
	 */
	private static final Date reusableDate = new Date();
	private static final DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
	public AchievementRow(Context context, DistanceAchievement achievement) {
		super(context);
		this.achievement = achievement;

		nameView = new TextView(context);
		// Weight 1 gives the name all the spare width, while the value and date columns have
		// weight 0 and size to their text.
		nameView.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));
		nameView.setText(achievement.getName());
		nameView.setPadding(4,0,0,0);
		addView(nameView);

		valueView = new TextView(context);
		valueView.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0));
		valueView.setGravity(Gravity.RIGHT);
		valueView.setPadding(2,0,2,0);
		addView(valueView);

		dateView = new TextView(context);
		dateView.setLayoutParams(new TableRow.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0));
		dateView.setGravity(Gravity.CENTER_HORIZONTAL);
		dateView.setPadding(2,0,2,0);
		addView(dateView);
		refresh();
	}

	/**
	 * A NaN value shows "-". A timestamp of 0 or less also shows "-"; DistanceAchievement holds 0
	 * before any value is set and after reset.
	 */
	public void refresh() {
		DistanceAchievement current = this.achievement;
		if (Float.isNaN(current.getValue())) {
			this.valueView.setText("-");
		} else {
			this.valueView.setText(current.formatValue(current.getValue()));
    }
		long time = current.getTimestamp();
		// The value's colour is the default, so an older or cleared date loses its green.
		this.dateView.setTextColor(this.valueView.getTextColors());
		if (time>0) {
			// Records from the last day are shown in green.
			if (System.currentTimeMillis()-time < DateUtils.DAY_IN_MILLIS) {
				this.dateView.setTextColor(0xff66cc66);
			}
			reusableDate.setTime(time);
			this.dateView.setText(dateFormat.format(reusableDate));
		}	else {
			this.dateView.setText("-");
		}

	}

}
