/*
 * Per-trip best speed for one trip length, keyed "<LENGTH>.speed"; a strictly higher session speed
 * replaces the best, and display goes through the service's unit system with 2 passed to
 * formatSpeed.
 */
package app.records;

import android.content.res.Resources;

import com.fentavio.service.SpecTrekService;

import app.profile.StringIds;
import app.profile.TripLength;

import trip.RideStats;

public class SpeedRecord extends BaseValueRecord {
    public SpeedRecord(Resources resources, TripLength tripLength) {
        super("speed", resources.getString(StringIds.tripRecordName, tripLength.getLabel(resources)), resources.getString(StringIds.tripSpeedLabel, tripLength.getLabel(resources)), tripLength);
    }

    @Override
    public String formatValue(float value) {
        SpecTrekService service = SpecTrekService.getInstance();
        return service.getUnitSystem().formatSpeed(service.getResources(), value, 2);
    }

    @Override
    public float extractValue(RideStats trip) {
        return trip.getSpeed();
    }
}
