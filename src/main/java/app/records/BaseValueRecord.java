/*
 * Base for per-trip best-value records: each subclass pulls one number from the current session,
 * and checkTrigger stores it as the new best only when the session's trip length matches the
 * record's.
 */
package app.records;

import com.fentavio.service.SpecTrekService;

import achievements.DistanceAchievement;

import app.profile.TripLength;

import trip.RideStats;

public abstract class BaseValueRecord extends DistanceAchievement {
    private final TripLength tripLength;

    public abstract float extractValue(RideStats rideStats);

    public BaseValueRecord(String type, String name, String label, TripLength length) {
        // The key joins the trip length's name and the type, so type "dist" gives "<LENGTH>.dist".
        super(length.name() + "." + type, name, label, 2);
        this.tripLength = length;
    }

    @Override
    public boolean checkTrigger(long t, int which) {
        SpecTrekService service = SpecTrekService.getInstance();
        if (service.getState() == 1) {
            return false;
        }
        RideStats trip = service.getSession();
        if (trip.getTripLength() != this.tripLength) {
            return false;
        }
        float value = extractValue(trip);
        float best = getValue();
        // A NaN best means nothing is stored yet, so the first value is always taken; otherwise
        // only a strictly larger value wins, and a tie or a NaN value is rejected.
        if (!Float.isNaN(best) && !(value > best)) {
            return false;
        }
        updateValue(value);
        return true;
    }
}
