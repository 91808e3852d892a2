/*
 * Feeds a ListView with a ranking, one row per item of the list given to the constructor, showing
 * a rank badge or number, a name, a growth score and a head image. The adapter holds the caller's
 * list and an inflater as shared state. getCount and getItem read that list directly. getView
 * inflates or recycles a row, caches its views in a ViewHolder stored in the row's tag, and fills
 * them from the item at the position.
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
import com.valtetec.dell.enjoy_student.bean.IntegralData;
import com.valtetec.dell.enjoy_student.load.ImageLoad;

import java.util.List;

public class IntegralListAdapter extends BaseAdapter {
    Context context;
    LayoutInflater inflater;
    List<IntegralData.ResultEntity.DataEntity> list;

    /**
     * With a null context nothing is assigned, so the inflater stays null and getView hands back
     * convertView without binding anything.
     */
    public IntegralListAdapter(Context context, List<IntegralData.ResultEntity.DataEntity> list) {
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
        // Ids are positions, so an id names a slot rather than an entry and changes if the list is
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (inflater != null) {
            ViewHolder holder;
            // A null convertView means there is no row to recycle. The holder is attached with
            // setTag so later calls for a reused row skip the findViewById lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.list_integral_item, null);
                holder.textView_rank = ((TextView) convertView.findViewById(R.id.textView_integral_item_rank));
                holder.imageView_rank = ((ImageView) convertView.findViewById(R.id.imageView_integral_item_rank));
                holder.imageView_head = ((ImageView) convertView.findViewById(R.id.imageView_integral_item_head));
                holder.textView_name = ((TextView) convertView.findViewById(R.id.textView_integral_item_name));
                holder.textView_score = ((TextView) convertView.findViewById(R.id.textView_integral_item_score));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The item's id picks the badge: 1, 2 and 3 show the first, second and third medal
            // images and hide the text, while any other value, say 7, hides the image and shows
            // "7". Each branch sets both visibilities because a recycled row may still carry the
            // other form.
            int rank=list.get(position).getId();
            if (rank ==1) {
                holder.textView_rank.setVisibility(View.GONE);
                holder.imageView_rank.setBackgroundResource(R.mipmap.first);
                holder.imageView_rank.setVisibility(View.VISIBLE);
            } else if (rank ==2) {
                holder.textView_rank.setVisibility(View.GONE);
                holder.imageView_rank.setBackgroundResource(R.mipmap.second);
                holder.imageView_rank.setVisibility(View.VISIBLE);
            } else if (rank ==3) {
                holder.textView_rank.setVisibility(View.GONE);
                holder.imageView_rank.setBackgroundResource(R.mipmap.third);
                holder.imageView_rank.setVisibility(View.VISIBLE);
            } else {
                holder.textView_rank.setVisibility(View.VISIBLE);
                holder.textView_rank.setText(rank+"");
                holder.imageView_rank.setVisibility(View.GONE);
            }
            holder.textView_name.setText(list.get(position).getStu_name());
            holder.textView_score.setText(list.get(position).getGrowth()+"");

            String iconUrl=list.get(position).getStu_img();
            // An empty URL gets the local default icon. Any other value, null included since
            // "".equals(null) is false, goes to ImageLoad.
            if ("".equals(iconUrl)) {
                holder.imageView_head.setBackgroundResource(R.mipmap.icon2);
            } else {
                ImageLoad.initLoadIntegralIcon(context,holder.imageView_head,iconUrl);
            }
        }
        return convertView;
    }

    class ViewHolder {
        TextView textView_name, textView_score, textView_rank;
        ImageView imageView_head, imageView_rank;
    }
}
