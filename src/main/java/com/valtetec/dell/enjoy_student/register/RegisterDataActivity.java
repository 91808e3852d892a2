/*
 * Collects a student's profile after sign-up: name, sex, birthday and region come from text fields
 * or picker dialogs, and an avatar comes from the album or camera through a system crop step. Text
 * watchers on the name, sex and birthday fields call judgeNull, which switches the confirm image
 * between an active handler and an inactive one. The active handler posts the profile in a signed
 * form request and closes the screen on a success code. A cropped avatar is shown as a circle,
 * written to external storage and uploaded in a separate signed request, and the temporary image
 * files are removed when that upload succeeds.
 */
package com.valtetec.dell.enjoy_student.register;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.valtetec.dell.enjoy_student.R;
import com.valtetec.dell.enjoy_student.dialog.ChangeBirthDialog;
import com.valtetec.dell.enjoy_student.dialog.ChangeSexDialog;
import com.valtetec.dell.enjoy_student.dialog.SaveFailDialog;
import com.valtetec.dell.enjoy_student.json.LoginJsonParse;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.valtetec.dell.enjoy_student.utils.CircleBitmapUtil;
import com.valtetec.dell.enjoy_student.utils.DatePickPopUtil;
import com.valtetec.dell.enjoy_student.utils.DateUtil;
import com.valtetec.dell.enjoy_student.utils.MD5;
import com.valtetec.dell.enjoy_student.utils.PhotoPopUtil;
import com.valtetec.dell.enjoy_student.utils.SexPickPopUtil;
import com.valtetec.dell.enjoy_student.view.address.dialog.ChangeAddress;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 * 注册页面(学生资料页面)
 */
public class RegisterDataActivity extends Activity implements View.OnClickListener {

    /**
     * MIME type set on the crop intent, so an image of any format at the given URI can be cropped.
     */
    private static final String IMAGE_UNSPECIFIED = "image/*";
    /**
     * Request codes dispatched in onActivityResult. Album and camera results lead to a crop
     * request, and the crop result carries the final bitmap.
     */
    private static final int ALBUM_REQUEST_CODE = 1;
    private static final int CAMERA_REQUEST_CODE = 2;
    private static final int CROP_REQUEST_CODE = 4;

    private EditText editText_register_data_name;
    private EditText editText_register_data_sex;
    private EditText editText_register_data_date;
    private EditText editText_register_data_address;
    private ImageView imageView_register_data_icon;
    private ImageView imageView_register_data;
    /**
     * Overlay made visible whenever a picker dialog or popup opens; the dismiss listeners of the
     * dialogs hide it again.
     */
    private RelativeLayout relativeLayout_register_data_null;

    /**
     * Region parts chosen in the address dialog, kept apart from the joined text shown in the
     * address field. Each stays null until the dialog reports a choice, and the send handler reads
     * them at click time.
     */
    private String proviceName;
    private String cityName;
    private String districtName;

    /**
     * Sets up the tinted status bar before inflating the layout, then binds views and attaches
     * watchers. initListener must run after initView because it registers on the fields that
     * initView finds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Translucent status bars need API 19, so older devices keep the default bar and skip the
        // tint manager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //4.4版本以上，沉浸式状态栏
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(
                    this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.dark_top);
        }

        setContentView(R.layout.activity_register_data);

        initView();
        initListener();
    }

    /**
     * Sets or clears only the translucent-status flag, with a bitwise OR or AND-NOT, so other
     * window flags keep their values. The attributes are then written back so the window applies
     * them.
     */
    @TargetApi(19)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    private void initView() {
        editText_register_data_name = (EditText) findViewById(R.id.editText_register_data_name);
        editText_register_data_sex = (EditText) findViewById(R.id.editText_register_data_sex);
        editText_register_data_date = (EditText) findViewById(R.id.editText_register_data_date);
        editText_register_data_address = (EditText) findViewById(R.id.editText_register_data_address);
        imageView_register_data_icon = (ImageView) findViewById(R.id.imageView_register_data_icon);
        imageView_register_data = (ImageView) findViewById(R.id.imageView_register_data);
        relativeLayout_register_data_null = (RelativeLayout) findViewById(R.id.relativeLayout_register_data_null);
    }

