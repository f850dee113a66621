package app.profile;

import com.fentavio.R;

/**
 * Holds only static int IDs of the app's drawable resources and is abstract, so it is not
 * instantiated; every reader goes through the class name.
 */
public abstract class DrawableIds {
    public static int awardBronze = R.drawable.award_bronze;
    public static int awardGold = R.drawable.award_gold;
    public static int awardNone = R.drawable.award_none;
    public static int awardNotificationIcon = R.drawable.award_notification_icon;
    public static int awardSilver = R.drawable.award_silver;
    public static int backgroundLong = R.drawable.background_long;
    public static int backgroundMedium = R.drawable.background_medium;
    public static int backgroundShort = R.drawable.background_short;
    public static int bronzeMedal = R.drawable.bronze_medal;
    public static int bronzeTabIcon = R.drawable.bronze_tab_icon;
    public static int caloriesTabIcon = R.drawable.calories_tab_icon;
    public static int catch_button = R.drawable.catch_button;
    public static int clearAllIcon = R.drawable.clear_all_icon;
    public static int distanceTabIcon = R.drawable.distance_tab_icon;
    public static int effortTabIcon = R.drawable.effort_tab_icon;
    public static int fire_button_background = R.drawable.fire_button_background;
    public static int frameHighlight = R.drawable.frame_highlight;
    public static int frameIdle = R.drawable.frame_idle;
    public static int gameTabIcon = R.drawable.game_tab_icon;
    public static int goldMedal = R.drawable.gold_medal;
    public static int goldTabIcon = R.drawable.gold_tab_icon;
    public static int horn_button = R.drawable.horn_button;
    public static int ic_menu_fit_area = R.drawable.ic_menu_fit_area;
    public static int ic_menu_fit_target = R.drawable.ic_menu_fit_target;
    public static int ic_star_dark = R.drawable.ic_star_dark;
    public static int iconAwards = R.drawable.icon_awards;
    public static int iconLevelUp = R.drawable.icon_level_up;
    public static int iconLog = R.drawable.icon_log;
    public static int iconRecords = R.drawable.icon_records;
    public static int iconStats = R.drawable.icon_stats;
    public static int marker = R.drawable.marker;
    public static int markerShadow = R.drawable.marker_shadow;
    public static int recordLarge = R.drawable.record_large;
    public static int recordNotificationIcon = R.drawable.record_notification_icon;
    public static int scaleBarBackground = R.drawable.scale_bar_background;
    public static int silverMedal = R.drawable.silver_medal;
    public static int silverTabIcon = R.drawable.silver_tab_icon;
    public static int speedTabIcon = R.drawable.speed_tab_icon;
    public static int sphere = R.drawable.sphere;
    public static int targetDefault = R.drawable.target_default;
    public static int targetPrimary = R.drawable.target_primary;
    public static int targetSecondary = R.drawable.target_secondary;
    public static int unknownInfo = R.drawable.unknown_info;
}
