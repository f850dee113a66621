package app.records;

import android.content.res.Resources;

import com.fentavio.service.SpecTrekService;

import app.profile.StringIds;

/**
 * Experience per calendar period; offset is the Calendar field defining the period, and each
 * trigger adds the session's experience.
 */
public class ExperienceCycleRecord extends PeriodRecord {
    public ExperienceCycleRecord(int offset, String key, Resources resources, int title) {
        super("xp", offset, key, resources, title, StringIds.periodExperienceLabel);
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
