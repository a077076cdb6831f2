/*
 * Collects a song name and a BPM from two text fields and stores them as a new row through
 * DatabaseHelper, then closes the screen. onCreate binds the views and the helper before it
 * registers the click listeners, because the listeners read those fields. A positive "CurrentBpm"
 * extra prefills the BPM field.
 */
package com.eltenor.saravanan.metronomebpmcounter;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class AddNewData extends AppCompatActivity {

    Button btnSave;
    Button btnCancel;
    EditText songName;
    EditText bpmValue;
    DatabaseHelper myDb;
    String name;
    String bpm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_data);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("Add new data");
        }

        btnSave = findViewById(R.id.btn_save);
        btnCancel = findViewById(R.id.btn_cancel);
        songName = findViewById(R.id.edittext_songname);
        bpmValue = findViewById(R.id.edittext_bpm);
        myDb = new DatabaseHelper(this);

        // Registered only after findViewById, since each listener dereferences the button and text
        // fields bound above.
        btnSaveClicked();
        btnCancelClicked();

        //Retrieve data from main activity for populating the bpm evit text
        int recievedBPM = getIntent().getIntExtra("CurrentBpm",0);

        // A missing extra yields the default 0, and 0 or any negative value leaves the field
        // empty; for example, 120 becomes the text "120".
        if(recievedBPM > 0) {
            String bpm = Integer.toString(recievedBPM);
            bpmValue.setText(bpm);
        }


    }

    public void btnSaveClicked() {

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Rediect to Home screen after saving the song details
                name = songName.getText().toString();
                bpm = bpmValue.getText().toString();

                // Trimming first means a field holding only spaces counts as empty, so "  " fails
                // the check below and nothing is inserted.
                name = name.trim();
                bpm = bpm.trim();

                if (!name.isEmpty() && !bpm.isEmpty()) {
                    boolean isInserted = myDb.insertData(name, bpm);

                    // On success the screen closes; on failure it stays open with the typed text,
                    // so the user can try again.
                    if (isInserted == true){
                        Toast.makeText(AddNewData.this, "Saved", Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        Toast.makeText(AddNewData.this, "Error: Info not saved", Toast.LENGTH_SHORT).show();
                    }

                } else {

                        // Shown when either field is blank after trimming; the screen stays open.
                        Toast.makeText(AddNewData.this, "Empty column found", Toast.LENGTH_LONG).show();
                    }
            }
        });

    }

    /**
     * Closes the screen without writing anything to the database.
     */
    public void btnCancelClicked() {

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Rediect to Home screen after cancelling
                finish();
            }
        });

    }

}
