/*
 * Test screen for the RPC layer. onCreate sets the layout, builds an executor for BoundInfo
 * results and starts it three seconds later. The executor's excute sends a TestsRequest tied to
 * itself. Results come back in onRpcFinish, which logs the flag and each bound, and failures come
 * back in onRpcException, which toasts the message. Both callbacks dismiss the progress dialog
 * that the executor is set to show.
 */
package com.teldevia.volley;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.widget.Toast;

import com.teldevia.volley.base.BaseActivity;
import com.teldevia.volley.rpc.RpcExcutor;
import com.teldevia.volley.test.Bound;
import com.teldevia.volley.test.BoundInfo;
import com.teldevia.volley.test.TestsRequest;

import java.util.ArrayList;

public class MainsActivity extends BaseActivity {
	private RpcExcutor<BoundInfo> requestRpcExcutor;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mains);
		Log.e("test","test volley activity");
		// Must come before the delayed start, because the runnable calls start on
		// requestRpcExcutor.
		initRpcExcutor();
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				requestRpcExcutor.start();
			}
		}, 3*1000);
	}

	/**
	 * 初始化 RPC
	 */
	private void initRpcExcutor() {

		requestRpcExcutor = new RpcExcutor<BoundInfo>(this) {
			@Override
			public void excute(Object... objects) {
				TestsRequest<BoundInfo> testRequest=new TestsRequest<BoundInfo>(MainsActivity.this);
				testRequest.onReq(this, BoundInfo.class);
			}

			@Override
			public void onRpcFinish(BoundInfo obj, Object... objects) {
				MainsActivity.this.dismissProgressDialog();
				// A null result or a null list only writes a log line; nothing is shown to the
				// user.
				if (obj != null) {
					Log.e("test","BoundInfo flag:"+obj.flag);
					ArrayList<Bound> list=obj.list;
					if(list!=null){
						for(Bound bound:list){
							Log.e("test","bound:"+bound.boundtype+"-"+bound.nickname);
						}
					}
				} else {
					Log.e("test","obj is null");
				}
			}

			@Override
			public void onRpcException(int code, String msg, Object... objects) {
				super.onRpcException(code, msg, objects);
				MainsActivity.this.dismissProgressDialog();
				Toast.makeText(MainsActivity.this, msg, Toast.LENGTH_SHORT).show();
			}
		};
		requestRpcExcutor.setProgressText("网络请求。。。");
		requestRpcExcutor.setShowProgressDialog(true);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.mains, menu);
		return true;
	}

}
