/*
 * Binds a list of ClassData lessons to list rows, each with a status image, a title, a start time,
 * lesson text and five rating stars. getView fills a recycled row through its holder and sets its
 * sections from the lesson state. It then calls initClick, which reads the visibility getView just
 * chose to decide what the row's upper and lower parts do when tapped. A star tap colours the
 * stars up to the one touched and starts EvaluateDialog with the lesson id and the star count.
 * Star colours live only in the views, so they last until the row is rebound.
 */
package com.valtetec.dell.enjoy_student.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtetec.dell.enjoy_student.R;
import com.valtetec.dell.enjoy_student.activity.ClassDetailsActivity;
import com.valtetec.dell.enjoy_student.bean.ClassData;
import com.valtetec.dell.enjoy_student.dialog.EvaluateDialog;
import com.valtetec.dell.enjoy_student.utils.ClassPopUtil;
import com.valtetec.dell.enjoy_student.utils.DateUtil;

import java.util.List;

public class ClassListAdapter extends BaseAdapter {

    /**
     * These fields are set together by the constructor, and only when the context is non-null and
     * the list has at least one element; with an empty list all three stay null.
     */
    LayoutInflater inflater;
    Context context;
    List<ClassData> list;
    public ClassListAdapter(Context context, List<ClassData> list) {
        if (context != null && list.size() > 0){
            this.context = context;
            this.list = list;
            inflater = LayoutInflater.from(this.context);
        }
    }

    @Override
    public int getCount() {
        // An adapter built from an empty list keeps a null list, so the count falls back to 0
        // here.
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

    /**
     * Caches the row's views; it is stored as the row's tag on first inflation and read back for
     * recycled rows.
     */
    class ViewHolder{
        ImageView imageView_class_item_top;
        TextView textView_class_item_head;
        TextView textView_class_item_time;
        TextView textView_class_item_hint;
        TextView textView_class_item_content;
        LinearLayout linearLayout_class_item_before;
        LinearLayout linearLayout_class_item_up;
        RelativeLayout relativeLayout_class_item_down;
        ImageView imageView_class_item_start_1;
        ImageView imageView_class_item_start_2;
        ImageView imageView_class_item_start_3;
        ImageView imageView_class_item_start_4;
        ImageView imageView_class_item_start_5;
        Button button_class_item_guide;
        Button button_class_item_before;
        Button button_class_item_after;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (inflater != null){
            ViewHolder viewHolder;
            if (convertView == null){
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.list_class_item, null);
                viewHolder.imageView_class_item_top = (ImageView) convertView.findViewById(R.id.imageView_class_item_top);
                viewHolder.textView_class_item_head = (TextView) convertView.findViewById(R.id.textView_class_item_head);
                viewHolder.textView_class_item_time = (TextView) convertView.findViewById(R.id.textView_class_item_time);
                viewHolder.textView_class_item_hint = (TextView) convertView.findViewById(R.id.textView_class_item_hint);
                viewHolder.linearLayout_class_item_before = (LinearLayout) convertView.findViewById(R.id.linearLayout_class_item_before);
                viewHolder.linearLayout_class_item_up = (LinearLayout) convertView.findViewById(R.id.linearLayout_class_item_up);
                viewHolder.relativeLayout_class_item_down = (RelativeLayout) convertView.findViewById(R.id.relativeLayout_class_item_down);
                viewHolder.textView_class_item_content = (TextView) convertView.findViewById(R.id.textView_class_item_content);
                viewHolder.imageView_class_item_start_1 = (ImageView) convertView.findViewById(R.id.imageView_class_item_start_1);
                viewHolder.imageView_class_item_start_2 = (ImageView) convertView.findViewById(R.id.imageView_class_item_start_2);
                viewHolder.imageView_class_item_start_3 = (ImageView) convertView.findViewById(R.id.imageView_class_item_start_3);
                viewHolder.imageView_class_item_start_4 = (ImageView) convertView.findViewById(R.id.imageView_class_item_start_4);
                viewHolder.imageView_class_item_start_5 = (ImageView) convertView.findViewById(R.id.imageView_class_item_start_5);
                convertView.setTag(viewHolder);
            }else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The state string picks the status image, the hint text and which sections show. "-1"
            // hides both the before layout and the lower part. "0" and "2" hide only the before
            // layout. "1" shows the lower part and switches to the longer hint.
            String state = list.get(position).getLessonState();
            switch (state){
                case "-1":
                    viewHolder.imageView_class_item_top.setBackgroundResource(R.mipmap.wait);
                    viewHolder.linearLayout_class_item_before.setVisibility(View.GONE);
                    viewHolder.textView_class_item_hint.setText("课前预习");
                    viewHolder.relativeLayout_class_item_down.setVisibility(View.GONE);
                    break;
                case "0":
                    viewHolder.linearLayout_class_item_before.setVisibility(View.GONE);
                    viewHolder.imageView_class_item_top.setBackgroundResource(R.mipmap.wait0);
                    viewHolder.textView_class_item_hint.setText("课前预习");
                    viewHolder.relativeLayout_class_item_down.setVisibility(View.VISIBLE);
                    break;
                case "2":
                    viewHolder.linearLayout_class_item_before.setVisibility(View.GONE);
                    viewHolder.imageView_class_item_top.setBackgroundResource(R.mipmap.soon);
                    viewHolder.textView_class_item_hint.setText("课前预习");
                    viewHolder.relativeLayout_class_item_down.setVisibility(View.VISIBLE);
                    break;
                case "1":
                    viewHolder.imageView_class_item_top.setBackgroundResource(R.mipmap.over);
                    // For lessons in state "1", the before layout shows when dsrState is "0" and
                    // is hidden when it is "1"; initClick branches on this choice.
                    if (list.get(position).getDsrState().equals("0")){
                        viewHolder.linearLayout_class_item_before.setVisibility(View.VISIBLE);
                    }else if (list.get(position).getDsrState().equals("1")){
                        viewHolder.linearLayout_class_item_before.setVisibility(View.GONE);
                    }
                    viewHolder.textView_class_item_hint.setText("老师指导意见/课后练习/课堂评价");
                    viewHolder.relativeLayout_class_item_down.setVisibility(View.VISIBLE);
                    break;
            }
            // For example, course name "Piano" with lesson number "3" gives "Piano · 第3课". The
            // same string is built again as the title passed to ClassDetailsActivity.
            String head = list.get(position).getCourseName()+" · 第"+list.get(position).getLessonNum()+"课";
            viewHolder.textView_class_item_head.setText(head);
            String time = list.get(position).getLessonStartTime();
            // A start time with a T between its date and time parts has the T replaced by a space
            // before DateUtil.StrToStr formats it. A null time sets null text, which shows as
            // empty.
            if (time != null){
                time = time.replace("T", " ");
                viewHolder.textView_class_item_time.setText(DateUtil.StrToStr(time));
            }else {
                viewHolder.textView_class_item_time.setText(time);
            }
            viewHolder.textView_class_item_content.setText(list.get(position).getLessonInfo());
            // initClick must run after the switch above, because it branches on the before
            // layout's visibility that the switch has just set for this lesson.
            initClick(position,viewHolder.imageView_class_item_start_1, viewHolder.imageView_class_item_start_2,
                    viewHolder.imageView_class_item_start_3, viewHolder.imageView_class_item_start_4,
                    viewHolder.imageView_class_item_start_5, viewHolder.linearLayout_class_item_before,
                    viewHolder.linearLayout_class_item_up, viewHolder.relativeLayout_class_item_down);
        }
        return convertView;
    }

