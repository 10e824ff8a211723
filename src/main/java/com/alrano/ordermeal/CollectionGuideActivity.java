package com.alrano.ordermeal;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.alrano.ordermeal.base.ActivityDwb;
import com.alrano.ordermeal.data.shared.AppShared;

/**
 * First-visit hint over the shop menu (ShopProductMenuActivity opens it while AppShared
 * COLLECTION_GUIDE is false; no extras): a full-screen layer about following a shop. It marks the
 * guide as seen and closes on any tap.
 */
public class CollectionGuideActivity extends ActivityDwb {
	private FrameLayout guideLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewDwb(R.layout.activity_collection_guide);
		setMobclickAgent();
		initView();
		initData();
	}

	@Override
	protected void initView() {
		super.initView();
		guideLayout = (FrameLayout) findViewById(R.id.guide_layout);
		// The layer fills the screen, so a tap anywhere closes the guide.
		guideLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack();
			}
		});
	}

	@Override
	protected void initData() {
		super.initData();
		// 收藏引导只显示一次
		SharedPreferences.Editor editor = AppShared.getEditor(mThis);
		// Written when the screen opens, so the guide counts as seen however it is left.
		editor.putBoolean(AppShared.COLLECTION_GUIDE, true);
		editor.commit();
	}

	@Override
	protected void goBack() {
		super.goBack();
		finish();
	}
}
