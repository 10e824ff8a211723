package com.alrano.ordermeal;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alrano.ordermeal.base.ActivityDwb;
import com.alrano.ordermeal.data.shared.LoginStateShared;
import com.alrano.ordermeal.util.AppUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * First-run guide, opened by StartActivity when the stored "loginstat".stat_v is older than
 * MyApplication.appVersion. A few pages in a ViewPager; the button on the last page stores the
 * running version as stat_v and returns to StartActivity, which then makes its login. BACK offers
 * AppUtil.showExitCartoon.
 */
public class LoginCartoonActivity extends ActivityDwb {

	/**
	 * TITLES and TEXTS are read by the same index, and the page count follows TITLES, so TEXTS
	 * needs at least as many entries.
	 */
	private static final String[] TITLES = { "附近美食随心选", "准时送达", "VIP免配送费" };
	private static final String[] TEXTS = { "海量餐厅，一键下单", "实时查看订单配送进度", "开通VIP，享受更多特权" };

	private ViewPager pager;
	private ArrayList<View> pageViews;
	private Button startButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewDwb(R.layout.activity_login_cartoon);
		setMobclickAgent();
		initView();
	}

	@Override
	protected void initView() {
		super.initView();
		pager = (ViewPager) findViewById(R.id.cartoon_pager);
		pageViews = new ArrayList<View>();
		LayoutInflater inflater = LayoutInflater.from(mThis);
		for (int i = 0; i < TITLES.length; i++) {
			View page = inflater.inflate(R.layout.item_login_cartoon, null);
			TextView title = (TextView) page.findViewById(R.id.cartoon_title);
			TextView text = (TextView) page.findViewById(R.id.cartoon_text);
			Button start = (Button) page.findViewById(R.id.cartoon_start);
			title.setText(TITLES[i]);
			text.setText(TEXTS[i]);
			// Only the last page carries the button that leaves the guide.
			if (i == TITLES.length - 1) {
				startButton = start;
				start.setVisibility(View.VISIBLE);
				start.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						goOn();
					}
				});
			} else {
				start.setVisibility(View.GONE);
			}
			pageViews.add(page);
		}
		pager.setAdapter(new CartoonAdapter());
		pager.setCurrentItem(0);
	}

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

	@Override
	protected void goBack() {
		super.goBack();
		// BACK only offers to exit; stat_v is unchanged, so the guide shows again next time.
		AppUtil.showExitCartoon(mThis);
	}

	/**
	 * Marks the guide as seen for this version, then hands back to the splash, which now goes on
	 * to its login.
	 */
	private void goOn() {
		// Disabled so a second tap cannot start StartActivity twice.
		startButton.setEnabled(false);
		SharedPreferences.Editor editor = LoginStateShared.getEditor(mThis);
		// commit writes stat_v before StartActivity reads it, so the splash sees the guide as seen
		// and does not reopen it.
		editor.putInt(LoginStateShared.stat_v, MyApplication.appVersion);
		editor.commit();
		startActivity(new Intent(mThis, StartActivity.class));
		finish();
	}

	/**
	 * Pages the fixed guide views.
	 */
	class CartoonAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page objects are the views themselves.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View page = pageViews.get(position);
			// Each page is a single view instance, so destroyItem must detach it before the pager
			// adds it again.
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
