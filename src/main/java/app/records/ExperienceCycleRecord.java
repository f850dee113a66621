package app.records;

import android.content.res.Resources;

import com.fentavio.service.SpecTrekService;

import app.profile.StringIds;

/**
 * Experience per calendar period; calendarField is the Calendar field defining the period, and
 * each trigger adds the session's experience.
 */
public class ExperienceCycleRecord extends PeriodRecord {
    public ExperienceCycleRecord(int calendarField, String periodKey, Resources resources, int periodName) {
        super("xp", calendarField, periodKey, resources, periodName, StringIds.periodExperienceLabel);
    }

    @Override
    public String formatValue(float value) {
        return String.valueOf((int) value);
    }

    @Override
    public float extractValue() {
        return (float) SpecTrekService.getInstance().getSession().getExperience();
    }
}
