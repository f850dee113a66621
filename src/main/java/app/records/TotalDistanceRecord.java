/*
 * Hidden running total of distance over all sessions, keyed "dist.total"; each trigger adds the
 * session's distance and reports success.
 */
package app.records;

import android.content.res.Resources;

import com.fentavio.service.SpecTrekService;

import achievements.DistanceAchievement;

import app.profile.StringIds;

public class TotalDistanceRecord extends DistanceAchievement {
    public TotalDistanceRecord(Resources resources) {
        super("dist.total", resources.getString(StringIds.totalDistanceName), resources.getString(StringIds.totalDistanceLabel), 2);
    }

    @Override
    public boolean checkTrigger(long t, int which) {
        float m = getValue();
        float session = SpecTrekService.getInstance().getSession().getDistance();
        // NaN means no total yet, so the first session's distance is stored as it is; for example,
        // 1200 and then 800 gives 2000.
        updateValue(Float.isNaN(m) ? session : m + session);
        // Marked dirty on every trigger so that each addition is saved.
        markDirty();
        return true;
    }

    @Override
    public boolean isHidden() {
        return true;
    }

    @Override
    public String formatValue(float value) {
        SpecTrekService service = SpecTrekService.getInstance();
        return service.getUnitSystem().formatDistance(service.getResources(), value, true, false);
    }
}
