package app.profile;

import com.fentavio.R;

/**
 * Holds only static int IDs of the app's layout resources and is abstract, so it is not
 * instantiated; every reader goes through the class name.
 */
public abstract class LayoutIds {
    public static int about = R.layout.about;
    public static int activity_test = R.layout.activity_test;
    public static int arenaEditor = R.layout.arena_editor;
    public static int awardItem = R.layout.award_item;
    public static int awards = R.layout.awards;
    public static int fileNameDialog = R.layout.file_name_dialog;
    public static int game = R.layout.game;
    public static int ghost_info = R.layout.ghost_info;
    public static int help = R.layout.help;
    public static int level_up = R.layout.level_up;
    public static int log = R.layout.log;
    public static int logItem = R.layout.log_item;
    public static int play = R.layout.play;
    public static int profile = R.layout.profile;
    public static int profileOptionsDialog = R.layout.profile_options_dialog;
    public static int profileRenameDialog = R.layout.profile_rename_dialog;
    public static int recordCheckItem = R.layout.record_check_item;
    public static int recordReset = R.layout.record_reset;
    public static int records = R.layout.records;
    public static int spinner_layout = R.layout.spinner_layout;
    public static int start_activity = R.layout.start_activity;
    public static int stats = R.layout.stats;
    public static int unknownInfo = R.layout.unknown_info;
}
