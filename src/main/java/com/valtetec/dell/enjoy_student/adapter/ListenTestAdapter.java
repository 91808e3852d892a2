/*
 * Shows entries as rows with a title and content text, reusing the collect-item layout, one row
 * per item of the list given to the constructor. getView inflates a row or reuses a recycled one,
 * keeps its views in a ViewHolder stored in the row's tag, and fills them from the item at the
 * position. getCount and getItem read the same list.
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
import com.valtetec.dell.enjoy_student.bean.ListenTestData;

import java.util.List;

public class ListenTestAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    List<ListenTestData.ResultEntity.DataEntity> list;

    /**
     * A null context leaves every field unset, and getView then returns convertView as it came.
     */
    public ListenTestAdapter(Context context, List<ListenTestData.ResultEntity.DataEntity> list) {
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
        // Ids equal positions, not anything taken from the item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (inflater != null) {
            ViewHolder holder;
            // Views are looked up only when a row is first inflated; recycled rows recover them
            // from the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.list_collect_item, null);
                holder.textView_head = (TextView) convertView.findViewById(R.id.textView_collect_item_head);
                holder.textView_content = (TextView) convertView.findViewById(R.id.textView_collect_item_content);
                holder.textView_time = (TextView) convertView.findViewById(R.id.textView_collect_item_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.textView_head.setText(list.get(position).getTitle());
            holder.textView_content.setText(list.get(position).getContent());
            // The layout's time text is hidden on every bind, so no row, fresh or recycled, shows
            // it.
            holder.textView_time.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        TextView textView_head, textView_content, textView_time;
        ImageView imageView_head;
    }
}
