/*
 * Fills the form from the AddressItem passed in, checks the edited fields, then looks the address
 * up through the shared connection helper. The helper's reply comes back on MessageHandler, which
 * runs on the main looper. A good reply is turned into a list of MyMapEntity matches. The edited
 * fields are written back into the same AddressItem, and both are passed to the map screen under
 * request GO_MAP. Each text field has a clear icon: a TextWatcher keeps it in step with the text,
 * and a shared click listener empties the field.
 */
package com.alrano.ordermeal;

import android.content.Intent;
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

import com.alrano.ordermeal.base.ActivityDwb;
import com.alrano.ordermeal.entity.MyMapEntity;
import com.alrano.ordermeal.model.AddressItem;
import com.alrano.ordermeal.util.AppUtil;
import com.alrano.ordermeal.view.ProgressDialogs;
import com.alrano.ordermeal.view.SingleToast;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Edit form of a saved address (AddressActivity and UpdateAddressActivity; extra addres, an
 * AddressItem copy; their extra state 5 is not needed here). The same form as
 * SubmitAddrsActivity and its LegWork copy: name, phone and address text are checked, the
 * address is looked up in the city ("city|address"), and the matches go to MyMapActivity
 * (state 3, edit) where the position is placed and saved. When the map screen has saved it
 * (result 200) this screen returns RESULT_OK.
 */
public class NewAddrsActivity extends ActivityDwb {
	/**
	 * Request code of the map screen, checked in onActivityResult.
	 */
	private static final int GO_MAP = 200;

	private TextView title_name;
	private Button bBack;
	private TextView submit;
	private ImageButton delename, delephone, deleaddress;
	private EditText edit_name;// 联系人姓名
	private EditText edit_phone;// 联系人电话
	private EditText editaddress;// 配送地址
	private LinearLayout network_layout;

