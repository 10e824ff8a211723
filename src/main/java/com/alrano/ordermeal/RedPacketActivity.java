/*
 * Shows the user's red packets in three tabs (unused, used, past-due), each loading its list from
 * the server through one RpcExcutor. A tab click or a pull-to-refresh stores the tab number in
 * type and calls redExcutor.start(type). excute builds a RedListRequest with that number, and
 * onRpcFinish clears and refills redArray, the list the adapter displays, or shows an empty-state
 * panel instead. initView must run before initData, because initData starts the first load by
 * clicking the unused tab, which needs both the views and the executor.
 */
package com.alrano.ordermeal;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrano.ordermeal.adapter.RedPacketlistAdapter;
import com.alrano.ordermeal.base.ActivityDwb;
import com.alrano.ordermeal.data.shared.LoginShared;
import com.alrano.ordermeal.http.RedListRequest;
import com.alrano.ordermeal.model.RedItem;
import com.alrano.ordermeal.model.result.RedListResult;
import com.alrano.ordermeal.util.AppUtil;
import com.alrano.ordermeal.util.LogOut;
import com.alrano.ordermeal.view.PullToRefreshListView;
import com.teldevia.volley.rpc.RpcExcutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 红包列表
 */
public class RedPacketActivity extends ActivityDwb {

    /**
     * Created in initRpcExcutor; each start call sends one list request and reports back to
     * onRpcFinish or onRpcException.
     */
    private RpcExcutor<RedListResult> redExcutor;

    private Button bBack;
    private TextView title_name;
    private LinearLayout networkLayout;
    private View unUsedLayout, usedLayout, inviteFriendsView, pastdueLayout;
    private RelativeLayout emptyListLayout;
    private TextView unUsedText, usedText, tipForEmptyList, pastdueText;
    private View view_1, view_2, view_3;
    private PullToRefreshListView listView;

    /**
     * Selected tab: 1 unused, 2 used, 3 past-due. It starts at 1 and is the value passed to
     * redExcutor.start.
     */
    private int type = 1;

    private RedPacketlistAdapter adapter;
    /**
     * Shared with the adapter by reference: onRpcFinish changes this list in place, so the field
     * must keep pointing at the same list the adapter was given.
     */
    private ArrayList<RedItem> redArray = new ArrayList<RedItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewDwb(R.layout.redpacket);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        super.initView();

        title_name = (TextView) findViewById(R.id.title_name);
        bBack = (Button) findViewById(R.id.title_back);
        unUsedLayout = findViewById(R.id.unused_layout);
        usedLayout = findViewById(R.id.hasbeenused_layout);
        pastdueLayout = findViewById(R.id.pastdue_layout);
        emptyListLayout = (RelativeLayout) findViewById(R.id.no_order_layout);
        tipForEmptyList = (TextView) findViewById(R.id.toast_text);
        unUsedText = (TextView) findViewById(R.id.unused_text);
        usedText = (TextView) findViewById(R.id.hasbeenused_text);
        pastdueText = (TextView) findViewById(R.id.pastdue_text);
        inviteFriendsView = findViewById(R.id.dwb_invite);
        view_1 = findViewById(R.id.view_1);
        view_2 = findViewById(R.id.view_2);
        view_3 = findViewById(R.id.view_3);
        listView = (PullToRefreshListView) findViewById(R.id.list_view);

        networkLayout = (LinearLayout) findViewById(R.id.network_layout);

