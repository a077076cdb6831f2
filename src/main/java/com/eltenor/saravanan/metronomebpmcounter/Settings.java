/*
 * Reads and writes the "setting" preferences behind a settings screen: tap-count mode with a
 * custom tap count, the visual-metronome checkbox, keep-screen-awake, the metronome timeout, and
 * two expandable sections. onCreate loads each stored value into its widget before attaching that
 * widget's listener, so restoring the state writes nothing. The handlers stage values and
 * "CHANGED" on the shared editor and apply it. The timeout dialog stages its choice on a separate
 * editor of its own. The initialisers must run before the listeners that use the fields they
 * assign.
 */
package com.eltenor.saravanan.metronomebpmcounter;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

/**
 * Settings screen. Every change but the timeout choice goes through one shared editor on the
 * "setting" preferences, and "CHANGED" is set to true whenever a setting is touched.
 */
public class Settings extends AppCompatActivity {

    SwitchCompat awakeSwitch;
    RadioGroup radioGroup;
    RadioButton customRadio;
    RadioButton unlimitedRadio;
    TextView customCount;
    SharedPreferences sharedPreferences;
    /**
     * Created once in onCreate and shared by every handler, so each apply writes whatever any
     * handler has staged so far.
     */
    SharedPreferences.Editor editor;
    boolean tapCount;
    int tapsToCount;
    LinearLayout timeout;
    LinearLayout enableMetronome;
    LinearLayout awakeLinLay;
    CheckBox checkBox;
    boolean visualMetronome;
    /**
     * Bottom padding of 16 dp for the metronome row, rounded to pixels: density 2.0 gives 32.5,
     * which truncates to 32; density 1.5 gives 24.5, which becomes 24.
     */
    int dpAsPixels;
    Button getProBtn;
    ImageView imgRemoveAdArrow;
    /**
     * Whether the pro section is expanded; each arrow click flips it.
     */
    boolean rewardSection = false;
    /**
     * Whether the about section is expanded; each arrow click flips it.
     */
    boolean aboutSection = false;
    ImageView aboutArrow;
    TextView getProTxt;
    TextView developer;
    boolean screenAwake;
    boolean screenOn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Settings");
        }
        sharedPreferences = getSharedPreferences("setting", MODE_PRIVATE);
        editor = sharedPreferences.edit();

        // The keep-screen-on flag is only added here, when the screen opens. The switch below
        // changes the stored value without touching this window.
        screenAwake = sharedPreferences.getBoolean("SCREEN", false);
        if (screenAwake) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // The stored tap mode is checked before the listener is attached, so restoring it neither
        // opens the custom dialog nor stages "CHANGED".
        initRadioGroup();
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Staged here and written by the apply at the end of setRadioButtons.
                editor.putBoolean("CHANGED", true);
                setRadioButtons(checkedId);
            }
        });
        // Defaults to true, so the visual metronome is on until the user turns it off.
        visualMetronome = sharedPreferences.getBoolean("VISUALM", true);
        float scale = getResources().getDisplayMetrics().density;
        dpAsPixels = (int) (16 * scale + 0.5f);
        // Must run before the timeout and checkbox listeners are attached, since it assigns the
        // timeout and checkBox fields.
        initVisualMetronome();
        timeout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setupTimeOut();
            }
        });
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                checkboxValue(isChecked);
            }
        });
        awakeSwitch = findViewById(R.id.switchAwake);
        screenOn = sharedPreferences.getBoolean("SCREEN", false);
        // The saved value is restored before the listener is attached, so restoring it does not
        // mark the settings as changed.
        if (screenOn) {
            awakeSwitch.setChecked(true);
        } else {
            awakeSwitch.setChecked(false);
        }
        awakeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    editor.putBoolean("SCREEN", true);
                } else {
                    editor.putBoolean("SCREEN", false);
                }
                editor.putBoolean("CHANGED", true);
                editor.apply();
            }
        });

        imgRemoveAdArrow = findViewById(R.id.remove_ad_arrow);
        getProTxt = findViewById(R.id.getProTxt);
        getProTxt.setVisibility(View.GONE);
        // getProBtn is assigned a few lines below; this works because a click can only arrive
        // after onCreate has finished.
        imgRemoveAdArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!rewardSection) {
                    rewardSection = true;
                    // A rotation of 180 marks the section as open; 0 marks it as closed.
                    imgRemoveAdArrow.setRotation(180);
                    getProBtn.setVisibility(View.VISIBLE);
                    getProTxt.setVisibility(View.VISIBLE);
                } else {
                    imgRemoveAdArrow.setRotation(0);
                    rewardSection = false;
                    getProBtn.setVisibility(View.GONE);
                    getProTxt.setVisibility(View.GONE);
                }
            }
        });
        getProBtn = findViewById(R.id.getProBtn);
        getProBtn.setVisibility(View.GONE);
        getProBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The market: scheme asks a store app to open the listing. If no app handles
                    // it, ActivityNotFoundException triggers the fallback to the web page.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=com.krlabs.taptempopro")));
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=com.krlabs.taptempopro")));
                }
            }
        });
        aboutArrow = findViewById(R.id.about_arrow);
        developer = findViewById(R.id.textview_about_developer);
        // LinkMovementMethod makes links in this text clickable.
        developer.setMovementMethod(LinkMovementMethod.getInstance());
        developer.setVisibility(View.GONE);
        aboutArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!aboutSection) {
                    aboutSection = true;
                    aboutArrow.setRotation(180);
                    developer.setVisibility(View.VISIBLE);
                } else {
                    aboutSection = false;
                    aboutArrow.setRotation(0);
                    developer.setVisibility(View.GONE);
                }
            }
        });
        editor.apply();
    }

    private void initRadioGroup() {
        radioGroup = findViewById(R.id.radioGroup);
        customRadio = findViewById(R.id.radioCustom);
        unlimitedRadio = findViewById(R.id.radioUnlimited);
        tapCount = sharedPreferences.getBoolean("TAP_COUNT", false);
        // Defaults to 0, and the label is only filled in for a positive count: a stored 4 shows
        // "(4)".
        tapsToCount = sharedPreferences.getInt("TAPS_TO_COUNT", 0);
        if (tapCount) {
            customRadio.setChecked(true);
        } else {
            unlimitedRadio.setChecked(true);
        }
        customCount = findViewById(R.id.customCount);
        if (tapsToCount > 0) {
            String custom = "(" + tapsToCount + ")";
            customCount.setText(custom);
        }
    }

    private void setRadioButtons(int checkedId) {
        if (checkedId == R.id.radioUnlimited) {
            Toast.makeText(Settings.this, "Unlimited Checked", Toast.LENGTH_SHORT).show();
            // Only the mode changes here; the stored custom count is kept for a later switch back
            // to custom.
            editor.putBoolean("TAP_COUNT", false);
        } else if (checkedId == R.id.radioCustom) {
            // Custom mode is staged before the dialog opens and is written by the apply at the end
            // of this method, even if the dialog is later cancelled without a count.
            editor.putBoolean("TAP_COUNT", true);
            final Dialog tapsDialog = new Dialog(Settings.this);
            tapsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            tapsDialog.setCancelable(true);
            tapsDialog.setContentView(R.layout.taps_dialog);
            Button tapsDialogButton = tapsDialog.findViewById(R.id.tapsOK);
            tapsDialogButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TextView taps = tapsDialog.findViewById(R.id.tapsEditTest);
                    String tapsCount = taps.getText().toString();
                    if (tapsCount.length() > 0) {
                        int parsedTapCount = Integer.parseInt(tapsCount);
                        // Only counts of 3 or more are accepted. For example, entering 2 shows the
                        // warning and leaves the dialog open for another try.
                        if (parsedTapCount > 2) {
                            editor.putInt("TAPS_TO_COUNT", parsedTapCount);
                            // The count is written at once through the shared editor, and the
                            // dialog closes only after a valid entry.
                            editor.apply();
                            Toast.makeText(Settings.this, "Custom value saved", Toast.LENGTH_SHORT).show();
                            String custom = "(" + parsedTapCount + ")";
                            customCount.setText(custom);
                            tapsDialog.cancel();
                        } else {
                            Toast.makeText(Settings.this, "Please enter a valid number (3 or more)", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(Settings.this, "No input provided", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            tapsDialog.show();
        }
        // This runs right after the dialog is shown, before OK can be pressed. It writes the tap
        // mode and "CHANGED", not the count.
        editor.apply();
    }

    /**
     * Looks up the rows that depend on the visual metronome and shows or hides them to match the
     * stored value, with the same layout checkboxValue applies on later changes.
     */
    private void initVisualMetronome() {
        timeout = findViewById(R.id.timeOutLinearLayout);
        enableMetronome = findViewById(R.id.enable_metronome);
        awakeLinLay = findViewById(R.id.screenAwakeLinearLayout);
        checkBox = findViewById(R.id.checkbox);
        if (visualMetronome) {
            checkBox.setChecked(true);
            timeout.setVisibility(View.VISIBLE);
            awakeLinLay.setVisibility(View.VISIBLE);
            enableMetronome.setPadding(0, 0, 0, dpAsPixels);
        } else {
            checkBox.setChecked(false);
            timeout.setVisibility(View.GONE);
            awakeLinLay.setVisibility(View.GONE);
            enableMetronome.setPadding(0, 0, 0, 0);
        }
    }

    /**
     * Stages the new visual-metronome value and "CHANGED", updates the dependent rows, and applies
     * all of it at once.
     */
    private void checkboxValue(boolean checked) {
        editor.putBoolean("CHANGED", true);
        if (checked) {
            timeout.setVisibility(View.VISIBLE);
            awakeLinLay.setVisibility(View.VISIBLE);
            enableMetronome.setPadding(0, 0, 0, dpAsPixels);
            editor.putBoolean("VISUALM", true);
        } else {
            editor.putBoolean("VISUALM", false);
            timeout.setVisibility(View.GONE);
            awakeLinLay.setVisibility(View.GONE);
            enableMetronome.setPadding(0, 0, 0, 0);
        }
        editor.apply();
    }


    private void setupTimeOut() {
        // Defaults to 2 when nothing is stored. The stored values 2, 5, 10, 0 and 3 each map to
        // one radio button; any other value leaves all five unchecked.
        int timeoutRadioButton = sharedPreferences.getInt("TIMEOUT", 2);
        final Dialog timeoutDialog = new Dialog(Settings.this);
        timeoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        timeoutDialog.setContentView(R.layout.timeout_dialog);
        timeoutDialog.setCancelable(true);
        Button timeoutOk = timeoutDialog.findViewById(R.id.timeoutOK);
        final RadioButton twoSecond = timeoutDialog.findViewById(R.id.two_second);
        RadioButton fiveSecond = timeoutDialog.findViewById(R.id.five_second);
        RadioButton tenSecond = timeoutDialog.findViewById(R.id.ten_second);
        RadioButton manualStop = timeoutDialog.findViewById(R.id.manual);
        RadioButton sync = timeoutDialog.findViewById(R.id.sync);
        switch (timeoutRadioButton) {
            case 2:
                twoSecond.setChecked(true);
                break;
            case 5:
                fiveSecond.setChecked(true);
                break;
            case 10:
                tenSecond.setChecked(true);
                break;
            case 0:
                manualStop.setChecked(true);
                break;
            case 3:
                sync.setChecked(true);
                break;
            default:
                break;
        }
        // Radio clicks only stage TIMEOUT in the dialog's own editor. Only the OK button's commit
        // writes it, so a choice left by cancelling the dialog is dropped.
        final SharedPreferences.Editor timeoutEditor = sharedPreferences.edit();
        twoSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeoutEditor.putInt("TIMEOUT", 2);
            }
        });
        fiveSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeoutEditor.putInt("TIMEOUT", 5);
            }
        });
        tenSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeoutEditor.putInt("TIMEOUT", 10);
            }
        });
        manualStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeoutEditor.putInt("TIMEOUT", 0);
            }
        });
        sync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeoutEditor.putInt("TIMEOUT", 3);
            }
        });
        timeoutOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit() writes synchronously.
                timeoutEditor.commit();
                Toast.makeText(Settings.this, "Timeout Saved", Toast.LENGTH_SHORT).show();
                timeoutDialog.cancel();
            }
        });
        timeoutDialog.show();
        // "CHANGED" is written as soon as the dialog opens, whether or not OK is pressed later.
        editor.putBoolean("CHANGED", true);
        editor.apply();
    }




}
