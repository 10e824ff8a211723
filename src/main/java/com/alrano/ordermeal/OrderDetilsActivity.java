/*
 * Shows one order in two tabs, a status timeline and an itemised detail list, and runs the actions
 * a customer can take on it: reminding, cancelling, paying again, ordering from the same shop
 * again and rating. The OrderItem passed in the launching intent seeds the screen. Each action is
 * an RpcExcutor whose excute builds a request and whose onRpcFinish updates views or starts the
 * next step. Status and detail responses both write the shared currentStatus and needComment,
 * which decide which buttons appear, and one-shot flags stop each tab from refetching once it has
 * loaded. Payment, shop-menu and cancel outcomes go back to the caller as the activity result,
 * sometimes with a GO_SHOP_LIST extra.
 */
package com.alrano.ordermeal;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.alrano.ordermeal.adapter.OnClickListenerDWB;
import com.alrano.ordermeal.adapter.OrderStatusAdapter;
import com.alrano.ordermeal.base.ActivityDwb;
import com.alrano.ordermeal.dao.OrderReminderDao;
import com.alrano.ordermeal.data.shared.SelectAddressShared;
import com.alrano.ordermeal.data.shared.TemporaryAddressShared;
import com.alrano.ordermeal.entity.OrderReminder;
import com.alrano.ordermeal.http.CancelOrderRequest;
import com.alrano.ordermeal.http.EvaluateOrderInfoRequest;
import com.alrano.ordermeal.http.EvaluateOrderRequest;
import com.alrano.ordermeal.http.MoreOrderRequest;
import com.alrano.ordermeal.http.OrderDetailRequest;
import com.alrano.ordermeal.http.OrderIsCloseRequest;
import com.alrano.ordermeal.http.OrderPayPriceRequest;
import com.alrano.ordermeal.http.OrderStatusRequest;
import com.alrano.ordermeal.http.RemindOrderRequest;
import com.alrano.ordermeal.model.AddressItem;
import com.alrano.ordermeal.model.OrderItem;
import com.alrano.ordermeal.model.OrderMenuItem;
import com.alrano.ordermeal.model.OrderStatusItem;
import com.alrano.ordermeal.model.ShopItem;
import com.alrano.ordermeal.model.result.CancelOrderResult;
import com.alrano.ordermeal.model.result.EvaluateOrderInfoResult;
import com.alrano.ordermeal.model.result.EvaluateOrderResult;
import com.alrano.ordermeal.model.result.MoreOrderResult;
import com.alrano.ordermeal.model.result.OrderDetailResult;
import com.alrano.ordermeal.model.result.OrderIsCloseResult;
import com.alrano.ordermeal.model.result.OrderPayPriceResult;
import com.alrano.ordermeal.model.result.OrderStatusResult;
import com.alrano.ordermeal.model.result.RemindOrderResult;
import com.alrano.ordermeal.util.AppUtil;
import com.alrano.ordermeal.util.DateUtil;
import com.alrano.ordermeal.util.StringUtil;
import com.alrano.ordermeal.view.CustomDialog;
import com.alrano.ordermeal.view.SingleToast;
import com.teldevia.volley.rpc.RpcExcutor;
import com.umeng.analytics.MobclickAgent;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The network banner and every button route through this class's onClick. The inner executors read
 * the activity's fields when they run, so initRpcExcutor must create them before any tab is
 * clicked.
 */
public class OrderDetilsActivity extends ActivityDwb implements OnClickListener {

	/**
	 * Each executor is built once in initRpcExcutor and shows a progress dialog while it runs.
	 * Arguments given to start reach excute as params, which orderExcutor and evaluateExcutor rely
	 * on.
	 */
	private RpcExcutor<OrderStatusResult> orderStatusExcutor;
	private RpcExcutor<OrderDetailResult> orderDetailExcutor;
	private RpcExcutor<RemindOrderResult> remindOrderExcutor;
	private RpcExcutor<CancelOrderResult> cancelOrderExcutor;
	private RpcExcutor<EvaluateOrderResult> evaluateExcutor;
	private RpcExcutor<OrderIsCloseResult> orderCloseExcutor;
	private RpcExcutor<MoreOrderResult> moreOrderExcutor;
	private RpcExcutor<OrderPayPriceResult>orderPriceExcutor;
	private RpcExcutor<EvaluateOrderInfoResult> orderExcutor;

	private Button bBack;
	private TextView tTitle;
	private TextView bCancelOrder;
	private RadioGroup menuGroup;
	private RadioButton statusRbtn;
	private RadioButton detailRbtn;
	private RelativeLayout layoutStatus;
	private LinearLayout layoutDetail;
	private ListView listStatus;

	private TextView arriveTime;
	private TextView tDeliveryTime;
	private Button bReminder;
	private Button bOrder;
	private ListView list_view;

