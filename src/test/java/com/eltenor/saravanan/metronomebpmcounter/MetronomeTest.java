/*
 * Robolectric tests of the metronome screen. They drive the screen through its views and read back
 * its package-visible fields (delay, barCount, soundPool), its window flags, toasts and dialogs,
 * and the "setting" preferences file. Playback runs in real time: playOneBar sleeps on the test
 * thread and drains the paused main looper each round, so whatever the running metronome posts
 * there gets run, and each beat shows up as a TransitionDrawable background. Helpers open a fresh
 * screen for each scenario. Tests that depend on stored values write them with commit() before
 * starting the screen that reads them.
 */
package com.eltenor.saravanan.metronomebpmcounter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MetronomeTest {

    /**
     * Beat highlight views by beat number: beat n is at index n - 1.
     */
    private static final int[] BEAT_VIEWS = {R.id.beat_animate1, R.id.beat_animate2, R.id.beat_animate3, R.id.beat_animate4};

    /**
     * Starts the screen the way the launcher's metronome button does, with Song_name "untitled",
     * and runs it through setup. The controller is returned so a test can later pause, stop and
     * destroy the same screen.
     */
    private ActivityController<Metronome> open() {
        return Robolectric.buildActivity(Metronome.class,
                new Intent().putExtra("Song_name", "untitled")).setup();
    }

    private Metronome start() {
        return open().get();
    }

    /**
     * The preferences file the screens read and write. Robolectric gives each test a fresh one, so
     * stored counters and flags start unset.
     */
    private SharedPreferences settings() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("setting", Context.MODE_PRIVATE);
    }

    /**
     * Resolves a colour resource so it can be compared with drawable colours and colour filters.
     */
    private int color(int id) {
        return RuntimeEnvironment.getApplication().getResources().getColor(id);
    }

    /**
     * Play and stop are both a single ACTION_DOWN at the view's corner, dispatched as a touch
     * rather than a click. One call starts playback and the next call stops it.
     */
    private void touchPlay(Metronome metronome) {
        metronome.findViewById(R.id.image_play).dispatchTouchEvent(
                MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    /** Plays until the first bar's four beats have been highlighted, and returns their order. */
    private List<Integer> playOneBar(Metronome metronome) throws InterruptedException {
        // Polls in real time: each 5 ms sleep is followed by draining the main looper, and a beat
        // counts as played once its view's background becomes a TransitionDrawable. The screen
        // opens at 180 BPM, so a bar of four beats takes about 4 × 333 = 1332 ms, well inside the
        // 5 s deadline. On timeout the shorter list makes the caller's assertion fail instead of
        // hanging.
        List<Integer> order = new ArrayList<>();
        touchPlay(metronome);
        long deadline = System.currentTimeMillis() + 5000;
        while (order.size() < 4 && System.currentTimeMillis() < deadline) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
            for (int beat = 1; beat <= 4; beat++) {
                // A beat is recorded only the first time it is seen, so a highlight still showing
                // on the next poll is not counted twice. The list keeps the order of first
                // appearance.
                if (!order.contains(beat)
                        && metronome.findViewById(BEAT_VIEWS[beat - 1]).getBackground() instanceof TransitionDrawable) {
                    order.add(beat);
                }
            }
        }
        // The second touch stops playback before the list is returned.
        touchPlay(metronome);
        return order;
    }

    /**
     * Throws ClassCastException if the accent view's background is not a plain ColorDrawable.
     */
    private int beatColor(Metronome metronome, int accentViewId) {
        return ((ColorDrawable) metronome.findViewById(accentViewId).getBackground()).getColor();
    }

    @Test
    public void playsEachBeatInTurnAndStops() throws InterruptedException {
        Metronome metronome = start();

        assertEquals(Arrays.asList(1, 2, 3, 4), playOneBar(metronome));

        // Beats 1 and 4 are accented (tick), beat 2 is normal (tock), beat 3 is muted.
        ShadowSoundPool sounds = shadowOf(metronome.soundPool);
        assertEquals(2, sounds.getResourcePlaybacks(R.raw.sound1_tick).size());
        assertEquals(1, sounds.getResourcePlaybacks(R.raw.sound1_tock).size());
        // The whole screen's background flashing shows that the visual beat is on while no setting
        // turns it off.
        assertTrue(metronome.findViewById(R.id.main_layout_metronome).getBackground() instanceof TransitionDrawable);
        // 60000 ms / 180 BPM ≈ 333.3, kept as 333 ms between beats.
        assertEquals(333, metronome.delay);

        // Stopped: no more beats, and the next run starts on beat one.
        sounds.clearPlayed();
        // 500 ms is longer than one 333 ms beat, so a metronome still running would have played at
        // least one sound during this wait.
        Thread.sleep(500);
        assertFalse(sounds.wasResourcePlayed(R.raw.sound1_tick) || sounds.wasResourcePlayed(R.raw.sound1_tock));
        assertEquals(0, metronome.barCount);

        // A screen destroyed while playing plays no more beats.
        ActivityController<Metronome> closed = open();
        touchPlay(closed.get());
        // The 100 ms wait lets playback begin before the screen goes through pause, stop and
        // destroy, in that order.
        Thread.sleep(100);
        closed.pause().stop().destroy();
        // 800 ms spans more than two beat intervals. What is checked is that the destroyed
        // screen's soundPool field has been cleared.
        Thread.sleep(800);
        assertNull(closed.get().soundPool);
    }

    /**
     * Turning both toggles off greys their icons with colorDisabled in SRC_ATOP mode. A bar played
     * in that state makes no sound and leaves the screen background a plain ColorDrawable. A
     * second tap restores the colorLightCream filter.
     */
    @Test
    public void soundAndFlashTogglesTurnTheirPartOff() throws InterruptedException {
        Metronome metronome = start();
        ImageView sound = metronome.findViewById(R.id.image_sound);
        ImageView flash = metronome.findViewById(R.id.image_phone);
        PorterDuffColorFilter off = new PorterDuffColorFilter(color(R.color.colorDisabled), PorterDuff.Mode.SRC_ATOP);

        sound.performClick();
        flash.performClick();
        // assertEquals uses equals, so a filter built from the same colour and mode matches.
        assertEquals(off, sound.getColorFilter());
        assertEquals(off, flash.getColorFilter());

        playOneBar(metronome);
        ShadowSoundPool sounds = shadowOf(metronome.soundPool);
        assertFalse(sounds.wasResourcePlayed(R.raw.sound1_tick) || sounds.wasResourcePlayed(R.raw.sound1_tock));
        assertTrue(metronome.findViewById(R.id.main_layout_metronome).getBackground() instanceof ColorDrawable);

        sound.performClick();
        flash.performClick();
        PorterDuffColorFilter on = new PorterDuffColorFilter(color(R.color.colorLightCream), PorterDuff.Mode.SRC_ATOP);
        assertEquals(on, sound.getColorFilter());
        assertEquals(on, flash.getColorFilter());
    }

    @Test
    public void beatsPerBarStayBetweenTwoAndNineAndTapsCycleTheAccent() {
        Metronome metronome = start();
        int accented = color(R.color.colorOrange2);
        int muted = color(R.color.colorDisabled);
        int normal = color(R.color.colorLightCream);
        TextView beats = metronome.findViewById(R.id.bpb_view);

        // Six presses are more than enough to reach 9 from the starting count, so the last press
        // hits the limit and the toast reports it.
        for (int i = 0; i < 6; i++) {
            metronome.findViewById(R.id.bpb_plus).performClick();
        }
        assertEquals("9", beats.getText().toString());
        assertEquals("Max beats 9", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, metronome.findViewById(R.id.single_beat9).getVisibility());
        // Expected accent colour per beat, in order. The first four match the tick, tock, muted,
        // tick bar heard in playsEachBeatInTurnAndStops.
        int[] pattern = {accented, normal, muted, accented, normal, accented, normal, normal, normal};
        int[] accentViews = {R.id.beat_accent1, R.id.beat_accent2, R.id.beat_accent3, R.id.beat_accent4,
                R.id.beat_accent5, R.id.beat_accent6, R.id.beat_accent7, R.id.beat_accent8, R.id.beat_accent9};
        for (int i = 0; i < 9; i++) {
            assertEquals("beat " + (i + 1), pattern[i], beatColor(metronome, accentViews[i]));
        }

        // Eight presses from 9: seven reach the minimum of 2 and the eighth shows the toast.
        for (int i = 0; i < 8; i++) {
            metronome.findViewById(R.id.bpb_minus).performClick();
        }
        assertEquals("2", beats.getText().toString());
        assertEquals("Min beats 2", ShadowToast.getTextOfLatestToast());
        // Beats past the count are hidden with GONE, so they take no space in the row.
        assertEquals(View.GONE, metronome.findViewById(R.id.single_beat3).getVisibility());

        // Each tap on a beat moves its accent one step round the cycle normal → accented → muted →
        // normal.
        View beat2 = metronome.findViewById(R.id.beat_animate2);
        beat2.performClick();
        assertEquals(accented, beatColor(metronome, R.id.beat_accent2));
        beat2.performClick();
        assertEquals(muted, beatColor(metronome, R.id.beat_accent2));
        beat2.performClick();
        assertEquals(normal, beatColor(metronome, R.id.beat_accent2));
    }

    /**
     * Drags a finger round a circle of the given radius centred on the view, from fromDegrees to
     * toDegrees in stepDegrees increments, as one ACTION_DOWN and then ACTION_MOVE events. Screen
     * y grows downwards, so a positive step turns clockwise, matching DialView's atan2 angle. The
     * loop test flips with the sign of the step so that negative steps run anticlockwise. The
     * closing ACTION_UP ends the turn wherever it lands, since DialView clears turning on any
     * action other than DOWN or MOVE.
     */
    private void turn(View dial, float radius, double fromDegrees, double toDegrees, double stepDegrees) {
        float cx = dial.getWidth() / 2f;
        float cy = dial.getHeight() / 2f;
        int action = MotionEvent.ACTION_DOWN;
        for (double a = fromDegrees; stepDegrees > 0 ? a <= toDegrees : a >= toDegrees; a += stepDegrees) {
            float x = cx + radius * (float) Math.cos(Math.toRadians(a));
            float y = cy + radius * (float) Math.sin(Math.toRadians(a));
            dial.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
            action = MotionEvent.ACTION_MOVE;
        }
        dial.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, cx, cy, 0));
    }

    @Test
    public void dialTurnsTheTempoWithinTenAndFourHundred() {
        Metronome metronome = start();
        // The dial sits in a group that is the first child of linear_layout_for_dv, with the dial
        // view first and its count label second.
        ViewGroup dialView = (ViewGroup) ((ViewGroup) metronome.findViewById(R.id.linear_layout_for_dv)).getChildAt(0);
        View dial = dialView.getChildAt(0);
        TextView count = (TextView) dialView.getChildAt(1);
        // 0.6 of the dial's radius. The turns below only register because this ring falls on the
        // disc.
        float ring = Math.min(dial.getWidth(), dial.getHeight()) / 2f * 0.6f;
        assertEquals("180", count.getText().toString());

        // Clockwise by 45 degrees, across the -180/180 line.
        turn(dial, ring, 160, 205, 15);
        // The touches fall at 160, 175, 190 and 205 degrees. DialView sees 190 as -170, yet the
        // shortest-way rule still makes that move +15: ((-170 - 175) % 360 + 540) % 360 - 180 =
        // 15. So the whole turn is 45 degrees clockwise, and the count rises from 180 to 184.
        assertEquals("184", count.getText().toString());
        // Anticlockwise by 90 degrees.
        turn(dial, ring, 90, 0, -15);
        // Six 15-degree moves anticlockwise take the count from 184 down to 175.
        assertEquals("175", count.getText().toString());
        // 60000 / 175 ≈ 342.9, which the screen holds as 343 ms.
        assertEquals(343, metronome.delay);
        // A touch that begins in the centre does not turn the dial.
        turn(dial, ring / 4, 0, 90, 15);
        // At a quarter of the ring radius, 0.15 of the dial's radius, the touch starts inside the
        // disc's inner edge. DialView therefore never sets turning, and the moves are ignored.
        assertEquals("175", count.getText().toString());

        // 2400 degrees clockwise is more than enough to pass the limit, so the count stops at 400
        // and the toast reports the clamp.
        turn(dial, ring, 0, 2400, 30);
        assertEquals("400", count.getText().toString());
        assertEquals("Max BPM 400", ShadowToast.getTextOfLatestToast());
        turn(dial, ring, 0, -4000, -30);
        assertEquals("10", count.getText().toString());
        assertEquals("Min BPM 10", ShadowToast.getTextOfLatestToast());
        // 60000 / 10 = 6000 ms between beats at the minimum tempo.
        assertEquals(6000, metronome.delay);
    }

    @Test
    public void menuOpensSettingsAndScreenAwakeKeepsTheScreenOn() {
        Metronome metronome = start();
        // With SCREEN unset in the fresh preferences, the keep-screen-on bit is clear.
        assertEquals(0, metronome.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        shadowOf(metronome).clickMenuItem(R.id.settings);
        assertEquals(Settings.class.getName(), shadowOf(metronome).getNextStartedActivity().getComponent().getClassName());

        // commit() writes synchronously, so the screen started on the next line already reads
        // SCREEN as true.
        settings().edit().putBoolean("SCREEN", true).commit();
        assertTrue((start().getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    /**
     * Compares against the dialog that was latest before the press, so a dialog left over from an
     * earlier press or screen is not mistaken for a new one. Returns null when the press showed no
     * dialog.
     */
    private Dialog back(Metronome metronome) {
        Dialog before = ShadowDialog.getLatestDialog();
        metronome.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != before && dialog.isShowing() ? dialog : null;
    }

    @Test
    public void backShowsTheGetProDialogAtTheCountedPresses() {
        // First press: the dialog; "Later" asks again at press 25.
        Metronome metronome = start();
        // The first press, with GetPro still at 0, shows the dialog. Later then finishes the
        // screen, sets the next ask to 25 and stores the press count as 1.
        Dialog dialog = back(metronome);
        assertNotNull(dialog);
        assertFalse(metronome.isFinishing());
        dialog.findViewById(R.id.later_get_pro).performClick();
        assertTrue(metronome.isFinishing());
        assertEquals(25, settings().getInt("GetProResetValue", 0));
        assertEquals(1, settings().getInt("GetPro", 0));

        // Other presses just close the screen.
        metronome = start();
        // Press 2 matches no ask value, so back finishes the screen at once without a dialog.
        assertNull(back(metronome));
        assertTrue(metronome.isFinishing());
        assertEquals(2, settings().getInt("GetPro", 0));

        // At press 25: "Yes" opens the store page and asks again 10 presses later.
        settings().edit().putInt("GetPro", 25).commit();
        // With GetPro set to 25, this press matches GetProResetValue 25. Yes opens the store page
        // with ACTION_VIEW and moves the next ask to 25 + 10 = 35.
        metronome = start();
        back(metronome).findViewById(R.id.yes_get_pro).performClick();
        Intent store = shadowOf(metronome).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.krlabs.taptempopro", store.getDataString());
        assertEquals(35, settings().getInt("GetProResetValue", 0));

        // At press 35: "No" asks again 50 presses later.
        settings().edit().putInt("GetPro", 35).commit();
        // No moves the next ask to 35 + 50 = 85 and finishes the screen, while GetPro still rises
        // by one, from 35 to 36.
        metronome = start();
        back(metronome).findViewById(R.id.no_get_pro).performClick();
        assertTrue(metronome.isFinishing());
        assertEquals(85, settings().getInt("GetProResetValue", 0));
        assertEquals(36, settings().getInt("GetPro", 0));
    }

    @Test
    public void appBrainBannerShowsWhenNoAmazonAdLoadsAndAmazonReloadsEveryMinute() {
        Metronome metronome = start();
        // The fallback banner view is shown and the view for the ad that reloads stays GONE.
        assertEquals(View.VISIBLE, metronome.findViewById(R.id.metronome_appBrain_AdView).getVisibility());
        assertEquals(View.GONE, metronome.findViewById(R.id.metronome_amazon_adView).getVisibility());

        for (int i = 0; i < 2; i++) {
            // The earliest task queued on the paused main looper is taken to be the next ad load.
            // Its wait must fall between 59 and 60 s; the slack covers time already passed since
            // it was posted. Idling 60 s runs that task, and the second round checks that it
            // queued the next load another minute out.
            long wait = shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
            assertTrue("next load in " + wait + " ms", wait > 59000 && wait <= 60000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        }
    }
}
