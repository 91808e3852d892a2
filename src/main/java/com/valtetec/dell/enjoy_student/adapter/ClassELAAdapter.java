/*
 * Expandable list adapter for course details in which each list entry is a group with exactly one
 * child. Group rows show the title, an icon chosen from body_type, and an arrow that follows the
 * expanded state. Child rows show audio, video, image and summary sections, each visible only when
 * its field is non-null. Both row kinds reuse views through holders kept in tags, and the video
 * view's tag stores the URL it was last bound to, so a reused row can reset its player.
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
import android.widget.Toast;
import android.widget.VideoView;

import com.valtetec.dell.enjoy_student.R;
import com.valtetec.dell.enjoy_student.bean.MusicAllData;
import com.valtetec.dell.enjoy_student.load.ImageLoad;

import java.util.List;

/**
 * 功能：课程详情展开列表适配器
 */

public class ClassELAAdapter extends BaseExpandableListAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<MusicAllData.ResultEntity.DataEntity> list;

    /**
     * As in the other adapter, a null context leaves list and inflater unset, and both view
     * getters then return convertView untouched.
     */
    public ClassELAAdapter(List<MusicAllData.ResultEntity.DataEntity> list, Context context) {
        if (context != null) {
            this.list = list;
            this.context = context;
            inflater = LayoutInflater.from(context);
        }
    }

    @Override
    public int getGroupCount() {
        return list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Each group has one child, which renders the same entry as its group.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // The child is the group's own entry; childPosition is ignored.
        return list.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids are unique only within a group, and hasStableIds returns false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (inflater != null) {
            ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.class_el_item, null);
                viewHolder.imageView = (ImageView) convertView.findViewById(R.id.imageView_class_el_before_music_icon);
                viewHolder.imageView_class_el_before_music = (ImageView) convertView.findViewById(R.id.imageView_class_el_before_music);
                viewHolder.textView = (TextView) convertView.findViewById(R.id.textView_class_el_before_music_head);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.textView.setText(list.get(groupPosition).getTitle());
            // Values 1 to 4 select the picture, music, video and introduction icons; any other
            // value leaves whatever background the reused view already had.
            int body_type = list.get(groupPosition).getBody_type();
            if (body_type == 1) {
                viewHolder.imageView.setBackgroundResource(R.mipmap.class_details_picture);
            } else if (body_type == 2) {
                viewHolder.imageView.setBackgroundResource(R.mipmap.class_details_music);
            } else if (body_type == 3) {
                viewHolder.imageView.setBackgroundResource(R.mipmap.class_details_video);
            } else if (body_type == 4) {
                viewHolder.imageView.setBackgroundResource(R.mipmap.class_details_introduce);
            }
            // The arrow is set from isExpanded on every bind, so a reused group row never shows an
            // outdated state.
            if (isExpanded) {
                viewHolder.imageView_class_el_before_music.setBackgroundResource(R.mipmap.fewer);
            } else {
                viewHolder.imageView_class_el_before_music.setBackgroundResource(R.mipmap.unfold);
            }
        }
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (inflater != null) {
            final Holder holder;
            if (convertView == null) {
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
            } else {
                holder = (Holder) convertView.getTag();
            }

            // 音频
            String audio_url = list.get(groupPosition).getAudio_url();
            if (audio_url != null) {
                holder.linearLayout_music_details.setVisibility(View.VISIBLE);
                holder.textView_title.setText(list.get(groupPosition).getTitle());
                initPlayMusic(audio_url, holder.imageView_music_play, holder.imageView_music_next);
            } else {
                holder.linearLayout_music_details.setVisibility(View.GONE);
            }

            // 视频
            final String video_url = list.get(groupPosition).getVideo_url();
            if (video_url != null) {
                holder.linearLayout_video_details.setVisibility(View.VISIBLE);
                initPlayVideo(video_url, holder.videoView, holder.imageView_video_play);
            } else {
                holder.linearLayout_video_details.setVisibility(View.GONE);
                // Clearing the tag makes the next bind with a video URL treat that URL as new and
                // reset the player.
                holder.videoView.setTag(null);
            }

            //图片
            String img_url = list.get(groupPosition).getImg_url();
            if (img_url != null) {
                holder.linearLayout_pic_details.setVisibility(View.VISIBLE);
                // Image loading is handed to ImageLoad along with the stored context.
                ImageLoad.initLoadPic(context, holder.imageView_pic_paper, img_url);
            } else {
                holder.linearLayout_pic_details.setVisibility(View.GONE);
            }

            //简介
            String summary = list.get(groupPosition).getSummary();
            // Only null hides the summary; an empty string still shows the text view, with no
            // content.
            if (summary != null) {
                holder.textView_introduce_content.setVisibility(View.VISIBLE);
                holder.textView_introduce_content.setText(summary);
            } else {
                holder.textView_introduce_content.setVisibility(View.GONE);
            }

        }
        return convertView;
    }

    //视频播放（复用的行换了视频时，停下旧的并重新显示播放图标）
    private void initPlayVideo(final String video_url, final VideoView videoView, final ImageView imageView_video_play) {
        if (!video_url.equals(videoView.getTag())) {
            videoView.setTag(video_url);
            videoView.stopPlayback();
            imageView_video_play.setVisibility(View.VISIBLE);
        }
        imageView_video_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageView_video_play.setVisibility(View.GONE);
                // Each tap attaches a new MediaController, then sets the URI, starts playback and
                // requests focus.
                MediaController mediaCoontroller = new MediaController(context);
                videoView.setMediaController(mediaCoontroller);
                videoView.setVideoURI(Uri.parse(video_url));
                videoView.start();
                videoView.requestFocus();
            }
        });
    }

    //音频播放
    private void initPlayMusic(final String audio_url, final ImageView imageView_music_play, final ImageView imageView_music_next) {
        imageView_music_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(context, "目前没有下一首", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning true lets the ExpandableListView report taps on child rows.
        return true;
    }

    /**
     * Holder for group rows.
     */
    class ViewHolder {
        ImageView imageView, imageView_class_el_before_music;
        TextView textView;
    }

    /**
     * Holder for child rows, filled once when a child row is inflated.
     */
    class Holder {
        TextView textView_title, textView_name, textView_introduce_content;
        ImageView imageView_music_head, imageView_music_play, imageView_music_next, imageView_video_show, imageView_video_play, imageView_pic_paper;
        LinearLayout linearLayout_music_details, linearLayout_video_details, linearLayout_pic_details;
        VideoView videoView;
    }
}
