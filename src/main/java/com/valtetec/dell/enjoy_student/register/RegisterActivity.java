/*
 * Registration screen driven by a phone number and an SMS code. Entering an 11-digit phone number
 * calls judgePhone (opcode 1003). A "0" result arms the send link through initSend, and that link
 * calls sendPhone (opcode 1100). A code of "100" from sendPhone starts a 60-second countdown: the
 * handler posts message 1 to itself once a second and decrements recLen. A 6-character
 * verification code arms the register button, which calls register (opcode 1001); on code 100 it
 * stores the token and opens RegisterDataActivity. Views are enabled and disabled by swapping in
 * either a working click listener or an empty one.
 */
package com.valtetec.dell.enjoy_student.register;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valtetec.dell.enjoy_student.R;
import com.valtetec.dell.enjoy_student.dialog.HintDialog;
import com.valtetec.dell.enjoy_student.json.LoginJsonParse;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.valtetec.dell.enjoy_student.utils.DateUtil;
import com.valtetec.dell.enjoy_student.utils.MD5;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.Date;
import java.util.List;

public class RegisterActivity extends Activity {
	
	private RelativeLayout imageView_login_back;
	private EditText editText_login_phone;
	private EditText editText_login_verification;
	private ImageView imageView_delete_1;
	private ImageView imageView_delete_2;
	/**
	 * Shared by the countdown, the phone watcher, the delete button and initSend. Its click
	 * listener and its text length together encode whether sending is disabled, armed or counting
	 * down.
	 */
	private TextView textView_login_send;
	private ImageView imageView_register;
	private ImageView imageView_register_wan;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// FLAG_TRANSLUCENT_STATUS exists only from KITKAT (API 19). That is why the call is
		// version-guarded and the helper carries @TargetApi(19).
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
			this.setTranslucentStatus(true);
			SystemBarTintManager tintManager=new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(R.color.dark_top);
		}
		setContentView(R.layout.activity_register);
		initView();
		initListener();
	}
	
	@TargetApi(19)
	private void setTranslucentStatus(boolean on) {
		Window win=getWindow();
		WindowManager.LayoutParams winParams=win.getAttributes();
		final int bits=WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if(on){
			winParams.flags|=bits;
		}else{
			winParams.flags&=~bits;
		}
		win.setAttributes(winParams);
	}
	
	
	/**
	 * Reset to 60 only by initSetTime and decremented once per tick. The text shows the value
	 * after the decrement, so the first tick displays 59s.
	 */
	private int recLen=60;       //验证码重发倒计时(秒)
    /**
     * Created as a field of the Activity, so it runs on the main looper and may update views.
     * Trace: initSetTime shows 60s and posts one tick; each tick decrements and reposts; on the
     * 60th tick recLen reaches 0 and the else branch runs after about 60 seconds.
     */
    final Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:
				recLen--;
	            if(recLen>0){
	                textView_login_send.setText("重新发送("+recLen+"s)");
	                // Each tick schedules the next, so only one chain should be pending. Anything
	                // that restarts or cancels the countdown calls removeMessages(1) first;
	                // otherwise two chains would count down at double speed.
	                Message message=handler.obtainMessage(1);
	                handler.sendMessageDelayed(message, 1000);
	            }else{
	            	textView_login_send.setTextColor(getResources().getColor(R.color.red_0));
	            	textView_login_send.setText("重新获取验证码");
	            	// Once the countdown ends, the link turns red and resends the code. It uses
	            	// the phone field's text at click time, not the number checked earlier.
	            	textView_login_send.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							initSetTime();
							sendPhone("1100", editText_login_phone.getText().toString());
						}
					});
	            }
				break;
			}
			super.handleMessage(msg);
		}
	};

	private void initView() {
		editText_login_phone=(EditText) findViewById(R.id.editText_register_phone);
		editText_login_verification=(EditText) findViewById(R.id.editText_register_verification);
		imageView_delete_1=(ImageView) findViewById(R.id.imageView_register_delete_1);
		imageView_delete_2=(ImageView) findViewById(R.id.imageView_register_delete_2);
		imageView_register=(ImageView) findViewById(R.id.imageView_register);
		textView_login_send=(TextView) findViewById(R.id.textView_register_send);
		imageView_login_back=(RelativeLayout) findViewById(R.id.imageView_register_back);
		editText_login_phone.setInputType(InputType.TYPE_CLASS_PHONE);
		editText_login_verification.setInputType(InputType.TYPE_CLASS_PHONE);
		imageView_register_wan=(ImageView) findViewById(R.id.imageView_register_wan);
		// Opens RegisterDataActivity directly without calling register, so no token is stored on
		// this path.
		imageView_register_wan.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.setClass(RegisterActivity.this, RegisterDataActivity.class);
				startActivity(intent);
			}
		});
	}
	private void initListener() {
		editText_login_phone.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Detects a countdown or resend state by text length. The idle label "发送验证码" has 5
				// characters, "重新发送(60s)" has 9 and "重新获取验证码" has 7. Only the latter two pass, so
				// editing the phone cancels the ticks and disables the link.
				if(textView_login_send.getText().toString().length()>5){
					handler.removeMessages(1);
					textView_login_send.setText("发送验证码");
					textView_login_send.setTextColor(getResources().getColor(R.color.black_assist));
					textView_login_send.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
				}
				// Runs on every edit, including setText("") from the delete icon. Example: typing
				// the 11th digit calls judgePhone once; deleting one digit (length 10) sets the
				// send link back to grey with no action.
				int length=editText_login_phone.getText().length();
				if(length>0){
					imageView_delete_1.setVisibility(View.VISIBLE);
					if(length==11){
						// The request is asynchronous, so the send link stays disabled until the
						// response arrives and judgePhone's callback calls initSend.
						judgePhone("1003", editText_login_phone.getText().toString());
					}else{
						textView_login_send.setText("发送验证码");
						textView_login_send.setTextColor(getResources().getColor(R.color.black_assist));
						textView_login_send.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						});
					}
				}else{
					imageView_delete_1.setVisibility(View.GONE);
				}
			}
		});
		editText_login_verification.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				int length=editText_login_verification.getText().length();
				if(length>0){
					imageView_delete_2.setVisibility(View.VISIBLE);
					// Exactly 6 characters arms registration, and both fields are read when the
					// button is clicked. Any other non-zero length gives a toast instead. An empty
					// field leaves a click with no effect.
					if(length==6){
						imageView_register.setBackgroundResource(R.mipmap.true_green);
						imageView_register.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								register("1001", editText_login_phone.getText().toString(), editText_login_verification.getText().toString());
							}
						});
					}else{
						imageView_register.setBackgroundResource(R.mipmap.true_dark);
						imageView_register.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Toast.makeText(RegisterActivity.this, "请查看您输入的验证码是否为6位", Toast.LENGTH_SHORT).show();
							}
						});
					}
				}else{
					imageView_delete_2.setVisibility(View.GONE);
					imageView_register.setBackgroundResource(R.mipmap.true_dark);
					imageView_register.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					});
				}
			}
		});
		// Clearing the text triggers the watcher, but its empty-field branch only hides this icon.
		// The explicit reset here is needed to disarm a send link left red by initSend, whose
		// 5-character text the length check misses.
		imageView_delete_1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				editText_login_phone.setText("");
				imageView_delete_1.setVisibility(View.GONE);
				textView_login_send.setText("发送验证码");
				textView_login_send.setTextColor(getResources().getColor(R.color.black_assist));
				textView_login_send.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
					}
				});
			}
		});
		imageView_delete_2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				editText_login_verification.setText("");
				imageView_delete_2.setVisibility(View.GONE);
				imageView_register.setBackgroundResource(R.mipmap.true_dark);
				imageView_register.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						
					}
				});
			}
		});
		imageView_login_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * All three requests share this pattern. optime is the current time formatted by DateUtil, and
	 * opsign is MD5.getMD5 of the opcode and that time, sent together with a fixed partner value
	 * as POST body fields.
	 */
	public void register(String opcode, String phone, String verifycode){
		HttpUtils httpUtils=new HttpUtils();
		String optime=DateUtil.DateToStr(DateUtil.yyyy_MM_dd_HH_mm_ss, new Date());
		String opsign= MD5.getMD5(opcode,optime);
		RequestParams params=new RequestParams();
		params.addBodyParameter("partner","android");
		params.addBodyParameter("opcode", opcode);
		params.addBodyParameter("phone",phone);
		params.addBodyParameter("verifycode",verifycode);
		// The body value has its space replaced by "%20", while opsign was computed from the
		// original string containing the space.
		params.addBodyParameter("optime",optime.replace(" ", "%20"));
		params.addBodyParameter("opsign", opsign);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.music-school.example/interface/app.htm?", params, new RequestCallBack<String>() {
			@SuppressLint("CommitPrefEdits")
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// Code 100 means success. commit() writes synchronously, so the token is stored in
				// the private "TOKEN" preferences before the next screen starts and this one
				// finishes. Any other code keeps the user here and shows the hint dialog.
				if(Integer.parseInt(LoginJsonParse.getCode(responseInfo.result))==100){
					String token=LoginJsonParse.getToken(responseInfo.result);
					SharedPreferences sharedPreferences=getSharedPreferences("TOKEN",Context.MODE_PRIVATE);
					sharedPreferences.edit().putString("TOKEN", token).commit();
					Intent intent=new Intent(RegisterActivity.this,RegisterDataActivity.class);
					startActivity(intent);
					finish();
				}else{
					Intent intent=new Intent(RegisterActivity.this,HintDialog.class);
					intent.putExtra("hint", "注册失败\n请检查手机号或验证码是否输入正确");
					startActivity(intent);
				}
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				Intent intent=new Intent(RegisterActivity.this,HintDialog.class);
				intent.putExtra("hint", "网络连接失败\n请检查当前设备网络是否正常");
				startActivity(intent);
			}
		});
	}
	
	public void judgePhone(String opcode, String phone){
		HttpUtils httpUtils=new HttpUtils();
		String optime=DateUtil.DateToStr(DateUtil.yyyy_MM_dd_HH_mm_ss, new Date());
		String opsign= MD5.getMD5(opcode,optime);
		RequestParams params=new RequestParams();
		params.addBodyParameter("partner","android");
		params.addBodyParameter("opcode", opcode);
		params.addBodyParameter("phone",phone);
		params.addBodyParameter("optime",optime.replace(" ", "%20"));
		params.addBodyParameter("opsign", opsign);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.music-school.example/interface/app.htm?", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("====",responseInfo.result);
				// Index 0 is the registration flag. "0" arms sending. "1" together with index 1
				// set to "1" shows an "already registered" toast, and with "2" shows a dialog
				// telling teachers to use the teacher client. Any other combination does nothing,
				// leaving the link disabled.
				List<String> list=LoginJsonParse.getResultJudge(responseInfo.result);
				if(list.get(0).equals("0")){
					// Passes the current text, which initSend's listener captures. A later edit
					// changes the number only after the watcher reruns and calls judgePhone again.
					initSend(editText_login_phone.getText().toString());
				}else if(list.get(0).equals("1")){
					if(list.get(1).equals("1")){
						Toast.makeText(RegisterActivity.this, "您已注册，可在登录页面直接登录", Toast.LENGTH_SHORT).show();
					}else if(list.get(1).equals("2")){
						Intent intent=new Intent(RegisterActivity.this,HintDialog.class);
						intent.putExtra("hint", "抱歉，您是教师\n请使用教师客户端进行登录");
						startActivity(intent);
					}
				}	
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				Intent intent=new Intent(RegisterActivity.this,HintDialog.class);
				intent.putExtra("hint", "网络连接失败\n请检查当前设备网络是否正常");
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Turns the link red and installs the sender but leaves the text unchanged. The 5-character
	 * idle label stays, so the length check at the phone watcher does not treat this as a
	 * countdown.
	 */
	private void initSend(final String phone) {
		textView_login_send.setTextColor(getResources().getColor(R.color.red_0));
		textView_login_send.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sendPhone("1100", phone);
			}
		});
	}
	
	public void sendPhone(String opcode, String phone){
		HttpUtils httpUtils=new HttpUtils();
		String optime=DateUtil.DateToStr(DateUtil.yyyy_MM_dd_HH_mm_ss, new Date());
		String opsign= MD5.getMD5(opcode,optime);
		RequestParams params=new RequestParams();
		params.addBodyParameter("partner","android");
		params.addBodyParameter("opcode", opcode);
		params.addBodyParameter("phone",phone);
		params.addBodyParameter("optime",optime.replace(" ", "%20"));
		params.addBodyParameter("opsign", opsign);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://www.music-school.example/interface/app.htm?", params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Log.i("====",responseInfo.result);
				// Compares the code as a string, so only "100" starts the countdown. Any other
				// code shows nothing and leaves the link armed for another attempt.
				if("100".equals(LoginJsonParse.getCode(responseInfo.result))){
					Toast.makeText(RegisterActivity.this, "验证码发送成功，请稍后", Toast.LENGTH_SHORT).show();
					initSetTime();
				}	
			}
			@Override
			public void onFailure(HttpException error, String msg) {
				Intent intent=new Intent(RegisterActivity.this,HintDialog.class);
				intent.putExtra("hint", "网络连接失败\n请检查当前设备网络是否正常");
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Removes pending ticks first, so a repeated call restarts the countdown rather than stacking
	 * a second chain. The link is grey and inert while counting, and the first tick fires after
	 * 1000 ms.
	 */
	private void initSetTime() {
		handler.removeMessages(1);
		recLen=60;
		textView_login_send.setTextColor(getResources().getColor(R.color.black_assist));
		textView_login_send.setText("重新发送(60s)");
		textView_login_send.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		Message message=handler.obtainMessage(1);
        handler.sendMessageDelayed(message, 1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the pending tick so no queued message updates this activity's views after it is
		// destroyed.
		handler.removeMessages(1);//销毁时清空倒计时消息
	}
}