        // A value of 0 in MyApplication.isnetwork shows the no-network banner; any other value
        // hides it.
        if (MyApplication.isnetwork == 0) {
            networkLayout.setVisibility(View.VISIBLE);
        } else {
            networkLayout.setVisibility(View.GONE);
        }
        // The banner is registered in the app-wide listlayout collection for the life of this
        // activity; onDestroy removes it again.
        MyApplication.listlayout.add(networkLayout);
        networkLayout.setOnClickListener(new onallClickListener());
        unUsedLayout.setOnClickListener(new onallClickListener());
        usedLayout.setOnClickListener(new onallClickListener());
        pastdueLayout.setOnClickListener(new onallClickListener());
        bBack.setOnClickListener(new onallClickListener());
        inviteFriendsView.setOnClickListener(new onallClickListener());
        // Forwards both scroll callbacks to the list view's own handlers, since installing this
        // listener routes scroll events here instead.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                listView.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

            }

            public void onScrollStateChanged(AbsListView view, int scrollState) {
                listView.onScrollStateChanged(view, scrollState);
            }

        });
        // A pull reloads the selected tab: it highlights that tab's label and underline again,
        // keeps type unchanged, and restarts the request with it.
        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {

            public void onRefresh() {
                getSharedPreferences("login", 0);

                if (type == 1) {
                    unUsedText.setTextColor(getResources().getColor(R.color.yellow));
                    view_1.setVisibility(View.VISIBLE);
                    type = 1;
                } else if (type == 2) {
                    usedText.setTextColor(getResources().getColor(R.color.yellow));
                    view_2.setVisibility(View.VISIBLE);
                    type = 2;
                } else if (type == 3) {
                    pastdueText.setTextColor(getResources().getColor(R.color.yellow));
                    view_3.setVisibility(View.VISIBLE);
                    type = 3;
                }

                redExcutor.start(type);
            }
        });
    }

    /**
     * Order matters: the executor is built before the unused tab is clicked, because that click
     * calls redExcutor.start. The adapter is then bound to the new redArray list that later
     * results are written into.
     */
    @Override
    protected void initData() {
        super.initData();
        initRpcExcutor();
        title_name.setText("我的红包");
        unUsedLayout.performClick();
        redArray = new ArrayList<RedItem>();
        adapter = new RedPacketlistAdapter(this, redArray);
        listView.setAdapter(adapter);

    }

    /**
     * Resets all three tab labels to the normal color and hides all three underlines. Each tab
     * click calls this before highlighting its own tab, so only one stays marked.
     */
    public void setselectbg() {
        unUsedText.setTextColor(getResources().getColor(R.color.c4_dwd));
        usedText.setTextColor(getResources().getColor(R.color.c4_dwd));
        pastdueText.setTextColor(getResources().getColor(R.color.c4_dwd));

        view_1.setVisibility(View.INVISIBLE);
        view_2.setVisibility(View.INVISIBLE);
        view_3.setVisibility(View.INVISIBLE);
    }

    /**
     * Removes the banner registered in initView so the shared collection no longer holds this
     * activity's view.
     */
    @Override
    protected void onDestroy() {
        MyApplication.listlayout.remove(networkLayout);
        super.onDestroy();
    }

    @Override
    protected void goBack() {
        super.goBack();
        finish();
    }

    private void initRpcExcutor() {
        redExcutor = new RpcExcutor<RedListResult>(mThis) {

            // params[0] is the tab number given to start; it becomes the second argument of the
            // request's parameters.
            @Override
            public void excute(Object... params) {
                int type = (Integer) params[0];

                RedListRequest redRequest = new RedListRequest(RedPacketActivity.this.mThis);
                redRequest.setParams(0, type);
                redRequest.onReq(this, RedListResult.class);
            }

            // Hides the progress dialog and the refresh indicator, then empties the list before
            // looking at the result. A null result therefore leaves an empty list with no change
            // to the panels.
            @Override
            public void onRpcFinish(RedListResult result, Object... params) {
                super.onRpcFinish(result, params);
                RedPacketActivity.this.dismissProgressDialog();
                listView.onRefreshComplete();
                redArray.clear();
                adapter.notifyDataSetChanged();

                if (result != null) {
                    // The tab number is read back from the "type" string in the map at params[0].
                    // A missing, empty or non-numeric value leaves it at 0; then no empty-state
                    // text is set and the adapter gets type 0.
                    int type = 0;
                    try {
                        if (params != null) {
                            String requestType = (String) ((HashMap<?, ?>) params[0]).get("type");
                            if (!TextUtils.isEmpty(requestType)) {
                                type = Integer.valueOf(requestType).intValue();
                            }
                        }
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    LogOut.E("type:" + type);

                    // A null redlist is treated as an empty one, so it shows the empty-state
                    // panel.
                    List<RedItem> redlist = result.redlist;
                    if (redlist == null) {
                        redlist = new ArrayList<RedItem>();
                    }
                    int size = redlist.size();
                    if (size == 0) {
                        emptyListLayout.setVisibility(View.VISIBLE);
                        listView.setVisibility(View.GONE);
                        // Only the unused tab (1) shows the invite-friends view with its message;
                        // tabs 2 and 3 show their own text and hide that view.
                        if (1 == type) {
                            tipForEmptyList.setText("红包没了？邀请好友即得\r\n20元红包");
                            inviteFriendsView.setVisibility(View.VISIBLE);
                        } else if (2 == type) {
                            tipForEmptyList.setText("没有已使用红包");
                            inviteFriendsView.setVisibility(View.GONE);
                        } else if (3 == type) {
                            tipForEmptyList.setText("没有已过期红包");
                            inviteFriendsView.setVisibility(View.GONE);
                        }
                    } else {
                        emptyListLayout.setVisibility(View.GONE);
                        listView.setVisibility(View.VISIBLE);
                        // Items are copied one by one into redArray rather than replacing the
                        // list, which keeps the adapter's reference valid. For example, three
                        // returned items make redArray three long after the earlier clear.
                        for (int i = 0; i < size; i++) {
                            redArray.add(redlist.get(i));
                        }
                    }
                    // The adapter is told which tab these items belong to before it redraws.
                    adapter.setType(type);
                    adapter.notifyDataSetChanged();
                }

            }

            // On failure only the dialog and the refresh indicator are cleared; the list keeps
            // whatever it showed before.
            @Override
            public void onRpcException(int code, String msg, Object... params) {
                super.onRpcException(code, msg, params);
                RedPacketActivity.this.dismissProgressDialog();
                listView.onRefreshComplete();
            }
        };
        // Each start shows a progress dialog, and both callbacks above dismiss it.
        redExcutor.setShowProgressDialog(true);
    }

    /**
     * Handles each clickable view of the screen by id. The three tab cases share the same steps:
     * reset the highlights, mark the chosen tab, set type, and request that tab's list.
     */
    class onallClickListener implements View.OnClickListener {
        public void onClick(View v) {
            LoginShared.getSharedPreferences(mThis);
            switch (v.getId()) {
                case R.id.title_back:
                    goBack();
                    break;
                case R.id.network_layout:
                    Intent intent = new Intent(RedPacketActivity.this, NoNetworkActivity.class);
                    startActivity(intent);
                    break;
                case R.id.unused_layout:
                    setselectbg();
                    unUsedText.setTextColor(getResources().getColor(R.color.yellow));
                    view_1.setVisibility(View.VISIBLE);
                    type = 1;
                    redExcutor.start(type);
                    break;
                case R.id.hasbeenused_layout:
                    setselectbg();
                    usedText.setTextColor(getResources().getColor(R.color.yellow));
                    view_2.setVisibility(View.VISIBLE);
                    type = 2;
                    redExcutor.start(type);
                    break;
                case R.id.pastdue_layout:
                    setselectbg();
                    pastdueText.setTextColor(getResources().getColor(R.color.yellow));
                    view_3.setVisibility(View.VISIBLE);
                    type = 3;
                    redExcutor.start(type);
                    break;
                // Builds a share link with AppUtil.createSharedUrl and opens it in
                // NoticeDetailActivity through the "URL" and "Title" extras.
                case R.id.dwb_invite:
                    String url = AppUtil.createSharedUrl(mThis);

                    Intent inviteIntent = new Intent();
                    inviteIntent.setClass(mThis, NoticeDetailActivity.class);
                    inviteIntent.putExtra("URL", url);
                    inviteIntent.putExtra("Title", "点我吧");
                    startActivity(inviteIntent);
                    break;
                default:
                    break;
            }
        }
    }
}
