/*
 * Per-trip best distance for one trip length, keyed "<LENGTH>.dist"; the base class compares the
 * session's distance with the best, and a larger distance replaces it.
 */
package app.records;

import android.content.res.Resources;

import com.fentavio.service.SpecTrekService;

import app.profile.StringIds;
import app.profile.TripLength;

import trip.RideStats;

public class DistanceRecord extends BaseValueRecord {
    public DistanceRecord(Resources resources, TripLength tripLength) {
        super("dist", resources.getString(StringIds.tripRecordName, tripLength.getLabel(resources)), resources.getString(StringIds.tripDistanceLabel, tripLength.getLabel(resources)), tripLength);
    }

    @Override
    public String formatValue(float value) {
        SpecTrekService service = SpecTrekService.getInstance();
        // Formatting goes through the service's current unit system rather than a fixed unit.
        return service.getUnitSystem().formatDistance(service.getResources(), value, true, false);
    }

    @Override
    public float extractValue(RideStats trip) {
        return trip.getDistance();
    }
}
