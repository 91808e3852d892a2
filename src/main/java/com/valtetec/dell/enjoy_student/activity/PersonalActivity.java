/*
 * Loads a student's profile (name, sex, birthday, address, avatar) from the server, lets the user
 * edit it, and posts the changes back. onCreate binds views and registers listeners before
 * starting the opcode 1004 load, so the response can fill the fields and fire the text watchers.
 * Those watchers re-run judgeNull, which enables the save icon only while name, sex and birthday
 * are all non-empty; saving posts opcode 1005. The sex, date and address pickers write into the
 * fields and show relativeLayout_personal_null as an overlay while open. Avatar changes flow
 * through onActivityResult and startCrop to a saved icon.jpg that is uploaded with opcode 1006.
 */
package com.valtetec.dell.enjoy_student.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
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
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.valtetec.dell.enjoy_student.R;
import com.valtetec.dell.enjoy_student.bean.PersonalAllData;
import com.valtetec.dell.enjoy_student.bean.PersonalData;
import com.valtetec.dell.enjoy_student.dialog.ChangeBirthDialog;
import com.valtetec.dell.enjoy_student.dialog.ChangeSexDialog;
import com.valtetec.dell.enjoy_student.dialog.SaveFailDialog;
import com.valtetec.dell.enjoy_student.dialog.SaveSuccessDialog;
import com.valtetec.dell.enjoy_student.json.LoginJsonParse;
import com.valtetec.dell.enjoy_student.load.ImageLoad;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.valtetec.dell.enjoy_student.utils.CircleBitmapUtil;
import com.valtetec.dell.enjoy_student.utils.DatePickPopUtil;
import com.valtetec.dell.enjoy_student.utils.DateUtil;
import com.valtetec.dell.enjoy_student.utils.MD5;
import com.valtetec.dell.enjoy_student.utils.PhotoPopUtil;
import com.valtetec.dell.enjoy_student.utils.SexPickPopUtil;
import com.valtetec.dell.enjoy_student.view.address.dialog.ChangeAddress;
import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 * 个人资料界面
 */
public class PersonalActivity extends Activity implements OnClickListener{

	//图片类的
	private static final int ALBUM_REQUEST_CODE = 1;//相册
	/**
	 * Request codes are matched in onActivityResult. The camera case reads the photo from temp.jpg
	 * on external storage instead of from the result intent.
	 */
	private static final int CAMERA_REQUEST_CODE = 2;//相机
	/**
	 * Used by startCrop; its result carries the cropped bitmap in the extras.
	 */
	private static final int CROP_REQUEST_CODE = 4;//裁剪结果标记
	/**
	 * MIME type given to the crop intent with the source image URI.
	 */
	private static final String IMAGE_UNSPECIFIED = "image/*";

	/**
	 * Overlay shown whenever a picker opens and hidden again by each dialog's dismiss listener;
	 * the older-API popups receive it so they can manage it.
	 */
	private RelativeLayout relativeLayout_personal_null;
	private ImageView imageView_personal_icon,imageView_personal_save;
	private EditText editText_personal_sex,editText_personal_date,editText_personal_address,
		textView_personal_name;
	
