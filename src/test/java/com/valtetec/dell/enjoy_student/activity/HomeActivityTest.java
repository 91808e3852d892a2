/*
 * Checks the launcher screen: launch confirms through the package manager that HomeActivity is the
 * app's launch activity and builds it from that intent. The tests cover where each tile leads
 * while signed out, the two-step back exit, and that replies holding no data leave four screens
 * open. The last test relies on ServerRule.answer to put its own replies in front of the server
 * replacement.
 */
package com.valtetec.dell.enjoy_student.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.valtetec.dell.enjoy_student.R;
import com.valtetec.dell.enjoy_student.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * getLaunchIntentForPackage resolves the manifest's launcher entry; the assertion fails if
     * another activity is the launcher.
     */
    private HomeActivity launch() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());
        return Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
    }

    @Test
    public void signedOutTilesThatNeedLoginOpenLoginWithTheirFlag() {
        HomeActivity home = launch();
        // With no token stored the avatar image stays hidden.
        assertEquals(View.GONE, home.findViewById(R.id.imageView_home_icon).getVisibility());
        int[] tiles = {R.id.relativeLayout_home_icon, R.id.imageView_home_message, R.id.imageView_home_class,
                R.id.imageView_home_integral};
        // flags[i] is the extra LoginActivity gets for tiles[i], so the two arrays must keep the
        // same order.
        String[] flags = {"personal", "message", "main", "integral"};
        for (int i = 0; i < tiles.length; i++) {
            assertTrue(home.findViewById(tiles[i]).performClick());
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(flags[i], next.getStringExtra("flag"));
        }
        // These four tiles open their screens directly, without sign-in; screens[i] pairs with
        // open[i].
        int[] open = {R.id.imageView_home_player, R.id.imageView_home_music, R.id.imageView_home_meter,
                R.id.imageView_home_settings};
        Class<?>[] screens = {com.valtetec.dell.enjoy_student.mp3.activity.Mp3Activity.class, MusicHomeActivity.class,
                MeterActivity.class, SettingActivity.class};
        for (int i = 0; i < open.length; i++) {
            assertTrue(home.findViewById(open[i]).performClick());
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void backOnceWarnsAndTwiceExits() {
        HomeActivity home = launch();
        // Both presses come straight after each other, well inside any interval the screen allows
        // between them, so the second one finishes it.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再次点击退出", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(home.isFinishing());
    }

    /** An error reply without data (303, as for an expired login), or a body that is no JSON, leaves each screen open. */
    @Test
    public void repliesWithoutDataLeaveTheScreensOpen() throws Exception {
        // Signing in first makes each screen send its calls with a stored token.
        rule.signIn("13800000001");
        // The 1016 call gets an HTML page, 1004 and 1013 get code 303 with no data, and a null
        // answer passes every other call on to the server replacement.
        rule.answer(form -> form.contains("opcode=1016") ? "<html></html>"
                : form.contains("opcode=1004") || form.contains("opcode=1013") ? "{\"code\":\"303\"}" : null);
        Class<?>[] screens = {HomeActivity.class, PersonalActivity.class, IntegralActivity.class, TeacherActivity.class};
        // logs[i] is the tag screens[i] logs under once it has handled its reply; waiting for that
        // tag proves the reply was handled before isFinishing is checked.
        String[] logs = {"==个人资料==", "====资料====", "====列表=====", "===老师==="};
        for (int i = 0; i < screens.length; i++) {
            Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class)).setup().get();
            String tag = logs[i];
            ServerRule.await(() -> !ShadowLog.getLogsForTag(tag).isEmpty());
            assertFalse(screen.isFinishing());
        }
    }
}
