/*
 * Lists the cities returned by AppUtil.getCityList and hands the tapped city's type back to the
 * caller as the activity result. The adapter reuses row views through a ViewHolder kept in each
 * row's tag. A network banner shows while MyApplication.isnetwork is 0 and sits in the app-wide
 * layout list from initView until onDestroy. Back either just closes the screen or, by default,
 * asks before finishing every tracked activity, cancelling notifications and clearing the
 * index_push preferences.
 */
package com.alrano.ordermeal;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alrano.ordermeal.base.ActivityDwb;
import com.alrano.ordermeal.dao.ChangeCity;
import com.alrano.ordermeal.util.AppUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class SelectCityActivity extends ActivityDwb {
	private TextView title_orderdetils;
	private ListView list_view;
	private LinearLayout network_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewDwb(R.layout.activity_selectcity);
		setMobclickAgent("CityChoosePageView");
		initView();
		initData();
	}

	@Override
	protected void initView() {
		super.initView();
		title_orderdetils = (TextView) findViewById(R.id.title_orderdetils);
		title_orderdetils.setText("选择地址");
		list_view = (ListView) findViewById(R.id.list_view);

		network_layout = (LinearLayout) findViewById(R.id.network_layout);
		if (MyApplication.isnetwork == 0) {
			network_layout.setVisibility(View.VISIBLE);
		} else {
			network_layout.setVisibility(View.GONE);
		}
		// 添加到全局方便使用
		MyApplication.listlayout.add(network_layout);

		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// getItem returns the ChangeCity at that position, so the cast holds for this
				// list.
				ChangeCity c = (ChangeCity) arg0.getItemAtPosition(arg2);
				Intent intent = new Intent();
				intent.putExtra("type", c.getType());
				// 将选中城市的类型回传给调用者
				Log.e("", "c.getType():" + c.getType());
				// This is the only place a result is set; leaving by back gives the caller the
				// default RESULT_CANCELED.
				mThis.setResult(RESULT_OK, intent);
				finish();
			}

		});
		network_layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				noNetwork();
			}
		});
	}

	@Override
	protected void initData() {
		super.initData();
		ArrayList<ChangeCity> list = new ArrayList<ChangeCity>();
		// The adapter takes the list as returned; if it is null, getCount reports zero rows.
		list = AppUtil.getCityList(mThis);
		listAdapter adapter = new listAdapter(this, list);
		list_view.setAdapter(adapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Pairs with the add in initView.
		MyApplication.listlayout.remove(network_layout);
		super.onDestroy();
	}

	private class ViewHolder {
		public TextView cityname;
	}

	class listAdapter extends BaseAdapter {
		private Context context;
		/**
		 * Shared field, reset at the start of each getView call.
		 */
		ViewHolder holder = null;
		private LayoutInflater mInflater;
		private ArrayList<ChangeCity> list;

		public listAdapter(Context context, ArrayList<ChangeCity> list) {
			this.context = context;
			this.mInflater = LayoutInflater.from(this.context);
			this.list = list;
		}

		@Override
		public int getCount() {
			// A null list shows as an empty list rather than failing.
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int arg0) {
			return list == null ? null : list.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// The position doubles as the row id.
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			holder = null;
			// A row is inflated only when there is no recycled view; a recycled one carries its
			// ViewHolder in the tag, which skips another findViewById.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.activity_charnggecityitem, null);
				holder = new ViewHolder();
				holder.cityname = (TextView) convertView.findViewById(R.id.cityname);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.cityname.setText(list.get(position).getName());
			return convertView;
		}
	}

	/**
	 * Back here does not just close the screen; it asks for confirmation to exit the app. Opened
	 * from the address screen (state 1), it goes back there.
	 */
	@Override
	protected void goBack() {
		super.goBack();
		// A missing state extra reads as 0, so only callers that pass 1 skip the exit dialog.
		if (getIntent().getIntExtra("state", 0) == 1) {
			finish();
			return;
		}

		final Dialog dialog = new Dialog(SelectCityActivity.this, R.style.MyDialogStyle);
		View view = LayoutInflater.from(SelectCityActivity.this).inflate(R.layout.dialog, null);
		TextView msgs = (TextView) view.findViewById(R.id.msg);
		Button cancel = (Button) view.findViewById(R.id.cancel);
		Button confrim = (Button) view.findViewById(R.id.confirm);
		confrim.setText("确定");
		msgs.setText("是否确认退出示例点餐？");
		confrim.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirm tears the app down: all notifications are cancelled, every activity in
				// both global lists is finished, index_push is wiped, and the dialog and this
				// screen close.
				SharedPreferences shared = getSharedPreferences("index_push", Context.MODE_PRIVATE);
				MyApplication.myNotiManager.cancelAll();
				for (int i = 0; i < MyApplication.mActivityList.size(); i++) {
					MyApplication.mActivityList.get(i).finish();
				}
				// Each list is cleared only after its loop ends, so every entry is reached first.
				MyApplication.mActivityList.clear();

				for (int i = 0; i < MyApplication.activitylist.size(); i++) {
					MyApplication.activitylist.get(i).finish();
				}
				MyApplication.activitylist.clear();
				SharedPreferences.Editor editor = shared.edit();
				editor.clear();
				editor.commit();
				dialog.dismiss();
				SelectCityActivity.this.finish();
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		dialog.show();
	}
}
