/*
 * Shows count achievements in three tabs for gold, silver and bronze, one list per level. Each
 * resume fetches the service and rebuilds all three lists. Each list is filtered to one level and
 * sorted oldest first. A long press asks for confirmation, then resets the award, saves, and
 * rebuilds the lists. An intent extra picks the tab that opens first, and the menu's single item
 * returns to the game screen. populateList needs the service field, which onResume sets just
 * before the lists are built.
 */
package com.fentavio.achievement;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TabHost;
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
import achievements.CountAchievement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class AwardsActivity extends TabActivity
{
    private void populateList(final ListView listView, final int awardLevel)
    {
        // Uses the service field assigned in onResume.
        final AchievementManager manager = service.getAnnouncer();
        final List countAchievements = manager.getCountAchievements();

        final List awards = new ArrayList();
        for (final Iterator it = countAchievements.iterator(); it.hasNext();)
        {
            final CountAchievement a = (CountAchievement)it.next();
            // Keeps only the achievements whose level equals the requested level.
            if (a.getLevel() != awardLevel)
                continue;
            awards.add(a);
        }

        // Sorts by timestamp in ascending order, so the oldest award comes first.
        Collections.sort(awards, new Comparator()
        {

            @Override
            public int compare(final Object lhs, final Object rhs)
            {
                final CountAchievement a = (CountAchievement)lhs;
                final CountAchievement b = (CountAchievement)rhs;
                final long aStamp = a.getTimestamp();
                final long bStamp = b.getTimestamp();
                // Compares explicitly rather than subtracting: stamps 100 and 200 give -1, equal
                // stamps give 0, and no long difference is cast to int.
                return aStamp <= bStamp ? aStamp < bStamp ? -1 : 0 : 1;
            }

        });

        // Each rebuild sets a new listener over the new awards list, replacing the previous one.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(final AdapterView parent, final View view, final int position, final long id)
            {
                // The position indexes the same sorted list the adapter displays.
                final CountAchievement award = (CountAchievement)awards.get(position);
                final Resources resources = getResources();
                final String message = resources.getString(StringIds.resetAwardMessage, award.getName());
                final String resetText = resources.getString(StringIds.resetAward);
                final String cancelText = resources.getString(StringIds.cancel);
                final AlertDialog.Builder builder = new AlertDialog.Builder(AwardsActivity.this).setMessage(message)
                        .setPositiveButton(resetText, new DialogInterface.OnClickListener()
                        {
                            @Override
                            public void onClick(final DialogInterface dialog, final int whichButton)
                            {
                                // Resets the award, persists the manager, and then rebuilds every
                                // list from the manager's current data.
                                award.reset();
                                manager.save();
                                populateLists();
                            }

                        }).setNegativeButton(cancelText, null);
                builder.show();

                // Returning true consumes the long press.
                return true;
            }
        });

        // Passes resource id 0 because getView inflates and fills each row itself.
        final ArrayAdapter adapter = new ArrayAdapter(this, 0, awards)
        {

            @Override
            public View getView(final int index, final View view, final ViewGroup parent)
            {
                AwardView awardView = null;
                // Inflates a new AwardView only when there is no recycled row, and otherwise
                // reuses the one given.
                if (view == null)
                {
                    final LayoutInflater inflater = LayoutInflater.from(AwardsActivity.this);
                    awardView = (AwardView)inflater.inflate(LayoutIds.awardItem, parent, false);
                }
                else
                {
                    awardView = (AwardView)view;
                }

                final CountAchievement a = (CountAchievement)awards.get(index);
                awardView.setAward(a);

                return awardView;
            }

        };
        listView.setAdapter(adapter);
    }

    /**
     * Level numbers 2, 1 and 0 fill the gold, silver and bronze lists.
     */
    void populateLists()
    {
        ListView awardList = (ListView)findViewById(ViewIds.goldList);
        populateList(awardList, 2);

        awardList = (ListView)findViewById(ViewIds.silverList);
        populateList(awardList, 1);

        awardList = (ListView)findViewById(ViewIds.bronzeList);
        populateList(awardList, 0);
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The picker is used in onResume to choose the status line for the player's level.
        messagePicker = new MessagePicker(getResources());
        messagePicker.addBasicMessages();

        // Must run before setContentView to take effect.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(LayoutIds.awards);

        // Each tab's content is a view id inside the awards layout.
        tabHost = getTabHost();
        final Resources resources = getResources();
        final Drawable goldIcon = resources.getDrawable(DrawableIds.goldTabIcon);
        final Drawable silverIcon = resources.getDrawable(DrawableIds.silverTabIcon);
        final Drawable bronzeIcon = resources.getDrawable(DrawableIds.bronzeTabIcon);
        tabHost.addTab(tabHost.newTabSpec("gold").setIndicator(resources.getString(StringIds.goldTab), goldIcon)
                .setContent(ViewIds.goldTab));
        tabHost.addTab(tabHost.newTabSpec("silver").setIndicator(resources.getString(StringIds.silverTab), silverIcon)
                .setContent(ViewIds.silverTab));
        tabHost.addTab(tabHost.newTabSpec("bronze").setIndicator(resources.getString(StringIds.bronzeTab), bronzeIcon)
                .setContent(ViewIds.bronzeTab));

        // Tabs are ordered gold, silver, bronze, while award levels count up from bronze
        final Intent intent = getIntent();
        // A missing extra gives level 0, which opens the bronze tab at index 2. For example, level
        // 2 opens tab 0 (gold). Any other value leaves the current tab as it is.
        final int level = intent.getIntExtra(CountAchievement.class.getName(), 0);
        switch (level)
        {
        default:
            break;

        case 0:
            tabHost.setCurrentTab(2);
            break;

        case 1:
            tabHost.setCurrentTab(1);
            break;

        case 2:
            tabHost.setCurrentTab(0);
            break;
        }

        StatsActivity.showStartButtonIfNeeded(this);
    }

    /**
     * Called when the activity needs a menu created to be shown when the menu button is pressed.
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu)
    {
        // Item id 0 matches case 0 in onOptionsItemSelected.
        menu.add(0, 0, 0, StringIds.awardsClose).setIcon(android.R.drawable.ic_menu_close_clear_cancel);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        switch (item.getItemId())
        {
        case 0:
            // Opens the game screen and finishes this one, so Back does not come back here.
            final Intent intent = new Intent(this, GameActivity.class);
            startActivity(intent);
            finish();
            return true;
        }

        // Other item ids are not handled here.
        return false;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // The service is fetched on every resume, before populateLists needs it.
        service = SpecTrekService.getInstance();
        populateLists();

        // The repository's level selects the status message.
        final int level = service.getRepository().getLevel();
        statusLineView = (TextView)findViewById(ViewIds.statusLine);
        final String statusMessage = messagePicker.pickMessage(level);
        statusLineView.setText(statusMessage);
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // Paired with the Lifecycle.finishActivity call in onStop.
        Lifecycle.prepareActivity(this);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        Lifecycle.finishActivity(this);
    }

    private SpecTrekService service;
    private TextView statusLineView;
    private TabHost tabHost;
    private MessagePicker messagePicker;
}
