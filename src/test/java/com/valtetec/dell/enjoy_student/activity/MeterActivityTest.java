/*
 * Exercises the metronome screen without the server rule. Beats and tempo start at 4 and 120,
 * change through taps and a long press, and are read back by a later instance. The second test
 * seeds them through SharedPreferences named meter. Playback is checked through the shadow of each
 * SoundPool field, read by reflection. Repeating changes are observed by sleeping in real time and
 * then idling the main looper.
 */
package com.valtetec.dell.enjoy_student.activity;

import android.content.Context;
import android.media.SoundPool;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.valtetec.dell.enjoy_student.R;
import com.valtetec.dell.enjoy_student.ServerRule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import static com.valtetec.dell.enjoy_student.activity.MusicHomeActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MeterActivityTest {

    /**
     * Clicks each id in the order given, so a repeated id gives repeated clicks.
     */
    static void tap(MeterActivity meter, int... ids) {
        for (int id : ids) meter.findViewById(id).performClick();
    }

    /**
     * pool names a SoundPool field of MeterActivity. The result says whether that pool's shadow
     * played the resource click.
     */
    static boolean played(MeterActivity meter, String pool, int click) {
        return shadowOf((SoundPool) ReflectionHelpers.getField(meter, pool)).wasResourcePlayed(click);
    }

    /**
     * The sleep gives other threads real time to progress. Idling the main looper afterwards runs
     * whatever they posted.
     */
    static void settle(long millis) throws InterruptedException {
        Thread.sleep(millis);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void clicksBeatsAndTempoChangeAndAreKeptForTheNextVisit() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ActivityController<MeterActivity> first = Robolectric.buildActivity(MeterActivity.class,
                MusicHomeActivityTest.next(home, R.id.imageView_home_meter, MeterActivity.class)).setup();
        MeterActivity meter = first.get();
        assertEquals("4", text(meter, R.id.textView_meter_ts));
        assertEquals("120", text(meter, R.id.textView_meter_tempo));
        tap(meter, R.id.imageView_meter_start);
        // Starting the beats plays d_2 through one pool and d_0 through the other.
        ServerRule.await(() -> played(meter, "sndHigh", R.raw.d_2) && played(meter, "sndLow", R.raw.d_0));
        // Add, add and reduce give 4 + 2 - 1 = 5 beats. Left lowers the tempo by one, to 119.
        tap(meter, R.id.imageView_meter_add, R.id.imageView_meter_add, R.id.imageView_meter_reduce, R.id.imageView_meter_left);
        assertEquals("5", text(meter, R.id.textView_meter_ts));
        // The beat indicator row holds one child per beat.
        assertEquals(5, ((ViewGroup) meter.findViewById(R.id.linearLayout_meter_image)).getChildCount());
        assertEquals("119", text(meter, R.id.textView_meter_tempo));

        View faster = meter.findViewById(R.id.imageView_meter_right);
        // A long press starts a repeating tempo increase. Reaching at least 122 from 119 shows
        // that it stepped at least three times.
        faster.performLongClick();
        ServerRule.await(() -> Integer.parseInt(text(meter, R.id.textView_meter_tempo)) >= 122);
        long now = SystemClock.uptimeMillis();
        // performLongClick dispatches no touch events, so this up event is what releases the
        // press.
        faster.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        // The 50 ms wait lets a step that is already in flight land before the tempo is sampled.
        settle(50);
        String tempo = text(meter, R.id.textView_meter_tempo);
        settle(300);
        assertEquals(tempo, text(meter, R.id.textView_meter_tempo));   // the release ended the repeat
        assertEquals(View.GONE, meter.findViewById(R.id.imageView_meter_start).getVisibility());   // and beats go on
        tap(meter, R.id.imageView_meter_stop);
        assertEquals(View.VISIBLE, meter.findViewById(R.id.imageView_meter_start).getVisibility());
        // The first screen is fully torn down before the second is built. The second gets no
        // intent, so its values can only come from storage.
        first.pause().stop().destroy();

        MeterActivity again = Robolectric.buildActivity(MeterActivity.class).setup().get();
        assertEquals("5", text(again, R.id.textView_meter_ts));
        assertEquals(tempo, text(again, R.id.textView_meter_tempo));
    }

    @Test
    public void beatsStayWithinOneToThirtyTwoAndTempoAboveOne() {
        // For each bound, the stored beats are set to 1 or 32 and the tempo to 2. A step past the
        // beat bound and a left tap are then tried while stopped and again while running, and
        // neither value may move.
        for (int beats : new int[]{1, 32}) {
            // commit writes synchronously, so the values are stored before the activity is
            // created.
            RuntimeEnvironment.getApplication().getSharedPreferences("meter", Context.MODE_PRIVATE).edit()
                    .putInt("section", beats).putFloat("tempo", 2).commit();
            MeterActivity meter = Robolectric.buildActivity(MeterActivity.class).setup().get();
            int change = beats == 1 ? R.id.imageView_meter_reduce : R.id.imageView_meter_add;
            tap(meter, change, R.id.imageView_meter_left, R.id.imageView_meter_start, change, R.id.imageView_meter_left);
            assertEquals("" + beats, text(meter, R.id.textView_meter_ts));
            assertEquals("2", text(meter, R.id.textView_meter_tempo));
            // Stops the beats started in this round.
            tap(meter, R.id.imageView_meter_stop);
        }
    }
}
