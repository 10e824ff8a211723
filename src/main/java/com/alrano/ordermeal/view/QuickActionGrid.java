/*
 * A full-screen drop-down popup that offers one fixed option list (flavor, per-capita spend or
 * operating status), chosen by the layout resource passed in. Tapping an option stores its
 * position in a SharedPreferences file named after the "loginName" value in the "login"
 * preferences. It then updates the matching header TextView and, if the choice changed, clears the
 * shop list, shows the loading footer and reports all three saved indexes through
 * SelectShopListenerDwb. When the popup opens, showAsDropDown restores the highlighted row from
 * the same preferences. onMeasureAndLayout places it above or below the anchor, and dismiss
 * returns all three headers to their idle look.
 */
package com.alrano.ordermeal.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrano.ordermeal.R;
import com.alrano.ordermeal.adapter.ScreenAdapter;
import com.alrano.ordermeal.adapter.ShopAdapter;
import com.alrano.ordermeal.entity.FlavorEntity;
import com.alrano.ordermeal.main.SLAddressClickListener;
import com.alrano.ordermeal.model.ShopItem;

import java.util.ArrayList;

public class QuickActionGrid extends QuickActionWidget {
	/**
	 * Array positions are what gets saved to preferences and passed to onSelect, so reordering
	 * these labels changes the meaning of already stored indexes.
	 */
	private String[] flavor = new String[] { "所有类别", "中式简餐", "中式炒菜",
			"西式日韩","甜点小食" };
	private String[] percapita = new String[] { "人均不限", "30元以下", "30元-50元",
			"50元以上" };
	private String[] operating_status = new String[] { "不限", "营业中", "休息中，可预定" };
	private Context context;
	private ListView list_flavor;
	private ScreenAdapter adapter;
	private SelectShopListenerDwb selectListener;
	private TextView listFootView;
	private ProgressBar footProgressView;
	private SLAddressClickListener refreshShop;
	private ArrayList<ShopItem> list;
	private ShopAdapter listadapter;
	private View list_footer;
	private ListView listView;
	/**
	 * Layout resource id; init, onMeasureAndLayout and showAsDropDown all compare it to the three
	 * grid layouts to decide which list, header and preference key this instance drives.
	 */
	private int layout;
	private TextView text_taste;
	private TextView text_percapita;
	private TextView text_operating_status;

	public QuickActionGrid(Context ctx, int layout,
			SelectShopListenerDwb selectListener, TextView list_foot_more,
			ProgressBar list_foot_progress, ArrayList<ShopItem> list,
			ShopAdapter listadapter, ListView listView, View list_footer,
			TextView text_taste, TextView text_percapita,
			TextView text_operating_status, SLAddressClickListener refreshShop) {
		super(ctx);
		// The content view has to be set before init, because init looks up the list and container
		// views inside it.
		setContentView(layout);
		this.layout = layout;
		this.text_taste = text_taste;
		this.text_percapita = text_percapita;
		this.text_operating_status = text_operating_status;
		context = ctx;
		this.listFootView = list_foot_more;
		this.footProgressView = list_foot_progress;
		this.selectListener = selectListener;
		this.list = list;
		this.listadapter = listadapter;
		this.list_footer = list_footer;
		this.listView = listView;
		this.refreshShop = refreshShop;

		init();
	}

	private void init() {
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);

		this.getContentView().setBackgroundColor(android.R.color.black);
		this.getBackground().setAlpha(70);

		View v = this.getContentView();
		RelativeLayout layoutPo = null;

