/*
 * Per-trip best experience for one trip length, keyed "<LENGTH>.xp"; the session's experience is
 * widened to float for the base comparison and shown truncated to an integer.
 */
package app.records;

import android.content.res.Resources;

import app.profile.StringIds;
import app.profile.TripLength;

import trip.RideStats;

public class ExperienceRecord extends BaseValueRecord {
    public ExperienceRecord(Resources resources, TripLength tripLength) {
        super("xp", resources.getString(StringIds.tripRecordName, tripLength.getLabel(resources)), resources.getString(StringIds.tripExperienceLabel, tripLength.getLabel(resources)), tripLength);
    }

    @Override
    public String formatValue(float value) {
        return String.valueOf((int) value);
    }

    @Override
    public float extractValue(RideStats trip) {
        return (float) trip.getExperience();
    }
}
