package com.valtetec.dell.enjoy_student.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.valtetec.dell.enjoy_student.R;
import com.valtetec.dell.enjoy_student.ServerRule;
import com.valtetec.dell.enjoy_student.fragment.EnjoyFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityEnjoyTest {
    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void theAppreciationListOpensACourseWhosePicturesOpenItsLessons() throws Exception {
        rule.signIn("13800000001");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                MusicHomeActivityTest.next(home, R.id.imageView_home_class, MainActivity.class)).setup().get();
        ListView courses = (ListView) main.findViewById(R.id.listView_left_enjoy);
        ServerRule.await(() -> courses.getAdapter() != null);
        assertEquals(6, courses.getAdapter().getCount());
        assertEquals("古典主义时期", courses.getAdapter().getItem(1));
        main.findViewById(R.id.relativeLayout_left_listen_test).performClick();
        assertEquals(View.VISIBLE, courses.getVisibility());
        main.findViewById(R.id.relativeLayout_left_listen_test).performClick();
        assertEquals(View.GONE, courses.getVisibility());
        main.findViewById(R.id.relativeLayout_left_listen_test).performClick();

        courses.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        assertEquals("音乐欣赏", ((TextView) main.findViewById(R.id.textView_main_title)).getText().toString());
        EnjoyFragment lessons = (EnjoyFragment) main.getSupportFragmentManager().findFragmentById(R.id.relativeLayout_part);
        ViewGroup rows = (ViewGroup) lessons.getView().findViewById(R.id.linearLayout_frag_enjoy);
        ServerRule.await(() -> rows.getChildCount() == 2);
        rows.getChildAt(1).findViewById(R.id.imageView_enjoy_frag).performClick();
        Intent listen = shadowOf(main).getNextStartedActivity();
        assertEquals(ListenTestActivity.class.getName(), listen.getComponent().getClassName());
        assertEquals("维瓦尔第|意大利|协奏曲|巴洛克乐派", listen.getStringExtra("lesson_info"));
        assertEquals("1", listen.getStringExtra("course_id"));
        assertEquals("2", listen.getStringExtra("lesson_num"));
    }
}
