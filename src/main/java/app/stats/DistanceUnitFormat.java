/*
 * Distance unit that picks kilometers or miles from the unit setting, both for the label and for
 * converting raw values.
 */
package app.stats;

import android.content.res.Resources;

import app.profile.StringIds;
import app.profile.UnitFormat;

public class DistanceUnitFormat implements Unit {

	private final UnitFormat units;

	public DistanceUnitFormat(UnitFormat units) {
		this.units = units;
	}

	@Override
	public String getLabel(Resources res) {
		if (units == UnitFormat.METRIC) {
			return res.getString(StringIds.kilometersLabel);
		}
		return res.getString(StringIds.milesLabel);
	}

	@Override
	public float convert(float value) {
		// Any setting other than METRIC falls through to miles; metric divides by 1000, so 2500
		// becomes 2.5.
		if (units == UnitFormat.METRIC) {
			return value / 1000f;
		}
		return UnitFormat.toMiles(value);
	}

}
