/*
 * List adapter that shows one row per course item, with a title and a detail section that opens
 * and closes when the row's header is tapped. Rows are reused through a ViewHolder stored as each
 * row's tag. The open or closed state lives only in the view, so each bind resets the row to
 * collapsed.
 */
package com.valtetec.dell.enjoy_student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtetec.dell.enjoy_student.R;
import com.valtetec.dell.enjoy_student.bean.MusicAllData;

import java.util.List;

/**
 * 功能：课程详情适配器
 */

public class ClassDetailsBeforeAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<MusicAllData.ResultEntity.DataEntity> list;
    private Context context;

    /**
     * With a null context nothing is stored, so inflater stays null and getView returns
     * convertView unchanged.
     */
    public ClassDetailsBeforeAdapter(List<MusicAllData.ResultEntity.DataEntity> list, Context context) {
        if (context != null) {
            this.list = list;
            this.context = context;
            inflater = LayoutInflater.from(context);
        }
    }

    @Override
    public int getCount() {
        // The count comes straight from the list passed to the constructor.
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position also serves as the item id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Without an inflater no row is built, and the incoming convertView is returned as it is,
        // which may be null.
        if (inflater != null) {
            final ViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.list_class_details_before_item, null);
                viewHolder.imageView_class_details_before_music = (ImageView) convertView.findViewById(R.id.imageView_class_details_before_music);
                viewHolder.textView = (TextView) convertView.findViewById(R.id.textView_class_details_before_music_head);
                viewHolder.relativeLayout_class_details_before = (RelativeLayout) convertView.findViewById(R.id.relativeLayout_class_details_before);
                viewHolder.linearLayout_class_details_before_all = (LinearLayout) convertView.findViewById(R.id.linearLayout_class_details_before_all);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.textView.setText(list.get(position).getTitle());
            // 复用的行先收起，不带着别的条目的展开状态
            viewHolder.linearLayout_class_details_before_all.setVisibility(View.GONE);
            viewHolder.imageView_class_details_before_music.setBackgroundResource(R.mipmap.unfold);
            // A new listener is set on every bind and captures this row's holder, so the toggle
            // acts on the row the view currently shows. A tap switches GONE to VISIBLE with the
            // "fewer" icon, and the next tap switches back with the "unfold" icon.
            viewHolder.relativeLayout_class_details_before.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewHolder.linearLayout_class_details_before_all.getVisibility() == View.GONE) {
                        viewHolder.linearLayout_class_details_before_all.setVisibility(View.VISIBLE);
                        viewHolder.imageView_class_details_before_music.setBackgroundResource(R.mipmap.fewer);
                    } else {
                        viewHolder.linearLayout_class_details_before_all.setVisibility(View.GONE);
                        viewHolder.imageView_class_details_before_music.setBackgroundResource(R.mipmap.unfold);
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * Caches one row's views so findViewById runs only when a row is first inflated.
     */
    class ViewHolder {
        TextView textView;
        ImageView imageView, imageView_class_details_before_music;
        LinearLayout linearLayout_class_details_before_all;
        RelativeLayout relativeLayout_class_details_before;
    }
}
