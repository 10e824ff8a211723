/*
 * Drives a phone-binding screen: the user enters a number, requests an SMS code, types it in, and
 * on a match moves to a password-setting screen whose result is passed back to this screen's
 * caller. The code returned by the request executor is kept in content and also saved with a
 * timestamp, so reopening the screen within 30 minutes still checks against it. Wrong entries are
 * counted per phone number with a six-hour window, and once the count reaches five a failure
 * report is sent. A 60-second TimeCount disables the request button and sets statetime, which
 * goBack reports to the caller.
 */
package com.alrano.ordermeal;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alrano.ordermeal.base.ActivityDwb;
import com.alrano.ordermeal.data.shared.LoginShared;
import com.alrano.ordermeal.data.shared.PasswordContentShared;
import com.alrano.ordermeal.data.shared.PhonePasswordShared;
import com.alrano.ordermeal.http.GetVerifyRequest;
import com.alrano.ordermeal.model.result.GetVerifyResult;
import com.alrano.ordermeal.util.DateUtil;
import com.alrano.ordermeal.view.ProgressDialogs;
import com.alrano.ordermeal.view.SingleToast;
import com.teldevia.volley.rpc.RpcExcutor;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**绑定手机页
 */
public class BoundPhoneActivity extends ActivityDwb implements View.OnClickListener{

