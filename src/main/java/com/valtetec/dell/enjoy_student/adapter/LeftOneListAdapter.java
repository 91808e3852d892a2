/*
 * Backs a sidebar ListView of course names, one string per row, and paints the row at the selected
 * position red and every other row white. The selection is held in the adapter and applied only
 * when rows are redrawn. Rows reuse their inflated views through a ViewHolder tag.
 */
package com.valtetec.dell.enjoy_student.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valtetec.dell.enjoy_student.R;

import java.util.List;

/**
 * 左侧栏某一类课程下的课程名列表，选中的一行显示为红色
 */
public class LeftOneListAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    List<String> list;
    /**
     * -1 never equals a valid position, so every row is drawn white until something is selected.
     */
    private int selectedPosition = -1;// 选中的行，-1为都不选

    public LeftOneListAdapter(Context context, List<String> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Only stores the index; the caller must refresh the list (for example with
     * notifyDataSetChanged) before the colors change on screen.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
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
        // The row position doubles as the id, because the strings carry no id of their own.
        return position;
    }

    /**
     * Caches the row's TextView so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView textView_left_one_item;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means no recycled row is available, so a new one is inflated and
        // tagged with its holder; otherwise the holder is read back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_left_one_item, parent, false);
            holder.textView_left_one_item = (TextView) convertView.findViewById(R.id.textView_left_one_item);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.textView_left_one_item.setText(list.get(position));
        // 选中的课程红色，其余白色
        if (position == selectedPosition) {
            // Both branches set a color because a recycled row keeps the color from its last
            // position; without the else branch, a row that was once red would stay red.
            holder.textView_left_one_item.setTextColor(context.getResources().getColor(R.color.red_0));
        } else {
            holder.textView_left_one_item.setTextColor(context.getResources().getColor(R.color.white));
        }
        return convertView;
    }
}
