/*
 * Adapts a list of MusicAllData entries to an expandable list in which every entry is one group
 * with exactly one child row. The group row shows the entry's title, an icon picked by its body
 * type and an arrow that follows the expanded state. The child row shows or hides its audio,
 * video, picture and summary sections according to which fields the entry carries. Both row kinds
 * reuse recycled views through holder objects kept as view tags. Video playback starts only when
 * the play image is tapped, and the VideoView's tag remembers which URL a recycled row last
 * showed.
 */
package com.valtetec.dell.enjoy_student.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import com.valtetec.dell.enjoy_student.R;
import com.valtetec.dell.enjoy_student.bean.MusicAllData;
import com.valtetec.dell.enjoy_student.load.ImageLoad;

import java.util.List;

public class ClassELAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * Set only when the constructor receives a non-null context; while it is null, getGroupView
     * and getChildView skip all binding and return convertView as they got it.
     */
    private LayoutInflater inflater;
    private List<MusicAllData.ResultEntity.DataEntity> list;

    /**
     * When context is null nothing is stored. Otherwise the list is kept as the same reference, so
     * changes made to it by the caller show through on the next redraw.
     */
    public ClassELAdapter(List<MusicAllData.ResultEntity.DataEntity> list, Context context) {
        if (context != null){
            this.list = list;
            this.context = context;
            inflater = LayoutInflater.from(this.context);
        }
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The detail row is the only child of each entry, so childPosition is always 0 for this
        // adapter.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The child is the same entity as its group, and the detail row reads its fields from the
        // group's entry.
        return list.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Each group has one child, so this returns 0 for every child.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Caches the group row's views so a recycled row skips the findViewById lookups; it is stored
     * as the row's tag when the row is first inflated.
     */
    class ViewHolder{
        ImageView imageView;
        TextView textView;
        ImageView imageView_class_el_before_music;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (inflater != null){
            ViewHolder viewHolder;
            if (convertView == null){
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.class_el_item, null);
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.imageView_class_el_before_music_icon);
                viewHolder.imageView_class_el_before_music = (ImageView) convertView.findViewById(R.id.imageView_class_el_before_music);
                viewHolder.textView = (TextView) convertView.findViewById(R.id.textView_class_el_before_music_head);
                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.textView.setText(list.get(groupPosition).getTitle());
            // Body types 1 to 4 pick the picture, music, video and introduce icons in that order;
            // any other value sets no icon here.
            int type = list.get(groupPosition).getBody_type();
            if (type == 1){
                viewHolder.imageView.setBackgroundResource(R.mipmap.class_details_picture);
            }else if (type == 2){
                viewHolder.imageView.setBackgroundResource(R.mipmap.class_details_music);
            }else if (type == 3){
                viewHolder.imageView.setBackgroundResource(R.mipmap.class_details_video);
            }else if (type == 4){
                viewHolder.imageView.setBackgroundResource(R.mipmap.class_details_introduce);
            }
            // The arrow is set on every bind rather than only on inflation, because a recycled row
            // may still carry the arrow of the opposite state.
            if (isExpanded){
                viewHolder.imageView_class_el_before_music.setBackgroundResource(R.mipmap.fewer);
            }else {
                viewHolder.imageView_class_el_before_music.setBackgroundResource(R.mipmap.unfold);
            }
        }
        return convertView;
    }

    /**
     * Caches every view of the detail row; a single layout holds all sections, and getChildView
     * toggles which of them are visible.
     */
    class Holder{
        LinearLayout linearLayout_music_details;
        LinearLayout linearLayout_video_details;
        LinearLayout linearLayout_pic_details;
        TextView textView_title;
        TextView textView_name;
        ImageView imageView_music_head;
        ImageView imageView_music_play;
        ImageView imageView_music_next;
        ImageView imageView_video_show;
        ImageView imageView_video_play;
        ImageView imageView_pic_paper;
        VideoView videoView;
        TextView textView_introduce_content;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (inflater != null){
            final Holder holder;
            if (convertView == null){
                holder = new Holder();
                convertView = inflater.inflate(R.layout.class_elc_item, null);
                holder.linearLayout_music_details = (LinearLayout) convertView.findViewById(R.id.linearLayout_class_elc_before_music_details);
                holder.linearLayout_video_details = (LinearLayout) convertView.findViewById(R.id.linearLayout_class_elc_before_video_details);
                holder.linearLayout_pic_details = (LinearLayout) convertView.findViewById(R.id.linearLayout_class_elc_before_pic_details);
                holder.textView_introduce_content = (TextView) convertView.findViewById(R.id.textView_class_elc_before_introduce_content);
                holder.textView_title = (TextView) convertView.findViewById(R.id.textView_class_elc_Before_music_1);
                holder.textView_name = (TextView) convertView.findViewById(R.id.textView_class_elc_Before_music_2);
                holder.imageView_music_head = (ImageView) convertView.findViewById(R.id.imageView_class_elc_before_music_head);
                holder.imageView_music_play = (ImageView) convertView.findViewById(R.id.imageView_class_elc_before_music_play);
                holder.imageView_music_next = (ImageView) convertView.findViewById(R.id.imageView_class_elc_before_music_next);
                holder.imageView_video_show = (ImageView) convertView.findViewById(R.id.imageView_class_elc_before_video_show);
                holder.imageView_video_play = (ImageView) convertView.findViewById(R.id.imageView_class_elc_before_video_play);
                holder.imageView_pic_paper = (ImageView) convertView.findViewById(R.id.imageView_class_elc_before_pic_paper);
                holder.videoView = (VideoView) convertView.findViewById(R.id.videoView_class_elc_before);
                convertView.setTag(holder);
            }else {
                holder = (Holder) convertView.getTag();
            }
            // Each section of the child row is shown when its field is non-null and hidden otherwise,
            // since a recycled row may still show another entry's section.
            String audio_url = list.get(groupPosition).getAudio_url();
            if (audio_url != null){
                holder.linearLayout_music_details.setVisibility(View.VISIBLE);
                holder.textView_title.setText(list.get(groupPosition).getTitle());

                initPlayMusic(audio_url, holder.imageView_music_play,holder.imageView_music_next);
            }else {
                holder.linearLayout_music_details.setVisibility(View.GONE);
            }
            String video_url = list.get(groupPosition).getVideo_url();
            if (video_url != null){
                holder.linearLayout_video_details.setVisibility(View.VISIBLE);
                initPlayVideo(video_url, holder.videoView,holder.imageView_video_play);
            }else {
                holder.linearLayout_video_details.setVisibility(View.GONE);
                // Clearing the tag drops the URL this row last played. When the row is later bound
                // to any video, initPlayVideo sees a mismatch, stops the player and shows the play
                // image again.
                holder.videoView.setTag(null);
            }
            String img_url = list.get(groupPosition).getImg_url();
            if (img_url != null){
                holder.linearLayout_pic_details.setVisibility(View.VISIBLE);
                ImageLoad.initLoadPic(context, holder.imageView_pic_paper, img_url);
            }else {
                holder.linearLayout_pic_details.setVisibility(View.GONE);
            }
            String summary = list.get(groupPosition).getSummary();
            if (summary != null){
                holder.textView_introduce_content.setVisibility(View.VISIBLE);
                holder.textView_introduce_content.setText(summary);
            }else {
                holder.textView_introduce_content.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    private void initPlayMusic(String audio_url, ImageView imageView_music_play, ImageView imageView_music_next) {

    }

    /**
     * A view keeps a single click listener, so rebinding a recycled row replaces the handler and
     * its captured URL. A row bound to another video than it last showed (kept as the VideoView's
     * tag) stops the old one and shows the play image again.
     */
    private void initPlayVideo(final String video_url, final VideoView videoView, final ImageView imageView_video_play) {
        // Because of this comparison, rebinding the same URL, for example when the list redraws
        // during playback, leaves a running video alone instead of stopping it.
        if (!video_url.equals(videoView.getTag())) {
            videoView.setTag(video_url);
            videoView.stopPlayback();
            imageView_video_play.setVisibility(View.VISIBLE);
        }
        imageView_video_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageView_video_play.setVisibility(View.GONE);
                // A new MediaController is attached on each tap, and the URI is set only here, so
                // nothing is loaded until the user presses play.
                videoView.setMediaController(new MediaController(context));
                videoView.setVideoURI(Uri.parse(video_url));
                videoView.start();
                videoView.requestFocus();
            }
        });
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets the list deliver child clicks for the detail row.
        return true;
    }
}