		// The layout must be one of the three grid layouts; otherwise layoutPo stays null and
		// registering the click listener below throws NullPointerException.
		if (layout == R.layout.gd_quick_action_grid_taste) {
			list_flavor = (ListView) v.findViewById(R.id.list_flavor);
			layoutPo = (RelativeLayout) v.findViewById(R.id.layout_po);
			ArrayList<FlavorEntity> fllist = new ArrayList<FlavorEntity>();
			for (int i = 0; i < this.flavor.length; i++) {
				FlavorEntity fl = new FlavorEntity();
				fl.setName(this.flavor[i]);
				fl.setIndex(0);
				fllist.add(fl);
			}
			adapter = new ScreenAdapter(context, fllist);
			list_flavor.setAdapter(adapter);
			list_flavor.setOnItemClickListener(new ItemClickListener());
		} else if (layout == R.layout.gd_quick_action_grid_percapita) {
			list_flavor = (ListView) v.findViewById(R.id.list_percapita);
			layoutPo = (RelativeLayout) v.findViewById(R.id.layout_po);
			ArrayList<FlavorEntity> percapitalist = new ArrayList<FlavorEntity>();
			for (int i = 0; i < this.percapita.length; i++) {
				FlavorEntity fl = new FlavorEntity();
				fl.setName(this.percapita[i]);
				fl.setIndex(0);
				percapitalist.add(fl);
			}
			adapter = new ScreenAdapter(context, percapitalist);
			list_flavor.setAdapter(adapter);
			list_flavor.setOnItemClickListener(new ItemClickListener());
		} else if (layout == R.layout.gd_quick_action_grid_operating_status) {
			list_flavor = (ListView) v.findViewById(R.id.list_operating_status);
			layoutPo = (RelativeLayout) v.findViewById(R.id.layout_po);
			ArrayList<FlavorEntity> percapitalist = new ArrayList<FlavorEntity>();
			for (int i = 0; i < this.operating_status.length; i++) {
				FlavorEntity fl = new FlavorEntity();
				fl.setName(this.operating_status[i]);
				fl.setIndex(0);
				percapitalist.add(fl);
			}
			adapter = new ScreenAdapter(context, percapitalist);
			list_flavor.setAdapter(adapter);
			list_flavor.setOnItemClickListener(new ItemClickListener());
		}

