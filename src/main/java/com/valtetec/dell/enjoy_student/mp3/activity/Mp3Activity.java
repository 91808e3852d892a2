/*
 * Shows the stored play list as one inflated row per song and drives a separate MediaPlayerService
 * through startService intents. Each intent carries an int "flag" opcode and the "id" of the
 * playing song. The playing song is whichever entry has playFlag 1, and that flag is mirrored into
 * DbManager whenever it moves. The service reports back through "broad" broadcasts, which update
 * the seek bar and advance the highlight when a track finishes. The play mode is kept in
 * SharedPreferences. onCreate must build views before rows, and it runs initJudge last because
 * initJudge registers the receiver and sends the mode.
 */
package com.valtetec.dell.enjoy_student.mp3.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valtetec.dell.enjoy_student.R;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.valtetec.dell.enjoy_student.mp3.dbUtil.DbManager;
import com.valtetec.dell.enjoy_student.mp3.entity.SongEntity;
import com.valtetec.dell.enjoy_student.mp3.format.Common;
import com.valtetec.dell.enjoy_student.mp3.service.MediaPlayerService;

import java.util.ArrayList;
import java.util.List;

public class Mp3Activity extends Activity implements View.OnClickListener{
    /**
     * Entries read from the database; an index here matches the same index in allViews and in the
     * children of linearLayout_song_all, so every removal must hit all three.
     */
    private List<SongEntity> list = new ArrayList<>();
    private DbManager dbManager;
    private LinearLayout linearLayout_song_all;
    private SeekBar seekBar_song;
    private TextView textView_song_start,textView_song_end,textView_song_number;
    private ImageView imageView_song_font,imageView_song_table,imageView_play,imageView_pause;
    /**
     * Play mode, one of "顺序", "随机" or "单曲"; it decides how previous, next and finished-track
     * events pick the next entry.
     */
    private String model = "顺序";
    /**
     * Seek target taken from the seek bar when the user releases it, sent with opcode 7.
     */
    private int currentPosition;
    private MediaPlayerBroadcastReceiver receiver;
    private Animation operatingAnim;
    private SharedPreferences sharedPreferences;
    /**
     * Row views in list order, used by changeColor to repaint rows by index.
     */
    private List<View>allViews = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The translucent status flag and the tint manager are only applied on API 19 and above.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.transparent_thank);
        }
        setContentView(R.layout.activity_mp3);
        initView();
        initList();
        initListener();
        initAnim();
        initJudge();
    }
    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Sets or clears just the translucent-status bit and leaves the other window flags
        // unchanged.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
    /**
     * firstColorChange makes the first changeColor call, the one from initJudge, skip swapping the
     * play/pause buttons. playAnimationPending lets the first progress broadcast after a highlight
     * start the rotation once.
     */
    private boolean firstColorChange = true,playAnimationPending = true;
    /**
     * 判断是否有正在播放的条目
     */
    private void initJudge() {
        // Each flagged entry triggers a full repaint, so if several carry playFlag 1, the last of
        // them ends up highlighted.
        if (list.size()>0){
            for (int i = 0;i<list.size();i++){
                if (list.get(i).getPlayFlag()==1){
                    changeColor(i);
                }
            }
        }else {
            Toast.makeText(this, "您还未听过歌曲", Toast.LENGTH_SHORT).show();
        }
        receiver = new MediaPlayerBroadcastReceiver();
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(receiver,new IntentFilter("broad"));
        // Opcode 10 tells the service the current mode together with the playing id.
        send(10);
    }
    private void initAnim() {
        operatingAnim = AnimationUtils.loadAnimation(this,R.anim.rotate);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setInterpolator(lin);
    }
    private void setNumber(){
        textView_song_number.setText("播放列表（"+list.size()+"）");
    }
    private void initView() {
        imageView_song_font = (ImageView) findViewById(R.id.imageView_song_font);
        imageView_song_table = (ImageView) findViewById(R.id.imageView_song_table);
        imageView_play = (ImageView) findViewById(R.id.imageView_play);
        imageView_pause = (ImageView) findViewById(R.id.imageView_pause);
        linearLayout_song_all = (LinearLayout) findViewById(R.id.linearLayout_song_all);
        seekBar_song = (SeekBar) findViewById(R.id.seekBar_song);
        textView_song_start = (TextView) findViewById(R.id.textView_song_start);
        textView_song_end = (TextView) findViewById(R.id.textView_song_end);
        textView_song_number = (TextView) findViewById(R.id.textView_song_number);
        // Reads key "模式" from the preferences file of the same name. A missing key returns "",
        // which falls back to "顺序".
        sharedPreferences = this.getSharedPreferences( "模式", MODE_PRIVATE);
        String m = sharedPreferences.getString("模式","");
        if (m.isEmpty()){
            model = "顺序";
        }else {
            model = sharedPreferences.getString("模式","");
        }
        setModelImage();
    }
    private void setModelImage(){
        if ("顺序".equals(model)){
            imageView_song_table.setBackgroundResource(R.mipmap.player_all);
        }else if ("随机".equals(model)){
            imageView_song_table.setBackgroundResource(R.mipmap.player_sui);
        }else if ("单曲".equals(model)){
            imageView_song_table.setBackgroundResource(R.mipmap.player_one);
        }
    }
    private void initListener(){
        seekBar_song.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Touching the bar pauses playback (opcode 2) and shows the play button until the
                // user releases it.
                imageView_play.setVisibility(View.VISIBLE);
                imageView_pause.setVisibility(View.GONE);
                send(2);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                imageView_play.setVisibility(View.GONE);
                imageView_pause.setVisibility(View.VISIBLE);
                // Progress uses the same units as the duration the service broadcasts, since that
                // duration becomes the bar's max.
                currentPosition = seekBar.getProgress();
                send(7);
            }
        });
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imageView_song_back:
                finish();
                break;
            case R.id.relativeLayout_song_table:
                // Each tap cycles the mode "顺序" → "随机" → "单曲" → "顺序", then persists it and pushes
                // it to the service.
                if ("顺序".equals(model)){
                    imageView_song_table.setBackgroundResource(R.mipmap.player_sui);
                    model = "随机";
                }else if ("随机".equals(model)){
                    imageView_song_table.setBackgroundResource(R.mipmap.player_one);
                    model = "单曲";
                }else if ("单曲".equals(model)){
                    imageView_song_table.setBackgroundResource(R.mipmap.player_all);
                    model = "顺序";
                }
                sharedPreferences.edit().putString("模式",model).apply();
                send(10);
                break;
            case R.id.relativeLayout_song_clear:
                // Deletes every row from the database before clearing the in-memory list, rows and
                // views. After that, send(0) carries id 0 because no entry is flagged.
                for (int i = 0;i<list.size();i++){
                    dbManager.deleteOneData(list.get(i).getId());
                }
                list.clear();
                allViews.clear();
                linearLayout_song_all.removeAllViews();
                setNumber();
                send(0);
                setSeekBar();
                imageView_song_font.clearAnimation();
                break;
            case R.id.imageView_before:
                if (list.size()>0){
                    // In random mode the flag moves first, so opcode 1 carries the new id.
                    // Otherwise opcode 3 carries the current id and the local flag is stepped
                    // afterwards.
                    if ("随机".equals(model)){
                        changePlayFlags(getRandom(getPlayingPosition()));
                        send(1);
                    }else {
                        send(3);
                        changePlayFlag(3);
                    }
                    changeColor(getPlayingPosition());
                }
                break;
            case R.id.imageView_play:
                if (list.size()>0){
                    imageView_play.setVisibility(View.GONE);
                    imageView_pause.setVisibility(View.VISIBLE);
                    changeColor(getPlayingPosition());
                    send(1);
                    imageView_song_font.startAnimation(operatingAnim);
                }
                break;
            case R.id.imageView_pause:
                imageView_play.setVisibility(View.VISIBLE);
                imageView_pause.setVisibility(View.GONE);
                send(2);
                imageView_song_font.clearAnimation();
                break;
            case R.id.imageView_next:
                if (list.size()>0){
                    if ("随机".equals(model)){
                        changePlayFlags(getRandom(getPlayingPosition()));
                        send(1);
                    }else {
                        // Same ordering as the previous-track branch: the service receives the old
                        // id with opcode 4, then the flag moves forward locally.
                        send(4);
                        changePlayFlag(4);
                    }
                    changeColor(getPlayingPosition());
                }
                break;
        }
    }
    private void setSeekBar() {
        seekBar_song.setProgress(0);
        seekBar_song.setMax(0);
        textView_song_start.setText("00:00");
        textView_song_end.setText("00:00");
    }

    /**
     * 随机播放的时候判断
     * @param position 当前播放条目position
     * @return 随机播放的position
     */
    private int getRandom(int position){
        // Picks an index in [0, size). A hit on the current position is bumped by one and wraps.
        // Example: size 5, position 2, draw 2 gives 3; position 4, draw 4 gives 0. With size 1 it
        // returns 0.
        int next = (int) (Math.random()*list.size());
        if (next==position) {
            if (next == list.size() - 1) {
                next = 0;
            } else {
                next++;
            }
        }
        return next;
    }

    /**
     * 上一首或下一首的时候更改播放标记
     * @param i 3：上一首，4：下一首
     */
    private void changePlayFlag(int i) {
        // Steps the flag with wraparound. Example: size 3, position 0, previous flags index 2 and
        // clears index 0; position 2, next flags index 0. Memory and database are updated
        // together.
        int position = getPlayingPosition();
        if (i==3){
            if (position-1>=0){
                list.get(position-1).setPlayFlag(1);
                dbManager.updateOneData(list.get(position-1).getId(),1);
            }else {
                list.get(list.size()-1).setPlayFlag(1);
                dbManager.updateOneData(list.get(list.size()-1).getId(),1);
            }
        }else if (i==4){
            if (position+1<list.size()){
                list.get(position+1).setPlayFlag(1);
                dbManager.updateOneData(list.get(position+1).getId(),1);
            }else {
                list.get(0).setPlayFlag(1);
                dbManager.updateOneData(list.get(0).getId(),1);
            }
        }
        list.get(position).setPlayFlag(0);
        dbManager.updateOneData(list.get(position).getId(),0);
    }

    /**
     * 传递消息
     * @param op 0：重置，1：开始，2：暂停，3：上一首，4：下一首
     */
    private void send(int op){
        Intent intent = new Intent(this,MediaPlayerService.class);
        Bundle bundle = new Bundle();
        bundle.putInt("flag",op);
        bundle.putInt("id",getPlayingId());
        if (op==7){
            bundle.putInt("seekTo",currentPosition);
        }else if (op==10){
            bundle.putString("model",model);
        }
        intent.putExtras(bundle);
        startService(intent);
    }
    /**
     * Returns the last flagged index, or 0 when none is flagged, so callers always get a usable
     * index on a non-empty list.
     */
    private int getPlayingPosition(){
        int position = 0;
        for (int i = 0;i<list.size();i++){
            if (list.get(i).getPlayFlag()==1){
                position = i;
            }
        }
        return position;
    }
    private int getPlayingId(){
        int id = 0;
        for (int i = 0;i<list.size();i++){
            if (list.get(i).getPlayFlag()==1){
                id = list.get(i).getId();
            }
        }
        return id;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    private void initList(){
        dbManager = new DbManager(this);
        list.addAll(dbManager.queryData());
        setNumber();
        LayoutInflater inflater = LayoutInflater.from(this);
        if (list.size()>0){
            for (int i = 0;i<list.size();i++){
                // Each row captures the song id rather than its index, because deletions shift
                // indices; getDeletePosition resolves the current index at click time.
                View view = inflater.inflate(R.layout.list_song_item,null);
                final TextView textView_song_item_song = (TextView) view.findViewById(R.id.textView_song_item_song);
                final TextView textView_song_item_name = (TextView) view.findViewById(R.id.textView_song_item_name);
                RelativeLayout imageView_song_item_delete = (RelativeLayout) view.findViewById(R.id.imageView_song_item_delete);
                textView_song_item_song.setText(list.get(i).getSongName());
                textView_song_item_name.setText(" - "+list.get(i).getPersonName());
                final int id = list.get(i).getId();
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Repaints first, then moves the flag so opcode 1 starts the clicked
                        // song's id.
                        changeColor(getDeletePosition(id));
                        changePlayFlags(getDeletePosition(id));
                        send(1);
                    }
                });
                imageView_song_item_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deleting the playing row while others remain first advances to the next
                        // song, so playback continues on a neighbour before the row goes away.
                        if (list.get(getDeletePosition(id)).getPlayFlag()==1&&list.size()>1){
                            send(4);
                            changePlayFlag(4);
                            changeColor(getPlayingPosition());
                        }
                        // The view, the allViews entry and the list entry are removed at the same
                        // index. The list goes last because getDeletePosition searches the list.
                        linearLayout_song_all.removeViewAt(getDeletePosition(id));
                        allViews.remove(getDeletePosition(id));
                        list.remove(getDeletePosition(id));
                        dbManager.deleteOneData(id);
                        setNumber();
                        sendDelete(6,id);
                    }
                });
                linearLayout_song_all.addView(view);
                allViews.add(view);
            }
        }
    }

    /**
     * 在删除的时候传递消息
     * @param op 删除标志
     * @param id 删除条目的id
     */
    private void sendDelete(int op,int id){
        Intent intent = new Intent(this,MediaPlayerService.class);
        Bundle bundle = new Bundle();
        bundle.putInt("flag",op);
        bundle.putInt("id",id);
        intent.putExtras(bundle);
        startService(intent);
        // When the last row has been deleted, the seek bar and time labels are reset and the cover
        // rotation stops.
        if (list.size()==0){
            setSeekBar();
            imageView_song_font.clearAnimation();
        }
    }
    private int getDeletePosition(int id){
        // Returns -1 when no entry has the id; if ids repeat, the last match wins.
        int position = -1;
        for (int i = 0;i<list.size();i++){
            if (list.get(i).getId()==id){
                position = i;
            }
        }
        return position;
    }

    /**
     * 改变标题颜色
     * @param position 当前播放条目的position
     */
    private void changeColor(int position){
        // Only the initial highlight keeps the play/pause buttons as they are; later calls always
        // show the pause button.
        if (firstColorChange){
            firstColorChange = false;
        }else {
            imageView_play.setVisibility(View.GONE);
            imageView_pause.setVisibility(View.VISIBLE);
        }
        for (int i = 0;i<allViews.size();i++){
            View view = allViews.get(i);
            TextView textView_song_item_song = (TextView) view.findViewById(R.id.textView_song_item_song);
            TextView textView_song_item_name = (TextView) view.findViewById(R.id.textView_song_item_name);
            ImageView imageView_song_play_flag = (ImageView) view.findViewById(R.id.imageView_song_play_flag);
            // Repaints every row: red with the play marker at position, black without it
            // elsewhere. A position of -1 leaves every row black.
            if (i==position){
                textView_song_item_song.setTextColor(getResources().getColor(R.color.red_0));
                textView_song_item_name.setTextColor(getResources().getColor(R.color.red_0));
                imageView_song_play_flag.setVisibility(View.VISIBLE);
            }else {
                textView_song_item_song.setTextColor(getResources().getColor(R.color.black_left));
                textView_song_item_name.setTextColor(getResources().getColor(R.color.black_left));
                imageView_song_play_flag.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 把播放标记移到指定条目
     * @param i 要播放条目的position
     */
    private void changePlayFlags(int i){
        // Clears the current flag before setting the new one, so passing the current index leaves
        // that entry flagged.
        dbManager.updateOneData(list.get(getPlayingPosition()).getId(),0);
        list.get(getPlayingPosition()).setPlayFlag(0);
        list.get(i).setPlayFlag(1);
        dbManager.updateOneData(list.get(i).getId(),1);
    }
    private class MediaPlayerBroadcastReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            int flag = intent.getIntExtra("flag",-1);
            // Flag 2 is a progress tick carrying position and duration, which are used both for
            // the time labels and for the seek bar.
            if (flag==2){
                int currentPosition = intent.getIntExtra("position",0);
                int duration = intent.getIntExtra("duration",0);
                textView_song_start.setText(Common.formatSecondTime(currentPosition));
                textView_song_end.setText(Common.formatSecondTime(duration));
                seekBar_song.setProgress(currentPosition);
                seekBar_song.setMax(duration);
                if (!firstColorChange&&playAnimationPending){
                    imageView_play.setVisibility(View.GONE);
                    imageView_pause.setVisibility(View.VISIBLE);
                    imageView_song_font.startAnimation(operatingAnim);
                    playAnimationPending = false;
                }
            }else if (flag==3){
                if ("顺序".equals(model)){
                    changePlayFlag(4);
                    changeColor(getPlayingPosition());
                }else if ("随机".equals(model)){
                    int next = intent.getIntExtra("next",-1);
                    changePlayFlags(next);
                    changeColor(getPlayingPosition());
                }
            }
        }
    }
}
