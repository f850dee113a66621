/*
 * Per-trip best calories for one trip length, keyed "<LENGTH>.calories"; both labels are formatted
 * with the trip length's label, and values are shown truncated to an integer.
 */
package app.records;

import android.content.res.Resources;

import app.profile.StringIds;
import app.profile.TripLength;

import trip.RideStats;

public class CaloriesRecord extends BaseValueRecord {
    public CaloriesRecord(Resources resources, TripLength tripLength) {
        super("calories", resources.getString(StringIds.tripRecordName, tripLength.getLabel(resources)), resources.getString(StringIds.tripCaloriesLabel, tripLength.getLabel(resources)), tripLength);
    }

    @Override
    public String formatValue(float value) {
        return String.valueOf((int) value);
    }

    @Override
    public float extractValue(RideStats trip) {
        return trip.getCalories();
    }
}
