package com.valtetec.dell.enjoy_student.mp3.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.annotation.Nullable;

import com.valtetec.dell.enjoy_student.mp3.dbUtil.DbManager;
import com.valtetec.dell.enjoy_student.mp3.entity.SongEntity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A started service that plays the songs in list. onStartCommand takes commands as a "flag" extra,
 * and state goes out on the "broad" and "animation" broadcasts.
 */
public class MediaPlayerService extends Service {

    private MediaPlayer mediaPlayer;
    private List<SongEntity> list = new ArrayList<>();
    private DbManager dbManager;
    private String model = "顺序";   //列表播放的模式
    /**
     * The id of the current song, -1 until a command supplies one; moving to another song updates it.
     */
    int id = -1;

    /**
     * Keeps sendSeekBar from starting more than one progress timer.
     */
    private boolean seekFlag = true;
    private Timer timer;// 进度条定时器，onDestroy 时取消


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
        initList();

        SharedPreferences sp = getSharedPreferences("模式", MODE_PRIVATE);
        // The default "" matches neither "随机" nor "单曲", so playback falls to sequential order.
        model = sp.getString("模式", "");
    }

    private void initListener(MediaPlayer mediaPlayer) {
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {

                //播放完成之后,判断播放模式，进行操作
                int pos = getPosition(id);
                int next;
                // In random mode, getRandom never repeats pos when there is more than one song.
                // The chosen index goes out with flag 3 as "next".
                if ("随机".equals(model) == true) {

                    next = getRandom(pos);
                    preOrStart(next);
                    changePlayFlags(next);
                    sendBroadcast(new Intent("broad")
                            .putExtra("flag", 3)
                            .putExtra("next", next));

                } else if ("单曲".equals(model)) {
                    // Setting isFirst to 1 makes preOrStart load the url again instead of calling
                    // start on the finished player.
                    list.get(pos).setIsFirst(1);  //单曲循环的实现
                    preOrStart(pos);
                    changePlayFlags(pos);

                } else {

                    // Sequential mode wraps from the last song back to index 0.
                    if ((pos + 1) < list.size()) {
                        preOrStart(pos + 1);
                        changePlayFlags(pos + 1);
                    } else {
                        preOrStart(0);
                        changePlayFlags(0);
                    }
                    sendBroadcast(new Intent("broad")
                            .putExtra("flag", 3));

                }

            }
        });
    }

    /**
     * 用数据库的方式去更改每首歌的播放标志位，也就是每首歌是否正在播放的标志
     * @param index——当前播放歌曲的位置
     * **/
    private void changePlayFlags(int index) {
        // The list and the table are updated together, so the stored play flags match memory.
        list.get(getPosition(id)).setPlayFlag(0); //原来的歌曲置0,表示没有播放
        dbManager.updateOneData(list.get(getPosition(id)).getId(),0);//数据库改变播放标识
        list.get(index).setPlayFlag(1);     //找出当前播放一个设为1，正在播放
        dbManager.updateOneData(list.get(index).getId(),1);
        id = list.get(index).getId();
    }

    /**
     * 随机播放算法
     * **/
    private int getRandom(int old) {
        // The result is in [0, size). With size 4 and old 3, a draw of 3 becomes 0, and with old 1
        // a draw of 1 becomes 2. A one-song list always gives 0.
        int newRandom = (int) (Math.random() * list.size());
        if (newRandom == old) {
            if (newRandom == (list.size() - 1)) {
                newRandom = 0;
            } else {
                newRandom = newRandom + 1;
            }
        }
        return newRandom;
    }

    /**
     * 根据数据库内容初始化歌曲列表
     * */
    private void initList() {
        dbManager = new DbManager(this);
        // The playlist starts from the rows stored in the database.
        list.addAll(dbManager.queryData());
    }

    /**
     * Runs under the same lock as prepare()'s swap of players, so no command uses a player that
     * thread is releasing.
     */
    @Override
    public synchronized int onStartCommand(Intent intent, int flags, int startId) {
        // A sticky restart by the system delivers no intent, and so no command.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        Bundle bundle = intent.getExtras();
        int flag = bundle.getInt("flag");
        int pos = -1;
        // Flags 0 (stop), 2 (pause) and 9 (animation query) carry no id. All other flags read "id"
        // and look up its position: 1 play, 3 previous, 4 next, 5 add url, 6 remove, 7 seek, 10
        // set mode. Flag 6 leaves id on the current song.
        if (flag != 9 && flag != 0 && flag != 2 && flag != 6) {
            id = bundle.getInt("id");
            pos = getPosition(id);
        }
        if (flag == 0) {
            stop();
        } else if (flag == 1) {
            preOrStart(pos);
        } else if (flag == 2) {
            pause();
        } else if (flag == 3) {
            pause();
            if ((pos - 1) >= 0) {
                preOrStart(pos - 1);
            } else {
                // "Previous" on the first song wraps to the last.
                preOrStart(list.size() - 1);
            }
            id = list.get(pos - 1 >= 0 ? pos - 1 : list.size() - 1).getId();
        } else if (flag == 4) {
            pause();
            if ((pos + 1) < list.size()) {
                preOrStart(pos + 1);
            } else {
                preOrStart(0);
            }
            id = list.get(pos + 1 < list.size() ? pos + 1 : 0).getId();

        } else if (flag == 5) {
            SongEntity entity = new SongEntity();
            entity.setId(id);
            entity.setSongName("新加");
            entity.setPersonName("未知");
            entity.setPlayFlag(1);
            entity.setUrl(bundle.getString("url"));
            // With isFirst at 1, preOrStart prepares this url rather than resuming.
            entity.setIsFirst(1);
            list.add(entity);
            preOrStart(list.size() - 1);

        } else if (flag == 6) {
            list.remove(getPosition(bundle.getInt("id")));
            // Playback stops once the last song is removed.
            if (list.size() == 0) {
                stop();
            }

        } else if (flag == 7) {

            // seekTo is in milliseconds and is 0 when the extra is absent.
            mediaPlayer.seekTo(intent.getIntExtra("seekTo", 0));
            play();

        } else if (flag == 9) {

            if(mediaPlayer.isPlaying()==true){
                sendBroadcast(new Intent("animation").putExtra("flag", 1));
            }



        } else if (flag == 10) {

            model = bundle.getString("model");
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 根据是否第一次播放，从而选择判断，是调用播放还是准备
     * @param pos-要开始播放的位置
     * */
    private void preOrStart(int pos) {
        // Loading a song marks every other song isFirst 1 and this one 0. Only the loaded song can
        // resume with play(); switching to any other song reloads it.
        if (list.get(pos).getIsFirst() == 1) {
            prepare(list.get(pos).getUrl());
            for (int i = 0; i < list.size(); i++) {
                list.get(i).setIsFirst(1);
            }
            list.get(pos).setIsFirst(0);
        } else {
            play();
        }
    }

    /**
     * 根据id得到该歌曲在列表中的位置，找不到时返回-1
     * @param id
     * @return pos
     * */
    private int getPosition(int id) {
        // Scanning does not stop at a match, so with duplicate ids the last one wins. The result
        // is -1 when the id is absent.
        int pos = -1;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getId() == id) {
                pos = i;
            }
        }
        return pos;
    }

    /**
     * 准备播放歌曲
     * @param path  加载到mediaPlayer中的url
     * */
    private void prepare(final String path) {

        // prepare() blocks, so it runs off the calling thread. The old player is replaced and
        // released, never leaving the field empty, which is why the completion listener is attached
        // to each new instance. Any failure is only printed, and playback then stays silent.
        new Thread() {
            @Override
            public void run() {
                try {
                    if (mediaPlayer != null) {
                        synchronized (MediaPlayerService.this) {
                            MediaPlayer old = mediaPlayer;
                            mediaPlayer = new MediaPlayer();
                            old.release();
                        }
                        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        mediaPlayer.setDataSource(path);
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                        initListener(mediaPlayer);
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }.start();

        // Only the first call starts a timer; later calls do nothing because seekFlag is false.
        sendSeekBar();  //在系统中，MediaPlayer不能发进度条的信息，所以这里单独开启定时器，来发送

    }

    /**
     * 播放
     * */
    private synchronized void play() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    /**
     * 暂停
     * */
    private void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            sendBroadcast(new Intent("animation").putExtra("flag", 0));

        }

    }

    /**
     * 停止播放，清空列表
     * */
    private void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            // Stopping also empties the playlist, but only when a player exists.
            list.clear();
            sendBroadcast(new Intent("animation").putExtra("flag", 0));
        }

    }

    @Override
    public synchronized void onDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * 开启定时器，发送进度条信息
     * **/
    private void sendSeekBar() {
        //在系统中，MediaPlayer不能发进度条的信息，所以这里单独开启定时器，来发送
        if (seekFlag == true) {
            timer = new Timer();
            // The Handler uses the looper of the thread that creates it. The timer thread only
            // posts an empty message to it.
            final Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    int currentPosition, duration;
                    // prepare()'s thread swaps and releases players under this lock and onDestroy
                    // leaves none, so only a player that is there and playing is read.
                    synchronized (MediaPlayerService.this) {
                        if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
                            return;
                        }
                        currentPosition = mediaPlayer.getCurrentPosition();
                        duration = mediaPlayer.getDuration();
                    }

                    // Nothing is sent until the player reports a positive duration.
                    if (duration > 0) {

                        Intent intent = new Intent("broad");

                        Bundle bundle = new Bundle();
                        bundle.putInt("flag", 2);
                        bundle.putInt("position", currentPosition);  //传播当前播放到那个位置了
                        bundle.putInt("duration", duration);
                        intent.putExtras(bundle);
                        sendBroadcast(intent);
                    }
                }
            };

            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    // While paused or between players no tick is posted, so the progress
                    // broadcasts pause too. The player is read under the lock that guards its swap.
                    synchronized (MediaPlayerService.this) {
                        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                            handler.sendEmptyMessage(0);
                        }
                    }
                }
            };

            // The first tick fires at once, then every 1000 ms until the service is destroyed.
            timer.schedule(task, 0, 1000);
            seekFlag = false;
        }
    }
}
