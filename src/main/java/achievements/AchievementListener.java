/*
 * Callbacks that AchievementManager makes when an event unlocks a visible achievement.
 */
package achievements;

public interface AchievementListener {
  void onCountUnlocked(CountAchievement achievement);
  void onDistanceUnlocked(DistanceAchievement achievement);

}
