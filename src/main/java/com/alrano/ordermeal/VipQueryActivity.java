/*
 * Looks up a VIP card number typed by the user and shows the card's status in the time label. The
 * query button starts disabled, and a TextWatcher enables it only while the card field has text.
 * Tapping it strips spaces and starts vipExcutor with the card as its single parameter. The
 * response's flag picks the message, and unknown flags are shown as a missing card. The no-network
 * banner sits in MyApplication.listlayout from initView until onDestroy.
 */
package com.alrano.ordermeal;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrano.ordermeal.base.ActivityDwb;
import com.alrano.ordermeal.http.VipQueryRequest;
import com.alrano.ordermeal.model.result.VipQueryResult;
import com.alrano.ordermeal.util.StringUtil;
import com.alrano.ordermeal.view.SingleToast;
import com.teldevia.volley.rpc.RpcExcutor;

public class VipQueryActivity extends ActivityDwb implements View.OnClickListener {
	private Button bBack;
	private EditText vipcard;
	private TextView query, time, title_name;
	private LinearLayout network_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewDwb(R.layout.vipqery_layout);

		initView();
		initData();

	}

	protected void initView() {
		super.initView();

		bBack = (Button) this.findViewById(R.id.title_back);
		title_name = (TextView) this.findViewById(R.id.title_name);
		query = (TextView) this.findViewById(R.id.query);
		// Stays disabled until the watcher below sees text in the card field.
		query.setEnabled(false);
		vipcard = (EditText) this.findViewById(R.id.vipcard);
		time = (TextView) this.findViewById(R.id.time);
		network_layout = (LinearLayout) this.findViewById(R.id.network_layout);
		if (MyApplication.isnetwork == 0) {
			network_layout.setVisibility(View.VISIBLE);
		} else {
			network_layout.setVisibility(View.GONE);
		}
		MyApplication.listlayout.add(network_layout);

		query.setOnClickListener(this);

		vipcard.addTextChangedListener(new addTextWatcher());

		bBack.setOnClickListener(this);
		network_layout.setOnClickListener(this);
	}

	protected void initData() {
		super.initData();
		// Created after initView and used only from onClick, so it exists before the query button
		// can be tapped.
		initRpcExcutor();
		title_name.setText("VIP查询");
	}

	@Override
	protected void onDestroy() {
		MyApplication.listlayout.remove(network_layout);
		super.onDestroy();
	}

	@Override
	protected void goBack() {
		super.goBack();
		this.finish();
	}

	private void initRpcExcutor() {
		// 初始化VIP卡查询的RpcExcutor
		vipExcutor = new RpcExcutor<VipQueryResult>(mThis) {

			@Override
			public void excute(Object... params) {
				// VIP卡查询Request
				String card = (String) params[0];
				VipQueryRequest vipRequest = new VipQueryRequest<VipQueryResult>(
						mThis);
				vipRequest.setParams(card, "", 5);
				vipRequest.onReq(this, VipQueryResult.class);
			}

			@Override
			public void onRpcFinish(VipQueryResult result, Object... params) {
				super.onRpcFinish(result, params);
				// 隐藏进度条
				dismissProgressDialog();
				// result为空，说明数据请求失败

				if (null != result){
				    final int  type = result.flag;
				    String timedata =  result.viptm;
					// A null expiry becomes four spaces so no message prints "null"; for flag 4,
					// StringUtil.isNull then picks the text with or without a date.
					if (timedata == null) {
						timedata = "    ";
					}

					// Flag 5 shows the expiry date, 4 an expired card, 2 an unknown card, 6 an
					// unused card and 7 a permanent card; any other flag falls through to the
					// unknown-card text.
					if (type == 5) {//显示有效期
						time.setVisibility(View.VISIBLE);
						time.setText("有效期至" + timedata);

					}else if (type == 4) {//VIP卡过期
						time.setVisibility(View.VISIBLE);
						if (StringUtil.isNull(timedata)) {
							time.setText("您的VIP卡已过期");
						} else {
							time.setText("您的VIP卡已于"+timedata+"过期");
						}
					}else if(type == 2){//VIP卡号不存在
						time.setVisibility(View.VISIBLE);
						time.setText("VIP卡号不存在");
					} else if (type == 6) {//vip卡尚未使用
						time.setVisibility(View.VISIBLE);
						time.setText("VIP卡尚未被使用\n请首次使用后再来查询");
					} else if (type == 7) {//VIP卡永久有效
						time.setVisibility(View.VISIBLE);
						time.setText("您的VIP卡永久有效");
					} else {//VIP卡号不存在
						time.setVisibility(View.VISIBLE);
						time.setText("VIP卡号不存在");
					}
				}
			}

			@Override
			public void onRpcException(int code, String msg, Object... params) {
				super.onRpcException(code, msg, params);
				// 隐藏进度条
				dismissProgressDialog();
			}
		};
		// 使能显示进度条
		vipExcutor.setShowProgressDialog(true);
	}

	class addTextWatcher implements TextWatcher {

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
			// Checks the field itself rather than arg0. A field of only spaces still enables the
			// button, and onClick then rejects it with a toast once the spaces are stripped.
			if (TextUtils.isEmpty(vipcard.getText().toString())) {
				query.setEnabled(false);
			} else {
				query.setEnabled(true);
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
		case R.id.query:
			// Only space characters are removed, so " 12 34 " becomes "1234" before the emptiness
			// check.
			String card = vipcard.getText().toString().replace(" ", "");
			if (TextUtils.isEmpty(card)) {
				SingleToast.ShowToast(mThis, "请输入VIP卡号");
			} else {
				// 启动VIP卡查询的Rpc
				vipExcutor.start(card);
			}
			break;
		default:
			break;
		}
	}

	private RpcExcutor<VipQueryResult> vipExcutor;
}
