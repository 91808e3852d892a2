package com.valtetec.dell.enjoy_student.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valtetec.dell.enjoy_student.R;
import com.valtetec.dell.enjoy_student.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CollectActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    @Test
    public void aCollectedPieceIsListedAndOpensAgain() throws Exception {
        MusicActivity music = MusicActivityTest.open(MusicActivityTest.fromPopup(rule, "1001", 4, R.id.linearLayout_pop_class_exercise));
        music.findViewById(R.id.imageView_music_collect).performClick();
        ServerRule.await(() -> ShadowToast.showedToast("收藏成功"));

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                MusicHomeActivityTest.next(home, R.id.imageView_home_class, MainActivity.class)).setup().get();
        CollectActivity collect = Robolectric.buildActivity(CollectActivity.class,
                MusicHomeActivityTest.next(main, R.id.relativeLayout_left_collect, CollectActivity.class)).setup().get();
        ListView list = (ListView) collect.findViewById(R.id.listView_collect);
        ServerRule.await(() -> list.getAdapter() != null);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("课前练习：钢琴基础一级 · 第4课", ((TextView) row.findViewById(R.id.textView_collect_item_head)).getText().toString());
        assertEquals("《小星星》示范演奏", ((TextView) row.findViewById(R.id.textView_collect_item_content)).getText().toString());
        assertTrue(((TextView) row.findViewById(R.id.textView_collect_item_time)).getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        list.performItemClick(row, 0, 0);
        Intent again = shadowOf(collect).getNextStartedActivity();
        assertEquals(MusicActivity.class.getName(), again.getComponent().getClassName());
        assertEquals(2, again.getIntExtra("type", 0));
        assertEquals("1001", again.getStringExtra("courseId"));
        assertEquals("4", again.getStringExtra("lessonNum"));
    }

    @Test
    public void signedOutCollectingFailsAndTheListAsksForLoginOrSaysItIsEmpty() throws Exception {
        Intent piece = new Intent().putExtra("type", 1).putExtra("courseId", "1001").putExtra("lessonNum", "1");
        MusicActivity music = Robolectric.buildActivity(MusicActivity.class, piece).setup().get();
        ServerRule.await(() -> ShadowToast.showedToast("目前没有数据。。"));
        music.findViewById(R.id.imageView_music_collect).performClick();
        ServerRule.await(() -> ShadowToast.showedToast("收藏失败"));

        CollectActivity expired = Robolectric.buildActivity(CollectActivity.class).setup().get();
        ServerRule.await(expired::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(expired).getNextStartedActivity().getComponent().getClassName());

        rule.signIn("13800000002");
        CollectActivity empty = Robolectric.buildActivity(CollectActivity.class).setup().get();
        ServerRule.await(() -> empty.findViewById(R.id.textView_collect_null).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, empty.findViewById(R.id.listView_collect).getVisibility());
    }
}
