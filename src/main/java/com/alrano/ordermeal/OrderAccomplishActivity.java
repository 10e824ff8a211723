/*
 * Shows the screen reached after an order is submitted, where the user can open the order's
 * details or pay for it. initData reads the order extras and uses the total and the dinner type to
 * decide whether the pay button stays visible. For dinner types other than 0 it also fetches
 * account info, whose callback rebuilds the address list in MyApplication and saves the address
 * matching the incoming addressId. Pressing pay first fetches the payable price and opens
 * AgainPayActivity only when that price is positive. Whatever the detail or payment screen
 * returns, this activity then finishes with RESULT_OK.
 */
package com.alrano.ordermeal;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrano.ordermeal.base.ActivityDwb;
import com.alrano.ordermeal.data.shared.LoginShared;
import com.alrano.ordermeal.data.shared.SelectAddressShared;
import com.alrano.ordermeal.data.shared.TemporaryAddressShared;
import com.alrano.ordermeal.http.AccountInfoRequest;
import com.alrano.ordermeal.http.OrderPayPriceRequest;
import com.alrano.ordermeal.model.AddressItem;
import com.alrano.ordermeal.model.OrderItem;
import com.alrano.ordermeal.model.result.AccountInfoResult;
import com.alrano.ordermeal.model.result.OrderPayPriceResult;
import com.alrano.ordermeal.util.AppUtil;
import com.alrano.ordermeal.view.SingleToast;
import com.teldevia.volley.rpc.RpcExcutor;

import java.util.ArrayList;
import java.util.List;

public class OrderAccomplishActivity extends ActivityDwb implements View.OnClickListener {
    private Button bBack;
    private Button bMonitor;
    private Button bPay;
    private TextView title_name;
    private TextView tPayTip1;
    private ImageView tPayTip2;
    private String orderId;
    private String requestTime;

    /**
     * Request codes for the detail and payment screens; onActivityResult treats both alike and
     * closes this screen.
     */
    private static final int SHOW_DETAIL = 2011;
    private static final int GO_PAY = 2012;
    /**
     * Zero marks a shop without online payment; when the extra is absent initData uses 1, so
     * payment stays offered.
     */
    private int dinnerType = 0;
    private String totalCount = "0";
    /**
     * Id of the address used for the order, or -1 when the extra is absent, in which case no
     * address in the account list gets selected.
     */
    private int addressId;
    private RpcExcutor<AccountInfoResult> accountExcutor;
    private RpcExcutor<OrderPayPriceResult> priceExcutor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.setContentViewDwb(R.layout.orderaccomplish);
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.width = MyApplication.width;
        this.getWindow().setAttributes(params);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        bBack = (Button) findViewById(R.id.title_back);
        bBack.setVisibility(View.GONE);
        title_name = (TextView) findViewById(R.id.title_name);
        bMonitor = (Button) findViewById(R.id.monitor);
        bPay = (Button) findViewById(R.id.pay);
        tPayTip1 = (TextView) findViewById(R.id.pay_tip_1);
        tPayTip2 = (ImageView) findViewById(R.id.pay_tip_2);
        title_name.setText("已提交订单");
        bBack.setOnClickListener(this);
        bMonitor.setOnClickListener(this);
        bPay.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The executors are built before the extras are read so that accountExcutor exists when it
        // is started at the end of this method.
        initRpcExcutor();
        Intent data = getIntent();
        dinnerType = data.getIntExtra("DinnerType", 1);
        addressId = data.getIntExtra("addressId", -1);
        totalCount = data.getStringExtra("Total");
        orderId = data.getStringExtra("OrderId");
        requestTime = data.getStringExtra("sendTime");

