/*
 * Shows messages as rows with title, content, send time and a dot marking unread ones, one row per
 * item of the list given to the constructor. getView inflates a row or takes a recycled one,
 * caches its views in a ViewHolder kept in the row's tag, and binds the item at the position.
 * getCount and getItem read the same list.
 */
package com.valtetec.dell.enjoy_student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtetec.dell.enjoy_student.R;
import com.valtetec.dell.enjoy_student.bean.MessageAllData;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class MessageAllListAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    List<MessageAllData.ResultEntity.DataEntity> list;

    /**
     * Without a context no field is set. The inflater stays null and getView returns convertView
     * untouched.
     */
    public MessageAllListAdapter(Context context, List<MessageAllData.ResultEntity.DataEntity> list) {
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
        // The id reported for a row is just its position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (inflater != null) {
            ViewHolder holder;
            // findViewById runs only for freshly inflated rows; recycled rows get their views back
            // from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.list_message_item, null);
                holder.textView_head = (TextView) convertView.findViewById(R.id.textView_message_item_head);
                holder.textView_content = (TextView) convertView.findViewById(R.id.textView_message_item_content);
                holder.textView_time = (TextView) convertView.findViewById(R.id.textView_message_item_time);
                holder.circleImageView = ((CircleImageView) convertView.findViewById(R.id.imageView_message_item_red));
                holder.relativeLayout_message_item = ((RelativeLayout) convertView.findViewById(R.id.relativeLayout_message_item));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.textView_head.setText(list.get(position).getTitle());
            holder.textView_content.setText(list.get(position).getContent());
            // Every "T" in the send time becomes a space, so a value whose date and time are
            // joined by "T" displays them separated by a space.
            holder.textView_time.setText(list.get(position).getSend_time().replace("T"," "));
            // Read state 0 shows the unread dot and 1 hides it. It is set on every bind because
            // the row may be recycled from another message.
            int flag=list.get(position).getRead_state();
            if (flag==0){
                holder.circleImageView.setVisibility(View.VISIBLE);
            }else if (flag==1){
                holder.circleImageView.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    class ViewHolder {
        TextView textView_head, textView_content, textView_time;
        ImageView imageView_head;
        CircleImageView circleImageView;
        RelativeLayout relativeLayout_message_item;
    }
}
