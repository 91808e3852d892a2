package com.valtetec.dell.enjoy_student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.valtetec.dell.enjoy_student.R;
import com.valtetec.dell.enjoy_student.ServerRule;
import com.valtetec.dell.enjoy_student.mp3.activity.Mp3Activity;
import com.valtetec.dell.enjoy_student.mp3.service.MediaPlayerService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MusicIconTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /** A command to the player service, as the screens send it. */
    private static Intent command(int flag, Bundle extras) {
        extras.putInt("flag", flag);
        return new Intent(RuntimeEnvironment.getApplication(), MediaPlayerService.class).putExtras(extras);
    }

    @Test
    public void musicIconTurnsWhileThePlayerPlaysAndOpensThePlayer() throws Exception {
        rule.signIn("13800000001");
        String url = rule.server.baseUrl() + "/files/tone.wav";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ServiceController<MediaPlayerService> player = Robolectric.buildService(MediaPlayerService.class).create();
        Bundle song = new Bundle();
        song.putInt("id", 1);
        song.putString("url", url);
        player.withIntent(command(5, song)).startCommand(0, 1);

        int[][] screens = {{R.id.imageView_home_message, R.id.imageView_message_collect, R.id.relativeLayout_message_music},
                {R.id.imageView_home_integral, R.id.imageView_integral_collect, R.id.relativeLayout_integral_music}};
        for (int[] screen : screens) {
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            home.findViewById(screen[0]).performClick();
            Intent start = shadowOf(home).getNextStartedActivity();
            Activity activity = Robolectric.buildActivity(Class.forName(start.getComponent().getClassName()).asSubclass(Activity.class), start).setup().get();
            Intent query = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertEquals(9, query.getIntExtra("flag", -1));
            // the query goes to the service until the song it was given is playing
            ServerRule.await(() -> {
                player.withIntent(query).startCommand(0, 2);
                return activity.findViewById(screen[1]).getAnimation() != null;
            });
            player.withIntent(command(2, new Bundle())).startCommand(0, 3);
            assertNull(activity.findViewById(screen[1]).getAnimation());
            player.withIntent(command(1, song)).startCommand(0, 4);

            activity.findViewById(screen[2]).performClick();
            assertEquals(Mp3Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
        player.destroy();
    }
}
