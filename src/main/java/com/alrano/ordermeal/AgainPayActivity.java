package com.alrano.ordermeal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alrano.ordermeal.base.ActivityDwb;
import com.alrano.ordermeal.enums.PayType;
import com.alrano.ordermeal.http.AlipaySignRequest;
import com.alrano.ordermeal.http.VipInfoRequest;
import com.alrano.ordermeal.model.result.AlipaySignResult;
import com.alrano.ordermeal.model.result.VipInfoResult;
import com.alrano.ordermeal.util.AlipayUtil;
import com.alrano.ordermeal.util.AppUtil;
import com.alrano.ordermeal.util.StringUtil;
import com.alrano.ordermeal.view.CustomDialog;
import com.alrano.ordermeal.view.SingleToast;
import com.teldevia.volley.rpc.RpcExcutor;

import billing.BillingStandIn;

/**
 * Pays an order (OrderMenuSubmit, MyOrder, OrderDetils, OrderAccomplish) or a VIP card
 * (VipDredge). Extras: customer (amount in fen, as a String), orderId, SHOP_NAME, PAY_SECOND
 * (seconds left to pay; 0 or absent means no limit) and PayType (an enums.PayType value, default
 * OrderPay). An order is signed by the server (order!payInfo.do), a VIP card locally
 * (AlipayUtil with AppUtil.createVipPayOrder); the signed string goes to the payment service.
 * RESULT_OK is set only when paid; a paid VIP card is first reported through user!vipPay.do.
 * When the time to pay runs out the screen closes with GO_SHOP_LIST=true and no RESULT_OK.
 */
public class AgainPayActivity extends ActivityDwb implements View.OnClickListener {
	private Button bBack;
	private TextView tTitle;
	private TextView payName;
	private TextView payPrice;
	private TextView payTime;
	private TextView payState;
	private Button payBtn;

	private String customer;// 支付金额（分）
	private String orderId;
	private String shopName;
	private int paySecond;// 剩余支付时间（秒）
	private PayType payType;
	private boolean isTimeout = false;// 支付超时，订单已关闭

