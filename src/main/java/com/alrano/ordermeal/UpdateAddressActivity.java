/*
 * Lists the address entries held in MyApplication.addrsList, which is loaded from the launching
 * intent, and lets the user edit or delete any entry except the one whose id equals the
 * "legworkid" extra. A delete is confirmed in DeleteAddressDiaog, which stores the row in
 * deletepositions, shows a spinner and starts deleteExcutor. Only a server status of 1 leads to
 * deleteAddress, which removes the row and rewrites the selected-address and temporary-address
 * preferences. An edit opens NewAddrsActivity with request code 100, and a RESULT_OK reply closes
 * this screen with RESULT_OK. The adapter reads the same static list, so initData must fill it
 * before the adapter is set.
 */
package com.alrano.ordermeal;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.alrano.ordermeal.base.ActivityDwb;
import com.alrano.ordermeal.data.shared.AccountShared;
import com.alrano.ordermeal.data.shared.LoginShared;
import com.alrano.ordermeal.data.shared.SelectAddressShared;
import com.alrano.ordermeal.data.shared.TemporaryAddressShared;
import com.alrano.ordermeal.http.EditAddressRequest;
import com.alrano.ordermeal.model.AddressItem;
import com.alrano.ordermeal.model.result.EditAddressResult;
import com.alrano.ordermeal.util.AppUtil;
import com.alrano.ordermeal.view.DeleteAddressDiaog;
import com.alrano.ordermeal.view.SingleToast;
import com.teldevia.volley.rpc.RpcExcutor;

import java.util.ArrayList;

public class UpdateAddressActivity extends ActivityDwb implements View.OnClickListener{
	
