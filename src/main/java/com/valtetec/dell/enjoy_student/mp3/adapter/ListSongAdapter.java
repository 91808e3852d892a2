/*
 * Supplies an AdapterView with one row per SongEntity, showing its song name and person name from
 * the list_song_item layout. A row is inflated only when no recycled view is offered. Its child
 * views are cached in a ViewHolder stored as the view's tag, so reusing a row only rebinds the two
 * texts for the requested position.
 */
package com.valtetec.dell.enjoy_student.mp3.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtetec.dell.enjoy_student.R;
import com.valtetec.dell.enjoy_student.mp3.entity.SongEntity;

import java.util.List;

public class ListSongAdapter extends BaseAdapter {
    private Context context;
    private List<SongEntity> list;
    private LayoutInflater inflater;

    /**
     * Stores the context, list and inflater only when the context is non-null and the list has
     * items; mList must not be null, since size() is called on it. Otherwise all three stay null,
     * getCount reports 0 and getView returns convertView unchanged.
     */
    public ListSongAdapter(Context cont, List<SongEntity> mList) {
        if (cont != null && mList.size() > 0) {
            this.context = cont;
            this.list = mList;
            inflater = LayoutInflater.from(cont);
        }
    }

    @Override
    public int getCount() {
        // list stays unset when the adapter was created with an empty list
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the row id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (inflater != null) {
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.list_song_item, null);
                holder.textView_song = (TextView) convertView.findViewById(R.id.textView_song_item_song);
                holder.textView_name = (TextView) convertView.findViewById(R.id.textView_song_item_name);
                holder.imageView_delete = (ImageView) convertView.findViewById(R.id.imageView_song_item_delete);
                // The tag ties a recycled row to its holder, so the else branch can skip the
                // findViewById lookups.
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Both texts come from the entry at this position, so a reused row shows only the
            // current song's data.
            holder.textView_song.setText(list.get(position).getSongName());
            holder.textView_name.setText(list.get(position).getPersonName());
        }
        return convertView;
    }

    class ViewHolder {
        TextView textView_song, textView_name;
        ImageView imageView_delete;
    }
}
