/*
 * Changes the account password after checking the three fields on the client. onCreate runs
 * initView to bind the fields and click listener, then initData, which builds the executor. The
 * confirm click goes through updatePassword, which validates the fields and starts the executor
 * with the old and new password. The executor's onRpcFinish maps the server flag to success, a
 * wrong old password or a generic failure; on success it also rewrites the stored automatic-login
 * password.
 */
package com.alrano.ordermeal;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alrano.ordermeal.base.ActivityDwb;
import com.alrano.ordermeal.data.shared.LoginShared;
import com.alrano.ordermeal.data.shared.SinaLoginShared;
import com.alrano.ordermeal.http.ModifyPwdNickRequest;
import com.alrano.ordermeal.model.result.ModifyPwdNickResult;
import com.alrano.ordermeal.view.SingleToast;
import com.teldevia.volley.rpc.RpcExcutor;

/**
 * Changes the password of an account with a bound phone and a password (AccountsManageActivity,
 * request 2010, no extras). It sends user!uploadPassNick.do with flag "2", the new password and,
 * as "oldpassword", the old one; a success (flag 20/21, or 1 as the set-password screens read it)
 * returns result 100 so the caller refreshes its password row.
 */
public class PasswordUpdateActivity extends ActivityDwb implements View.OnClickListener {
	private Button bBack;
	private TextView tTitle;
	private EditText oldPassword, newPassword, confirmPassword;
	private Button confirmBtn;
	private RpcExcutor<ModifyPwdNickResult> modifyExcutor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewDwb(R.layout.activity_password_update);
		setMobclickAgent();
		initView();
		initData();
	}

	@Override
	protected void initView() {
		super.initView();
		bBack = (Button) findViewById(R.id.title_back);
		tTitle = (TextView) findViewById(R.id.title_name);
		oldPassword = (EditText) findViewById(R.id.old_password);
		newPassword = (EditText) findViewById(R.id.new_password);
		confirmPassword = (EditText) findViewById(R.id.confirm_password);
		confirmBtn = (Button) findViewById(R.id.confirm_btn);
		bBack.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		super.initData();
		tTitle.setText("修改密码");
		initRpcExcutor();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			goBack();
			break;
		case R.id.confirm_btn:
			updatePassword();
			break;
		default:
			break;
		}
	}

	@Override
	protected void goBack() {
		super.goBack();
		finish();
	}

	private void updatePassword() {
		// Passwords are not trimmed, so leading or trailing spaces count as characters and are
		// sent as typed.
		String oldPwd = oldPassword.getText().toString();
		String newPwd = newPassword.getText().toString();
		String confirmPwd = confirmPassword.getText().toString();
		if (TextUtils.isEmpty(oldPwd)) {
			SingleToast.ShowToast(mThis, "请输入原密码");
			return;
		}
		// Only the length is checked here: "abc12" (5 characters) is rejected, "abc123" (6) and
		// any 20-character value pass, and 21 characters fail.
		if (newPwd.length() < 6 || newPwd.length() > 20) {
			SingleToast.ShowToast(mThis, "请输入6-20位数字、字母（区分大小写）组合");
			return;
		}
		// Checked last, so a too-short new password reports the length rule even when the confirm
		// field differs.
		if (!newPwd.equals(confirmPwd)) {
			SingleToast.ShowToast(mThis, "两次密码输入不一致");
			return;
		}
		modifyExcutor.start(oldPwd, newPwd);
	}

	private void initRpcExcutor() {
		modifyExcutor = new RpcExcutor<ModifyPwdNickResult>(mThis) {

			@Override
			public void excute(Object... params) {
				String oldPwd = (String) params[0];
				String newPwd = (String) params[1];
				SharedPreferences shared = LoginShared.getSharedPreferences(mThis);
				ModifyPwdNickRequest<ModifyPwdNickResult> modifyRequest = new ModifyPwdNickRequest<ModifyPwdNickResult>(mThis);
				// "2" selects the password change; the nickname is sent empty.
				modifyRequest.setParams("2", shared.getString("loginName", ""),
						shared.getString("userid", ""), "", newPwd);
				// setParams takes no old password, so it is put into the request's params map
				// directly before the request is sent.
				modifyRequest.params.put("oldpassword", oldPwd);
				modifyRequest.onReq(this, ModifyPwdNickResult.class);
			}

			@Override
			public void onRpcFinish(ModifyPwdNickResult result, Object... params) {
				super.onRpcFinish(result, params);
				dismissProgressDialog();
				if (result == null) {
					SingleToast.ShowToast(mThis, "密码修改失败");
					return;
				}
				int flag = result.flag;
				if (flag == 1 || flag == 20 || flag == 21) {
					// The automatic login of a native account sends the stored password ("uid"),
					// so it must follow the change.
					SharedPreferences sinaShared = SinaLoginShared.getSharedPreferences(mThis);
					if (TextUtils.equals("dwb", sinaShared.getString("sina", ""))) {
						SharedPreferences.Editor editor = sinaShared.edit();
						// The value saved is the new-password field as it reads when the answer
						// arrives, not the copy passed to start.
						editor.putString("uid", newPassword.getText().toString());
						editor.commit();
					}
					SingleToast.ShowToast(mThis, "密码修改成功");
					setResult(100);
					finish();
				} else if (flag == 22) {
					SingleToast.ShowToast(mThis, "原密码输入错误，请重新输入");
				} else {
					SingleToast.ShowToast(mThis, "密码修改失败");
				}
			}

			@Override
			public void onRpcException(int code, String msg, Object... params) {
				super.onRpcException(code, msg, params);
				// On a transport error only the progress dialog is closed; the fields keep their
				// text so the user can retry.
				dismissProgressDialog();
			}
		};
		modifyExcutor.setShowProgressDialog(true);
	}
}
