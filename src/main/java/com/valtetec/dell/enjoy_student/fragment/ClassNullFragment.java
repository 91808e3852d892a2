/*
 * Static page whose only action, a tap on textView_class_null_more, opens WebActivity with the
 * extra "urlcode" set to "2".
 */
package com.valtetec.dell.enjoy_student.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valtetec.dell.enjoy_student.R;
import com.valtetec.dell.enjoy_student.web.WebActivity;

public class ClassNullFragment extends Fragment {
    private View view;
    private TextView textView_class_null_more;// 其他课程推荐课程

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Passing container with false uses its layout parameters but leaves attaching the view to
        // the fragment manager.
        view = inflater.inflate(R.layout.fragment_class_null, container,false);
        initView();
        return view;
    }

    /**
     * 实例化控件
     */
    private void initView() {
        textView_class_null_more = (TextView) view.findViewById(R.id.textView_class_null_more);
        textView_class_null_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 更多推荐课程
                Intent intent = new Intent(getContext(),WebActivity.class);
                // WebActivity receives the code as a string extra under "urlcode".
                intent.putExtra("urlcode", "2");
                startActivity(intent);
            }
        });
    }
}
