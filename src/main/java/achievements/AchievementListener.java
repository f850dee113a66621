package achievements;

/**
 * Called from dispatchEvent once for each non-hidden achievement that triggered.
 */
public interface AchievementListener {
  void onCountUnlocked(achievements.CountAchievement achievement);
  void onDistanceUnlocked(achievements.DistanceAchievement achievement);

}
