/*
 * Shows one saved song for editing, prefilled from the "Song_name", "BPM_value" and "ID" extras.
 * The user can save the edited fields over that row or delete it. Both buttons call DatabaseHelper
 * with the ID from the intent, show a toast with the outcome, set RESULT_OK and close. The caller
 * therefore receives RESULT_OK whether or not the database change took effect.
 */
package com.eltenor.saravanan.metronomebpmcounter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class EditDeleteSong extends AppCompatActivity {

    private Button btnSave, btnDelete;
    private EditText editable_song, editable_bpm;
    private String selectedBpm, selectedName, selectedID;
    private String updatedBpm, updatedName;

    DatabaseHelper myDb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_songs);
        btnSave = findViewById(R.id.btn_update);
        btnDelete = findViewById(R.id.btn_delete);
        editable_song = findViewById(R.id.editable_songname);
        editable_bpm = findViewById(R.id.editable_bpm);

        myDb = new DatabaseHelper(EditDeleteSong.this);

        Intent recievedIntent = getIntent();

        selectedName = recievedIntent.getStringExtra("Song_name");
        selectedBpm = recievedIntent.getStringExtra("BPM_value");
        // The ID arrives as a string and is used unchanged as the selection argument for both
        // update and delete. It must match an existing row for either button to change anything.
        selectedID = recievedIntent.getStringExtra("ID");

        editable_song.setText(selectedName);
        editable_bpm.setText(selectedBpm);

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both fields are read as they are, without trimming, so whatever text is shown is
                // what gets stored.
                updatedBpm = editable_bpm.getText().toString();
                updatedName = editable_song.getText().toString();

                // The row is chosen by selectedID alone, because updateData matches rows only on
                // ID.
                boolean isUpdated = myDb.updateData(selectedID, selectedName, updatedName, updatedBpm);

                if (isUpdated){
                    Toast.makeText(EditDeleteSong.this, "Data updated",Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(EditDeleteSong.this, "Error: Data not updated",Toast.LENGTH_LONG).show();
                }

                Intent intent = new Intent();
                // RESULT_OK is set on both branches, so the calling screen can refresh after any
                // attempt. The empty Intent carries no data back.
                setResult(RESULT_OK,intent);
                finish();

            }
        });

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // deleteData returns the count of removed rows, and 0 means no row had this ID.
                int deletedRows = myDb.deleteData(selectedID);

                if(deletedRows>0) {
                    Toast.makeText(EditDeleteSong.this, "Data deleted", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(EditDeleteSong.this, "Data not deleted", Toast.LENGTH_LONG).show();
                }

                Intent intent = new Intent();
                // As with saving, RESULT_OK is returned whether or not a row was deleted.
                setResult(RESULT_OK,intent);
                finish();

            }
        });

    }

}
