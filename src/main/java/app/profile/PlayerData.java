package app.profile;

import android.content.Context;
import android.content.SharedPreferences;

import com.fentavio.SpecTrekApplication;

/**
 * The player of the active profile: level, experience and the ranks given to the five stats, saved
 * in the profile's preferences. The stats are distances in metres: 0 the spot distance (items shown
 * by the scanner), 1 the scan distance, 2 the capture reach, 3 the radar scan range and 4 the
 * target radius.
 */
public class PlayerData {
	public static final int STAT_COUNT = 5;
	public static final String[] UNITS = { "dist", "dist", "dist", "dist", "dist" };

	/**
	 * Stat values at rank 0 and at the top rank; ranks in between interpolate linearly.
	 */
	private static final float[] STAT_LOW = { 100f, 50f, 20f, 200f, 25f };
	private static final float[] STAT_HIGH = { 500f, 300f, 100f, 1000f, 150f };
	private static final int TOP_RANK = 200;
	private static final int RANKS_PER_LEVEL = 3;

	static final String LEVEL_KEY = "player.level";
	private static final String XP_KEY = "player.xp";
	private static final String RANK_KEY = "player.rank.";

	private final ProfilePrefs prefs;
	private final int maxLevel;
	private final int[] ranks = new int[STAT_COUNT];
	private int level;
	private int xp;

	public PlayerData(ProfilePrefs prefs, SpecTrekApplication dataStore) {
		this.prefs = prefs;
		this.maxLevel = dataStore.getMaxLevel();
		load();
		// A switch, reset or import of the active profile brings in its player
		prefs.addCountListener(profileId -> load());
	}

	private void load() {
		setLevel(prefs.getInt(LEVEL_KEY, 1));
		xp = prefs.getInt(XP_KEY, 0);
		for (int i = 0; i < STAT_COUNT; i++)
			ranks[i] = prefs.getInt(RANK_KEY + i, 0);
	}

	/**
	 * Experience at which a level starts: level L spans L * 1000 xp, so level 1 starts at 0,
	 * level 2 at 1000 and level 3 at 3000.
	 */
	public static int xpForLevel(int level) {
		return 500 * level * (level - 1);
	}

	public static float interpolateStat(int statIndex, int rank) {
		return STAT_LOW[statIndex] + (STAT_HIGH[statIndex] - STAT_LOW[statIndex]) * rank / TOP_RANK;
	}

	/**
	 * The saved level of the active profile, or 0 when it has none.
	 */
	public static int loadSavedLevel(Context context) {
		return ProfilePrefs.getActive(context).getInt(LEVEL_KEY, 0);
	}

	public int getLevel() {
		return level;
	}

	/** The build's level cap holds for every level set or loaded. */
	public void setLevel(int level) {
		this.level = Math.min(level, maxLevel);
	}

	public int getXp() {
		return xp;
	}

	public void setXp(int xp) {
		this.xp = xp;
	}

	public void addXp(int add) {
		xp += add;
	}

	public int getNextLevelXp() {
		return xpForLevel(level + 1);
	}

	public void saveToPrefs() {
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(LEVEL_KEY, level);
		editor.putInt(XP_KEY, xp);
		for (int i = 0; i < STAT_COUNT; i++)
			editor.putInt(RANK_KEY + i, ranks[i]);
		editor.commit();
	}

	public int getStatRank(int statIndex) {
		return ranks[statIndex];
	}

	public void addStatRank(int statIndex, int amount, boolean save) {
		ranks[statIndex] += amount;
		if (save)
			saveToPrefs();
	}

	/** The rank points earned: RANKS_PER_LEVEL for each level above 1. */
	public int getRanks() {
		return (level - 1) * RANKS_PER_LEVEL;
	}

	private float getStat(int statIndex) {
		return interpolateStat(statIndex, ranks[statIndex]);
	}

	public float getSpotDist() {
		return getStat(0);
	}

	/** Capped by the spot distance. */
	public float scanDist() {
		return Math.min(getStat(1), getSpotDist());
	}

	/** Capped by the scan distance. */
	public float getReachDist() {
		return Math.min(getStat(2), scanDist());
	}

	public float getScanRange() {
		return getStat(3);
	}

	public float getTargetRadius() {
		return getStat(4);
	}

	/**
	 * A scattered object is special when a draw of 0..99 exceeds this: 99 at level 1, one less
	 * every two levels.
	 */
	public int getItemFindRange() {
		return Math.max(0, 99 - (level - 1) / 2);
	}
}
