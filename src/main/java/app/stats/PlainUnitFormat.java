/*
 * Unit with a fixed plain label whose conversion returns values unchanged.
 */
package app.stats;

import android.content.res.Resources;

import app.profile.StringIds;

public class PlainUnitFormat implements Unit {

	@Override
	public String getLabel(Resources res) {
		return res.getString(StringIds.plainLabel);
	}

	@Override
	public float convert(float value) {
		return value;
	}

}
