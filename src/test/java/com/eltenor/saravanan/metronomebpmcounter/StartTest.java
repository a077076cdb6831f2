/*
 * Walks from the launcher screen to each screen it opens, and on to settings through the
 * metronome's menu. Every target is started with the exact intent it was sent, so its extras
 * arrive as they would in the app.
 */
package com.eltenor.saravanan.metronomebpmcounter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /** Clicks a view and starts the screen that the click asked for, checking which one it is. */
    static Activity open(Activity from, int viewId, Class<? extends Activity> expected) {
        // Fails if the click started a different activity. Otherwise it builds and sets up the
        // target from the captured intent and returns it.
        from.findViewById(viewId).performClick();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    @Test
    public void launcherLeadsToEveryScreen() {
        // Starts from the package's own launch intent, as the system would when opening the app.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.eltenor.saravanan.metronomebpmcounter");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        Metronome metronome = (Metronome) open(main, R.id.btn_metronome, Metronome.class);
        // The metronome button passes Song_name "untitled", which the screen keeps in songName.
        assertEquals("untitled", metronome.songName);
        open(main, R.id.btn_add_song, AddNewData.class);
        open(main, R.id.btn_saved_songs, SavedSongs.class);

        shadowOf(metronome).clickMenuItem(R.id.settings);
        Intent settings = shadowOf(metronome).getNextStartedActivity();
        assertEquals(Settings.class.getName(), settings.getComponent().getClassName());
        Robolectric.buildActivity(Settings.class, settings).setup();
    }
}
