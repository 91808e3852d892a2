package com.valtetec.dell.enjoy_student.activity;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.valtetec.dell.enjoy_student.R;
import com.valtetec.dell.enjoy_student.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MusicHomeActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    static Intent next(android.app.Activity from, int clicked, Class<?> expected) {
        from.findViewById(clicked).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void musicTileOpensACourseWhosePicturesOpenItsLessons() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        MusicHomeActivity musicHome = Robolectric.buildActivity(MusicHomeActivity.class,
                next(home, R.id.imageView_home_music, MusicHomeActivity.class)).setup().get();
        ServerRule.await(() -> !ShadowLog.getLogsForTag("===欣赏课===").isEmpty());
        Intent list = next(musicHome, R.id.imageView_music_home_2, MusicListActivity.class);
        assertEquals("2", list.getStringExtra("courseId"));

        MusicListActivity lessons = Robolectric.buildActivity(MusicListActivity.class, list).setup().get();
        ViewGroup rows = (ViewGroup) lessons.findViewById(R.id.linearLayout_music_list);
        ServerRule.await(() -> rows.getChildCount() == 2);
        assertEquals(View.GONE, lessons.findViewById(R.id.relativeLayout_music_list).getVisibility());
        rows.getChildAt(1).findViewById(R.id.imageView_enjoy_frag).performClick();
        Intent listen = shadowOf(lessons).getNextStartedActivity();
        assertEquals(ListenTestActivity.class.getName(), listen.getComponent().getClassName());
        assertEquals("贝多芬|德国|交响曲|维也纳古典乐派", listen.getStringExtra("lesson_info"));
        assertEquals("2", listen.getStringExtra("course_id"));
        assertEquals("2", listen.getStringExtra("lesson_num"));
        assertEquals(rule.server.baseUrl() + "/files/pic_music.png", listen.getStringExtra("lesson_img"));
    }

    @Test
    public void withoutDataTheTilesAndListsSaySo() throws Exception {
        Intent unknown = new Intent().putExtra("courseId", "99");
        MusicListActivity empty = Robolectric.buildActivity(MusicListActivity.class, unknown).setup().get();
        ServerRule.await(() -> empty.findViewById(R.id.relativeLayout_music_list).getVisibility() == View.GONE);
        assertEquals("目前没有数据", ShadowToast.getTextOfLatestToast());

        System.setProperty("enjoy.server", "http://127.0.0.1:1");
        MusicHomeActivity offline = Robolectric.buildActivity(MusicHomeActivity.class).setup().get();
        ServerRule.await(() -> ShadowToast.showedToast("网络连接出现问题，获取数据失败"));
        offline.findViewById(R.id.imageView_music_home_1).performClick();
        assertEquals("抱歉，需要联网才能进行音乐欣赏", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(offline).getNextStartedActivity());
    }
}
