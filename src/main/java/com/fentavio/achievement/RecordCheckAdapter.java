/*
 * Adapter that shows each RecordItem as a checkbox row and writes every check change back into its
 * item. Each checkbox carries its row position as a tag, so one listener, attached when the row is
 * inflated, keeps working after the row is recycled for other positions.
 */
package com.fentavio.achievement;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import app.profile.LayoutIds;
import app.profile.ViewIds;

import java.util.List;

class RecordCheckAdapter extends ArrayAdapter
{
    RecordCheckAdapter(final Activity activity, final List checkItems)
    {
        super(activity, LayoutIds.recordCheckItem, checkItems);
        this.activity = activity;
        // Keeps its own reference to the list for typed access through itemAt.
        items = checkItems;
    }

    RecordItem itemAt(final int position)
    {
        return (RecordItem)items.get(position);
    }

    @Override
    public View getView(final int position, View view, final ViewGroup parent)
    {
        CheckBox checkBox;
        if (view == null)
        {
            final LayoutInflater inflater = LayoutInflater.from(activity);
            view = inflater.inflate(LayoutIds.recordCheckItem, parent, false);
            checkBox = (CheckBox)view.findViewById(ViewIds.recordCheckBox);
            // The listener is attached only to newly inflated rows. It finds its item through the
            // tag, so it follows whichever position the row shows now.
            checkBox.setOnCheckedChangeListener(new android.widget.CompoundButton.OnCheckedChangeListener()
            {
                @Override
                public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked)
                {
                    final Integer index = (Integer)buttonView.getTag();
                    itemAt(index).setChecked(isChecked);
                }
            });
        }
        else
        {
            checkBox = (CheckBox)view.findViewById(ViewIds.recordCheckBox);
        }

        final RecordItem item = itemAt(position);
        // The tag must be set before setChecked. setChecked can fire the listener, which reads the
        // tag, and an old tag would write the state into the previous position's item.
        checkBox.setTag(Integer.valueOf(position));
        checkBox.setText(item.toString());
        // Shows the item's stored state. If this fires the listener, it writes the same value
        // back.
        checkBox.setChecked(item.isChecked());

        return view;
    }

    private final Activity activity;
    private final List items;
}