	/**
	 * Created in onCreate before initView and initData, so it exists before any lookup can start.
	 */
	private MessageHandler messageHandler;
	private AddressItem addressItem;
	/**
	 * City name derived from the item's cityid; it prefixes every lookup query.
	 */
	private String cityname;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewDwb(R.layout.activity_submitaddaddrs);
		setMobclickAgent();
		messageHandler = new MessageHandler(Looper.getMainLooper());
		initView();
		initData();
	}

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
		edit_name.addTextChangedListener(new addTextWatcher(edit_name, delename));
		edit_phone.addTextChangedListener(new addTextWatcher(edit_phone, delephone));
		editaddress.addTextChangedListener(new addTextWatcher(editaddress, deleaddress));
		delename.setOnClickListener(new deleClickListener());
		delephone.setOnClickListener(new deleClickListener());
		deleaddress.setOnClickListener(new deleClickListener());
		if (MyApplication.isnetwork == 0) {
			network_layout.setVisibility(View.VISIBLE);
		} else {
			network_layout.setVisibility(View.GONE);
		}
		MyApplication.listlayout.add(network_layout);

		submit.setOnClickListener(new MyBottnListener());
		bBack.setOnClickListener(new MyBottnListener());
		network_layout.setOnClickListener(new MyBottnListener());
	}

	@Override
	protected void initData() {
		super.initData();
		title_name.setText("编辑地址");
		// This same object is later edited in goMap and sent to the map screen, so its id and
		// cityid go along unchanged.
		addressItem = (AddressItem) getIntent().getSerializableExtra("addres");
		cityname = AppUtil.getCityName(mThis, addressItem.cityid);
		edit_name.setText(addressItem.name);
		edit_phone.setText(addressItem.phone);
		editaddress.setText(addressItem.address);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// MyMapActivity answers 200 once the address is saved.
		if (requestCode == GO_MAP && resultCode == 200) {
			// Any other answer keeps this screen open, so the form can be changed and submitted
			// again.
			setResult(RESULT_OK);
			finish();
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

	private void submitAddress() {
		String name_text = edit_name.getText().toString();
		if (TextUtils.isEmpty(name_text)) {
			SingleToast.ShowToast(mThis, "请填写您的真实姓名");
			return;
		}
		String phone_text = edit_phone.getText().toString();
		if (TextUtils.isEmpty(phone_text)) {
			SingleToast.ShowToast(mThis, "请填写正确的手机号！");
			return;
		}
		// A phone must be exactly 11 characters starting with 1: 12345678901 passes and 1234567890
		// (10 characters) fails. The other characters are not checked.
		if (11 != phone_text.length() || !TextUtils.equals("1", phone_text.substring(0, 1))) {
			SingleToast.ShowToast(mThis, "请填写正确的手机号");
			return;
		}
		// Spaces are removed only for the emptiness check and the query; goMap and the matches
		// keep the text as typed.
		String addrss_text = editaddress.getText().toString().replaceAll(" ", "");
		if (addrss_text.equals("")) {
			SingleToast.ShowToast(mThis, "请填写详细的配送地址");
			return;
		}
		// The progress dialog stays up until MessageHandler sees the reply tagged 100.
		ProgressDialogs.commonDialog(mThis);
		// Request code 100 routes the lookup reply to MessageHandler; city and address are
		// joined with "|".
		MyApplication.CONNUTILL.getLegWorkddressLatLng(
				new StringBuilder(cityname).append("|").append(addrss_text).toString(), 100,
				mThis, messageHandler);
	}

	/**
	 * Opens the map with the edited address and the matches of the lookup.
	 */
	private void goMap(ArrayList<MyMapEntity> listadd) {
		// Writing the edits back into the passed item keeps its other fields, such as id and
		// cityid.
		addressItem.name = edit_name.getText().toString();
		addressItem.phone = edit_phone.getText().toString();
		addressItem.address = editaddress.getText().toString();
		Intent intent = new Intent(mThis, MyMapActivity.class);
		intent.putExtra("address", addressItem);
		intent.putExtra("listadds", listadd);
		// MyMapActivity state 3 replaces the saved address with the same id.
		intent.putExtra("state", 3);
		intent.putExtra("isupdate", 0);
		startActivityForResult(intent, GO_MAP);
	}

	private class MyBottnListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_back:
				goBack();
				break;
			case R.id.submit:
				submitAddress();
				break;
			case R.id.network_layout:
				noNetwork();
				break;
			default:
				break;
			}
		}
	}

	class MessageHandler extends Handler {

		public MessageHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// Messages with another tag are ignored. arg1 1 marks a reply that arrived, and any
			// other value is a failed request.
			if (msg.arg2 == 100) {
				if (ProgressDialogs.isShowings()) {
					ProgressDialogs.clones();
				}
				if (msg.arg1 == 1) {
					try {
						JSONObject job = new JSONObject(msg.obj.toString());
						// Only status 1 opens the map; a missing data or list still opens it, with
						// no matches.
						if (job.getInt("status") == 1) {
							JSONObject add = job.optJSONObject("data");
							ArrayList<MyMapEntity> listadd = new ArrayList<MyMapEntity>();
							JSONArray addnode = add == null ? null : add.optJSONArray("list");
							if (addnode != null) {
								for (int i = 0; i < addnode.length(); i++) {
									JSONObject addobj = addnode.getJSONObject(i);
									MyMapEntity entity = new MyMapEntity();
									entity.setAddNmae(addobj.getString("address"));
									// Every match carries the typed address text and the item's
									// cityid.
									entity.setAddress(editaddress.getText().toString());
									// Coordinates are read as integers and stored as their decimal
									// strings, so 3990000 becomes "3990000". An entry missing
									// address, latit or longit throws, and the whole reply is
									// reported as a service error.
									entity.setLatit(addobj.getInt("latit") + "");
									entity.setLongit(addobj.getInt("longit") + "");
									entity.cityId = addressItem.cityid;
									listadd.add(entity);
								}
							}
							goMap(listadd);
						} else {
							SingleToast.ShowToast(mThis, "服务异常!");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						SingleToast.ShowToast(mThis, "服务异常!");
					}
				} else {
					SingleToast.ShowToast(mThis, "服务异常!");
				}
			}
		}
	}

	/**
	 * Shows a field's clear icon only while the field has text.
	 */
	class addTextWatcher implements TextWatcher {
		private EditText edit;
		private ImageButton dele;

		addTextWatcher(EditText edit, ImageButton dele) {
			this.edit = edit;
			this.dele = dele;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable arg0) {
			// Reads the field itself rather than the Editable argument; both hold the same text.
			if (edit.getText().toString().length() != 0) {
				dele.setVisibility(View.VISIBLE);
			} else {
				dele.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * One listener class serves all three clear icons by switching on the view id.
	 */
	class deleClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			EditText edit = null;
			switch (v.getId()) {
			case R.id.delename:
				edit = edit_name;
				break;
			case R.id.delephone:
				edit = edit_phone;
				break;
			case R.id.deleaddress:
				edit = editaddress;
				break;
			default:
				break;
			}
			if (edit != null) {
				edit.setText("");
				// Focus is requested after clearing so the user can type straight into the emptied
				// field.
				edit.setFocusable(true);
				edit.setFocusableInTouchMode(true);
				edit.requestFocus();
			}
		}
	}
}
