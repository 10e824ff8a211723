/*
 * Shows the user's saved delivery addresses in a swipeable list and lets them pick, edit or delete
 * one. initData reads the launch mode from the intent and binds the adapter to addressArray. It
 * then starts accountExcutor, whose result replaces the shared MyApplication.addrsList and is
 * copied into addressArray. Selection state lives in three places: each item's select flag, the
 * positions index, and the "id" stored in SelectAddressShared. A delete goes from the swipe menu
 * to a confirm dialog, then deleteExcutor, then deleteAddress, which removes the same index from
 * both lists, so addrsList and addressArray must stay in the same order.
 */
package com.alrano.ordermeal;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.alrano.ordermeal.adapter.AddressAdapter;
import com.alrano.ordermeal.adapter.OnClickListenerDWB;
import com.alrano.ordermeal.base.ActivityDwb;
import com.alrano.ordermeal.data.shared.AccountShared;
import com.alrano.ordermeal.data.shared.LoginShared;
import com.alrano.ordermeal.data.shared.SelectAddressShared;
import com.alrano.ordermeal.data.shared.TemporaryAddressShared;
import com.alrano.ordermeal.entity.Address;
import com.alrano.ordermeal.http.AccountInfoRequest;
import com.alrano.ordermeal.http.EditAddressRequest;
import com.alrano.ordermeal.model.AddressItem;
import com.alrano.ordermeal.model.result.AccountInfoResult;
import com.alrano.ordermeal.model.result.EditAddressResult;
import com.alrano.ordermeal.util.AppUtil;
import com.alrano.ordermeal.util.DisplayUtil;
import com.alrano.ordermeal.view.SingleToast;
import com.teldevia.volley.rpc.RpcExcutor;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AddressActivity extends ActivityDwb implements View.OnClickListener {

	/**
	 * Row index of the address being deleted; set only after the dialog is confirmed, and read
	 * both by deleteExcutor.excute and by deleteAddress, so the two must see the same row.
	 */
	private int deletePosition = 0;
	/**
	 * Launch mode from the intent: 0 makes a tap set the current address, while any other value
	 * returns the tapped address to the caller with result code 100.
	 */
	private int islegwork;
	/**
	 * Address id handed in by the caller; goBack sends it back, or 0 if it is no longer in
	 * addrsList.
	 */
	private int legworkid;
	private SwipeMenuListView listView; // 地址列表
	private Button bBack;
	private TextView tEmpty;

	/**
	 * Request code for the row edit screen; onActivityResult handles it the same way as code 100.
	 */
	private static final int MODIFY_ADDRESS = 200;
	
	/**
	 * Backing list of the adapter; it is cleared and refilled in place, never replaced, so the
	 * adapter keeps seeing it.
	 */
	private ArrayList<AddressItem> addressArray = null;
	/**
	 * Id of the address the caller already shows; in non-zero mode, tapping that same address does
	 * nothing.
	 */
	private int legwork_show;
	private AddressAdapter adapter;
	private LinearLayout network_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewDwb(R.layout.activity_address);
		setMobclickAgent();
		// Registered here and removed again in onListViewItemClick once an address has been
		// chosen.
		MyApplication.activityaddreslist.add(this);

		// 初始化视图
		initView();
		// 初始化数据
		initData();
	}

	@Override
	protected void initView() {
		super.initView();
		TextView title = (TextView) findViewById(R.id.title_name);
		title.setText("地址管理");
		listView = (SwipeMenuListView) findViewById(R.id.list);
		bBack = (Button) findViewById(R.id.title_back);
		tEmpty = (TextView) findViewById(R.id.toast_noaddress);
		network_layout = (LinearLayout)findViewById(R.id.network_layout);

		bBack.setOnClickListener(this);
		network_layout.setOnClickListener(this);
		// The no-network banner shows only while MyApplication.isnetwork is 0; it is also added to
		// listlayout, and onDestroy takes it out again.
		if(MyApplication.isnetwork==0){
			network_layout.setVisibility(View.VISIBLE);
		}else{
			network_layout.setVisibility(View.GONE);
		}
		MyApplication.listlayout.add(network_layout);
	}

	@Override
	protected void initData() {
		super.initData();
		
		initRpcExcutor();
		/*
		 * 0：地址列表 1：一键送
		 */
		islegwork = getIntent().getIntExtra("islegwork", 0); 
		legworkid = getIntent().getIntExtra("legworkid", 0);
		legwork_show = getIntent().getIntExtra("legwork_show", 0);

		addressArray = new ArrayList<AddressItem>();
		// The adapter keeps a reference to addressArray, so later notifyDataSetChanged calls
		// redraw whatever the list holds at that moment.
		adapter = new AddressAdapter(mThis, addressArray, new SwiperModifyListener());
		listView.setAdapter(adapter);

		initListView();

		// Started only after the adapter is set, because onRpcFinish fills addressArray and
		// notifies the adapter.
		accountExcutor.start();

	}

	/*
	 * 初始化列表
	 */

	private void initListView() {
		listView.setEmptyView(tEmpty);

		// 设置菜单栏
		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				// create "delete" item
				SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());
				openItem.setBackground(new ColorDrawable(Color.rgb(0xED, 0x6B, 0x6B)));// 背景色
				openItem.setWidth(DisplayUtil.dip2px(mThis, 77));// 宽度
				openItem.setTitle("删除");
				openItem.setTitleSize(18);// 文字大小
				openItem.setTitleColor(Color.WHITE);// 文字色
				menu.addMenuItem(openItem);
			}
		};
		// set creator
		listView.setMenuCreator(creator);
		// 监听菜单点击
		listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public void onMenuItemClick(final int position, SwipeMenu menu, int index) {
				// The creator adds a single item, so index 0 is the delete button.
				switch (index) {
				case 0:
					AppUtil.showAddressDeleteDialog(AddressActivity.this, new OnAddressDialgEvent() {
						
						@Override
						public void onCancelEvent() {
						}
						
						@Override
						public void onAddressDeleteEvent() {
							// The row is stored only on confirmation; cancelling leaves the
							// previous deletePosition untouched.
							deletePosition = position;
							deleteExcutor.start();
						}
					});
					break;
				}

			}
		});
		// 监听滑动
		listView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

			@Override
			public void onSwipeStart(int position) {
				// swipe start
			}

			@Override
			public void onSwipeEnd(int position) {
				// swipe end
			}
		});
		// 点击
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				AddressItem add = (AddressItem) parent.getItemAtPosition(position);
				onListViewItemClick(position, add);
			}

		});
	}

	/*
	 * 页面返回结果
	 */
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		// Both edit screens may change the shared list, so the rows and their selection are
		// rebuilt from addrsList and the saved id.
		if (arg0 == 100) { // 编辑地址
			setSelectAddress();
			adapter.notifyDataSetChanged();
		} else if (MODIFY_ADDRESS == arg0) {
			setSelectAddress();
			adapter.notifyDataSetChanged();
		}
	}

	/*
	 * 友盟统计
	 */
	@Override
	public void onResume() {

		super.onResume();
		MobclickAgent.onResume(mThis);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(mThis);
	}

	public interface OnAddressDialgEvent{
		public void onAddressDeleteEvent();
		public void onCancelEvent();
	}

	/*
	 * 返回
	 */
	@Override
	protected void goBack() {
		super.goBack();
		// Only the caller-picking mode returns a result. The passed id is kept only if some entry
		// still has it: for example, id 7 deleted on this screen comes back as 0. listsize tells
		// the caller whether any address remains.
		if (islegwork!=0) {
			if (MyApplication.addrsList.size() != 0) {
				boolean found = false;
				Iterator personIt = MyApplication.addrsList.iterator();  
					while(personIt.hasNext()){
						Address person = (Address) personIt.next(); 
						if (legworkid == person.getId()) {
							legworkid = person.getId();
							found = true;
							break;
						}
					}
				if (!found) {
					legworkid = 0;
				}
			}else{
				legworkid=0;
			}
			
			Intent intent = new Intent();
			intent.putExtra("legworkid", legworkid);
			intent.putExtra("state", islegwork);
			intent.putExtra("listsize", MyApplication.addrsList.size());
			setResult(100, intent);
		}

		finish();
	}

	/*
	 * 根据选中地址改变列表数据
	 */
	public void setSelectAddress() {

		// Rebuilds the rows from the shared list. When the saved id is -1 (nothing stored), the
		// select flags are left as the items already carry them.
		addressArray.clear();
		SharedPreferences shared = SelectAddressShared.getSharedPreferences(mThis);
		MyApplication.bLoginaddress[0] = shared.getInt("id", -1);

		if (MyApplication.addrsList != null) {
			addressArray.addAll(MyApplication.addrsList);
		}

		if (MyApplication.bLoginaddress[0] != -1) {
			for (int i = 0; i < addressArray.size(); i++) {
				if ((addressArray.get(i)).id == MyApplication.bLoginaddress[0]) {
					addressArray.get(i).select = 1;
					// Records the selected row's index so the next tap can clear its flag.
					positions = i;
				} else {
					addressArray.get(i).select = 0;
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		MyApplication.listlayout.remove(network_layout);
		super.onDestroy();
	}

	private RpcExcutor<AccountInfoResult> accountExcutor;
	private RpcExcutor<EditAddressResult> deleteExcutor;

	private int positions;
	
	
	private void initRpcExcutor(){
		
		accountExcutor = new RpcExcutor<AccountInfoResult>(mThis) {

			@Override
			public void excute(Object... params) {
				AccountInfoRequest<AccountInfoResult> accountRequest=new AccountInfoRequest<AccountInfoResult>(mThis);
				accountRequest.onReq(this, AccountInfoResult.class);
			}

			@Override
			public void onRpcFinish(AccountInfoResult result, Object... params) {
				super.onRpcFinish(result, params);
				dismissProgressDialog();
				// The id saved in preferences, or -1 when none is stored; it is compared with each
				// returned item to restore the selection.
				int selectid = SelectAddressShared.getSharedPreferences(mThis).getInt("id", -1);
				LoginShared.put(mThis, "lastAddressId", result.lastAddressId); 
				
				List<AddressItem> addressList=result.infolist;
				if (null==addressList)
					addressList=new ArrayList<AddressItem>();
				
				int size=addressList.size();
				
				// Replaced with a new list rather than edited, so other screens reading
				// MyApplication.addrsList see the fresh server data.
				MyApplication.addrsList = new ArrayList<AddressItem>();
				MyApplication.addrsList.clear();
				// Only a non-empty result refreshes the rows and resets the "addressisrefresh"
				// flag; an empty result just hides the list view.
				if (size != 0) {
					AddressItem addressItem;
					for (int i = 0; i < size; i++) {
						addressItem=addressList.get(i);
						
						MyApplication.addrsList.add(addressItem);
						if (addressItem.id==selectid) {
							MyApplication.addrsList.get(i).select = 1;
							positions = i;
						} else {
							MyApplication.addrsList.get(i).select = 0;
						}
						if (addressItem.id==selectid) {
							MyApplication.addrsList.get(i).select = 1;
							positions = i;
						} else {
							MyApplication.addrsList.get(i).select = 0;
						}
					}
					addressArray.clear();
					addressArray.addAll(MyApplication.addrsList);
					adapter.notifyDataSetChanged();
					SharedPreferences.Editor editor = LoginShared.getEditor(mThis);
					editor.putInt("addressisrefresh", 0);
					editor.commit();
				} else {
					listView.setVisibility(View.GONE);
				}
			}

			@Override
			public void onRpcException(int code, String msg, Object... params) {
				super.onRpcException(code, msg, params);
				// On a failed request, the rows are rebuilt from whatever addrsList already holds.
				dismissProgressDialog();
				setSelectAddress();
			}
			
		};
		accountExcutor.setShowProgressDialog(true);
		
		deleteExcutor=new RpcExcutor<EditAddressResult>(mThis) {

			@Override
			public void excute(Object... params) {
				// Reads the row at deletePosition, which assumes the list has not changed since
				// the dialog was confirmed.
				AddressItem addressItem=addressArray.get(deletePosition);
				EditAddressRequest<EditAddressResult> deleteRequest=new EditAddressRequest<EditAddressResult>(mThis);
				deleteRequest.setParams( EditAddressRequest.EditType.DELETE, addressItem);
				deleteRequest.onReq(this, EditAddressResult.class);
			}

			@Override
			public void onRpcFinish(EditAddressResult result, Object... params) {
				super.onRpcFinish(result, params);
				dismissProgressDialog();
				// A status of 1 removes the row locally; any other status only shows a toast and
				// keeps the row.
				if (1==result.status)
					deleteAddress();
				else
					SingleToast.ShowToast(mThis, "loginShared");
			}

			@Override
			public void onRpcException(int code, String msg, Object... params) {
				super.onRpcException(code, msg, params);
				dismissProgressDialog();
			}
			
		};
		deleteExcutor.setShowProgressDialog(true);
	}
	/*
	 * 删除地址
	 */
	private void deleteAddress() {
		SharedPreferences loginShared = LoginShared.getSharedPreferences(mThis);
		String account = loginShared.getString("loginName", "0");
		// A per-account key made of the login name (default "0") plus the user id; it selects
		// which selection preferences are reset below.
		String accountid = account + loginShared.getString("userid", "");
		
		// When the deleted address was the selected one, the stored selection is cleared (id -1,
		// address null) and the shop is flagged as deleted.
		if (MyApplication.addrsList.get(deletePosition).select == 1) { 
			//表示删除的为选中的地址
			AppUtil.setShopDelete(mThis, true);
			
			SharedPreferences.Editor editor = SelectAddressShared.getEditor(mThis, accountid);
			editor.putInt("id", -1);
			editor.putString("addres", null);
			editor.commit();

			MyApplication.addrsList.remove(deletePosition);
			addressArray.remove(deletePosition);

		} else {
			MyApplication.addrsList.remove(deletePosition);
			addressArray.remove(deletePosition);

		}
		// positions, the selected row's index, follows the rows that moved up and stays in the list.
		if (deletePosition < positions || positions == addressArray.size()) {
			// For example, with positions 3, deleting row 1 gives 2. With three rows and the
			// selected last row (index 2) deleted, the size becomes 2, so positions drops to 1.
			positions--;
		}

		SharedPreferences sharedtemporary = TemporaryAddressShared.getSharedPreferences(mThis);
		SharedPreferences.Editor editors = sharedtemporary.edit();

		// Persists the shortened list for this account before the rows are redrawn.
		AccountShared.saveAddressArray(mThis, account); 
		adapter.notifyDataSetChanged();
		// Once the list is empty, the id, phone and name in the temporary preferences are cleared,
		// and the current address is restored from the temporary address string and coordinates.
		if (MyApplication.addrsList.size() == 0) {
			editors.putInt("addressid", 0);
			editors.putString("phone", null);
			editors.putString("name", null);
			editors.commit();
			// 列表已空，从暂存地址恢复当前地址
			if (sharedtemporary.getString("address", null) != null) {
				MyApplication.addressItem.address = sharedtemporary.getString("address", "");
				MyApplication.addressItem.cityid = sharedtemporary.getInt("CityId", 1);
				String latit = sharedtemporary.getString("Latit", "0");
				String longit = sharedtemporary.getString("Longit", "0");
				// Coordinates are stored as strings built from int values, so they are parsed back
				// to int here.
				MyApplication.addressItem.latit = Integer.valueOf(latit);
				MyApplication.addressItem.longit = Integer.valueOf(longit);
			}

		} else {
			// Otherwise, the temporary preferences are overwritten with the current
			// MyApplication.addressItem.
			editors.putString("address", MyApplication.addressItem.address);
			editors.putString("Latit", "" + MyApplication.addressItem.latit);
			editors.putString("Longit", "" + MyApplication.addressItem.longit);
			editors.putInt("CityId", MyApplication.addressItem.cityid);
			editors.putInt("addressid", MyApplication.addressItem.id);
			editors.putString("phone", MyApplication.addressItem.phone);
			editors.putString("name", MyApplication.addressItem.name);
			editors.commit();
		}
	}

	@Override
	public void onClick(View arg0) {
		int i = arg0.getId();
		switch (i) {
		// 返回
		case R.id.title_back:
			goBack();
			break;
		case R.id.network_layout:
			noNetwork();
			break;
		default:
			break;
		}

	}

	/**
	 * Opens the bulk edit screen with the whole list under request code 100, which
	 * onActivityResult handles by rebuilding the rows.
	 */
	private void modify() {
		Intent intent = new Intent(mThis, UpdateAddressActivity.class);
		intent.putExtra("addrsList", addressArray);
		intent.putExtra("legworkid", legwork_show);
		startActivityForResult(intent, 100);
	}

	/**
	 * In mode 0, a tap moves the select flag to the tapped row and makes it the current address.
	 * It then saves that address to the selection and temporary preferences and as the shop
	 * address, and finishes with RESULT_OK.
	 */
	private void onListViewItemClick(int position, AddressItem add) {
		if (islegwork == 0) {
			if (position <= addressArray.size()) {
				// positions must be a valid index here; deleteAddress keeps it inside the list
				// after a removal.
				addressArray.get(positions).select = 0;
				positions = position;
				addressArray.get(position).select = 1;
				// The current address becomes a new object filled by copy from the row, not the
				// row object itself.
				MyApplication.addressItem = new AddressItem();
				MyApplication.addressItem.copy(addressArray.get(position));
				adapter.notifyDataSetChanged();
				SharedPreferences.Editor editor = SelectAddressShared.getEditor(mThis);
				editor.putInt("id", add.id);
				editor.putString("addres", MyApplication.addressItem.toString());
				editor.putInt("cityId", MyApplication.addressItem.cityid);
				MyApplication.bLoginaddress[0] = add.id;
				editor.commit();
				MyApplication.activityaddreslist.remove(this);
				SharedPreferences.Editor editors = TemporaryAddressShared.getEditor(mThis);
				editors.putString("address", MyApplication.addressItem.address);// 记录暂存地址
				editors.putString("Latit", "" + MyApplication.addressItem.latit);
				editors.putString("Longit", "" + MyApplication.addressItem.longit);
				editors.putInt("CityId", MyApplication.addressItem.cityid);
				editors.putInt("addressid", MyApplication.addressItem.id);
				editors.putString("phone", MyApplication.addressItem.phone);
				editors.putString("name", MyApplication.addressItem.name);
				editors.commit();
				
				AppUtil.saveShopAddress(mThis, MyApplication.addressItem); //保存店铺地址
				AppUtil.setShopDelete(mThis, false); //清除地址已删除标记
				// The shop list rebuilds for the chosen address when it shows again.
				MyApplication.isRefresh = true;
				
				// 友盟历史地址统计
				MobclickAgent.onEvent(mThis, "HistoryAddress"); 
				
				setResult(RESULT_OK); 
				finish();
			}
		} else {
			// In the other mode, the tapped address, its id and the list size go back with result
			// code 100. Tapping the address the caller already shows leaves the screen open.
			if (legwork_show != add.id) {
				Intent intent = new Intent();
				intent.putExtra("address", add);
				intent.putExtra("state", islegwork);
				intent.putExtra("legworkid", add.id);
				intent.putExtra("listsize", MyApplication.addrsList.size());
				setResult(100, intent);
				finish();
			} else {
				return;
			}
		}
	}

	/**
	 * Per-row edit callback given to the adapter. It takes the row from addrsList by the adapter
	 * position, which relies on addrsList and addressArray having the same order, and opens the
	 * edit screen with state 5 under MODIFY_ADDRESS.
	 */
	class SwiperModifyListener implements OnClickListenerDWB {
		@Override
		public void onClick(int position) {
			AddressItem addres = new AddressItem();
			addres.copy(MyApplication.addrsList.get(position));
			Intent intent = new Intent(mThis, NewAddrsActivity.class);
			intent.putExtra("addres", addres);
			intent.putExtra("state", 5);
			startActivityForResult(intent, MODIFY_ADDRESS);
		}

	}

}
