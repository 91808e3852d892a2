/*
 * Opens seven screens that show the music icon, one after another, and records each icon view in
 * order. It then checks those icons as one string of 0s and 1s while a song from the local
 * database is played, paused, played again and cleared in Mp3Activity. ServerRule signs the
 * student in and serves the song file, and PlayerRule follows the player. Every screen opened
 * through open(...) is appended to icons, so each digit of turning() stands for one screen, in the
 * order the screens were opened.
 */
package com.valtetec.dell.enjoy_student.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;

import com.valtetec.dell.enjoy_student.PlayerRule;
import com.valtetec.dell.enjoy_student.R;
import com.valtetec.dell.enjoy_student.ServerRule;
import com.valtetec.dell.enjoy_student.mp3.activity.Mp3Activity;
import com.valtetec.dell.enjoy_student.mp3.dbUtil.DbManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The music icon (MusicAnimationReceiver) on each screen that registers it. */
@RunWith(RobolectricTestRunner.class)
public class MusicIconTest {

    @Rule
    public ServerRule rule = new ServerRule();
    @Rule
    public PlayerRule host = new PlayerRule();

    /**
     * Icon views in the order their screens were opened, which is the order turning() reads them
     * in. In the test below the first digit is the settings screen and the seventh is the music
     * list.
     */
    private final List<View> icons = new ArrayList<>();

    private <T extends Activity> ActivityController<T> open(Intent intent, Class<T> screen, int icon, String... extras) {
        // Extras are taken as key, value pairs, so extras must have an even length. An odd count
        // reads one past the end of the array and throws.
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        icons.add(controller.get().findViewById(icon));
        // The icon is recorded before host.deliver(), the same step the test takes after each
        // player change before it reads turning().
        host.deliver();
        return controller;
    }

    private Activity open(Class<? extends Activity> screen, int icon, String... extras) {
        Activity opened = open(new Intent(RuntimeEnvironment.getApplication(), screen), screen, icon, extras).get();
        // An indexOf('0') of -1 means no recorded icon is still, so with settings and main open
        // this needs "11". This check holds only while music plays, so this overload is called
        // only after play starts.
        assertEquals("the screen opened asks and turns", -1, turning().indexOf('0'));
        return opened;
    }

    private String turning() {
        StringBuilder s = new StringBuilder();
        // Any animation counts as turning and none counts as still. For example, three icons with
        // the middle one stopped give "101".
        for (View icon : icons) s.append(icon.getAnimation() == null ? 0 : 1);
        return s.toString();
    }

    @Test
    public void iconsTurnWhileMusicPlaysAndStopOnPauseOrStop() throws Exception {
        rule.signIn("13800000001");
        String url = PlayerRule.song(rule.server.baseUrl() + "/files/tone.wav");
        new DbManager(RuntimeEnvironment.getApplication()).insertOneData(9, "欣赏", "未知", 1, url, 1);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.imageView_home_settings).performClick();
        ActivityController<SettingActivity> settings = open(shadowOf(home).getNextStartedActivity(), SettingActivity.class,
                R.id.imageView_settings_collect);
        assertEquals("0", turning());             // nothing plays yet

        settings.get().findViewById(R.id.relativeLayout_settings_music).performClick();
        Mp3Activity mp3 = Robolectric.buildActivity(Mp3Activity.class, shadowOf(settings.get()).getNextStartedActivity())
                .setup().get();
        mp3.findViewById(R.id.imageView_play).performClick();
        // Waits until the player reports this url, so every screen opened from here on finds music
        // already playing.
        host.awaitPlaying(url);
        open(MainActivity.class, R.id.imageView_main_music);
        for (View icon : icons) {   // settings and main show the white icon on their red bars
            assertEquals(Color.WHITE, ((GradientDrawable) ((ImageView) icon).getDrawable()).getColor().getDefaultColor());
        }
        open(ClassDetailsActivity.class, R.id.imageView_class_details_collect, "title", "钢琴基础一级 · 第1课",
                "state", "1", "courseId", "1001", "lessonNum", "1");
        open(ListenTestActivity.class, R.id.imageView_listen_test_collect, "course_id", "1", "lesson_num", "1",
                "lesson_img", rule.server.baseUrl() + "/files/pic_music.png", "lesson_info", "巴赫|德国|复调音乐|巴洛克乐派");
        Activity integral = open(IntegralActivity.class, R.id.imageView_integral_collect);
        Activity message = open(MessageActivity.class, R.id.imageView_message_collect);
        open(MusicListActivity.class, R.id.imageView_music_list_collect, "courseId", "1");

        // Pausing must reach all seven recorded screens: settings, main, class details, listen
        // test, integral, message and music list.
        mp3.findViewById(R.id.imageView_pause).performClick();
        host.deliver();
        assertEquals("0000000", turning());
        mp3.findViewById(R.id.imageView_play).performClick();
        settings.stop().restart().start().resume();     // coming back, a screen asks again
        host.deliver();
        // Only settings was restarted, yet after the play click all seven digits read 1.
        assertEquals("1111111", turning());
        // Clearing the song list stops every icon, just as pausing did.
        mp3.findViewById(R.id.relativeLayout_song_clear).performClick();
        host.deliver();
        assertEquals("0000000", turning());

        // The integral and message music rows both start Mp3Activity. Each screen's own shadow
        // holds the intent it started, so the check runs once per screen.
        integral.findViewById(R.id.relativeLayout_integral_music).performClick();
        message.findViewById(R.id.relativeLayout_message_music).performClick();
        for (Activity screen : new Activity[]{integral, message}) {
            assertEquals(Mp3Activity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
