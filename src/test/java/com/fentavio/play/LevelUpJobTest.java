/*
 * Robolectric tests of the player's level-up rules: the XP curve and caps held by the player data,
 * the level-up screen where rank points are spent and saved to the profile preferences, and the
 * buy dialog shown at the free level cap. LevelUpActivity.levelUp is called with the game activity
 * as host. Below the cap it raises the level and starts the level-up screen, which the test then
 * builds from that same intent. At the cap it leaves the level alone and shows a dialog instead.
 */
package com.fentavio.play;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.fentavio.TestHost;
import com.fentavio.game.GameActivity;
import com.fentavio.service.SpecTrekService;

import app.profile.PlayerData;
import app.profile.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LevelUpJobTest {
	/**
	 * Index i of INCREASE and of RANK belong to the same stat; the checks on rank text after a
	 * click rely on that pairing.
	 */
	private static final int[] INCREASE = { ViewIds.first_increase_button, ViewIds.second_increase_button,
			ViewIds.third_increase_button, ViewIds.fourth_increase_button, ViewIds.fifth_increase_button };
	private static final int[] RANK = { ViewIds.first_level_text, ViewIds.second_level_text,
			ViewIds.third_level_text, ViewIds.fourth_level_text, ViewIds.fifth_level_text };

	@Test
	public void xpAboveNextLevelRaisesLevelAndOpensLevelUpWherePointsAreSpentAndSaved() {
		SpecTrekService service = TestHost.service();
		PlayerData player = service.getRepository();
		player.setLevel(2);
		player.setXp(player.getNextLevelXp() + 1);
		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		LevelUpActivity.levelUp(game, player);
		assertEquals(3, player.getLevel());
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(LevelUpActivity.class.getName(), intent.getComponent().getClassName());
		// Menu item 0 of the game screen must open the level-up screen again.
		game.onOptionsItemSelected(new RoboMenuItem(0));
		assertEquals(LevelUpActivity.class.getName(),
				shadowOf(game).getNextStartedActivity().getComponent().getClassName());

		// Built from the intent levelUp started, so the screen gets the same launch data.
		LevelUpActivity screen = Robolectric.buildActivity(LevelUpActivity.class, intent).setup().get();
		// Five clicks give each stat one point and a sixth gives the first stat a second; with six
		// points spent the counter reads 0 and every increase button is disabled.
		for (int i = 0; i < 5; i++)
			screen.findViewById(INCREASE[i]).performClick();
		screen.findViewById(INCREASE[0]).performClick();
		assertEquals("Points to spend: 0", ((TextView) screen.findViewById(ViewIds.points_text)).getText().toString());
		assertEquals("2", ((TextView) screen.findViewById(RANK[0])).getText().toString());
		for (int id : INCREASE)
			assertFalse(screen.findViewById(id).isEnabled());
		// With no points left, a further click must leave the second rank at 1.
		screen.findViewById(INCREASE[1]).performClick();
		assertEquals("1", ((TextView) screen.findViewById(RANK[1])).getText().toString());
		// Confirming stores each rank under player.rank.i (2 for the first stat, 1 for the others)
		// together with the new level 3.
		screen.findViewById(ViewIds.confirm_button).performClick();
		assertTrue(screen.isFinishing());
		for (int i = 0; i < 5; i++)
			assertEquals(i == 0 ? 2 : 1, service.getPrefs().getInt("player.rank." + i, -1));
		assertEquals(3, service.getPrefs().getInt("player.level", -1));
	}

	@Test
	public void xpCurveFreeLevelCapAndStatCaps() {
		assertEquals(0, PlayerData.xpForLevel(1));
		assertEquals(1000, PlayerData.xpForLevel(2));
		assertEquals(3000, PlayerData.xpForLevel(3));
		PlayerData player = TestHost.service().getRepository();
		// 150 is clamped to the free cap of 10.
		player.setLevel(150);
		assertEquals(10, player.getLevel());
		assertEquals(27, player.getRanks());
		// Large rank counts stop at each distance's cap: spot and scan distances reach 100, reach
		// distance 36.
		player.addStatRank(1, 200, false);
		player.addStatRank(2, 40, false);
		assertEquals(100f, player.getSpotDist(), 0f);
		assertEquals(100f, player.scanDist(), 0f);
		assertEquals(36f, player.getReachDist(), 0f);
	}

	@Test
	public void atTheFreeCapTheBuyDialogShowsAndTheLevelStays() {
		SpecTrekService service = TestHost.service();
		PlayerData player = service.getRepository();
		player.setLevel(10);
		player.setXp(player.getNextLevelXp() + 1);
		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		// At the cap the level stays 10 and the surplus XP is not kept: the stored XP is set back
		// to exactly the amount for level 10.
		LevelUpActivity.levelUp(game, player);
		assertEquals(10, player.getLevel());
		assertEquals(PlayerData.xpForLevel(10), service.getPrefs().getInt("player.xp", -1));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Lets posted main-looper work run before the started intent is read.
		TestHost.idle(0);
		assertEquals(Intent.ACTION_VIEW, shadowOf(game).getNextStartedActivity().getAction());
	}
}
