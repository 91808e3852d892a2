/*
 * Inflates the before-class page and reads the nine lesson values that ClassExerciseActivity
 * attaches as arguments, calling initView, initBundle and initClick in that order while creating
 * the view.
 */
package com.valtetec.dell.enjoy_student.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valtetec.dell.enjoy_student.R;

public class ClassBeforeFragment extends Fragment {
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_class_before, null);
        initView();
        initBundle();
        initClick();
        return view;
    }

    private void initView() {

    }

    private void initBundle() {
        // Each key here matches one the activity puts into bundle1; renaming a key on only one
        // side leaves the value null here.
        Bundle bundle = getArguments();
        String img = bundle.getString("img");
        String name = bundle.getString("name");
        String time = bundle.getString("time");
        String address = bundle.getString("address");
        String content = bundle.getString("content");
        String courseId = bundle.getString("courseId");
        String lessonNum = bundle.getString("lessonNum");
        String score = bundle.getString("score");
        String stuComment = bundle.getString("stuComment");

        // Logs img and name joined with no separator, at error level under a fixed tag.
        Log.e("==ff11==", img+name);

    }

    private void initClick() {

    }

    public void setData(){
    }
}
