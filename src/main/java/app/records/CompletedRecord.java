/*
 * Per-trip best completed count for one trip length, keyed "<LENGTH>.completed"; as a GatedRecord
 * it is checked only when the service state is 2, and counts display as integers.
 */
package app.records;

import android.content.res.Resources;

import app.profile.StringIds;
import app.profile.TripLength;

import trip.RideStats;

public class CompletedRecord extends GatedRecord {
    public CompletedRecord(Resources resources, TripLength tripLength) {
        super("completed", resources.getString(StringIds.tripRecordName, tripLength.getLabel(resources)), resources.getString(StringIds.tripCompletedLabel, tripLength.getLabel(resources)), tripLength);
    }

    @Override
    public String formatValue(float value) {
        return String.valueOf((int) value);
    }

    @Override
    public float extractValue(RideStats trip) {
        return (float) trip.getCompletedCount();
    }
}
