/*
 * Shows a bottom-anchored popup of actions for one selected lesson and routes each tap to another
 * screen. The lesson's state string decides which rows appear: for "-1", "0" and "2" only the
 * exercise and music rows stay visible and the exercise row is relabelled for pre-class practice.
 * Each row's listener builds a Bundle from the ClassData fields, starts an activity, then
 * dismisses the popup. The closeable window is captured by every listener, so all handlers close
 * the same popup instance.
 */
package com.valtetec.dell.enjoy_student.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valtetec.dell.enjoy_student.R;
import com.valtetec.dell.enjoy_student.activity.ClassEvaluateActivity;
import com.valtetec.dell.enjoy_student.activity.MusicActivity;
import com.valtetec.dell.enjoy_student.activity.TeacherCommentActivity;
import com.valtetec.dell.enjoy_student.bean.ClassData;

/**
 * 名称：课程弹出pup
 */
public class ClassPopUtil {
    /**
     * Inflates the popup layout, fills the header with the course name and lesson number, shows
     * the window at the bottom of v's window, and wires the close button and the four action rows;
     * context must be able to start activities because every row calls startActivity on it.
     */
    public static void showClass(final Context context, View v, final ClassData data){
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        // Inflated with a null parent, so the root's layout params are not applied; the
        // PopupWindow below sets the size instead (full width, content height).
        final View view = inflater.inflate(R.layout.pop_window_class, null);
        ImageView imageView_pop_class_down = (ImageView) view.findViewById(R.id.imageView_pop_class_down);
        TextView textView_pop_class_head = (TextView) view.findViewById(R.id.textView_pop_class_head);
        LinearLayout linearLayout_pop_class_homework = (LinearLayout) view.findViewById(R.id.linearLayout_pop_class_homework);
        LinearLayout linearLayout_pop_class_exercise = (LinearLayout) view.findViewById(R.id.linearLayout_pop_class_exercise);
        LinearLayout linearLayout_pop_class_play_music = (LinearLayout) view.findViewById(R.id.linearLayout_pop_class_play_music);
        LinearLayout linearLayout_pop_class_evaluate = (LinearLayout) view.findViewById(R.id.linearLayout_pop_class_evaluate);
        //设置课程信息
        textView_pop_class_head.setText("已选择" + data.getCourseName() + "  第" + data.getLessonNum() + "课");
        //如果课程状态为 -1、0 或 2
        if("-1".equals(data.getLessonState()) || "0".equals(data.getLessonState()) || "2".equals(data.getLessonState())){
            //隐藏老师留言和评价
            linearLayout_pop_class_homework.setVisibility(View.GONE);
            linearLayout_pop_class_evaluate.setVisibility(View.GONE);
            //设置第一个按钮为课前练习
            TextView textView_pop_class_exercise = (TextView) view.findViewById(R.id.textView_pop_class_exercise);
            // Only these three states get this label; in any other state the row keeps the text
            // from the layout and all four rows stay visible.
            textView_pop_class_exercise.setText("课前练习");
        }
        //初始化一个PopuWindow
        final PopupWindow window = new PopupWindow(view,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置聚焦
        window.setFocusable(true);
        //设置半透明背景
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // ARGB colour with alpha 0xb0 (176 of 255), a mostly opaque black behind the popup
        // content.
        window.setBackgroundDrawable(dw);
        //设置动画效果
        window.setAnimationStyle(R.style.mypopwindow_anim_style);
        //设置弹出位置
        window.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        //设置取消按钮的点击事件
        imageView_pop_class_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //退出
                window.dismiss();
            }
        });

        //设置老师留言的点击事件
        linearLayout_pop_class_homework.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //跳转至留言页面
                Intent intent = new Intent(context, TeacherCommentActivity.class);
                Bundle bundle = new Bundle();
                //需要传两个参数 title 与 老师留言内容
                bundle.putString("title", "老师留言");
                // The comment text is passed as is; TeacherCommentActivity reads it under the key
                // "teaComment" together with "title".
                bundle.putString("teaComment", data.getTeaComment());
                intent.putExtras(bundle);
                context.startActivity(intent);
                // Dismissed after starting the activity so the popup does not remain over the
                // previous screen when the user returns.
                window.dismiss();
            }
        });

        //设置课前/后练习的点击事件
        linearLayout_pop_class_exercise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the exercise row and the music row open MusicActivity; the int extra "type"
                // tells them apart: 1 for the music library, 2 for pre-class practice, 3 for
                // after-class practice.
                Intent intent = new Intent(context, MusicActivity.class);
                Bundle bundle = new Bundle();
                //课前练习
                if("0".equals(data.getLessonState()) || "2".equals(data.getLessonState()) || "-1".equals(data.getLessonState())){
                    // States "0", "2" and "-1" match the states that relabel this row above, so
                    // the label and the type value agree.
                    bundle.putInt("type", 2);
                //课后练习
                }else if("1".equals(data.getLessonState())){
                    // A state outside "-1", "0", "1" and "2" puts no "type" extra, so
                    // MusicActivity gets only courseId and lessonNum.
                    bundle.putInt("type", 3);
                }
                //传入课程id 和 课数
                bundle.putString("courseId", data.getOrderCourseId());
                bundle.putString("lessonNum", data.getLessonNum());
                intent.putExtras(bundle);
                context.startActivity(intent);
                window.dismiss();
            }
        });
        //设置曲库的点击事件
        linearLayout_pop_class_play_music.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MusicActivity.class);
                Bundle bundle = new Bundle();
                // Type 1 is sent regardless of lesson state, unlike the exercise row.
                bundle.putInt("type", 1);
                //传入课程id 和 课数
                bundle.putString("courseId", data.getOrderCourseId());
                bundle.putString("lessonNum", data.getLessonNum());
                intent.putExtras(bundle);
                context.startActivity(intent);
                window.dismiss();
            }
        });
        //设置课后评价的点击事件
        linearLayout_pop_class_evaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ClassEvaluateActivity.class);
                Bundle bundle = new Bundle();
                //传入评分、学生评论以及老师头像和名字
                bundle.putString("score", data.getDsrAttitude());
                bundle.putString("stuComment", data.getStuComment());
                bundle.putString("img", data.getTeaImg());
                bundle.putString("name", data.getTeaName());
                intent.putExtras(bundle);
                context.startActivity(intent);
                window.dismiss();
            }
        });
    }
}
