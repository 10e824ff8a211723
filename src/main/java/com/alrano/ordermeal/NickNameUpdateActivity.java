/*
 * Lets the signed-in user pick a new nickname and send it to the server. onCreate runs initView,
 * which binds the views and click listener, then initData, which fills the field from the stored
 * nick and builds the request executor. The confirm click validates the text in updateNick and
 * starts that executor; its excute builds the request and its onRpcFinish handles the answer. The
 * executor reads loginShared, so initData must set that field before any request runs.
 */
package com.alrano.ordermeal;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alrano.ordermeal.base.ActivityDwb;
import com.alrano.ordermeal.data.shared.LoginShared;
import com.alrano.ordermeal.http.ModifyPwdNickRequest;
import com.alrano.ordermeal.model.result.ModifyPwdNickResult;
import com.alrano.ordermeal.util.AppUtil;
import com.alrano.ordermeal.view.SingleToast;
import com.teldevia.volley.rpc.RpcExcutor;

/**
 * Changes the nickname (AccountsManageActivity, request 100, no extras). It sends
 * user!uploadPassNick.do with flag "3" and the new nick; a success (flag 25/27, or 1 as the
 * set-password screens read it) stores it as "login".nick and returns result 100, on which the
 * caller shows the new nick.
 */
public class NickNameUpdateActivity extends ActivityDwb implements View.OnClickListener {
	private Button bBack;
	private TextView tTitle;
	private EditText nickEdit;
	private Button confirmBtn;
	private SharedPreferences loginShared;
	/**
	 * Built once in initRpcExcutor with a progress dialog; updateNick starts it with the trimmed
	 * nick as its only parameter.
	 */
	private RpcExcutor<ModifyPwdNickResult> modifyExcutor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewDwb(R.layout.activity_nickname_update);
		setMobclickAgent();
		initView();
		initData();
	}

	@Override
	protected void initView() {
		super.initView();
		bBack = (Button) findViewById(R.id.title_back);
		tTitle = (TextView) findViewById(R.id.title_name);
		nickEdit = (EditText) findViewById(R.id.nick_edit);
		confirmBtn = (Button) findViewById(R.id.confirm_btn);
		bBack.setOnClickListener(this);
		confirmBtn.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		super.initData();
		tTitle.setText("修改昵称");
		loginShared = LoginShared.getSharedPreferences(mThis);
		nickEdit.setText(loginShared.getString("nick", ""));
		// Puts the cursor after the prefilled nick so typing appends to it; with nothing stored,
		// the field is empty and the cursor sits at 0.
		nickEdit.setSelection(nickEdit.getText().length());
		initRpcExcutor();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			goBack();
			break;
		case R.id.confirm_btn:
			updateNick();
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

	private void updateNick() {
		// Surrounding spaces are dropped, so a nick of only spaces counts as empty.
		String nick = nickEdit.getText().toString().trim();
		if (nick.length() == 0) {
			SingleToast.ShowToast(mThis, "请输入昵称");
			return;
		}
		// A true result from nickFilter rejects the nick, as the toast says, and no request is
		// sent.
		if (AppUtil.nickFilter(nick)) {
			SingleToast.ShowToast(mThis, "昵称不能包含特殊字符");
			return;
		}
		modifyExcutor.start(nick);
	}

	private void initRpcExcutor() {
		modifyExcutor = new RpcExcutor<ModifyPwdNickResult>(mThis) {

			@Override
			public void excute(Object... params) {
				String nick = (String) params[0];
				ModifyPwdNickRequest<ModifyPwdNickResult> modifyRequest = new ModifyPwdNickRequest<ModifyPwdNickResult>(mThis);
				// "3" selects the nickname change; the password is sent empty.
				modifyRequest.setParams("3", loginShared.getString("loginName", ""),
						loginShared.getString("userid", ""), nick, "");
				modifyRequest.onReq(this, ModifyPwdNickResult.class);
			}

			@Override
			public void onRpcFinish(ModifyPwdNickResult result, Object... params) {
				super.onRpcFinish(result, params);
				dismissProgressDialog();
				if (result == null) {
					SingleToast.ShowToast(mThis, "昵称修改失败");
					return;
				}
				int flag = result.flag;
				if (flag == 1 || flag == 25 || flag == 27) {
					// The stored nick is read again from the field when the answer arrives, not
					// taken from params, and is trimmed the same way as in updateNick.
					String nick = nickEdit.getText().toString().trim();
					SharedPreferences.Editor editor = LoginShared.getEditor(mThis);
					editor.putString(LoginShared.nick, nick);
					editor.commit();
					SingleToast.ShowToast(mThis, "昵称修改成功");
					setResult(100);
					finish();
				} else {
					SingleToast.ShowToast(mThis, "昵称修改失败");
				}
			}

			@Override
			public void onRpcException(int code, String msg, Object... params) {
				super.onRpcException(code, msg, params);
				// On a transport error this override only closes the progress dialog; it shows no
				// toast, and the screen stays open for another try.
				dismissProgressDialog();
			}
		};
		modifyExcutor.setShowProgressDialog(true);
	}
}
