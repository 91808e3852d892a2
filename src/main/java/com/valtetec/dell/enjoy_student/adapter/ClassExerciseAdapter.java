/*
 * Feeds a fixed list of fragments to a ViewPager, so page position N shows list element N and the
 * page count is the list size.
 */
package com.valtetec.dell.enjoy_student.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 课前/课后两页的ViewPager适配器，页序即list的顺序
 */
public class ClassExerciseAdapter extends FragmentPagerAdapter {
    /**
     * The caller's list is kept by reference, not copied, so the pages follow that list's order.
     */
    List<Fragment> list;

    public ClassExerciseAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the fragment already built by the caller rather than creating one per position.
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }
}
