/*
 * Lists teachers as rows with a head image, name, teaching address and school, one row per
 * TeacherData in the list passed to the constructor. getView inflates a row or reuses a recycled
 * one, keeps its views in a ViewHolder stored in the tag, and binds the item at the position. It
 * passes the image URL to ImageLoad along with the adapter's context.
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
import com.valtetec.dell.enjoy_student.bean.TeacherData;
import com.valtetec.dell.enjoy_student.load.ImageLoad;

import java.util.List;

public class TeacherListAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    List<TeacherData> list;

    /**
     * A null context leaves all fields unset; the inflater stays null and getView returns
     * convertView unchanged.
     */
    public TeacherListAdapter(Context context, List<TeacherData> list) {
        super();
        if (context != null) {
            this.context = context;
            this.list = list;
            inflater = LayoutInflater.from(context);
        }
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions in the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (inflater != null) {
            ViewHolder holder;
            // findViewById runs only when a new row is inflated; the holder saved in the tag is
            // reused afterwards.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.list_teacher_item, null);
                holder.imageView_teacher_item_head = (ImageView) convertView.findViewById(R.id.imageView_teacher_item_head);
                holder.textView_teacher_item_name = (TextView) convertView.findViewById(R.id.textView_teacher_item_name);
                holder.textView_teacher_item_settle = (TextView) convertView.findViewById(R.id.textView_teacher_item_settle);
                holder.textView_teacher_item_sort = (TextView) convertView.findViewById(R.id.textView_teacher_item_sort);
                holder.textView_teacher_item_address = (TextView) convertView.findViewById(R.id.textView_teacher_item_address);
                holder.textView_teacher_item_school = (TextView) convertView.findViewById(R.id.textView_teacher_item_school);
                holder.textView_teacher_item_time = (TextView) convertView.findViewById(R.id.textView_teacher_item_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Text is set on every call because a recycled row still holds the previous teacher's
            // values.
            holder.textView_teacher_item_name.setText(list.get(position).getTea_name());
            holder.textView_teacher_item_address.setText(list.get(position).getTeach_addr());
            holder.textView_teacher_item_school.setText(list.get(position).getSchool_name());
            // The head image is handed to ImageLoad on each bind with whatever URL the item
            // carries.
            ImageLoad.initLoadIcon(context, holder.imageView_teacher_item_head, list.get(position).getTea_img());
        }
        return convertView;
    }

    class ViewHolder {
        TextView textView_teacher_item_name, textView_teacher_item_settle, textView_teacher_item_sort, textView_teacher_item_address, textView_teacher_item_school, textView_teacher_item_time;
        ImageView imageView_teacher_item_head;
    }
}
