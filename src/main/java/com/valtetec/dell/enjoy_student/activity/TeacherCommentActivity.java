/*
 * Shows a teacher's comment page: the title and comment text arrive as intent extras, a fixed
 * placeholder stands in when the comment is missing, and the back area closes the page.
 */
package com.valtetec.dell.enjoy_student.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valtetec.dell.enjoy_student.R;

/**
 * 老师留言页面：显示传入的标题 "title" 与留言内容 "teaComment"
 */
public class TeacherCommentActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_comment);
        TextView textView_teacher_comment_title = (TextView) findViewById(R.id.textView_teacher_comment_title);
        TextView textView_teacher_comment = (TextView) findViewById(R.id.textView_teacher_comment);
        textView_teacher_comment_title.setText(getIntent().getStringExtra("title"));
        String teaComment = getIntent().getStringExtra("teaComment");
        //留言可能为空
        if (teaComment == null || teaComment.isEmpty()) {
            // Covers both an absent extra (null) and an empty string with the same placeholder
            // text.
            textView_teacher_comment.setText("老师暂未留言");
        } else {
            textView_teacher_comment.setText(teaComment);
        }
        // Back only finishes; nothing is returned to the caller.
        findViewById(R.id.relativeLayout_teacher_comment_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
