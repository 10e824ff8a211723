/*
 * Runs a login screen where the user signs in with a phone number and a code sent by SMS. Tapping
 * the code button calls the get-code RPC, which stores the phone number, the returned code and a
 * flag, and starts a 60-second countdown on the button. Tapping verify compares the typed code and
 * phone with those stored values before running the quick-login RPC. Wrong entries are counted in
 * shared preferences within a six-hour window. From the fifth counted failure on, the phone and
 * device ID are reported, and the reply comes back through the main-thread handler.
 */
package com.alrano.ordermeal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alrano.ordermeal.base.ActivityDwb;
import com.alrano.ordermeal.data.shared.AccountShared;
import com.alrano.ordermeal.data.shared.LoginShared;
import com.alrano.ordermeal.data.shared.PhonePasswordShared;
import com.alrano.ordermeal.http.GetVerifyRequest;
import com.alrano.ordermeal.http.QuickLoginRequest;
import com.alrano.ordermeal.model.result.GetVerifyResult;
import com.alrano.ordermeal.model.result.LoginResult;
import com.alrano.ordermeal.view.ProgressDialogs;
import com.alrano.ordermeal.view.SingleToast;
import com.teldevia.volley.rpc.RpcExcutor;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/** 手机验证登陆*/

public class LoginVerifyActvivty extends ActivityDwb implements View.OnClickListener {	
	//更新handler
	class MessageHandler extends Handler{
		public MessageHandler(Looper looper) {
			super(looper);
		}	
		@Override
		public void handleMessage(Message msg) {
			// Only messages whose arg2 is 200 are handled, which is the value verifyCode passes to
			// commitFail. An arg1 of 1 means obj holds a JSON reply, and any other arg1 shows the
			// network toast.
			if(msg.arg2 ==200){
				if (ProgressDialogs.isShowings()) {
					ProgressDialogs.clones();
				}
				if (msg.arg1 == 1) {
					try {
						JSONObject json = new JSONObject(msg.obj.toString());
						int status = json.optInt("status");
						// A status of 1 with a nonzero data.falg shows the too-many-attempts
						// toast, and a status other than 1 shows the network toast. A
						// JSONException is only printed, because the progress dialog has already
						// been closed above.
						if (status == 1) {
							JSONObject data = json.getJSONObject("data");
							int falg = data.getInt("falg");
							if (falg != 0) {
								Toast.makeText(mThis, "尝试次数过多，请6小时获取验证码重试", Toast.LENGTH_LONG).show();
							}
						} else {
							Toast.makeText(mThis, "网络异常，请重试！", Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Toast.makeText(mThis, "网络异常，请重试！", Toast.LENGTH_LONG).show();
				}
			}
		}		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewDwb(R.layout.loginverify_layout);
		this.setMobclickAgent();
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		// The handler is bound to the main looper, so handleMessage runs on the UI thread and can
		// show toasts.
		Looper lp = Looper.getMainLooper();
		messageHandler = new MessageHandler(lp);
		initView();
		initData();
	}
	
	
	/**
	 * Holds a value only after a get-code request succeeds, and it is cleared at each new request.
	 * Both verifyCode and the login request use this, not the live text field.
	 */
	private String phoneSucess; //获取验证码成功，用于提交
	private String phoneNumber; //点击获取验证码的电话号码
	
	private EditText ePhone;//手机号码
	private EditText eVerify;//验证码
	
	private TextView tTitle;//头部标题
	private Button  bBack;//回退
	private Button bCode;//获取短信验证码
	private Button bVerify;//提交验证码
	
	private RpcExcutor<GetVerifyResult> getVerifyExcutor; //获取验证码
	private RpcExcutor<LoginResult> quickLoginExcutor; //验证码登陆
	
	/**
	 * Holds result.flag from the last get-code reply, and 6 makes the login request send isVoice
	 * "1". It is reset to 0 when the request fails.
	 */
	private int bSend = 0;//6、 接收语音
	/**
	 * Holds the code returned by the server, and verifyCode compares the typed code against it.
	 */
	private String content;//接收语音所需内容
	
	private TimeCount time;
	
	private LinearLayout network_layout;
	private ImageView bDelete; //删除验证码
	@Override
	protected void initView() {
		super.initView();
		bBack = (Button) findViewById(R.id.title_back);
		
		tTitle = (TextView) findViewById(R.id.title_name);
		ePhone = (EditText) findViewById(R.id.mphone_edit);
		eVerify = (EditText) findViewById(R.id.verify_edit);
		
		bCode = (Button) findViewById(R.id.verify_code_btn);
		bVerify = (Button) findViewById(R.id.verify_btn);	    
		
		bDelete = (ImageView) findViewById(R.id.delete);
		
		network_layout = (LinearLayout) findViewById(R.id.network_layout);
		
		// The banner's visibility follows MyApplication.isnetwork, and the view is registered in a
		// shared list. onDestroy removes it again, so the list does not keep this finished
		// screen's view.
		if(MyApplication.isnetwork==0){
			network_layout.setVisibility(View.VISIBLE);
		}else{
			network_layout.setVisibility(View.GONE);
		}
		MyApplication.listlayout.add(network_layout);
		
		// Sets a 60000 ms countdown with 1000 ms ticks, so the code button shows about 60 seconds
		// before it is enabled again.
		time = new TimeCount(60000,1000);
		
		
		bVerify.setOnClickListener(this);
		bCode.setOnClickListener(this);
		bBack.setOnClickListener(this);
		
		// The same watcher class serves both fields, and the type value (1 for phone, 2 for code)
		// picks which buttons it updates.
		ePhone.addTextChangedListener(new addTextWatcher(1));
		eVerify.addTextChangedListener(new addTextWatcher(2));
		
		network_layout.setOnClickListener(this);
		bDelete.setOnClickListener(this);
	}
	@Override
	protected void initData() {
		super.initData();
		
		this.initRpcExcutor();
		
		tTitle.setText("手机验证登录");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(mThis);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(mThis);
	}
	
    @Override
	protected void onDestroy() {
		MyApplication.listlayout.remove(network_layout);
		super.onDestroy();
	}
	@Override
	protected void goBack() {
		super.goBack();
		finish();
	}
	
	/**
	 * 初始化RpcExcutor
	 * */
	private void initRpcExcutor(){
		//获取验证码
		getVerifyExcutor = new RpcExcutor<GetVerifyResult>(mThis) {
			
			@Override
			public void excute(Object... params) {
				// params[0] is the phone number that onClick passes to start().
				String phone = (String) params[0];
				GetVerifyRequest getVerifyRequest=new GetVerifyRequest(mThis);
				getVerifyRequest.setParams(phone, true, false, false);
				getVerifyRequest.onReq(this, GetVerifyResult.class);
			}
			
			@Override
			public void onRpcFinish(GetVerifyResult result, Object... params) {
				super.onRpcFinish(result, params);			
				dismissProgressDialog();
				
				MobclickAgent.onEvent(mThis, "GetVerifyCodeEvent");
				
				// Copies the number captured when the button was tapped, so later edits to the
				// field don't change which phone the login targets.
				phoneSucess = phoneNumber;
				content= result.content;
				time.start();
				bSend = result.flag;
				
				// Flags 6 and 7 show a fixed sent toast, and any other flag shows the server's
				// msg.
				if( 6 == result.flag || 7 == result.flag){
					//接收语音
					content = result.content;
					SingleToast.ShowToast(mThis, "验证码已发送，请查收!");
				}else{
					SingleToast.ShowToast(mThis, result.msg);//提示消息
				}
			}
			
			@Override
			public void onRpcException(int code, String msg, Object... params) {
				super.onRpcException(code, msg, params);
				dismissProgressDialog();
				// Clearing content means verifyCode cannot match a code from an earlier request
				// after this one fails.
				bSend = 0;
				content = null;
			}
			
		};
		getVerifyExcutor.setShowProgressDialog(true);
		
		//验证码快速登陆 
		quickLoginExcutor = new RpcExcutor<LoginResult>(mThis) {
			
			@Override
			public void excute(Object... params) {
				QuickLoginRequest loginRequest = new QuickLoginRequest(mThis);
				String isVoice = "0";
				if( 6 == bSend ){
					isVoice = "1";
				}
				loginRequest.setParams(phoneSucess,isVoice);
				loginRequest.onReq(this, LoginResult.class);
			}
			
			@Override
			public void onRpcFinish(LoginResult result, Object... params) {
				super.onRpcFinish(result, params);			
				dismissProgressDialog();
				
				// Status 1 saves the login, marks a refresh and returns RESULT_OK. The GO_VIP
				// extra is set when isvip is not 1. Status 2, status 3 and any other status only
				// show a toast, and the screen stays open.
				if(result != null){
					int status=result.status;
					if (status == 1){
						String account = result.account;
						MyApplication.isRefresh = true;
						MobclickAgent.onEvent(mThis, "DirectLoginEvent");
						LoginShared.saveAccount(mThis, result, phoneSucess, "dwb", "kdwb");				
						AccountShared.saveAddressArray(mThis,account);
						Intent intent=new Intent();
						//判断是否开通自动会员
						if( 1 != result.isvip){
							intent.putExtra("GO_VIP", true);
						}
						setResult(Activity.RESULT_OK, intent);
						finish();
					}
					else if(status == 2){
						SingleToast.ShowToast(mThis, "该帐号还未注册");
					}
					else if(status == 3){
						SingleToast.ShowToast(mThis, "帐号和密码不匹配，请重新输入");
					}else {
						SingleToast.ShowToast(mThis, "服务异常");
					}
				}
			}
			
			@Override
			public void onRpcException(int code, String msg, Object... params) {
				super.onRpcException(code, msg, params);
				dismissProgressDialog();
			}
			
		};
		quickLoginExcutor.setShowProgressDialog(true);
	}
	
	/**
	 * 验证码登录
	 * */
	private void verifyCode(){
		String phone = ePhone.getText().toString();
		String code = eVerify.getText().toString();
		// Login starts only when the typed code and phone both match the values from the last
		// successful get-code reply and the stored lock check returns false. Any mismatch goes to
		// the failure counter below.
		if(TextUtils.equals(code,content) && TextUtils.equals(phone, phoneSucess)
				&& !PhonePasswordShared.isLocked(PhonePasswordShared.getSharedPreferences(mThis, ""))){	
			MobclickAgent.onEvent(mThis, "SubmitVerifyCodeEvent");			
			quickLoginExcutor.start();			
		}else{
			// 输入错误验证码5次后调用接口
			
			//如果存储的时间为空,则记录
			SimpleDateFormat format =new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SharedPreferences sp = PhonePasswordShared.getSharedPreferences(mThis, "");	
			// An empty date means no failure is on record. The first failure stores the current
			// time with index 1, so the toast offers 5 - 1 = 4 more tries.
			if("".equals((sp.getString("date", "")))){
				SharedPreferences.Editor editor =sp.edit();
				editor.putString("date", format.format(new Date()));
				editor.putInt("index", 1);
				editor.commit();
				Toast.makeText(mThis,
						"验证码输入错误，您还可输入"+(5-sp.getInt("index", 1)) + "次！",
						Toast.LENGTH_LONG).show();
			} else{
				// The counting window ends six hours after the stored time. Comparing formatted
				// strings works because the pattern is fixed-width and zero-padded, so text order
				// matches time order. For example, "... 14:00:00" sorts after "... 09:30:00".
				Calendar ca = Calendar.getInstance();
				try {
					Date date = format.parse(sp.getString("date", ""));
					ca.setTime(date);
					ca.add(Calendar.HOUR_OF_DAY, 6);
					if(format.format(ca.getTime()).compareTo(format.format(new Date()))>=0){
						// Once index reaches 5 inside the window, each further failure shows a
						// dialog and reports the phone number and device ID. The reply arrives at
						// messageHandler with arg2 200. Below 5, index rises by one: for example,
						// 4 becomes 5 and the toast shows 0 tries left.
						if(sp.getInt("index", 1)>=5){
							ProgressDialogs.commonDialog(mThis);
							TelephonyManager telephonyManager =(TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
							String imei = telephonyManager.getDeviceId();
							MyApplication.CONNUTILL.commitFail(ePhone.getText().toString(),imei,200,messageHandler);
						} else {
							SharedPreferences.Editor editor =sp.edit();
							editor.putInt("index", sp.getInt("index", 1)+1);
							editor.commit();
							Toast.makeText(mThis,
									"验证码输入错误，您还可输入"+(5-sp.getInt("index", 1)) + "次！",
									Toast.LENGTH_LONG).show();
						}
					} else{
						// When the window has passed, all stored preferences are cleared and
						// counting restarts at index 1.
						SharedPreferences.Editor editor =sp.edit();
						editor.clear();
						editor.putString("date", format.format(new Date()));
						editor.putInt("index", 1);
						editor.commit();
						Toast.makeText(mThis,
								"验证码输入错误，您还可输入"+(5-sp.getInt("index", 1)) + "次！",
								Toast.LENGTH_LONG).show();
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			goBack();
			break;
		case R.id.network_layout:
			noNetwork();
			break;
		case R.id.delete:
			deleteVerify();
			break;
		case R.id.verify_code_btn://获取验证码
			// Clearing phoneSucess here makes verifyCode reject the previous code until the new
			// request succeeds.
			phoneNumber = ePhone.getText().toString();
			phoneSucess = null;
			
			getVerifyExcutor.start(phoneNumber);
			break;
		case R.id.verify_btn://登陆
			verifyCode();
			break;
		default:
			break;
		}
	}
	private MessageHandler messageHandler;
	private void deleteVerify(){
		eVerify.setText("");
		eVerify.requestFocus();
	}
	/**
	 * Each tick disables the code button and shows the whole seconds left. onFinish restores the
	 * label and enables the button again.
	 */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			bCode.setText("获取短信验证码");
			bCode.setEnabled(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			bCode.setEnabled(false);
			bCode.setText(millisUntilFinished / 1000 + "s后重新获取");
		}
	}
	class addTextWatcher implements TextWatcher {
		int type;
		addTextWatcher(int type) {
			this.type = type;
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after){
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The phone length is read on every change because both branches depend on it.
			int phoneLen = ePhone.getText().toString().length();
			if(type==1){
				// The code button is usable only at exactly 11 characters.
				if (phoneLen == 11) {
					bCode.setEnabled(true);
					bCode.setClickable(true);
				} else {
					bCode.setEnabled(false);
					bCode.setClickable(false);
				}
			}else if(type==2){
				//验证码输入框是否为空	
				//验证码的长度 
				int codeLen = eVerify.getText().toString().length();
				if(codeLen>0){
					bDelete.setVisibility(View.VISIBLE);
				}else{
					bDelete.setVisibility(View.GONE);
				}
				// Verify is enabled only for a 6-character code with an 11-character phone. This
				// check runs only on edits to the code field.
				if(6 == codeLen && 11 == phoneLen) {
					bVerify.setEnabled(true);
					bVerify.setClickable(true);
				}else{
					bVerify.setEnabled(false);
					bVerify.setClickable(false);
				}		
			}
		}
	}
}
