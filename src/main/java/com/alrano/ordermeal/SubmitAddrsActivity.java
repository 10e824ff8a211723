/*
 * Collects a delivery contact's name, phone and address, geocodes the address, and returns the
 * chosen result to the caller through setResult. onCreate asks the server for the account's saved
 * addresses with request code 700. The MessageHandler stores that list in MyApplication.addrsList
 * and then calls initData to prefill the form. Submit validates the fields and sends
 * "city|address" with request code 100. The handler's 100 branch builds an AddressItem, picks a
 * result shape from the returned status, and finishes. The full address lives in addressString,
 * because the field shows a shortened copy while it is unfocused.
 */
package com.alrano.ordermeal;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alrano.ordermeal.base.ActivityDwb;
import com.alrano.ordermeal.data.shared.LoginShared;
import com.alrano.ordermeal.entity.Address;
import com.alrano.ordermeal.entity.MyMapEntity;
import com.alrano.ordermeal.model.AddressItem;
import com.alrano.ordermeal.util.AppUtil;
import com.alrano.ordermeal.view.ProgressDialogs;
import com.alrano.ordermeal.view.SingleToast;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 
 *添加配送地址
 * */
public class SubmitAddrsActivity extends ActivityDwb {
	private TextView title_name;
	private Button bBack;
	private TextView submit;
	private ImageButton delename,delephone,deleaddress;
	/**
	 * Full, untruncated address text; the address field may show only "..." plus its tail, so
	 * submit and geocoding read this value instead.
	 */
	private String addressString;
	//联系人姓名
	private EditText edit_name;
	//联系人电话
	private EditText edit_phone;
	//配送地址
	private EditText editaddress;