        double dCost = 0;
        try {
            // A missing or non-numeric "Total" leaves dCost at 0, so the order is treated as free
            // and the pay button is hidden; a null extra is skipped before parsing.
            if (totalCount != null) {
                dCost = Double.valueOf(totalCount);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        // A zero total takes precedence over the dinner type. For example, Total "0" with
        // DinnerType 0 shows the no-payment text, while Total "12.5" with DinnerType 0 shows the
        // pay-on-delivery text. With any other dinner type and a positive total, the pay button
        // and tip image stay visible.
        if (dCost <= 0) {
            bPay.setVisibility(View.GONE);
            tPayTip2.setVisibility(View.GONE);
            this.tPayTip1.setText("订单金额为0，无需支付");
        } else if (dinnerType == 0) {
            bPay.setVisibility(View.GONE);
            tPayTip2.setVisibility(View.GONE);
            this.tPayTip1.setText("本店不支持在线支付\n请在餐品送达后付款");
        }

        // Account info is fetched only for dinner types other than 0, so the address list in
        // MyApplication is refreshed only in that case, even when the total is zero.
        if (dinnerType != 0) {
            accountExcutor.start();
        }
    }

    private void showDetail() {
        // Only the order id and request time are set on the OrderItem passed to the detail screen;
        // every other field keeps its default.
        Intent intent = new Intent(mThis, OrderDetilsActivity.class);
        OrderItem orderItem = new OrderItem();
        orderItem.orderid = orderId;
        orderItem.requesttm = requestTime;
        intent.putExtra("order", orderItem);
        startActivityForResult(intent, SHOW_DETAIL);
    }

    @Override
    protected void goBack() {
        super.goBack();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result code and data are ignored, so returning from the detail or payment screen by
        // any means closes this screen and reports RESULT_OK to its caller.
        if (SHOW_DETAIL == requestCode || GO_PAY == requestCode) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    private void initRpcExcutor() {

        // Asks the server for the amount still to pay on orderId; the progress dialog enabled
        // below is dismissed in both the finish and the exception callbacks.
        priceExcutor = new RpcExcutor<OrderPayPriceResult>(mThis) {

            @Override
            public void excute(Object... params) {
                OrderPayPriceRequest<OrderPayPriceResult> priceRequest = new OrderPayPriceRequest<OrderPayPriceResult>(
                        mThis);
                priceRequest.setParams(orderId);
                priceRequest.onReq(this, OrderPayPriceResult.class);
            }

            @Override
            public void onRpcFinish(OrderPayPriceResult result, Object... params) {
                super.onRpcFinish(result, params);
                dismissProgressDialog();
                if (result != null) {
                    int price = result.price;
                    // A negative price shows a server error toast and a positive one opens the
                    // payment screen. A price of exactly 0, or a null result, does nothing, so the
                    // user stays here with no message.
                    if (price < 0) {
                        SingleToast.ShowToast(mThis, "服务器异常");
                    } else if (price > 0) {
                        Intent intent = new Intent(mThis, AgainPayActivity.class);
                        // The price reaches AgainPayActivity as a string under the "customer" key,
                        // so 25 is sent as "25".
                        intent.putExtra("customer", String.valueOf(price));
                        intent.putExtra("orderId", orderId);
                        startActivityForResult(intent, GO_PAY);
                    }
                }
            }

            @Override
            public void onRpcException(int code, String msg, Object... params) {
                super.onRpcException(code, msg, params);
                dismissProgressDialog();
            }
        };

        priceExcutor.setShowProgressDialog(true);

        // Loads the account's address list; initData starts it only when dinnerType is not 0.
        accountExcutor = new RpcExcutor<AccountInfoResult>(mThis) {

            @Override
            public void excute(Object... params) {

                AccountInfoRequest<AccountInfoResult> accountRequest = new AccountInfoRequest<AccountInfoResult>(
                        mThis);
                accountRequest.onReq(this, AccountInfoResult.class);
            }

            @Override
            public void onRpcFinish(AccountInfoResult result, Object... params) {
                super.onRpcFinish(result, params);
                dismissProgressDialog();

                // 保存上次选中地址的ID
                LoginShared.put(mThis, "lastAddressId", result.lastAddressId);

                // A missing list is treated as empty, which skips the loop and also the
                // addressisrefresh reset below.
                List<AddressItem> addressArray = result.infolist;
                if (addressArray == null) {
                    addressArray = new ArrayList<AddressItem>();
                }
                int size = addressArray.size();
                // The global list is replaced by a new one on every response, so addresses from an
                // earlier load do not linger. Entries are added in server order, which keeps index
                // i in step with get(i) below.
                MyApplication.addrsList = new ArrayList<AddressItem>();
                if (size != 0) {
                    for (int i = 0; i < size; i++) {
                        AddressItem addressItem = addressArray.get(i);
                        int id = addressItem.id;
                        MyApplication.addrsList.add(addressItem);
                        // Each address is marked select 1 when its id equals addressId and 0
                        // otherwise; with addressId -1 none is marked. On a match, a fresh
                        // AddressItem filled through copy becomes MyApplication.addressItem. It is
                        // then written to the selected-address and temporary-address preferences
                        // and saved as the shop address.
                        if (addressId != -1 && id == addressId) {
                            MyApplication.addressItem = new AddressItem();
                            MyApplication.addressItem.copy(addressItem);
                            MyApplication.addrsList.get(i).select = 1;// 选中地址
                            // Stores the selection's id, its toString form and its city id;
                            // bLoginaddress[0] is set to the same id before the commit.
                            SharedPreferences.Editor editor = SelectAddressShared
                                    .getEditor(mThis);
                            editor.putInt("id", id);
                            editor.putString("addres", MyApplication.addressItem.toString());
                            editor.putInt("cityId", MyApplication.addressItem.cityid);
                            MyApplication.bLoginaddress[0] = id;
                            editor.commit();

                            MyApplication.activityaddreslist.remove(this);
                            // The temporary-address store gets the same address split into fields,
                            // with latitude and longitude written as strings.
                            SharedPreferences.Editor editors = TemporaryAddressShared
                                    .getEditor(mThis);
                            editors.putString("address", MyApplication.addressItem.address);
                            editors.putString("Latit", MyApplication.addressItem.latit + "");
                            editors.putString("Longit", MyApplication.addressItem.longit + "");
                            editors.putInt("CityId", MyApplication.addressItem.cityid);
                            editors.putInt("addressid", MyApplication.addressItem.id);
                            editors.putString("phone", MyApplication.addressItem.phone);
                            editors.putString("name", MyApplication.addressItem.name);
                            editors.commit();
                            AppUtil.saveShopAddress(mThis, MyApplication.addressItem);
                            AppUtil.setShopDelete(mThis, false);

                            // isRefresh is raised when no location was retained, or when the new
                            // coordinates differ as strings from the retained pair. For example, a
                            // latit of 31.2 gives "31.2", which must equal
                            // retain_address_laction[0] exactly to avoid a refresh.
                            if (MyApplication.retain_address_laction != null) {
                                String latit = String.valueOf(MyApplication.addressItem.latit);
                                String longit = String.valueOf(MyApplication.addressItem.longit);
                                if (!latit.equals(MyApplication.retain_address_laction[0])
                                        || !longit.equals(MyApplication.retain_address_laction[1])) {
                                    MyApplication.isRefresh = true;
                                }
                            } else {
                                MyApplication.isRefresh = true;
                            }
                        } else {
                            MyApplication.addrsList.get(i).select = 0;
                        }
                    }
                    // The addressisrefresh flag is reset to 0 only when at least one address came
                    // back.
                    SharedPreferences.Editor editor = LoginShared.getEditor(mThis);
                    editor.putInt("addressisrefresh", 0);
                    editor.commit();
                }
            }

            @Override
            public void onRpcException(int code, String msg, Object... params) {
                super.onRpcException(code, msg, params);
                dismissProgressDialog();
            }
        };

        accountExcutor.setShowProgressDialog(true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clicks are routed by view id: pay starts the price request, monitor opens the order
        // details, and title_back goes back.
        switch (id) {
        case R.id.title_back:
            goBack();
            break;
        case R.id.pay:
            priceExcutor.start();
            break;
        case R.id.monitor:
            showDetail();
            break;
        default:
            break;
        }
    }
}
