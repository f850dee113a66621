package com.fentavio.play;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.fentavio.SpecTrekApplication;
import com.fentavio.service.SpecTrekService;
import com.fentavio.start.StartActivity;

import app.profile.LayoutIds;
import app.profile.PlayerData;
import app.profile.ProfilePrefs;
import app.profile.StringIds;
import app.profile.UnitFormat;
import app.profile.ViewIds;

/**
 * The level up activity is launched after the player levels up. It lets the
 * player assign the available points to the stats.
 */
public class LevelUpActivity extends Activity implements View.OnClickListener {
	
	private TextView pointsText;
	private TextView[] levelTexts;
	private TextView[] unitTexts;
	private Button[] increaseButtons;
	private Button[] decreaseButtons;
	private Button confirmButton;
	private PlayerData playerStats;
	private int points;
	/**
	 * Ranks added on this screen. They are committed only by the confirm button, so leaving
	 * another way keeps the saved ranks unchanged.
	 */
	private final int[] pendingAllocations = new int[PlayerData.STAT_COUNT];
	private SpecTrekService service;

	/**
	 * Uses saved plus pending ranks. The recursion chains the caps, so stat 2 <= stat 1 <= stat 0.
	 * If stat 0 is 5 and stat 1 interpolates to 7, stat 1 shows 5.
	 */
	private float computeCappedStat(int statIndex) {
		int rank = playerStats.getStatRank(statIndex) + pendingAllocations[statIndex];
		float stat = PlayerData.interpolateStat(statIndex, rank);
		// Stats 1 and 2 never exceed the value of the stat before them
		switch (statIndex) {
		case 1:
			stat = Math.min(stat, computeCappedStat(0));
			break;
		case 2:
			stat = Math.min(stat, computeCappedStat(1));
			break;
		}
		return stat;
	}

	/**
	 * Increment the level if possible. If max level already reached display dialog
	 * box saying max level reached.
	 * @param activity
	 * @param stats
	 */
	public static void levelUp(Activity activity, PlayerData stats) {

		// Play effects
		SpecTrekService service = SpecTrekService.getInstance();
		service.getFeedback().play(6);

		// Check for level cap
		SpecTrekApplication application = (SpecTrekApplication) activity.getApplication();
		int oldLevel = stats.getLevel();
		int maxLevel = application.getMaxLevel();
		// At the cap the level is not raised. Only the free version shows the dialog and touches
		// XP; otherwise only the save below runs.
		if (oldLevel < maxLevel) {

			// Increase the level
			int newLevel = oldLevel + 1;
			stats.setLevel(newLevel);
			// Route length follows the new level.
			service.setRouteLength(newLevel);

			// Send message to indicate level up
			ProfilePrefs prefs = service.getPrefs();
			String name = prefs.getProfileName(prefs.getProfileId());
			Resources resources = activity.getResources();
			String msgText = resources.getString(StringIds.level_up_message, name, newLevel);
			service.addMessage(msgText, 2);
			
			// Launch level up activity where user assigns new upgrades
			Intent levelUp = new Intent(activity, LevelUpActivity.class);
			activity.startActivity(levelUp);
		} else if (application.isFreeVersion()){
			// Show dialog when max level reached
			showMaxLevelDialog(activity);
			
			// Keep XP at the XP of this level
			stats.setXp(PlayerData.xpForLevel(oldLevel));
		}
		
		// Save updated level
		stats.saveToPrefs();
		
	}

	private void bindRow(
			int i,
			int levelTextId,
			int unitTextId,
			int decreaseButtonId,
			int increaseButtonId
	) {
		levelTexts[i] = (TextView) findViewById(levelTextId);
		unitTexts[i] = (TextView) findViewById(unitTextId);
		increaseButtons[i] = (Button) findViewById(increaseButtonId);
		decreaseButtons[i] = (Button) findViewById(decreaseButtonId);
		increaseButtons[i].setOnClickListener(this);
		decreaseButtons[i].setOnClickListener(this);
	}
	