	private LinearLayout network_layout;
	private MessageHandler messageHandler;
	/**
	 * Status returned by the geocoding response; stays -1 until a code-100 reply with status 1
	 * arrives, and it chooses which result is sent back.
	 */
	private int indexs = -1;
	/**
	 * Built from the form on a successful geocode and sent back as the "address" extra.
	 */
	private AddressItem addressItem;
	/**
	 * City prefix for the geocoding query; set here from MyApplication.addressItem and overwritten
	 * in initData from the stored address's city id.
	 */
	private String cityname;
	/**
	 * Geocoding candidates parsed from the last code-100 response; index 0 is used for the state 1
	 * and 3 results.
	 */
	private ArrayList<MyMapEntity> listadd;
	//1 地址不可编辑，不显示删除图标
	//3 可编辑时显示删除图标
	private int state;
	/**
	 * True when the form was prefilled from the temp address (no usable shop address); in state 3
	 * it decides whether the address field can be edited.
	 */
	private boolean isModify = false;
	/**
	 * False when the shop address is missing or has an empty address; only then is the submitted
	 * address saved as the temp address.
	 */
	private boolean isShopAddress = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewDwb(R.layout.activity_submitaddaddrs);
		// Registers this screen in a shared list held by MyApplication.
		MyApplication.activityaddreslist.add(this);
		Looper msgLooper = Looper.getMainLooper();
		// The handler runs on the main looper, so network replies can touch the views directly.
		messageHandler = new MessageHandler(msgLooper);
		addressItem = new AddressItem();
		state = getIntent().getIntExtra("state", 0 );
		if(MyApplication.addressItem.cityid == 1){
			cityname = "杭州";
		}else{
			cityname = "上海";
		}
		initView();
		SharedPreferences share = LoginShared.getSharedPreferences(mThis);
		ProgressDialogs.commonDialog(mThis);
		// Request code 700 routes the account-info reply to the handler branch that rebuilds the
		// address list and then calls initData.
		MyApplication.CONNUTILL.getAccountInfo(share.getString("loginName", "0"), share.getString("userid", ""), messageHandler, 700);
	};
	
	
	
	
	@Override
	protected void initView() {
		super.initView();
		bBack = (Button) findViewById(R.id.title_back);
		title_name = (TextView) findViewById(R.id.title_name);
		submit = (TextView) findViewById(R.id.submit);
		edit_name = (EditText) findViewById(R.id.edit_name);
		edit_phone = (EditText) findViewById(R.id.edit_phones);
		editaddress = (EditText) findViewById(R.id.address);
		network_layout = (LinearLayout) findViewById(R.id.network_layout);
		delename = (ImageButton) findViewById(R.id.delename);
		delephone = (ImageButton) findViewById(R.id.delephone);
		deleaddress = (ImageButton) findViewById(R.id.deleaddress);
		// Types 1 and 2 toggle the clear icons for name and phone; type 3 matches no branch, so
		// the address icon is handled by the separate watcher below.
		edit_name.addTextChangedListener(new addTextWatcher(1));
		edit_phone.addTextChangedListener(new addTextWatcher(2));
		editaddress.addTextChangedListener(new addTextWatcher(3));
		delename.setOnClickListener(new deleClickListener());
		delephone.setOnClickListener(new deleClickListener());
		deleaddress.setOnClickListener(new deleClickListener());
		// An isnetwork value of 0 shows the offline banner, which opens NoNetworkActivity when
		// tapped.
		if(MyApplication.isnetwork == 0){
			network_layout.setVisibility(View.VISIBLE);
		}else{
			network_layout.setVisibility(View.GONE);
		}
		// Adds the banner to a shared list of layouts; onDestroy removes it again.
		MyApplication.listlayout.add(network_layout);
		
		title_name.setText("添加地址");
		submit.setOnClickListener(new MyBottnListener());
		bBack.setOnClickListener(new MyBottnListener());
		network_layout.setOnClickListener(new MyBottnListener());
		editaddress.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// On focus the field gets the full stored address back, so the user edits the
				// complete text.
				if (hasFocus) {

					editaddress.setText(addressString);

				}else{
					// 失去焦点时只显示地址末尾12个字
					String ed = editaddress.getText().toString();
					addressString = ed;
					// Example: a 20-character address is shown as "..." followed by its characters
					// 8 through 19, the last 12.
					if(ed.length()>12){
						ed = "..." + editaddress.getText().toString().substring(ed.length() - 12, ed.length());
					}
					editaddress.setText(ed);

				}
				
			}


			

			
		});
		editaddress.addTextChangedListener(new TextWatcher() {



			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,int arg3) {
			
			}


			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,int arg2, int arg3) {
				
			}


			// Shows the address clear icon whenever the field has text, including text set by
			// initData or the focus listener.
			@Override
			public void afterTextChanged(Editable arg0) {
				if (TextUtils.isEmpty(editaddress.getText().toString())) {
					deleaddress.setVisibility(View.GONE);
				} else {
					deleaddress.setVisibility(View.VISIBLE);
				}
			}
		});

		
		
	}
	
	@Override
	protected void initData() {
		super.initData();
		Address tempAddresss = AppUtil.getShopAddress(mThis);
		isModify = false;
		isShopAddress = true;
		// A shop address with a non-empty address wins; otherwise the temp address saved by a
		// previous submit is used and marked modifiable.
		if(tempAddresss == null || TextUtils.isEmpty(tempAddresss.getAddrs())){
			tempAddresss = AppUtil.getTempAddress(mThis);
			isModify = true;
			isShopAddress = false;
		}else{
			isShopAddress = true;
		}
		
		if(tempAddresss.getCityId() == 1){
			cityname = "杭州";
		}else{
			cityname = "上海";
		}
		deleaddress.setVisibility(View.VISIBLE);
		
		// State 1 shows the stored address read-only with no clear icon.
		if(state == 1){
			if(tempAddresss != null){
				edit_name.setText(tempAddresss.getName());
				edit_phone.setText(tempAddresss.getPhone());
				editaddress.setText(tempAddresss.getAddrs());				
			}
			editaddress.setEnabled(false);
			deleaddress.setVisibility(View.GONE);
		}else if(state == 3){
			if(tempAddresss != null){
				edit_name.setText(tempAddresss.getName());
				edit_phone.setText(tempAddresss.getPhone());
				editaddress.setText(tempAddresss.getAddrs());	
				addressString = tempAddresss.getAddrs();
			}
			editaddress.setEnabled(isModify);
			if(!isModify){
				deleaddress.setVisibility(View.GONE);
			}
		}else{
			// Any other state prefers the shop address, then the temp address, each only if it has
			// a name; otherwise it falls back to the address list.
			if(isShopAddress && tempAddresss != null && !TextUtils.isEmpty(tempAddresss.getName())){
				edit_name.setText(tempAddresss.getName());
				edit_phone.setText(tempAddresss.getPhone());
				addressString = tempAddresss.getAddrs();
				editaddress.setText(tempAddresss.getAddrs());	
			}else if(isModify && tempAddresss != null && !TextUtils.isEmpty(tempAddresss.getName())){
				edit_name.setText(tempAddresss.getName());
				edit_phone.setText(tempAddresss.getPhone());
				editaddress.setText(tempAddresss.getAddrs());	
				addressString = tempAddresss.getAddrs();
			}else{//地址库
				int size = MyApplication.addrsList.size();
				if(MyApplication.addrsList != null && size > 0){
					// Picks the entry whose id matches the server's lastAddressId, or the first
					// entry when none matches; only name and phone are copied, and the address is
					// left blank.
					int lastAddressId = LoginShared.getInt(mThis, "lastAddressId");
					AddressItem address = null;
					boolean isAddress = false;
					for(int i = 0 ; i<size ;i++){
						address = MyApplication.addrsList.get(i);
						if(lastAddressId == address.id){
							isAddress = true;
							break;
						}
					}
					if(!isAddress){
						address = MyApplication.addrsList.get(0);
					}
					
					edit_name.setText(address.name);
					edit_phone.setText(address.phone);
					addressString = "";
				}else{
					// With no saved addresses, only the phone is prefilled, from the "conphone"
					// login preference.
					SharedPreferences share = LoginShared.getSharedPreferences(mThis);
					edit_phone.setText(share.getString("conphone", ""));
					addressString = "";
				}
				
			}
			
			// When the shop-delete flag is set, the prefill above is discarded and refilled from
			// the address list with an empty address, using the same lastAddressId rule.
			if(AppUtil.getShopDelete(mThis)){
				//重新填写地址时再次从地址库取一个默认的
				int size = MyApplication.addrsList.size();
				if(MyApplication.addrsList != null && size > 0){
					int lastAddressId = LoginShared.getInt(mThis, "lastAddressId");
					AddressItem address = null;
					boolean isAddress = false;
					for(int i = 0 ; i<size ;i++){
						address = MyApplication.addrsList.get(i);
						if(lastAddressId == address.id){
							isAddress = true;
							break;
						}
					}
					if(!isAddress){
						address = MyApplication.addrsList.get(0);
					}
					
					edit_name.setText(address.name);
					edit_phone.setText(address.phone);
					editaddress.setText("");
					addressString = "";
				}else{
					SharedPreferences share = LoginShared.getSharedPreferences(mThis);
					edit_phone.setText(share.getString("conphone", ""));
					edit_name.setText("");
					editaddress.setText("");
					addressString = "";
				}
			
			}
			editaddress.setEnabled(true);
			deleaddress.setVisibility(View.VISIBLE);
		}		
	}
	
	private class MyBottnListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_back:
				goBack();
				break;
			case R.id.submit:
				// Checks run in order and stop at the first failure, showing a toast: name
				// non-empty, phone non-empty, exactly 11 characters, first character "1".
				String name_text = edit_name.getText().toString();
				if(TextUtils.isEmpty(name_text)){
					SingleToast.ShowToast(mThis, "请填写您的真实姓名");
					return;
				}
				String phone_text = edit_phone.getText().toString();
				if(TextUtils.isEmpty(phone_text)){
					SingleToast.ShowToast(mThis, "请填写正确的手机号！");
					return;
				}
				if(11 != phone_text.length()){
					SingleToast.ShowToast(mThis, "请填写正确的手机号");
					return;
				}
				if(!TextUtils.equals("1", phone_text.substring(0, 1))){
					SingleToast.ShowToast(mThis, "请填写正确的手机号");
					return;
				}
				// Text containing "..." is taken to be the shortened display, so the stored full
				// address is kept; anything else replaces it.
				if(!editaddress.getText().toString().contains("...")){
					addressString = editaddress.getText().toString();
				}
				
				// All spaces are removed before the emptiness check and before sending, so an
				// input of only spaces is rejected.
				String addrss_text = addressString.replaceAll(" ", "");
				if(addrss_text.equals("")){
					SingleToast.ShowToast(mThis, "请填写详细的配送地址");
					return;
				}
				if(addressItem.address != null){
					ProgressDialogs.commonDialog(mThis);
					// Query is "<city>|<address>" with request code 100; the reply is handled in
					// the arg2 == 100 branch.
					MyApplication.CONNUTILL.getLegWorkddressLatLng(
							new StringBuilder(cityname).append("|")
									.append(addrss_text).toString(), 100, mThis,
									messageHandler);
				}else{
					ProgressDialogs.commonDialog(mThis);
					MyApplication.CONNUTILL.getLegWorkddressLatLng(
							new StringBuilder(cityname).append("|")
									.append(addrss_text).toString(), 100, mThis,
									messageHandler);
				}
		
				break;
			case R.id.network_layout:
				   // 展示网络异常截面
					Intent intent_net = new Intent(mThis, NoNetworkActivity.class);
					SubmitAddrsActivity.this.startActivity(intent_net);
				break;
			default:
				break;
			}
		}
		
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
	
	class MessageHandler extends Handler{

		public MessageHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			
			// Geocoding reply: arg1 == 1 means the request succeeded, and a JSON status of 1 means
			// usable data.
			if(msg.arg2 == 100){
			
				if (ProgressDialogs.isShowings()){
					ProgressDialogs.clones();
				}
				if(msg.arg1 == 1){
					try {
						JSONObject job = new JSONObject(msg.obj.toString());
						int status = job.getInt("status");
						if(status == 1){
							JSONObject add = job.optJSONObject("data");
							indexs = add.optInt("status");
							JSONArray addnode = add.getJSONArray("list");
							listadd = new ArrayList<MyMapEntity>();
							for(int i=0;i<addnode.length();i++){
								JSONObject addobj = addnode.getJSONObject(i);
								MyMapEntity addreslist = new MyMapEntity();	
								addreslist.setAddNmae(addobj.getString("address"));
								addreslist.setAddress(addressString);
								// Coordinates are read as ints and stored as strings on each
								// candidate.
								addreslist.setLatit(addobj.getInt("latit") + "");
								addreslist.setLongit(addobj.getInt("longit")  + "");
								listadd.add(addreslist);
							
							}
							addressItem = new AddressItem();
							addressItem.address = addressString;
							addressItem.name = edit_name.getText().toString();
							addressItem.phone = edit_phone.getText().toString();
							
							// Only an address not taken from the shop address is kept as the temp
							// address, with coordinates from retain_address_laction (index 0
							// latitude, index 1 longitude) when that array exists.
							if(!isShopAddress){
								if(MyApplication.retain_address_laction != null){
									addressItem.longit = Integer.valueOf(MyApplication.retain_address_laction[1]);
									addressItem.latit = Integer.valueOf(MyApplication.retain_address_laction[0]);
								}
								AppUtil.saveTempAddress(mThis, addressItem);
							}
							
						
							
							// Statuses 0 and 2 return the form's AddressItem with move 1; status 1
							// returns it with the first candidate's coordinates and move 0; status
							// 3 returns the first candidate itself with move 0; any other status
							// leaves the screen open.
							if(indexs == 2){
								Intent intent = new Intent();
								intent.putExtra("address", addressItem);
								intent.putExtra("move", 1);
								setResult(RESULT_OK, intent);
								finish();
							}else if(indexs == 0){
								Intent intent = new Intent();
								intent.putExtra("address", addressItem);
								intent.putExtra("move", 1);
								setResult(RESULT_OK, intent);
								finish();
							}else if(indexs == 1){
	
								String lat = listadd.get(0).getLatit();
								String lor = listadd.get(0).getLongit();
								// Empty coordinates become "0" so Integer.valueOf does not throw.
								if(TextUtils.isEmpty(lat)){
									lat = "0";
								}
								if(TextUtils.isEmpty(lor)){
									lor = "0";
								}
								
								addressItem.latit = Integer.valueOf(lat);
								addressItem.longit = Integer.valueOf(lor);
								Intent intent = new Intent();
								intent.putExtra("address", addressItem);
								intent.putExtra("move", 0);
								setResult(RESULT_OK, intent);
								finish();
							}else if(indexs == 3){
								Intent intent = new Intent();
								if(listadd.get(0) != null){
									intent.putExtra("address", (Serializable)listadd.get(0));
								}
								intent.putExtra("move", 0);
								setResult(RESULT_OK, intent);
								finish();
							}

						}
					} catch (JSONException e) {
					
						e.printStackTrace();
					}
				
				}else{
					com.alrano.ordermeal.view.SingleToast.ShowToast(mThis, 
							"服务异常!");
				}
				
			}
			
			// Account-info reply: it replaces MyApplication.addrsList with a new list and saves
			// lastAddressId to login preferences.
			if(msg.arg2 == 700){//更新地址数据库.
				if (ProgressDialogs.isShowings()){
					ProgressDialogs.clones();
				}
				if(msg.arg1 == 1){
					try {
						JSONObject obj = new JSONObject(msg.obj.toString());
						int status = obj.optInt("status");
						if(status == 1){					
							JSONObject datas = obj.getJSONObject("data");										
							LoginShared.put(mThis, "lastAddressId", datas.optInt("lastAddressId"));
							JSONArray infolist = datas.optJSONArray("infolist");
							MyApplication.addrsList = new ArrayList<AddressItem>();
							MyApplication.addrsList.clear();
							if(infolist.length() != 0){
								for (int i = 0; i < infolist.length(); i++) {
									JSONObject redobj = infolist.getJSONObject(i);
									AddressItem re = new AddressItem();
									re.id = redobj.getInt("id");
									re.name = redobj.optString("name");
									re.phone = redobj.optString("phone");
									re.address = redobj.optString("address");
									re.cityid = redobj.optInt("cityid");
									String latit = redobj.optString("latit");
									String longit = redobj.optString("longit");
									// Missing coordinates default to "0" before parsing, as in the
									// geocoding branch.
									if(TextUtils.isEmpty(latit)){
										latit = "0";
									}
									if(TextUtils.isEmpty(longit)){
										longit = "0";
									}
									re.longit =  Integer.valueOf(longit);
									re.latit =  Integer.valueOf(latit);
									MyApplication.addrsList.add(re);
								}
							
								
							}					

						}else{
	
							Toast.makeText(mThis, "数据加载失败!", Toast.LENGTH_SHORT).show();
						}
					
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(mThis, "数据格式错误!", Toast.LENGTH_SHORT).show();
					}finally{
						// In finally, so the form is prefilled even when parsing fails.
						initData();
					}
					
					
					
					
				}else{
					// On request failure, msg.obj holds the error text, which is shown as a toast
					// before prefilling.
					String msgs = (String) msg.obj;
				
					Toast.makeText(mThis, msgs, Toast.LENGTH_SHORT).show();
				
					initData();
				}
			}
			
		}
	
	}
	
	class addTextWatcher implements TextWatcher{
		int type;
		addTextWatcher(int type){
			this.type = type;
		}
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		
		@Override
		public void afterTextChanged(Editable arg0) {
			if(type == 1){
				if (edit_name.getText().toString().length() != 0) {
					delename.setVisibility(View.VISIBLE);
				} else {
					delename.setVisibility(View.GONE);
				} 
			}else if(type ==2){
				if (edit_phone.getText().toString().length() != 0) {
					delephone.setVisibility(View.VISIBLE);
				} else {
					delephone.setVisibility(View.GONE);
				} 
			}
		
		}
		
	}
	class deleClickListener implements View.OnClickListener{
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.delename:
				edit_name.setText("");
				edit_name.setFocusable(true);
				edit_name.setFocusableInTouchMode(true);
				edit_name.requestFocus();
				break;
			case R.id.delephone:
				edit_phone.setText("");
				edit_phone.setFocusable(true);
				edit_phone.setFocusableInTouchMode(true);
				edit_phone.requestFocus();
				break;
			case R.id.deleaddress:
				// Clearing the address also drops the stored full address, so the focus listener
				// cannot restore it.
				addressString = null;
				editaddress.setText("");
				editaddress.setFocusable(true);
				editaddress.setFocusableInTouchMode(true);
				editaddress.requestFocus();
				break;

			default:
				break;
			}
			
		}
		
	}
}
