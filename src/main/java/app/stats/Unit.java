package app.stats;

import android.content.res.Resources;

/**
 * The unit of a chart's values: its axis label, and the conversion from the stored value.
 */
public interface Unit {
	String getLabel(Resources res);

	float convert(float value);
}
