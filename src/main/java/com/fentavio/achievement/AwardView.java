/*
 * Fills one row of the awards list from a count achievement. The first call looks up the child
 * views, so the row's layout must already hold them. Each call then sets the medal icon from the
 * level, the name, a formatted detail line that includes the title, and the award's date and time.
 */
package com.fentavio.achievement;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.profile.DrawableIds;
import app.profile.StringIds;
import app.profile.ViewIds;

import achievements.CountAchievement;

import java.text.DateFormat;

public class AwardView extends LinearLayout
{
    public AwardView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setAward(final CountAchievement countAchievement)
    {
        // A null titleView marks the first call, so the view lookups run once for each row.
        if (titleView == null)
        {
            titleView = (TextView)findViewById(ViewIds.awardTitle);
            iconView = (ImageView)findViewById(ViewIds.awardIcon);
            detailView = (TextView)findViewById(ViewIds.awardDetail);
            dateView = (TextView)findViewById(ViewIds.awardDate);
        }

        final int index = countAchievement.getLevel();
        // Only levels of 0 or more change the icon. medalIcons has three entries, so valid levels
        // are 0 to 2.
        if (index >= 0)
            iconView.setImageDrawable(getResources().getDrawable(medalIcons[index]));

        final Resources resources = getResources();
        titleView.setText(countAchievement.getName());

        // The title is substituted into the format string of the awardDetail resource.
        final String detail = resources.getString(StringIds.awardDetail, countAchievement.getTitle());
        detailView.setText(detail);

        final long timestamp = countAchievement.getTimestamp();
        // The long is boxed, and DateFormat treats a Number as milliseconds since the epoch.
        final String date = dateFormat.format(timestamp);
        dateView.setText(date);
    }

    /**
     * A single formatter in the default date-time style, shared by every row.
     */
    private static final DateFormat dateFormat = DateFormat.getDateTimeInstance();
    // Indexed by award level: bronze, silver, gold
    private static final int[] medalIcons = {DrawableIds.bronzeMedal, DrawableIds.silverMedal, DrawableIds.goldMedal};
    private ImageView iconView;
    private TextView dateView;
    private TextView detailView;
    private TextView titleView;
}