	/**
	 * Display a message box telling that the maximum level is reached, then
	 * reset the experience.
	 * @param activity
	 */
	private static void showMaxLevelDialog(final Activity activity) {
		// show() does not block. The XP reset below runs as soon as the dialog appears, whichever
		// button is chosen later.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle(StringIds.max_level_title);
		builder.setMessage(StringIds.max_level_message);
		builder.setCancelable(true);
		builder.setPositiveButton(StringIds.buy_now, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Open the market page
				StartActivity.openMarketPage(activity);
			}
		});
		builder.setNegativeButton(StringIds.keep_level, null);
		AlertDialog alert = builder.create();
		alert.show();
		
		// Reset experience
		PlayerData stats = SpecTrekService.getInstance().getRepository();
		stats.setXp(0);
		stats.saveToPrefs();
	}
	
	/**
	 * Update the number of points available, the ranks and the stat values.
	 */
	private void refresh() {
		Resources resources = getResources();

		pointsText.setText(resources.getString(StringIds.points_available, points));

		// Refresh the buttons and texts
		UnitFormat unitFormat = service.getUnitSystem();
		for (int i = 0; i < PlayerData.STAT_COUNT; i++) {
			int rank = playerStats.getStatRank(i) + pendingAllocations[i];
			// Must match the checks in onClick: points left and a rank cap of 200.
			increaseButtons[i].setEnabled((points > 0) && (rank < 200));
			decreaseButtons[i].setEnabled(pendingAllocations[i] > 0);
			levelTexts[i].setText(String.valueOf(rank));
			
			float stat = computeCappedStat(i);
			String unitText = PlayerData.UNITS[i];
			// Distance stats go through the user's unit system. Others show the value followed by
			// the unit label.
			if (unitText.equals("dist")) {
				unitTexts[i].setText(unitFormat.formatDistance(resources, stat, false, true));
			} else {
				unitTexts[i].setText(UnitFormat.formatValue(stat, true) + " " + unitText);
			}
		}
	}

	/**
	 * Add or subtract a point to one of the stats or confirm the level up results.
	 * @param view
	 */
	@Override
	public void onClick(View view) {
	
		// Confirm button is clicked
		if (view == confirmButton) {
			// Add the points to the persistent store
			for (int i = 0; i < PlayerData.STAT_COUNT; i++) {
				// Commit all pending ranks, then save once before closing.
				playerStats.addStatRank(i, pendingAllocations[i], false);
			}
			playerStats.saveToPrefs();
			finish();
			return;
		}

		// Check increased and decreased buttons
		for (int i = 0; i < PlayerData.STAT_COUNT; i++) {
			if (view == increaseButtons[i]) {
				// Increase the upgrade
				int rank = playerStats.getStatRank(i);
				// The same 200 cap as refresh. Changing one without the other lets the buttons and
				// the logic disagree.
				if (points > 0 && rank + pendingAllocations[i] < 200) {
					pendingAllocations[i]++;
					points--;
				}
			} else if (view == decreaseButtons[i]) {
				// Reduce the upgrade until it reaches zero
				if (pendingAllocations[i] > 0) {
					pendingAllocations[i]--;
					points++;
				}
			}
		}
		
		refresh();
	}
	
	/**
	 * Prevent the window from displaying a title bar, bind the views and
	 * compute the points still available.
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must stay before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(LayoutIds.level_up);
		TextView levelupText = (TextView) findViewById(ViewIds.level_title);
		TextView statusText = (TextView) findViewById(ViewIds.status_text);
		pointsText = (TextView) findViewById(ViewIds.points_text);
		levelTexts = new TextView[PlayerData.STAT_COUNT];
		unitTexts = new TextView[PlayerData.STAT_COUNT];
		increaseButtons = new Button[PlayerData.STAT_COUNT];
		decreaseButtons = new Button[PlayerData.STAT_COUNT];
		// These five rows assume STAT_COUNT is 5. A larger count leaves null entries that refresh
		// dereferences.
		bindRow(0,ViewIds.first_level_text,ViewIds.first_value_text,ViewIds.first_decrease_button,ViewIds.first_increase_button);
		bindRow(1,ViewIds.second_level_text,ViewIds.second_value_text,ViewIds.second_decrease_button,ViewIds.second_increase_button);
		bindRow(2,ViewIds.third_level_text,ViewIds.third_value_text,ViewIds.third_decrease_button,ViewIds.third_increase_button);
		bindRow(3,ViewIds.fourth_level_text,ViewIds.fourth_value_text,ViewIds.fourth_decrease_button,ViewIds.fourth_increase_button);
		bindRow(4,ViewIds.fifth_level_text,ViewIds.fifth_value_text,ViewIds.fifth_decrease_button,ViewIds.fifth_increase_button);
		confirmButton = (Button) findViewById(ViewIds.confirm_button);
		confirmButton.setOnClickListener(this);

		// Load game service
		service = SpecTrekService.getInstance();

		playerStats = service.getRepository();
		int totalPoints = playerStats.getRanks();
		int spentPoints = 0;
		for (int i = 0; i < PlayerData.STAT_COUNT; i++) {
			spentPoints += playerStats.getStatRank(i);
			pendingAllocations[i] = 0;
		}
		// Unspent points are total ranks minus ranks already assigned. 12 ranks with 10 assigned
		// leaves 2. If the result is zero or negative, every increase button stays disabled.
		points = totalPoints - spentPoints;
		
		// Display level and status message
		Resources resources = getResources();
		levelupText.setText(resources.getString(StringIds.level_title, playerStats.getLevel()));
		String statusMessage = service.getStatusText();
		// getStatusText must not return null. An empty status leaves the layout's own text.
		if (!statusMessage.equals("")) {
			statusText.setText(resources.getString(StringIds.status_message, statusMessage));
		}
		
		refresh();
		confirmButton.requestFocus();
		
	}

}
