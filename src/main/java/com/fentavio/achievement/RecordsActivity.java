/*
 * Shows the player's records in three tabs that hold six tables, one for each category from 0 to
 * 5. Each table gets a row for every distance achievement whose exact class belongs to that
 * category. A long press on a table opens RecordResetActivity for the category, and each resume
 * refreshes every row. The static recordsForCategory is shared with RecordResetActivity so both
 * screens agree on the contents of each category. If there is no service, onCreate finishes before
 * building any view.
 */
package com.fentavio.achievement;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TextView;

import com.fentavio.game.GameActivity;
import com.fentavio.service.SpecTrekService;
import com.fentavio.stats.StatsActivity;

import app.profile.DrawableIds;
import app.profile.LayoutIds;
import app.profile.Lifecycle;
import app.profile.MessagePicker;
import app.profile.StringIds;
import app.profile.ViewIds;

import achievements.AchievementManager;
import achievements.AchievementRow;
import achievements.DistanceAchievement;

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
import java.util.Iterator;
import java.util.List;

public class RecordsActivity extends TabActivity
{
    private void addRecordViews(final ViewGroup parent, final List recordList)
    {
        DistanceAchievement a;
        AchievementRow row;
        // The update clause adds each row to the parent after the body has set its layout params.
        for (final Iterator it = recordList.iterator(); it.hasNext(); parent.addView(row))
        {
            a = (DistanceAchievement)it.next();
            row = new AchievementRow(this, a);
            // Rows are kept so onResume can refresh them.
            recordViews.add(row);
            // Full width, natural height.
            final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            row.setLayoutParams(lp);
        }
    }

    private static void collectRecordsOfType(final List recordList, final Class type)
    {
        final SpecTrekService service = SpecTrekService.getInstance();
        final AchievementManager manager = service.getAnnouncer();
        final List managerRecords = manager.getDistanceAchievements();

        for (final Iterator it = managerRecords.iterator(); it.hasNext();)
        {
            final DistanceAchievement a = (DistanceAchievement)it.next();
            // Compares exact classes, so subclasses of the requested type are left out.
            if (a.getClass() == type)
                recordList.add(a);
        }
    }

    /**
     * Maps a category number to record classes. Records are appended in the order of the calls,
     * then in the manager's order. For example, category 2 lists DistanceRecord entries first,
     * then DistanceCycleRecord, then TotalDistanceRecord.
     */
    public static List recordsForCategory(final int category)
    {
        final ArrayList recordList = new ArrayList();

        switch (category)
        {
        default:
            // An unknown category throws, with the number as the message.
            throw new RuntimeException(String.valueOf(category));

        case 0:
            collectRecordsOfType(recordList, DistanceRecorder.class);
            break;

        case 1:
            collectRecordsOfType(recordList, SpeedRecord.class);
            break;

        case 2:
            collectRecordsOfType(recordList, DistanceRecord.class);
            collectRecordsOfType(recordList, DistanceCycleRecord.class);
            collectRecordsOfType(recordList, TotalDistanceRecord.class);
            break;

        case 3:
            collectRecordsOfType(recordList, CaloriesRecord.class);
            collectRecordsOfType(recordList, CalorieCycleRecord.class);
            break;

        case 4:
            collectRecordsOfType(recordList, ExperienceRecord.class);
            collectRecordsOfType(recordList, ExperienceCycleRecord.class);
            collectRecordsOfType(recordList, VelocityRecord.class);
            break;

        case 5:
            collectRecordsOfType(recordList, CompletedRecord.class);
            break;
        }

        return recordList;
    }

    private void setupCategory(final int category, final int layoutId)
    {
        final List records = recordsForCategory(category);
        final TableLayout layout = (TableLayout)findViewById(layoutId);
        addRecordViews(layout, records);
        // A long press on the table, not on a single row, opens the reset screen for the whole
        // category.
        setupLongClick(layout, category);
    }

    private void setupLongClick(final ViewGroup parent, final int category)
    {
        parent.setOnLongClickListener(new android.view.View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(final View view)
            {
                final Intent intent = new Intent(RecordsActivity.this, RecordResetActivity.class);
                intent.putExtra(RecordsActivity.CATEGORY_EXTRA, category);
                startActivity(intent);
                return true;
            }
        });
        // Makes the table take long presses.
        parent.setLongClickable(true);
    }

    private void setupCategories()
    {
        setupCategory(0, ViewIds.generalRecords);

        setupCategory(1, ViewIds.speedRecords);

        setupCategory(2, ViewIds.distanceRecords);

        setupCategory(3, ViewIds.calorieRecords);

        setupCategory(4, ViewIds.experienceRecords);

        setupCategory(5, ViewIds.gameRecords);
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        messagePicker = new MessagePicker(getResources());
        messagePicker.addHintMessages();

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        final SpecTrekService service = SpecTrekService.getInstance();
        // Without a service the activity finishes before any layout is set. recordViews then stays
        // empty, so the refresh loop in onResume does nothing.
        if (service == null)
        {
            finish();
            return;
        }
        setContentView(LayoutIds.records);

        tabHost = getTabHost();
        final Resources resources = getResources();
        final Drawable speedIcon = resources.getDrawable(DrawableIds.speedTabIcon);
        final Drawable effortIcon = resources.getDrawable(DrawableIds.effortTabIcon);
        final Drawable gameIcon = resources.getDrawable(DrawableIds.gameTabIcon);
        tabHost.addTab(tabHost.newTabSpec("speed").setIndicator(resources.getString(StringIds.speedTab), speedIcon)
                .setContent(ViewIds.speedTab));
        tabHost.addTab(tabHost.newTabSpec("effort").setIndicator(resources.getString(StringIds.effortTab), effortIcon)
                .setContent(ViewIds.effortTab));
        tabHost.addTab(tabHost.newTabSpec("game").setIndicator(resources.getString(StringIds.gameTab), gameIcon)
                .setContent(ViewIds.gameTab));
        // Opens the speed tab first.
        tabHost.setCurrentTab(0);
        // Runs after setContentView, since the tables are found by id in that layout.
        setupCategories();

        // The level chooses the status line message.
        currentLevel = service.getRepository().getLevel();
        statusLineView = (TextView)findViewById(ViewIds.statusLine);
        final String statusMessage = messagePicker.pickMessage(currentLevel);
        statusLineView.setText(statusMessage);

        StatsActivity.showStartButtonIfNeeded(this);
    }

    /**
     * Called when the activity needs a menu created to be shown when the menu button is pressed.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu)
    {
        menu.add(0, 0, 0, StringIds.recordsClose).setIcon(android.R.drawable.ic_menu_close_clear_cancel);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        switch (item.getItemId())
        {
        case 0:
            final Intent intent = new Intent(this, GameActivity.class);
            startActivity(intent);

            finish();
            return true;
        }

        return false;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The loop body is empty, and the update clause refreshes each stored row.
        for (final Iterator it = recordViews.iterator(); it.hasNext(); ((AchievementRow)it.next()).refresh())
            ;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        Lifecycle.prepareActivity(this);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        Lifecycle.finishActivity(this);
    }

    /**
     * Built from the Package object's string form plus ".category". Both activities use this
     * constant, so the extra's key matches.
     */
    public static final String CATEGORY_EXTRA = RecordsActivity.class.getPackage() + ".category";
    private int currentLevel;
    private TextView statusLineView;
    private TabHost tabHost;
    private MessagePicker messagePicker;
    /**
     * Filled by addRecordViews and read only by onResume.
     */
    private final List recordViews = new ArrayList();

}
