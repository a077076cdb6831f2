/*
 * Runs a metronome screen: a java.util.Timer fires once per beat on a background thread, plays a
 * tick or tock from a SoundPool, and posts a colour fade for that beat's view to the main-thread
 * Handler. The tempo comes from the launching Intent and is changed with a dial. Beat count,
 * per-beat accent or mute, sound and flash are changed with buttons and taps. Each tempo change
 * recomputes the period and restarts the timer if it is playing. The screen also rotates banner
 * ads. On back it may show an upgrade dialog, paced by two counters kept in SharedPreferences.
 */
package com.eltenor.saravanan.metronomebpmcounter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.appbrain.AppBrainBanner;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class Metronome extends AppCompatActivity {

    LinearLayout mainLayout;
    String songName;
    /**
     * barCount is the index of the next beat to sound, kept in 0..bpb-1 by MyTimerTask. delay is
     * the beat period in milliseconds, derived from bpm by updateDelay. totalBeatsAllowed fixes
     * the number of beat views and the size of both per-beat arrays.
     */
    int bpb, bpm, barCount, delay, beginDelay, totalBeatsAllowed = 9, colorAccent, colorBeat, colorWhite, colorBackground, colorEnabled, colorDisabled, maxBPM = 400;
    LinearLayout beat1, beat2, beat3, beat4, beat5, beat6, beat7, beat8, beat9;
    View animate1, animate2, animate3, animate4, animate5, animate6, animate7, animate8, animate9;
    View accent1, accent2, accent3, accent4, accent5, accent6, accent7, accent8, accent9;
    ImageView imagePlay, imageAudio, imagePhone;
    LinearLayout linearLayoutForDv;
    ImageView bpbPlus, bpbMinus;
    TextView bpbView;
    View accentAnimating;
    int[] color;
    ArrayList<LinearLayout> beatList;
    ArrayList<View> accentList;
    ArrayList<View> animateList;
    LinearLayout outerBeat;
    Handler handler;
    Runnable runnable;
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor editor;
    long currentTime, previousTime;
    /**
     * Per-beat flags indexed like beatList. An accented beat plays the tick sound whatever its
     * mute flag. A non-accented beat with its mute flag set is only highlighted.
     */
    boolean[] accents = new boolean[totalBeatsAllowed];
    boolean[] noSoundIndiBeat = new boolean[totalBeatsAllowed];
    int tickSound, tockSound, tickSampleId, tockSampleId;
    /**
     * playing tells play() whether a start is fresh or a restart, and tells stop paths whether
     * mainTimer holds a live timer.
     */
    boolean screenAwake, sounding, flashing, playing, dataChanged = false;
    /**
     * Lets the dial show its min or max toast once per stay at a limit. It is re-armed when the
     * value comes back inside the range.
     */
    boolean toastMessage = true;
    String accentPattern, noSoundIndiBeatString;

    SoundPool soundPool;
    /**
     * Replaced on every play(), because a cancelled Timer cannot be scheduled again.
     */
    private Timer mainTimer;

    // ad var
    AppBrainBanner appBrainBanner;
    AdLayout amazonAdView;
    AdListener adListener;


    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_metronome);

        if (getSupportActionBar() != null)
            getSupportActionBar().setTitle("Metronome");

        // set bottom navigation bar color to black
        setBottomNavigationColor();

        //initialize all views
        initializeControls();
        // Colours must be loaded before initializeViews, which paints the first accent marker with
        // colorAccent.
        initializeColors();

        beatList = new ArrayList<>();
        accentList = new ArrayList<>();
        animateList = new ArrayList<>();
        // The three lists must exist and be filled before setViews, setAccentValues or any tick
        // indexes into them.
        initializeViews();

        Intent intent = getIntent();
        songName = intent.getStringExtra("Song_name");
        // Defaults to 0 when the extra is missing, and the untitled branch below then swaps in
        // 180.
        bpm = intent.getIntExtra("BPM", 0);     // initial bpm

        Log.i("Song Name", songName);

        // Only an untitled song sets bpb, flashing and sounding here. A passed-in tempo is marked
        // as a change.
        if (songName.equals("untitled")) {        // if untitled
            if (bpm == 0)
                bpm = 180;
            else
                dataChanged = true;

            bpb = 4;
            flashing = true;
            sounding = true;

        }

        // get settings
        sharedPreferences = getSharedPreferences("setting", MODE_PRIVATE);
        screenAwake = sharedPreferences.getBoolean("SCREEN", false);
        if (screenAwake)
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);       // keep screen on

        // first view
        setViews(bpb);

        // time delay
        updateDelay();

        // accent values
        setAccentValues();


        // initialize dialView
        initializeDialView();


        // initialize handler
        handler = new Handler();

        // create sound pool
        createSoundPool();


        // bpb clicks
        bpbPlus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dataChanged = true;
                // With 9 allowed beats, the increment happens only while bpb is 8 or less, so bpb
                // never goes past 9. That keeps setViews inside beatList.
                if (bpb > (totalBeatsAllowed - 1))      // max of totalBeatsAllowed
                {
                    Toast.makeText(Metronome.this, "Max beats " + totalBeatsAllowed, Toast.LENGTH_SHORT).show();
                } else {
                    bpb += 1;
                    bpbView.setText(bpb + "");
                    setViews(bpb);
                }
                Log.i("Beats", bpb + "");
            }
        });

        bpbMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dataChanged = true;
                // The decrement is refused at 2, so the bar never drops below two beats.
                if (bpb <= 2)       // min of 2
                {
                    Toast.makeText(Metronome.this, "Min beats 2", Toast.LENGTH_SHORT).show();
                } else {
                    bpb -= 1;
                    bpbView.setText(bpb + "");
                    setViews(bpb);
                }
                Log.i("Beats", bpb + "");
            }
        });

        // play pause
        tickSound = R.raw.sound1_tick;
        tockSound = R.raw.sound1_tock;
        imagePlay.setColorFilter(colorEnabled);
        imagePlay.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // play() runs while playing is still false, so the first beat fires at once
                    // (beginDelay 0).
                    if (!playing) {
                        play();     // generate sound
                        imagePlay.setImageResource(R.drawable.ic_stop_black_24dp);
                        playing = true;
                        Toast.makeText(Metronome.this, "Please stay in this screen while playing metronome", Toast.LENGTH_SHORT).show();
                    } else {
                        // Stopping resets barCount, so the next start begins again at the first
                        // beat.
                        mainTimer.cancel();
                        barCount = 0;
                        imagePlay.setImageResource(R.drawable.ic_play_circle_outline_black_24dp);
                        playing = false;
                    }
                    // The action is taken on ACTION_DOWN for a quicker start. performClick is
                    // still called so accessibility click handling fires.
                    imagePlay.performClick();
                }

                // Returning false leaves the touch event unconsumed.
                return false;
            }
        });

        // sounding clicks
        if (sounding)
            imageAudio.setColorFilter(colorEnabled);
        else
            imageAudio.setColorFilter(colorDisabled);

        imageAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dataChanged = true;
                if (sounding) {
                    sounding = false;
                    imageAudio.setColorFilter(colorDisabled);
                } else {
                    sounding = true;
                    imageAudio.setColorFilter(colorEnabled);
                }
            }
        });


        // flashing clicks
        if (flashing)
            imagePhone.setColorFilter(colorEnabled);
        else
            imagePhone.setColorFilter(colorDisabled);

        imagePhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dataChanged = true;
                if (flashing) {
                    imagePhone.setColorFilter(colorDisabled);
                    flashing = false;
                } else {
                    imagePhone.setColorFilter(colorEnabled);
                    flashing = true;
                }
            }
        });

        // load Ad
        appBrainBanner = findViewById(R.id.metronome_appBrain_AdView);
        // The AppBrain banner shows by default, and the Amazon view stays hidden until one of its
        // ads loads.
        appBrainBanner.setVisibility(View.VISIBLE);

        amazonAdView = findViewById(R.id.metronome_amazon_adView);
        amazonAdView.setVisibility(View.GONE);
        AdRegistration.enableLogging(true);
        amazonAdView.loadAd();


        adListener = new AdListener() {
            @Override
            public void onAdLoaded(com.amazon.device.ads.Ad ad, AdProperties adProperties) {

                        /*
                          Reset behaviour after 60 seconds
                         */
                appBrainBanner.setVisibility(View.GONE);
                amazonAdView.setVisibility(View.VISIBLE);

                Log.i("Amazon ad_load", ad + "\n" + adProperties);
                AdProperties.AdType type = adProperties.getAdType();
                Log.i("Amazon ad_load", ad + "\n" + type);

                // Both load outcomes schedule another load, so once the cycle starts it repeats
                // about every 60 seconds.
                refreshAmazonAd();

            }

            @Override
            public void onAdFailedToLoad(com.amazon.device.ads.Ad ad, AdError adError) {

                        /*
                          Reset behaviour after 60 seconds
                         */
                appBrainBanner.setVisibility(View.VISIBLE);
                amazonAdView.setVisibility(View.GONE);

                Log.i("Amazon ad_failed", ad + "\n" + adError);
                AdError.ErrorCode errorCode = adError.getCode();
                Log.i("Amazon ad_failed", ad + "\n" + errorCode);
                String errorMessage = adError.getMessage();
                Log.i("Amazon ad_failed", ad + "\n" + errorMessage);

                refreshAmazonAd();

            }

            @Override
            public void onAdExpanded(com.amazon.device.ads.Ad ad) {

            }

            @Override
            public void onAdCollapsed(com.amazon.device.ads.Ad ad) {

            }

            @Override
            public void onAdDismissed(com.amazon.device.ads.Ad ad) {

            }
        };
        amazonAdView.setListener(adListener);

    }

    /**
     * Posts a single loadAd call 60000 ms later. Repeating comes from the listener calling this
     * again after each result.
     */
    void refreshAmazonAd() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                amazonAdView.loadAd();
                Log.i("Amazon ad", "Loading new Ad");
            }
        }, 60000);
    }

    private void createSoundPool()   // create sound pool according to different versions
    {
        //  low latency sound
        soundPool = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();

            // Two streams are enough, since at most one sample is started per beat.
            soundPool = new SoundPool.Builder()
                    .setMaxStreams(2)
                    .setAudioAttributes(audioAttributes)
                    .build();

        } else {
            // Older platforms lack SoundPool.Builder, so the legacy constructor with the music
            // stream is used.
            soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
        }


        // load returns the sample IDs that play takes: the tick for accented beats, the tock for
        // normal beats.
        tickSampleId = soundPool.load(this, R.raw.sound1_tick, 0);
        tockSampleId = soundPool.load(this, R.raw.sound1_tock, 0);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu2, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        if (item.getItemId() == R.id.settings) {
            Intent intent = new Intent(this, Settings.class);
            startActivity(intent);
        }
        // Reports every item as handled, including ones other than settings.
        return true;
    }

    /**
     * Called after every dial step. It recomputes delay first, so the restarted timer uses the new
     * period.
     */
    private void resetTimerPlayAgain() {
        Log.i("Beats new", bpm + "");
        updateDelay();

        if (playing) {
            mainTimer.cancel();
            play();
        }
    }

    private void updateDelay() {
        // For example, bpm 180 gives 60/180 × 1000 = 333.33, which rounds to 333 ms. The cast is
        // safe across the dial's range of 10 to 400, which gives 6000 down to 150 ms.
        delay = (int) Math.round(((double) 60 / bpm) * 1000.0);
        Log.i("Initial bpm", bpm + "");
        Log.i("Time delay", delay + "");
    }

    /**
     * A fresh start fires the first beat at once. A restart after a tempo change waits one new
     * period, so the beat just played is not repeated at once.
     */
    public void play() {
        if (playing) {
            beginDelay = delay;
        } else {
            beginDelay = 0;
        }

        mainTimer = new Timer();
        MyTimerTask myTimerTask = new MyTimerTask();
        // With fixed-rate scheduling, each run is timed from the first start rather than from the
        // previous run. A late run is followed by catch-up runs.
        mainTimer.scheduleAtFixedRate(myTimerTask, beginDelay, delay);
    }


    /**
     * Runs on the Timer's thread. Sound is started there directly, but all view work is handed to
     * handler, which was created on the main thread in onCreate.
     */
    class MyTimerTask extends TimerTask {
        @Override
        public void run() {

            // The view references are taken before barCount moves on, so this tick's fade targets
            // this beat.
            outerBeat = beatList.get(barCount);
            // Each posted highlight keeps its own beat's view and colour, whatever the next tick
            // takes.
            final View beatView = animateList.get(barCount);
            accentAnimating = accentList.get(barCount);

            // The accent flag is checked before the mute flag, matching how setAccentViews colours
            // the marker.
            if (accents[barCount]) {

                if (sounding) {
                    // If the pool has been cleared, this tick rebuilds it instead of playing, so
                    // this beat is silent.
                    if (soundPool != null)
                        soundPool.play(tickSampleId, 1f, 1f, 0, 0, 1f);
                    else
                        createSoundPool();
                }

                // color accent
                final int beatColor = color[1];

                // highlight
                runnable = new Runnable() {
                    @Override
                    public void run() {
                        // The fade lasts half a beat, so each highlight has faded out before the
                        // next beat starts.
                        highlightView(beatColor, colorBeat, beatView, delay / 2);
                        currentTime = System.currentTimeMillis();

                        if (flashing) {
                            // With flashing on, the whole screen also flashes on accented beats
                            // only.
                            highlightView(colorAccent, colorBackground, mainLayout, delay / 2);
                        }
                    }
                };
                handler.postDelayed(runnable, 0);

            } else {

                // A non-accented beat is skipped for sound when its per-beat mute flag is set.
                if (sounding && !noSoundIndiBeat[barCount]) {
                    if (soundPool != null)
                        soundPool.play(tockSampleId, 1f, 1f, 0, 0, 1f);
                    else
                        createSoundPool();
                }

                // color accent
                final int beatColor = color[0];
                // Captures the period at tick time, so a tempo change before the post runs does
                // not alter this fade.
                final int delaytime = delay;

                runnable = new Runnable() {
                    @Override
                    public void run() {
                        highlightView(beatColor, colorBeat, beatView, delaytime / 2);
                        currentTime = System.currentTimeMillis();
                    }
                };
                handler.postDelayed(runnable, 0);

            }


            barCount++;

            // Wraps after the last visible beat. For example, with bpb 4 the indices run 0, 1, 2,
            // 3, 0. Lowering bpb while playing sends a higher index back to 0 at the next wrap
            // check.
            if (barCount >= bpb)
                barCount = 0;

            Log.i("Time Diff", "" + (currentTime - previousTime));

            previousTime = currentTime;

        }
    }

    /**
     * Sets a two-layer background on the view and fades it from colorA to colorB over delay ms.
     * Here colorB is the resting colour, so the beat flashes and then settles.
     */
    private void highlightView(int colorA, int colorB, View beatAnimating, int delay) {
        ColorDrawable[] color = {new ColorDrawable(colorA), new ColorDrawable(colorB)};

        TransitionDrawable transitionDrawable = new TransitionDrawable(color);

        beatAnimating.setBackground(transitionDrawable);

        transitionDrawable.startTransition(delay);
    }

    private void initializeViews() {
        mainLayout = findViewById(R.id.main_layout_metronome);

        beat1 = findViewById(R.id.single_beat1);
        beat2 = findViewById(R.id.single_beat2);
        beat3 = findViewById(R.id.single_beat3);
        beat4 = findViewById(R.id.single_beat4);
        beat5 = findViewById(R.id.single_beat5);
        beat6 = findViewById(R.id.single_beat6);
        beat7 = findViewById(R.id.single_beat7);
        beat8 = findViewById(R.id.single_beat8);
        beat9 = findViewById(R.id.single_beat9);

        // List positions 0 to 8 line up with animateList and accentList. The tick and accent
        // handlers rely on this shared index.
        beatList.add(0, beat1);
        beatList.add(1, beat2);
        beatList.add(2, beat3);
        beatList.add(3, beat4);
        beatList.add(4, beat5);
        beatList.add(5, beat6);
        beatList.add(6, beat7);
        beatList.add(7, beat8);
        beatList.add(8, beat9);

        animate1 = findViewById(R.id.beat_animate1);
        animate2 = findViewById(R.id.beat_animate2);
        animate3 = findViewById(R.id.beat_animate3);
        animate4 = findViewById(R.id.beat_animate4);
        animate5 = findViewById(R.id.beat_animate5);
        animate6 = findViewById(R.id.beat_animate6);
        animate7 = findViewById(R.id.beat_animate7);
        animate8 = findViewById(R.id.beat_animate8);
        animate9 = findViewById(R.id.beat_animate9);

        animateList.add(0, animate1);
        animateList.add(1, animate2);
        animateList.add(2, animate3);
        animateList.add(3, animate4);
        animateList.add(4, animate5);
        animateList.add(5, animate6);
        animateList.add(6, animate7);
        animateList.add(7, animate8);
        animateList.add(8, animate9);

        // Each beat's animated area takes taps that cycle that beat's accent state.
        animate1.setOnClickListener(accentListener);
        animate2.setOnClickListener(accentListener);
        animate3.setOnClickListener(accentListener);
        animate4.setOnClickListener(accentListener);
        animate5.setOnClickListener(accentListener);
        animate6.setOnClickListener(accentListener);
        animate7.setOnClickListener(accentListener);
        animate8.setOnClickListener(accentListener);
        animate9.setOnClickListener(accentListener);

        accent1 = findViewById(R.id.beat_accent1);
        // Beat 1 starts painted as accented, before setAccentValues repaints every visible marker.
        accent1.setBackgroundColor(colorAccent);
        accent2 = findViewById(R.id.beat_accent2);
        accent3 = findViewById(R.id.beat_accent3);
        accent4 = findViewById(R.id.beat_accent4);
        accent5 = findViewById(R.id.beat_accent5);
        accent6 = findViewById(R.id.beat_accent6);
        accent7 = findViewById(R.id.beat_accent7);
        accent8 = findViewById(R.id.beat_accent8);
        accent9 = findViewById(R.id.beat_accent9);

        accentList.add(0, accent1);
        accentList.add(1, accent2);
        accentList.add(2, accent3);
        accentList.add(3, accent4);
        accentList.add(4, accent5);
        accentList.add(5, accent6);
        accentList.add(6, accent7);
        accentList.add(7, accent8);
        accentList.add(8, accent9);


        linearLayoutForDv = findViewById(R.id.linear_layout_for_dv);


    }

    /**
     * Cycles a beat through three states on each tap: accented, then muted (disabled colour), then
     * normal (enabled colour), then accented again. The colours match setAccentViews.
     */
    private View.OnClickListener accentListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dataChanged = true;

            // get view number
            int viewNumber = animateList.indexOf(v);

            Log.i("View number", "" + viewNumber);

            View accentView = accentList.get(viewNumber);

            if (accents[viewNumber]) {
                accents[viewNumber] = false;
                noSoundIndiBeat[viewNumber] = true;
                accentView.setBackgroundColor(colorDisabled);
            } else if (noSoundIndiBeat[viewNumber]) {
                noSoundIndiBeat[viewNumber] = false;
                accentView.setBackgroundColor(colorEnabled);
            } else {
                accents[viewNumber] = true;
                accentView.setBackgroundColor(colorAccent);
            }

        }
    };

    /**
     * Turns each character of a digit string into one flag, where any non-zero digit means true.
     * accentPattern and noSoundIndiBeatString are never set in this class, so the defaults apply:
     * "100101000" accents beats 1, 4 and 6, and "001000000" mutes beat 3. A string longer than 9
     * characters would overrun the arrays.
     */
    private void setAccentValues() {
        String[] chars;
        int digit;

        // accent beats
        if (accentPattern != null)
            chars = accentPattern.split("");
        else
            chars = "100101000".split("");

        // for beats Accent
        for (int i = 0; i < chars.length; i++) {
            digit = Integer.parseInt(chars[i]);
            accents[i] = digit != 0;
        }

        // for Indi no Sound
        if (noSoundIndiBeatString != null)
            chars = noSoundIndiBeatString.split("");
        else
            chars = "001000000".split("");

        for (int i = 0; i < chars.length; i++) {
            digit = Integer.parseInt(chars[i]);
            noSoundIndiBeat[i] = digit != 0;
        }

        // set values
        for (int i = 0; i < bpb; i++) {
            setAccentViews(i);
        }
    }

    /**
     * The accent flag takes precedence over the mute flag, the same order the tick uses for sound.
     */
    private void setAccentViews(int viewNumber) {
        View accentView = accentList.get(viewNumber);

        if (accents[viewNumber]) {
            accentView.setBackgroundColor(colorAccent);
        } else if (noSoundIndiBeat[viewNumber]) {
            accentView.setBackgroundColor(colorDisabled);
        } else {
            accentView.setBackgroundColor(colorEnabled);
        }
    }

    private void initializeColors() {
        colorWhite = getResources().getColor(R.color.colorWhite);
        colorBackground = getResources().getColor(R.color.colorBackground);
        colorAccent = getResources().getColor(R.color.colorOrange2);
        colorBeat = getResources().getColor(R.color.colorBeat);
        colorEnabled = getResources().getColor(R.color.colorLightCream);
        colorDisabled = getResources().getColor(R.color.colorDisabled);

        // Index 0 is the highlight colour for normal beats, and index 1 is the highlight colour
        // for accented beats, as read by MyTimerTask.
        color = new int[3];
        color[0] = colorEnabled;
        color[1] = colorAccent;
    }

    private void initializeControls() {
        bpbPlus = findViewById(R.id.bpb_plus);
        bpbMinus = findViewById(R.id.bpb_minus);
        bpbView = findViewById(R.id.bpb_view);
        imagePlay = findViewById(R.id.image_play);
        imageAudio = findViewById(R.id.image_sound);
        imagePhone = findViewById(R.id.image_phone);
    }

    /**
     * beatNumber must be at most totalBeatsAllowed. The first loop both shows and repaints each
     * beat, so a beat added with the plus button shows its current accent state.
     */
    private void setViews(int beatNumber) {
        for (int i = 0; i < beatNumber; i++) {
            beatList.get(i).setVisibility(View.VISIBLE);
            setAccentViews(i);
        }

        for (int i = beatNumber; i < totalBeatsAllowed; i++) {
            beatList.get(i).setVisibility(View.GONE);
        }
    }

    /**
     * Applies only on Lollipop and later, where the navigation bar colour can be set.
     */
    private void setBottomNavigationColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.setNavigationBarColor(this.getResources().getColor(android.R.color.black));
        }
    }

    private void initializeDialView() {

        // A dial with the current tempo shown in its centre. Rotation steps are added to value,
        // clamped, shown, and copied into bpm.
        class SampleDialView extends RelativeLayout {

            private TextView textView;
            private int value = bpm;

            public SampleDialView(Context context) {
                super(context);

                // Add DialView at the center
                addView(new DialView(getContext()) {
                            {
                                setStepAngle(10);
                                setDiscArea(0.3f, 0.95f);
                            }

                            @Override
                            protected void onRotate(int count) {
                                dataChanged = true;
                                value += count;
                                // Clamps to 10..maxBPM. For example, at 12 a turn of -5 gives 7,
                                // which is set to 10 with a toast shown once. Further downward
                                // turns stay at 10 with no toast. Turning up to 11 re-arms the
                                // toast.
                                if (value < 11) {
                                    value = 10;
                                    if (toastMessage) {
                                        Toast.makeText(Metronome.this, "Min BPM 10", Toast.LENGTH_SHORT).show();
                                        toastMessage = false;
                                    }
                                } else if (value >= maxBPM) {
                                    value = maxBPM;
                                    if (toastMessage) {
                                        Toast.makeText(Metronome.this, "Max BPM " + maxBPM, Toast.LENGTH_SHORT).show();
                                        toastMessage = false;
                                    }
                                } else {
                                    toastMessage = true;
                                }
                                textView.setText(String.valueOf(value));

                                // Every step, even one held at a limit, updates bpm and restarts
                                // the timer through resetTimerPlayAgain.
                                bpm = value;

                                resetTimerPlayAgain();
                            }
                        },
                        new RelativeLayout.LayoutParams(0, 0) {{
                            width = LayoutParams.MATCH_PARENT;
                            height = LayoutParams.MATCH_PARENT;
                            addRule(RelativeLayout.CENTER_IN_PARENT);
                        }});

                // Count display
                textView = new AppCompatTextView(getContext()) {{
                    setText(Integer.toString(value));
                    setTextColor(Color.WHITE);
                    setTextSize(30);
                }};
                addView(textView, new LayoutParams(0, 0) {{
                    width = LayoutParams.WRAP_CONTENT;
                    height = LayoutParams.WRAP_CONTENT;
                    addRule(RelativeLayout.CENTER_IN_PARENT);
                }});
            }
        }

        SampleDialView dialView = new SampleDialView(this);
        linearLayoutForDv.addView(dialView);
    }

    @Override
    public void onBackPressed() {
        // Playback is stopped before the dialog or exit, so no ticks run while the dialog is up.
        if (playing) {
            mainTimer.cancel();
            imagePlay.setImageResource(R.drawable.ic_play_circle_outline_black_24dp);
            playing = false;
        }

        // GetPro counts back presses. GetProResetValue, default 10, is the divisor that decides
        // when the dialog appears.
        int dialogCount = sharedPreferences.getInt("GetPro", 0);

        int resetCount = sharedPreferences.getInt("GetProResetValue", 10);

        Log.i("DialogCount", dialogCount + "\n" + "ResetCount :" + resetCount);

        editor = sharedPreferences.edit();

        // For example, the first press has count 0, and 0 % 10 == 0 shows the dialog. Choosing
        // later stores 0 + 25, so the dialog next appears when the count reaches 25.
        if (dialogCount % resetCount == 0) {
            // show Dialog to get pro
            final Dialog dialog = new Dialog(this);


            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.get_pro_dialog);
            // If the dialog is cancelled, both counters stay unchanged and the activity stays
            // open, so the next back press shows it again.
            dialog.setCancelable(true);
            dialog.show();

            TextView noProVersion = dialog.findViewById(R.id.no_get_pro);
            TextView yesProVersion = dialog.findViewById(R.id.yes_get_pro);
            TextView laterProVersion = dialog.findViewById(R.id.later_get_pro);

            noProVersion.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Declining pushes the divisor furthest out, to the current count plus 50.
                    updateResetCount(dialogCount, 50);
                    updateDialogCount(dialogCount);
                    dialog.dismiss();
                    Metronome.super.onBackPressed();
                }
            });

            yesProVersion.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // open play store to download pro version
                    try {
                        // Tries the store app's market scheme first, and falls back to the web
                        // page when no activity handles it.
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                .parse("market://details?id=com.krlabs.taptempopro")));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=com.krlabs.taptempopro")));
                    }
                    updateResetCount(dialogCount, 10);
                    updateDialogCount(dialogCount);
                    dialog.dismiss();
                    Metronome.super.onBackPressed();

                }
            });

            laterProVersion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every button updates the counters before dismissing and finishing. editor
                    // was created just above, before these listeners can run.
                    updateResetCount(dialogCount, 25);
                    updateDialogCount(dialogCount);
                    dialog.dismiss();
                    Metronome.super.onBackPressed();
                }
            });
        } else {
            // Without the dialog the count still goes up by one, so presses keep moving toward the
            // next multiple.
            updateDialogCount(dialogCount);
            super.onBackPressed();
        }

    }

    private void updateDialogCount(int dialogCount) {
        editor.putInt("GetPro", dialogCount + 1);       // increasing click count
        editor.apply();
    }

    /**
     * Stores the current count plus an offset as the new divisor for the modulo check in
     * onBackPressed.
     */
    private void updateResetCount(int dialogCount, int value) {
        editor.putInt("GetProResetValue", dialogCount + value);       // next count at which the dialog shows
        editor.apply();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is cancelled first, so no later tick plays, rebuilds the pool or updates the
        // views. The pool is released only here.
        if (playing)
            mainTimer.cancel();
        soundPool.release();
        soundPool = null;
    }


}
