/*
 * Shows the app's about screen: it reads the installed version name from the package manager,
 * shows it as "版本 " plus that name, and closes when the back area is tapped.
 */
package com.valtetec.dell.enjoy_student.activity;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valtetec.dell.enjoy_student.R;

/**
 * 关于Enjoy：应用名称与版本号
 */
public class AboutEnjoyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_enjoy);
        TextView textView_about_version = (TextView) findViewById(R.id.textView_about_version);
        try {
            // Flag 0 asks for no extra package details, since only versionName is read; if the
            // app's own package cannot be found, the version label keeps its layout text.
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            textView_about_version.setText("版本 " + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The back area only finishes this activity, so no result is returned to the caller.
        findViewById(R.id.relativeLayout_about_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
