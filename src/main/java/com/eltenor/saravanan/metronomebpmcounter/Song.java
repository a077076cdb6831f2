package com.eltenor.saravanan.metronomebpmcounter;

/**
 * One stored song: its database ID, name and BPM, all as text, as DatabaseHelper reads them.
 */
public class Song {

    private String id;
    private String songName;
    private String bpm;

    public Song(String id, String songName, String bpm) {
        this.id = id;
        this.songName = songName;
        this.bpm = bpm;
    }

    public String getId() {
        return id;
    }

    public String getSongName() {
        return songName;
    }

    public String getBpm() {
        return bpm;
    }
}