		// A click on the layout_po container closes the popup without changing any filter.
		layoutPo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				QuickActionGrid.this.dismiss();
			}
		});

	}

	/**
	 * Handles a tap on an option row; the id of the ListView that was tapped decides which filter
	 * key and header are updated.
	 */
	class ItemClickListener implements AdapterView.OnItemClickListener {
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			boolean isFresh = true;
			FlavorEntity f = (FlavorEntity) arg0.getItemAtPosition(arg2);
			adapter.setIndex(arg2);
			SharedPreferences shareds = context.getSharedPreferences("login",
					Activity.MODE_PRIVATE);
			// Filters are stored per user in a preferences file named by the login name, or "0"
			// when no login name has been saved.
			SharedPreferences shared = context.getSharedPreferences(
					shareds.getString("loginName", "0"), Activity.MODE_PRIVATE);
			SharedPreferences.Editor editor;
			editor = shared.edit();
			if (arg0.getId() == R.id.list_flavor) {
				// Picking the already stored option skips the reload: with flavor stored as 2,
				// tapping row 2 still updates the header and closes the popup, but fetches
				// nothing.
				if (arg2 == shared.getInt("flavor", 0))
					isFresh = false;
				editor.putInt("flavor", arg2);
				text_taste.setText(f.getName());
				text_taste.setTextColor(context.getResources().getColor(R.color.black));
			} else if (arg0.getId() == R.id.list_percapita) {
				if (arg2 == shared.getInt("percapita", 0))
					isFresh = false;
				editor.putInt("percapita", arg2);
				text_percapita.setText(f.getName());
				text_percapita.setTextColor(context.getResources().getColor(R.color.black));
			} else if (arg0.getId() == R.id.list_operating_status) {
				if (arg2 == shared.getInt("operating_status", 0))
					isFresh = false;
				editor.putInt("operating_status", arg2);
				// The operating-status header gets a shorter label: an option containing "可预定"
				// shows just that, "不限" shows the generic "营业状态", and any other option shows its
				// full name.
				if(f.getName().contains("可预定")){
					text_operating_status.setText("可预定");
				}else if(f.getName().contains("不限")){
					text_operating_status.setText("营业状态");
				}else{
					text_operating_status.setText(f.getName());
				}
				text_operating_status.setTextColor(context.getResources().getColor(R.color.black));
			}
			// The commit has to come before getPost, because getPost reads the filter values back
			// from the same preferences.
			editor.commit();
			if (isFresh) {
				// Removing the footer first keeps it attached exactly once, however many times a
				// reload is triggered.
				listView.removeFooterView(list_footer);
				listView.addFooterView(list_footer);
				list.clear();
				if (refreshShop != null)
					refreshShop.Refresh();
				listadapter.notifyDataSetChanged();
				listFootView.setText(R.string.load_ing);
				footProgressView.setVisibility(View.VISIBLE);
				// All three stored indexes are sent, not only the one that changed; a filter never
				// chosen is reported as 0.
				getPost(shared.getInt("flavor", 0),
						shared.getInt("percapita", 0),
						shared.getInt("operating_status", 0));
			}
			dismiss();
		}
	}

	@Override
	public void setText_taste(TextView text_taste) {
		super.setText_taste(text_taste);
	}

	/**
	 * Left empty because the options come from the ListView adapter built in init.
	 */
	protected void populateQuickActions() {

	}

	/**
	 * Measures the content at exactly the screen width, then opens on the side of the anchor with
	 * more room. Example: with the anchor spanning 300 to 360 on a 1280 px screen, dyTop is 300
	 * and dyBottom is 920, so the popup opens below at y = 360.
	 */
	protected void onMeasureAndLayout(Rect anchorRect, View contentView) {
		contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		contentView.measure(
				View.MeasureSpec.makeMeasureSpec(getScreenWidth(),
						View.MeasureSpec.EXACTLY), ViewGroup.LayoutParams.WRAP_CONTENT);
		final int rootHeight = contentView.getMeasuredHeight();

		final int dyTop = anchorRect.top;
		final int dyBottom = getScreenHeight() - anchorRect.bottom;

		final boolean onTop = dyTop > dyBottom ? true : false;

		int popupY = 0;
		if (onTop) {
			popupY = anchorRect.top - rootHeight;
		} else {
			popupY = anchorRect.bottom;
		}

		// While the popup is open, the header of the active filter turns yellow; dismiss resets it
		// to gray.
		this.setWidgetSpecs(popupY, onTop);
		if (layout == R.layout.gd_quick_action_grid_taste) {
			text_taste.setTextColor(context.getResources().getColor(
					R.color.yellow));
		} else if (layout == R.layout.gd_quick_action_grid_percapita) {
			text_percapita.setTextColor(context.getResources().getColor(
					R.color.yellow));
		} else if (layout == R.layout.gd_quick_action_grid_operating_status) {
			text_operating_status.setTextColor(context.getResources()
					.getColor(R.color.yellow));
		}
	}

	/**
	 * selectListener must be non-null, because it is called without a check.
	 */
	public void getPost(int flavor, int percapita, int operating_status) {
		selectListener.onSelect(flavor, percapita, operating_status);
	}

	/**
	 * Back or Menu pressed once while the popup shows clears a pending menu-click flag if one is
	 * set, and otherwise closes the popup. A first Menu press while hidden opens it. Every key is
	 * consumed.
	 */
	private View.OnKeyListener mKeyListener = new View.OnKeyListener() {
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU)) {
				if (event.getRepeatCount() == 0 && isShowing()) {
					if (QuickActionGrid.this.isMenuClick()) {
						QuickActionGrid.this.setMenuClick(false);
					} else {
						QuickActionGrid.this.dismiss();
					}
				} else if (keyCode == KeyEvent.KEYCODE_MENU
						&& event.getRepeatCount() == 0 && !isShowing()) {

					QuickActionGrid.this.show();

				}
			}
			return true;
		}
	};

	@SuppressLint("ResourceAsColor")
	public void dismiss() {
		super.dismiss();
		Drawable right = context.getResources().getDrawable(
				R.drawable.arrow_down);
		// setCompoundDrawables draws nothing unless bounds are set, so the drawable is sized to
		// its minimum size; one drawable instance is shared by all three headers.
		right.setBounds(0, 0, right.getMinimumWidth(),
				right.getMinimumHeight());
		text_taste.setCompoundDrawables(null, null, right, null);
		text_taste.setTextColor(Color.parseColor("#666666"));
		text_percapita.setCompoundDrawables(null, null, right, null);
		text_percapita.setTextColor(Color.parseColor("#666666"));
		text_operating_status.setCompoundDrawables(null, null, right, null);
		text_operating_status.setTextColor(Color.parseColor("#666666"));
	}

	@Override
	public void showAsDropDown(View anchor) {
		// After the popup is shown, the row saved for this filter is highlighted, or row 0 when
		// nothing has been saved yet.
		super.showAsDropDown(anchor);
		int index = 0;
		SharedPreferences shareds = context.getSharedPreferences("login",
				Activity.MODE_PRIVATE);
		SharedPreferences shared = context.getSharedPreferences(
				shareds.getString("loginName", "0"), Activity.MODE_PRIVATE);
		if (layout == R.layout.gd_quick_action_grid_taste) {
			index = shared.getInt("flavor", 0);
		} else if (layout == R.layout.gd_quick_action_grid_percapita) {
			index = shared.getInt("percapita", 0);
		} else if (layout == R.layout.gd_quick_action_grid_operating_status) {
			index = shared.getInt("operating_status", 0);
		}
		adapter.setIndex(index);
	}

}