    /**
     * Only name, sex and birthday are watched, so the address never affects the confirm button; a
     * change to any one of the three rechecks all three.
     */
    private void initListener(){
        //判断填写框里边填写情况
        editText_register_data_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                judgeNull();
            }
        });

        editText_register_data_sex.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                judgeNull();
            }
        });

        editText_register_data_date.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                judgeNull();
            }
        });
    }

    /**
     * Runs on each text change and replaces the click handler every time, so one handler is
     * attached at a time. The active handler sends the name, sex and birthday captured in this
     * call, while the region fields are read when the click happens.
     */
    private void judgeNull(){
        //判断点击事件
        final String name = editText_register_data_name.getText().toString();
        final String sex = editText_register_data_sex.getText().toString();
        final String birthday = editText_register_data_date.getText().toString();
        // All three fields must be non-empty; whitespace-only text counts as filled because
        // isEmpty checks only the length.
        if (!name.isEmpty() && !sex.isEmpty() && !birthday.isEmpty()){
            imageView_register_data.setBackgroundResource(R.mipmap.true_green);
            imageView_register_data.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    initSendData(name,sex,birthday,proviceName,cityName,districtName);
                }
            });
        }
        else {
            // The inactive state still installs a handler that does nothing. This replaces any
            // earlier sending handler, so clearing a field disables the button.
            imageView_register_data.setBackgroundResource(R.mipmap.true_dark);
            imageView_register_data.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    return;
                }
            });
        }
    }

    /**
     * Handles the back and skip views, the avatar and the three pickers. Each picker makes the
     * overlay visible after opening it, and for the dialogs the dismiss listener hides it again.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageView_register_data_back:
                finish();
                break;
            case R.id.relativeLayout_register_data_pass:
                finish();
                break;
            case R.id.imageView_register_data_icon:
                //弹出选择头像的 popup
                PhotoPopUtil.showPhoto(this, imageView_register_data_icon, relativeLayout_register_data_null);
                relativeLayout_register_data_null.setVisibility(View.VISIBLE);
                break;
            case R.id.relativeLayout_register_data_sex:
                // From API 21 a dialog with a preset choice is used. Older versions get a popup
                // anchored to the sex row, which receives the field and the overlay.
                if (Integer.valueOf(android.os.Build.VERSION.SDK) >= Build.VERSION_CODES.LOLLIPOP) {
                    ChangeSexDialog changeSexDialog = new ChangeSexDialog(this);
                    changeSexDialog.setSex("男");
                    changeSexDialog.show();
                    changeSexDialog.setSexListener(new ChangeSexDialog.OnSexCListener() {
                        @Override
                        public void onClick(String mCurrentSex) {
                            // Writing the chosen value into the field fires its watcher, which
                            // re-runs judgeNull.
                            editText_register_data_sex.setText(mCurrentSex);
                        }
                    });
                    changeSexDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            relativeLayout_register_data_null.setVisibility(View.GONE);
                        }
                    });
                } else {
                    //弹出 popup
                    SexPickPopUtil.showSex(this, findViewById(R.id.relativeLayout_register_data_sex), editText_register_data_sex, relativeLayout_register_data_null);
                }
                relativeLayout_register_data_null.setVisibility(View.VISIBLE);
                break;
            case R.id.relativeLayout_register_data_birthday:
                //APP 5.0版本以上的日期和性别的选择单独处理
                if (Integer.valueOf(Build.VERSION.SDK) >= Build.VERSION_CODES.LOLLIPOP) {
                    ChangeBirthDialog changeBirthDialog = new ChangeBirthDialog(this);
                    changeBirthDialog.setDate(2000, 1, 1);
                    changeBirthDialog.show();
                    changeBirthDialog.setBirthdayListener(new ChangeBirthDialog.OnBirthListener() {
                        @Override
                        public void onClick(String year, String month, String day) {
                            // Builds text in the form 2000年1月1日, matching the default passed to
                            // the older popup. Setting it fires the date watcher, and initSendData
                            // later converts this form with DateUtil.zhToStr.
                            editText_register_data_date.setText(year + "年" + month + "月" + day + "日");
                        }
                    });
                    changeBirthDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            relativeLayout_register_data_null.setVisibility(View.GONE);
                        }
                    });
                } else {
                    //弹出 popup
                    DatePickPopUtil.showDate(this, findViewById(R.id.relativeLayout_register_data_birthday), editText_register_data_date, relativeLayout_register_data_null, "2000年1月1日");
                }
                relativeLayout_register_data_null.setVisibility(View.VISIBLE);
                break;
            case R.id.relativeLayout_register_data_address:
                // The address dialog is used on every API level. Because the address field is not
                // watched, choosing a region never changes the confirm button.
                ChangeAddress changeAddress = new ChangeAddress(this);
                changeAddress.show();
                changeAddress.setAddressListener(new ChangeAddress.OnAddressListener() {
                    @Override
                    public void onClick(String mCurrentProviceName, String mCurrentCityName, String mCurrentDistrictName) {
                        // The parts are stored separately because the request sends province, city
                        // and area as separate fields, while the text field only shows them
                        // joined.
                        proviceName = mCurrentProviceName;
                        cityName = mCurrentCityName;
                        districtName = mCurrentDistrictName;
                        editText_register_data_address.setText(mCurrentProviceName + mCurrentCityName + mCurrentDistrictName);
                    }
                });
                changeAddress.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        relativeLayout_register_data_null.setVisibility(View.GONE);
                    }
                });
                relativeLayout_register_data_null.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Routes results by request code: album and camera results start a crop, and the crop result
     * is shown and uploaded. The result code is checked only in the camera case.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        //   根据请求码处理返回结果
        switch (requestCode) {
            case ALBUM_REQUEST_CODE:
                // The album result is skipped only when no Intent comes back; otherwise the picked
                // image URI goes straight to the crop step.
                if (data != null) {
                    startCrop(data.getData());
                }
                break;

            case CAMERA_REQUEST_CODE:
                if (resultCode != RESULT_OK) {
                    break;
                }
                // The camera result carries no image here. The photo is expected in temp.jpg at
                // the external storage root, the same file the upload callback later deletes.
                File temp = new File(Environment.getExternalStorageDirectory()
                        + "/temp.jpg");

                startCrop(Uri.fromFile(temp));
                break;

            case CROP_REQUEST_CODE:
                if (data != null) {
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        // The crop intent sets return-data, so the cropped bitmap arrives in the
                        // extras under the key data; if it is missing, handling ends.
                        Bitmap photo = extras.getParcelable("data");
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        if (photo == null) {
                            break;
                        }
                        photo.compress(Bitmap.CompressFormat.JPEG, 75, baos);
                        //两次替换:
                        imageView_register_data_icon.setBackgroundResource(R.mipmap.thanks);
                        // The visible avatar is scaled to 72 by 72 and made circular. The copy
                        // saved for upload is scaled separately to 200 by 200, the same size the
                        // crop requests.
                        imageView_register_data_icon.setImageBitmap(CircleBitmapUtil.createCircleImage(CircleBitmapUtil.resizeImage(photo, 72, 72), 72));
                        //固定图像大小
                        initSaveBitmap(CircleBitmapUtil.resizeImage(photo, 200, 200));
                    }
                }
                break;

            default:
                break;
        }
    }

    /**
     * Writes the bitmap as a full-quality JPEG to icon.jpg at the external storage root,
     * overwriting any earlier file, and uploads it only if the file exists afterwards.
     */
    private void initSaveBitmap(Bitmap photo) {
        //输出文件
        String path = "/icon.jpg";
        File f = new File(Environment.getExternalStorageDirectory() + path);

        // Try-with-resources closes the stream on every path. On an IOException the partly written
        // file is deleted, so the exists check below skips the upload.
        try (FileOutputStream fos = new FileOutputStream(f)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
            //写入失败的文件不上传
            f.delete();
        }
        if (f.exists()) {
            initSendImageFile(f);
        }
    }

    /**
     * Asks an external activity for a 1:1 crop of the image at the URI, output at 200 by 200
     * pixels. The result comes back inline in the result Intent and reaches onActivityResult under
     * CROP_REQUEST_CODE.
     */
    private void startCrop(Uri uri) {
        //裁剪图片意图
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
        intent.putExtra("crop", "true");
        //裁剪框的比例，1：1
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, CROP_REQUEST_CODE);
    }

    /**
     * Posts the avatar file as a body parameter, along with a fixed partner value, opcode 1006,
     * the token from the private TOKEN preferences, a timestamp and a signature over the opcode
     * and timestamp. Results arrive in the callback, and only onSuccess deletes the temporary
     * images.
     */
    private void initSendImageFile(File f) {
        //网络请求,发送图片文件
        HttpUtils httpUtils = new HttpUtils();
        //当前系统时间
        String optime = DateUtil.DateToStr(DateUtil.yyyy_MM_dd_HH_mm_ss, new Date());
        //MD5签名
        String opsign = MD5.getMD5("1006", optime);
        //取出存储的数据
        SharedPreferences TOKEN = this.getSharedPreferences("TOKEN", MODE_PRIVATE);
        final String token = TOKEN.getString("TOKEN", "");

        RequestParams params = new RequestParams();
        params.addBodyParameter("partner", "android");
        params.addBodyParameter("opcode", "1006");
        params.addBodyParameter("token", token);
        params.addBodyParameter("upfile", f);
        // The signature is computed over optime as formatted, but the posted value has each space
        // replaced by %20, so the space between the date and time parts is sent encoded.
        params.addBodyParameter("optime", optime.replace(" ", "%20"));
        params.addBodyParameter("opsign", opsign);
        //网络请求
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.music-lessons.example/interface/app.htm?", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // A toast appears only when the parsed code is 100. The temporary files below are
                // removed whatever code the server returns.
                if ("100".equals(LoginJsonParse.getCode(responseInfo.result))) {
                    Toast.makeText(RegisterDataActivity.this, "头像修改成功", Toast.LENGTH_SHORT).show();
                }
                //删除临时存储图片
                File temp = new File(Environment.getExternalStorageDirectory()
                        + "/temp.jpg");
                if (temp.exists()) {
                    temp.delete();
                }
                File f = new File(Environment.getExternalStorageDirectory() + "/icon.jpg");
                //删除临时存储图片
                if (f.exists()) {
                    f.delete();
                }
            }

            // On a network failure only a toast is shown, and temp.jpg and icon.jpg stay in
            // storage; the next crop overwrites icon.jpg.
            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(RegisterDataActivity.this, "网络连接出现问题，获取数据失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Sends the profile with opcode 1005, using the same partner, token, timestamp and signature
     * scheme as the avatar upload. A success code shows a toast and closes the screen; any other
     * code opens SaveFailDialog.
     */
    private void initSendData(final String username, String sexText, String dateText,String province,String city,String area) {
        // Sex is encoded as 1 for 男 and 2 for 女; any other text posts an empty value.
        String sex = "";
        if ("男".equals(sexText)) {
            sex = "1";
        } else if ("女".equals(sexText)){
            sex = "2";
        }
        //进行日期的格式化——汉字转化（年）（月）（日）——（-）
        final String date = DateUtil.zhToStr(dateText);
        //网络请求
        HttpUtils httpUtils = new HttpUtils();
        //当前系统时间
        String optime = DateUtil.DateToStr(DateUtil.yyyy_MM_dd_HH_mm_ss, new Date());
        //MD5签名
        String opsign = MD5.getMD5("1005", optime);
        //取出存储的数据
        SharedPreferences TOKEN = this.getSharedPreferences("TOKEN", MODE_PRIVATE);
        final String token = TOKEN.getString("TOKEN", "");
        RequestParams params = new RequestParams();
        params.addBodyParameter("partner", "android");
        params.addBodyParameter("opcode", "1005");
        params.addBodyParameter("token", token);
        params.addBodyParameter("username", username);
        params.addBodyParameter("birthday", date);
        params.addBodyParameter("sex", sex);
        // The region values are null if the address dialog never reported a choice, and they are
        // passed to the request unchanged.
        params.addBodyParameter("province", province);
        params.addBodyParameter("city", city);
        params.addBodyParameter("area", area);
        params.addBodyParameter("optime", optime.replace(" ", "%20"));
        params.addBodyParameter("opsign", opsign);

        //网络请求
        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.music-lessons.example/interface/app.htm?", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if ("100".equals(LoginJsonParse.getCode(responseInfo.result))) {
                    Toast.makeText(RegisterDataActivity.this, "资料保存成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    // For any other code the screen stays open, so the user can send the same
                    // entries again.
                    SaveFailDialog saveFailDialog = new SaveFailDialog(RegisterDataActivity.this);
                    saveFailDialog.show();
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Toast.makeText(RegisterDataActivity.this, "网络连接出现问题，获取数据失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

}
