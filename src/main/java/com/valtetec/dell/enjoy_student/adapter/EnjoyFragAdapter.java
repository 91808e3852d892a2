/*
 * Binds lesson items to list rows of one image and one text line, reusing recycled rows through a
 * holder kept as the view tag; the width given to the constructor sets the size passed to the
 * image loader.
 */
package com.valtetec.dell.enjoy_student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valtetec.dell.enjoy_student.R;
import com.valtetec.dell.enjoy_student.bean.EnjoyFragmentData;
import com.valtetec.dell.enjoy_student.load.ImageLoad;

import java.util.List;

public class EnjoyFragAdapter extends BaseAdapter {
    LayoutInflater inflater;
    Context context;
    List<EnjoyFragmentData.ResultEntity.DatasEntity> list;
    int width;
    /**
     * Stores nothing unless context is non-null and the list has at least one element; otherwise
     * getCount returns 0 and getView returns convertView without binding it.
     */
    public EnjoyFragAdapter(List<EnjoyFragmentData.ResultEntity.DatasEntity> list, Context context, int width) {
        if (context != null && list != null && list.size() > 0){
            this.context = context;
            this.list = list;
            this.width = width;
            inflater = LayoutInflater.from(this.context);
        }
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder{
        ImageView imageView_enjoy_frag;
        TextView textView_enjoy_frag;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (inflater != null){
            ViewHolder viewHolder;
            if (convertView == null){
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.list_enjoy_frag_item, null);
                viewHolder.imageView_enjoy_frag = (ImageView) convertView.findViewById(R.id.imageView_enjoy_frag);
                viewHolder.textView_enjoy_frag = (TextView) convertView.findViewById(R.id.textView_enjoy_frag);
                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.textView_enjoy_frag.setText(list.get(position).getLesson_info());
            // The size passed to the loader is four fifths of width minus 20, computed in integer
            // math with the multiplication first. For example, width 1080 gives 4320 / 5 = 864,
            // and 864 minus 20 gives 844.
            ImageLoad.initLoadPicFull(context, viewHolder.imageView_enjoy_frag, list.get(position).getLesson_img(), (width*4/5-20));
        }
        return convertView;
    }
}
