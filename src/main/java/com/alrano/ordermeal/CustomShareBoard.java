package com.alrano.ordermeal;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.alrano.ordermeal.view.SingleToast;

/**
 * The invite share board that NoticeDetailActivity shows over the page: a full-screen popup
 * whose buttons hand the invite link (url, with the invite code) to WeChat, QQ or Weibo through
 * the system share, or copy it. The share service SDK here offers sign-in only, so sharing goes
 * through a plain ACTION_SEND to the platform's app. Tapping outside the panel or 取消 closes it.
 */
public class CustomShareBoard extends PopupWindow implements View.OnClickListener {
	private Activity mActivity;
	private String url;
	private String code;
	private String content;

	/**
	 * @param url the link to share
	 * @param code the invite code
	 * @param content the share text; null gives the default invite text
	 */
	public CustomShareBoard(Activity activity, String url, String code, String content) {
		super(activity);
		this.mActivity = activity;
		this.url = url;
		this.code = code;
		this.content = content;
		initView(activity);
	}

	private void initView(Context context) {
		View rootView = LayoutInflater.from(context).inflate(R.layout.custom_share_board, null);
		rootView.findViewById(R.id.share_board_bg).setOnClickListener(this);
		rootView.findViewById(R.id.share_wechat).setOnClickListener(this);
		rootView.findViewById(R.id.share_qq).setOnClickListener(this);
		rootView.findViewById(R.id.share_sina).setOnClickListener(this);
		rootView.findViewById(R.id.share_copy).setOnClickListener(this);
		rootView.findViewById(R.id.share_cancel).setOnClickListener(this);
		setContentView(rootView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		// With a background set, even a transparent one, BACK dismisses the popup. Taps outside
		// the panel land on share_board_bg and close it.
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		setTouchable(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_wechat:
			share("com.tencent.mm", "请安装微信!");
			break;
		case R.id.share_qq:
			share("com.tencent.mobileqq", "请安装QQ!");
			break;
		case R.id.share_sina:
			share("com.sina.weibo", "请安装新浪微博!");
			break;
		case R.id.share_copy:
			ClipboardManager clip = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
			// The clipboard gets the same text as the share: the invite text, a space, then the
			// url.
			clip.setText(getShareText());
			SingleToast.ShowToast(mActivity, "复制成功");
			dismiss();
			break;
		case R.id.share_board_bg:
		case R.id.share_cancel:
			dismiss();
			break;
		default:
			break;
		}
	}

	private String getShareText() {
		String text = content;
		// Null or empty content gives the default invite with the code; the url is always appended
		// after a space.
		if (TextUtils.isEmpty(text)) {
			text = "快来和我一起用外卖订餐吧！我的邀请码：" + code;
		}
		return text + " " + url;
	}

	/**
	 * Sends the invite text to the given app; without that app installed only a hint is shown.
	 */
	private void share(String packageName, String noAppTip) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, getShareText());
		// Restricting the intent to one package skips the chooser.
		intent.setPackage(packageName);
		// Without that app no activity resolves, and startActivity would throw. The hint shows and
		// the board stays open.
		if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
			mActivity.startActivity(intent);
			dismiss();
		} else {
			SingleToast.ShowToast(mActivity, noAppTip);
		}
	}
}
