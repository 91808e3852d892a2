/*
 * Inflates the after-class page and reads the arguments that the exercise activity attached,
 * running view lookup, argument reading and click wiring in that order.
 */
package com.valtetec.dell.enjoy_student.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valtetec.dell.enjoy_student.R;

public class ClassAfterFragment extends Fragment {
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_class_after, null);
        initView();
        initBundle();
        initClick();
        return view;
    }

    private void initView() {

    }

    private void initBundle() {
        // ClassExerciseActivity sets these arguments with setArguments before the pager adds the
        // page, so they are present by the time onCreateView runs.
        Bundle bundle = getArguments();
        String state = bundle.getString("state");
        String courseId = bundle.getString("courseId");
        String lessonNum = bundle.getString("lessonNum");
        String score = bundle.getString("score");

    }

    private void initClick() {

    }
}
