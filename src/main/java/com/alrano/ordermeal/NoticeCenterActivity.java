/*
 * Shows the user's notices as a paged, pull-to-refresh list. Every network request goes through
 * MyApplication.CONNUTILL with the shared MessageHandler. The handler routes each reply by
 * msg.arg2: 100 for the list and 200 for marking a notice read. tempPage holds the page being
 * requested and is copied into currentPage only after a successful parse. totalPage, as reported
 * by the server, bounds load-more. Tapping a notice first tells the server it was read, then opens
 * its URL in NoticeDetailActivity whether or not that call succeeded.
 */
package com.alrano.ordermeal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrano.ordermeal.adapter.NoticeAdapter;
import com.alrano.ordermeal.base.ActivityDwb;
import com.alrano.ordermeal.data.shared.LoginShared;
import com.alrano.ordermeal.entity.Notice;
import com.alrano.ordermeal.main.HomeActivity;
import com.alrano.ordermeal.util.StringUtil;
import com.alrano.ordermeal.view.ProgressDialogs;
import com.alrano.ordermeal.view.SingleToast;
import com.alrano.ordermeal.view.xlist.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息中心列表
 */
public class NoticeCenterActivity extends ActivityDwb implements
		View.OnClickListener {
	private static final int NOTICE_DETAIL = 2019;//消息详情

	private Button bBack;// 返回按键

	private XListView lView;
	private LinearLayout layoutRefresh;// 空页面

	/**
	 * currentPage is the last page loaded successfully. tempPage is the page of the request in
	 * flight. totalPage is the server's page count.
	 */
	private int totalPage = 1;
	private int currentPage = 1;
	private int tempPage = 1;
	private ArrayList<Notice> noticeArray = new ArrayList<Notice>();// 消息列表数据
	private boolean bLogin;
	/**
	 * Index into noticeArray of the tapped notice. It is -1 until a tap, and showDetail reads it
	 * after the read request returns.
	 */
	private int clickItem = -1;

	private MessageHandler messageHandler;// 消息
	private NoticeAdapter noticeAdapter;
	
	/**
	 * Set from the "Push" extra. It makes goBack ensure a HomeActivity exists before closing.
	 */
	private boolean isPush = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewDwb(R.layout.activity_notice_center);
		initView();
		initData();
	}

	/**
	 * 控件初始化
	 */
	@Override
	protected void initView() {
		super.initView();

		((TextView) findViewById(R.id.title_name)).setText("通知中心");

		bBack = (Button) findViewById(R.id.title_back);

		lView = (XListView) findViewById(R.id.list);
		layoutRefresh = (LinearLayout) findViewById(R.id.layout_refresh);
		// The empty view also acts as a retry button: onClick reloads page 1 when it is tapped.
		lView.setEmptyView(layoutRefresh);

		lView.setPullRefreshEnable(true);
		lView.setPullLoadEnable(true);
		lView.setXListViewListener(mListListener);

		bBack.setOnClickListener(this);
		layoutRefresh.setOnClickListener(this);

		lView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The subtraction assumes one header row ahead of the data, so list position 1
				// maps to noticeArray index 0.
				clickItem = position - 1;
				Notice notice = noticeArray.get(position - 1);
				readPush(notice.getId());
			}

		});

	}

	@Override
	protected void initData() {
		super.initData();
		
		isPush = getIntent().getBooleanExtra("Push", false);

		Looper looper = Looper.getMainLooper();
		messageHandler = new MessageHandler(looper);

		// The adapter is built on the same noticeArray instance, so later changes to the list only
		// need notifyDataSetChanged.
		noticeAdapter = new NoticeAdapter(this, noticeArray);
		lView.setAdapter(noticeAdapter);

		SharedPreferences shared = LoginShared.getSharedPreferences(mThis);
		bLogin = shared.getBoolean("islogin", false);// 用户是否登陆
		if(bLogin){
			String nick = shared.getString("nick", "");
			// The user counts as not logged in when the stored nick is a non-empty suffix of "游客",
			// for example "游客" itself.
			if("游客".endsWith(nick) && !"".endsWith(nick))
				bLogin = false;
		}

		if(isPush)
		{
		}
		
		tempPage = 1;// 获取第一页数据
		getNoticeArrayByNet(tempPage);

	}

	// 通过网络下载消息列表数据
	private void getNoticeArrayByNet(int page) {
		ProgressDialogs.commonDialog(this);
		// 100 is the tag that MessageHandler matches in msg.arg2 to route the list reply to
		// parseNoticeList.
		MyApplication.CONNUTILL.getNoticeList(page, 100, messageHandler);
	}

	// 通知服务器消息已读
	private void readPush(String id) {
		ProgressDialogs.commonDialog(this);
		// 200 routes the reply to parsePushRead.
		MyApplication.CONNUTILL.readPush(id, 200, messageHandler);
	}

	XListView.IXListViewListener mListListener = new XListView.IXListViewListener() {

		@Override
		public void onRefresh() {
			tempPage = 1;
			getNoticeArrayByNet(tempPage);
		}

		@Override
		public void onLoadMore() {
			// Example: currentPage 2 and totalPage 3 requests page 3. With currentPage 3 a toast
			// is shown and the footer spinner stops, since no request will call onLoad.
			if (currentPage >= totalPage) {
				SingleToast.ShowToast(NoticeCenterActivity.this, "无更多消息");
				onLoad();
			} else {
				tempPage = currentPage + 1;
				getNoticeArrayByNet(tempPage);
			}
		}
	};

	@SuppressLint("SimpleDateFormat")
	private void onLoad() {
		lView.stopRefresh();
		lView.stopLoadMore();
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);
		lView.setRefreshTime(str);
	}

	@Override
	protected void goBack() {
		super.goBack();
		if (isPush) {
			int isSize = MyApplication.activitylist.size();
			boolean isExist = false;
			String className = HomeActivity.class.getName();
			// Scans the activity list from the newest entry downward and stops before index 0. If
			// a HomeActivity is found, finishing is enough. If not, one is started first so back
			// does not leave the app.
			for (int i = isSize - 1; i > 0; i--) {
				Activity activity = MyApplication.activitylist.get(i);
				String mBackName = activity.getClass().getName();
				if (StringUtil.equal(mBackName, className)) {
					isExist = true;
					break;
				}
			}
			if (isExist) {
				finish();
			} else {
				Intent intent = new Intent(NoticeCenterActivity.this,
						HomeActivity.class);
				startActivity(intent);
				finish();
			}
		} else {
			finish();
		}
	}

	private void parseNoticeList(String res) {
		try {
			JSONObject jsonObject = new JSONObject(res);
			int result = jsonObject.getInt("status");
			if (result == 1) {
				// A page-1 reply replaces the list, so a refresh does not append duplicates. Later
				// pages are appended.
				if (tempPage == 1) {
					noticeArray.clear();
					if (null != noticeAdapter) {
						noticeAdapter.notifyDataSetChanged();
					}
				}

				JSONObject object = jsonObject.getJSONObject("data");

				// optInt gives 0 when "totalpage" is missing. Then currentPage >= totalPage holds
				// and load-more reports no more notices.
				totalPage = object.optInt("totalpage");
				JSONArray jList = object.optJSONArray("list");
				if (null != jList && jList.length() > 0) {
					int isSize = jList.length();
					for (int i = 0; i < isSize; i++) {
						JSONObject jNotice = (JSONObject) jList.opt(i);
						Notice notice = new Notice();
						notice.setId(jNotice.optString("id"));
						notice.setTitle(jNotice.optString("title"));
						notice.setContent(jNotice.optString("content"));
						notice.setUrl(jNotice.optString("url"));
						notice.setTime(jNotice.optString("time"));
						notice.setIsread(jNotice.optString("isread"));
						noticeArray.add(notice);
					}

					if (null == noticeAdapter) {
						noticeAdapter = new NoticeAdapter(this, noticeArray);
						lView.setAdapter(noticeAdapter);
					} else {
						noticeAdapter.notifyDataSetChanged();
					}

					lView.setPullRefreshEnable(true);
					lView.setPullLoadEnable(true);
				}
				// Runs for any status-1 reply, even one with an empty list, so an empty page still
				// advances currentPage.
				currentPage = tempPage;

			} else {
				SingleToast.ShowToast(this, "网络异常，请稍后重试");
			}
		} catch (JSONException e) {
			e.printStackTrace();
			SingleToast.ShowToast(this, "网络异常，请稍后重试");
		} finally {
			// The pull indicators are stopped whatever the parse outcome.
			onLoad();
		}
	}

	private void parsePushRead(String res) {
		try {
			JSONObject jsonObject = new JSONObject(res);
			// The status value does not change the result. showDetail runs in finally, so the
			// detail opens on success and on parse failure alike.
			jsonObject.getInt("status");
		} catch (JSONException e) {
			e.printStackTrace();
		} finally {
			showDetail();
		}
	}

	private void showDetail() {
		Notice notice = noticeArray.get(clickItem);
		if (null != notice) {
			String url = notice.getUrl();
			// Only URLs starting with "http" open a detail screen. Any other notice stays on the
			// list after being marked read.
			if (!StringUtil.isNull(url) && url.startsWith("http")) {
				Intent intent = new Intent();
				intent.setClass(NoticeCenterActivity.this,
						NoticeDetailActivity.class);
				intent.putExtra("URL", url);
				startActivityForResult(intent, NOTICE_DETAIL);
			}
		}
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.title_back:
			goBack();
			break;
		case R.id.layout_refresh:
			tempPage = 1;
			getNoticeArrayByNet(tempPage);
			break;
		}
	}

	class MessageHandler extends Handler {
		public MessageHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// 获取列表
			if (msg.arg2 == 100) {
				// The progress dialog opened by the request is closed before parsing, for both
				// success and failure.
				if (ProgressDialogs.isShowings()) {
					ProgressDialogs.clones();
				}

				// arg1 == 1 means the request succeeded. On failure the list is kept as it is and
				// only the indicators stop.
				if (msg.arg1 == 1) {
					parseNoticeList(msg.obj.toString());// 解析返回数据，并刷新列表
				}
				onLoad();
			}

			// 阅读消息
			if (msg.arg2 == 200) {
				if (ProgressDialogs.isShowings()) {
					ProgressDialogs.clones();
				}

				if (msg.arg1 == 1) {
					parsePushRead(msg.obj.toString());
				}else{
					// A failed read request still opens the detail, so the user is not blocked by
					// the read call.
					showDetail();
				}

			}
		}
	}
}
