/*
 * Holds shared HTTP state for posting JSON requests and for downloading sets of images to files.
 * checkPassword only stores the endpoint and tag in fields, and getResult then posts to that url,
 * so the two are called in that order. getResult reports back to a Handler with arg1 set to 1 or
 * 0. On the image side, URLs and ids sit in parallel lists chosen by imgRequestState (1 shop, 2
 * goods). getImage queues the downloads on executorService, and each successful download is
 * decoded and saved under the id found at the same index as its URL.
 */
package com.alrano.ordermeal.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.alrano.ordermeal.MyApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ConWeb{
	
	/**
	 * Passed to BinaryHttpResponseHandler, which treats a response with any other content type as
	 * a failure.
	 */
	private String[] allowedContentTypes;// 加载数据类型  
	private static final String CONTENT_TYPE = "application/json";//返回数据格式
	private static final String IP_ADDRESS = "http://203.0.113.16:6080/m/v2_1/";
	private static final String TAG = "AsyncHttpClient";
	
	public AsyncHttpClient client = new AsyncHttpClient();
	public AsyncHttpClient imgClient;
	public AsyncHttpClient imgClient1;
	
	public Activity currenActivity;
	public MyApplication app;
	public Context context;
	public String url;
	private static final byte LOGIN = 1;
	
	/**
	 * Copied into message.arg2 when getResult is called, but read again in onSuccess when the
	 * response arrives.
	 */
	public int tag;
	/**
	 * 1 selects the shop lists and 2 the goods lists, the same values as SHOP_LIST_IMAGE and
	 * MARKET_GOODS_IMAGE.
	 */
	public byte imgRequestState;
	/**
	 * Position used by downImg; it is reset when the state changes and advanced by each successful
	 * download.
	 */
	public int imageIndex;
	static final byte SHOP_LIST_IMAGE = 1;
	static final byte MARKET_GOODS_IMAGE = 2;
	public List<String> shopImgUrlList;//传进来的图像文件的url数组
	/**
	 * shopId[k] is the id saved for shopImgUrlList.get(k), and the same pairing holds for goodsId
	 * and goodsImgUrlList.
	 */
	public int[] shopId;
	public List<String> goodsImgUrlList;//传进来的图像文件的url数组
	public int[] goodsId;
	public ThreadPoolExecutor threadPool;
	private ThreadPoolExecutor executorService;
	
	
	/**
	 * Sets a 30-second timeout on the JSON client, resets the image state and preloads the ten
	 * goods URLs and ids.
	 */
	public ConWeb(MyApplication app) {
		client.setTimeout(30 * 1000);
		imgRequestState = 0;
		imageIndex = 0;
		setGoodsImgUrlList();
		allowedContentTypes = new String[] { "image/png", "image/jpeg", "image/jpeg; charset=GBK" };
	}
	
	/**
	 * Sends nothing by itself; it sets url to the login endpoint and tag to LOGIN for the next
	 * getResult call.
	 */
	public void checkPassword(Activity main, String account, String pass) throws JSONException, UnsupportedEncodingException{
		JSONObject jsonObj = new JSONObject();
		jsonObj.put("account", account);
		jsonObj.put("password", pass);
		
		url = IP_ADDRESS + "user!login" + ".do";
		tag = this.LOGIN;
		currenActivity = main;
	}
	
	/**
	 * obj must be a Handler. A single Message is obtained before the post and filled inside the
	 * callback. A null or empty body sends nothing, and a failure sends a message only when type
	 * is at least 100, so a failed call with type 50 reaches the handler with nothing.
	 */
	public void getResult(StringEntity entity, String method, int type, final Object obj, ListView listView, Map<String, View> view) {
		final Message message = Message.obtain();
		message.arg2 = tag;
			
		client.post(context, url, entity, CONTENT_TYPE, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String arg) {
				if (arg != null  && !("").equals(arg)) {
					// LOGIN and every other tag are handled the same way: arg1 is set to 1 and the
					// raw body becomes obj.
					switch (tag) {
					case LOGIN:
						message.arg1 = 1;
						message.obj = arg;
						((Handler)obj).sendMessage(message);
						break;
					default:
						message.arg1 = 1;
						message.obj = arg;
						((Handler)obj).sendMessage(message);
						break;
					}
				}
			}
			
			@Override
			public void onFailure(Throwable arg0) {
				if (type >= 100) {
					message.arg1 = 0;
					message.obj = "服务异常，与服务器交互失败！";
					((Handler)obj).sendMessage(message);
				}
			}
		});
	}
	
	

	/**
	 * Appends the ten goods URLs, creating the list if it is null, and replaces goodsId with the
	 * ten matching ids. A second call adds duplicate URLs, but indexOf still finds the first copy,
	 * so the id lookup is unchanged.
	 */
	void setGoodsImgUrlList() {
		String[] url = {
				"http://shop.example/pic/1151/20130131163101981_app.jpg",
				"http://shop.example/pic/106/20130513180252991_app.jpg",
				"http://shop.example/pic/213/20130131142242326_app.jpg",
				"http://shop.example/pic/1982/20131010104034647_app.jpg",
				"http://shop.example/pic/2654/2013072211102389_app.jpg",
				"http://shop.example/pic/2549/2013101110124343_app.jpg",
				"http://shop.example/pic/1015/20130106093309893_app.jpg",
				"http://shop.example/pic/1396/20130106095123366_app.jpg",
				"http://shop.exampledefaultApp.jpg",
				"http://shop.example/pic/497/20130704095919757_app.jpg"
				};
		if (goodsImgUrlList == null) {
			goodsImgUrlList = new ArrayList<String>();
		}
		for (int i = 0; i < url.length; i++) {
			goodsImgUrlList.add(url[i]);
		}
		
		goodsId = new int[10];
		goodsId[0] = 1151;
		goodsId[1] = 3077;
		goodsId[2] = 213;
		goodsId[3] = 1982;
		goodsId[4] = 2654;
		goodsId[5] = 2549;
		goodsId[6] = 1015;
		goodsId[7] = 1396;
		goodsId[8] = 818;
		goodsId[9] = 497;
	}
	
	/**
	 * Fetches the one image at imageIndex. Switching state resets the index, so state 2 after
	 * state 1 at index 4 fetches goods URL 0. Any state other than 1 or 2 passes a null URL on to
	 * getImage.
	 */
	public void downImg(Activity main, byte state) {
		String url = null;
		
		if (state != imgRequestState) {
			imageIndex = 0;
			imgRequestState = state;
		}
		// The range 0..9 matches the ten entries in each list; once imageIndex passes 9 this
		// method returns without making a request.
		if ((imageIndex >= 0)  &&  (imageIndex <= 9)) {
			if (state == 1) {
				url = shopImgUrlList.get(imageIndex);
			}
			else if (state == 2) {
				url = goodsImgUrlList.get(imageIndex);
			}
		}
		else
			return;
		
		currenActivity = main;
		getImage(url);
			
	}

	
	public void getImageList(Activity main, byte state) throws InterruptedException{
		String url = null;
		imgRequestState = state;
		currenActivity = main;
		
		// Uses one thread per shop URL; an empty shopImgUrlList makes newFixedThreadPool throw
		// IllegalArgumentException. getImage reuses this pool because the pool is not yet shut
		// down.
		executorService = (ThreadPoolExecutor)Executors.newFixedThreadPool(shopImgUrlList.size());
		//设置线程池
		
		imgClient.setThreadPool(executorService);
		
		for (int i = 0; i < shopImgUrlList.size(); i++) {
			url = shopImgUrlList.get(i);
			
			getImage(url);
		}

		//停止接收新的任务，当前的任务正常执行
        executorService.shutdown();
        // The unit is seconds, so the wait can last up to 30000 s and blocks the caller. The
        // queued tasks only start imgClient1.get, so the downloads and saves can still be running
        // after this returns.
        executorService.awaitTermination(30000, TimeUnit.SECONDS);
        
	}
	
	//在线程池中异步下载图像并保存
	void getImage(final String url) {
		// A later downImg after getImageList has shut the pool down gets a fresh cached pool here.
		if (executorService == null || executorService.isShutdown()) {
			executorService = (ThreadPoolExecutor)Executors.newCachedThreadPool();
		}
		
		this.executorService.execute(new Runnable(){   
	           @Override   
	           public void run() {   
	        	   try {
	        		   imgClient1.get(url, new BinaryHttpResponseHandler(allowedContentTypes) {       
	                         @Override     
	                         public void onSuccess(int statusCode, byte[] binaryData) {       
	                        	 	Log.e(TAG, executorService.getTaskCount() + " tasks left");
	                        	 	Bitmap image = null;
	                        	 	int id = 0;
	                        	 	if ((binaryData == null) || ("").equals(binaryData)) {
	                        	 		return;
	                        	 	} else {
		                        	 	// The state is read when the response arrives, not when
		                        	 	// the request was queued. The id comes from the URL's
		                        	 	// position; for example, the third goods URL maps to
		                        	 	// goodsId[2].
		                        	 	if (imgRequestState == 1)  {
				                        		image = BitmapFactory.decodeByteArray(binaryData, 0,binaryData.length);
				                        		id = shopId[shopImgUrlList.indexOf(url)];
				                        		imageIndex++; 
		                			}
		                        		
		                        	 	else if (imgRequestState == 2) {
		                        	 		id = goodsId[goodsImgUrlList.indexOf(url)];
		                        	 		imageIndex++;
		                        	 		image = BitmapFactory.decodeByteArray(binaryData, 0, binaryData.length);
		                        	 	}
		                        	 	try {
		                        	 		saveBitmap(image, id);
		                        	 	} catch (IOException e1) {
		                        	 		e1.printStackTrace();
		                        	 	}
	                        	 	}
	                        	 }
	
			                     // Nothing is retried and imageIndex is not advanced, so the next
			                     // downImg call requests the same URL again.
			                     public void onFailure(Throwable error, byte[] binaryData) {   
			                    	 System.out.println(binaryData);
			                    	}       
				                      //事务处理完毕之后执行   
			                     @Override   
			                     public void onFinish(){ 
			                     }
	                      });
	        	   } catch (Exception e) {
	        		   // Errors thrown by the get call are rethrown unchecked on the pool thread.
	        		   throw new RuntimeException(e);
	        	   }   
	           }   
		});   
	}
	
	/**
	 * Writes to a fixed external-storage directory using "<id>.jpg", so id 213 gives 213.jpg. If
	 * the file already exists the method returns early, so the first image saved for an id is the
	 * one kept. The bytes are PNG, and the quality value 70 is ignored for that lossless format.
	 */
	public void saveBitmap(Bitmap bitmap,int name) throws IOException {
		String filePath = "/sdcard/dwbpic/";
		File file = null;
		try 
		{
			 file = new File(filePath);
		    if (!file.exists()) 
		    {
		     file.mkdir();
		    }
		    
		    filePath = filePath + name + ".jpg";
		    file= new File(filePath);
		    if (file.exists())
		   return;
		    
		} catch (Exception e) {
		}  
	   
	    try {
		    FileOutputStream fos; 
		   
		    fos = new FileOutputStream(file);
		    if(bitmap.compress(Bitmap.CompressFormat.PNG, 70, fos)){
		    	fos.flush();
		    	fos.close();
		    }  
	    } catch (FileNotFoundException e) {
		    e.printStackTrace();
	    } catch (IOException e) {
		    e.printStackTrace();
	    }
	   
	}

}
