/*
 * Shows a help screen once for each help key, until the user asks not to see it again.
 * showIfFirstTime reads a boolean stored under the key in the private "help" preferences and
 * starts this activity with the key as an extra. onResume reads the key back and loads a title and
 * a body from string resources named after it. onClick then stores whether to show the screen next
 * time and closes it. onCreate must bind the views before onResume fills helpText, and onClick
 * uses the helpKey that onResume set.
 */
package com.fentavio;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import app.profile.LayoutIds;
import app.profile.ViewIds;

public class HelpActivity extends Activity implements View.OnClickListener
{
    public static void showIfFirstTime(final Activity activity, final String helpKey)
    {
        final SharedPreferences settings = activity.getSharedPreferences("help", Context.MODE_PRIVATE);
        // A key that was never stored defaults to true, so a new key shows its help.
        final boolean firstTime = settings.getBoolean(helpKey, true);

        if (firstTime)
        {
            final Intent intent = new Intent(activity, HelpActivity.class);
            // The extra's name is the class's fully qualified name, and onResume reads it under
            // the same name.
            intent.putExtra(HelpActivity.class.getName(), helpKey);
            activity.startActivity(intent);
        }
    }

    @Override
    public void onClick(final View view)
    {
        final SharedPreferences settings = getSharedPreferences("help", Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = settings.edit();
        // Stores the inverse of the checkbox, so ticking it writes false and showIfFirstTime stops
        // launching this screen for that key. commit writes synchronously before finish.
        editor.putBoolean(helpKey, !dontShowAgain.isChecked());
        editor.commit();

        finish();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.help);

        helpText = (TextView)findViewById(ViewIds.helpText);
        dontShowAgain = (CheckBox)findViewById(ViewIds.dontShowAgain);
        okButton = (Button)findViewById(ViewIds.closeButton);
        okButton.setOnClickListener(this);
    }

    @Override
    public void onResume()
    {
        final Intent intent = getIntent();
        final String baseName = intent.getStringExtra(HelpActivity.class.getName());
        // Without the extra, the title and the text keep what the layout gave them.
        if (baseName != null)
        {
            helpKey = baseName;
            String identifier;
            final Resources resources = getResources();
            final String packageName = getPackageName();

            identifier = baseName + "HelpTitle";
            // The resource is resolved by name at runtime. For example, key "game" looks up
            // "gameHelpTitle". A missing name gives identifier 0, and getString then throws.
            final int titleIdentifier = resources.getIdentifier(identifier, "string", packageName);
            final String title = resources.getString(titleIdentifier);
            setTitle(title);

            identifier = baseName + "HelpContent";
            final int resourceIdentifier = resources.getIdentifier(identifier, "string", packageName);
            final String messageText = resources.getString(resourceIdentifier);
            helpText.setText(messageText);
        }

        super.onResume();
    }

    private String helpKey;
    private Button okButton;
    private TextView helpText;
    private CheckBox dontShowAgain;
}
