/*
 * Debug screen for setting the player's level. A spinner lists levels 1 to 100 with the XP each
 * needs, below a first entry that leaves the profile unchanged. Confirming a level writes it and
 * its XP to the repository of the running trek service and saves it, then closes. Cancelling
 * closes without changes.
 */
package com.fentavio.start;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.fentavio.service.SpecTrekService;

import app.profile.LayoutIds;
import app.profile.PlayerData;
import app.profile.ViewIds;

/**
 * Test activity. Allows setting the user level for debugging purpose.
 */
public class TestActivity extends Activity implements View.OnClickListener {

    private Spinner levelSpinner;
    private Button cancelButton;
    private Button confirmButton;
    private Button placeholderButton;

    @Override
    public void onClick(final View view) {
        // The service instance is fetched on every click but only used on confirm.
        final SpecTrekService svc = SpecTrekService.getInstance();

        if (view == confirmButton) {
            
            // Spinner position equals the level number, because position 0 is the "Leave
            // unchanged" entry. Choosing position 5, for example, stores level 5 with
            // PlayerData.xpForLevel(5) XP.
            final int level = levelSpinner.getSelectedItemPosition();
            if (level != 0) {
                final int xp = PlayerData.xpForLevel(level);
                final PlayerData repo = svc.getRepository();
                repo.setLevel(level);
                repo.setXp(xp);
                repo.saveToPrefs();
            }
            
            finish();
        }
        else if (view == cancelButton) {
            finish();
        }

    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(LayoutIds.activity_test);

        // Level selection.
        levelSpinner = (Spinner) findViewById(ViewIds.levelSpinner);

        // 101 slots: index 0 for the no-change entry and 1 to 100 for the levels.
        final String[] items = new String[101];
        items[0] = "Leave unchanged";
        for (int i = 1; i <= 100; i++) {
            final int xp = PlayerData.xpForLevel(i);
            items[i] = "Level " + i + ": " + xp + " xp.";
        }

        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                LayoutIds.spinner_layout, items);
        levelSpinner.setAdapter(adapter);

        // Hide the placeholder button.
        placeholderButton = (Button) findViewById(ViewIds.button_placeholder);
        // INVISIBLE keeps the button's space in the layout while hiding it.
        placeholderButton.setVisibility(View.INVISIBLE);

        confirmButton = (Button) findViewById(ViewIds.button_yes);
        cancelButton = (Button) findViewById(ViewIds.button_no);

        // Set up the button listeners.
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }
}
