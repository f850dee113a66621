/*
 * Lets the user reset chosen records of one category. The category comes from an intent extra and
 * is turned into the list of records by RecordsActivity.recordsForCategory. Each record gets a
 * checkbox item, and the two lists are built in the same order so index i matches in both. The
 * reset button resets every checked record, saves once and shows a toast, and the close button
 * finishes.
 */
package com.fentavio.achievement;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.Toast;

import com.fentavio.service.SpecTrekService;

import app.profile.Lifecycle;
import app.profile.LayoutIds;
import app.profile.StringIds;
import app.profile.ViewIds;

import achievements.Achievement;
import achievements.DistanceAchievement;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RecordResetActivity extends ListActivity implements android.view.View.OnClickListener
{

    @Override
    public void onClick(final View view)
    {
        // The same listener serves both buttons, so it checks which view was clicked.
        if (view == closeButton)
            finish();
        else
            if (view == resetButton)
            {
                // Index i pairs records with checkItems, both filled in the same order in
                // onCreate.
                for (int i = 0; i < records.size(); i++)
                {
                    final RecordItem item = (RecordItem)checkItems.get(i);
                    if (item.isChecked())
                        ((DistanceAchievement)records.get(i)).reset();
                }

                final SpecTrekService service = SpecTrekService.getInstance();
                // One save after the loop covers every reset above. A toast then confirms the
                // reset.
                service.getAnnouncer().save();
                // Uses the overload of makeText that takes a string resource id.
                Toast.makeText(this, StringIds.recordsReset, Toast.LENGTH_SHORT).show();
            }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutIds.recordReset);
        resetButton = (Button)findViewById(ViewIds.resetButton);
        resetButton.setOnClickListener(this);
        closeButton = (Button)findViewById(ViewIds.closeButton);
        closeButton.setOnClickListener(this);
        final Intent intent = getIntent();
        // A missing extra gives category 0. An unknown category makes recordsForCategory throw.
        final int category = intent.getIntExtra(RecordsActivity.CATEGORY_EXTRA, 0);
        records = RecordsActivity.recordsForCategory(category);
        checkItems = new ArrayList();

        for (final Iterator it = records.iterator(); it.hasNext();)
        {
            final Achievement record = (DistanceAchievement)it.next();
            // The leading space sets the label a little apart from the checkbox.
            final String name = " " + record.getName();
            final RecordItem item = new RecordItem(name);
            checkItems.add(item);
        }

        final ListAdapter listAdapter = new RecordCheckAdapter(this, checkItems);
        setListAdapter(listAdapter);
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

    private Button closeButton;
    private List checkItems;
    private List records;
    private Button resetButton;
}
