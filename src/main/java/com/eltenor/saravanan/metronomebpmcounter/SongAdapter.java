/*
 * Binds a list of Song objects to rows inflated from the song layout, putting each song's name and
 * BPM into two text views. The adapter keeps the list reference it was built with, so it shows
 * later in-place changes once notifyDataSetChanged is called. A click on a row is reported through
 * OnItemClickListener with the row's current adapter position. The listener is passed into each
 * holder when that holder is created, so it has to be set before the first rows are created.
 */
package com.eltenor.saravanan.metronomebpmcounter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class SongAdapter extends RecyclerView.Adapter<SongAdapter.SongHolder> {
    /**
     * The caller's list, held by reference; the row count and the row contents both come from it.
     */
    private ArrayList<Song> songList;
    private Context mContext;
    private OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnitemClickListener(OnItemClickListener listener) {
        // Only holders created after this call get the listener, because onCreateViewHolder
        // captures mListener at creation time.
        mListener = listener;
    }

    public SongAdapter(Context context, ArrayList<Song> exampleList) {
        mContext = context;
        songList = exampleList;
    }

    public static class SongHolder extends RecyclerView.ViewHolder {
        public TextView songNameTextView;
        public TextView bpmTextView;
        public LinearLayout linearLayout;

        /**
         * The listener is captured once here; a holder keeps whichever listener was current when
         * it was built.
         */
        public SongHolder(View itemView, final OnItemClickListener listener) {
            super(itemView);
            songNameTextView = itemView.findViewById(R.id.song_name_songadt);
            bpmTextView = itemView.findViewById(R.id.bpm_value_songadt);
            linearLayout = itemView.findViewById(R.id.song_element);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // getAdapterPosition returns NO_POSITION while a row is removed or an
                        // update is pending, and such clicks are dropped.
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            listener.onItemClick(position);
                        }
                    }
                }
            });
        }
    }

    @Override
    public SongHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.song, parent, false);
        return new SongHolder(v, mListener);
    }

    @Override
    public void onBindViewHolder(SongHolder holder, int position) {
        Song currentItem = songList.get(position);
        // Logged on every bind, with the position appended to the tag: binding "Song" at 120 BPM
        // in row 3 logs tag "Item number3" with message "Song120".
        String identity = currentItem.getSongName() + currentItem.getBpm();
        Log.i("Item number" + position, identity);
        holder.songNameTextView.setText(currentItem.getSongName());
        // The BPM is a String, so the CharSequence overload of setText is used and the value is
        // not treated as a resource id.
        holder.bpmTextView.setText(currentItem.getBpm());
    }

    @Override
    public int getItemCount() {
        return songList.size();
    }
}
