/*
 * Builds the setup screen where restrictions are chosen (photo mode, phone calls, internet, power
 * button, timer), a four-character password is checked, and the device is then handed over to the
 * app grid. onCreateView restores checkbox state from the "LittleHandsPrefs" preferences and from
 * the hosting activity's intent extras, and wires the click, help and password listeners. Pressing
 * the lock button records whether Wi-Fi and mobile data were on and turns data off if asked. It
 * writes every choice, plus dataOn and wifiOn, to the same preferences that StopAlarmAsync later
 * reads to restore connectivity. It may also schedule a TimerReceiver alarm, and it always
 * finishes by enabling and starting AppsGridFragmentActivity.
 */
package com.belnetix.LittleHandsLite;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnetix.LittleHandsLite.Email.SugestionBoxFragment;

import java.lang.reflect.Method;
import java.util.Calendar;

public class SetUpPageFragment extends Fragment implements OnClickListener {

    Button mButtonLockAll;
    CheckBox mInternetCheckbox, mPowerCheckbox, mPhoneCheckbox, mTimerCheckBox, mPhotoCheckBox;

    EditText passwordInputCheck;
    Intent intent;
    /**
     * Expected password length; the watcher runs its check when an edit starts at index maxLenght
     * - 1, i.e. on the fourth character.
     */
    final int maxLenght = 4;
    TextView hiddenText, timerText, helpText;
    /**
     * The two start flags hold the connectivity state captured at lock time and are saved as
     * "dataOn" and "wifiOn". freeVersion blocks the timer feature.
     */
    boolean dataOnAtStart, wifiOnAtStart, freeVersion;
    ImageView DIhelp, DPChelp, DPbhelp, LPhelp, SThelp, banner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Option Menu.
        setHasOptionsMenu(true);
        // Any value of the free_version resource other than exactly "false" marks the build as
        // free.
        if (getString(R.string.free_version).equals("false")) {
            freeVersion = false;
        } else {
            freeVersion = true;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view;
        view = inflater.inflate(R.layout.setupage, null);
        // Defines button so can be used
        mButtonLockAll = (Button) view.findViewById(R.id.toggleButton);
        mInternetCheckbox = (CheckBox) view.findViewById(R.id.cB);
        mPhoneCheckbox = (CheckBox) view.findViewById(R.id.checkBoxAllowPhoneCalls);
        mPowerCheckbox = (CheckBox) view.findViewById(R.id.powerButtonCheckBox);
        mTimerCheckBox = (CheckBox) view.findViewById(R.id.timerCheckBox);
        mPhotoCheckBox = (CheckBox) view.findViewById(R.id.little_photo_id);
        banner = (ImageView) view.findViewById(R.id.connectlink);
        timerText = (TextView) view.findViewById(R.id.timertextid);

        DPChelp = (ImageView) view.findViewById(R.id.dpchelp);
        DIhelp = (ImageView) view.findViewById(R.id.dihelp);
        DPbhelp = (ImageView) view.findViewById(R.id.dpbhelp);
        LPhelp = (ImageView) view.findViewById(R.id.lphelp);
        SThelp = (ImageView) view.findViewById(R.id.sthelp);

        // The file name and keys must match those read by StopAlarmAsync and written by the lock
        // handler, or restored state will use defaults.
        final SharedPreferences prefs = getActivity().getSharedPreferences("LittleHandsPrefs",
                Context.MODE_PRIVATE);
        boolean phoneCallsChecked = prefs.getBoolean("allowPhoneCalls", false);
        boolean internetChecked = prefs.getBoolean("internetOff", false);
        boolean powerChecked = prefs.getBoolean("powerDisabled", false);
        boolean photoChecked = prefs.getBoolean("LittlePhotographers", false);


        // Timer state is restored only from the activity intent, never from preferences. For
        // example, timerChecked true with timerMinutes 0 leaves the box unchecked.
        Intent i = getActivity().getIntent();
        boolean timerChecked = i.getBooleanExtra("timerChecked", false);
        int time = i.getIntExtra("timerMinutes", 0);
        // formatCheckBox is called only for saved true values, so unchecked options keep the
        // layout's default state.
        if (photoChecked == true) {
            formatCheckBox(photoChecked, mPhotoCheckBox);
        }
        if (phoneCallsChecked == true) {
            formatCheckBox(phoneCallsChecked, mPhoneCheckbox);
        }
        // The saved internet option is restored only below Lollipop (API 21); on newer systems the
        // box starts from its layout default.
        if (internetChecked == true && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            formatCheckBox(internetChecked, mInternetCheckbox);
        }
        if (powerChecked == true) {
            formatCheckBox(powerChecked, mPowerCheckbox);
        }
        if (timerChecked == true && time > 0) {
            formatCheckBox(true, mTimerCheckBox);
            // With time = 30 the label reads the timer_set text, then " 30 ", then the minutes
            // text, in blue.
            timerText.setText(getResources().getString(R.string.timer_set) + " " + time + " " + getResources().getString(R.string.minutes));
            timerText.setTextColor(Color.BLUE);
        }

        passwordInputCheck = (EditText) view.findViewById(R.id.eT);

        // watch is a field initializer, so it already exists when onCreateView attaches it.
        passwordInputCheck.addTextChangedListener(watch);
        passwordInputCheck.setGravity(Gravity.CENTER_HORIZONTAL);

        // The cap of maxLenght characters means a full entry always ends with an edit at index 3.
        passwordInputCheck.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLenght)});

        hiddenText = (TextView) view.findViewById(R.id.hiddenTextView);


        // Set's buttons to be listened to.
        mButtonLockAll.setOnClickListener(this);
        // Each help icon plays the click sound and opens the overlay with its own explanation
        // string.
        DPChelp.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                playSound();
                showHelpOverlay(R.string.phonecallshelp);
            }
        });
        DIhelp.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                playSound();
                showHelpOverlay(R.string.internettutorial);
            }
        });
        DPbhelp.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                playSound();
                showHelpOverlay(R.string.disablepwerhelp);
            }
        });
        LPhelp.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                playSound();
                showHelpOverlay(R.string.help_little_photographers);
            }
        });
        SThelp.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                playSound();
                showHelpOverlay(R.string.help_set_timer);
            }
        });

        banner.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                playSound();
                // "&hl=en" is joined with '&', so it forms an extra query parameter only when
                // link_to_connect already has a query part. finish() then closes the activity
                // hosting this screen.
                getActivity().startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(getActivity().getApplicationContext().getString(R.string.link_to_connect) + "&hl=en")));
                getActivity().finish();
            }
        });

        // The photo box only plays a sound; its checked state is read when settings are saved.
        mPhotoCheckBox.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                playSound();
            }
        });

        // Set's actions for when Internet checkbox is clicked.
        mInternetCheckbox.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // From Lollipop on, checking the box while mobile data is on shows the
                // cant_stop_data note, but the box still stays checked. dataState() is false when
                // offline, so no note appears then.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (mInternetCheckbox.isChecked()) {
                        if (dataState()) {
                            showHelpOverlay(R.string.cant_stop_data);
                        }
                    }
                }
                playSound();
                if (mInternetCheckbox.isChecked()) {
                    formatCheckBox(true, mInternetCheckbox);
                } else if (!mInternetCheckbox.isChecked()) {
                    formatCheckBox(false, mInternetCheckbox);
                }
            }
        });

        // Set's actions for when Phone Calls checkbox is clicked.
        mPhoneCheckbox.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                playSound();
                if (mPhoneCheckbox.isChecked()) {
                    formatCheckBox(true, mPhoneCheckbox);
                } else if (!mPhoneCheckbox.isChecked()) {
                    formatCheckBox(false, mPhoneCheckbox);
                }
            }
        });

        // Set's actions for when Power checkbox is clicked.
        mPowerCheckbox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playSound();
                if (mPowerCheckbox.isChecked()) {
                    formatCheckBox(true, mPowerCheckbox);
                } else if (!mPowerCheckbox.isChecked()) {
                    formatCheckBox(false, mPowerCheckbox);
                }
            }
        });

        // Set's actions for when Timer checkbox is clicked.
        mTimerCheckBox.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                playSound();
                // In the free build the box is unchecked right away and an upgrade dialog is
                // shown. The dialog gets its text resource through the "popupText" argument and is
                // shown with the activity's framework FragmentManager.
                if (freeVersion == true) {
                    mTimerCheckBox.setChecked(false);
                    UpgradeAppPopup upgradeAppPopup = new UpgradeAppPopup();
                    Bundle args = new Bundle();
                    args.putInt("popupText", R.string.upgrade_popup_timer);
                    upgradeAppPopup.setArguments(args);
                    FragmentManager manager = getActivity().getFragmentManager();
                    upgradeAppPopup.show(manager, "");
                    Log.d("Timer", "Checked: " + mTimerCheckBox.isChecked());
                } else if (mTimerCheckBox.isChecked()) {
                    // In the paid build, checking the box saves the current choices before
                    // TimerActivity opens, so onCreateView can restore them when the screen is
                    // rebuilt. "dataDisabled" mirrors the internet box.
                    SharedPreferences settings = getActivity().getSharedPreferences("LittleHandsPrefs",
                            Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putBoolean("LittlePhotographers", mPhotoCheckBox.isChecked());
                    editor.putBoolean("allowPhoneCalls", mPhoneCheckbox.isChecked());
                    editor.putBoolean("internetOff", mInternetCheckbox.isChecked());
                    editor.putBoolean("powerDisabled", mPowerCheckbox.isChecked());
                    editor.putBoolean("dataDisabled", mInternetCheckbox.isChecked());
                    editor.putBoolean("startTheAlarm", true);
                    editor.putBoolean("didExit", false);
                    editor.commit();
                    Intent intent = new Intent(getActivity(), TimerActivity.class);
                    startActivity(intent);
                } else if (!mTimerCheckBox.isChecked()) {
                    formatCheckBox(false, mTimerCheckBox);
                    timerText.setText(R.string.timer_set);
                    timerText.setTextColor(Color.BLACK);
                }
            }
        });
        return view;
    }

    /**
     * Within this class it is registered only on the lock button. The grid launch at the end runs
     * on every call, not just inside the lock branch.
     */
    @Override
    public void onClick(View arg) {
        playSound();
        if (arg == mButtonLockAll) {
            // The activity's content is replaced by the splash screen. The checkbox fields still
            // hold their views, so their states can be read below.
            getActivity().setContentView(R.layout.splash_screen_view);
            setHasOptionsMenu(false);
            // hides keyboard after user click on the lock button
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(passwordInputCheck.getWindowToken(), 0);

            // Connectivity is sampled before anything is switched off, so the saved values reflect
            // the state before locking.
            dataOnAtStart = dataState();
            wifiOnAtStart = wifiState();
            Log.d("Internet", "Data: " + dataOnAtStart + " Wifi: " + wifiOnAtStart);

            if (mInternetCheckbox.isChecked()) {
                // Data is turned off only when the internet option is checked and data was on;
                // Wi-Fi is not changed here. A failed reflective call is printed and ignored, and
                // locking continues with data still on.
                if (dataOnAtStart) {
                    try {
                        StopAlarmAsync.turnMobileConnection(false, getActivity());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            Intent mIntent = getActivity().getIntent();
            // Timer minutes come from the intent, the same source onCreateView used for the label.
            int intValue = mIntent.getIntExtra("timerMinutes", 0);
            Log.d("Timer", "The minutes from Fragment One: " + String.valueOf(intValue));
            final SharedPreferences prefs = getActivity().getSharedPreferences("LittleHandsPrefs",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("LittlePhotographers", mPhotoCheckBox.isChecked());
            editor.putBoolean("allowPhoneCalls", mPhoneCheckbox.isChecked());
            editor.putBoolean("internetOff", mInternetCheckbox.isChecked());
            editor.putBoolean("powerDisabled", mPowerCheckbox.isChecked());
            // StopAlarmAsync reads these to decide what to turn back on; there, a missing key
            // defaults to true.
            editor.putBoolean("dataOn", dataOnAtStart);
            editor.putBoolean("wifiOn", wifiOnAtStart);
            editor.putBoolean("startTheAlarm", true);
            editor.putBoolean("didExit", false);
            editor.commit();
            if (!mPhoneCheckbox.isChecked()) {
                utils.blockOutgoingCalls(getActivity());
            }
            // For example, intValue 90 gives hours 1 and minutes 30. At 11:50 AM, HOUR becomes 12
            // and MINUTE becomes 80; the lenient Calendar normalizes this to 1:20 PM.
            if (mTimerCheckBox.isChecked()) {
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(System.currentTimeMillis());
                int hours = intValue / 60;
                int minutes = intValue % 60;
                cal.set(Calendar.HOUR, cal.get(Calendar.HOUR) + hours);
                cal.set(Calendar.MINUTE, cal.get(Calendar.MINUTE) + minutes);
                Intent intent1 = new Intent(getActivity().getApplicationContext(), TimerReceiver.class);
                // The fixed request code with FLAG_UPDATE_CURRENT reuses one PendingIntent, so
                // locking again replaces the earlier alarm instead of adding a second one.
                PendingIntent pendingIntent1 = PendingIntent.getBroadcast(getActivity().getApplicationContext(),
                        12341234, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
                AlarmManager alarmManager1 = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);
                // RTC_WAKEUP fires at the wall-clock time and wakes the device if it is asleep.
                alarmManager1.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent1);
                Log.d("Timer", "Set for " + cal.get(Calendar.MINUTE));
            }
        }
        // The grid activity component is enabled before being started. DONT_KILL_APP keeps the
        // app's process alive through the component change, and FLAG_ACTIVITY_NEW_TASK starts the
        // grid in a new task.
        PackageManager p = getActivity().getPackageManager();
        ComponentName cN2;
        cN2 = new ComponentName(getActivity(), AppsGridFragmentActivity.class);
        p.setComponentEnabledSetting(cN2, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
        Intent i2 = new Intent(getActivity(), AppsGridFragmentActivity.class);
        i2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(i2);
    }

    /**
     * Sets the box's checked state to on; it does nothing else.
     */
    public void formatCheckBox(boolean on, CheckBox box) {
        if (on) {
            box.setChecked(true);

        } else {
            box.setChecked(false);
        }
    }

    // Checks the password once the fourth character has been entered.
    TextWatcher watch = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s,
                                      int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s,
                                  int start, int before, int count) {
            // start == 3 means the edit began at the fourth position, which with the length filter
            // completes the entry. Clearing the field re-enters this callback with start 0, so the
            // check does not run again.
            if (start == maxLenght - 1) {

                // The entry is compared with the value returned by PasswordClass.getPassword().
                PasswordClass ps = new PasswordClass();

                if (ps.getPassword().equals(passwordInputCheck.getText().toString())) {
                    hiddenText.setBackgroundColor(Color.GRAY);
                    hiddenText.setTextColor(Color.BLUE);
                    hiddenText.setText(R.string.correct);
                    // An alpha of 95 out of 255 makes the gray background mostly transparent
                    // behind the result text.
                    hiddenText.getBackground().setAlpha(95);
                    // hides keyboard after user inputs password when it is true
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(passwordInputCheck.getWindowToken(), 0);
                    // The field is cleared after a match so the next attempt starts empty.
                    passwordInputCheck.setText("");
                } else {
                    hiddenText.setBackgroundColor(Color.GRAY);
                    hiddenText.setTextColor(Color.RED);
                    hiddenText.getBackground().setAlpha(95);
                    hiddenText.setText(R.string.incorrect);
                    ((Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE)).vibrate(500);
                    passwordInputCheck.setText("");
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Inflate the menu to use in the action bar.
        inflater.inflate(R.menu.fragment_setup_options_menu, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        switch (item.getItemId()) {
            // Both menu items open dialogs through the activity's framework FragmentManager with
            // an empty tag.
            case R.id.menu_item_change_password:
                playSound();
                ChangePasswordPopup popUpClass = new ChangePasswordPopup();
                FragmentManager manager = getActivity().getFragmentManager();
                popUpClass.show(manager, "");

                break;
            case R.id.sugestion_item:
                playSound();
                SugestionBoxFragment sugestionBoxPopup = new SugestionBoxFragment();
                FragmentManager man = getActivity().getFragmentManager();
                sugestionBoxPopup.show(man, "");
                break;
        }
        // true is returned for every item, including ids not handled above, so the selection is
        // treated as consumed.
        return true;
    }

    /**
     * Turns Wi-Fi off, then blocks the calling thread for four seconds; an interrupt ends the wait
     * early and is ignored.
     */
    public void disableWifi() {
        WifiManager wifi = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        try {
            Thread.sleep(4000);
        } catch (InterruptedException e) {

        }
    }

    /**
     * Returns true only when a network is connected and the Wi-Fi radio is enabled, so enabled
     * Wi-Fi with no connection is recorded as off.
     */
    public boolean wifiState() {
        if (isOnline()) {
            WifiManager mng = (WifiManager) getActivity().getSystemService(Context.WIFI_SERVICE);
            if (mng.isWifiEnabled()) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Reads the hidden getMobileDataEnabled method by reflection, so no public API is needed. Any
     * reflection failure leaves the result false, as does being offline.
     */
    public boolean dataState() {
        boolean mobileDataEnabled = false; // Assume disabled
        if (isOnline()) {
            ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            try {
                // Loading the class by the runtime name of cm finds the concrete
                // ConnectivityManager class, where the method is declared.
                Class cmClass = Class.forName(cm.getClass().getName());
                Method method = cmClass.getDeclaredMethod("getMobileDataEnabled");
                method.setAccessible(true); // Make the method callable
                // get the setting for "mobile data"
                mobileDataEnabled = (Boolean) method.invoke(cm);
            } catch (Exception e) {
                // Some problem accessible private API
            }
            return mobileDataEnabled;
        } else {
            return false;
        }
    }

    /**
     * True only when an active network exists and reports connected; a null active network gives
     * false.
     */
    public boolean isOnline() {
        ConnectivityManager connMgr = (ConnectivityManager)
                getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    public void playSound() {
        SoundManager.play(R.raw.bottonclick);
    }

    /**
     * Builds a borderless, transparent, titleless dialog around the overlay layout; a tap on its
     * root view or outside it closes the dialog. helpText is reassigned on each call.
     */
    public void showHelpOverlay(int text) {
        LayoutInflater mInflater = getActivity().getLayoutInflater();
        View mCoachMarkView = mInflater.inflate(R.layout.setup_help_overlay, null);
        helpText = (TextView) mCoachMarkView.findViewById(R.id.helptext);
        final Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Optional
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));


        dialog.setContentView(mCoachMarkView);

        helpText.setText(text);
        dialog.setCanceledOnTouchOutside(true);

        // The root view is looked up after setContentView, so setup_help_overlay must contain
        // coach_mark_master_view.
        View masterView = dialog.findViewById(R.id.coach_mark_master_view);
        masterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
