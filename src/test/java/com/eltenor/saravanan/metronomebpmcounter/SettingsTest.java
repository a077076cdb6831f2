/*
 * Robolectric tests of the settings screen. Each test clicks the screen's controls, then checks
 * the views, dialogs and toasts it shows and what lands in the "setting" preferences file. Several
 * then start another screen to show that the stored value is read back on creation.
 */
package com.eltenor.saravanan.metronomebpmcounter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * The same file and mode the app's screens use, read directly so that writes can be checked
     * without going through the UI.
     */
    private final SharedPreferences preferences =
            RuntimeEnvironment.getApplication().getSharedPreferences("setting", Context.MODE_PRIVATE);

    private Settings start() {
        return Robolectric.buildActivity(Settings.class).setup().get();
    }

    /**
     * Tests the FLAG_KEEP_SCREEN_ON bit in the window's layout flags.
     */
    private boolean keepsScreenOn(Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    @Test
    public void customTapCountIsSavedFromThreeUp() {
        Settings settings = start();
        settings.findViewById(R.id.radioCustom).performClick();
        Dialog taps = ShadowDialog.getLatestDialog();
        EditText count = taps.findViewById(R.id.tapsEditTest);

        // OK with an empty field is refused with a toast. "2" is refused too, since the count must
        // be 3 or more, and the dialog stays open.
        taps.findViewById(R.id.tapsOK).performClick();
        assertEquals("No input provided", ShadowToast.getTextOfLatestToast());
        count.setText("2");
        taps.findViewById(R.id.tapsOK).performClick();
        assertEquals("Please enter a valid number (3 or more)", ShadowToast.getTextOfLatestToast());
        assertTrue(taps.isShowing());
        // Reading back the default 0 means the refused attempts stored no count.
        assertEquals(0, preferences.getInt("TAPS_TO_COUNT", 0));

        count.setText("3");
        // 3 is accepted: the dialog closes, the count and the custom-mode flag are stored, and the
        // label shows the count in brackets.
        taps.findViewById(R.id.tapsOK).performClick();
        assertFalse(taps.isShowing());
        assertEquals(3, preferences.getInt("TAPS_TO_COUNT", 0));
        assertTrue(preferences.getBoolean("TAP_COUNT", false));
        assertEquals("(3)", ((TextView) settings.findViewById(R.id.customCount)).getText().toString());

        // A new screen restores the checked radio button and the label from the stored values.
        settings = start();
        assertTrue(((RadioButton) settings.findViewById(R.id.radioCustom)).isChecked());
        assertEquals("(3)", ((TextView) settings.findViewById(R.id.customCount)).getText().toString());
        settings.findViewById(R.id.radioUnlimited).performClick();
        // The default of true makes the false result proof that Unlimited wrote TAP_COUNT.
        assertFalse(preferences.getBoolean("TAP_COUNT", true));
    }

    @Test
    public void visualMetronomeShowsItsRowsAndTimeoutIsSaved() {
        Settings settings = start();
        // The checkbox starts checked, so the first click turns the visual metronome off and hides
        // both rows that depend on it. The second click turns it back on.
        settings.findViewById(R.id.checkbox).performClick();
        assertEquals(View.GONE, settings.findViewById(R.id.timeOutLinearLayout).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.screenAwakeLinearLayout).getVisibility());
        assertFalse(preferences.getBoolean("VISUALM", true));
        settings.findViewById(R.id.checkbox).performClick();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.timeOutLinearLayout).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.screenAwakeLinearLayout).getVisibility());
        assertTrue(preferences.getBoolean("VISUALM", false));

        // A stored TIMEOUT of 5 must preselect the five-second option when the dialog opens.
        // Choosing manual and OK stores 0 and closes the dialog; the read default of 2 shows that
        // the write happened.
        preferences.edit().putInt("TIMEOUT", 5).commit();
        settings.findViewById(R.id.timeOutLinearLayout).performClick();
        Dialog timeout = ShadowDialog.getLatestDialog();
        assertTrue(((RadioButton) timeout.findViewById(R.id.five_second)).isChecked());
        timeout.findViewById(R.id.manual).performClick();
        timeout.findViewById(R.id.timeoutOK).performClick();
        assertEquals(0, preferences.getInt("TIMEOUT", 2));
        assertFalse(timeout.isShowing());
    }

    @Test
    public void screenAwakeSwitchIsSavedAndKeepsTheScreensOn() {
        Settings settings = start();
        assertFalse(keepsScreenOn(settings));
        // The switch stores SCREEN. Screens created afterwards, both settings and the metronome,
        // read it on creation and set the keep-screen-on flag.
        settings.findViewById(R.id.switchAwake).performClick();
        assertTrue(preferences.getBoolean("SCREEN", false));

        assertTrue(keepsScreenOn(start()));
        assertTrue(keepsScreenOn(Robolectric.buildActivity(Metronome.class,
                new Intent().putExtra("Song_name", "untitled")).setup().get()));
    }

    @Test
    public void arrowsOpenAndCloseTheirSectionsAndGetProOpensTheStore() {
        Settings settings = start();
        View getPro = settings.findViewById(R.id.getProBtn);
        View about = settings.findViewById(R.id.textview_about_developer);
        assertEquals(View.GONE, getPro.getVisibility());
        assertEquals(View.GONE, about.getVisibility());

        // Each arrow toggles its section: one tap shows it and the next tap hides it again.
        settings.findViewById(R.id.remove_ad_arrow).performClick();
        settings.findViewById(R.id.about_arrow).performClick();
        assertEquals(View.VISIBLE, getPro.getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.getProTxt).getVisibility());
        assertEquals(View.VISIBLE, about.getVisibility());

        // The get-pro button opens the store page with an ACTION_VIEW intent.
        getPro.performClick();
        Intent store = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.krlabs.taptempopro", store.getDataString());

        settings.findViewById(R.id.remove_ad_arrow).performClick();
        settings.findViewById(R.id.about_arrow).performClick();
        assertEquals(View.GONE, getPro.getVisibility());
        assertEquals(View.GONE, about.getVisibility());
    }
}