	private ProgressDialog progressDialog;
	private ListView mListView;
	private Button bBack;
	private int deletepositions;
	private int legworkid;
	private AddressAdapter adapter;
	private RpcExcutor<EditAddressResult> deleteExcutor;
	private TextView update_text;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewDwb(R.layout.activity_updateaddress);
		// Adds this screen to a shared activity list on MyApplication; nothing in this class
		// removes it again.
		MyApplication.activityaddreslist.add(this);
		initView();
		initData();
	}
	@Override
	protected void initView() {
		super.initView();
		bBack = (Button) findViewById(R.id.title_back);
		update_text = (TextView) findViewById(R.id.update_text);
		mListView = (ListView) findViewById(android.R.id.list);
		
		update_text.setOnClickListener(this);
		bBack.setOnClickListener(this);
	}
	
	@Override
	protected void initData() {
		super.initData();
		initRpcExcutor();
		// The id defaults to 0 when the extra is absent; the row with a matching id is masked and
		// ignores both edit and delete.
		legworkid = getIntent().getIntExtra("legworkid", 0);
		// Replaces the static list with the intent's list; getCount reads it without a null check,
		// so callers must supply an "addrsList" extra.
		MyApplication.addrsList=(ArrayList<AddressItem>) getIntent().getSerializableExtra("addrsList");
		adapter = new AddressAdapter(mThis);
		mListView.setAdapter(adapter);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 100 matches the request sent by onupdateClickListener, so a successful edit passes
		// RESULT_OK up and closes this list.
		if(100==requestCode&&RESULT_OK==resultCode){
			setResult(RESULT_OK);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	protected void goBack() {
		super.goBack();
		finish();
	}

	private void initRpcExcutor(){
		// excute casts params[0] to the AddressItem passed to start and sends it as a DELETE
		// EditAddressRequest, with this executor as the callback target.
		deleteExcutor = new RpcExcutor<EditAddressResult>(mThis){
			@Override
			public void excute(Object... params) {
				AddressItem addressItem = (AddressItem) params[0];
				EditAddressRequest<EditAddressResult> deleteRequest = new EditAddressRequest<EditAddressResult>(UpdateAddressActivity.this.mThis);
				deleteRequest.setParams(EditAddressRequest.EditType.DELETE,addressItem);
				deleteRequest.onReq(this, EditAddressResult.class);
			}

			@Override
			public void onRpcFinish(EditAddressResult result, Object... params) {
				super.onRpcFinish(result, params);
				// Both the base-class dialog and the local progressDialog built in
				// doDelete_Address are closed, on success and on exception alike.
				UpdateAddressActivity.this.dismissProgressDialog();
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				// Only status 1 changes local data, and it uses the deletepositions value recorded
				// before the request was sent.
				if (1==result.status) {
					deleteAddress();
				}else{
					SingleToast.ShowToast(UpdateAddressActivity.this.mThis, "loginShared");
				}
			}

			@Override
			public void onRpcException(int code, String msg, Object... params) {
				super.onRpcException(code, msg, params);
				UpdateAddressActivity.this.dismissProgressDialog();
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
			}
			
		};
		// The executor's own dialog is turned off because doDelete_Address shows its own
		// non-cancelable spinner.
		deleteExcutor.setShowProgressDialog(false);
	}
	
	private void deleteAddress(){
		SharedPreferences loginShared = LoginShared.getSharedPreferences(mThis);
		// Preferences are kept per user under loginName followed by userid, e.g. "abc" and "12"
		// give "abc12", or "0" alone when neither is stored.
		String account = loginShared.getString("loginName", "0");
		String userid = loginShared.getString("userid", "");
		//用户名为本地区分id
		String userName = account + userid;
		// If the removed row was the selected one (select == 1), the per-user selection is reset
		// to id -1 with a null address and AppUtil.setShopDelete is set to true before the row is
		// dropped.
		if (MyApplication.addrsList.get(deletepositions).select == 1) {
			AppUtil.setShopDelete(mThis, true);
			SharedPreferences.Editor editor = SelectAddressShared.getEditor(mThis, userName);
			editor.putInt("id", -1);
			editor.putString("addres", null);
			editor.commit();
			MyApplication.addrsList.remove(deletepositions);
		}else {
			MyApplication.addrsList.remove(deletepositions);
		}
		SharedPreferences sharedtemporary = TemporaryAddressShared.getSharedPreferences(mThis);
		SharedPreferences.Editor editors = sharedtemporary.edit();
		AccountShared.saveAddressArray(mThis, account);
		//刷新页面
		adapter.notifyDataSetChanged();
		//判断如果没有列表收货地址列表
		if(MyApplication.addrsList.size()==0){
			// With no addresses left, the stored id, phone and name are cleared; if a temporary
			// address string survives, it and its city (default 1) are copied into
			// MyApplication.addressItem.
			editors.putInt("addressid", 0);
			editors.putString("phone", null);
			editors.putString("name", null);
			editors.commit();
			if(sharedtemporary.getString("address", null)!=null){
				MyApplication.addressItem.address=sharedtemporary.getString("address", "");
				MyApplication.addressItem.cityid=sharedtemporary.getInt("CityId", 1);
				String latit=sharedtemporary.getString("Latit", "0");
				String longit=sharedtemporary.getString("Longit", "0");
				// Integer.valueOf needs plain integer text; the else branch below stores these
				// values with latit+"" and longit+"", which keeps them in that form.
				MyApplication.addressItem.latit=Integer.valueOf(latit);
				MyApplication.addressItem.longit=Integer.valueOf(longit);
			}
			// The result code 100 is set on both branches; only the empty-list branch also closes
			// the screen.
			setResult(100);
			finish();
			update_text.setVisibility(View.GONE);
		}else{
			//当删除地址以后应替换下一条地址应放入临时地址库里
			editors.putString("address", MyApplication.addressItem.address);
			// Every field of MyApplication.addressItem is copied into the temporary store as it
			// currently stands, not the fields of a list row.
			editors.putString("Latit", MyApplication.addressItem.latit+"");
			editors.putString("Longit", MyApplication.addressItem.longit+"");
			editors.putInt("CityId", MyApplication.addressItem.cityid);
			editors.putInt("addressid", MyApplication.addressItem.id);
			editors.putString("phone", MyApplication.addressItem.phone);
			editors.putString("name", MyApplication.addressItem.name);
			editors.commit();
			setResult(100);
		}
	}
	
	@Override
	public void onClick(View v) {
		// The back button goes through goBack, which runs the base hook before finishing, while
		// update_text finishes directly.
		int id = v.getId();
		switch (id) {
		case R.id.title_back:
			goBack();
			break;
		case R.id.update_text:
			finish();
			break;

		default:
			break;
		}
		
	}
	/**
	 * 收货地址列表
	 */
	private class AddressAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater mInflater ;
		public AddressAdapter(Context context){
			this.context=context;
			mInflater = LayoutInflater.from(context); 
		}
		@Override
		public int getCount() {
			// Row count always comes from the shared static list, so any change to it must be
			// followed by notifyDataSetChanged.
			return MyApplication.addrsList.size();
		}

		@Override
		public Object getItem(int position) {
			return MyApplication.addrsList == null ? null : MyApplication.addrsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id, so ids shift down by one for each row after a
			// removed entry.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder=null;
			// A row is inflated and its views looked up once; recycled rows get their holder back
			// from the view tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.activity_updateaddrs_item, null);
				holder = new ViewHolder();
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.phone = (TextView) convertView.findViewById(R.id.phone);
				holder.addressText = (TextView) convertView.findViewById(R.id.address_show_text);
				holder.update = (TextView) convertView.findViewById(R.id.update);
				holder.delete = (TextView) convertView.findViewById(R.id.delete);
				holder.masking = (TextView) convertView.findViewById(R.id.masking);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder) convertView.getTag();
			}
			AddressItem addressItem = MyApplication.addrsList.get(position);
			holder.name.setText(addressItem.name);
			holder.phone.setText(addressItem.phone);
			if(legworkid==addressItem.id){
				holder.masking.setVisibility(View.VISIBLE);
			}else{
				holder.masking.setVisibility(View.GONE);
			}
			// New listeners are bound on every getView call, so after notifyDataSetChanged each
			// row's captured position matches its current list index.
			holder.update.setOnClickListener(new onupdateClickListener(position));
			holder.delete.setOnClickListener(new ondeleteClickListener(position));
			String  ed = addressItem.address;
			// Addresses longer than 8 characters keep only their last 8, e.g. "ABCDEFGHIJ" becomes
			// "...CDEFGHIJ"; shorter ones show whole.
			if(ed.length()>8){
				ed=ed.substring(ed.length()-8, ed.length());
				ed="..."+ed;
			}
			holder.addressText.setText(ed);
			return convertView;
		}
		
		
		private class ViewHolder {
			TextView delete;
			TextView update;
			TextView name;
			TextView phone;
			TextView addressText;
			TextView masking;
		}
		
		class onupdateClickListener implements View.OnClickListener{
			int position;
			public onupdateClickListener(int pos) {
				this.position = pos;
			}

			@Override
			public void onClick(View view) {
				// An edit on the locked row is ignored; other rows send a new AddressItem filled
				// by copy from the row, with state 5 and request code 100.
				if(legworkid!=MyApplication.addrsList.get(position).id){
					AddressItem addres = new AddressItem();
					addres.copy(MyApplication.addrsList.get(position));
					Intent intent = new Intent(mThis,NewAddrsActivity.class);
					intent.putExtra("addres",addres);
					intent.putExtra("state",5);
					startActivityForResult(intent, 100);
				}
				
			}
			
		}
		class ondeleteClickListener implements View.OnClickListener{
			int position;
			public ondeleteClickListener(int pos) {
				this.position = pos;
			}

			@Override
			public void onClick(View view) {
				// On confirmation the row index is recorded for deleteAddress, a non-cancelable
				// spinner is shown, the executor starts with that row's item, and the dialog
				// closes.
				if(legworkid!=MyApplication.addrsList.get(position).id){
					DeleteAddressDiaog dialog = new DeleteAddressDiaog(UpdateAddressActivity.this.mThis){
						@Override
						public void doDelete_Address(){
							deletepositions=ondeleteClickListener.this.position;
							LoginShared.getSharedPreferences(UpdateAddressActivity.this.mThis);
							progressDialog = new ProgressDialog(UpdateAddressActivity.this.mThis); 
							progressDialog.setTitle("提示框"); 
							progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
							progressDialog.setMessage("正在删除数据，请稍等...");
							progressDialog.setCancelable(false);
							progressDialog.show();
							deleteExcutor.start(MyApplication.addrsList.get(ondeleteClickListener.this.position));
							dismiss();
						}
					};
					dialog.show();
				}
				
			}
			
		}
		
	}
}
