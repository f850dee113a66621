/*
 * Lets the user choose, rename, reset, export and import one of three profiles kept in the
 * ProfilePrefs of the running SpecTrekService instance. onCreate binds three index-aligned arrays
 * of radio, rename and options buttons. onResume labels the radios with each profile's name and
 * level and checks the active one. The activity handles every click and check change itself,
 * keeping one radio checked, and Activate passes the checked index to activateProfile, which asks
 * to end a running trip before switching. Rename and options dialogs write changes through
 * ProfilePrefs and then call updateRadioLabels so the screen matches the stored data.
 */
package com.fentavio.start;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.fentavio.service.SpecTrekService;

import app.profile.Lifecycle;
import app.profile.LayoutIds;
import app.profile.ProfilePrefs;
import app.profile.StringIds;
import app.profile.ViewIds;

import app.stats.StatisticsManager;

import java.io.File;
import java.io.IOException;

/**
 * An Activity that manages multiple profiles of SpecTrek
 * of which one profile is 'active' and the others are 'inactive'.
 */
public class ProfileActivity extends Activity
    implements View.OnClickListener, CompoundButton.OnCheckedChangeListener
{

    /**
     * Indexes 0 to profileCount-1 are the profile ids handed to ProfilePrefs. The three
     * findViewById calls per array in onCreate must match this count.
     */
    private final int profileCount = 3;
    /**
     * Index i of radioButtons, renameButtons and optionsButtons belongs to the same profile; all
     * three are filled in onCreate before any listener can fire.
     */
    private RadioButton[] radioButtons;
    private Button[] renameButtons;
    private Button[] optionsButtons;
    private Button activateButton;
    private Button closeButton;

    /**
     * Shows a dialog box in which the user can change the name
     * of the specified profile.
     */
    private void showRenameDialog(int thisProfile) {
        final ProfilePrefs prefs 
            = SpecTrekService.getInstance().getPrefs();
        LayoutInflater inflater 
            = LayoutInflater.from(this);
        // Inflated without a parent because the AlertDialog takes it over through setView below.
        View nameChangeEditView = inflater.inflate(
                LayoutIds.profileRenameDialog, null);
        final EditText editText 
            = (EditText) nameChangeEditView
            .findViewById(ViewIds.profileNameEdit);
        // Pre-filled with the current name so the user edits it rather than retyping it.
        editText.setText(
                prefs.getProfileName(thisProfile));
        // Get the name from the dialog and store in preferences.
        DialogInterface.OnClickListener listener
            = new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(
                        DialogInterface dialog,
                        int whichButton)
                {
                    // The typed text is stored as is, and the radio labels are rebuilt at once so
                    // the new name shows without leaving the screen.
                    String rawName = editText.getText().toString();
                    prefs.setProfileName(thisProfile,
                            rawName); 
                    updateRadioLabels(prefs);
                }
            }
            ;
        Resources res = getResources();
        String title = res.getString(StringIds.renameProfileTitle);
        String buttonName
            = res.getString(StringIds.ok);
        String cancel     
            = res.getString(StringIds.cancel);
        // Cancel has a null listener, so it only closes the dialog and nothing is saved.
        new AlertDialog.Builder(this)                
            .setTitle(title)
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setView(nameChangeEditView)
            .setPositiveButton(buttonName, listener)
            .setNegativeButton(cancel, null)
            .show();
    }

    /**
     * Activates a profile of SpecTrek to be the current profile
     * @param profileId a number that identifies a profile.
     * User confirms if a trip is currently in progress.
     */
    private void activateProfile(final int profileId) {
        final SpecTrekService service 
            = SpecTrekService.getInstance();
        final ProfilePrefs prefs = service.getPrefs();
        // Do nothing if profile is already the active profile.
        if (prefs.getProfileId() == profileId) {
            // Choosing the profile that is already active just closes the screen, with no toast
            // and no log message.
            finish();
            return;
        }
        // If trip is in progress, the trip must end
        // before the profile can be changed.
        if (service.isActive()) {
            final Resources res = getResources();
            String message
                = res.getString(StringIds.endTripConfirm);
            String buttonName
                = res.getString(StringIds.ok);
            String cancel
                 = res.getString(StringIds.cancel);               
            DialogInterface.OnClickListener listener
                = new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(
                             DialogInterface dialog,
                             int whichButton)
                    {
                        // Runs only on OK; Cancel leaves the trip running and the active profile
                        // unchanged.
                        service.endTrip(1);
                        // This branch logs before switching while the other branch switches first.
                        // Both log the new profile's name because notifyProfileChanged looks it up
                        // by index.
                        notifyProfileChanged(profileId);
                        prefs.setActiveProfile(profileId);
                        showSwitchedToast(profileId);
                        finish();
                    }
                }
                ;
            new AlertDialog.Builder(this)
            .setMessage(message)
            .setPositiveButton(
                     buttonName, listener)
             .setNegativeButton( 
                     cancel, null)
             .show();
        } else {
            // With no trip running the switch happens at once, followed by the log entry, a toast
            // and closing the screen.
            prefs.setActiveProfile(profileId);
            notifyProfileChanged(profileId);
            showSwitchedToast(profileId);
            finish();
        }
    }

    /** @param thisProfile the index of the profile in question. */
    private void showProfileOptions(final int thisProfile) {
        String profileName = SpecTrekService.getInstance().getPrefs()
                .getProfileName(thisProfile);
        Resources res = getResources();
        String title = res.getString(StringIds.profileOptionsTitle, profileName); 
        // A plain Dialog with four buttons from a layout, all routed to one listener that tells
        // them apart by comparing view identity.
        final Dialog dialog = new Dialog(ProfileActivity.this);
        dialog.setContentView(LayoutIds.profileOptionsDialog);
        dialog.setTitle(title);
        
        final Button cancelButton = (Button) dialog.findViewById(ViewIds.optionsCancelButton);
        final Button resetButton = (Button) dialog.findViewById(ViewIds.optionsResetButton);
        final Button exportButton = (Button) dialog.findViewById(ViewIds.optionsExportButton);
        final Button importButton = (Button) dialog.findViewById(ViewIds.optionsImportButton);
        
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only Cancel dismisses this dialog; reset, export and import open their own
                // dialogs on top, leaving this one open behind them.
                if (v == cancelButton) {
                    dialog.dismiss();
                } else if (v == resetButton) {
                    confirmReset(thisProfile); 
                } else if (v == exportButton) {
                    transferProfile(thisProfile, false);
                } else if (v == importButton) {
                    transferProfile(thisProfile, true);
                }
            }
        };
        
        cancelButton.setOnClickListener(listener);
        resetButton.setOnClickListener(listener);
        exportButton.setOnClickListener(listener);
        importButton.setOnClickListener(listener);
        
        dialog.show();
    }

    /** Checks selected radio button, unchecks all others. */
    private void checkRadioButton(int checkedIndex) {
        // Called before renaming or opening options so the selection follows the profile being
        // edited. Each setChecked(true) also reaches onCheckedChanged, which clears the others.
        for (int i = 0; i < profileCount; ++i) {
            radioButtons[i].setChecked(i == checkedIndex);
        }
    }

    /**
     * Imports or Exports a SpecTrek profile
     * to or from a zip file in the spectrek directory
     * on external storage.
     * @param thisProfile the index of the profile
     * @param doImport true if the function is to import a profile (from a file)
     * false if it is to export (to a file).
     */
    void transferProfile(int thisProfile, final boolean doImport) {
        final ProfilePrefs prefs
            = SpecTrekService.getInstance().getPrefs();
        final String profileName
            = prefs.getProfileName(thisProfile);
        final Resources resources = getResources();
        final String dialogQuestion;
        if (doImport) {
            dialogQuestion = resources.getString(StringIds.importProfileQuestion, profileName);
        } else {
            dialogQuestion = resources.getString(StringIds.exportProfileQuestion, profileName);
        }
        // For example, a profile named "My Trek" suggests "My-Trek.zip" as the file name.
        final String defaultName = sanitizeFileName(profileName + ".zip");
        // A final copy of the non-final parameter, so the listener below can still read the index
        // after this method returns.
        final int index = thisProfile;
        LayoutInflater inflater
            = LayoutInflater.from(this);
        final View fileNameEditView
            = inflater.inflate(LayoutIds.fileNameDialog, null);
        TextView fileNameLabel 
            = (TextView) fileNameEditView.findViewById(ViewIds.fileNameLabel);
        fileNameLabel.setText(dialogQuestion);
        final EditText editText
            = (EditText) fileNameEditView.findViewById(ViewIds.fileNameEdit);
        editText.setText(defaultName);
        DialogInterface.OnClickListener listener
            = new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(
                        DialogInterface dialog,
                        int which)
                {
                    // Sanitized again because the user may have replaced the suggested name. The
                    // file goes in a spectrek folder directly under the external storage
                    // directory.
                    String fileName
                        = sanitizeFileName(editText.getText().toString()); 
                    File sdcard 
                         = Environment.getExternalStorageDirectory();
                    File absZipDir 
                        = new File(sdcard, "spectrek");
                    File absZipFile
                        = new File(absZipDir, fileName);
                    try {
                        // getCanonicalPath can itself throw IOException, which lands in the same
                        // handler as a failed import or export.
                        String absZipFileName
                            = absZipFile.getCanonicalPath();
                        String msg;
                        if (doImport) {
                            // Both branches pass the chosen profile's index, which need not be the
                            // active profile.
                            prefs.importProfile(index, absZipFileName);
                            msg = resources.getString(
                                StringIds.profileImported, profileName, absZipFile);
                        } else {
                            prefs.exportProfile(index, absZipFileName);
                            msg = resources.getString(
                                StringIds.profileExported, profileName, absZipFile);
                        }
                        Toast.makeText(ProfileActivity.this, msg, Toast.LENGTH_LONG).show();
                        // Refreshes the labels so any change to the profile's name or level from
                        // the transfer shows at once.
                        updateRadioLabels(prefs);
                    } catch (IOException ioe) {
                        // On failure the exception message is shown in an alert with a single OK
                        // button, and the stack trace goes to standard error.
                        String displayMessage = resources.getString(
                            StringIds.profileTransferFailed, ioe.getMessage());
                        String buttonName
                            = resources.getString(StringIds.ok);
                        new AlertDialog.Builder(ProfileActivity.this)
                            .setMessage(displayMessage)
                            .setPositiveButton(buttonName, null)
                            .show();
                        ioe.printStackTrace();
                    }
                }
            }
            ;
        String dialogTitle;
        if (doImport) {
            dialogTitle = resources.getString(StringIds.importProfileTitle);
        } else {
            dialogTitle = resources.getString(StringIds.exportProfileTitle);
        }
        String dialogOk
            = resources.getString(StringIds.ok);
        String dialogCancel
            = resources.getString(StringIds.cancel);               
        new AlertDialog.Builder(this)
            .setTitle(dialogTitle)
            .setIcon(android.R.drawable.ic_dialog_alert)
            .setView(fileNameEditView)
            .setPositiveButton(dialogOk, listener)
            .setNegativeButton(dialogCancel, null)
            .show();
    }
    
    /**
     * Displays confirmation dialog box, with profile name, and asks user
     * to confirm resetting an existing profile.
     * @param profileId an index in the range 0, 1, ... profileCount-1
     */
    void confirmReset(final int profileId) {
        final SpecTrekService service
            = SpecTrekService.getInstance();
        final ProfilePrefs prefs = service.getPrefs();
        // The name and both messages are resolved now, before the reset, so the log entry names
        // the profile as it was before being reset.
        final String profileName = prefs.getProfileName(profileId);
        Resources resources = getResources();
        String message
            = resources.getString(StringIds.resetProfileQuestion, profileName);
        String buttonName
            = resources.getString(StringIds.resetProfileButton);
        String cancelLabel
             = resources.getString(StringIds.cancel);               
        final String DONE
            = resources.getString(StringIds.resetProfileDone);
        final String logMessage
            = resources.getString(StringIds.resetProfileLog, profileName);
        DialogInterface.OnClickListener listener
            = new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(
                    DialogInterface dialog,
                    int whichButton)
            {
                // Order: reset the data, show the short confirmation toast, then hand the log line
                // to the service with the same second argument 2 that notifyProfileChanged uses.
                resetProfile(profileId); 
                Toast.makeText(ProfileActivity.this, 
                               DONE,
                               Toast.LENGTH_SHORT).show();
                service.addMessage(logMessage, 2);
            }
        }
        ;
        new AlertDialog.Builder(this)
        .setMessage(message)
        .setPositiveButton(
                buttonName, listener)
        .setNegativeButton( 
                cancelLabel, null)
        .show();
    }
    
    /** Passes a message to the service to indicate that a profile changed. */
    void notifyProfileChanged(int indexOfNewProfile) {
        SpecTrekService service = SpecTrekService.getInstance();
        ProfilePrefs prefs = service.getPrefs();
        // Looks the name up by index, so the result is the same whether this runs before or after
        // setActiveProfile.
        String profileName = prefs.getProfileName(indexOfNewProfile);
        String logMessage = getResources().getString(
                StringIds.profileChangedLog, profileName);
        service.addMessage(logMessage, 2);
    }
    
    /**
     * Replaces all spaces with dashes and all double dots with underscores.
     * @return a conversion of the input string, safe to use as a filename.
     */
    String sanitizeFileName(String input) {
        String result = input; 
        // For example, "My Trip..zip" becomes "My-Trip_zip". Three dots in a row lose only their
        // first pair, so "..." becomes "_.".
        result = result.replaceAll(" ", "-"); 
        result = result.replaceAll("\\.\\.", "_");
        return result;
    }
    
    /** Reset the specified profile. */
    void resetProfile(int thisProfile) {
        SpecTrekService service = SpecTrekService.getInstance();
        ProfilePrefs prefs = service.getPrefs();
        StatisticsManager statistics = service.getStatistics();
        // The target profile is made active around the statistics and prefs resets, then the saved
        // id is restored, so the user's active profile stays the same afterwards.
        int savedProfileId = prefs.getProfileId();
        prefs.setActiveProfile(thisProfile);
        statistics.resetAll();
        prefs.resetProfile(thisProfile);
        prefs.setActiveProfile(savedProfileId);
        updateRadioLabels(prefs);
    }
    
    void showSwitchedToast(int profileId) {
        // Shows a fixed message from resources, the same for every profile.
        Toast toast = Toast.makeText(this,
            getResources().getString(StringIds.profileSwitched),
            Toast.LENGTH_SHORT);
        toast.show();
    }

    /**
     * Extracts from prefs the name and level of each of the 3 profiles,
     * and displays them on the 3 equivalent RadioButtons.
     */
    void updateRadioLabels(ProfilePrefs prefs) {
        for (int i = 0; i < profileCount; i++) {
            String label = prefs.getProfileName(i);
            int level = prefs.getLevelOfProfile(i);
            // For example, a profile named Alpha at level 4 is shown as "Alpha (4)".
            radioButtons[i].setText(label + " (" + level + ")");
        }
    }
    
    // Implements the CompoundButton.OnCheckedChangeListener
    @Override
    public void onCheckedChanged(CompoundButton sender, boolean checked) {
        // Ensure that only one button can be checked by the user.
        if (checked) {
            // Unchecking the others calls back into this method with checked false, which does
            // nothing, so the calls do not loop.
            for (int i = 0; i < profileCount; ++i) {
                CompoundButton cb = radioButtons[i];
                if (sender != cb) {
                    cb.setChecked(false);
                }
            }
        }
    }
    
    // Implements the View.OnClickListener
    @Override
    public void onClick(View v) {
        // Views are matched by identity against the buttons stored in onCreate.
        if (v == closeButton) {
            finish();
        } else if (v == activateButton) {
            // The first checked radio wins. If none is checked, the click does nothing.
            for (int i = 0; i < profileCount; ++i) {
                if (radioButtons[i].isChecked()) {
                    activateProfile(i);
                    break;
                }
            }
        } else {
            // Any other view is matched against each profile's rename and options buttons. A match
            // first checks that profile's radio, then opens its dialog.
            for (int i = 0; i < profileCount; ++i) {
                if (v == renameButtons[i]) {
                    checkRadioButton(i);
                    showRenameDialog(i);
                    break;
                } else if (v == optionsButtons[i]) {
                    checkRadioButton(i);
                    showProfileOptions(i);
                    break;
                }
            }
        }
    }

    // Overrides the base Activity method.
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; Android rejects window features requested after content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutIds.profile);
        
        radioButtons = new RadioButton[profileCount];
        radioButtons[0] = (RadioButton) findViewById(ViewIds.profileRadio1);
        radioButtons[1] = (RadioButton) findViewById(ViewIds.profileRadio2);
        radioButtons[2] = (RadioButton) findViewById(ViewIds.profileRadio3);

        renameButtons = new Button[profileCount];
        renameButtons[0] = (Button) findViewById(ViewIds.renameButton1);
        renameButtons[1] = (Button) findViewById(ViewIds.renameButton2);
        renameButtons[2] = (Button) findViewById(ViewIds.renameButton3);
        
        optionsButtons = new Button[profileCount];
        optionsButtons[0] = (Button) findViewById(ViewIds.optionsButton1);
        optionsButtons[1] = (Button) findViewById(ViewIds.optionsButton2);
        optionsButtons[2] = (Button) findViewById(ViewIds.optionsButton3);
       
        // This activity is the single listener for all nine buttons; onClick and onCheckedChanged
        // tell them apart.
        for (int i = 0; i < profileCount; ++i) {
            radioButtons[i].setOnCheckedChangeListener(this);
            renameButtons[i].setOnClickListener(this);
            optionsButtons[i].setOnClickListener(this);
        }
        
        activateButton = (Button) findViewById(ViewIds.activateButton);
        closeButton = (Button) findViewById(ViewIds.closeButton);
        activateButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }
    
    // Overrides base method.
    @Override
    public void onResume() {
        super.onResume();
        SpecTrekService service = SpecTrekService.getInstance();
        ProfilePrefs prefs = service.getPrefs();
        // Runs on every resume, so changes made while this screen was away appear.
        updateRadioLabels(prefs); // display current profile names in UI
        int activeProfile = prefs.getProfileId();
        // getProfileId must return 0 to 2 here or the array index fails. Checking it also unchecks
        // the other radios through onCheckedChanged.
        radioButtons[activeProfile].setChecked(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with Lifecycle.finishActivity in onStop, as in the app's other activities.
        Lifecycle.prepareActivity(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        Lifecycle.finishActivity(this);
    }

}