    /**
     * Wires the five star views and the row's clickable areas. On every bind the stars turn dark
     * again, so a recycled row shows none painted for another lesson, and their listeners are
     * replaced.
     */
    private void initClick(final int position, final ImageView imageView_class_item_start_1, final ImageView imageView_class_item_start_2, final ImageView imageView_class_item_start_3, final ImageView imageView_class_item_start_4, final ImageView imageView_class_item_start_5, LinearLayout linearLayout_class_item_before, LinearLayout linearLayout_class_item_up, RelativeLayout relativeLayout_class_item_down) {
        imageView_class_item_start_1.setBackgroundResource(R.mipmap.star_dark);
        imageView_class_item_start_2.setBackgroundResource(R.mipmap.star_dark);
        imageView_class_item_start_3.setBackgroundResource(R.mipmap.star_dark);
        imageView_class_item_start_4.setBackgroundResource(R.mipmap.star_dark);
        imageView_class_item_start_5.setBackgroundResource(R.mipmap.star_dark);
        // Each star's listener colours the stars up to and including itself red and the rest dark.
        // It then starts EvaluateDialog with the lesson id and the star count as the string extra
        // "number". For example, a tap on the third star reddens stars 1 to 3, leaves 4 and 5
        // dark, and sends "3".
        imageView_class_item_start_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageView_class_item_start_1.setBackgroundResource(R.mipmap.star_red);
                imageView_class_item_start_2.setBackgroundResource(R.mipmap.star_dark);
                imageView_class_item_start_3.setBackgroundResource(R.mipmap.star_dark);
                imageView_class_item_start_4.setBackgroundResource(R.mipmap.star_dark);
                imageView_class_item_start_5.setBackgroundResource(R.mipmap.star_dark);

                // EvaluateDialog is opened through an Intent and startActivity, so the context
                // given to the adapter has to be one that can start an activity.
                Intent intent = new Intent(context, EvaluateDialog.class);
                Bundle bundle = new Bundle();
                // position is captured when the row is bound, but the lesson is looked up only at
                // tap time, so the id sent is that of whatever lesson is at that position when the
                // tap happens.
                bundle.putString("id", list.get(position).getId());
                bundle.putString("number", "1");
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        // Same as the first star, but with two stars lit and "2" sent.
        imageView_class_item_start_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageView_class_item_start_1.setBackgroundResource(R.mipmap.star_red);
                imageView_class_item_start_2.setBackgroundResource(R.mipmap.star_red);
                imageView_class_item_start_3.setBackgroundResource(R.mipmap.star_dark);
                imageView_class_item_start_4.setBackgroundResource(R.mipmap.star_dark);
                imageView_class_item_start_5.setBackgroundResource(R.mipmap.star_dark);

                Intent intent = new Intent(context, EvaluateDialog.class);
                Bundle bundle = new Bundle();
                bundle.putString("id", list.get(position).getId());
                bundle.putString("number", "2");
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        imageView_class_item_start_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageView_class_item_start_1.setBackgroundResource(R.mipmap.star_red);
                imageView_class_item_start_2.setBackgroundResource(R.mipmap.star_red);
                imageView_class_item_start_3.setBackgroundResource(R.mipmap.star_red);
                imageView_class_item_start_4.setBackgroundResource(R.mipmap.star_dark);
                imageView_class_item_start_5.setBackgroundResource(R.mipmap.star_dark);

                Intent intent = new Intent(context, EvaluateDialog.class);
                Bundle bundle = new Bundle();
                bundle.putString("id", list.get(position).getId());
                bundle.putString("number", "3");
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        imageView_class_item_start_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageView_class_item_start_1.setBackgroundResource(R.mipmap.star_red);
                imageView_class_item_start_2.setBackgroundResource(R.mipmap.star_red);
                imageView_class_item_start_3.setBackgroundResource(R.mipmap.star_red);
                imageView_class_item_start_4.setBackgroundResource(R.mipmap.star_red);
                imageView_class_item_start_5.setBackgroundResource(R.mipmap.star_dark);

                Intent intent = new Intent(context, EvaluateDialog.class);
                Bundle bundle = new Bundle();
                bundle.putString("id", list.get(position).getId());
                bundle.putString("number", "4");
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        // The fifth star lights all five and sends "5", the highest value these listeners send;
        // their range is 1 to 5.
        imageView_class_item_start_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageView_class_item_start_1.setBackgroundResource(R.mipmap.star_red);
                imageView_class_item_start_2.setBackgroundResource(R.mipmap.star_red);
                imageView_class_item_start_3.setBackgroundResource(R.mipmap.star_red);
                imageView_class_item_start_4.setBackgroundResource(R.mipmap.star_red);
                imageView_class_item_start_5.setBackgroundResource(R.mipmap.star_red);

                Intent intent = new Intent(context, EvaluateDialog.class);
                Bundle bundle = new Bundle();
                bundle.putString("id", list.get(position).getId());
                bundle.putString("number", "5");
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });

        // When the before layout is gone, tapping the top part opens ClassDetailsActivity with the
        // lesson's fields as string extras, and the lower part opens ClassPopUtil's popup.
        if (linearLayout_class_item_before.getVisibility() == View.GONE){
            linearLayout_class_item_up.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the lesson's fields as string extras. Some keys differ from the
                    // getter names: "score" carries dsrAttitude, "courseId" carries orderCourseId,
                    // and "img" and "name" carry the teacher's image and name.
                    Intent intent = new Intent(context, ClassDetailsActivity.class);
                    Bundle bundle = new Bundle();
                    String title = list.get(position).getCourseName()+" · 第"+list.get(position).getLessonNum()+"课";
                    bundle.putString("title", title);
                    bundle.putString("state", list.get(position).getLessonState());
                    bundle.putString("teaId", list.get(position).getTeaId());
                    bundle.putString("img", list.get(position).getTeaImg());
                    bundle.putString("name", list.get(position).getTeaName());
                    // The time is passed as stored, still containing the T, unlike the row, which
                    // shows the value after DateUtil.StrToStr has formatted it.
                    bundle.putString("time", list.get(position).getLessonStartTime());
                    bundle.putString("address", list.get(position).getTeachAddress());
                    bundle.putString("content", list.get(position).getLessonInfo());
                    bundle.putString("courseId", list.get(position).getOrderCourseId());
                    bundle.putString("lessonNum", list.get(position).getLessonNum());
                    bundle.putString("score", list.get(position).getDsrAttitude());
                    bundle.putString("stuComment", list.get(position).getStuComment());
                    bundle.putString("teaComment", list.get(position).getTeaComment());
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            });
            relativeLayout_class_item_down.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // v is the tapped lower part, and it is passed to ClassPopUtil.showClass
                    // together with the lesson at this position.
                    ClassPopUtil.showClass(context, v, list.get(position));
                }
            });
        }else if (linearLayout_class_item_before.getVisibility() == View.VISIBLE){
            // While the before layout shows, both parts get empty listeners. Setting them replaces
            // any handler a recycled row kept from a lesson bound earlier, so taps on these parts
            // do nothing.
            relativeLayout_class_item_down.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

            linearLayout_class_item_up.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }
}
