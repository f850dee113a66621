package app.records;

import android.content.res.Resources;

import com.fentavio.service.SpecTrekService;

import app.profile.StringIds;

/**
 * Distance per calendar period; calendarField is the Calendar field defining the period, and each
 * trigger adds the current session's distance to the period total.
 */
public class DistanceCycleRecord extends PeriodRecord {
    public DistanceCycleRecord(int calendarField, String periodKey, Resources resources, int periodName) {
        super("dist", calendarField, periodKey, resources, periodName, StringIds.periodDistanceLabel);
    }

    @Override
    public String formatValue(float value) {
        SpecTrekService service = SpecTrekService.getInstance();
        return service.getUnitSystem().formatDistance(service.getResources(), value, true, false);
    }

    @Override
    public float extractValue() {
        return SpecTrekService.getInstance().getSession().getDistance();
    }
}
