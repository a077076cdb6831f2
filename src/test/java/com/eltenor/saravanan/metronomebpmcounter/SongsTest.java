/*
 * Robolectric tests of song storage and its three screens: adding a song, the sorted saved-songs
 * list, and editing or deleting one song. A DatabaseHelper on the test application seeds rows and
 * reads them back independently of the screens. Each test starts from an empty database, so
 * inserted rows get IDs "1", "2", … in insertion order, which the edit and lookup tests rely on.
 */
package com.eltenor.saravanan.metronomebpmcounter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SongsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Opened on the same application context as the screens, so it sees what they save.
     */
    private final DatabaseHelper db = new DatabaseHelper(context);

    /**
     * Lists every stored row as "name bpm" from cursor columns 1 and 2, in the order getAllData
     * returns them. Try-with-resources closes the cursor even when a read fails.
     */
    private List<String> storedSongs() {
        List<String> songs = new ArrayList<>();
        try (Cursor cursor = db.getAllData()) {
            while (cursor.moveToNext()) {
                songs.add(cursor.getString(1) + " " + cursor.getString(2));
            }
        }
        return songs;
    }

    private void type(Activity activity, int editTextId, String text) {
        ((EditText) activity.findViewById(editTextId)).setText(text);
    }

    @Test
    public void addSavesNameAndBpmAndClosesTheScreen() {
        // The CurrentBpm int extra prefills the BPM field, here with 120.
        AddNewData add = Robolectric.buildActivity(AddNewData.class,
                new Intent(context, AddNewData.class).putExtra("CurrentBpm", 120)).setup().get();
        assertEquals("120", ((EditText) add.findViewById(R.id.edittext_bpm)).getText().toString());

        // Saving with the name empty is refused: a toast appears, the screen stays open and
        // nothing is stored.
        add.findViewById(R.id.btn_save).performClick();
        assertEquals("Empty column found", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        assertTrue(storedSongs().isEmpty());

        // The name is stored trimmed, so " Intro " comes back as "Intro".
        type(add, R.id.edittext_songname, " Intro ");
        add.findViewById(R.id.btn_save).performClick();
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());

        // Without the extra, both fields are typed by hand.
        add = Robolectric.buildActivity(AddNewData.class).setup().get();
        type(add, R.id.edittext_songname, "Outro");
        type(add, R.id.edittext_bpm, "90");
        add.findViewById(R.id.btn_save).performClick();
        assertEquals(Arrays.asList("Intro 120", "Outro 90"), storedSongs());

        add = Robolectric.buildActivity(AddNewData.class).setup().get();
        // Cancel closes the screen and adds no row.
        add.findViewById(R.id.btn_cancel).performClick();
        assertTrue(add.isFinishing());
        assertEquals(2, storedSongs().size());
    }

    private List<String> rows(SavedSongs saved) {
        // Idles the main looper so the RecyclerView lays out its rows, then reads the name and BPM
        // from each child in screen order. Only rows laid out as children are seen, which for
        // these short lists is all of them.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = saved.findViewById(R.id.songs_list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.song_name_songadt)).getText() + " "
                    + ((TextView) list.getChildAt(i).findViewById(R.id.bpm_value_songadt)).getText());
        }
        return rows;
    }

    @Test
    public void savedSongsAreListedSortedAndOpenForEditing() {
        Robolectric.buildActivity(SavedSongs.class).setup();
        TextView title = ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle);
        // With no rows, opening the list shows an alert titled "No Data found".
        assertEquals("No Data found", title.getText().toString());

        // Inserted out of order so that the name sort is visible.
        db.insertData("b", "90");
        db.insertData("c", "120");
        db.insertData("a", "100");
        SavedSongs saved = Robolectric.buildActivity(SavedSongs.class).setup().get();
        assertEquals(Arrays.asList("a 100", "b 90", "c 120"), rows(saved));

        // By BPM as numbers, and the order is remembered.
        saved.findViewById(R.id.bpm_tv).performClick();
        // The BPM sort compares numbers: 90 < 100 < 120. Text order would instead give "100",
        // "120", "90".
        assertEquals(Arrays.asList("b 90", "a 100", "c 120"), rows(saved));
        saved = Robolectric.buildActivity(SavedSongs.class).setup().get();
        assertEquals(Arrays.asList("b 90", "a 100", "c 120"), rows(saved));
        // Tapping the name header sorts by name again.
        saved.findViewById(R.id.song_name_tv).performClick();
        assertEquals(Arrays.asList("a 100", "b 90", "c 120"), rows(saved));

        // A tap opens the row for editing, and the list reloads on return.
        ((RecyclerView) saved.findViewById(R.id.songs_list)).getChildAt(1).performClick();
        // Row index 1 is "b 90" in name order. Tapping it starts EditDeleteSong with the song's
        // ID, name and BPM as extras.
        Intent edit = shadowOf(saved).getNextStartedActivity();
        assertEquals(EditDeleteSong.class.getName(), edit.getComponent().getClassName());
        assertEquals("b", edit.getStringExtra("Song_name"));
        assertEquals("90", edit.getStringExtra("BPM_value"));
        assertEquals("b", db.getIndividualData(edit.getStringExtra("ID")).getSongName());
        // The test deletes the row itself and delivers RESULT_OK as the edit screen would. The
        // reload this triggers is what drops "b 90" from the list.
        db.deleteData(edit.getStringExtra("ID"));
        shadowOf(saved).receiveResult(edit, Activity.RESULT_OK, new Intent());
        assertEquals(Arrays.asList("a 100", "c 120"), rows(saved));
    }

    /**
     * Starts the edit screen with the same three extras the saved-songs list sends.
     */
    private EditDeleteSong edit(String id, String name, String bpm) {
        return Robolectric.buildActivity(EditDeleteSong.class, new Intent(context, EditDeleteSong.class)
                .putExtra("ID", id).putExtra("Song_name", name).putExtra("BPM_value", bpm)).setup().get();
    }

    @Test
    public void updateStoresTheNewNameAndBpm() {
        db.insertData("Intro", "120");
        db.insertData("Outro", "90");
        // ID "1" is Intro, the first row inserted.
        EditDeleteSong edit = edit("1", "Intro", "120");
        assertEquals("Intro", ((EditText) edit.findViewById(R.id.editable_songname)).getText().toString());
        type(edit, R.id.editable_songname, "Verse");
        type(edit, R.id.editable_bpm, "128");
        // Update reports success, returns RESULT_OK to the caller and closes. The row keeps its
        // place, so Verse stays ahead of Outro.
        edit.findViewById(R.id.btn_update).performClick();
        assertEquals("Data updated", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertTrue(edit.isFinishing());
        assertEquals(Arrays.asList("Verse 128", "Outro 90"), storedSongs());

        edit = edit("7", "Gone", "60");
        // No row has ID "7", so the update fails with the error toast and the stored rows stay
        // unchanged.
        edit.findViewById(R.id.btn_update).performClick();
        assertEquals("Error: Data not updated", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Verse 128", "Outro 90"), storedSongs());
    }

    @Test
    public void deleteRemovesTheRow() {
        db.insertData("Intro", "120");
        db.insertData("Outro", "90");
        EditDeleteSong edit = edit("1", "Intro", "120");
        // Deleting ID 1 removes Intro and closes the screen.
        edit.findViewById(R.id.btn_delete).performClick();
        assertEquals("Data deleted", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());
        assertEquals(Arrays.asList("Outro 90"), storedSongs());

        // Deleting the same ID again finds no row and reports "Data not deleted".
        edit("1", "Intro", "120").findViewById(R.id.btn_delete).performClick();
        assertEquals("Data not deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Outro 90"), storedSongs());
    }

    @Test
    public void lookUpGivesTheSongOfAnIdAndNoneForAnUnknownId() {
        db.insertData("Intro", "120");
        db.insertData("Outro", "90");
        // The looked-up Song carries its ID, name and BPM as text. An ID with no row gives null
        // rather than throwing.
        Song song = db.getIndividualData("2");
        assertEquals(Arrays.asList("2", "Outro", "90"), Arrays.asList(song.getId(), song.getSongName(), song.getBpm()));
        assertNull(db.getIndividualData("3"));
    }
}
