/*
 * Drives the order confirmation screen. It reads the shop, sale rules, an order object and a map
 * of chosen items from the launching intent, prices the cart, and lets the user pick an address, a
 * red packet or promo code and a delivery time before submitting. initDatas recomputes prices
 * whenever the cart or the discount changes and writes the totals into marketsecond, the shared
 * order object every request reads. Submission is a chain of RPC executors: arrival times, then
 * submit, then an account and address refresh, then a pay-price query, each started from the
 * previous step's callback. Results go back to the caller as result code 888, 890 or RESULT_OK.
 */
package com.alrano.ordermeal;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrano.ordermeal.adapter.RedPacketAdapter;
import com.alrano.ordermeal.adapter.SubmitOrderMenuAdapter;
import com.alrano.ordermeal.base.ActivityDwb;
import com.alrano.ordermeal.data.shared.LoginShared;
import com.alrano.ordermeal.data.shared.SelectAddressShared;
import com.alrano.ordermeal.data.shared.TemporaryAddressShared;
import com.alrano.ordermeal.entity.Address;
import com.alrano.ordermeal.entity.FoodItemInfo;
import com.alrano.ordermeal.entity.OrderConfrrm;
import com.alrano.ordermeal.entity.SaleinfoEnity;
import com.alrano.ordermeal.http.AccountInfoRequest;
import com.alrano.ordermeal.http.ArrivalTimeListRequest;
import com.alrano.ordermeal.http.OrderPayPriceRequest;
import com.alrano.ordermeal.http.SubmitOrderRequest;
import com.alrano.ordermeal.http.VerifyDiscountRequest;
import com.alrano.ordermeal.model.AddressItem;
import com.alrano.ordermeal.model.ArrivalDateItem;
import com.alrano.ordermeal.model.RedItem;
import com.alrano.ordermeal.model.ShopItem;
import com.alrano.ordermeal.model.result.AccountInfoResult;
import com.alrano.ordermeal.model.result.ArrivalTimeListResult;
import com.alrano.ordermeal.model.result.OrderPayPriceResult;
import com.alrano.ordermeal.model.result.SubmitOrderResult;
import com.alrano.ordermeal.model.result.VerifyDiscountResult;
import com.alrano.ordermeal.util.AppUtil;
import com.alrano.ordermeal.util.DisplayUtil;
import com.alrano.ordermeal.util.KeyboardUtil;
import com.alrano.ordermeal.util.LocationUtil;
import com.alrano.ordermeal.util.StringUtil;
import com.alrano.ordermeal.view.CustomDialog;
import com.alrano.ordermeal.view.LoopView;
import com.alrano.ordermeal.view.NewEdittextDiaog;
import com.alrano.ordermeal.view.OrderSubmitNoReserveDialog;
import com.alrano.ordermeal.view.SingleToast;
import com.alrano.ordermeal.view.redListDialog;
import com.teldevia.volley.rpc.RpcExcutor;
import com.umeng.analytics.MobclickAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Acts as its own click listener: initView routes every tappable view here, and onClick dispatches
 * on the view id.
 */
public class OrderMenuSubmitActivity extends ActivityDwb implements View.OnClickListener{
	private TextView name,phone,address,tNoAddressTip,tCost,discountCode;
	private Button bBack;
	private TextView tTitle, redPacket,vipView,tCostTip,confirm;
	private RelativeLayout layoutAddress;
	private ListView lOrderMenu;
	private EditText mome;
	List<FoodItemInfo> orderData;
	private SubmitOrderMenuAdapter adapter;
	/**
	 * Payment type. It is -1 until initData sets it to 0, and both the time dialog's confirm
	 * button and the submit callback only go on while it is 0.
	 */
	int paytype=-1;
	/**
	 * Request codes for startActivityForResult; onActivityResult branches on these and on the
	 * literal 300 used for the address editor.
	 */
	private final static int VIP_LOGIN = 2010;
	private final static int GO_PAY = 2012;
	private final static int ShowComplish = 2017;
	/**
	 * Re-entry guard for submission. The time dialog's confirm button and the
	 * remove-unavailable-items path set it to 1 when they start a submit. It goes back to 0 when
	 * the submit RPC finishes or fails, or when a time dialog is built, so repeated taps in
	 * between are ignored.
	 */
	private int to_load = 0;
	/**
	 * Which discount is applied: 0 none, 1 red packet, 2 promo code. useRedPacket and
	 * usePromotionCode read it to refuse combining the two, and goBack asks for confirmation when
	 * it is not 0.
	 */
	private int bonustype = 0;
	private int subtractVip = 0;
	private ArrayList<ArrivalDateItem> dateArray;
	ScreenOnBroadCaster mScreenReceiver;
	private SaleinfoEnity saleinfoentity;
	private OrderConfrrm marketsecond;
	/**
	 * Item subtotal from initDatas, including per-item bowl prices but not the shop service price;
	 * verifyExcutor sends it along with the promo code.
	 */
	private int costs=0;
	private Dialog submitdialog;
	private LoopView month;
	
	private TextView diaogerror;
	private NewEdittextDiaog ticket;
	private redListDialog redListdialogs;
	/**
	 * Pipe-joined item counts and ids, built by initDatas in matching order and sent by the
	 * arrival-time request.
	 */
	private String countlist;
	private String itemlist;
	/**
	 * Delivery slots for the first listed date (timeList) and for later dates (otherList), filled
	 * by the arrival-time callback and shown by showSelectTime.
	 */
	private ArrayList<String> timeList;
	private ArrayList<String> dateNameArray;
	private ArrayList<String> dateDateArray;
	private ArrayList<String> otherList;
	private int vip_verify;
	private int isvip = 0;
	private int login_state = 0;
	/**
	 * Goods plus service price plus delivery charge, before the discount. It is stored in
	 * marketsecond as the total count and checked against ORDER_PRICE when a promo-code order is
	 * resubmitted.
	 */
	private int order_total_money = 0;
	/**
	 * Amount of the applied red packet or promo code, or 0 when none is applied.
	 */
	private int ticketPrice;
	private LinearLayout network_layout;
	private boolean bLogin;
	/**
	 * Because this field is static, onCreate reloads it from MyApplication.vipBasePrice on every
	 * launch rather than keeping the value read when the class was first loaded.
	 */
	private static int VIP_PRICE = MyApplication.vipBasePrice;
	/**
	 * Minimum order_total_money needed to keep a promo code when unavailable items are removed and
	 * the order is resubmitted.
	 */
	private static int ORDER_PRICE = 5000;
	private RelativeLayout packingChargeLayout;
	/**
	 * Chosen items from the intent. The flag 3 submit path removes the keys it parses from the
	 * server's item list.
	 */
	private Map<Integer, FoodItemInfo> pCount;
	private ShopItem shopItem;
	private String remark;
	
	/**
	 * Line totals split by FoodItemInfo.ismarket: a value of 1 goes to dwbMarketMoney and anything
	 * else to restaurantMoney. Only restaurantMoney counts toward the VIP threshold.
	 */
	private int dwbMarketMoney = 0;
	private int restaurantMoney = 0;
	/**
	 * Set by onOrderSubmit after a successful submit. priceExcutor sends orderId, and
	 * addressExcutor matches addressId against the refreshed address list.
	 */
	private String orderId;
	private int addressId;
	private RpcExcutor<ArrivalTimeListResult> arrivalTimeExcutor;
	private RpcExcutor<SubmitOrderResult> submitExcutor;
	private RpcExcutor<AccountInfoResult> accountExcutor;
	private RpcExcutor<VerifyDiscountResult> verifyExcutor;
	private RpcExcutor<OrderPayPriceResult> priceExcutor;
	private RpcExcutor<AccountInfoResult> addressExcutor;
	private ArrayList<RedItem> redList;
	/**
	 * Promo code typed in the dialog. Spaces are stripped before verification, but the raw text is
	 * what gets stored as the order key.
	 */
	private String selectkey;
	private int selectdate;
	/**
	 * Subtracted from the total only when marketsecond carries the VIP-user flag. initData lowers
	 * it by the delivery charge when subtractVip is 1.
	 */
	private int temporary_total;
	
	private Address tempAddresss = null;
	/**
	 * True when the saved address was missing or absent from the current address list; it is
	 * passed to the address editor as Modify.
	 */
	private boolean isModify = false;
	/**
	 * Cleared by onActivityResult so that the onResume right after a returning activity does not
	 * reload the form; onResume sets it back to true.
	 */
	public boolean isRefresh = true;
	/**
	 * Last result intent from the address editor. updateAddress reads the chosen address from it,
	 * and it is applied again on each refreshing onResume.
	 */
	private Intent dataIntent = null;
	/**
	 * 送餐时间
	 */
	String shorttm ="";
	int monthItem = 0;
	int yearItem = 0;
	/**
	 * Packing fee shown in the cost tip: bowl price times count for each item, plus the shop
	 * service price.
	 */
	private int bowlCost = 0;
	
