/*
 * Shows the "more" screen with a back button, customer-service phone, feedback and update rows,
 * and the installed version name. onCreate runs initView before initData because initData writes
 * the version into the TextView that initView looks up. initData reads the update flag, download
 * url and force flag from the login preferences once. onClick routes each tapped row by its view
 * id. showUpdate uses those cached values to either open an update dialog or show an up-to-date
 * toast.
 */
package com.alrano.ordermeal;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrano.ordermeal.base.ActivityDwb;
import com.alrano.ordermeal.data.shared.LoginShared;
import com.alrano.ordermeal.entity.NetworkType;
import com.alrano.ordermeal.util.AppUtil;
import com.alrano.ordermeal.util.StringUtil;
import com.alrano.ordermeal.view.SingleToast;

public class MoreActivity extends ActivityDwb implements View.OnClickListener {
	private Button bBack;//回退
	private TextView tTitle;//头部标题
	
	private LinearLayout layoutService;	//客服电话
	private LinearLayout layoutFeedback; //意见反馈
	private LinearLayout layoutUpdate;  //软件更新
	
	private TextView tVersion;
	
	private SharedPreferences loginShared;
	
	private String version;
    /**
     * Only the value 1 means an update is offered; any other value, including the default 0, shows
     * the up-to-date toast.
     */
    private int update;
	private String url;
	/**
	 * Only 1 makes the update dialog mandatory.
	 */
	private int force;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewDwb(R.layout.activity_more);
		initView();
		initData();
	}
	
	@Override
	protected void initView() {
		super.initView();
		bBack = (Button) findViewById(R.id.title_back);
		
		tTitle = (TextView) findViewById(R.id.title_name);
		tTitle.setText("更多");
		
		layoutService = (LinearLayout) findViewById(R.id.service_phone_layout);
		layoutFeedback = (LinearLayout) findViewById(R.id.feedback_layout);
		layoutUpdate = (LinearLayout) findViewById(R.id.update_layout);
		
		tVersion = (TextView) findViewById(R.id.version_text);
		

		bBack.setOnClickListener(this);
		layoutService.setOnClickListener(this);
		layoutFeedback.setOnClickListener(this);
		layoutUpdate.setOnClickListener(this);
	}
	
	@Override
	protected void initData() {
		super.initData();
		loginShared=LoginShared.getSharedPreferences(mThis);
		// These values are read only here, so preference changes made after the screen opens
		// aren't seen until it is created again.
		update = loginShared.getInt("update", 0);
		url = loginShared.getString("url", "");
		force = loginShared.getInt("force", 0);
		try {
			version = StringUtil.getVersionName(mThis);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		tVersion.setText("V"+version);//设置版本号
	}
	
	@Override
	public void onClick(View v) {
		// Each of the four views registered in initView arrives here; any other id falls through
		// to default and does nothing.
		switch (v.getId()) {
		case R.id.title_back:
			goBack();
			break;
			
		case R.id.update_layout:
			showUpdate();
			break;
		
		case R.id.service_phone_layout:
			AppUtil.dailService(mThis);
			break;
			
		case R.id.feedback_layout:
			feedback();
			break;
			
		default:
			break;
		}
	}
	
	@Override
	protected void goBack() {
		super.goBack();
		// After the base class's goBack handling, finish closes this screen.
		finish();
	}
	
	/** 意见反馈*/
	private void feedback() {
		Intent intent = new Intent(mThis, ProposalActivity.class);
	   	startActivity(intent);
	}
	
	/** 软件更新*/
	private void showUpdate(){
		//需要更新
		if(update == 1){
			final Dialog dialog = new Dialog(mThis, R.style.MyDialogStyle);
			LayoutInflater inflater = LayoutInflater.from(mThis);
			View view = inflater.inflate(R.layout.dialog,null);
			TextView msgs= (TextView) view.findViewById(R.id.msg);
			Button cancel= (Button) view.findViewById(R.id.cancel);
			Button confrim= (Button) view.findViewById(R.id.confirm);
			// With force 1, cancel is hidden and the dialog can't be dismissed by back or outside
			// taps, so confirm is the only way out.
			if(force == 1){
				cancel.setVisibility(View.GONE);
				confrim.setBackgroundResource(R.anim.orderedit_down_back_click);
				dialog.setCancelable(false);
			}
			confrim.setText("更新");
			// The message is the string resource followed by the stored version value, or just the
			// resource text when none is stored.
			msgs.setText(getResources().getString(R.string.updaate)
					+ loginShared.getString("version", ""));
			confrim.setOnClickListener(new View.OnClickListener() {

               @Override
               public void onClick(View v) {
                           // Passes the url cached in initData, then dismisses the dialog once the
                           // call returns.
                           AppUtil.updateApp(mThis, url, NetworkType.All);
                           dialog.dismiss();
               }
			});
			cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.setContentView(view);
			dialog.show();
		}else{
			//当前已是最新版本
			SingleToast.ShowToast(mThis, "当前版本是最新版本!");
		}
	}
}
