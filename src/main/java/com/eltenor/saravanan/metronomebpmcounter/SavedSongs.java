/*
 * Shows the saved songs as a list, reading every row from DatabaseHelper into songList and sorting
 * it by name or by BPM, whichever order was last stored in the "sortOrder" preferences.
 * SongAdapter holds the same songList object, so every sort or refill happens in place and is
 * followed by notifyDataSetChanged. Tapping a row opens EditDeleteSong with request code 1. When
 * that screen returns RESULT_OK, the list is queried, refilled and sorted again. The cursor in res
 * is used up by each getSongList call, so a fresh query must come before every refill.
 */
package com.eltenor.saravanan.metronomebpmcounter;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SavedSongs extends AppCompatActivity {

    DatabaseHelper myDb;
    /**
     * Read to its end and closed by getSongList, so it is good for one pass only.
     */
    Cursor res;
    RecyclerView songView;
    String selectedSongName;
    String selectedBPM;
    String selectedId;
    SongAdapter songAdapter;
    /**
     * This exact instance is handed to SongAdapter, so it is cleared and refilled in place, never
     * replaced.
     */
    private ArrayList<Song> songList;
    /**
     * "songName" selects name order; any other stored value selects BPM order.
     */
    String sortorder;
    TextView songnametext;
    TextView bpmtext;
    Song currentItemSong;
    SharedPreferences sharedPref;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.saved_songs);
        songnametext = findViewById(R.id.song_name_tv);
        bpmtext = findViewById(R.id.bpm_tv);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        myDb = new DatabaseHelper(this);
        res = myDb.getAllData();
        songView = findViewById(R.id.songs_list);
        songView.setLayoutManager(new LinearLayoutManager(this));
        songView.setHasFixedSize(true);
        songList = new ArrayList<>();
        // The list is filled, then sorted, before the adapter is attached, so the first layout
        // already shows the saved order.
        getSongList();
        sortListOfItems();
        // Only registers a one-shot pre-draw listener; the fade runs when the list first draws.
        animateRecyclerView();
        songAdapter = new SongAdapter(SavedSongs.this, songList);
        songView.setAdapter(songAdapter);

        songAdapter.setOnitemClickListener(new SongAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position indexes songList directly, which works because the adapter reads
                // rows from this same list in this same order.
                currentItemSong = songList.get(position);
                selectedId = currentItemSong.getId();
                selectedSongName = currentItemSong.getSongName();
                selectedBPM = currentItemSong.getBpm();
                Intent intent = new Intent(SavedSongs.this, EditDeleteSong.class);
                intent.putExtra("Song_name", selectedSongName);
                intent.putExtra("BPM_value", selectedBPM);
                intent.putExtra("ID", selectedId);
                intent.putExtra("List_item_position", position);
                // Request code 1 is the value onActivityResult checks before reloading.
                startActivityForResult(intent, 1);
            }
        });
        songnametext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // sharedPref is assigned in sortListOfItems during onCreate, which runs before any
                // header click can arrive.
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putString("ORDER", "songName");
                editor.apply();
                sortBySongName();
                songAdapter.notifyDataSetChanged();
                animateRecyclerView();
            }
        });
        bpmtext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putString("ORDER", "bpmValue");
                editor.apply();
                sortByBpm();
                songAdapter.notifyDataSetChanged();
                animateRecyclerView();
            }
        });
    }


    private void sortListOfItems() {
        // Opening the preferences here also sets the sharedPref field that the header click
        // handlers later write through.
        sharedPref = getSharedPreferences("sortOrder", MODE_PRIVATE);
        sortorder = sharedPref.getString("ORDER", "songName");

        if (sortorder.equals("songName")) {
            sortBySongName();
        } else {
            sortByBpm();
        }
    }

    public static Comparator<Song> songComparator = new Comparator<Song>() {
        @Override
        public int compare(Song s1, Song s2) {
            // String.compareTo is case-sensitive and compares UTF-16 code units, so "Zebra" sorts
            // before "apple".
            return s1.getSongName().compareTo(s2.getSongName());
        }
    };

    public static Comparator<Song> bpmComparator = new Comparator<Song>() {
        @Override
        public int compare(Song s1, Song s2) {
            // The BPM strings are parsed so they compare as numbers: "90" comes before "120",
            // while a plain string compare would put "120" first. A BPM that is not an integer
            // string makes parseInt throw NumberFormatException.
            return Integer.compare(Integer.parseInt(s1.getBpm()), Integer.parseInt(s2.getBpm()));
        }
    };

    private void sortBySongName() {
        Collections.sort(songList, songComparator);
        // The header of the active sort order gets the highlight colour, and the other header goes
        // back to the normal text colour.
        songnametext.setTextColor(getResources().getColor(R.color.category_metronome));
        bpmtext.setTextColor(getResources().getColor(R.color.textColor));
    }

    private void sortByBpm() {
        Collections.sort(songList, bpmComparator);
        songnametext.setTextColor(getResources().getColor(R.color.textColor));
        bpmtext.setTextColor(getResources().getColor(R.color.category_metronome));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // Clearing first keeps the refill from appending duplicates of every song.
                songList.clear();
                // The cursor is queried again because the earlier one was already read to its end
                // and closed by getSongList().
                res = myDb.getAllData();
                getSongList();
                sortListOfItems();
                songAdapter.notifyDataSetChanged();
                animateRecyclerView();
            }
        }
    }

    public void showMessage(String title, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(true);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.show();
    }

    public void getSongList() {

        if (res.getCount() == 0) {
            // On an empty result the dialog is shown, the loop below runs zero times and the
            // cursor is still closed.
            showMessage("No Data found", "Saved items will appear here");
        }
        while (res.moveToNext()) {
            // Columns are read by position: 0 is the id, 1 the song name and 2 the BPM, all read
            // as strings.
            String id = res.getString(0);
            String songName = res.getString(1);
            String bpm = res.getString(2);
            songList.add(new Song(id, songName, bpm));
        }
        res.close();
    }

    private void animateRecyclerView() {
        ViewTreeObserver observer = songView.getViewTreeObserver();
        observer.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // The listener removes itself on its first call, so each animateRecyclerView call
                // animates once.
                songView.getViewTreeObserver().removeOnPreDrawListener(this);
                // Only the rows currently laid out are children, so off-screen rows are not faded.
                // Each row starts 50 ms after the one before it; for example, the fourth child (i
                // = 3) waits 150 ms and then fades in over 100 ms.
                for (int i = 0; i < songView.getChildCount(); i++) {
                    View v = songView.getChildAt(i);
                    v.setAlpha(0.0f);
                    v.animate()
                            .alpha(1.0f)
                            .setDuration(100)
                            .setStartDelay(i * 50)
                            .start();
                }
                // Returning true lets the current frame draw.
                return true;
            }
        });
    }
}