	private Handler timeHandler = new Handler();
	private RpcExcutor<AlipaySignResult> signExcutor;
	private RpcExcutor<VipInfoResult> vipPayExcutor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewDwb(R.layout.activity_again_pay);
		setMobclickAgent();
		initView();
		initData();
	}

	@Override
	protected void initView() {
		super.initView();
		bBack = (Button) findViewById(R.id.title_back);
		tTitle = (TextView) findViewById(R.id.title_name);
		payName = (TextView) findViewById(R.id.pay_name);
		payPrice = (TextView) findViewById(R.id.pay_price);
		payTime = (TextView) findViewById(R.id.pay_time);
		payState = (TextView) findViewById(R.id.pay_state);
		payBtn = (Button) findViewById(R.id.pay_btn);
		bBack.setOnClickListener(this);
		payBtn.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		super.initData();
		Intent intent = getIntent();
		customer = intent.getStringExtra("customer");
		// An absent or empty amount becomes "0", so the price label and the VIP order string
		// always get a number of fen.
		if (TextUtils.isEmpty(customer)) {
			customer = "0";
		}
		orderId = intent.getStringExtra("orderId");
		shopName = intent.getStringExtra("SHOP_NAME");
		paySecond = intent.getIntExtra("PAY_SECOND", 0);
		// A missing PayType means OrderPay. Any value other than OrderPay or VipOpen is shown and
		// paid as a renewal (the else branch below).
		payType = PayType.getType(intent.getIntExtra("PayType", PayType.OrderPay.getValue()));
		initRpcExcutor();

		if (PayType.OrderPay == payType) {
			tTitle.setText("支付订单");
			if (!TextUtils.isEmpty(shopName)) {
				payName.setText(shopName);
			} else {
				payName.setText("订单号：" + orderId);
			}
		} else if (PayType.VipOpen == payType) {
			tTitle.setText("VIP开通");
			payName.setText("VIP开通");
		} else {
			tTitle.setText("VIP续费");
			payName.setText("VIP续费");
		}
		// customer stays a String in fen for the order string; only the label goes through
		// priceToString.
		payPrice.setText("¥" + StringUtil.priceToString(Integer.parseInt(customer)));

		// With no limit (0 or absent) no countdown runs and the screen never times out.
		if (paySecond > 0) {
			payTime.setVisibility(View.VISIBLE);
			// The full time shows at once; the first decrement comes one second later.
			showTime();
			timeHandler.postDelayed(timeRunnable, 1000);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			goBack();
			break;
		case R.id.pay_btn:
			goPay();
			break;
		default:
			break;
		}
	}

	@Override
	protected void goBack() {
		super.goBack();
		Intent data = new Intent();
		// GO_SHOP_LIST only ever travels with RESULT_CANCELED, and only after the time ran out.
		if (isTimeout) {
			data.putExtra("GO_SHOP_LIST", true);
		}
		setResult(RESULT_CANCELED, data);
		finish();
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so it can neither tick nor open the timeout dialog after the screen
		// is gone.
		timeHandler.removeCallbacks(timeRunnable);
		super.onDestroy();
	}

	/**
	 * An order is signed by the server; a VIP card has no server order yet, so its order string is
	 * built and signed here.
	 */
	private void goPay() {
		// Hides the message of an earlier failed try before a new one.
		payState.setVisibility(View.GONE);
		if (PayType.OrderPay == payType) {
			signExcutor.start(orderId);
		} else {
			// true builds an opening order, false a renewal.
			String orderNum = AppUtil.createVipPayOrder(mThis, PayType.VipOpen == payType);
			// The subject is the title set in initData, "VIP开通" or "VIP续费".
			String orderInfo = AlipayUtil.getOrderInfo(orderNum, payName.getText().toString(), customer, payType);
			pay(AlipayUtil.getPayInfo(orderInfo));
		}
	}

	/**
	 * Hands the signed order string to the payment service. Unpaid, the order stays as it is and
	 * the screen says so.
	 */
	private void pay(String payInfo) {
		// Only true counts as paid. Otherwise the countdown keeps running and the button stays
		// usable for another try.
		if (BillingStandIn.pay(payInfo)) {
			onPaid();
		} else {
			payState.setText("支付未完成");
			payState.setVisibility(View.VISIBLE);
			SingleToast.ShowToast(mThis, "支付未完成");
		}
	}

	private void onPaid() {
		// Stops the countdown so a timeout cannot close the screen of a paid order. For a VIP card
		// RESULT_OK waits for vipPayExcutor.
		timeHandler.removeCallbacks(timeRunnable);
		if (PayType.OrderPay == payType) {
			SingleToast.ShowToast(mThis, "支付成功");
			setResult(RESULT_OK);
			finish();
		} else {
			vipPayExcutor.start();
		}
	}

	private void showTime() {
		// Minutes and seconds, zero-padded; e.g. 125 seconds reads "剩余支付时间 02:05".
		payTime.setText(String.format("剩余支付时间 %02d:%02d", paySecond / 60, paySecond % 60));
	}

	private Runnable timeRunnable = new Runnable() {

		@Override
		public void run() {
			paySecond--;
			if (paySecond > 0) {
				showTime();
				timeHandler.postDelayed(this, 1000);
			} else {
				// Clamped so the label ends on 00:00.
				paySecond = 0;
				showTime();
				payTimeout();
			}
		}
	};

	/**
	 * The order was closed by the server when the time ran out: the caller is told to go back to
	 * the shop list.
	 */
	private void payTimeout() {
		// isTimeout makes goBack send GO_SHOP_LIST, and the disabled button keeps the closed order
		// from being paid.
		isTimeout = true;
		payBtn.setEnabled(false);
		CustomDialog.confirmDialog(mThis, getString(R.string.dwb_pay_timeout_tip),
				getString(R.string.dwb_i_know), new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						CustomDialog.close();
						goBack();
					}
				});
	}

	private void initRpcExcutor() {
		signExcutor = new RpcExcutor<AlipaySignResult>(mThis) {

			@Override
			public void excute(Object... params) {
				String orderid = (String) params[0];
				AlipaySignRequest<AlipaySignResult> signRequest = new AlipaySignRequest<AlipaySignResult>(mThis);
				// The pay type goes with the order id so the server signs for this kind of
				// payment.
				signRequest.setParams(orderid, payType.getValue());
				signRequest.onReq(this, AlipaySignResult.class);
			}

			@Override
			public void onRpcFinish(AlipaySignResult result, Object... params) {
				super.onRpcFinish(result, params);
				dismissProgressDialog();
				// A null result or an empty info string pays nothing; the user may tap again.
				if (result == null || TextUtils.isEmpty(result.info)) {
					SingleToast.ShowToast(mThis, "支付信息获取失败，请重试");
				} else {
					pay(result.info);
				}
			}

			@Override
			public void onRpcException(int code, String msg, Object... params) {
				super.onRpcException(code, msg, params);
				// Only the progress dialog is closed; the button stays enabled for a retry.
				dismissProgressDialog();
			}
		};
		signExcutor.setShowProgressDialog(true);

		vipPayExcutor = new RpcExcutor<VipInfoResult>(mThis) {

			@Override
			public void excute(Object... params) {
				VipInfoRequest<VipInfoResult> vipRequest = new VipInfoRequest<VipInfoResult>(mThis);
				vipRequest.onReq(this, VipInfoResult.class);
			}

			@Override
			public void onRpcFinish(VipInfoResult result, Object... params) {
				super.onRpcFinish(result, params);
				dismissProgressDialog();
				// flag 0 成功，其他失败（msg 为失败原因）
				if (result != null && result.flag == 0) {
					SingleToast.ShowToast(mThis, "支付成功");
					// For a VIP card, RESULT_OK is set only once the server has accepted the
					// payment report with flag 0.
					setResult(RESULT_OK);
					finish();
				} else {
					String msg = "VIP开通失败";
					// The server's reason is preferred; without one the default text is shown.
					if (result != null && !TextUtils.isEmpty(result.msg)) {
						msg = result.msg;
					}
					payState.setText(msg);
					payState.setVisibility(View.VISIBLE);
					SingleToast.ShowToast(mThis, msg);
				}
			}

			@Override
			public void onRpcException(int code, String msg, Object... params) {
				super.onRpcException(code, msg, params);
				dismissProgressDialog();
			}
		};
		vipPayExcutor.setShowProgressDialog(true);
	}
}
