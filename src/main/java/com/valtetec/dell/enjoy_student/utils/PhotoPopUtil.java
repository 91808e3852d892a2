/*
 * Opens a bottom popup with camera, album and cancel entries; the first two start another activity
 * for a result with codes 2 and 1, and every close of the popup hides the caller's background
 * layout through the dismiss listener.
 */
package com.valtetec.dell.enjoy_student.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valtetec.dell.enjoy_student.R;

import java.io.File;

/**
 * 名称：选择头像pup（拍照 / 相册）
 */
public class PhotoPopUtil {

    //与 PersonalActivity、RegisterDataActivity 的 onActivityResult 一致
    private static final int ALBUM_REQUEST_CODE = 1;
    private static final int CAMERA_REQUEST_CODE = 2;

    /**
     * 底部弹出拍照和相册两项，结果回到 activity 的 onActivityResult；关闭时隐藏背景布局
     */
    public static void showPhoto(final Activity activity, View v, final RelativeLayout relativeLayout_null) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null root drops the layout's own root size, so the PopupWindow sets it:
        // full width, height of its content.
        View view = inflater.inflate(R.layout.pop_window_photo, null);
        TextView textView_pop_photo_camera = (TextView) view.findViewById(R.id.textView_pop_photo_camera);
        TextView textView_pop_photo_album = (TextView) view.findViewById(R.id.textView_pop_photo_album);
        TextView textView_pop_photo_cancel = (TextView) view.findViewById(R.id.textView_pop_photo_cancel);

        // Focusable, so the popup takes key input such as the back key; v only lends its window
        // token for showing at the screen bottom with no offset.
        final PopupWindow window = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置聚焦
        window.setFocusable(true);
        //设置半透明背景
        window.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        //设置动画效果
        window.setAnimationStyle(R.style.mypopwindow_anim_style);
        //设置弹出位置
        window.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        //设置关闭时的回调
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            // Runs on every close: either option, cancel, or the platform closing the popup.
            @Override
            public void onDismiss() {
                //隐藏背景布局
                relativeLayout_null.setVisibility(View.GONE);
            }
        });
        //拍照，照片存到 temp.jpg，由调用者裁剪
        textView_pop_photo_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The photo goes to temp.jpg at the root of external storage, passed as a file
                // URI; the camera writes the picture there and the caller reads it from that path.
                File temp = new File(Environment.getExternalStorageDirectory() + "/temp.jpg");
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(temp));
                activity.startActivityForResult(intent, CAMERA_REQUEST_CODE);
                // Dismissing after starting the activity also hides the background layout through
                // the listener.
                window.dismiss();
            }
        });
        //从相册选择
        textView_pop_photo_album.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker lists images from shared external storage and returns the chosen
                // item's content URI in the result data under code 1.
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                activity.startActivityForResult(intent, ALBUM_REQUEST_CODE);
                window.dismiss();
            }
        });
        textView_pop_photo_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                window.dismiss();
            }
        });
    }
}
