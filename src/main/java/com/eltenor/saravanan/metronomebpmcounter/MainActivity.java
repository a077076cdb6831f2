package com.eltenor.saravanan.metronomebpmcounter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Launcher screen: opens the metronome for an untitled song, the screen for adding a song, and the
 * list of saved songs.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        openOnClick(R.id.btn_metronome, new Intent(this, Metronome.class).putExtra("Song_name", "untitled"));
        openOnClick(R.id.btn_add_song, new Intent(this, AddNewData.class));
        openOnClick(R.id.btn_saved_songs, new Intent(this, SavedSongs.class));
    }

    private void openOnClick(int buttonId, final Intent intent) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(intent);
            }
        });
    }
}
