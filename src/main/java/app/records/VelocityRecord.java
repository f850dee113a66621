/*
 * Best selection value from the service, in one of two variants chosen by liveCatch; a strictly
 * higher value, or any value when none is stored, replaces the best, which is shown as an integer.
 */
package app.records;

import android.content.res.Resources;

import com.fentavio.service.SpecTrekService;

import achievements.DistanceAchievement;

import app.profile.StringIds;

public class VelocityRecord extends DistanceAchievement {
    public VelocityRecord(boolean liveCatch, Resources resources) {
        // Keys come out as "mvo--g" for liveCatch and "mvo--i" otherwise, because the appended
        // suffix starts with its own dash.
        super(new StringBuilder().append("mvo-").append(liveCatch ? "-g" : "-i").toString(), resources.getString(liveCatch ? StringIds.liveCatchName : StringIds.itemCatchName), resources.getString(liveCatch ? StringIds.liveCatchLabel : StringIds.itemCatchLabel), liveCatch ? 16 : 32);
    }

    @Override
    public boolean checkTrigger(long t, int which) {
        float v = SpecTrekService.getInstance().getSelection();
        float m = getValue();
        if (Float.isNaN(m) || v > m) {
            updateValue(v);
            return true;
        }
        return false;
    }

    @Override
    public String formatValue(float value) {
        return String.valueOf((int) value);
    }
}