	/**
	 * Reads the shop, sale rules, order, VIP flag and item map from the intent. Both executor
	 * setups run before initView so that every click handler finds its executor already built.
	 * Form data is not loaded here; onResume calls initData.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewDwb(R.layout.activity_order_submit);
		VIP_PRICE = MyApplication.vipBasePrice;
		setMobclickAgent();
		initRpcExcutor();
		initOtherRpcExcutor();
		Intent getIntent = getIntent();
		if (getIntent != null) {
			shopItem = (ShopItem) getIntent.getSerializableExtra("shop");
			saleinfoentity = (SaleinfoEnity) getIntent.getSerializableExtra("saleinfoentity");
			marketsecond = (OrderConfrrm) getIntent.getSerializableExtra("marketsecond");
			vip_verify = getIntent.getIntExtra("vip_verify", 0);
			// The pCount extra must be a list holding at least one map. Only the first map is
			// used, and get(0) throws on an empty list.
			ArrayList<Map<Integer, FoodItemInfo>> pCountlsit =(ArrayList<Map<Integer, FoodItemInfo>>) getIntent.getSerializableExtra("pCount");
			pCount = pCountlsit.get(0);
		}
		initView();
	}

	/**
	 * Binds the views, wires clicks and registers the screen receiver. shopItem must already be
	 * read, since its name becomes the title.
	 */
	@Override
	protected void initView() {
		layoutAddress = (RelativeLayout) findViewById(R.id.address_layout);
		bBack = (Button) findViewById(R.id.title_back);
		tTitle = (TextView) findViewById(R.id.title_name);
		if (shopItem != null) {
			tTitle.setText(shopItem.supname);
		}
		
		name = (TextView) findViewById(R.id.name);
		phone = (TextView) findViewById(R.id.phone);
		address = (TextView) findViewById(R.id.address);
		lOrderMenu = (ListView) findViewById(R.id.order_listview);
		mome = (EditText)findViewById(R.id.mome);
		redPacket = (TextView) findViewById(R.id.red_packet);
		discountCode = (TextView) findViewById(R.id.promotion_code);
		vipView = (TextView) findViewById(R.id.account_vip_view);
		tNoAddressTip = (TextView) findViewById(R.id.no_address_tip);
		
		network_layout = (LinearLayout) findViewById(R.id.network_layout);
		
		packingChargeLayout = (RelativeLayout) findViewById(R.id.packing_charge_layout);
		tCost = (TextView) findViewById(R.id.cost);
		tCostTip = (TextView) findViewById(R.id.cost_tip);
		confirm = (TextView) findViewById(R.id.confirm);
		
		layoutAddress.setOnClickListener(this);
		tNoAddressTip.setOnClickListener(this);
		redPacket.setOnClickListener(this);
		discountCode.setOnClickListener(this);
		vipView.setOnClickListener(this);
		bBack.setOnClickListener(this);
		network_layout.setOnClickListener(this);
		confirm.setOnClickListener(this);
		
		registerBroadCaster();
	}
	
	//注册广播接收者
	private void registerBroadCaster(){
		// Registered once from initView and unregistered in onDestroy. The filter takes both
		// screen on and screen off, but the receiver only acts on off.
		mScreenReceiver = new ScreenOnBroadCaster();
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.SCREEN_ON");
		filter.addAction("android.intent.action.SCREEN_OFF");
		registerReceiver(mScreenReceiver, filter);
	}
	
