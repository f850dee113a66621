/*
 * Adds a per-session value into a running total for the calendar period that holds the trigger
 * time, and keeps the largest such total as the record. The total and the period id are saved and
 * loaded with the record, so a period that spans several sessions keeps adding up.
 */
package app.records;

import android.content.SharedPreferences;
import android.content.res.Resources;

import app.profile.StringIds;

import java.util.Calendar;

import achievements.DistanceAchievement;

/**
 * Best total of a per-session value within one calendar period; calendarField is the Calendar
 * field the period is keyed on.
 */
public abstract class PeriodRecord extends DistanceAchievement {
    private int currentPeriod;
    /**
     * Running total for currentPeriod, set back to 0 whenever the period id changes.
     */
    private float periodValue;
    private final int calendarField;

    public abstract float extractValue();

    public PeriodRecord(String categoryKey, int calendarField, String periodKey, Resources resources, int periodName, int labelFormat) {
        super(categoryKey + "." + periodKey, resources.getString(StringIds.periodRecordName, resources.getString(periodName)), resources.getString(labelFormat, resources.getString(periodName)), 2);
        this.calendarField = calendarField;
    }

    @Override
    public boolean checkTrigger(long t, int which) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(t);
        // Week-based fields start weeks on Monday.
        cal.setFirstDayOfWeek(Calendar.MONDAY);
        // Period id: the configured calendar field combined with the year.
        int p = cal.get(this.calendarField) + (cal.get(Calendar.YEAR) * 366);
        // After reset, or a load with no stored value, currentPeriod is 0, and since a computed id
        // is never 0, the first trigger always starts a new period at 0.
        if (p != this.currentPeriod) {
            this.periodValue = 0.0f;
            this.currentPeriod = p;
        }
        this.periodValue += extractValue();
        // Marked dirty even when no new best is set, so the running total is still saved.
        markDirty();
        float best = getValue();
        // The best changes only when the total strictly exceeds it, or when no best exists yet
        // (NaN).
        if (!Float.isNaN(best) && !(this.periodValue > best)) {
            return false;
        }
        updateValue(this.periodValue);
        return true;
    }

    @Override
    public void load(SharedPreferences pr) {
        this.periodValue = pr.getFloat(getKey() + ".periodValue", 0.0f);
        this.currentPeriod = pr.getInt(getKey() + ".cur", 0);
        super.load(pr);
    }

    @Override
    public void reset() {
        this.currentPeriod = 0;
        this.periodValue = 0.0f;
        super.reset();
    }

    @Override
    public void save(SharedPreferences.Editor ed) {
        ed.putFloat(getKey() + ".periodValue", this.periodValue);
        ed.putInt(getKey() + ".cur", this.currentPeriod);
        super.save(ed);
    }
}