	private TextView shop_name;
	private TextView charge;
	private TextView total;
	private TextView remark;
	private TextView name;
	private TextView phone;
	private TextView address;
	private TextView time;
	private TextView red_packet;
	private TextView VIP_block;
	private TextView demand_time;
	private TextView order_times;
	private TextView pay_type;
	private TextView order_number;
	private TextView order_state;
	private TableRow red_packet_layout, vip_layout;
	private ScrollView scrollview;
	private LinearLayout completetime_layout;
	private TextView isred_view;
	private View vip_line;
	private TextView vip_text;
	private View red_packet_line;
	private LinearLayout network_layout;
	private TextView order_left_line, order_right_line;
	RelativeLayout orderBottomLayout;
	private TextView evaluateTipView;
	/**
	 * Debounce flag for goMonitorMap: it is 1 during the second after a map launch and 0
	 * otherwise.
	 */
	private int islode = 0;
	/**
	 * Set from the intent extra "order", then overwritten field by field from status responses, so
	 * cancelOrder and reminder see the latest status and times.
	 */
	private OrderItem orderItem = null;
	private listAdapter adapter;
	private OrderStatusAdapter statusAdapter;
	/**
	 * Shared by reference with adapter. updateOrderDetail refills it in place and then notifies
	 * the adapter, so it must not be replaced by a new list.
	 */
	private ArrayList<OrderMenuItem> list;
	/**
	 * Rows for the status timeline, rebuilt on each status response: up to six entries for an
	 * order with status below 7, or a two-entry start/close pair for a closed one.
	 */
	private ArrayList<OrderStatusItem> lStatus = new ArrayList<OrderStatusItem>();
	EvaluateDialog evaluateDialog;
	/**
	 * String arrays loaded from resources. updateOrderDetail indexes statusTitles by status minus
	 * one, so it needs an entry for every status the server can return.
	 */
	private String[] statusTitles, statusConts;
	/**
	 * Last status from either response. 6 is displayed as completed and 7 as cancelled, and both
	 * hide the reminder and cancel actions.
	 */
	private int currentStatus = 0;
	/**
	 * A value of -1 hides the rating area, 1 offers rating, and any other value shows the order as
	 * already rated. It is only consulted when currentStatus is 6.
	 */
	private int needComment = 0;
	/**
	 * Tracks which tab is visible, which decides whether bOrder means "order again" or "rate".
	 */
	private boolean isOrderStatus = true;
	/**
	 * One-shot load guards, cleared after the first successful response so switching tabs reuses
	 * loaded data. Code that must reload after a change calls the executors directly instead.
	 */
	private boolean refreshStatus = true;
	private boolean refreshDetail = true;
	private long lastReminderTime = 0L;
	private int reminderCount = 0;
	/**
	 * Set whenever this screen changed the order (cancelled, timed out, paid or stale). goBack
	 * turns it into RESULT_OK.
	 */
	private boolean orderIsCancel = false;
	/**
	 * True when order-again came from the button, false when it came from a payment-timeout
	 * dialog. onActivityResult reports the negation as GO_SHOP_LIST.
	 */
	private boolean isMoreOrder = false;
	/**
	 * Checked by showEvaluateDialog before any rating dialog is created.
	 */
	private boolean isActivity = true;
	/**
	 * Distinguishes a rating sent by submitting (true) from one sent when the dialog is closed
	 * (false); evaluateExcutor reports the outcome differently for each.
	 */
	private boolean showSuccess=true;
	/**
	 * Request codes for startActivityForResult, matched again in onActivityResult.
	 */
	private static final int GO_PAY = 2012;
	private static final int SHOP_MENU=2021;
	/**
	 * Shop id and name sent with the repayment and order-again requests; status responses refresh
	 * them.
	 */
	String shopId, shopName;
	ProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewDwb(R.layout.activity_orderdetils);
		// initView must run first because initData may call performClick on a button whose
		// listener initView registers.
		initView();
		initData();
	}

	@Override
	protected void initView() {
		bBack = (Button) findViewById(R.id.title_back);
		tTitle = (TextView) findViewById(R.id.title_name);
		tTitle.setText("订单详情");
		bCancelOrder = (TextView) findViewById(R.id.title_cancel_order);

		menuGroup = (RadioGroup) findViewById(R.id.menu_layout);
		statusRbtn = (RadioButton) findViewById(R.id.order_status);
		detailRbtn = (RadioButton) findViewById(R.id.order_detail);
		layoutStatus = (RelativeLayout) findViewById(R.id.layout_order_status);
		layoutDetail = (LinearLayout) findViewById(R.id.layout_order_detail);
		listStatus = (ListView) findViewById(R.id.order_status_list);

		arriveTime = (TextView) findViewById(R.id.arrive_time);
		tDeliveryTime = (TextView) findViewById(R.id.delivery_time);
		bReminder = (Button) findViewById(R.id.reminder);
		bOrder = (Button) findViewById(R.id.order_more_view);
		list_view = (ListView) findViewById(android.R.id.list);

		shop_name = (TextView) findViewById(R.id.shop_name);
		charge = (TextView) findViewById(R.id.charge);
		total = (TextView) findViewById(R.id.total);
		remark = (TextView) findViewById(R.id.remark);
		name = (TextView) findViewById(R.id.name);
		phone = (TextView) findViewById(R.id.phone);
		address = (TextView) findViewById(R.id.address);
		time = (TextView) findViewById(R.id.time);
		scrollview = (ScrollView) findViewById(R.id.scrollview);
		red_packet = (TextView) findViewById(R.id.red_packet);
		VIP_block = (TextView) findViewById(R.id.VIP_block);
		demand_time = (TextView) findViewById(R.id.demand_time);
		order_times = (TextView) findViewById(R.id.order_times);
		pay_type = (TextView) findViewById(R.id.pay_types);
		order_number = (TextView) findViewById(R.id.order_number);
		order_state = (TextView) findViewById(R.id.order_state);
		red_packet_layout = (TableRow) findViewById(R.id.red_packet_layout);
		vip_layout = (TableRow) findViewById(R.id.vip_layout);
		isred_view = (TextView) findViewById(R.id.isred_view);
		vip_line = findViewById(R.id.vip_line);
		vip_text = (TextView) findViewById(R.id.vip_text);
		red_packet_line = findViewById(R.id.red_packet_line);
		completetime_layout = (LinearLayout) findViewById(R.id.layout_time);
		network_layout = (LinearLayout) findViewById(R.id.network_layout);
		order_left_line = (TextView) findViewById(R.id.order_left_line);
		order_right_line = (TextView) findViewById(R.id.order_right_line);
		orderBottomLayout=(RelativeLayout) findViewById(R.id.order_bottom_layout);
		evaluateTipView=(TextView) findViewById(R.id.evaluate_tip_view);
		// The banner starts visible only when MyApplication.isnetwork is 0. The layout is added to
		// the app-wide listlayout, and onDestroy removes it so the list keeps no view from a
		// finished screen.
		if (MyApplication.isnetwork == 0) {
			network_layout.setVisibility(View.VISIBLE);
		} else {
			network_layout.setVisibility(View.GONE);
		}
		MyApplication.listlayout.add(network_layout);

		// Tabs, action buttons and the banner all share onClick, which dispatches on the view id.
		bOrder.setOnClickListener(this);
		bCancelOrder.setOnClickListener(this);
		statusRbtn.setOnClickListener(this);
		detailRbtn.setOnClickListener(this);
		bReminder.setOnClickListener(this);
		bBack.setOnClickListener(this);
		network_layout.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		this.initRpcExcutor();
		// The launching intent must carry a serialized OrderItem under "order", because the next
		// line dereferences it.
		orderItem = (OrderItem) this.getIntent().getSerializableExtra("order");
		shopId=String.valueOf(orderItem.supid);
		shopName=orderItem.supname;
		list = new ArrayList<OrderMenuItem>();
		adapter = new listAdapter(mThis, list);
		list_view.setAdapter(adapter);
		final Resources res = this.getResources();
		statusTitles = res.getStringArray(R.array.order_status_title);
		statusConts = res.getStringArray(R.array.order_status_content);
		// With SHOW_DETAIL, the detail tab is selected through performClick, which also loads the
		// details; otherwise the status tab loads. Neither path loads both tabs.
		if(this.getIntent().getBooleanExtra("SHOW_DETAIL", false)){
			 detailRbtn.performClick();
		}else{
			this.refreshStatus();
		}
		
	}

	@Override
	protected void onDestroy() {
		MyApplication.listlayout.remove(network_layout);
		super.onDestroy();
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
		case R.id.order_status:
			tTitle.setText("订单状态");
			isOrderStatus = true;
			bOrder.setClickable(true);
			// The order-again button appears only for completed (6) or cancelled (7) orders. Its
			// text, colour and clickability are reset here because the detail tab reuses it as the
			// rating button.
			if (6 == currentStatus || 7 == currentStatus) {
				bOrder.setVisibility(View.VISIBLE);
			}else{
				bOrder.setVisibility(View.GONE);
			}			
			bOrder.setBackgroundColor(Color.parseColor("#ff9500"));
			orderBottomLayout.setVisibility(View.VISIBLE);
			bOrder.setText(getString(R.string.dwb_more_order));
			statusRbtn.setTextColor(Color.parseColor("#ff9500"));
			detailRbtn.setTextColor(Color.parseColor("#2e2e2e"));
			layoutStatus.setVisibility(View.VISIBLE);
			layoutDetail.setVisibility(View.GONE);
			order_left_line.setBackgroundColor(getResources().getColor(
					R.color.c1_dwd));
			order_right_line.setBackgroundColor(getResources().getColor(
					R.color.white));
			// Fetches only if the status tab has not loaded successfully yet.
			refreshStatus();
			break;
		case R.id.order_detail:
			tTitle.setText("订单详情");
			isOrderStatus = false;
			// Runs before the detail request, so the bottom button reflects the status already
			// known; updateOrderDetail calls it again with fresh values.
			updateEvaluateView();
			statusRbtn.setTextColor(Color.parseColor("#2e2e2e"));
			detailRbtn.setTextColor(Color.parseColor("#ff9500"));
			layoutStatus.setVisibility(View.GONE);
			layoutDetail.setVisibility(View.VISIBLE);
			order_left_line.setBackgroundColor(getResources().getColor(
					R.color.white));
			order_right_line.setBackgroundColor(getResources().getColor(
					R.color.c1_dwd));
			refreshDetail();
			break;
		
		case R.id.reminder:
			reminder();
			break;
		case R.id.order_more_view:
			// On the status tab, bOrder asks to order from the same shop again. On the detail tab,
			// it fetches rating info for this order and then opens the rating dialog.
			if (isOrderStatus) {
				isMoreOrder=true;
				moreOrderExcutor.start();
			}else{
				orderExcutor.start(orderItem.orderid);
			}
			break;
		case R.id.title_cancel_order:
			cancelOrder();
			break;
		}
	}
	/**
	 * Does nothing once refreshStatus is false, that is, after the first successful status
	 * response; refreshDetail below works the same way.
	 */
	public void refreshStatus(){
		if(refreshStatus){
			orderStatusExcutor.start();			
		}
	}
	public void refreshDetail(){
		if(refreshDetail){
			orderDetailExcutor.start();
		}
	}

	private void goMonitorMap() {
		// Prevents a double tap from opening the map twice: islode blocks a second launch until
		// the delayed reset runs 1000 ms later. Every call, whether it launched or not, posts its
		// own reset.
		if (0 == islode) {
			islode = 1;
			Intent intent = new Intent(mThis, OrderMonitoringActivity.class);
			intent.putExtra("orderId", orderItem.orderid);
			intent.putExtra("orderliststate", 1);
			intent.putExtra("detail", true);
			startActivity(intent);
			overridePendingTransition(R.anim.roll_up, R.anim.roll);
		}
		new Handler().postDelayed(new Runnable() {
			public void run() {
				islode = 0;
			}
		}, 1000);
	}

	private void reminder() {
		// Completed or cancelled orders cannot be reminded; the empty branch ignores the tap
		// without any message.
		if (6 == currentStatus || 7 == currentStatus) {

		} else {
			String orderId = orderItem.orderid;
			if (TextUtils.isEmpty(orderId)) {
				return;
			}
			OrderReminderDao reminderDao = OrderReminderDao
					.getInstance(mThis);
			OrderReminder orderReminder = reminderDao
					.queryReminder(orderId);
			// The stored reminder record decides the wait. With no record, 30 minutes must have
			// passed since the order time; with one, 5 minutes since its stored time. For example,
			// an order placed at 12:00:00 and tapped at 12:20:00 gives 20 and is refused.
			String nowTime = DateUtil.GetNowDate("yyyy-MM-dd HH:mm:ss");
			if (orderReminder == null) {
				String submitTime = orderItem.ordertime;
				if (calculationDiffer(nowTime, submitTime) < 30) {
					SingleToast.ShowToast(mThis,
							"下单30分钟后才能催单，请耐心等候！");
					return;
				}
			} else {
				String lastTime = orderReminder.getTime();
				if (calculationDiffer(nowTime, lastTime) < 5) {// 只能5分钟之后再点催单
					SingleToast.ShowToast(mThis, "您的操作过于频繁，请稍后再试");
					return;
				}
			}
			// Local checks have passed; the reminder record is written only after the server
			// confirms, in remindOrderExcutor.
			remindOrderExcutor.start();

		}
	}

	/**
	 * Returns the whole minutes from date2 to date1, truncated: 12:29:59 minus 12:00:00 gives 29.
	 * The result is negative if date2 is later. If either string fails to parse, null included,
	 * the exception is caught and 0 is returned.
	 */
	private long calculationDiffer(String date1, String date2) {
		long differ = 0;
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date d1 = df.parse(date1);
			Date d2 = df.parse(date2);
			differ = (d1.getTime() - d2.getTime()) / (1000 * 60);
		} catch (Exception e) {
		}
		return differ;
	}

	@Override
	protected void goBack() {
		super.goBack();
		// The result code tells the caller whether this screen changed the order during its
		// lifetime.
		if(orderIsCancel){
			this.setResult(RESULT_OK);
		}else{
			this.setResult(RESULT_CANCELED);
		}
		finish();
	}

	private void initRpcExcutor() {
		// A null status result is treated like an exception: both close the progress dialog and
		// show the network-error toast.
		this.orderStatusExcutor = new RpcExcutor<OrderStatusResult>(mThis) {
			@Override
			public void excute(Object... params) {
				OrderStatusRequest orderRequest = new OrderStatusRequest(mThis);
				orderRequest.setParams(orderItem.orderid);
				orderRequest.onReq(this, OrderStatusResult.class);
			}

			@Override
			public void onRpcFinish(OrderStatusResult result, Object... params) {
				super.onRpcFinish(result, params);
				dismissProgressDialog();
				if (result != null) {
					updateOrderStatus(result);					
				}else{
					toast(getString(R.string.dwb_network_error), Toast.LENGTH_LONG);
				}
			}

			@Override
			public void onRpcException(int code, String msg, Object... params) {
				super.onRpcException(code, msg, params);
				dismissProgressDialog();
				toast(getString(R.string.dwb_network_error), Toast.LENGTH_LONG);
			}

		};

		this.orderStatusExcutor.setShowProgressDialog(true);
		this.orderDetailExcutor = new RpcExcutor<OrderDetailResult>(mThis) {
			@Override
			public void excute(Object... params) {
				OrderDetailRequest orderRequest = new OrderDetailRequest(mThis);
				orderRequest.setParams(orderItem.orderid);
				orderRequest.onReq(this, OrderDetailResult.class);
			}

			@Override
			public void onRpcFinish(OrderDetailResult result, Object... params) {
				super.onRpcFinish(result, params);
				dismissProgressDialog();
				// The detail scroll view is made visible on every finish, before the null check.
				scrollview.setVisibility(View.VISIBLE);
				if (result != null) {
					updateOrderDetail(result);
				}
			}

			@Override
			public void onRpcException(int code, String msg, Object... params) {
				super.onRpcException(code, msg, params);
				dismissProgressDialog();
			}
		};

		this.orderDetailExcutor.setShowProgressDialog(true);
		this.remindOrderExcutor = new RpcExcutor<RemindOrderResult>(mThis) {
			@Override
			public void excute(Object... params) {
				RemindOrderRequest orderRequest = new RemindOrderRequest(mThis);
				orderRequest.setParams(orderItem.orderid);
				orderRequest.onReq(this, RemindOrderResult.class);
			}

			@Override
			public void onRpcFinish(RemindOrderResult result,
					Object... params) {
				super.onRpcFinish(result, params);
				dismissProgressDialog();
				// Success requires status 1; a null result or any other status shows the failure
				// toast.
				if (result != null && 1 == result.status) {
					SingleToast.ShowToast(
							mThis,
							"催单成功，我们将尽快安排客服人员为您处理");
					final String orderId = orderItem.orderid;
					OrderReminderDao reminderDao = OrderReminderDao
							.getInstance(mThis);
					OrderReminder orderReminder = reminderDao
							.queryReminder(orderId);
					String nowTime = DateUtil.GetNowDate("yyyy-MM-dd HH:mm:ss");
					// This record, keyed by order id, is what reminder() reads to enforce its
					// waits. Later successes stamp the current time and increase the stored count
					// by one.
					if (orderReminder == null) {
						orderReminder = new OrderReminder();
						orderReminder.setOrderId(orderId);
						reminderDao.updateReminder(orderReminder);
					} else {
						orderReminder.setOrderId(orderId);
						orderReminder.setTime(nowTime);
						orderReminder.setCount(orderReminder
								.getCount() + 1);
						reminderDao.updateReminder(orderReminder);
					}
				} else {
					SingleToast.ShowToast(mThis, "催单失败");
				}
			}

			@Override
			public void onRpcException(int code, String msg, Object... params) {
				super.onRpcException(code, msg, params);
				dismissProgressDialog();
			}
		};
		this.remindOrderExcutor.setShowProgressDialog(true);
		this.cancelOrderExcutor = new RpcExcutor<CancelOrderResult>(mThis) {
			@Override
			public void excute(Object... params) {
				// The flag is raised as soon as the request starts, independent of its outcome.
				MyApplication.updateOrderArray = true;
				CancelOrderRequest cancelRequest = new CancelOrderRequest(
						mThis);
				cancelRequest.setParams(orderItem.orderid);
				cancelRequest.onReq(this, CancelOrderResult.class);
			}

			@Override
			public void onRpcFinish(CancelOrderResult result,
					Object... params) {
				super.onRpcFinish(result, params);
				dismissProgressDialog();
				if (result != null) {
					// A cancel value of "1" means the order was cancelled. Both tabs are refetched
					// by starting the executors directly, bypassing the one-shot flags, and the
					// status tab is selected. A null result shows nothing.
					if (TextUtils.equals("1", result.cancel)) {
						orderIsCancel=true;
						orderStatusExcutor.start();
						orderDetailExcutor.start();
						statusRbtn.performClick();
						/**
						 * cancel 取消订单 1 订单成功取消了 refund 退款（ 0不用退款）
						 **/
						if (TextUtils.equals("0", result.refund)) {
							SingleToast.ShowToast(mThis, "订单已取消");
						} else {
							// A refund is due. With state "1", the toast names the account chosen
							// by payType, and an unrecognised payType gets the plain cancelled
							// message. Any other state opens the dialog that sends the user to
							// customer service for the refund.
							if (TextUtils.equals("1", result.state)) {
								/**
								 * payType (1 支付宝，7 微信支付)
								 **/
								if (TextUtils.equals("7", result.payType)) {
									SingleToast.ShowToast(mThis,
											"订单已取消，退款将返还你的微信账户");
								} else if (TextUtils.equals("1", result.payType)) {
									SingleToast.ShowToast(mThis,
											"订单已取消，退款将返还你的支付宝账户");
								} else {
									SingleToast.ShowToast(mThis, "订单已取消");
								}

							} else {
								showRefundOfService();
							}
						}
					} else {
						SingleToast.ShowToast(mThis, "取消失败");
					}
				}

			}

			@Override
			public void onRpcException(int code, String msg, Object... params) {
				super.onRpcException(code, msg, params);
				dismissProgressDialog();
			}
		};
		this.cancelOrderExcutor.setShowProgressDialog(true);
		this.moreOrderExcutor=new RpcExcutor<MoreOrderResult>(mThis){

			@Override
			public void excute(Object... params) {
				// Picks the location sent with the order-again request. It uses the saved address
				// and its id when that address has a non-zero longitude or there is no fallback
				// location; otherwise it sends the fallback pair with address id 0. Example: saved
				// longitude 0 with a fallback array sends the array's two strings and id 0.
				int addressId = 0;
				int cityId;
				String lat;
				String lng;
				if(0!=MyApplication.addressItem.longit||null==MyApplication.no_address_laction){
					cityId = MyApplication.addressItem.cityid;
					lat = String.valueOf(MyApplication.addressItem.latit);
					lng = String.valueOf(MyApplication.addressItem.longit);
					addressId = MyApplication.addressItem.id;
				}else{
					cityId = MyApplication.addressItem.cityid;
					lat = MyApplication.no_address_laction[0];
					lng = MyApplication.no_address_laction[1];
				}				
				MoreOrderRequest moreRequest=new MoreOrderRequest(mThis);
				moreRequest.setParams(String.valueOf(cityId),lat ,lng ,shopId,String.valueOf(addressId),orderItem.orderid);
				moreRequest.onReq(this, MoreOrderResult.class);
			}

			@Override
			public void onRpcFinish(MoreOrderResult result, Object... params) {
				super.onRpcFinish(result, params);
				dismissProgressDialog();
				// doResult ignores a null result, so a failed response leaves the screen
				// unchanged.
				doResult(result);
			}

			@Override
			public void onRpcException(int code, String msg, Object... params) {
				super.onRpcException(code, msg, params);
				dismissProgressDialog();
			}		
			
		};
		this.moreOrderExcutor.setShowProgressDialog(true);
		
		this.orderCloseExcutor=new RpcExcutor<OrderIsCloseResult>(mThis){

			@Override
			public void excute(Object... params) {
				OrderIsCloseRequest orderPriceRequest = new OrderIsCloseRequest(mThis);
				orderPriceRequest.setParams(orderItem.orderid);
				orderPriceRequest.onReq(this, OrderIsCloseResult.class);
			}

			@Override
			public void onRpcFinish(OrderIsCloseResult result, Object... params) {
				super.onRpcFinish(result, params);
				dismissProgressDialog();
				if (result != null) {
					String orderid = orderItem.orderid;
					if (TextUtils.isEmpty(orderid)) {
						return;
					}
					if (result.status == 0) {// 订单处于支付的状态
						orderPriceExcutor.start();
					} else {
						// Any non-zero status means the payment window has closed. The order is
						// marked changed, and after the timeout notice the order-again flow starts
						// with isMoreOrder false, so the shop-menu return reports GO_SHOP_LIST
						// true.
						orderIsCancel = true;
						isMoreOrder=false;
						CustomDialog.confirmDialog(mThis,
								getString(R.string.dwb_pay_timeout_tip),
								getString(R.string.dwb_i_know), new OnClickListener() {
									public void onClick(View v) {
										CustomDialog.close();
										moreOrderExcutor.start();
									}
								});
						return;
					}
				}
			}

			@Override
			public void onRpcException(int code, String msg, Object... params) {
				super.onRpcException(code, msg, params);
				dismissProgressDialog();
			}
			
		};
		this.orderCloseExcutor.setShowProgressDialog(true);
		
		orderPriceExcutor=new RpcExcutor<OrderPayPriceResult>(mThis){

			@Override
			public void excute(Object... params) {
				OrderPayPriceRequest orderPriceRequest=new OrderPayPriceRequest(mThis);
				orderPriceRequest.setParams(orderItem.orderid);
				orderPriceRequest.onReq(this, OrderPayPriceResult.class);
			}

			@Override
			public void onRpcFinish(OrderPayPriceResult result, Object... params) {
				super.onRpcFinish(result, params);
				dismissProgressDialog();
				// A null result toasts a network error. cancel 1 is handled like the closed case
				// in orderCloseExcutor. Otherwise price picks the step: 0 or negative means the
				// order has moved on, so refreshView reloads and warns; a positive price opens
				// AgainPayActivity with that amount and the remaining seconds, and the answer
				// comes back under GO_PAY.
				if(result==null){
					SingleToast.ShowToast(mThis, "网络异常，请稍后重试");
				}else if(1==result.cancel){
					orderIsCancel=true;
					isMoreOrder=false;
					CustomDialog.confirmDialog(mThis,
							getString(R.string.dwb_pay_timeout_tip),
							getString(R.string.dwb_i_know), new OnClickListener() {
								public void onClick(View v) {
									CustomDialog.close();
									moreOrderExcutor.start();
								}
							});
				}else{
					int orderPrice=result.price;
					if(orderPrice==0){
						refreshView();
					}else if(orderPrice>0){
						Intent intent=new Intent(mThis,AgainPayActivity.class);  
						intent.putExtra("customer", String.valueOf(orderPrice)); 
						intent.putExtra("orderId", orderItem.orderid);
						intent.putExtra("SHOP_ID", shopId);
						intent.putExtra("SHOP_NAME", shopName);
						intent.putExtra("PAY_SECOND", result.second);
						startActivityForResult(intent, GO_PAY);
					}else{//小于0
						refreshView();
					}
				}
			}

			@Override
			public void onRpcException(int code, String msg, Object... params) {
				super.onRpcException(code, msg, params);
				dismissProgressDialog();
				SingleToast.ShowToast(mThis, "网络异常，请稍后重试");
			}
			
		};
		this.orderPriceExcutor.setShowProgressDialog(true);
		this.orderExcutor=new RpcExcutor<EvaluateOrderInfoResult>(mThis){

			@Override
			public void excute(Object... params) {
				// The order id arrives as the first argument of start, passed from onClick.
				String orderId = (String) params[0];
				EvaluateOrderInfoRequest orderListRequest = new EvaluateOrderInfoRequest(mThis);
				orderListRequest.setParams(orderId);
				orderListRequest.onReq(this, EvaluateOrderInfoResult.class);
			}

			@Override
			public void onRpcFinish(EvaluateOrderInfoResult result, Object... params) {
				super.onRpcFinish(result, params);
				dismissProgressDialog();
				if (result == null) {
					SingleToast.ShowToast(mThis, "网络异常，请稍后重试");
				}else{
					showEvaluateDialog(orderItem.orderid, result);
				}
			}

			@Override
			public void onRpcException(int code, String msg, Object... params) {
				super.onRpcException(code, msg, params);
				dismissProgressDialog();
			}
		};
		this.orderExcutor.setShowProgressDialog(true);
		
		this.evaluateExcutor = new RpcExcutor<EvaluateOrderResult>(mThis) {// 提交评价

			@Override
			public void excute(Object... params) {
				// The params are orderId, content and the grade as a string, in the order
				// EvaluateListener passes them.
				String orderId = (String) params[0];
				String content = (String) params[1];
				String grade = (String) params[2];
				EvaluateOrderRequest orderListRequest = new EvaluateOrderRequest(mThis);
				orderListRequest.setParams(orderId, content, grade);
				orderListRequest.onReq(this, EvaluateOrderResult.class);
			}

			@Override
			public void onRpcFinish(EvaluateOrderResult result, Object... params) {
				super.onRpcFinish(result, params);
				dismissProgressDialog();
				// A failed submit (null or status other than 1) only toasts and leaves the dialog
				// open. When showSuccess is false, the else branch runs for every result, so a
				// close-triggered send always dismisses the dialog and marks the button as rated.
				if (showSuccess&&(result == null || result.status != 1)) {
					SingleToast.ShowToast(mThis, "网络异常，请稍后重试");
				}else{
					if (evaluateDialog != null) {
						evaluateDialog.dismiss();
					}
					if(showSuccess){
						SingleToast.ShowToast(mThis, "提交成功");
					}
					bOrder.setClickable(false);
					bOrder.setText(getString(R.string.dwb_had_evaluate));
					bOrder.setBackgroundColor(Color.parseColor("#e5e5e5"));
					evaluateTipView.setVisibility(View.GONE);
				}
			}

			@Override
			public void onRpcException(int code, String msg, Object... params) {
				super.onRpcException(code, msg, params);
				dismissProgressDialog();
				// On an exception, only a close-triggered send dismisses the dialog; a submitted
				// rating keeps the dialog open with no message.
				if(!showSuccess){
					if(evaluateDialog!=null){
						evaluateDialog.dismiss();
					}
				}
			}
		};
		this.evaluateExcutor.setShowProgressDialog(true);
	}

	/**
	 * Used when the payable amount is not positive. It marks the order changed, reloads both tabs
	 * past the one-shot flags, switches to the status tab and asks the user to retry.
	 */
	private void refreshView(){
		orderIsCancel = true;
		orderStatusExcutor.start();
		orderDetailExcutor.start();
		statusRbtn.performClick();
		SingleToast.ShowToast(mThis, "订单状态有变化，请稍后重试");
	}
	
	private void updateOrderStatus(OrderStatusResult result) {
		// supid 商家id supname 商家名字 orderid 订单号 placeTm 下单时间
		// requireTm 要求送达时间 status 订单状态 arrivabletime 预计送达时间 finishtime
		// 完成时间 statuslist 状态列表
		if (result.supid != 0) {
			// A supid of 0 is treated as missing, which keeps the shop id taken from the intent.
			orderItem.supid= result.supid;
			shopId=String.valueOf(result.supid);
		}
		needComment = result.needComment;
		shopName=result.supname;
		orderItem.orderid= result.orderid;
		orderItem.ordertime = result.placeTm;
		orderItem.requesttm = result.requireTm;
		// Mirroring the status into orderItem is what cancelOrder relies on to choose its dialog.
		orderItem.status = result.status;
		currentStatus = result.status;
		// Completed and cancelled orders replace reminder and cancel with the order-again button.
		// They show the finish time (status 6) or a cancelled label (status 7) instead of the
		// estimated arrival.
		if (6 == currentStatus || 7 == currentStatus) {			
			bReminder.setTextColor(Color.parseColor("#CCCCCC"));
			bCancelOrder.setVisibility(View.GONE);
			bOrder.setVisibility(View.VISIBLE);
			findViewById(R.id.delivery_time_layout).setVisibility(View.GONE);
			bReminder.setVisibility(View.GONE);			
			if (6 == currentStatus) {
				((TextView) this.findViewById(R.id.arrive_time_text))
						.setText("完成时间");
				arriveTime.setText(result.finishtime);
			} else {
				((TextView) this.findViewById(R.id.arrive_time_text))
						.setText("订单已取消");
				arriveTime.setText("");
			}
		} else {
			bReminder.setTextColor(Color.parseColor("#333333"));
			bCancelOrder.setVisibility(View.VISIBLE);
			bReminder.setVisibility(View.VISIBLE);
			bOrder.setVisibility(View.GONE);
			this.findViewById(R.id.delivery_time_layout).setVisibility(View.VISIBLE);
			((TextView) this.findViewById(R.id.arrive_time_text))
					.setText("预计送达时间");
			arriveTime.setText(result.arrivabletime);
		}
		List<OrderStatusItem> statusList = result.statuslist;
		if (statusList == null) {
			statusList = new ArrayList<OrderStatusItem>();
		}
		final int size = statusList.size();
		if (lStatus != null){
			lStatus.clear();
		}
		// Statuses below 7 take the first six timeline steps, so a 9-entry list yields entries 0
		// to 5. Status 7 or higher with more than six entries yields two rows: status 1 copied
		// from entry 0, and status 7 from entry 6 including its limit. With six or fewer entries,
		// the timeline stays empty.
		if (currentStatus < 7) {
			for (int i = 0; i < 6 && i < size; i++) {
				OrderStatusItem orderStatus = statusList.get(i);
				lStatus.add(orderStatus);
			}
		} else if (size > 6) {// 订单被关闭
			OrderStatusItem orderStatus = statusList.get(0);
			OrderStatusItem order = new OrderStatusItem();
			order.status = 1;
			order.dwbcn = orderStatus.dwbcn;
			order.customercn = orderStatus.customercn;
			lStatus.add(order);

			orderStatus = statusList.get(6);
			order = new OrderStatusItem();
			order.status = 7;
			order.dwbcn = orderStatus.dwbcn;
			order.customercn = orderStatus.customercn;
			if (size > 6) {
				order.limit = (statusList.get(6)).limit;
			}
			lStatus.add(order);
		}
		
		// A total of zero or less counts as paid, so the adapter receives payStatus 1 just as for
		// an order the server reports as paid.
		int payStatus=result.payStatus;
		if(1==payStatus||result.total<=0){
			payStatus=1;
		}
		// A new adapter is built on each response because the status and pay state go into its
		// constructor. Its row and pay callbacks lead to goMonitorMap and orderPriceExcutor.
		statusAdapter = new OrderStatusAdapter(mThis, currentStatus, lStatus,
				new MonitorMapListener(),payStatus,new PayListener());
		listStatus.setAdapter(statusAdapter);
		refreshStatus = false;
		// The required time is reformatted to drop its seconds, HH:mm:ss becoming HH:mm; an empty
		// or null value shows blank.
		String requestTime = result.requireTm;
		if(TextUtils.isEmpty(requestTime)){
			requestTime="";
		}else{
			requestTime =DateUtil.StringToFormat(requestTime, "yyyy-MM-dd HH:mm:ss",
					"yyyy-MM-dd HH:mm");
		}
		tDeliveryTime.setText(requestTime);
	}

	private void updateOrderDetail(OrderDetailResult result) {
		needComment = result.needComment;
		currentStatus = result.status;
		shop_name.setText(result.fromname);
		charge.setText("¥" + StringUtil.priceToString(result.cost));
		if(TextUtils.isEmpty(result.remark)){
			remark.setText("备注        ");
		}else{
			remark.setText("备注        " + result.remark);
		}		
		name.setText(result.customer);
		phone.setText(result.tel);
		address.setText(result.address);
		// The order time comes from orderItem, which an earlier status response may have updated,
		// not from this result.
		order_times.setText(orderItem.ordertime);
		demand_time.setText(result.needtime);
		// The completion row is hidden for cancelled orders and whenever no finish time was sent;
		// the text is set regardless.
		if (7==result.status || TextUtils.isEmpty(result.finishtime)) {
			completetime_layout.setVisibility(View.GONE);
		} else {
			completetime_layout.setVisibility(View.VISIBLE);
		}
		time.setText(result.finishtime);
		// When total divided by ten is not positive, for example a total of 0, a bare "0" is shown
		// without the currency sign.
		if (result.total / 10 <= 0) {
			total.setText("0");
		} else {
			total.setText("¥" + StringUtil.priceToString(result.total));
		}
		order_number.setText(orderItem.orderid);

		// Maps the status to a title index: status 1 uses index 0 and status 6 uses index 5, and 0
		// or negative values also use index 0.
		int status = result.status;
		if (status < 1) {
			status = 0;
		} else {
			status = status - 1;
		}
		order_state.setText(statusTitles[status]);
		// payway 为0且总价为0时显示已支付，否则显示支付方式 paytype
		if (result.payway == 0 && result.total == 0) {
			pay_type.setText("已支付");
		} else {
			pay_type.setText(result.paytype);
		}
		// 订单优惠类型（0无优惠 1红包 2优惠码）
		int disCountType = result.discounttype;
		if (disCountType == 0) {
			red_packet_layout.setVisibility(View.GONE);
			red_packet_line.setVisibility(View.GONE);
		} else if (1 == disCountType) {
			red_packet_layout.setVisibility(View.VISIBLE);
			red_packet_line.setVisibility(View.VISIBLE);
			isred_view.setText("红包");
		} else if (2 == disCountType) {
			red_packet_layout.setVisibility(View.VISIBLE);
			red_packet_line.setVisibility(View.VISIBLE);
			isred_view.setText("优惠码");
		}
		// The discount amount is written even when its row is hidden. Discount types other than 0,
		// 1 or 2 leave the row's visibility unchanged.
		red_packet.setText("¥-" + StringUtil.priceToString(result.price));
		// VIP减免配送费类型 0无 1VIP减免 2VIP卡减免
		int vipType = result.viptype;
		if (vipType == 0) {
			vip_layout.setVisibility(View.GONE);
			vip_line.setVisibility(View.GONE);
		} else if (1 == vipType) {
			vip_layout.setVisibility(View.VISIBLE);
			vip_line.setVisibility(View.VISIBLE);
			vip_text.setText("VIP减免配送费");
		} else if (2 == vipType) {
			vip_layout.setVisibility(View.VISIBLE);
			vip_line.setVisibility(View.VISIBLE);
			vip_text.setText("使用VIP卡免配送费");
		}
		// The VIP row shows result.cost as the waived amount, the same value shown on the charge
		// line.
		VIP_block.setText("¥-" + StringUtil.priceToString(result.cost));
		List<OrderMenuItem> itemlist = result.itemlist;
		if (itemlist == null) {
			itemlist = new ArrayList<OrderMenuItem>();
		}
		final int size = itemlist.size();
		// Refilled in place because adapter holds this same list object.
		if (list != null) {
			list.clear();
		}
		for (int i = 0; i < size; i++) {
			list.add(itemlist.get(i));
		}

		adapter.notifyDataSetChanged();
		// Marks the details as loaded, then refreshes the bottom button with the now-current
		// status and needComment.
		refreshDetail = false;
		updateEvaluateView();
	}
	
	private void updateEvaluateView(){
		bOrder.setClickable(true);
		// bOrder is made clickable first and disabled only in the already-rated branch, so state
		// left over from the status tab does not carry over.
		if (6 == currentStatus&&-1!=needComment) {
			orderBottomLayout.setVisibility(View.VISIBLE);
			bOrder.setVisibility(View.VISIBLE);
			if (1 == needComment) {
				bOrder.setBackgroundColor(Color.parseColor("#ff9500"));
				bOrder.setText(this.getString(R.string.dwb_evaluate_order));
				evaluateTipView.setVisibility(View.VISIBLE);
			} else {
				bOrder.setClickable(false);
				bOrder.setText(this.getString(R.string.dwb_had_evaluate));
				evaluateTipView.setVisibility(View.GONE);
				bOrder.setBackgroundColor(Color.parseColor("#e5e5e5"));
			}
		} else {
			orderBottomLayout.setVisibility(View.GONE);
			bOrder.setVisibility(View.GONE);
			evaluateTipView.setVisibility(View.GONE);
		}
	}
	
	private void cancelOrder() {
		int status = orderItem.status;
		// Reads orderItem.status, which status responses keep current. Status 1 can be cancelled
		// directly; other open statuses can only be cancelled through customer service.
		if (6 == status || 7 == status) {
			SingleToast.ShowToast(mThis, "该订单已完成或已取消，请刷新后重新查看");
		}else{
			if (1 == orderItem.status) {
				showCancel();
			} else {
				showCancelOfService();
			}
		}
	}

	private void showCancel() {
		final Dialog dialog = new Dialog(mThis, R.style.MyDialogStyle);
		final View view = LayoutInflater.from(mThis).inflate(R.layout.dialog,
				null);
		TextView msgs = (TextView) view.findViewById(R.id.msg);
		Button cancel = (Button) view.findViewById(R.id.cancel);
		Button confrim = (Button) view.findViewById(R.id.confirm);
		confrim.setText("返回");
		// The button with id cancel carries the action, while confirm just closes. The two service
		// dialogs below use the same layout and the same arrangement.
		cancel.setText("取消订单");
		msgs.setText("是否取消订单？");
		confrim.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		cancel.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				cancelOrderExcutor.start();
			}
		});
		dialog.setContentView(view);
		dialog.show();
	}

	private void showCancelOfService() {
		final Dialog dialog = new Dialog(mThis, R.style.MyDialogStyle);
		final View view = LayoutInflater.from(mThis).inflate(R.layout.dialog,
				null);
		TextView msgs = (TextView) view.findViewById(R.id.msg);
		Button cancel = (Button) view.findViewById(R.id.cancel);
		Button confrim = (Button) view.findViewById(R.id.confirm);
		confrim.setText("返回");
		cancel.setText("联系客服");
		msgs.setText("订单已审核，如需取消请联系客服");
		confrim.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		cancel.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Dials a fixed customer-service number through AppUtil; showRefundOfService uses
				// the same number.
				AppUtil.dial(mThis, "4000000000");
			}
		});
		dialog.setContentView(view);
		dialog.show();
	}
	
	private void showRefundOfService() {
		final Dialog dialog = new Dialog(mThis, R.style.MyDialogStyle);
		final View view = LayoutInflater.from(mThis).inflate(R.layout.dialog,
				null);
		TextView msgs = (TextView) view.findViewById(R.id.msg);
		Button cancel = (Button) view.findViewById(R.id.cancel);
		Button confrim = (Button) view.findViewById(R.id.confirm);
		confrim.setText("返回");
		cancel.setText("联系客服");
		msgs.setText("订单已取消，请联系客服办理退款");
		confrim.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		cancel.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				AppUtil.dial(mThis, "4000000000");
			}
		});
		dialog.setContentView(view);
		dialog.show();
	}
	
	 /**
	  * Handles the order-again outcome. A closed shop (state not 1) offers the shop list; an
	  * address outside delivery range (inRegion not 1) offers the address in the response;
	  * otherwise the shop menu opens directly.
	  */
	 public void doResult(MoreOrderResult result){
		if(result!=null){
			if(result.state!=1){//判断是否营业
				showNoOpen();
			}else if (result.inRegion != 1) {// 判断是否在配送范围内
				showNoRegion(result);
			} else {
				goShopMenu(result);
			}
		}
	 }
	 private void goShopMenu(MoreOrderResult result){
		 String latit = "";
			String longit = "";
			// The coordinates come from app-wide state. Missing or empty values become "0", so the
			// menu activity always receives non-empty strings.
			if (MyApplication.shop_address_location != null) {
				latit = MyApplication.shop_address_location[0];
				longit = MyApplication.shop_address_location[1];
			}

			if (TextUtils.isEmpty(latit)) {
				latit = "0";
			}
			if (TextUtils.isEmpty(longit)) {
				longit = "0";
			}
			ShopItem shopItem=new ShopItem();
			shopItem.supid=String.valueOf(orderItem.supid);
			shopItem.supname=orderItem.supname;
			shopItem.qxCost=result.cost;
			shopItem.qxDistance=result.distance;
			// The menu opens with the previous order's items as FOOD_LIST. Its return, whatever
			// the result code, finishes this screen in onActivityResult.
			Intent intent = new Intent(mThis, ShopProductMenuActivity.class);
			intent.putExtra("shop", shopItem);
			intent.putExtra("latit", latit);
			intent.putExtra("longit", longit);
			intent.putParcelableArrayListExtra("FOOD_LIST", result.itemList);
			startActivityForResult(intent, SHOP_MENU);
	 }
	 
	 private void showNoOpen() {
			final Dialog dialog = new Dialog(mThis, R.style.MyDialogStyle);
			final View view = LayoutInflater.from(mThis).inflate(
					R.layout.dialog_show_distance, null);
			((TextView) view.findViewById(R.id.title)).setVisibility(View.GONE);
			TextView msgs = (TextView) view.findViewById(R.id.msg);
			msgs.setGravity(Gravity.CENTER_VERTICAL);
			Button cancel = (Button) view.findViewById(R.id.cancel);
			Button confrim = (Button) view.findViewById(R.id.confirm);
			confrim.setText("不了，谢谢");
			cancel.setText("好");
			msgs.setText("很遗憾，该餐厅现在没有营业，去看看其他餐厅？");
			// Both choices finish this screen with RESULT_OK; only the affirmative one adds
			// GO_SHOP_LIST true.
			confrim.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					setResult(RESULT_OK);
					finish();
				}
			});
			cancel.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
					Intent data=new Intent();
					data.putExtra("GO_SHOP_LIST", true);
					setResult(RESULT_OK,data);
					finish();
				}
			});
			dialog.setContentView(view);
			dialog.show();
		}
	 
	 private void showNoRegion(final MoreOrderResult result) {// 地理位置与餐厅不符
			final Dialog dialog = new Dialog(mThis, R.style.MyDialogStyle);
			final View view = LayoutInflater.from(mThis).inflate(
					R.layout.dialog_show_distance, null);
			((TextView) view.findViewById(R.id.title)).setVisibility(View.GONE);
			TextView msgs = (TextView) view.findViewById(R.id.msg);
			msgs.setGravity(Gravity.CENTER_VERTICAL);
			Button cancel = (Button) view.findViewById(R.id.cancel);
			Button confrim = (Button) view.findViewById(R.id.confirm);
			confrim.setText("不了，谢谢");
			cancel.setText("是的，继续");
			msgs.setText("定位地址超出餐厅配送范围，是否配送到：\n" + result.address
					+ "?");
			confrim.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					setResult(RESULT_OK);
					finish();
				}
			});
			// Accepting adopts the address returned by the server as the current address, persists
			// it, and then opens the menu with the same result.
			cancel.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
					AddressItem addressItem=new AddressItem();
					addressItem.id=result.addrid;
					addressItem.address=result.address;
					addressItem.latit=result.lat;
					addressItem.longit=result.lng;
					addressItem.cityid=result.cityid;
					addressItem.name=result.name;
					addressItem.phone=result.mobile;
					updateShopList(addressItem);
					goShopMenu(result);
				}
			});
			dialog.setContentView(view);
			dialog.show();
		}
	 
	 private void updateShopList(AddressItem add) {
			if (MyApplication.addressItem == null) {
				
			} else {
				String lat = String.valueOf(add.latit);
				String lon = String.valueOf(add.longit);
				if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lon)) {
					lat = "0";
					lon = "0";
				}
				int addLat = Integer.valueOf(lat);
				int addLon = Integer.valueOf(lon);
				lat = String.valueOf(MyApplication.addressItem.latit);
				lon = String.valueOf(MyApplication.addressItem.longit);
				if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lon)) {
					
				} else {
					int appLat = Integer.valueOf(lat);
					int appLon = Integer.valueOf(lon);
				}
			}
			// The app-wide current address is replaced by a copy of add. The three save helpers
			// below read this new object, so it must be set before they run.
			MyApplication.addressItem = new AddressItem();
			MyApplication.addressItem.copy(add);
			saveSelectAddress(add.id, MyApplication.addressItem.toString(),
					MyApplication.addressItem.cityid);
			saveTemporaryAddress();
			saveShopAddress();
			MobclickAgent.onEvent(mThis, "HistoryAddress");
			MyApplication.isRefresh = true;
		}
	 /**
	  * Writes each field of the current address to the temporary-address preferences. commit
	  * writes synchronously before returning.
	  */
	 private void saveTemporaryAddress() {
			SharedPreferences.Editor editors = TemporaryAddressShared
					.getEditor(mThis);
			editors.putString("address", MyApplication.addressItem.address);
			editors.putString("Latit", "" + MyApplication.addressItem.latit);
			editors.putString("Longit", "" + MyApplication.addressItem.longit);
			editors.putInt("CityId", MyApplication.addressItem.cityid);
			editors.putInt("addressid", MyApplication.addressItem.id);
			editors.putString("phone", MyApplication.addressItem.phone);
			editors.putString("name", MyApplication.addressItem.name);
			editors.commit();
		}

		/**
		 * 保存商家的地址信息
		 * 
		 */
		private void saveShopAddress() {
			// AppUtil receives a new AddressItem filled by copy from the global address, not the
			// global object itself.
			AddressItem address = new AddressItem();
			address.copy(MyApplication.addressItem);
			AppUtil.saveShopAddress(mThis, address);
		}

		/**
		 * 保存选中的地址
		 */
		private void saveSelectAddress(int id, String address, int cityId) {
			// Besides the preferences, the chosen id also goes into
			// MyApplication.bLoginaddress[0]. The address argument is the AddressItem's toString.
			SharedPreferences shared = SelectAddressShared
					.getSharedPreferences(mThis);
			SharedPreferences.Editor editor = shared.edit();
			editor.putInt("id", id);
			editor.putString("addres", address);
			editor.putInt("cityId", cityId);
			MyApplication.bLoginaddress[0] = id;
			editor.commit();
		}
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// From repayment with RESULT_OK, a GO_SHOP_LIST request is forwarded to the caller;
			// any other OK result means the order changed, so goBack reports RESULT_OK. A
			// cancelled repayment changes nothing here.
			if (RESULT_OK == resultCode&&requestCode==GO_PAY) {
				if (null!=data&&data.getBooleanExtra("GO_SHOP_LIST", false)) {
					Intent intent=new Intent();
					intent.putExtra("GO_SHOP_LIST", true);
					this.setResult(RESULT_OK, intent);
					this.finish();
				}else{
					orderIsCancel = true;
					goBack();
				}
			}else if(SHOP_MENU==requestCode){
				Intent intent=new Intent();
				intent.putExtra("GO_SHOP_LIST", !isMoreOrder);
				this.setResult(RESULT_OK, intent);
				this.finish();
			}
		}

		private void showEvaluateDialog(final String orderId, EvaluateOrderInfoResult evaluate){

			// A new dialog is created only when none is showing, so repeated rating-info responses
			// do not stack dialogs.
			if (isActivity && (evaluateDialog == null || !evaluateDialog.isShowing())) {
				evaluateDialog = new EvaluateDialog(mThis,
						R.style.MyDialogStyle, new EvaluateListener(), orderId,
						evaluate,false);
				evaluateDialog.show();
			}
		}
		/**
		 * Submitting and closing both send the rating. showSuccess is set first because
		 * evaluateExcutor reads it when the response arrives.
		 */
		public class EvaluateListener implements EvaluateDialog.OnEvaluateListener {

			@Override
			public void onSubmit(String orderId, String content, int grade) {
				showSuccess = true;
				evaluateExcutor.start(orderId,content,String.valueOf(grade));
			}
			@Override
			public void onDetailClick(String orderId,int shopId,String shopName) {

			}
			@Override
			public void onClose(String orderId, String content, int grade) {
				showSuccess = false;
				evaluateExcutor.start(orderId,content,String.valueOf(grade));
			}
		}
	/**
	 * A click on a status-list row opens the delivery map; the position is ignored.
	 */
	class MonitorMapListener implements OnClickListenerDWB {
		@Override
		public void onClick(int position) {
			goMonitorMap();
		}
	}
	/**
	 * A pay tap in the status list starts the price check, which then opens repayment, warns that
	 * the window has closed, or refreshes the order.
	 */
	class PayListener implements OrderStatusAdapter.PayOrderListener{
		@Override
		public void onClick() {
			orderPriceExcutor.start();
		}
	}
	/**
	 * Adapter over the item list it shares with the activity; rows are recycled through ViewHolder
	 * tags.
	 */
	class listAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater mInflater;
		private List<OrderMenuItem> list;

		public listAdapter(Context context, List<OrderMenuItem> items) {
			this.context = context;
			mInflater = LayoutInflater.from(this.context);
			this.list = items;
		}

		@Override
		public int getCount() {
			return null == list ? 0 : this.list.size();
		}

		@Override
		public Object getItem(int position) {
			return null == list ? null : this.list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.activity_myorderdetilitem, null);
				holder = new ViewHolder();
				holder.productname = (TextView) convertView
						.findViewById(R.id.productname);
				holder.productprice = (TextView) convertView
						.findViewById(R.id.productprice);
				holder.count = (TextView) convertView.findViewById(R.id.count);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			OrderMenuItem orderMenu = this.list.get(position);
			holder.productname.setText(orderMenu.itemname);
			holder.productprice.setText("¥"
					+ StringUtil.priceToString(orderMenu.price));
			// Items whose name contains the packing-fee label hide the quantity. The text is still
			// set, so a recycled row shows the right count when it becomes visible again.
			if (orderMenu.itemname != null
					&& orderMenu.itemname.contains("打包费")) {
				holder.count.setVisibility(View.GONE);
			} else {
				holder.count.setVisibility(View.VISIBLE);
			}
			holder.count.setText("X" + orderMenu.number);
			return convertView;
		}
	}

	private class ViewHolder {
		public TextView productname;
		public TextView productprice;
		public TextView count;
	}

	/**
	 * Holds a product name, quantity and price as strings, with bean-style getters and setters.
	 */
	public class OrderProduct {
		public String temname;
		public String number;
		public String price;

		public String getTemname() {
			return temname;
		}

		public void setTemname(String temname) {
			this.temname = temname;
		}

		public String getNumber() {
			return number;
		}

		public void setNumber(String number) {
			this.number = number;
		}

		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}
	}

}