	/**
	 * Set either by the load response or by the address dialog, and sent unchanged by
	 * initSendData, so they stay null if neither has set them.
	 */
	private String proviceName,cityName,districtName;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_TRANSLUCENT_STATUS exists only from API 19, so the status bar is made translucent
		// and tinted only on those versions.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.dark_top);
        }
		// The order matters: initView must fill the fields before initListener uses them. The load
		// runs last so that text set by its callback triggers watchers that are already
		// registered.
		setContentView(R.layout.activity_personal);
		initView();
		initListener();
		initLoadData();//为控件加载数据
	}
	/*
	 * 当系统版本不低于4.4时，设置顶部状态栏透明
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // The flag is OR-ed in to turn it on or masked out with its complement to turn it off,
        // leaving other window flags untouched.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
	/*
	 * 初始化控件画面
	 */
	private void initView(){
		textView_personal_name = (EditText) findViewById(R.id.textView_personal_name);
		imageView_personal_icon = (ImageView) findViewById(R.id.imageView_personal_icon);
		imageView_personal_save = (ImageView) findViewById(R.id.imageView_personal_save);
        editText_personal_sex = (EditText) findViewById(R.id.editText_personal_sex);
        editText_personal_date = (EditText) findViewById(R.id.editText_personal_date);
        editText_personal_address = (EditText) findViewById(R.id.editText_personal_address);
	}
	/*
	 * 为控件加载数据
	 */
	private void initLoadData(){
		HttpUtils httpUtils = new HttpUtils();
    	// optime is formatted once, and the same value feeds both the signature and the posted
    	// parameter.
    	String optime = DateUtil.DateToStr(DateUtil.yyyy_MM_dd_HH_mm_ss, new Date());//操作时间
    	String opsign = MD5.getMD5("1004", optime);//加密过的opsign
    	SharedPreferences preference = getSharedPreferences("TOKEN", Context.MODE_PRIVATE);
		// Falls back to an empty token when none has been stored under "TOKEN".
		String token = preference.getString("TOKEN", "");//token
    	RequestParams params = new RequestParams();//上传数据封装
    	params.addBodyParameter("partner", "android");
    	params.addBodyParameter("opcode", "1004");
    	params.addBodyParameter("token", token);
    	// The posted optime has spaces replaced by %20, while opsign was computed from the
    	// unreplaced string.
    	params.addBodyParameter("optime", optime.replace(" ", "%20"));
    	params.addBodyParameter("opsign", opsign);
    	httpUtils.send(HttpMethod.POST, "https://www.service-host.example/interface/app.htm?", params, new RequestCallBack<String>() {
					@Override
    				public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("====资料====", responseInfo.result);
						Gson gson = new Gson();
						PersonalAllData pad = gson.fromJson(responseInfo.result, PersonalAllData.class);
						// A response missing the result or data object returns silently and leaves
						// the fields as they were.
						if (pad == null || pad.getResult() == null || pad.getResult().getData() == null){return;}
						PersonalData pd = pad.getResult().getData();
						initSetData(pd);//为控件初始化内容
					}
    				@Override
    				public void onFailure(HttpException error, String msg) {
    					Toast.makeText(PersonalActivity.this, "网络连接出现问题，获取数据失败", Toast.LENGTH_SHORT).show();
    				}
    			});
	}
	/*
	 * 为控件初始化内容
	 */
	private void initSetData(PersonalData pd){
		//数据提取
		String nameData = pd.getStuName();
		// Any code other than "1" or "2" results in an empty sex field.
		String sexData = pd.getStuSex();//1为男，2为女
		String sexText = "";
		String dateData = pd.getStuBirthday();//2013-02-13 00:00:00
		String iconUrl = pd.getStuImg();//头像地址
		
		textView_personal_name.setText(nameData);//姓名
		if(sexData != null){
			if("1".equals(sexData)){sexText = "男";
			}else if("2".equals(sexData)){sexText = "女";}
			editText_personal_sex.setText(sexText);
		}
		if(dateData != null){
			// Keeps the first ten characters, the date part, before converting to the Chinese
			// format; a shorter string would throw here.
			dateData = dateData.substring(0, 10);
			dateData = DateUtil.strToZh(dateData);
			editText_personal_date.setText(dateData);//生日
		}
		if(iconUrl != null){
			// A placeholder background is shown until ImageLoad fills the view from iconUrl.
			imageView_personal_icon.setBackgroundResource(R.mipmap.thanks);
			ImageLoad.initLoadIconTest(PersonalActivity.this, imageView_personal_icon, iconUrl);//头像
		}
		proviceName = pd.getStuProvince();
		cityName = pd.getStuCity();
		districtName = pd.getStuArea();
		// The address text is shown only when all three parts exist, but partial values are still
		// kept in the fields for the next save.
		if(proviceName != null && cityName != null && districtName != null){
			editText_personal_address.setText(proviceName + cityName + districtName);//地址
		}
	}
	/*
	 * 初始化注册控件监听器
	 */
	private void initListener(){
		//注册点击的监听
		relativeLayout_personal_null = (RelativeLayout) findViewById(R.id.relativeLayout_personal_null);
		// The overlay's id has no case in onClick, so clicking it falls through to default.
		relativeLayout_personal_null.setOnClickListener(this);//点击全屏幕隐藏pop
		findViewById(R.id.relativeLayout_personal_sex).setOnClickListener(this);//修改性别监听
		findViewById(R.id.relativeLayout_personal_date).setOnClickListener(this);//修改生日
		findViewById(R.id.relativeLayout_personal_address).setOnClickListener(this);//修改地址
		
		//注册输入内容改变监听
		textView_personal_name.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				judgeNull();
			}
		});
		editText_personal_sex.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				judgeNull();
			}
		});
		editText_personal_date.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				judgeNull();
			}
		});
	}
	/*
	 * 判断编辑框内容是否为空，更新保存按钮
	 */
	private void judgeNull(){
		//提取编辑框中信息
		final String name = textView_personal_name.getText().toString();
		final String sex = editText_personal_sex.getText().toString();
		final String birthday = editText_personal_date.getText().toString();
		// The three strings are captured at this moment, and each text change re-runs judgeNull
		// and replaces the listener. The save click therefore always sends the latest values.
		if(!name.isEmpty()&&!sex.isEmpty()&&!birthday.isEmpty()){
			imageView_personal_save.setBackgroundResource(R.mipmap.true_green);
			imageView_personal_save.setOnClickListener(new OnClickListener() {//判断编辑框不为空，可以提交
				
				@Override
				public void onClick(View v) {
					//请求网络提交
					initSendData(name, sex, birthday);
				}
			});
		}else{
			// An empty listener replaces any earlier enabled one, so values captured while the
			// fields were filled cannot be sent once one becomes empty.
			imageView_personal_save.setBackgroundResource(R.mipmap.true_dark);
			imageView_personal_save.setOnClickListener(new OnClickListener() {//判断有内容为空，不可提交
				
				@Override
				public void onClick(View v) {
				}
			});
		}
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.imageView_personal_back://点击返回
			finish();
			break;
		// This path sends whatever the fields contain, without the non-empty check that judgeNull
		// applies to the save icon.
		case R.id.textView_personal_change://点击保存资料
			String name = textView_personal_name.getText().toString();
			String sex = editText_personal_sex.getText().toString();
			String date = editText_personal_date.getText().toString();
			Toast.makeText(PersonalActivity.this, "资料提交中", Toast.LENGTH_SHORT).show();
			initSendData(name, sex, date);
			break;
		case R.id.imageView_personal_icon:
			PhotoPopUtil.showPhoto(PersonalActivity.this,imageView_personal_icon,relativeLayout_personal_null);
			relativeLayout_personal_null.setVisibility(View.VISIBLE);
			break;
		case R.id.relativeLayout_personal_sex://修改性别
			// Build.VERSION.SDK is a string and is parsed here. API 21 and up get the dialog;
			// older versions get the popup picker.
			if(Integer.valueOf(android.os.Build.VERSION.SDK)>=Build.VERSION_CODES.LOLLIPOP){
			final ChangeSexDialog changeSexDialog = new ChangeSexDialog(PersonalActivity.this);
			// The dialog always starts on "男", whatever the field currently holds.
			changeSexDialog.setSex("男");
			changeSexDialog.show();
			changeSexDialog.setSexListener(new ChangeSexDialog.OnSexCListener() {
				
				@Override
				public void onClick(String sex) {
					editText_personal_sex.setText(sex);
				}
			});
			changeSexDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					relativeLayout_personal_null.setVisibility(View.GONE);
				}
			});
			}else{
				SexPickPopUtil.showSex(PersonalActivity.this, findViewById(R.id.relativeLayout_personal_sex),
						editText_personal_sex,relativeLayout_personal_null);
			}
			// The overlay is shown in both branches; in the dialog branch the dismiss listener
			// above hides it.
			relativeLayout_personal_null.setVisibility(View.VISIBLE);
			break;
		case R.id.relativeLayout_personal_date://修改生日
			if(Integer.valueOf(android.os.Build.VERSION.SDK)>=Build.VERSION_CODES.LOLLIPOP){
				ChangeBirthDialog changeBirthDialog = new ChangeBirthDialog(PersonalActivity.this);
				final String bir = editText_personal_date.getText().toString();
				// getText().toString() does not return null, so only the empty case applies; it
				// starts the picker at 2000-1-1.
				if(bir == null || "".equals(bir)){
					changeBirthDialog.setDate(2000, 1, 1);
				}else{
					// Expects the "年/月/日" text written by the listener below. For example,
					// "2013年2月13日" gives year 2013, month 2 and day 13; text without these markers
					// makes indexOf return -1 and the parse throws.
					int year = Integer.parseInt(bir.substring(0, bir.indexOf("年")));
					int month = Integer.parseInt(bir.substring(bir.indexOf("年")+1, bir.indexOf("月")));
					int day = Integer.parseInt(bir.substring(bir.indexOf("月")+1, bir.indexOf("日")));
					changeBirthDialog.setDate(year, month, day);
				}
				changeBirthDialog.show();
				changeBirthDialog.setBirthdayListener(new ChangeBirthDialog.OnBirthListener() {
					
					@Override
					public void onClick(String year, String month, String day) {
						// Writes the same format that the parsing above reads, so reopening the
						// picker starts on the chosen date.
						editText_personal_date.setText(year + "年" + month + "月"
								+ day + "日");
					}
				});
				changeBirthDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialog) {
						relativeLayout_personal_null.setVisibility(View.GONE);
					}
				});
			}else{
				DatePickPopUtil.showDate(PersonalActivity.this, findViewById(R.id.relativeLayout_personal_date),
						editText_personal_date,relativeLayout_personal_null,editText_personal_date.getText().toString());
			}
			relativeLayout_personal_null.setVisibility(View.VISIBLE);
			break;
		case R.id.relativeLayout_personal_address://修改地址
			// The address dialog is used on every API level, unlike the sex and date pickers.
			ChangeAddress changeAddress = new ChangeAddress(PersonalActivity.this);
			changeAddress.show();
			changeAddress.setAddressListener(new ChangeAddress.OnAddressListener() {
				
				@Override
				public void onClick(String mCurrentProviceName, String mCurrentCityName,
						String mCurrentDistrictName) {
					proviceName = mCurrentProviceName;
					cityName = mCurrentCityName;
					districtName = mCurrentDistrictName;
					editText_personal_address.setText(mCurrentProviceName + mCurrentCityName
							+mCurrentDistrictName);
				}
			});
			changeAddress.setOnDismissListener(new DialogInterface.OnDismissListener() {
				
				@Override
				public void onDismiss(DialogInterface dialog) {
					relativeLayout_personal_null.setVisibility(View.GONE);
				}
			});
			relativeLayout_personal_null.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	 /** 
     * 发送修改数据
     */
    private void initSendData(String name,String sex,String date){
    	//信息转换
    	String sexCode = "";
    	// Maps the displayed text back to the server codes from the load response; any other text
    	// sends an empty sex code.
    	if("男".equals(sex)){sexCode = "1";}
    	else if("女".equals(sex)){sexCode = "2";}
    	// Turns the Chinese date text back into the numeric form the server expects.
    	date = DateUtil.zhToStr(date);//中文转数字
    	
    	HttpUtils httpUtils = new HttpUtils();
    	String optime = DateUtil.DateToStr(DateUtil.yyyy_MM_dd_HH_mm_ss, new Date());//操作时间
    	String opsign = MD5.getMD5("1005", optime);//加密过的opsign
    	SharedPreferences preference = getSharedPreferences("TOKEN", Context.MODE_PRIVATE);
		String token = preference.getString("TOKEN", "");//token
    	RequestParams params = new RequestParams();//上传数据封装
    	params.addBodyParameter("partner", "android");
    	params.addBodyParameter("opcode", "1005");
    	params.addBodyParameter("token", token);
    	params.addBodyParameter("username", name);
    	params.addBodyParameter("birthday", date);
    	params.addBodyParameter("sex", sexCode);
    	// Sends the stored address parts, not the address field's text.
    	params.addBodyParameter("province", proviceName);
    	params.addBodyParameter("city", cityName);
    	params.addBodyParameter("area", districtName);
    	params.addBodyParameter("optime", optime.replace(" ", "%20"));
    	params.addBodyParameter("opsign", opsign);
    	httpUtils.send(HttpMethod.POST, "https://www.service-host.example/interface/app.htm?", params, new RequestCallBack<String>() {
					@Override
    				public void onSuccess(ResponseInfo<String> responseInfo) {
    					//判断返回值，100为保存成功，否则保存失败；界面已关闭时不再弹框
    					if(isFinishing()){return;}
						// LoginJsonParse extracts the response code. Only "100" shows the success
						// dialog, and every other code shows the failure dialog.
						if("100".equals(LoginJsonParse.getCode(responseInfo.result))){
							SaveSuccessDialog successDialog = new SaveSuccessDialog(PersonalActivity.this);
        		     		successDialog.show();
						}else{
							SaveFailDialog failDialog = new SaveFailDialog(PersonalActivity.this);
            		     	failDialog.show();
						}
    				}
    				@Override
    				public void onFailure(HttpException error, String msg) {
    					// A network failure only shows a toast; no dialog appears.
    					Toast.makeText(PersonalActivity.this, "网络连接出现问题，获取数据失败", Toast.LENGTH_SHORT).show();
    				}
    			});
    }
    /**
     * 发送头像图片
     */
    private void initSendImageFile(File f){
    		HttpUtils httpUtils = new HttpUtils();
        	String optime = DateUtil.DateToStr(DateUtil.yyyy_MM_dd_HH_mm_ss, new Date());//操作时间
        	String opsign = MD5.getMD5("1006", optime);//加密过的opsign
        	SharedPreferences preference = getSharedPreferences("TOKEN", Context.MODE_PRIVATE);
    		String token = preference.getString("TOKEN", "");//token
        	RequestParams params = new RequestParams();//上传数据封装
        	params.addBodyParameter("partner", "android");
        	params.addBodyParameter("opcode", "1006");
        	params.addBodyParameter("token", token);
        	// The image is posted as a file body part named "upfile".
        	params.addBodyParameter("upfile", f);
        	params.addBodyParameter("optime", optime.replace(" ", "%20"));
        	params.addBodyParameter("opsign", opsign);
        	httpUtils.send(HttpMethod.POST, "https://www.service-host.example/interface/app.htm?", params, new RequestCallBack<String>() {
					@Override
        				public void onSuccess(ResponseInfo<String> responseInfo) {
        					//判断返回值，100为头像修改成功
    						if("100".equals(LoginJsonParse.getCode(responseInfo.result))){
    							Toast.makeText(PersonalActivity.this, "头像修改成功", Toast.LENGTH_SHORT).show();
    						}
    						//删除临时图片
    						File f=new File(Environment.getExternalStorageDirectory()+"/temp.jpg");
    					 	// Both temporary images are removed after any server response, whether
    					 	// or not the code was "100"; after a network failure they stay on
    					 	// disk.
    					 	if(f.exists()){
    					 		f.delete();
    					 	}
    					 	File file=new File(Environment.getExternalStorageDirectory()+"/icon.jpg");
    					 	if(file.exists()){
    					 		file.delete();
    					 	}
        				}
        				@Override
        				public void onFailure(HttpException error, String msg) {
        					Toast.makeText(PersonalActivity.this, "网络连接出现问题，获取数据失败", Toast.LENGTH_SHORT).show();
        				}
        			});
    }
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/*
	 * onActivity回调结果函数
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		 // Dispatches on requestCode alone; resultCode is checked only for the camera.
		 switch (requestCode) {
		   case ALBUM_REQUEST_CODE://相册
			    // A cancelled album pick returns null data, so nothing is cropped.
			    if (data==null){return;}
			    startCrop(data.getData());//裁剪选中的图片
			    break;
		   case CAMERA_REQUEST_CODE://相机
			    //获取拍照的信息
			    if (resultCode != RESULT_OK){return;}//取消拍照
			    // The photo is expected at temp.jpg on external storage, and that file is then
			    // handed to the crop.
			    File f=new File(Environment.getExternalStorageDirectory()+"/temp.jpg");
			    startCrop(Uri.fromFile(f));//拍了照之后再剪切
			    break;
		   case CROP_REQUEST_CODE:
			    // Because startCrop requests return-data, the cropped image arrives as a Bitmap in
			    // the "data" extra.
			    if (data==null){return;}
			    Bundle extras = data.getExtras();
			    if (extras==null){return;}
			    //取得裁剪后的图片做显示
			    Bitmap photo = extras.getParcelable("data");
			    ByteArrayOutputStream stream = new ByteArrayOutputStream();
			    if (photo==null){return;}
			    photo.compress(Bitmap.CompressFormat.JPEG, 75, stream);
			    //设置圆形区域内容
			    imageView_personal_icon.setImageBitmap(CircleBitmapUtil.createCircleImage(CircleBitmapUtil.
			    		resizeImage(photo, 82, 82), 82));
			    // One source gives two sizes: an 82x82 circle for the on-screen avatar, and a
			    // 200x200 square that is saved and uploaded.
			    initSaveBitmap(CircleBitmapUtil.resizeImage(photo, 200, 200));
			    break;
		   default:break;
		 }
	}
	/**
	 * 保存Bitmap成File文件内容
	 */
	private void initSaveBitmap(Bitmap bitmap){
		// Overwrites icon.jpg on external storage each time; initSendImageFile deletes it again
		// after the server replies.
		String path = "/icon.jpg";
		File f=new File(Environment.getExternalStorageDirectory()+path);
		// try-with-resources closes the stream. The JPEG is written at quality 100, unlike the
		// lower-quality compress used in the crop case.
		try (FileOutputStream fos = new FileOutputStream(f)) {
		    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
		    fos.flush();
		} catch (IOException e) {
		    e.printStackTrace();
		    // Deleting the partial file makes the exists() check below false, so a failed write is
		    // never uploaded.
		    f.delete();//写入失败的文件不上传
		}
		if(f.exists()){
			initSendImageFile(f);//提交图片文件
		}
	}
	/**
	 * 剪切图片
	 */
	private void startCrop(Uri uri) {
	    // Uses the implicit crop action, so some app on the device must handle it.
	    Intent intent = new Intent("com.android.camera.action.CROP");
	    intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
	    //加载该URI图片
	    intent.putExtra("crop", "true");
	    // A 1:1 aspect and 200x200 output match the size used for the saved upload image.
	    intent.putExtra("aspectX", 1);
	    intent.putExtra("aspectY", 1);
	    intent.putExtra("outputX", 200);
	    intent.putExtra("outputY", 200);
	    // Returning the data inline is what lets the CROP case read the bitmap from the extras.
	    intent.putExtra("return-data", true);
	    startActivityForResult(intent, CROP_REQUEST_CODE);
	}

}