	/**
	 * Loads login state, the saved address and note, copies the global current address into the
	 * order, restores a discount the order already carries, prices the cart and sizes the item
	 * list. It runs from onResume whenever isRefresh is true, so it rebuilds this state each time.
	 */
	@Override
	protected void initData() {
		SharedPreferences shared = LoginShared.getSharedPreferences(mThis);
		bLogin = shared.getBoolean("bLogin", false);
		// A logged-in user is treated as logged out when the nickname is a non-empty suffix of the
		// fixed nickname literal. The empty check matters because every string ends with the empty
		// string.
		if (bLogin) {
			String nick = shared.getString("nick", "");
			if (("游客".endsWith(nick)) && (!"".endsWith(nick))) {
				bLogin = false;
			}
		}
		isvip = shared.getInt("isvip", 0);		
		timeList = new ArrayList<String>();
		otherList = new ArrayList<String>();
		redList = new ArrayList<RedItem>();
		if (MyApplication.isnetwork==0) {
			network_layout.setVisibility(View.VISIBLE);
		}else{
			network_layout.setVisibility(View.GONE);
		}
		// Without this check, each refreshing onResume would add the same view again; onDestroy
		// removes it.
		if (!MyApplication.listlayout.contains(network_layout)) {
			MyApplication.listlayout.add(network_layout);
		}
	
		paytype=0;
		boolean isHas = false;
		isModify = false;
		//读取保存的地址信息
		tempAddresss = AppUtil.getShopAddress(mThis);
		// A saved address survives only if its id is still in MyApplication.addrsList. If that
		// list is null, the address is kept without checking. A missing address or empty address
		// text sets isModify.
		if (tempAddresss != null && !TextUtils.isEmpty(tempAddresss.getAddrs())) {
			int addressId = tempAddresss.getAddressId();
			if (MyApplication.addrsList != null) {
				for (AddressItem address : MyApplication.addrsList) {
					if (addressId == address.id) {
						isHas = true;
						break;
					}
				}
				if (!isHas) {
					//地址不存在  重置地址
					tempAddresss = new Address();
					isModify = true;
				}
			}
		}else{
			isModify = true;
		}
		String tempName = tempAddresss.getName();
		String tempPhone = tempAddresss.getPhone();
		String tempAddress = tempAddresss.getAddrs();
		String tempRemark = AppUtil.getTempAddressRemark(mThis);
		if (tempName != null) {
			name.setText(tempName);
		}
		// Whether a phone was saved decides which is visible: the address card or the tap-to-add
		// tip.
		if (tempPhone != null) {
			phone.setText(tempPhone);
			tNoAddressTip.setVisibility(View.GONE);
			layoutAddress.setVisibility(View.VISIBLE);
		}else{
			tNoAddressTip.setVisibility(View.VISIBLE);
			layoutAddress.setVisibility(View.GONE);
		}
		if (tempAddress != null) {
			address.setText(tempAddress);
		}
		if (tempRemark != null) {
			mome.setText(tempRemark);
		}
		
		// The order takes its address id and coordinates from the global current address, not from
		// the saved address shown on screen.
		marketsecond.setAddressid(MyApplication.addressItem.id);
		marketsecond.setLongit(String.valueOf(MyApplication.addressItem.longit));
		marketsecond.setLatit(String.valueOf(MyApplication.addressItem.latit));

		// Restores a discount the incoming order already carries, so reopening the screen keeps
		// the red packet (1) or promo code (2) and its amount.
		if (marketsecond.getBonustype() == 1) {
			bonustype = 1;
			redPacket.setText("￥"+StringUtil.priceToString(marketsecond.getFavorable_price()));
			redPacket.setBackgroundResource(R.drawable.red_packet_used);
			ticketPrice = marketsecond.getFavorable_price();
		}else if(marketsecond.getBonustype() == 2){
			bonustype = 2;
			discountCode.setBackgroundResource(R.drawable.promo_code_used);
			ticketPrice =marketsecond.getFavorable_price();
		} 
		this.initDatas();

		paytype=0;
		// When the order carries the VIP-user flag, the flag is cleared and prices are recomputed.
		// If subtractVip was 1, the delivery charge is first taken off temporary_total.
		if(marketsecond.getbVipUser()==1){
			if(subtractVip==1){
				subtractVip = 0;
				this.temporary_total = this.temporary_total - marketsecond.getCharge();
			}
			marketsecond.setbVipUser(0);
			initDatas();
		}
		// The packing row appears only when the shop service price is positive.
		if (saleinfoentity.serviceprice>0) {
			packingChargeLayout.setVisibility(View.VISIBLE);
			TextView packingChargeView = (TextView) findViewById(R.id.item_amount_view);
			packingChargeView.setText("¥"+StringUtil.priceToString(saleinfoentity.serviceprice));
		}else{
			packingChargeLayout.setVisibility(View.GONE);
		}
		// Must follow initDatas, which replaces orderData with a new list.
		adapter = new SubmitOrderMenuAdapter(mThis, orderData,saleinfoentity);
		lOrderMenu.setAdapter(adapter);
		int size = orderData.size();
		// Sets the list height to 45dp per row (for three items, 135dp converted to pixels), so
		// every row is laid out without the list scrolling on its own.
		if (size!=0) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, DisplayUtil.dip2px(mThis, 45) * size);
			lOrderMenu.setLayoutParams(params);
		}
	}
	
	/**
	 * Dismisses the delivery time dialog when the screen turns off, so a half-finished time choice
	 * does not stay open.
	 */
	class ScreenOnBroadCaster extends BroadcastReceiver{  
		  
		private String actionString = null;
		  
		@Override  
		public void onReceive(Context context, Intent intent) {  
			actionString = intent.getAction();  
			if("android.intent.action.SCREEN_OFF".equals(actionString)){
				if (submitdialog != null) {
					submitdialog.dismiss();
				}
			}
		}
	}
	
	/**
	 * Rebuilds orderData, the pipe lists and every money total from pCount, then picks a display
	 * branch. For a discounted sale (saleway 2, or saleway 3 with salebprice 0), each unit price
	 * is itemPrice times sale plus bowlPrice, rounded and passed through StringUtil.priceToUp.
	 * Otherwise the unit price is itemPrice plus bowlPrice. Example without a discount: 2 units at
	 * itemPrice 1000 and bowlPrice 100 add 2200 to costs and 200 to bowlCost.
	 */
	public void initDatas() {
		orderData = new ArrayList<FoodItemInfo>();		
		Collection<FoodItemInfo> c = pCount.values();
		Iterator<FoodItemInfo> it = c.iterator();
		costs = 0;
		bowlCost = 0;
		dwbMarketMoney = 0;
		restaurantMoney = 0;
		int conuts = 0;
		countlist = "";
		itemlist = "";
		while (it.hasNext()) {
			FoodItemInfo Foodconut = it.next();
			// Zero-count entries stay in pCount but are left out of orderData and both lists.
			if (Foodconut.itemCount > 0) {
				if(saleinfoentity.saleway==2 || (saleinfoentity.saleway==3 && saleinfoentity.salebprice==0)){
					//打折菜单
					Double dou = Foodconut.itemPrice * Foodconut.sale + Foodconut.bowlPrice;
					BigDecimal a = new BigDecimal(dou);
					// ROUND_HALF_UP to one decimal, then intValue drops the fraction. So 899.96
					// becomes 900.0 and then 900 before priceToUp.
					a = a.setScale(1, BigDecimal.ROUND_HALF_UP);
					int price = StringUtil.priceToUp(a.intValue());
					if(1 == Foodconut.ismarket){
						dwbMarketMoney += Foodconut.itemCount * price;
					}else{
						restaurantMoney += Foodconut.itemCount * price;
					}
					bowlCost += Foodconut.itemCount * Foodconut.bowlPrice;
					costs += Foodconut.itemCount * price;
				}else{
					if(1 == Foodconut.ismarket){
						dwbMarketMoney += Foodconut.itemCount * (Foodconut.itemPrice+Foodconut.bowlPrice);
					}else{
						restaurantMoney += Foodconut.itemCount * (Foodconut.itemPrice+Foodconut.bowlPrice);
					}
					bowlCost += Foodconut.itemCount * Foodconut.bowlPrice;
					costs += Foodconut.itemCount * (Foodconut.itemPrice+Foodconut.bowlPrice);
				}
				// Each entry is prepended with a trailing separator. Visiting item 11 with count 2
				// and then item 12 with count 1 gives itemlist "12|11|" and countlist "1|2|".
				countlist = Foodconut.itemCount + "|" + countlist;
				itemlist = Foodconut.itemId + "|" + itemlist;
				conuts += Foodconut.itemCount;
				orderData.add(Foodconut);
			}
		}
		// The shop service price is added to the packing fee after the loop, so it is counted once
		// rather than per item.
		bowlCost += saleinfoentity.serviceprice;
		// Non-VIP account. When the order carries the VIP-user flag, temporary_total is taken off
		// the total, and a discount that covers everything shows ￥0 with the delivery fee struck
		// through.
		if(isvip == 0){
			if(marketsecond.getbVipUser()==1){
				if (marketsecond.getCharge() + costs+saleinfoentity.serviceprice-this.temporary_total - ticketPrice > 0) {
					order_total_money = marketsecond.getCharge()+ costs+saleinfoentity.serviceprice-this.temporary_total;
					marketsecond.setTotalCount(order_total_money);
					tCost.setText("￥" + StringUtil.priceToString(order_total_money - ticketPrice));
					setCostTipView(marketsecond.getCharge());
				}else{
					order_total_money = marketsecond.getCharge()+ costs + saleinfoentity.serviceprice-this.temporary_total;
					marketsecond.setTotalCount(order_total_money);
					tCost.setText("￥" + 0);
					setCostTipView(marketsecond.getCharge(),0);
				}
			}else{
				// Plain non-VIP pricing. With costs 3000, service 200, charge 500 and ticket 1000,
				// the total is 3700 and the screen shows 2700. With ticket 4000 the goods are
				// fully covered, and only the 500 charge is shown.
				if (costs + saleinfoentity.serviceprice - ticketPrice > 0) {
					order_total_money = marketsecond.getCharge() + costs + saleinfoentity.serviceprice;
					marketsecond.setTotalCount(order_total_money);
					tCost.setText("￥" + StringUtil.priceToString(order_total_money- ticketPrice));
					setCostTipView(marketsecond.getCharge());
				}else{
					order_total_money = marketsecond.getCharge() + costs + saleinfoentity.serviceprice;
					marketsecond.setTotalCount(order_total_money);
					tCost.setText("￥" + StringUtil.priceToString(marketsecond.getCharge()));
					setCostTipView(marketsecond.getCharge());
				}
			}
		}else if(restaurantMoney + saleinfoentity.serviceprice >= VIP_PRICE){
			//vip用户 判断商品和配送费是否满足运费减免
			if (costs + saleinfoentity.serviceprice - ticketPrice > 0) {
				order_total_money = costs + saleinfoentity.serviceprice + marketsecond.getCharge();
				marketsecond.setTotalCount(order_total_money);
				tCost.setText("￥" + StringUtil.priceToString(order_total_money - ticketPrice - marketsecond.getCharge()));
				setCostTipView(marketsecond.getCharge(),0);
			}else{
				order_total_money = costs + saleinfoentity.serviceprice + marketsecond.getCharge();
				marketsecond.setTotalCount(order_total_money);
				tCost.setText("￥" + 0);
				setCostTipView(marketsecond.getCharge(),0);
			}
		}else{
			//vip用户 不满足vip起送价格
			if (costs + saleinfoentity.serviceprice - ticketPrice > 0) {
				order_total_money = costs + saleinfoentity.serviceprice + marketsecond.getCharge();
				marketsecond.setTotalCount(order_total_money);
				tCost.setText("￥" + StringUtil.priceToString(order_total_money - ticketPrice));
				setCostTipView(marketsecond.getCharge());
			}else{
				order_total_money = marketsecond.getCharge()+ costs + saleinfoentity.serviceprice;
				marketsecond.setTotalCount(order_total_money);
				tCost.setText("￥" + StringUtil.priceToString(marketsecond.getCharge()));
				setCostTipView(marketsecond.getCharge());
			}
		}
	}
	
	/**
	 * Clears the selected state of both discount views after a discount is cancelled.
	 */
	public void setback(){
		redPacket.setSelected(false);
		discountCode.setSelected(false);
	}
	
	/**
	 * Rereads login and VIP state on every resume. Form data and the address reload only when
	 * onActivityResult did not clear isRefresh. The VIP view is hidden only for a logged-in VIP. A
	 * pending MyApplication.checkVip opens the VIP page once and is then cleared.
	 */
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(mThis);
		SharedPreferences shared = LoginShared.getSharedPreferences(mThis);
		bLogin = shared.getBoolean("bLogin", false);
		if (bLogin) {
			String nick = shared.getString("nick", "");
			if (("游客".endsWith(nick)) && (!"".endsWith(nick))) {
				bLogin = false;
			}
		}
		isvip = shared.getInt("isvip", 0);
		if (isRefresh) {
			initData();
			updateAddress();
		}
		if(bLogin&&1==isvip){
			vipView.setVisibility(View.GONE);
		}else{
			vipView.setVisibility(View.VISIBLE);
		}
		isRefresh = true;
		if(MyApplication.checkVip){
			Intent intent = new Intent(mThis, VipLegWorkActivity.class);
			startActivity(intent);
		}
		MyApplication.checkVip = false;
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(mThis);
	}

	/**
	 * Plain cost tip listing the packing fee and the delivery fee.
	 */
	private void setCostTipView(int distributionFee) {
		tCostTip.setText("含包装费" + StringUtil.priceToString(bowlCost) + "元 " + "配送费" + StringUtil.priceToString(distributionFee) + "元");
	}

	/**
	 * Cost tip for a waived delivery fee: the original fee is struck through and followed by 0.
	 */
	private void setCostTipView(int distributionFee, int fee) {
		String bowlPirce = StringUtil.priceToString(bowlCost);
		String distributionPriec = StringUtil.priceToString(distributionFee);
		StringBuffer sbf = new StringBuffer();
		sbf.append("含包装费").append(bowlPirce).append("元 ")
				.append("配送费").append(distributionPriec).append(" ").append("0元");
		String s = sbf.toString();
		// Offsets are counted from the fixed text: "含包装费" is 4 characters and "元 " is 2. A
		// 4-character packing price gives bowlLength 10, the fee label then spans 10 to 13, and a
		// 4-character fee spans 13 to 17.
		int bowlLength = ("含包装费" + bowlPirce + "元 ").length();
		int disLength = "配送费".length();
		int disFeeLength = distributionPriec.length();
		SpannableString msp = new SpannableString(s);
		msp.setSpan(new ForegroundColorSpan(Color.parseColor("#afb1b2")), 0, bowlLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置前景色
		msp.setSpan(new ForegroundColorSpan(Color.parseColor("#ff9500")), bowlLength, bowlLength + disLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置前景色
		msp.setSpan(new ForegroundColorSpan(Color.parseColor("#afb1b2")), bowlLength + disLength, bowlLength + disLength + disFeeLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置前景色
		msp.setSpan(new ForegroundColorSpan(Color.parseColor("#ff9500")), bowlLength + disLength + disFeeLength, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置前景色
		// Only the fee digits are struck through, not the label or the trailing zero.
		msp.setSpan(new StrikethroughSpan(), bowlLength + disLength, bowlLength + disLength + disFeeLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tCostTip.setText(msp);
	}

	/**
	 * Applies a red packet: records the type, the amount and the id as the order key, marks the
	 * red packet view as used and reprices. It sets bonustype to the given value without checking
	 * the current one.
	 */
	public void setBonustype(int bonustype ,int price,int id){
		this.bonustype = bonustype;
		ticketPrice = price;
		marketsecond.setKey(String.valueOf(id));
		marketsecond.setFavorable_price(ticketPrice);
		redPacket.setText("￥"+StringUtil.priceToString(marketsecond.getFavorable_price()));
		redPacket.setBackgroundResource(R.drawable.red_packet_used);
		initDatas();
	}
	
	/**
	 * Runs before onResume when a started activity returns, so clearing isRefresh keeps that
	 * resume from reloading the form over the user's edits. Payment and completion results finish
	 * with 888, or with 890 when the pay screen asks to go to the shop list. An OK address pick is
	 * applied at once. A VIP login result opens the VIP page only if the user is now logged in.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		isRefresh = false;
		SharedPreferences shared = LoginShared.getSharedPreferences(mThis);
		bLogin = shared.getBoolean("bLogin", false);
		if (bLogin) {
			String nick = shared.getString("nick", "");
			if (("游客".endsWith(nick)) && (!"".endsWith(nick))) {
				bLogin = false;
			}
		}
		if(ShowComplish==requestCode){
			onOrderSubmitBack();
		}else if(requestCode==GO_PAY){
			if (data != null && data.getBooleanExtra("GO_SHOP_LIST", false)) {
				setResult(890);
				finish();
			} else {
				onOrderSubmitBack();
			}
		}else if (requestCode == 300) {
			// 选择地址后，返回该页面
			if(resultCode == RESULT_OK){
				dataIntent = data;
				updateAddress();
	        }
		}else if (requestCode == VIP_LOGIN) {
			if(resultCode == RESULT_OK){
				if (data != null && data.getBooleanExtra("GO_VIP", false) && bLogin)
				{
					Intent intent = new Intent(mThis, VipLegWorkActivity.class);
					startActivity(intent);
				}
			}
		}
	}

	/**
	 * Finishes with result code 888, used after a submitted order whether or not a payment screen
	 * followed.
	 */
	private void onOrderSubmitBack() {
		setResult(888);
		finish();
	}
	
	/**
	 * Copies the picked address into the form and into the global current address's name, phone
	 * and text, then sets the order's move flag from the intent.
	 */
	private void updateAddress(){
		if (dataIntent != null) {
			AddressItem addresss = (AddressItem) dataIntent.getSerializableExtra("address");
			if (addresss!= null) {
				tNoAddressTip.setVisibility(View.GONE);
				layoutAddress.setVisibility(View.VISIBLE);
				layoutAddress.setFocusable(true);
				layoutAddress.setFocusableInTouchMode(true);
				layoutAddress.requestFocus();
				name.setText(addresss.name);
				phone.setText(addresss.phone);
            	MyApplication.addressItem.address = addresss.address;
            	MyApplication.addressItem.name = addresss.name;
            	MyApplication.addressItem.phone = addresss.phone;
	            address.setText(addresss.address);
	            marketsecond.setMove(dataIntent.getIntExtra("move", 0));
	        	// Coordinates are integers scaled by one million, so 116400000 becomes 116.4. The
	        	// distance is measured against the global address's coordinates, which this method
	        	// does not change. A distance above 500 sets move to 1. A latitude of 0 keeps the
	        	// value taken from the intent.
	        	if(addresss.latit!=0){
	        		if(LocationUtil.getDistance(((double)addresss.longit)/1000000d, ((double)addresss.latit)/1000000d, 
		        		 ((double)MyApplication.addressItem.longit)/1000000d, ((double)MyApplication.addressItem.latit)/1000000d)>500){
		        		marketsecond.setMove(1);
		        	}else{
		        		marketsecond.setMove(0);
		        	}
	        	}		
			}
		}
	}

	/**
	 * Undoes the two registrations made in initData and initView before the activity goes away.
	 */
	protected void onDestroy()
	{
		MyApplication.listlayout.remove(network_layout);
		if (mScreenReceiver != null) {
			unregisterReceiver(mScreenReceiver);
		}
		super.onDestroy();
	}

	/**
	 * One-button notice dialog with fixed text; the button only dismisses it.
	 */
	public void showDialogs() {
		final Dialog dialog = new Dialog(mThis,R.style.MyDialogStyle);
		LayoutInflater inflater = LayoutInflater.from(mThis);
		View view = inflater.inflate(R.layout.toast_dialog, null);
		//title
		TextView title = (TextView) view.findViewById(R.id.title);
		TextView msgs=(TextView) view.findViewById(R.id.msg);
		Button confrim = (Button) view.findViewById(R.id.confirm);
		confrim.setBackgroundResource(R.anim.orderedit_down_back_click);
		confrim.setText("知道了");
		msgs.setText("优惠码仅限登录用户使用");
		title.setText("温馨提示");
		confrim.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * Shows the stored pause message only while beforepausedays is 0, 1 or 2 and the message is
	 * non-empty; otherwise the view is hidden. Preferences are read through mThis rather than the
	 * context argument.
	 */
	public void setShowTimeMsg(Context context, TextView textview) {
		SharedPreferences shared = LoginShared.getSharedPreferences(mThis);
		int pauseDay = shared.getInt("beforepausedays", -1);
		if (pauseDay > -1 && pauseDay < 3) {
			String msg = shared.getString("pauseviewstring", null);
			if (TextUtils.isEmpty(msg)) {
				textview.setVisibility(View.GONE);
			} else {
				textview.setVisibility(View.VISIBLE);
				textview.setText(msg);
			}
		} else {
			textview.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Returns true only when beforepausedays is 0 and the value stored under pausedays exceeds the
	 * one under pausingdays by more than 7. For example, 10 and 2 give 8, so the result is true.
	 * The local names are crossed relative to the keys they read.
	 */
	public boolean setIsStopTime(Context context) {
		SharedPreferences shared = LoginShared.getSharedPreferences(mThis);
		int pauseDay = shared.getInt("beforepausedays", -1);
		int pausingDays = shared.getInt("pausedays", 0);
		int weekDay = shared.getInt("pausingdays", -1);
		if(pauseDay==0&&pausingDays-weekDay>7){
			return true;
		}
		return false;
	}
	
	/**
	 * 登录
	 */
	public SpannableString setLoginText(String texts) {
		// Colors characters 5 and 6 blue. texts must be at least 7 characters long, or setSpan
		// throws IndexOutOfBoundsException.
		SpannableString msp = new SpannableString(texts);
		ForegroundColorSpan whiteSpans = new ForegroundColorSpan(mThis.getResources().getColor(R.color.blue));
		msp.setSpan(whiteSpans, 5, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return msp;
	}
	
	/**
	 * With no discount applied, the screen returns at once; otherwise a dialog warns that leaving
	 * clears the discount. The button with id confirm is labelled 否 and only closes the dialog.
	 * The one with id cancel is labelled 是 and cancels the discount before going back.
	 */
	@Override
	protected void goBack() {
		super.goBack();
		if (0==bonustype) {
			back();
		}else{
			final Dialog dialog = new Dialog(mThis,R.style.MyDialogStyle);
			LayoutInflater inflater = LayoutInflater.from(mThis);
			View views = inflater.inflate(R.layout.dialog, null);
			TextView msgs=(TextView) views.findViewById(R.id.msg);
            Button cancelButton =(Button) views.findViewById(R.id.confirm);
            Button okButton =(Button) views.findViewById(R.id.cancel);
            cancelButton.setText("否");
            okButton.setText("是");
            msgs.setText("离开本页面会清空此笔订单的优惠信息，你确定要离开吗？");
            okButton.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					cancelRedPacket();
					back();
				}
			});
            cancelButton.setOnClickListener(new android.view.View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					dialog.dismiss();
				}
			});
            dialog.setContentView(views);
			dialog.show();
		}
	}
	
	/**
	 * Writes the form fields, the note and the discount type into marketsecond and returns it as
	 * RESULT_OK, together with vip_verify and subtractVip. A missing sex defaults to "1"; a
	 * non-numeric value would make Integer.valueOf throw.
	 */
	private void back(){
		saveRemark();
        marketsecond.setSource("android");
        marketsecond.setVersion(MyApplication.sdkVersion);
        marketsecond.setName(name.getText().toString());
        marketsecond.setPhone(phone.getText().toString());
        marketsecond.setAddress(address.getText().toString());
        
        String sex =  MyApplication.addressItem.sex;
		if (TextUtils.isEmpty(sex)) {
			sex = "1";
		}
		marketsecond.setSextype(Integer.valueOf(sex));
        
        marketsecond.setPaytype(paytype);
        marketsecond.setMemo(remark);
        marketsecond.setBonustype(bonustype);
		Intent intent = new Intent();
		intent.putExtra("marketsecond", marketsecond);
		intent.putExtra("vip_verify", vip_verify);
		intent.putExtra("subtractVip", subtractVip);
		setResult(RESULT_OK, intent);
		OrderMenuSubmitActivity.this.finish();
	}
	
	/**
	 * Shows a toast when no red packets are available; otherwise it opens the list dialog, which
	 * builds its own adapter over redList when asked to fill the list.
	 */
	private void showRedPicket(){
		if (redList == null || redList.size() == 0) {
			SingleToast.ShowToast(mThis, "您当前无可用的红包！");
			return;
		}
		redListdialogs = new redListDialog(mThis) {
			@Override
			public void doSetlistview() {
				RedPacketAdapter adapter = new RedPacketAdapter(
						OrderMenuSubmitActivity.this.mThis, redList,
						redListdialogs);
				listview.setAdapter(adapter);
			}
		};
		redListdialogs.show();
	}
	
	/**
	 * Creates the arrival-time, submit, account and promo-code executors. Each callback dismisses
	 * the progress dialog itself, and each later step is started from an earlier step's callback
	 * rather than from here.
	 */
	private void initRpcExcutor() {
		arrivalTimeExcutor = new RpcExcutor<ArrivalTimeListResult>(mThis) {
			@Override
			public void excute(Object... params) {
				// Sends the shop id, the pipe lists from initDatas and the order's coordinates and
				// distance, so initDatas must have run first.
				ArrivalTimeListRequest<ArrivalTimeListResult> arrivalTimeRequest = new ArrivalTimeListRequest<ArrivalTimeListResult>(
						mThis);
				arrivalTimeRequest.setParams(marketsecond.getSid(), itemlist,
						countlist, marketsecond.getLatit(),
						marketsecond.getLongit(), marketsecond.getDistance());
				arrivalTimeRequest
						.onReq(this, ArrivalTimeListResult.class);
			}

			// Rebuilds the date wheel and both slot lists. If the first date is today, timeList
			// takes today's slots: the first gets the (尽快) marker and the rest are padded with
			// spaces. Otherwise timeList repeats the later-date slots. otherList always holds the
			// later-date slots. Null lists from the server become empty lists.
			@Override
			public void onRpcFinish(ArrivalTimeListResult result,
					Object... params) {
				super.onRpcFinish(result, params);
				dismissProgressDialog();
				timeList.clear();
				otherList.clear();
				dateArray = (ArrayList<ArrivalDateItem>) result.datelist;
				ArrayList<String> todayArray = (ArrayList<String>) result.today;
				ArrayList<String> otherArray = (ArrayList<String>) result.other;
				if (todayArray == null) {
					todayArray = new ArrayList<String>();
				}
				if (otherArray == null) {
					otherArray = new ArrayList<String>();
				}
				MobclickAgent.onEvent(mThis, "GetTimeListEvent");
				if (dateArray == null) {
					dateArray = new ArrayList<ArrivalDateItem>();
				}
				if (dateNameArray == null) {
					dateNameArray = new ArrayList<String>();
				}
				dateNameArray.clear();
				if (dateDateArray == null) {
					dateDateArray = new ArrayList<String>();
				}
				dateDateArray.clear();
				for (ArrivalDateItem arrivalDateItem : dateArray) {
					dateNameArray.add(arrivalDateItem.name);
					dateDateArray.add(arrivalDateItem.date);
				}
				int todaySize = todayArray.size();
				int tomorrowSize = otherArray.size();
				if (dateArray.size() > 0) {
					if (1 == dateArray.get(0).today) {
						for (int i = 0; i < todaySize; i++) {
							if (i == 0) {
								timeList.add(todayArray.get(i) + "(尽快)");
							}else {
								timeList.add(todayArray.get(i) + "           ");
							}
						}
					}else {
						for (int i = 0; i < tomorrowSize; i++) {
							timeList.add(otherArray.get(i));
						}
					}
				}
				for (int i = 0; i < tomorrowSize; i++) {
					otherList.add(otherArray.get(i));
				}
				showSelectTime();
			}

			// On failure both slot lists are emptied and no time dialog is shown.
			@Override
			public void onRpcException(int code, String msg, Object... params) {
				super.onRpcException(code, msg, params);
				dismissProgressDialog();
				timeList.clear();
				otherList.clear();
			}
		};
		arrivalTimeExcutor.setShowProgressDialog(true);
		submitExcutor = new RpcExcutor<SubmitOrderResult>(mThis) {
			@Override
			public void excute(Object... params) {
				// Sends the whole marketsecond object plus shorttm, so every order field and the
				// chosen time must be set before start.
				final SubmitOrderRequest<SubmitOrderResult> submitRequest = new SubmitOrderRequest<SubmitOrderResult>(
						mThis);
				submitRequest.setParams(marketsecond,shorttm);
				submitRequest.onReq(this, SubmitOrderResult.class);
			}

			// flag 1 means the order was accepted: the address is saved and the flow moves on to
			// the account refresh and pricing. flag 2 reports a used promo code. flag 3 means some
			// items cannot be delivered in time and opens a choice dialog. Any other flag shows a
			// network error.
			@Override
			public void onRpcFinish(SubmitOrderResult result,
					Object... params) {
				super.onRpcFinish(result, params);
				dismissProgressDialog();
				to_load = 0;
				int flag = result.flag;
				if (flag == 1) {
					AppUtil.clearTempAddress(mThis);
					SharedPreferences shared = LoginShared.getSharedPreferences(mThis);
					MobclickAgent.onEvent(mThis, "SubmitOrderEvent");
					// The selected-address preferences are stored per user, under a name built
					// from loginName and userid.
					String name = shared.getString("loginName", "0")+ shared.getString("userid", "");
					int addressId = result.addressid;
					// 保存提交的地址
					SharedPreferences.Editor editors = SelectAddressShared.getEditor(mThis,name);
					editors.putInt("id", addressId);
					editors.putString("addres", MyApplication.addressItem.toString());
					editors.putInt("cityId", MyApplication.addressItem.cityid);
					MyApplication.bLoginaddress[0] = addressId;
					editors.commit();
					SharedPreferences sharedtemporary = TemporaryAddressShared.getSharedPreferences(mThis);
					// A stored temporary address is updated with the server's new address id and
					// the submitted name and phone, and the address list is flagged for refresh.
					if (sharedtemporary.getString("address", null) != null) {
						SharedPreferences.Editor editor3 = shared.edit();
						editor3.putInt("addressisrefresh", 1);
						editor3.commit();
						SharedPreferences.Editor editortemporary = sharedtemporary.edit();
						editortemporary.putInt("addressid", addressId);
						editortemporary.putString("name", marketsecond.getName());
						editortemporary.putString("phone", marketsecond.getPhone());
						editortemporary.commit();
					}
					Address address = AppUtil.getShopAddress(mThis);
					if (address != null) {
						if (address.getAddrs() != null) {
							SharedPreferences.Editor editor3 = shared.edit();
							editor3.putInt("addressisrefresh", 1);
							editor3.commit();
						}
					}
					// Only pay type 0 continues to onOrderSubmit.
					if (paytype == 0) {
						onOrderSubmit(result.orderid,addressId);
					}
				} else if (flag == 2) {
					SingleToast.ShowToast(mThis, "优惠码已被使用");
				} else if (flag == 3) {
					// Captured as finals so the dialog callbacks can still read them after this
					// method returns.
					final String SSitemlist = result.itemlist;
					final String delaytime = result.delaytime;
					final String msg = result.msg;
					OrderSubmitNoReserveDialog dialog = new OrderSubmitNoReserveDialog(
							mThis, R.style.MyDialogStyleBottom) {
						@Override
						public void dosetText() {
							delay_time
									.setText("考虑到配送距离，送达时间将比供应时间顺延"
											+ delaytime + "分钟请选择其他餐品或选择其他送达时间");
							ordermsg.setText(msg);
						}

						// Closes the menu screen and this one, returning the user to the shop.
						@Override
						public void doReturnShop() {
							String orderNmae = OrderMealActivity.class
									.getName();
							MyApplication.finishActivity(orderNmae);
							OrderMenuSubmitActivity.this.finish();
							dismiss();
						}

						// Reruns the time selection flow with freshly built lists, as confirm
						// does.
						@Override
						public void doSelect_Time() {
							if(setMarketData()){
								arrivalTimeExcutor.start();
							}
							dismiss();
						}

						// Removes every listed item, reprices, rebuilds the submit lists, drops
						// the gift when the sale rule requires it, and resubmits. If no restaurant
						// item is left, both screens close. to_load blocks a second run while one
						// is active, and the checks below reset it when they stop the submit.
						@Override
						public void DeleCannotOrder() {
							if (to_load == 0) {
								to_load = 1;
								String[] meillist = SSitemlist.split("\\|");
								for (int i = 0; i < meillist.length; i++) {
									// Ids are separated by |, for example "12|15".
									// Integer.parseInt throws on a non-numeric id, so the list
									// must contain only digits and separators.
									pCount.remove(Integer.parseInt(meillist[i]));
								}
								// 重新计算
								initDatas();
								String commodityid = "";
								String commoditycount = "";
								String drinklist = "";
								String drinknumlist = "";
								// This local total shadows the field. It rounds discounted prices
								// to one decimal and truncates without priceToUp, and it only
								// feeds the gift check below.
								int costs = 0;
								for (int j = 0; j < orderData.size(); j++) {
									FoodItemInfo Info = orderData.get(j);
									if (Info.itemCount > 0) {
										if(saleinfoentity.saleway==2 || (saleinfoentity.saleway==3 && saleinfoentity.salebprice==0)){
											Double dou = Info.itemPrice * Info.sale + Info.bowlPrice;
											BigDecimal a = new BigDecimal(dou);
											a = a.setScale(1, BigDecimal.ROUND_HALF_UP);
											costs += Info.itemCount* a.intValue();
										}else{
											costs += Info.itemCount*(Info.itemPrice + Info.bowlPrice);
										}
										if (Info.ismarket == 0) {
											if (!commodityid.equals("")) {
												commodityid += "|";
												commoditycount += "|";
											}
											commodityid += Info.itemId;
											commoditycount += Info.itemCount;
										} else {
											if (!drinklist.equals("")) {
												drinklist += "|";
												drinknumlist += "|";
											}
											drinklist += Info.itemId;
											drinknumlist += Info.itemCount;
										}
									}
								}
								// Sale way 1 always drops the gift item; sale way 3 drops it when
								// sendbprice exceeds the recomputed total.
								if (saleinfoentity.saleway == 1) {
									pCount.remove(saleinfoentity.giftid);
								}else if(saleinfoentity.saleway == 3){
									if(saleinfoentity.sendbprice>costs){
										pCount.remove(saleinfoentity.giftid);
									}
								}
								// A VIP account whose restaurant goods plus service price fall
								// below VIP_PRICE is stopped here with a toast instead of being
								// resubmitted.
								if(isvip == 1){
									if(restaurantMoney + saleinfoentity.serviceprice < VIP_PRICE)
									{
										to_load = 0;
										SingleToast.ShowToast(mThis,"您的餐品金额小于"+MyApplication.vipBasePriceS+"元，无法享受配送费减免特权");
										dismiss();
										return ;
									}
								}
								// A promo code needs order_total_money of at least ORDER_PRICE;
								// below that only a toast is shown and nothing is submitted.
								if(bonustype==2 && order_total_money < ORDER_PRICE){
									to_load = 0;
									SingleToast.ShowToast(mThis,"您的餐品金额小于50元");
								}else{
									if (commodityid.equals("")) {
										String orderNmae = OrderMealActivity.class.getName();
										MyApplication.finishActivity(orderNmae);
										OrderMenuSubmitActivity.this.finish();
									} else {
										marketsecond.setItemlist(commodityid);
										marketsecond.setNumlist(commoditycount);
										marketsecond.setDrinklist(drinklist);
										marketsecond.setDrinknumlist(drinknumlist);
										submitExcutor.start();
									}
								}
							}
							dismiss();
						}
					};
					dialog.show();
				}else{
					SingleToast.ShowToast(mThis, "网络异常，请稍后重试");
				}
			}

			// Resets to_load on failure so the user can submit again.
			@Override
			public void onRpcException(int code, String msg, Object... params) {
				super.onRpcException(code, msg, params);
				dismissProgressDialog();
				to_load = 0;
				SingleToast.ShowToast(mThis, "网络异常，请稍后重试");
			}
		};
		submitExcutor.setShowProgressDialog(true);
		// Fetches the account, stores the balance, contact phone, VIP flag and expiry in the login
		// preferences, and opens the red packet list from the result. On failure, the previous
		// redList is shown instead.
		accountExcutor = new RpcExcutor<AccountInfoResult>(mThis) {
			@Override
			public void excute(Object... params) {
				AccountInfoRequest<AccountInfoResult> accountRequest = new AccountInfoRequest<AccountInfoResult>(
						mThis);
				accountRequest.onReq(this, AccountInfoResult.class);
			}

			@Override
			public void onRpcFinish(AccountInfoResult result,
					Object... params) {
				super.onRpcFinish(result, params);
				dismissProgressDialog();
				SharedPreferences.Editor editor = LoginShared.getEditor(mThis);
				editor.putInt("balance", result.balance);
				editor.putString("conphone", result.conphone);
				editor.putInt("isvip", result.isvip);
				editor.putString("vipexpires", result.vipexpires);
				editor.commit();
				redList = (ArrayList<RedItem>) result.redlist;
				if (redList == null) {
					redList = new ArrayList<RedItem>();
				}
				showRedPicket();
			}

			@Override
			public void onRpcException(int code, String msg, Object... params) {
				super.onRpcException(code, msg, params);
				dismissProgressDialog();
				showRedPicket();
			}
		};
		accountExcutor.setShowProgressDialog(true);
		verifyExcutor = new RpcExcutor<VerifyDiscountResult>(mThis) {
			@Override
			public void excute(Object... params) {
				// Removes every space from the code and sends it together with the current costs.
				String code = selectkey.replaceAll(" ", "");
				VerifyDiscountRequest<VerifyDiscountResult> verifyRequest = new VerifyDiscountRequest<VerifyDiscountResult>(
						mThis);
				verifyRequest.setParams(code, costs);
				verifyRequest.onReq(this, VerifyDiscountResult.class);
			}

			// On success, applies the amount as a promo-code discount, closes the input dialog and
			// reprices. On a rejection, the server message appears in the error view that
			// doGoToPost captured. On an exception, the dialog stays open with no message.
			@Override
			public void onRpcFinish(VerifyDiscountResult result,
					Object... params) {
				super.onRpcFinish(result, params);
				dismissProgressDialog();
				if (result.flag == 1) {
					ticketPrice = result.price;
					initDatas();
					ticket.dismiss();
					bonustype = 2;
					discountCode.setBackgroundResource(R.drawable.promo_code_used);
					marketsecond.setFavorable_price(ticketPrice);
					marketsecond.setKey(selectkey);
					initDatas();
				} else {
					diaogerror.setVisibility(View.VISIBLE);
					diaogerror.setText(result.msg);
				}
			}

			@Override
			public void onRpcException(int code, String msg, Object... params) {
				super.onRpcException(code, msg, params);
				dismissProgressDialog();
			}
		};
		verifyExcutor.setShowProgressDialog(true);
	}
	
	/**
	 * Splits the ordered items into restaurant items (ismarket 0) and the rest, joining ids and
	 * counts with | only between entries, so items 12 and 15 give "12|15". Returns false with a
	 * toast when no restaurant item is present, even if other items are. Otherwise it sets pay
	 * type 0 and writes all four lists into the order.
	 */
	private boolean setMarketData(){
		String commodityid = "";
		String commoditycount = "";
		String drinklist = "";
		String drinknumlist = "";
		int costs = 0;
		for (int j = 0; j < orderData.size(); j++) {
			FoodItemInfo Info = orderData.get(j);
			if (Info.itemCount > 0) {
				if(saleinfoentity.saleway==2 || (saleinfoentity.saleway==3 && saleinfoentity.salebprice==0)){
					Double dou = Info.itemPrice * Info.sale + Info.bowlPrice;
					BigDecimal a = new BigDecimal(dou);
					a = a.setScale(1, BigDecimal.ROUND_HALF_UP);
					int price = Info.itemCount* StringUtil.priceToUp(a.intValue());
					costs += price;
				}else{
					int price = Info.itemCount*(Info.itemPrice + Info.bowlPrice);
					costs += price;
				}
				if (Info.ismarket == 0) {
					if (!commodityid.equals("")) {
						commodityid += "|";
						commoditycount += "|";
					}
					commodityid += Info.itemId;
					commoditycount += Info.itemCount;
				} else {
					if (!drinklist.equals("")) {
						drinklist += "|";
						drinknumlist += "|";
					}
					drinklist += Info.itemId;
					drinknumlist += Info.itemCount;
				}
			}
		}
		if (commodityid.equals("")) {
			SingleToast.ShowToast(mThis, "请先选择美食哦！");
			return false;
		} else {
			paytype = 0;
			marketsecond.setPaytype(paytype);
			marketsecond.setItemlist(commodityid);
			marketsecond.setNumlist(commoditycount);
			marketsecond.setDrinklist(drinklist);
			marketsecond.setDrinknumlist(drinknumlist);
			return true;
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Builds the two-wheel delivery time dialog. The first wheel lists date names; the second
	 * lists timeList for the first date and otherList for any later date. Each call inflates a
	 * fresh view and resets every selection index to 0. submitdialog is reused only if an earlier
	 * one was not cleared.
	 */
	private void showSelectTime() {
		if (null == submitdialog) {
			submitdialog = new Dialog(mThis, R.style.MyDialogStyle);
		}
		to_load = 0;
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.time_layout, null);
		TextView title_msg = (TextView) view.findViewById(R.id.title_msg);
		setShowTimeMsg(mThis, title_msg);

		LoopView wv_year = (LoopView) view.findViewById(R.id.year);
		wv_year.setListener(new LoopView.LoopListener() {
			// Choosing a date rewinds the slot wheel to its first entry and swaps in that date's
			// slots. An empty later-date list gets the rest placeholder.
			@Override
			public void onItemSelect(int item) {
				month.setPosition(0);
				yearItem = item;
				selectdate = item;
				if (selectdate == 0) {
					month.setArrayList(timeList);
				}else {
					if (otherList.size() == 0) {
						otherList.add("今天已休息");
					}
					month.setArrayList(otherList);
				}
			}
		});
		wv_year.setArrayList(dateNameArray);
		wv_year.setNotLoop();
		wv_year.setPosition(0);
		// An empty today list gets the same placeholder so the wheel has a row; the confirm button
		// checks for this placeholder and refuses it.
		if (timeList.size() == 0) {
			timeList.add("今天已休息");
		}
		month = (LoopView) view.findViewById(R.id.month);
		month.setListener(new LoopView.LoopListener() {
			@Override
			public void onItemSelect(int item) {
				monthItem = item;
			}
		});
		month.setArrayList(timeList);
		month.setNotLoop();
		month.setPosition(0);
		yearItem = 0;
		selectdate = 0;
		monthItem = 0;
		wv_year.setTextSize(16);
		month.setTextSize(16);
		TextView btn_sure = (TextView) view.findViewById(R.id.btn_datetime_sure);
		ImageView btn_cancel = (ImageView) view.findViewById(R.id.btn_datetime_cancel);
		btn_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The arrival time is the selected date string, a space and the chosen slot with
				// the (尽快) marker removed and trimmed. A slot of "12:30(尽快)" yields the date
				// followed by " 12:30", and shorttm ends up equal to it. If the date index is out
				// of range, the exception is printed and select stays empty.
				shorttm = "";
				String select = "";
				if (selectdate == 0) {
					if (timeList == null || timeList.size() == 0) {
						return;
					}
					if (timeList.get(0).equals("今天已休息")) {
						SingleToast.ShowToast(mThis, "今天已休息，请重选时间！");
						return;
					}
					MyApplication.sendTime = timeList.get(monthItem);
					shorttm = timeList.get(0);
				}else {
					if (otherList == null || otherList.size() == 0) {
						return;
					}
					if (otherList.get(0).equals("今天已休息")) {
						SingleToast.ShowToast(mThis, "商家已休息!");
						return;
					}
					MyApplication.sendTime = otherList.get(monthItem);
					shorttm = timeList.get(0).replaceAll(" ", "");//对时间进行处理 --->shorttm 
				}	
				StringBuffer sbf = new StringBuffer();
				try {
					sbf.append(dateDateArray.get(yearItem));
					sbf.append(" ");
					sbf.append(MyApplication.sendTime.replace("(尽快)", "").trim());
					select = sbf.toString();
					shorttm = sbf.toString();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (to_load == 0) {
					to_load = 1;
					// Quickly is set only for the first date's first slot, the one carrying the
					// (尽快) marker.
					if (yearItem == 0) {
						if (monthItem == 0) {
							marketsecond.setQuickly(1);
						}else {
							marketsecond.setQuickly(0);
						}
					}else {
						marketsecond.setQuickly(0);
					}
					marketsecond.setSource("android");
					marketsecond.setVersion(MyApplication.sdkVersion);
					marketsecond.setName(name.getText().toString());
					// Requires an 11-character phone before filling the order and submitting;
					// otherwise a toast asks for a valid number.
					if (phone.getText().toString().length() == 11) {
						marketsecond.setPhone(phone.getText().toString());
						marketsecond.setAddress(address.getText().toString());
						
						String sex =  MyApplication.addressItem.sex;
						if (TextUtils.isEmpty(sex)) {
							sex = "1";
						}
						marketsecond.setSextype(Integer.valueOf(sex));
						
						
						marketsecond.setAddressid(MyApplication.addressItem.id);
						marketsecond.setArrivetime(select);
						marketsecond.setMemo(mome.getText().toString());
						marketsecond.setBonustype(bonustype);
						// Clearing submitdialog makes the next showSelectTime build a new Dialog.
						submitdialog.dismiss();
						submitdialog = null;
						if (paytype == 0) {
							submitExcutor.start();
						}
					} else {
						SingleToast.ShowToast(mThis, "请输入正确的手机号");
					}
				}
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				submitdialog.dismiss();
				submitdialog = null;
			}
		});
		submitdialog.setContentView(view);
		Window dialogWindow = submitdialog.getWindow();
		dialogWindow.setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Back closes the dialog and drops the reference; returning false lets the default key
		// handling continue.
		submitdialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface arg0, int arg1, KeyEvent arg2) {
				if (arg1 == KeyEvent.KEYCODE_BACK) {
					submitdialog.dismiss();
					submitdialog = null;
				}
				return false;
			}
		});
		if (submitdialog != null) {
			submitdialog.show();
		}
	}

	/**
	 * Saves the note and hides the keyboard before handling any tap, so the typed note is stored
	 * even when the tap leaves the screen.
	 */
	@Override
	public void onClick(View v) {
		saveRemark();
		KeyboardUtil.hideKeyboardFocus(mThis, mThis.getCurrentFocus());
		int id = v.getId();
		switch (id) {
		case R.id.title_back:
			goBack();
			break;
		case R.id.address_layout:
			modifyAddress();
			break;
		case R.id.network_layout:
			noNetwork();
			break;
		case R.id.account_vip_view:
			vipClick();
			break;
		case R.id.no_address_tip:
			addAddress();
			break;
		case R.id.red_packet:
			useRedPacket();
			break;
		case R.id.promotion_code:
			usePromotionCode();
			break;
		case R.id.confirm:
			confirm();
			break;
		default:
			break;
		}
	}

	/**
	 * Opens the login screen without waiting for a result; onResume rereads the login state when
	 * this screen returns.
	 */
	private void login() {
		Intent intents = new Intent();
		intents = new Intent(mThis, LoginActivity.class);
		intents.putExtra("centrestate", 1);
		startActivity(intents);
		mThis.overridePendingTransition(R.anim.roll_up, R.anim.roll_downss);
	}
	
	/**
	 * A logged-in non-VIP user goes straight to the VIP page. A logged-in VIP gets nothing. A
	 * logged-out user logs in first, and onActivityResult opens the VIP page if the login reports
	 * GO_VIP.
	 */
	private void vipClick() {
		if(bLogin){
			if(1 != isvip){
				Intent intent = new Intent(mThis, VipLegWorkActivity.class);
				startActivity(intent);
			}
		}else{
			Intent intents = new Intent();
			intents = new Intent(mThis, LoginActivity.class);
			intents.putExtra("centrestate", 1);
			intents.putExtra("IS_GO_VIP", 1);
			startActivityForResult(intents, VIP_LOGIN);
			mThis.overridePendingTransition(R.anim.roll_up, R.anim.roll_downss);
		}
	}
	
	/**
	 * 使用红包
	 */
	private void useRedPacket() {
		// With no discount, fetches the account to get the current red packets. With a red packet
		// applied, it offers to cancel it. With a promo code applied, it refuses.
		if (0==bonustype) {
			accountExcutor.start();
		}else if(1==bonustype){
			showCancelDiscount("取消使用红包优惠");
		}else if(2==bonustype){
			SingleToast.ShowToast(mThis, "红包和优惠码不能同时使用");
		}
	}
	/**
	 * 使用优惠码
	 */
	private void usePromotionCode() {
		// With no discount, opens the code entry. With a red packet applied, it refuses. With a
		// promo code applied, it offers to cancel it.
		if (0==bonustype) {
			verifyDiscount();
		}else if(1==bonustype){
			SingleToast.ShowToast(mThis, "优惠码和红包不能同时使用");
		}else if(2==bonustype){
			showCancelDiscount("取消使用优惠码优惠");
		}
	}
	
	/**
	 * Confirm dialog whose 是 button (id cancel) removes the current discount; 否 (id confirm) only
	 * closes it.
	 */
	private void showCancelDiscount(String msg){
		final Dialog dialog = new Dialog(mThis,R.style.MyDialogStyle);
		LayoutInflater inflater = LayoutInflater.from(mThis);
		View views = inflater.inflate(R.layout.dialog, null);
		TextView msgs=(TextView) views.findViewById(R.id.msg);
        Button cancelButton =(Button) views.findViewById(R.id.confirm);
        Button okButton =(Button) views.findViewById(R.id.cancel);
        cancelButton.setText("否");
        okButton.setText("是");
        msgs.setText(msg);
        okButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				cancelRedPacket();
			}
		});
        cancelButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
        dialog.setContentView(views);
		dialog.show();
	}
	
	/**
	 * Starts submission. It requires an 11-character phone and copies the note into the global
	 * address. If the order lists contain a restaurant item, it fetches delivery times, and that
	 * callback opens the time dialog.
	 */
	private void confirm(){
		if (phone.getText().toString().length() != 11) {
			SingleToast.ShowToast(mThis, "请选择地址，输入手机号！");
		} else {
			String remark = mome.getText().toString();
			if (remark != null) {
				MyApplication.addressItem.remark = remark;
			}
			MobclickAgent.onEvent(mThis, "ReadyToSubmitOrder");
			if(setMarketData()){
				arrivalTimeExcutor.start();
			}
		}
	}
	
	/**
	 * 优惠码优惠
	 */
	private void verifyDiscount(){
		// Promo codes need a logged-in user; otherwise login_state becomes 1 and the login screen
		// opens. The entry dialog rejects a blank or whitespace-only code before verification
		// starts.
		if(bLogin){
			ticket = new NewEdittextDiaog(mThis) {
				@Override
				public void doGoToPost() {
					diaogerror = error;
					selectkey = edittext.getText().toString();
					if (selectkey.trim().length() == 0) {
						diaogerror.setVisibility(View.VISIBLE);
						diaogerror.setText("请输入优惠码");
					} else {
						diaogerror.setVisibility(View.GONE);
						verifyExcutor.start();
					}
				}
			};
			ticket.show();
		}else{
			login_state = 1;
			goLogin();
		}
	}

	/**
	 * Confirm dialog whose confirm button submits the order; the back button only closes it.
	 */
	private void showOnlinePayDialog(){
		CustomDialog.confirmDialog(mThis, getString(R.string.dwb_online_pay_tip), 
				getString(R.string.dwb_back), new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						CustomDialog.close();
						
					}
			
		}, getString(R.string.dwb_confirm), new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						CustomDialog.close();
						submitExcutor.start();
					}
			
		});
	}
	
	/**
	 * Opens login only when verifyDiscount has set login_state to 1.
	 */
	private void goLogin() {
		if(login_state==1){
			login();
		}
	}

	/**
	 * Works for either discount type: resets the matching view, clears the type, amount and key on
	 * the order, reprices, then deselects both views.
	 */
	private void cancelRedPacket(){
		if (1 == bonustype) {
			redPacket.setBackgroundResource(R.drawable.red_packet_normal);
        }else if(2 == bonustype){
			discountCode.setBackgroundResource(R.drawable.promo_code_normal);
		}
		bonustype = 0;
		ticketPrice = 0;
		marketsecond.setKey("");
		marketsecond.setFavorable_price(0);
		initDatas();
		setback();	
	}
	
	/**
	 * Opens the address editor for request 300. When a saved address exists it passes state 3 and
	 * the isModify flag; otherwise it passes state 1.
	 */
	private void modifyAddress(){
		Intent intents = new Intent();
		intents = new Intent(mThis, SubmitAddrsActivity.class);
		if (tempAddresss != null) {
			intents.putExtra("Modify", isModify);
			intents.putExtra("state", 3);
		}else{
			intents.putExtra("state", 1);
		}
		startActivityForResult(intents, 300);
	}
	
	/**
	 * Opens the same editor with state 2, from the tip shown when no phone was saved.
	 */
	private void addAddress(){
		Intent intents = new Intent();
		intents = new Intent(mThis, SubmitAddrsActivity.class);
		intents.putExtra("state", 2);
		startActivityForResult(intents, 300);
	}
	
	/**
	 * Stores the current note so initData can put it back into the form later.
	 */
	private void saveRemark(){
		remark = mome.getText().toString();
		if (remark != null) {
			AppUtil.setTempAddressRemark(mThis, remark);
		}
	}
	
	/**
	 * Keeps the order and address ids for the two follow-up calls and starts the account refresh;
	 * pricing starts from that refresh's callback.
	 */
	private void onOrderSubmit(String orderId,int addressId) {
		this.orderId = orderId;
		this.addressId = addressId;
		MobclickAgent.onEvent(mThis, "DaofuPayType");
		addressExcutor.start();
	}
	
	/**
	 * Creates the post-submit executors. addressExcutor refreshes the account's address list and
	 * then starts priceExcutor whether or not the refresh succeeds. priceExcutor's result decides
	 * between opening the pay screen and finishing.
	 */
	private void initOtherRpcExcutor() {
		priceExcutor = new RpcExcutor<OrderPayPriceResult>(mThis) {
			@Override
			public void excute(Object... params) {
				OrderPayPriceRequest<OrderPayPriceResult> priceRequest = new OrderPayPriceRequest<OrderPayPriceResult>(
						mThis);
				priceRequest.setParams(orderId);
				priceRequest.onReq(this, OrderPayPriceResult.class);
			}

			// A null result or a price of 0 or less finishes with 888. A positive price opens the
			// pay screen for GO_PAY, passing the price as a string, the order id and the shop
			// details.
			@Override
			public void onRpcFinish(OrderPayPriceResult result,Object... params) 
			{
				super.onRpcFinish(result, params);
				dismissProgressDialog();
				if (result == null) {
					onOrderSubmitBack();
				} else {
					int orderPrice = result.price;
					if (orderPrice == 0) {
						onOrderSubmitBack();
					} else if (orderPrice > 0) {
						Intent intent = new Intent(mThis, AgainPayActivity.class);
						intent.putExtra("customer", String.valueOf(orderPrice));
						intent.putExtra("orderId", orderId);
						intent.putExtra("SHOP_ID", shopItem.supid);
						intent.putExtra("SHOP_NAME", shopItem.supname);
						intent.putExtra("PAY_SECOND", result.second);
						startActivityForResult(intent, GO_PAY);
					} else {
						onOrderSubmitBack();
					}
				}
			}
			
			@Override
			public void onRpcException(int code, String msg, Object... params) {
				super.onRpcException(code, msg, params);
				dismissProgressDialog();
				onOrderSubmitBack();
			}
		};
		priceExcutor.setShowProgressDialog(true);
		addressExcutor = new RpcExcutor<AccountInfoResult>(mThis) {
			@Override
			public void excute(Object... params) {
				AccountInfoRequest<AccountInfoResult> accountRequest = new AccountInfoRequest<AccountInfoResult>(
						mThis);
				accountRequest.onReq(this, AccountInfoResult.class);
			}

			// Starts pricing first, then replaces MyApplication.addrsList with the server list.
			// Only the entry whose id equals addressId is marked selected and saved as the
			// current, selected, temporary and shop address. If its coordinates differ as strings
			// from MyApplication.retain_address_laction, or none were retained,
			// MyApplication.isRefresh is set. addressisrefresh is reset to 0 only when the list is
			// non-empty.
			@Override
			public void onRpcFinish(AccountInfoResult result,
					Object... params) {
				super.onRpcFinish(result, params);
				dismissProgressDialog();
				priceExcutor.start();
				LoginShared.put(mThis, "lastAddressId",result.lastAddressId);
				List<AddressItem> addressArray = result.infolist;
				if (addressArray == null) {
					addressArray = new ArrayList<AddressItem>();
				}
				int addressArraySiz = addressArray.size();
				MyApplication.addrsList = new ArrayList<AddressItem>();
				if (addressArraySiz != 0) {
					for (int i = 0; i < addressArraySiz; i++) {
						AddressItem addressItem = addressArray.get(i);
						int id = addressItem.id;
						MyApplication.addrsList.add(addressItem);
						if (addressId != -1 && id == addressId) {
							MyApplication.addressItem = new AddressItem();
							MyApplication.addressItem.copy(addressItem);
							MyApplication.addrsList.get(i).select = 1;
							// 保存提交的地址
							SharedPreferences.Editor editors = SelectAddressShared.getEditor(mThis);
							editors.putInt("id", id);
							editors.putString("addres", MyApplication.addressItem.toString());
							editors.putInt("cityId", MyApplication.addressItem.cityid);
							MyApplication.bLoginaddress[0] = id;
							editors.commit();
							MyApplication.activityaddreslist.remove(this);
							
							SharedPreferences.Editor editors2 = TemporaryAddressShared.getEditor(mThis);
							editors2.putString("address", MyApplication.addressItem.address);
							editors2.putString("Latit", MyApplication.addressItem.latit+"");
							editors2.putString("Longit", MyApplication.addressItem.longit+"");
							editors2.putInt("CityId", MyApplication.addressItem.cityid);
							editors2.putInt("addressid", MyApplication.addressItem.id);
							editors2.putString("phone", MyApplication.addressItem.phone);
							editors2.putString("name", MyApplication.addressItem.name);
							editors2.commit();
							AppUtil.saveShopAddress(mThis, MyApplication.addressItem);
							AppUtil.setShopDelete(mThis, false);
							if (MyApplication.retain_address_laction != null) {
								String latit = String.valueOf(MyApplication.addressItem.latit);
								String longit = String.valueOf(MyApplication.addressItem.longit);
								if (!latit.equals(MyApplication.retain_address_laction[0]) || !longit.equals(MyApplication.retain_address_laction[1])) {
									MyApplication.isRefresh = true;
								}
							}else {
								MyApplication.isRefresh = true;
							}
						} else {
							MyApplication.addrsList.get(i).select = 0;
						}
					}
					SharedPreferences.Editor editor = LoginShared.getEditor(mThis);
					editor.putInt("addressisrefresh", 0);
					editor.commit();
				}
			}

			// Pricing still runs when the address refresh fails, so the order still reaches
			// payment or finishes with 888.
			@Override
			public void onRpcException(int code, String msg, Object... params) {
				super.onRpcException(code, msg, params);
				dismissProgressDialog();
				priceExcutor.start();

			}
		};
		addressExcutor.setShowProgressDialog(true);
	}
	
}
