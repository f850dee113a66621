/*
 * Speed unit that picks km/h or mph from the unit setting, for both label and conversion, and
 * leaves the arithmetic to UnitFormat.
 */
package app.stats;

import android.content.res.Resources;

import app.profile.StringIds;
import app.profile.UnitFormat;

public class SpeedUnitFormat implements Unit {

	private final UnitFormat units;

	public SpeedUnitFormat(UnitFormat units) {
		this.units = units;
	}

	@Override
	public String getLabel(Resources res) {
		if (units == UnitFormat.METRIC) {
			return res.getString(StringIds.kmhLabel);
		}
		return res.getString(StringIds.mphLabel);
	}

	@Override
	public float convert(float value) {
		// Any setting other than METRIC is treated as imperial.
		if (units == UnitFormat.METRIC) {
			return UnitFormat.toKmh(value);
		}
		return UnitFormat.toMph(value);
	}

}
