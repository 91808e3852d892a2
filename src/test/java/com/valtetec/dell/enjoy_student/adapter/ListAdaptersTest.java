/*
 * Checks that both expandable-list adapters, ClassELAdapter and ClassELAAdapter, reset a recycled
 * child row. The first group has audio, video, picture and summary, while the second has only a
 * video. The row built for the first group is passed back as convertView for the second.
 */
package com.valtetec.dell.enjoy_student.adapter;

import android.content.Context;
import android.view.View;
import android.widget.BaseExpandableListAdapter;

import com.google.gson.Gson;
import com.valtetec.dell.enjoy_student.R;
import com.valtetec.dell.enjoy_student.bean.MusicAllData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class ListAdaptersTest {

    /** A material row recycled for one with only a video: the other sections go, and its play image is there. */
    @Test
    public void aRecycledMaterialRowShowsOnlyItsOwnSectionsAndCanPlayItsVideo() {
        Context activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // Gson builds the two entries from the JSON, and fields absent from the second entry stay
        // unset.
        List<MusicAllData.ResultEntity.DataEntity> list = new Gson().fromJson("{\"result\":{\"data\":["
                + "{\"title\":\"示范\",\"audio_url\":\"a.mp3\",\"video_url\":\"a.mp4\",\"img_url\":\"a.png\",\"summary\":\"简介\"},"
                + "{\"title\":\"视频\",\"video_url\":\"b.mp4\"}]}}", MusicAllData.class).getResult().getData();
        for (BaseExpandableListAdapter adapter : new BaseExpandableListAdapter[]{
                new ClassELAdapter(list, activity), new ClassELAAdapter(list, activity)}) {
            View row = adapter.getChildView(0, 0, true, null, null);
            View play = row.findViewById(R.id.imageView_class_elc_before_video_play);
            // Clicking play hides the play image, so seeing it VISIBLE later proves the adapter
            // reset it.
            play.performClick();
            assertEquals(View.GONE, play.getVisibility());
            // The adapter reuses the passed view rather than inflating a new one, so its sections
            // must be reset in place.
            assertSame(row, adapter.getChildView(1, 0, true, row, null));
            assertEquals(View.GONE, row.findViewById(R.id.linearLayout_class_elc_before_music_details).getVisibility());
            assertEquals(View.GONE, row.findViewById(R.id.linearLayout_class_elc_before_pic_details).getVisibility());
            assertEquals(View.GONE, row.findViewById(R.id.textView_class_elc_before_introduce_content).getVisibility());
            assertEquals(View.VISIBLE, play.getVisibility());
        }
    }
}
