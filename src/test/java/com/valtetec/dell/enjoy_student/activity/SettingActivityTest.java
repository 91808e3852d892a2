/*
 * Drives the settings screen reached from Home's settings icon, covering the cache-size row and
 * its clear dialog, the feedback dialog and its character counter, the service and about rows, and
 * the log-in/exit button. Each test opens the screen through open(), and tap() performs the
 * row-then-dialog pair of clicks that several rows need. ServerRule signs the student in and
 * answers the feedback and sign-out requests.
 */
package com.valtetec.dell.enjoy_student.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valtetec.dell.enjoy_student.R;
import com.valtetec.dell.enjoy_student.ServerRule;
import com.valtetec.dell.enjoy_student.mp3.dbUtil.DbManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Builds SettingActivity from the intent Home actually starts, so the screen receives whatever
     * extras Home puts into it.
     */
    private ActivityController<SettingActivity> open() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.imageView_home_settings).performClick();
        return Robolectric.buildActivity(SettingActivity.class, shadowOf(home).getNextStartedActivity()).setup();
    }

    /** Taps a row of the screen, then a view of the dialog it shows; gives the dialog. */
    private Dialog tap(SettingActivity settings, int row, int inDialog) {
        settings.findViewById(row).performClick();
        // This is the dialog the row just showed, provided the row shows one. If it does not, the
        // next click lands on an older dialog or fails on null.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(inDialog).performClick();
        // Runs the work the click posted to the main looper, so the screen is updated before the
        // caller asserts.
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    private static String text(Object view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void cacheSizeShowsAndMemoryDialogClearsIt() throws Exception {
        // Writes 2048 bytes into the app cache directory; 2048 / 1024 gives the "2.0KB" the label
        // shows.
        File cached = new File(app.getCacheDir(), "picture.cache");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        SettingActivity settings = open().get();
        assertEquals("2.0KB", text(settings.findViewById(R.id.textView_settings_memory)));
        // The cancel choice leaves both the file and the label as they were. The confirm choice
        // then deletes the file and the label drops to "0B".
        tap(settings, R.id.relativeLayout_settings_clear, R.id.textView_memory_false);
        assertEquals("2.0KB", text(settings.findViewById(R.id.textView_settings_memory)));
        tap(settings, R.id.relativeLayout_settings_clear, R.id.textView_memory_true);
        assertFalse(cached.exists());
        assertEquals("0B", text(settings.findViewById(R.id.textView_settings_memory)));
    }

    @Test
    public void feedbackCountsWarnsWhenEmptyAndSendsWithThanks() throws Exception {
        rule.signIn("13800000001");
        SettingActivity settings = open().get();
        // Sending with an empty box only shows a toast and keeps the dialog open, so the same
        // dialog is used for the rest of the test.
        Dialog feedback = tap(settings, R.id.relativeLayout_settings_back, R.id.button_dialog_feed_send);
        assertEquals("抱歉，意见为空", ShadowToast.getTextOfLatestToast());
        EditText edit = (EditText) feedback.findViewById(R.id.editText_dialog_feed_back);
        // Builds a 300-character string of one repeated character: new char[300] starts as all
        // '\0', and each of those is replaced.
        edit.setText(new String(new char[300]).replace('\0', '好'));
        assertEquals("已达到最多字数", text(feedback.findViewById(R.id.textView_dialog_feed_back)));
        edit.setText("老师讲得很好");
        // Six characters against a 300 limit leave 300 − 6 = 294.
        assertEquals("剩余294字", text(feedback.findViewById(R.id.textView_dialog_feed_back)));
        feedback.findViewById(R.id.button_dialog_feed_send).performClick();
        // Sending goes to the server, so the thanks toast is awaited instead of asserted at once.
        ServerRule.await(() -> "感谢您的意见，我们会做的更好".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(feedback.isShowing());
    }

    @Test
    public void serviceRowDialsAndAboutRowOpensAboutEnjoy() {
        SettingActivity settings = open().get();
        tap(settings, R.id.relativeLayout_settings_service, R.id.textView_dialog_service);
        Intent dial = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial intent only fills in the number for the dialer; no call is placed.
        assertEquals("tel:4000000000", dial.getDataString());

        settings.findViewById(R.id.relativeLayout_settings_about).performClick();
        AboutEnjoyActivity about = Robolectric.buildActivity(AboutEnjoyActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        assertEquals("版本 1.0", text(about.findViewById(R.id.textView_about_version)));
        about.findViewById(R.id.relativeLayout_about_back).performClick();
        assertTrue(about.isFinishing());
        settings.findViewById(R.id.imageView_settings_back).performClick();
        // Both back controls simply finish their own screens.
        assertTrue(settings.isFinishing());
    }

    @Test
    public void signedOutTheButtonLogsInSignedInItSignsOut() throws Exception {
        ActivityController<SettingActivity> controller = open();
        SettingActivity settings = controller.get();
        Button button = (Button) settings.findViewById(R.id.button_settings_back);
        assertEquals("登  录", button.getText().toString());
        button.performClick();
        Intent login = shadowOf(settings).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Signed out, the button starts LoginActivity with the extra flag set to "settings".
        assertEquals("settings", login.getStringExtra("flag"));

        rule.signIn("13800000001");
        // Stores a song so the exit can be seen to empty the song database.
        new DbManager(app).insertOneData(9, "欣赏", "未知", 1, "http://www.music-school.example/files/tone.wav", 1);
        controller.stop().restart().start().resume();          // back from LoginActivity
        assertEquals("退  出", button.getText().toString());
        tap(settings, R.id.button_settings_back, R.id.textView_exit_true);
        // Exit leaves an empty token rather than removing the key. A removed key would return the
        // default null here, not "".
        assertEquals("", app.getSharedPreferences("TOKEN", Context.MODE_PRIVATE).getString("TOKEN", null));
        assertTrue(new DbManager(app).queryData().isEmpty());
        Intent last = null;
        // Drains every service started so far and keeps the last one. The next assertion needs at
        // least one, otherwise last stays null.
        for (Intent i; (i = shadowOf(settings).getNextStartedService()) != null; ) last = i;
        assertEquals(0, last.getIntExtra("flag", -1));
        assertTrue(settings.isFinishing());
    }
}
