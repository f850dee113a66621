/*
 * Holds a group of statistics for one name prefix, each stored in its own app-private file named
 * from the prefix, type, period name and size. A sample goes to every statistic at once.
 * dropCurrentDay takes the open day bucket back out of the week and month statistics.
 */
package app.stats;

import android.content.Context;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

public class StatisticStore {

	private final Context context;
	private final String namePrefix;
	private final List stats;

	public StatisticStore(Context context, String namePrefix) {
		this.context = context;
		this.namePrefix = namePrefix;
		this.stats = new ArrayList();
	}

	private String fileName(Statistic stat) {
		return namePrefix + '-' + stat.getType().name() + '-' + stat.getPeriodName() + '-' + stat.getSize();
	}

	public void addStatistic(int period, Statistic.Type type, int size) {
		final Statistic stat = new Statistic(type, period, size);
		String name = fileName(stat);
		FileInputStream in = null;
		try {
			in = context.openFileInput(name);
			stat.load(in);
		}
		catch (IOException e) {
			Log.w("Statistic", "Failed to load " + name);
		}
		finally {
			if (in != null) {
				try {
					in.close();
				}
				catch (IOException e) {
					Log.e("Statistic", "Failed to close input " + name, e);
				}
			}
		}
		stats.add(stat);
	}

	public void saveAll() {
		for (int i = 0, size = stats.size(); i < size; i++) {
			Statistic stat = (Statistic) stats.get(i);
			String name = fileName(stat);
			FileOutputStream out = null;
			try {
				out = context.openFileOutput(name, Context.MODE_PRIVATE);
				stat.save(out);
			}
			catch (IOException e) {
				Log.e("Statistic", "Failed to save " + name, e);
			}
			finally {
				if (out != null) {
					try {
						out.close();
					}
					catch (IOException e) {
						Log.e("Statistic", "Failed to close output " + name, e);
					}
				}
			}
		}
	}

	/**
	 * Returns the first statistic with that period, or null when none matches.
	 */
	public Statistic find(int period) {
		Statistic stat = null;
		for (int i = 0, size = stats.size(); i < size; i++) {
			stat = (Statistic) stats.get(i);
			if (stat.getPeriod() == period) {
				break;
			}
			stat = null;
		}
		return stat;
	}

	/**
	 * Every statistic gets the same sample, so one call updates each period series together.
	 */
	public void record(long when, float value, float weight) {
		for (int i = 0, size = stats.size(); i < size; i++) {
			final Statistic stat = (Statistic) stats.get(i);
			stat.add(when, value, weight);
		}
	}

	public void reset() {
		Iterator it = stats.iterator();
		while (it.hasNext()) {
			Statistic stat = (Statistic) it.next();
			stat.reset();
		}
		saveAll();
	}

	public void dropCurrentDay() {
		Statistic stat = find(Calendar.DAY_OF_YEAR);
		float weight = stat.getWeight();
		// remove() multiplies by the weight, so it takes the day's value, not its weighted sum.
		float value = weight == 0f ? 0f : stat.getSum() / weight;
		stat.clear();
		// Only the open week and month buckets change. A day sum of 30 over weight 2 gives value
		// 15, and remove(15, 2) takes 30 and 2 back out of each.
		find(Calendar.WEEK_OF_YEAR).remove(value, weight);
		find(Calendar.MONTH).remove(value, weight);
		saveAll();
	}

}
