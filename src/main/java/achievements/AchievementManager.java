/*
 * Builds the set of records and awards, sends app events to them, and stores and announces what
 * changes. create builds the manager and registers records before awards, because several awards
 * read record fields that addRecords sets. It then loads all state and reloads it whenever the
 * profile count changes. register files each achievement under every event bit in its mask and in
 * either the count or the distance list. dispatchEvent runs the list for one event bit, schedules
 * at most one delayed notification per kind, informs the listener, and saves when anything became
 * dirty.
 */
package achievements;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.fentavio.SpecTrekApplication;
import com.fentavio.achievement.AwardsActivity;
import com.fentavio.achievement.RecordsActivity;

import app.awards.BasicAward;
import app.awards.DistanceAward;
import app.awards.DurationAward;
import app.awards.GeneralAward;
import app.awards.RecordAward;
import app.awards.SimpleAward;
import app.awards.StandardAward;
import app.awards.TieredAward;
import app.awards.TieredTripAward;
import app.awards.TripAward;

import app.profile.CountListener;
import app.profile.DrawableIds;
import app.profile.ProfilePrefs;
import app.profile.StringIds;
import app.profile.TripLength;

import app.records.CalorieCycleRecord;
import app.records.CaloriesRecord;
import app.records.CompletedRecord;
import app.records.DistanceCycleRecord;
import app.records.DistanceRecord;
import app.records.DistanceRecorder;
import app.records.ExperienceCycleRecord;
import app.records.ExperienceRecord;
import app.records.SpeedRecord;
import app.records.TotalDistanceRecord;
import app.records.VelocityRecord;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AchievementManager {
  /**
   * Optional; dispatchEvent skips both callbacks while this is null.
   */
  private AchievementListener listener;
  // one list per event; event codes are the single bits 1 << 0 .. 1 << 5
  private final List[] byEventMask;
	/**
	 * Passed to the first TieredAward through setThresholds; awardIdsB goes to the short
	 * TieredTripAward the same way.
	 */
	private static final int[] awardIdsA = {
					630182, 630192, 630202
	};
	private static final int[] awardIdsB = {
					630212, 630222, 630232
	};
	/**
	 * The record fields are static, so every manager shares them, and each create call overwrites
	 * them with its own records before addAwards reads them.
	 */
	private static DistanceAchievement dayExperienceRecord;
	private final Context context;
	/**
	 * Given as ProfilePrefs in the constructor; all loading and saving of achievements goes
	 * through it.
	 */
	private final SharedPreferences preferences;
	/**
	 * Holds every achievement in registration order, which reloadAll and save both follow.
	 */
	private final List allAchievements;
	private static DistanceAchievement oneKmRecord;
	private static DistanceAchievement fourHundredRecord;
	/**
	 * Each registered achievement goes into exactly one of these, chosen by whether it is a
	 * DistanceAchievement.
	 */
	private final List countAchievements, distanceAchievements;
	private static DistanceAchievement monthCaloriesRecord;
	private static DistanceAchievement shortExperienceRecord;
	private final NotificationManager notificationManager;
	/**
	 * Bound to the main looper, so delayed notifications run on the UI thread whatever thread
	 * dispatched the event.
	 */
	private final Handler handler;

	/**
	 * Only allocates the containers and looks up the notification service; create does the
	 * registration and the first load, so a manager built directly starts empty.
	 */
	public AchievementManager(Context ctx, ProfilePrefs prefs) {
		context = ctx;
		preferences = prefs;

		allAchievements = new ArrayList();
		distanceAchievements = new ArrayList();
		countAchievements = new ArrayList();
		// Six lists to match the six event bits; register and indexOfEvent both work over bits 0
		// to 5.
		byEventMask = new ArrayList[6];

		for (int i = 0; i<6; ++i) {
			byEventMask[i] = new ArrayList();
		}
		notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);

		handler = new Handler(Looper.getMainLooper());
	}

	/**
	 * Registers the awards in display order. It must run after addRecords, because each
	 * RecordAward is handed a static record field at construction. If it ran first, those awards
	 * would receive null or the records of an earlier manager.
	 */
	private static void addAwards(final SpecTrekApplication app, final AchievementManager manager) {

    final Resources resources = manager.context.getResources();
    CountAchievement award;
		award = new TieredAward(resources);
		award.setThresholds(awardIdsA);
		manager.register(award);

		award = new TripAward(resources, TripLength.SHORT);
		manager.register(award);
		award = new TieredTripAward(resources, TripLength.SHORT);
		award.setThresholds(awardIdsB);
		manager.register(award);
		award = new DistanceAward("award.pioneer", resources, StringIds.awardPioneer, StringIds.awardDistanceFormat, new int[]{1000, 20000, 50000});
		manager.register(award);
		award = new DurationAward("award.enthousiast", resources, StringIds.awardEnthusiast, StringIds.awardDurationFormat, new int[] { 36000, 180000, 360000 });
		manager.register(award);

		award = new BasicAward(resources);
		manager.register(award);
		// The 400 and 1000 record awards pass false with falling limits, such as 150, 90, 60. The
		// day and month awards pass true with rising limits, such as 10000, 25000, 50000.
		award = new RecordAward(fourHundredRecord, resources, StringIds.awardRecord400, StringIds.awardRecord400Format, new float[] { 150, 90, 60 }, false);
		manager.register(award);
		award = new RecordAward(dayExperienceRecord, resources, StringIds.awardDayRecord, StringIds.awardDayRecordFormat, new float[] { 10000, 25000, 50000 }, true);
		manager.register(award);
		// oneKmRecord and monthCaloriesRecord are only set outside the lite version, which matches
		// this branch.
		if (!app.isFreeVersion()) {
			award = new RecordAward(oneKmRecord, resources, StringIds.awardRecord1000, StringIds.awardRecord1000Format, new float[] { 300, 210, 160 }, false);
			manager.register(award);
			award = new TripAward(resources, TripLength.MEDIUM);
			manager.register(award);
			award = new TripAward(resources, TripLength.LONG);
			manager.register(award);
			award = new TieredTripAward(resources, TripLength.MEDIUM);
			manager.register(award);
			award = new TieredTripAward(resources, TripLength.LONG);
			manager.register(award);
			award = new SimpleAward(resources);
			manager.register(award);
			award = new StandardAward(resources);
			manager.register(award);
			award = new GeneralAward(resources);
			manager.register(award);
			award = new DistanceAward("award.wanderer", resources, StringIds.awardWanderer, StringIds.awardDistanceFormat, new int[] {100000, 200000, 500000});
			manager.register(award);
			award = new DistanceAward("award.trailblazer", resources, StringIds.awardTrailblazer, StringIds.awardDistanceFormat, new int[] {1000000, 2000000, 5000000});
			manager.register(award);
			award = new DurationAward("award.go-getter", resources, StringIds.awardGoGetter, StringIds.awardDurationFormat, new int[] { 720000, 1800000, 3600000 });
			manager.register(award);
			award = new DurationAward("award.zealous", resources, StringIds.awardZealous, StringIds.awardDurationFormat, new int[] { 7200000, 18000000, 36000000 });
			manager.register(award);
			award = new RecordAward(monthCaloriesRecord, resources, StringIds.awardMonthRecord, StringIds.awardMonthRecordFormat, new float[] { 5000, 15000, 30000 }, true);
			manager.register(award);
		}
	}

	/**
	 * Also fills the static record fields that addAwards reads. The lite checks here must match
	 * those in addAwards for oneKmRecord and monthCaloriesRecord.
	 */
	private static void addRecords(SpecTrekApplication app, final AchievementManager manager) {
		final Resources resources = manager.context.getResources();
		DistanceAchievement record;

    SpeedRecord shortSpeed = new SpeedRecord(resources, TripLength.SHORT);
    manager.register(shortSpeed);
    DistanceRecord shortDistance = new DistanceRecord(resources, TripLength.SHORT);
    manager.register(shortDistance);
    CaloriesRecord shortCalories = new CaloriesRecord(resources, TripLength.SHORT);
    manager.register(shortCalories);
    ExperienceRecord shortExperience = new ExperienceRecord(resources, TripLength.SHORT);
    manager.register(shortExperienceRecord = shortExperience);

    record = fourHundredRecord = new DistanceRecorder(400, resources, StringIds.record400Name, StringIds.record400Label);
    record.setLevel(513154);
    manager.register(record);

		// The full-version blocks sit between the shared ones so that list order follows the
		// distances. The full version registers 400, 1000, 1500, 3000, 5000, 10000, 20000, 42195;
		// the free version registers 400, 3000, 20000.
		if (!app.isFreeVersion()) {
      DistanceAchievement record1000 = oneKmRecord = new DistanceRecorder(1000, resources, StringIds.record1000Name, StringIds.record1000Label);
      record1000.setLevel(513164);
      manager.register(record1000);
      DistanceRecorder record1500 = new DistanceRecorder(1500, resources, StringIds.record1500Name, StringIds.record1500Label);
      manager.register(record1500);
		}
		record = new DistanceRecorder(3000, resources, StringIds.record3000Name, StringIds.record3000Label);
		manager.register(record);
    if (!app.isFreeVersion()) {
      DistanceRecorder record5000 = new DistanceRecorder(5000, resources, StringIds.record5000Name, StringIds.record5000Label);
			manager.register(record5000);
			record = new DistanceRecorder(10000, resources, StringIds.record10000Name, StringIds.record10000Label);
			manager.register(record);
		}
		record = new DistanceRecorder(20000, resources, StringIds.record20000Name, StringIds.record20000Label);
		manager.register(record);
		if (!app.isFreeVersion()) {
			record = new DistanceRecorder(42195, resources, StringIds.record42195Name, StringIds.record42195Label);
			manager.register(record);
		}
    // Cycle records take a Calendar field as their period and a key fragment such as day. The free
    // version gets only the day cycles; week and month come in the block below.
    DistanceCycleRecord dayDistance = new DistanceCycleRecord(Calendar.DAY_OF_YEAR, "day", resources, StringIds.periodDay);
    manager.register(dayDistance);
    CalorieCycleRecord dayCalories = new CalorieCycleRecord(Calendar.DAY_OF_YEAR, "day", resources, StringIds.periodDay);
    manager.register(dayCalories);
    ExperienceCycleRecord dayExperience = new ExperienceCycleRecord(Calendar.DAY_OF_YEAR, "day", resources, StringIds.periodDay);
    manager.register(dayExperienceRecord = dayExperience);
		if (!app.isFreeVersion()) {
      SpeedRecord mediumSpeed = new SpeedRecord(resources, TripLength.MEDIUM);
      manager.register(mediumSpeed);
      SpeedRecord longSpeed = new SpeedRecord(resources, TripLength.LONG);
      manager.register(longSpeed);
      DistanceRecord mediumDistance = new DistanceRecord(resources, TripLength.MEDIUM);
      manager.register(mediumDistance);
      DistanceRecord longDistance = new DistanceRecord(resources, TripLength.LONG);
      manager.register(longDistance);
      CaloriesRecord mediumCalories = new CaloriesRecord(resources, TripLength.MEDIUM);
      manager.register(mediumCalories);
      CaloriesRecord longCalories = new CaloriesRecord(resources, TripLength.LONG);
      manager.register(longCalories);
      ExperienceRecord mediumExperience = new ExperienceRecord(resources, TripLength.MEDIUM);
      manager.register(mediumExperience);
      ExperienceRecord longExperience = new ExperienceRecord(resources, TripLength.LONG);
      manager.register(longExperience);
      DistanceCycleRecord weekDistance = new DistanceCycleRecord(Calendar.WEEK_OF_YEAR, "week", resources, StringIds.periodWeek);
      manager.register(weekDistance);
      DistanceCycleRecord monthDistance = new DistanceCycleRecord(Calendar.MONTH, "month", resources, StringIds.periodMonth);
      manager.register(monthDistance);
      DistanceAchievement totalDistanceRecord = new TotalDistanceRecord(resources);
      totalDistanceRecord.setLevel(513174);
      manager.register(totalDistanceRecord);
      CalorieCycleRecord weekCalories = new CalorieCycleRecord(Calendar.WEEK_OF_YEAR, "week", resources, StringIds.periodWeek);
      manager.register(weekCalories);
      CalorieCycleRecord monthCalories = new CalorieCycleRecord(Calendar.MONTH, "month", resources, StringIds.periodMonth);
      manager.register(monthCaloriesRecord = monthCalories);
      ExperienceCycleRecord weekExperience = new ExperienceCycleRecord(Calendar.WEEK_OF_YEAR, "week", resources, StringIds.periodWeek);
      manager.register(weekExperience);
      ExperienceCycleRecord monthExperience = new ExperienceCycleRecord(Calendar.MONTH, "month", resources, StringIds.periodMonth);
      manager.register(monthExperience);
      VelocityRecord liveCatchRecord = new VelocityRecord(true, resources);
      manager.register(liveCatchRecord);
      VelocityRecord itemCatchRecord = new VelocityRecord(false, resources);
      manager.register(itemCatchRecord);
      CompletedRecord shortCompleted = new CompletedRecord(resources, TripLength.SHORT);
      manager.register(shortCompleted);
      CompletedRecord mediumCompleted = new CompletedRecord(resources, TripLength.MEDIUM);
      manager.register(mediumCompleted);
      CompletedRecord longCompleted = new CompletedRecord(resources, TripLength.LONG);
      manager.register(longCompleted);

		}
	}

  /**
   * Maps a single-bit event code to its list index; for example 8, which is 1 << 3, gives 3. A
   * code with no bits or several bits set, such as 3, matches no index and throws.
   */
  private int indexOfEvent(int evtCode) {
    for (int i = 0; i<this.byEventMask.length; i++) {
      if (1 << i == evtCode) {
        return i;
      }
    }
    throw new RuntimeException("unknown event: "+evtCode);

  }
	/**
	 * Order matters: records, then awards, then reloadAll, so that every achievement starts from
	 * stored state. Whenever ProfilePrefs reports a count change, everything is loaded again; in
	 * the shown classes each load re-reads the stored values and clears the dirty flag.
	 */
	public static AchievementManager create(final SpecTrekApplication app, Context ctx, ProfilePrefs prefs) {
		final AchievementManager m = new AchievementManager(ctx, prefs);
		addRecords(app, m);
		addAwards(app, m);
		m.reloadAll();

    prefs.addCountListener(new CountListener() {
			@Override
			public void onCountChanged(int count) {
        m.reloadAll();
			}
		});
		return m;
	}

	/**
	 * Posts the notification 8000 ms later on the main handler, carrying the dispatch time.
	 * Anything that is not a DistanceAchievement is cast to CountAchievement, so only these two
	 * kinds may be passed in.
	 */
	private void scheduleNotification(final Achievement achievement, final long time) {
		handler.postDelayed(new Runnable() {
			public void run() {
        if (achievement instanceof DistanceAchievement) {
          notifyDistance((DistanceAchievement)achievement, time);
        } else {
          notifyCount((CountAchievement)achievement, time);

        }
			}
		}, 8000);
	}

	/**
	 * Adds the achievement once for each of the six low bits set in its mask; for example, mask 5
	 * (bits 0 and 2) puts it in lists 0 and 2. Bits above 5 are ignored, and nothing checks for
	 * duplicates, so registering the same object twice lists it twice everywhere.
	 */
	public void register(Achievement achievement) {
		int mask = achievement.getEventMask();
		for (int i = 0; i<6; i++) {
      int flag = 1 << i;
			if ((mask & flag) == flag) {
				byEventMask[i].add(achievement);
			}

		}
		allAchievements.add(achievement);
		if (achievement instanceof DistanceAchievement) {
			distanceAchievements.add(achievement);

		} else {
			countAchievements.add(achievement);
		}
	}

	/**
	 * Checks every achievement that listens to this event, using one shared timestamp. The two
	 * notified markers start at 0 on each call, so only the first visible unlock of each kind, in
	 * list order, gets a notification. The listener is told about every visible unlock at once.
	 */
	public void dispatchEvent(int eventId) {
		long t = System.currentTimeMillis();
		// Throws for any code that is not exactly one of the six event bits.
		List achievements = byEventMask[indexOfEvent(eventId)];
		int n = achievements.size();
    int distNotifiedAt = 0;
    int countNotifiedAt = 0;
		boolean updated = false;
		for (int i = 0; i<n; i++) {
			// Checking goes on after an earlier unlock, so one event can unlock several
			// achievements.
			Achievement achievement = (Achievement) achievements.get(i);
			if (achievement.checkTrigger(t, eventId)) {
				updated = true;
        // Hidden achievements get neither a notification nor a callback, but their trigger still
        // sets updated, so they get saved.
        if (!achievement.isHidden()) {
          if (achievement instanceof DistanceAchievement) {
            DistanceAchievement distAchievement = (DistanceAchievement) achievement;
            if (distNotifiedAt == 0) {
              scheduleNotification(distAchievement, t);
              distNotifiedAt = 1;
            }

            if (listener != null) {
              listener.onDistanceUnlocked(distAchievement);
            }
          } else {
            CountAchievement countAchievement = (CountAchievement) achievement;
            if (countNotifiedAt == 0) {
              scheduleNotification(achievement, t);
              countNotifiedAt = 1;
            }

            if (listener != null) {
              listener.onCountUnlocked(countAchievement);
            }
          }
        }
			}
			// Progress below the next level triggers nothing but still waits to be saved.
			updated |= achievement.isDirty();
		}
		// Saves only when something changed, so an event that changes nothing writes nothing.
		if (updated) {
			save();
		}
	}

	/**
	 * Returns the field itself, so callers see later registrations and share the list with the
	 * manager.
	 */
	public List getCountAchievements() {
		return countAchievements;
	}

	public List getDistanceAchievements() {
		return distanceAchievements;
	}

	/**
	 * Calls load on every achievement with the shared preferences, in registration order.
	 */
	public void reloadAll() {
		SharedPreferences prefs = this.preferences;
		int n = this.allAchievements.size();
		for (int i = 0; i != n; ++i) {
			Achievement achievement = (Achievement) allAchievements.get(i);
			achievement.load(prefs);
		}
	}

  /**
   * Builds the award notification from the achievement's current level. Levels outside 0 to 2,
   * including -1, get an empty level name and the awardNone image. The fixed id 122 means each
   * award notification replaces the previous one.
   */
  void notifyCount(CountAchievement achievement, long time) {
		int bitmapId;
    Resources res = this.context.getResources();
    int level = achievement.getLevel();
    String levelName, notificationTitle, awardName, body;
		// levels 0, 1 and 2 are bronze, silver and gold
		switch (level) {
			case 0:
				levelName = res.getString(StringIds.levelBronze);
				bitmapId = DrawableIds.awardBronze;
				break;
			case 1:
				levelName = res.getString(StringIds.levelSilver);
				bitmapId = DrawableIds.awardSilver;
				break;
			case 2:
				levelName = res.getString(StringIds.levelGold);
				bitmapId = DrawableIds.awardGold;
				break;
			default:
				levelName = "";
				bitmapId = DrawableIds.awardNone;
		}
		notificationTitle = res.getString(StringIds.awardNotificationTitle, levelName);
		awardName = achievement.getName();

    body = res.getString(StringIds.awardNotificationTicker, awardName);
    androidx.core.app.NotificationCompat.Builder builder = new androidx.core.app.NotificationCompat.Builder(this.context);
    builder.setSmallIcon(DrawableIds.awardNotificationIcon);
    builder.setContentTitle(notificationTitle);
    builder.setContentText(awardName);
    builder.setAutoCancel(true);
    builder.setOnlyAlertOnce(true);
    builder.setTicker(body);
    builder.setLargeIcon(BitmapFactory.decodeResource(res, bitmapId));
    Intent intent = new Intent(this.context, AwardsActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
    // AwardsActivity opens the tab of this level; the update flag hands on the new level.
    intent.putExtra(CountAchievement.class.getName(), level);
    PendingIntent p = PendingIntent.getActivity(this.context, 0, intent,
        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    builder.setContentIntent(p);
    this.notificationManager.notify(122, builder.build());
	}

  /**
   * Uses the fixed id 121, so a new record notification replaces the previous record notification
   * but not the award one, which uses 122.
   */
  void notifyDistance(DistanceAchievement achievement, long time) {
    Resources res = this.context.getResources();
    String title = res.getString(StringIds.recordNotificationTitle);
    String name = achievement.getLabel();
    String body = res.getString(StringIds.recordNotificationTicker, name);


    androidx.core.app.NotificationCompat.Builder builder = new androidx.core.app.NotificationCompat.Builder(this.context);
    builder.setSmallIcon(DrawableIds.recordNotificationIcon);
    builder.setContentTitle(title);
    builder.setContentText(name);
    builder.setAutoCancel(true);
    builder.setOnlyAlertOnce(true);
    builder.setTicker(body);

    builder.setLargeIcon(BitmapFactory.decodeResource(res, DrawableIds.recordLarge));
    Intent intent = new Intent(this.context, RecordsActivity.class);
    intent.setFlags(Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
    PendingIntent resultPendingIntent = PendingIntent.getActivity(this.context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
    builder.setContentIntent(resultPendingIntent);
    this.notificationManager.notify(121, builder.build());
  }

	/**
	 * Writes only dirty achievements into one editor and commits synchronously. Each achievement's
	 * save clears its dirty flag through the base class, and achievements that are not dirty keep
	 * whatever is already stored.
	 */
	public void save() {
		SharedPreferences.Editor edit = preferences.edit();
		int n = allAchievements.size();
		for (int i = 0; i != n; ++i) {
			Achievement achievement = (Achievement) allAchievements.get(i);
			if (achievement.isDirty()) {
				achievement.save(edit);
			}
		}
		edit.commit();
	}

  /**
   * Replaces any earlier listener; passing null turns the callbacks off.
   */
  public void setListener(AchievementListener l) {
    listener = l;
  }
}