	private Button bBack;//返回
	private TextView tTitle;//标题
	private EditText phone_edit;//手机号码输入框
	private EditText verify_edit;//验证码输入框
	private TextView verify_code_btn;//获取验证码
	private TextView verify_btn;//提交按钮
	//获取验证码
	private RpcExcutor<GetVerifyResult> getVerifyExcutor;
	private SharedPreferences loginShared;	//使用SharedPreferences来保存用户数据
	/**
	 * Holds null after a failed request or an expired saved code, so no typed code can match until
	 * a new one arrives.
	 */
	private String content;		//验证码
	private MessageHandler messageHandler;
	private TimeCount time;//重新获取验证码的倒计时
	private String formatStr="yyyy-MM-dd HH:mm:ss";	//格式
	/**
	 * Read from the launching intent and only forwarded to the password-setting screen.
	 */
	private boolean isShared = false;
	/**
	 * 1 while the resend countdown is ticking, 0 once it finishes; goBack reports it to the
	 * caller.
	 */
	private int statetime;
	private String phoneNumber;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewDwb(R.layout.forgetpasswordverify);
		// The handler runs on the main looper, so handleMessage may touch views and show toasts
		// directly.
		Looper looper = Looper.getMainLooper();  
		messageHandler = new MessageHandler(looper);
		// initView must come first because initData writes to phone_edit and tTitle.
		initView();
		initData();
	}
	
	protected void initView(){
		super.initView();
		bBack = (Button)findViewById(R.id.title_back);
		tTitle = (TextView)findViewById(R.id.title_name);
		phone_edit = (EditText)findViewById(R.id.mphone_edit);
		verify_edit = (EditText)findViewById(R.id.verify_edit);
		verify_code_btn = (TextView)findViewById(R.id.verify_code_btn);
		verify_btn = (TextView)findViewById(R.id.verify_btn);
		tTitle.setText("绑定手机");
		
		verify_btn.setOnClickListener(this);
		verify_code_btn.setOnClickListener(this);
		bBack.setOnClickListener(this);
		phone_edit.addTextChangedListener(new addTextWatcher(1));
		verify_edit.addTextChangedListener(new addTextWatcher(2));
	}
	
	protected void initData() {
		super.initData();
		Intent getIntent = getIntent();
		isShared = getIntent.getBooleanExtra("isShared", false);
		int type = getIntent.getIntExtra("Type", 0);
		// Type 1 means checking a number passed in by the caller: it is pre-filled and locked so
		// the code is sent to that number only.
		if (1 == type) {
			phoneNumber = getIntent.getStringExtra("conphone");
			if (!TextUtils.isEmpty(phoneNumber)) {
				phone_edit.setText(phoneNumber);
				phone_edit.setEnabled(false);
			}
			tTitle.setText("手机验证");
		}
		initRpcExcutor();
		/*
		 * 初始化Shared
		 */
		loginShared = LoginShared.getSharedPreferences(mThis);
		// 60 seconds in total, one tick per second.
		time = new TimeCount(60000, 1000);
		SharedPreferences shared = PasswordContentShared.getSharedPreferences(mThis);
		String contents = shared.getString("content", "");
		Calendar ca = Calendar.getInstance();
		// The saved code stays usable for 30 minutes after it was stored.
		Date date = DateUtil.stringToDate(shared.getString("date", ""),formatStr);
		ca.setTime(date);// 设置为保存验证码的时间
		ca.add(Calendar.MINUTE, 30);
		String date1 = DateUtil.dateToString(ca.getTime(), formatStr);
		String date2 = DateUtil.GetNowDate(formatStr);
		// Both strings use the same fixed-width, year-first format, so text order equals time
		// order; a code saved at 10:00:00 gives 10:30:00 and is still accepted at 10:29:59.
		if(date1.compareTo(date2)>=0){
			if(contents.length()!=0){
				content = contents;
			}else{
				content = "";
			}
		}else{
			// Expired: the stored code and date are wiped and content is left unset.
			SharedPreferences.Editor editor = shared.edit();//获取Editor  
			editor.clear();
	       	editor.commit();//提交修改 
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 200 is the request code used by setPassword; any other result keeps this screen open.
		if(requestCode ==200){
			if(resultCode==200){
				setResult(200);
				finish();
			}else if(resultCode==RESULT_OK){
				setResult(RESULT_OK);
				finish();
			}
			
		}
	}
	@Override
	protected void goBack() {
		super.goBack();
		// Leaving while the countdown runs returns result 100 carrying statetime.
		if(statetime==1){
			Intent intent = new Intent();
			intent.putExtra("statetime", statetime);
			this.setResult(100, intent);
		}
		finish();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.title_back:
			goBack();
			break;
		case R.id.verify_code_btn:
			verfiyCode();
			break;
		case R.id.verify_btn:
			modifyPassword();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 发送短信验证
	 */
	private void verfiyCode(){
		String phone = phone_edit.getText().toString();

		//如果电话号码不是1开头
		if(!phone.substring(0, 1).equals("1")){
			SingleToast.ShowToast(mThis, "手机号输入错误");
			return ;
		}
		//如果电话号码不是11位
		if(phone.replaceAll(" ", "").length()==11){
				getVerifyExcutor.start(phone);
		}else{
			SingleToast.ShowToast(mThis, "手机号输入错误");
		}
	}
	
	/**
	 * 验证成功后设置密码
	 */
	private void modifyPassword(){
		String verfiyCode = verify_edit.getText().toString();		//获取验证码
		String phone = phone_edit.getText().toString();	//获取手机号码
		//与本地保存的验证码比对（输错5次后6小时内不再比对）
		if(verfiyCode.equals(content) && !PhonePasswordShared.isLocked(PhonePasswordShared.getSharedPreferences(mThis,phone)))
		{
			setPassword(phone);
		}
		else
		{
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SharedPreferences phoneShared = PhonePasswordShared.getSharedPreferences(mThis,phone);
			// No saved date means no earlier miss is recorded for this number, so counting starts
			// at 1.
			if(phoneShared.getString("date", "").equals("")){
				initPhoneShared(phone);
				SingleToast.ShowToast(mThis,"验证码输入错误，您还可输入"+(5-phoneShared.getInt("index", 1))+"次！");
			}else{
				Calendar ca = Calendar.getInstance();
				Date date = DateUtil.stringToDate(phoneShared.getString("date", ""), formatStr);
				ca.setTime(date);// 设置为首次输错的时间
				ca.add(Calendar.HOUR_OF_DAY, 6);
				String date1 = DateUtil.dateToString(ca.getTime(), formatStr);
				String date2 = DateUtil.GetNowDate(formatStr);
				// Still within six hours of the first recorded miss.
				if(date1.compareTo(date2)>=0){
					// Only once the count has already reached five does a further miss send the
					// report; 200 matches the MessageHandler branch that shows the
					// too-many-attempts message.
					if(phoneShared.getInt("index", 1)>=5){
						ProgressDialogs.commonDialog(mThis);
						MyApplication.CONNUTILL.commitFail(phone,MyApplication.imei,200,messageHandler);
					}else{
						SharedPreferences.Editor editor = phoneShared.edit();//获取Editor  
						// Example: a stored count of 3 becomes 4 and the toast shows 1 try left.
						editor.putInt("index", phoneShared.getInt("index", 1)+1);
				       	editor.commit();//提交修改   
				       	SingleToast.ShowToast(mThis,"验证码输入错误，您还可输入"+(5-phoneShared.getInt("index", 1))+"次！");
					}
				}else{
					// The six-hour window has passed, so this miss starts a fresh count.
					initPhoneShared(phone);
					SingleToast.ShowToast(mThis,"验证码输入错误，您还可输入"+(5-phoneShared.getInt("index", 1))+"次！");
				}
			}
			
		}
	}
	
	/**
	 * 初始化输入次数以及时间
	 */
	private void initPhoneShared(String phone){
		String formatStr ="yyyy-MM-dd HH:mm:ss";
		SharedPreferences.Editor editor = PhonePasswordShared.getEditor(mThis,phone);//获取Editor  
		// Clearing first drops any other keys left from an earlier window before the new start
		// time and count are written.
		editor.clear();
		editor.putString("date", DateUtil.GetNowDate(formatStr));
		editor.putInt("index", 1);
    	editor.commit();//提交修改 	
	}
	
	/**
	 * 跳转到设置密码页
	 */
	private void setPassword(String phone)
	{
		Intent intent = new Intent(mThis,BoundPhoneSetPasswordActivity.class);
		intent.putExtra("phone", phone);
		intent.putExtra("isShared", isShared);
		// Request code 200 is what onActivityResult checks before forwarding the result.
		startActivityForResult(intent, 200);
	}
	
	/**
	 * Saves the number in the login store and returns it with result 200; an empty string is
	 * passed after an unbind.
	 */
	private void back(String phone) {
		SharedPreferences.Editor edit = LoginShared.getEditor(mThis);
		edit.putString("conphone", phone);
		edit.commit();
		
		Intent intent = new Intent();
		intent.putExtra("conphone", phone);
		BoundPhoneActivity.this.setResult(200, intent);
		finish();
	}
	
	/**
	 * 初始化获取验证码请求
	 */
	private void initRpcExcutor() {
		getVerifyExcutor = new RpcExcutor<GetVerifyResult>(mThis) {
			@Override
			public void excute(Object... params) {
				String account = (String) params[0];
				GetVerifyRequest<GetVerifyResult> getVerifyRequest = new GetVerifyRequest<GetVerifyResult>(BoundPhoneActivity.this.mThis);
				getVerifyRequest.setParams(account, true, false, true);
				getVerifyRequest.onReq(this, GetVerifyResult.class);
			}

			@Override
			public void onRpcFinish(GetVerifyResult result, Object... params) {
				super.onRpcFinish(result, params);
				BoundPhoneActivity.this.dismissProgressDialog();
				if (result != null) {
					content = result.content;// 获取的验证码
					// Flags 1 and 6 both count as a sent code: the countdown starts and the code
					// is saved with the current time; any other flag shows the server's message.
					if (1 == result.flag || 6 == result.flag) {
						// 启动定时器
						time.start();
						SharedPreferences.Editor editor = PasswordContentShared.getEditor(BoundPhoneActivity.this.mThis);
							editor.putString("date", DateUtil.GetNowDate(formatStr));
							editor.putString("content", content);
					    	editor.commit();//提交修改 
					}else {
						SingleToast.ShowToast(BoundPhoneActivity.this.mThis, result.msg);
					} 
				}
			}

			@Override
			public void onRpcException(int code, String msg, Object... params) {
				super.onRpcException(code, msg, params);
				BoundPhoneActivity.this.dismissProgressDialog();
				// Clears any earlier code so a stale one can no longer match.
				content = null;

			}
		};
		// The executor shows its own progress dialog, which both callbacks dismiss.
		getVerifyExcutor.setShowProgressDialog(true);
	}
	
	/**
	 * arg2 selects the operation (100 code request, 200 failure report, 300 bind, 400 unbind),
	 * arg1 of 1 means the call succeeded and obj then holds the JSON reply text.
	 */
	class MessageHandler extends Handler{
		public MessageHandler(Looper looper){
			super(looper);
		}
		@Override
		public void handleMessage(Message msg) {
			// Mirrors the executor's success path, but only flag 1 counts as sent here; any other
			// flag is reported as the number already being bound.
			if(msg.arg2==100){
				if(ProgressDialogs.isShowings()){
                	ProgressDialogs.clones();
				}
				if(msg.arg1==1){
					try {
						JSONObject obj = new JSONObject(msg.obj.toString());
						int index = obj.optInt("status");
						if(index==1){
							JSONObject data = obj.getJSONObject("data");
							if(data.getInt("flag")==1){
								content = data.getString("content");// 获取的验证码
								// 启动定时器
								time.start();
								SharedPreferences.Editor editor = PasswordContentShared.getEditor(mThis);
									editor.putString("date", DateUtil.GetNowDate(formatStr));
									editor.putString("content", content);
							    	editor.commit();//提交修改 
							}else{
								SingleToast.ShowToast(mThis,"该手机号已被绑定");
							}
						}else{
							SingleToast.ShowToast(mThis,"网络异常，请重试！");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					SingleToast.ShowToast(mThis,"网络异常，请重试！");
				}
			}
			if(msg.arg2==200){
				if(ProgressDialogs.isShowings()){
                	ProgressDialogs.clones();
				}
				if(msg.arg1==1){
					try {
						JSONObject obj = new JSONObject(msg.obj.toString());
						int index = obj.optInt("status");
						if(index==1){
							JSONObject data = obj.getJSONObject("data");
							if(data.getInt("falg")!=0){
								SingleToast.ShowToast(mThis,"尝试次数过多，请6小时获取验证码重试");
							}
						}else{
							SingleToast.ShowToast(mThis, "网络异常，请重试！");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					SingleToast.ShowToast(mThis, "网络异常，请重试！");
				}
			}
			
			if(msg.arg2==300){
				if(ProgressDialogs.isShowings()){
                	ProgressDialogs.clones();
				}
				if(msg.arg1==1){
					try {
						JSONObject obj = new JSONObject(msg.obj.toString());
						int index = obj.optInt("status");
						if(index==1){
							JSONObject data = obj.getJSONObject("data");
							// A nonzero flag means binding succeeded; the number is read back from
							// the field and returned to the caller.
							if(data.getInt("flag")!=0){
								String phone = phone_edit.getText().toString();
								SingleToast.ShowToast(mThis,"绑定成功！");
								back(phone);
							}
						}else{
							SingleToast.ShowToast(mThis,"网络异常，请重试！");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					SingleToast.ShowToast(mThis,"网络异常，请重试！");
				}
			}
			
			if(msg.arg2==400){
				if(ProgressDialogs.isShowings()){
                	ProgressDialogs.clones();
				}
				if(msg.arg1==1){
					try {
						JSONObject obj = new JSONObject(msg.obj.toString());
						int index = obj.optInt("status");
						if(index==1){
							JSONObject data = obj.getJSONObject("data");
							// A nonzero flag means unbinding succeeded, so an empty number is
							// stored and returned.
							if(data.getInt("flag")!=0){
								SingleToast.ShowToast(mThis,"解绑成功！");
								back("");
							}
						}else{
							SingleToast.ShowToast(mThis,"网络异常，请重试！");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else{
					SingleToast.ShowToast(mThis,"网络异常，请重试！");
				}
			}
		}
	}
	/*
	 * 文本改变监听
	 */
	class addTextWatcher implements TextWatcher{
		/**
		 * 1 marks the phone field's watcher, 2 the code field's.
		 */
		int type;
		addTextWatcher(int type){
			this.type = type;
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}
		@Override
		public void afterTextChanged(Editable arg0) {
			String phone = phone_edit.getText().toString();
			String verfiyCode = verify_edit.getText().toString();
			// The request button is enabled only while the phone field holds non-space text.
			if(type==1){
				if(!phone.replaceAll(" ", "").equals("")){
					verify_code_btn.setEnabled(true);
				}else{
					verify_code_btn.setEnabled(false);
				}
			}else if(type==2){
				// Submit needs both fields non-blank, but this check runs only when the code field
				// changes.
				if(verfiyCode.replaceAll(" ", "").equals("")
						||phone.replaceAll(" ", "").equals("")){
					verify_btn.setEnabled(false);
				}else{
					verify_btn.setEnabled(true);
				}
			}
		}
		
	}

	
	/**
	 * Runs on the main thread, so its callbacks can update the button directly.
	 */
	class TimeCount extends CountDownTimer{   
        public TimeCount(long millisInFuture, long countDownInterval) {   
           super(millisInFuture, countDownInterval);
        }   
   
        @Override   
        public void onFinish() {//计时完毕时触发   
        	verify_code_btn.setText("重获验证码");   
        	verify_code_btn.setEnabled(true);  
           // Countdown over: goBack no longer reports a running timer.
           statetime=0;
		} 
          
        @Override   
        public void onTick(long millisUntilFinished){//计时过程显示 
      	  verify_code_btn.setEnabled(false);   
      	  // Whole seconds left via integer division, e.g. 45500 ms left shows "(45)".
      	  verify_code_btn.setText("("+millisUntilFinished /1000+")"+"重获验证码");
      	  statetime= 1;
        }   
     }   
}
