package com.valtetec.dell.enjoy_student;

import android.content.Intent;

import com.valtetec.dell.enjoy_student.mp3.service.MediaPlayerService;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app's started MediaPlayerService as the system does: one instance, given each started intent in order; keeps
 * the player it made last. A started rotate animation moves the looper clock on by 8 s while idling, so the songs last
 * 50 minutes and end through the player's completion listener.
 */
public class PlayerRule extends ExternalResource {

    public ServiceController<MediaPlayerService> service;
    public volatile ShadowMediaPlayer player;

    @Override
    protected void before() {
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player = shadow);
    }

    @Override
    protected void after() {
        if (service != null) service.destroy();
    }

    public static String song(String url) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(3000000, 0));
        return url;
    }

    public void deliver() {
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (service == null) service = Robolectric.buildService(MediaPlayerService.class).create();
            service.withIntent(i).startCommand(0, 1);
        }
        ShadowLooper.idleMainLooper();
    }

    public void awaitPlaying(String url) throws Exception {
        deliver();
        ServerRule.await(() -> player != null && player.getState() == ShadowMediaPlayer.State.STARTED
                && DataSource.toDataSource(url).equals(player.getDataSource()) && player.getOnCompletionListener() != null);
    }

    public void finishSong(String next) throws Exception {
        ShadowMediaPlayer ended = player;
        ended.invokeCompletionListener();
        ServerRule.await(() -> player != ended);
        awaitPlaying(next);
    }
}
