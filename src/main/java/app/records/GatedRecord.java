/*
 * Narrows BaseValueRecord so a best value is considered only while the service state is exactly 2;
 * in any other state checkTrigger returns false before the trip-length and value checks.
 */
package app.records;

import app.profile.TripLength;

import com.fentavio.service.SpecTrekService;

public abstract class GatedRecord extends BaseValueRecord {
    public GatedRecord(String type, String name, String label, TripLength length) {
        super(type, name, label, length);
    }

    @Override
    public boolean checkTrigger(long t, int which) {
        SpecTrekService service = SpecTrekService.getInstance();
        if (service.getState() != 2) {
            return false;
        }
        return super.checkTrigger(t, which);
    }
}
