/*
 * Collects a free-text suggestion, keeps it as a draft and sends it to the server. initView binds
 * the views and attaches a watcher that keeps the length counter current. initData then loads the
 * saved draft into the field, which fires the watcher, and builds the request executor. submit
 * rejects blank text, saves the draft and starts the request; goBack saves the draft before
 * closing.
 */
package com.alrano.ordermeal;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alrano.ordermeal.base.ActivityDwb;
import com.alrano.ordermeal.data.shared.ProposalShared;
import com.alrano.ordermeal.http.ProposalRequest;
import com.alrano.ordermeal.model.result.CommonResult;
import com.alrano.ordermeal.view.SingleToast;
import com.teldevia.volley.rpc.RpcExcutor;

/**
 * Feedback form, opened from MoreActivity (no extras). The text is kept in ProposalShared "memo"
 * as a draft (on leaving and on sending) and stays there after sending. Sending goes to the server
 * (common!saveProposal); once it is received the user is thanked and the screen closes.
 */
public class ProposalActivity extends ActivityDwb implements View.OnClickListener {
	/**
	 * Used only to build the counter text, e.g. 35 characters show as "35/200".
	 */
	private static final int MAX_LENGTH = 200;

	private Button bBack;
	private TextView tTitle;
	private EditText proposalEdit;
	private TextView proposalCount;
	private Button proposalSubmit;
	private RpcExcutor<CommonResult> proposalExcutor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewDwb(R.layout.activity_proposal);
		setMobclickAgent();
		initView();
		initData();
	}

	@Override
	protected void initView() {
		super.initView();
		bBack = (Button) findViewById(R.id.title_back);
		tTitle = (TextView) findViewById(R.id.title_name);
		proposalEdit = (EditText) findViewById(R.id.proposal_edit);
		proposalCount = (TextView) findViewById(R.id.proposal_count);
		proposalSubmit = (Button) findViewById(R.id.proposal_submit);
		bBack.setOnClickListener(this);
		proposalSubmit.setOnClickListener(this);
		// Added in initView, before initData sets the draft, so the counter already matches the
		// loaded text.
		proposalEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				proposalCount.setText(s.length() + "/" + MAX_LENGTH);
			}
		});
	}

	@Override
	protected void initData() {
		super.initData();
		tTitle.setText("意见反馈");
		// 上次填写（或提交）的建议内容
		SharedPreferences shared = ProposalShared.getSharedPreferences(mThis);
		String memo = shared.getString(ProposalShared.memo, "");
		proposalEdit.setText(memo);
		proposalEdit.setSelection(proposalEdit.getText().length());
		proposalExcutor = new RpcExcutor<CommonResult>(mThis) {

			@Override
			public void excute(Object... params) {
				ProposalRequest<CommonResult> request = new ProposalRequest<CommonResult>(mThis);
				request.setParams((String) params[0]);
				request.onReq(this, CommonResult.class);
			}

			@Override
			public void onRpcFinish(CommonResult result, Object... params) {
				super.onRpcFinish(result, params);
				dismissProgressDialog();
				// Success needs a non-null result with flag 1; a null result or any other flag
				// keeps the screen open with a retry toast.
				if (result != null && result.flag == 1) {
					SingleToast.ShowToast(mThis, "感谢您的宝贵意见！");
					finish();
				} else {
					SingleToast.ShowToast(mThis, "提交失败，请稍后重试");
				}
			}

			@Override
			public void onRpcException(int code, String msg, Object... params) {
				super.onRpcException(code, msg, params);
				// A transport error only closes the dialog; submit has already saved the draft.
				dismissProgressDialog();
			}
		};
		proposalExcutor.setShowProgressDialog(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			goBack();
			break;
		case R.id.proposal_submit:
			submit();
			break;
		default:
			break;
		}
	}

	private void submit() {
		String memo = proposalEdit.getText().toString();
		// The trim is used only for the blank check; the text is sent and stored with its spaces.
		if (memo.trim().length() == 0) {
			SingleToast.ShowToast(mThis, "请输入您的意见或建议");
			return;
		}
		// Saved before the request starts, so the draft survives a failed or interrupted send.
		saveMemo();
		proposalExcutor.start(memo);
	}

	private void saveMemo() {
		SharedPreferences.Editor editor = ProposalShared.getEditor(mThis);
		// commit writes synchronously, so the draft is stored before finish runs in goBack.
		editor.putString(ProposalShared.memo, proposalEdit.getText().toString());
		editor.commit();
	}

	@Override
	protected void goBack() {
		super.goBack();
		// 草稿保留
		saveMemo();
		finish();
	}
}
