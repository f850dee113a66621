package app.records;

import android.content.res.Resources;

import com.fentavio.service.SpecTrekService;

import app.profile.StringIds;

/**
 * Calories per calendar period; calendarField is the Calendar field that defines the period, and
 * each trigger adds the session's calories.
 */
public class CalorieCycleRecord extends PeriodRecord {
    public CalorieCycleRecord(int calendarField, String periodKey, Resources resources, int periodName) {
        super("cal", calendarField, periodKey, resources, periodName, StringIds.periodCaloriesLabel);
    }

    @Override
    public String formatValue(float value) {
        return String.valueOf((int) value);
    }

    @Override
    public float extractValue() {
        return (float) SpecTrekService.getInstance().getSession().getCalories();
    }
}
