/*
 * Sets up process-wide static state when the app process starts and holds it for every screen to
 * read. onCreate fills in the notification manager, the "login" preferences, the screen size and
 * scale ratios, the install channel from manifest meta-data, version info, the bitmap manager and
 * the image thread pool. It also initialises the map SDK and registers two receivers: one turns
 * SDK error broadcasts into toasts, the other sets isHomeKey when the system dialogs close because
 * of the home key. Screens register themselves in the static activity lists so that the static
 * helpers can finish them from anywhere; those lists only exist once onCreate has run.
 */
package com.alrano.ordermeal;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.alrano.ordermeal.entity.FoodItemInfo;
import com.alrano.ordermeal.entity.FoodTypeInfo;
import com.alrano.ordermeal.entity.ProductItemInfo;
import com.alrano.ordermeal.entity.SelectShopInfo;
import com.alrano.ordermeal.model.AddressItem;
import com.alrano.ordermeal.util.BitmapManager;
import com.alrano.ordermeal.util.ConnUtil;
import com.alrano.ordermeal.util.StringUtil;
import com.teldevia.volley.base.ActivityApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Almost all state is static so that activities can read it without a context, and most of the
 * mutable fields start null until onCreate assigns them.
 */
public class MyApplication extends ActivityApplication {
	public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
	public static final String QQ_API_KEY = "YOUR_QQ_API_KEY";
	public static final String WXKEY = "YOUR_WX_APP_ID";
	public static final String WXAPP_SECRET = "YOUR_WX_APP_SECRET";
	public static final String WX_SECRETE = "YOUR_WX_APP_SECRET";
	
	//微博开放
	public static final String WEIBOKEY = "YOUR_WEIBO_APP_KEY";
	public static final String WEIBOSECRET = "YOUR_WEIBO_APP_SECRET";
	public static final String WEIBOCBACKURL = "https://api.weibo.com/oauth2/default.html";
	public static final String PROGRESS_ACTION = "com.dwd.rider.progressbar.progress.action";
	public static final String PROGRESSBAR_PROGRESS_KEY = "PROGRESSBAR_PROGRESS"; //获取进度
	public static final String PROGRESS_STATUS_KEY = "PROGRESS_STATUS"; //获取进度状态
	public static final String APP_KEY="YOUR_APP_KEY";
    
    //静态变量
    public static final String source = "android";
    /**
     * Read once when the class loads; onCreate stores the same release string again in
     * androidVersion.
     */
    public static String sdkVersion = Build.VERSION.RELEASE;
    public static String cur_version;//客户端下载保存程序的版本
    public static int appVersion = 0;//客户端版本号
    public static ConnUtil CONNUTILL = null;
    public static double WIDTH_RATE;
    public static double HEIGHT_RATE;
    /**
     * A separate list from activitylist; only finish and clearActivityList work on this one.
     */
    public static List<Activity> mActivityList = new ArrayList<Activity>();
    public static AddressItem addressItem;
    /**
     * Holds two ints for the address picked last time; both start at 0.
     */
    public static int[] bLoginaddress = new int[2];//上次点击选择的地址
    public static int width;
    public static int height;
    
    
    public static final String PARTNER_ID = "YOUR_PARTNER_ID"; //商户号
    public static final String PARTNER_KEY = "YOUR_PARTNER_KEY";
    /**
     * 普通商品数据集合
     */
    public static ArrayList<ProductItemInfo> productItemInfo;
    public static String ADDRESS="定位服务未开启，您可以在设置中设置";
    public static String phone = "android";
    public static String model = Build.MODEL; // 手机型号
    public static String company = Build.MANUFACTURER; // 手机制造商
    public static int to_load = 0;
    public static String sendTime = "-1";
    public static String appKey = "YOUR_APP_VERIFY_CODE";
    public static int isnetwork = 1;
    public static int homeActivityIndex = 0;
    public static boolean isStart = true;
    public static boolean isRefresh=true;
    public static boolean isShowOrder = false;
    public static String imei = "";
    public static String androidVersion = "";
    public static String installchannel;
    public static boolean appStart = false;
    public static boolean wxPaySucess = false;
    public static boolean isHomeKey = false;
    /**
     * Latitude and longitude kept as strings, both "0" until something stores a real position.
     */
    public static String[] CurrentLocation=new String[]{"0","0"};
    public static String[] shop_address_location;
    public static String[] retain_address_laction;
    public static String[] no_address_laction;
    public static boolean updateOrderArray = false;
    public static List<SelectShopInfo> selectShopList;
    //用于异步并行加载网络图片
	public static ExecutorService pool = Executors.newFixedThreadPool(5);
	public static BitmapManager bmpManager;
	/**
	 * The integer price is kept next to its text form, which is the integer divided by 100 (1900
	 * and "19", 6600 and "66").
	 */
	public static int defValueVipPrice = 1900; //基础体验金（体验价）
	public static String defValueVipPriceS="19";
	/**
	 * The current prices start at the defaults, so any code that changes them can fall back to the
	 * def values.
	 */
	public static int vipBasePrice = defValueVipPrice; //基础体验金
	public static String vipBasePriceS = defValueVipPriceS;
	public static int defValueVipCardPrice = 6600;
	public static String defValueVipCardPriceS = "66";
	public static int vipCardPrice = defValueVipCardPrice; 
	public static String vipCardPriceS = defValueVipCardPriceS;
	public static boolean checkVip = false;
    private static MyApplication myApplication;
	public static SharedPreferences login;
    private SDKReceiver mReceiver;
    public static NotificationManager myNotiManager;
    public static List<AddressItem> addrsList;
    /**
     * Created empty in onCreate; entries are keyed by two integers.
     */
    public static Map<Integer,Map<Integer,FoodItemInfo>> pCount;
    /**
     * Index 0 is treated as the root screen: allfinishActivity and finishActivity never finish it.
     */
    public static ArrayList<Activity> activitylist=null;//跳转的时候增加当前所在的depth大于2的activity的信息
    public static ArrayList<Activity> activityaddreslist=null;//保存每个有地址选择按钮的activit，目的在于选择的地址后能够将当前的地址信息传递到不同的activity
    public static ArrayList<LinearLayout> listlayout = null; 
    /**
     * Only the home-key case has any effect, and isHomeKey is only ever set to true here;
     * resetting it is left to other code.
     */
    private final BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver(){
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                String reason = intent.getStringExtra("reason");
                if (reason != null) {
           
                    // The close-system-dialogs broadcast carries a "reason" extra, and "homekey"
                    // tells the home key apart from other causes such as the recents key.
                    if (reason.equals("homekey")) {
                        if(!isHomeKey){
                            isHomeKey = true;
                        }
                    }
                }
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)){//锁屏
                 
            } else if (Intent.ACTION_SCREEN_ON.equals(action)) {//解锁
                
            }
        }
    };    
   
	public static ArrayList<FoodTypeInfo> foodTypeList;//菜系列表

    @Override
    public void onCreate() {
     // 通知管理器
        super.onCreate();
        // Fetched once and kept static so any class can post notifications without its own
        // context.
        myNotiManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        
    	addressItem = new AddressItem();
    	listlayout = new ArrayList<LinearLayout>();
    	// Private preferences file named "login", opened once and shared through this static
    	// field.
    	login = getSharedPreferences("login", MODE_PRIVATE);
    	pCount = new HashMap<Integer, Map<Integer,FoodItemInfo>>();
    	TelephonyManager tm=(TelephonyManager)getSystemService(TELEPHONY_SERVICE);  
        // Needs the phone-state permission at runtime; the value is stored as returned by the
        // platform.
        imei=tm.getDeviceId();
    	addrsList = new ArrayList<AddressItem>();
    	androidVersion = Build.VERSION.RELEASE;
    	
    	MyApplication.activitylist = new ArrayList<Activity>();
    	MyApplication.activityaddreslist = new ArrayList<Activity>();
     	selectShopList = new ArrayList<SelectShopInfo>();
    	DisplayMetrics dm = getResources().getDisplayMetrics();
	    width = dm.widthPixels;
	    height = dm.heightPixels;
		// Scale factors against a 640x960 design size, e.g. a 720x1280 screen gives WIDTH_RATE
		// 1.125 and HEIGHT_RATE about 1.333.
		WIDTH_RATE = dm.widthPixels / 640d;
		HEIGHT_RATE = dm.heightPixels / 960d;
	    
    	// Set before the rest of onCreate finishes, so getInstance returns this object for the
    	// whole life of the process.
    	myApplication = this;
    	String pName;
    	PackageManager packageManager; 
    	pName = getApplicationContext().getPackageName();
    	try {
    	    packageManager = getPackageManager();
    	    ApplicationInfo applicationInfo;
    	    // GET_META_DATA is required for metaData to be filled; without meta-data, or if the
    	    // lookup fails, installchannel stays null.
    	    applicationInfo = packageManager.getApplicationInfo(pName,PackageManager.GET_META_DATA);
    	    if(null!=applicationInfo.metaData){
    	      installchannel = applicationInfo.metaData.getString("UMENG_CHANNEL");
    	    }
    	} catch (PackageManager.NameNotFoundException e) {
    	      e.printStackTrace();
    	 }
        
        // The map SDK must be initialised with the application context before any map view is
        // created.
        SDKInitializer.initialize(this);
        // 注册 SDK 广播监听者
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction(SDKInitializer.SDK_BROADTCAST_ACTION_STRING_PERMISSION_CHECK_ERROR);
        iFilter.addAction(SDKInitializer.SDK_BROADTCAST_ACTION_STRING_NETWORK_ERROR);
        mReceiver = new SDKReceiver();
        // Registered right after initialisation so that key-check and network errors reported by
        // the SDK reach SDKReceiver.
        registerReceiver(mReceiver, iFilter);
        
        CONNUTILL = new ConnUtil(this);
        try {
			// If the package lookup fails, cur_version stays null and appVersion keeps its default
			// of 0.
			cur_version = StringUtil.getVersionName(this);
			appVersion = StringUtil.getAppVersion(this);
		 } catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
		 } 	
		 // The decoded head_img drawable is handed to BitmapManager as its default bitmap.
		 bmpManager = new BitmapManager(BitmapFactory.decodeResource(
				this.getResources(), R.drawable.head_img));
		 pool = Executors.newFixedThreadPool(5);	        
	     // SCREEN_ON is not in this filter, so that branch of mBatInfoReceiver does not run from
	     // this registration.
	     IntentFilter intentFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
	     intentFilter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
	     intentFilter.addAction(Intent.ACTION_PACKAGE_DATA_CLEARED);
	     registerReceiver(mBatInfoReceiver, intentFilter);  
    }
    
    public static MyApplication getInstance(){   
    	return myApplication;
    }
    //跳转任何地方销毁所有的activity 除了第一个
	 public static void allfinishActivity() {
		// Walks from the last entry down to index 1 and leaves index 0 alive, e.g. with 4 entries
		// it finishes 3, 2 and 1. It does not remove the entries, and an empty list does nothing.
		int m = MyApplication.activitylist.size();
		for (int i = m-1; i >0; i--) {
			MyApplication.activitylist.get(i).finish();
		}
	}
	 /**
	  * Returns true only when the last entry of activitylist has the same class name as ac; an
	  * empty list or a null ac gives false.
	  */
	 public static boolean checkTopActivity(Activity ac){
		 int m = MyApplication.activitylist.size();
		 boolean isWindows = false;
		 if(m<1||null==ac)return isWindows;
		 String cname1 = MyApplication.activitylist.get(m-1).getClass().getName();
		 String cname2 = ac.getClass().getName();
		 if(TextUtils.equals(cname1, cname2))
			 isWindows= true;
		 return isWindows;
	 }
    /**
     * Finishes every activity in mActivityList and then asks the VM for a garbage collection.
     */
    public void finish() {        
    	clearActivityList();        
        System.gc();
    }
    
    /**
     * Finishes each activity first and clears the list only afterwards, so the loop runs over the
     * full list.
     */
    public void clearActivityList() {
        for (int i = 0; i < mActivityList.size(); i++) {
            Activity activity = mActivityList.get(i);
            activity.finish();
        }
        mActivityList.clear();
    }
    
    @Override
    public void onTerminate() {
        super.onTerminate();
        appStart=false;
        // Unregistering can throw, for example if the receiver is no longer registered, so any
        // exception is caught and ignored.
        if(mBatInfoReceiver!=null){
        	try {
				unregisterReceiver(mBatInfoReceiver);
			} catch (Exception e) {
				 
			}
        }
    }
    /*
     * 结束activity list里指定类名的activity（第一个除外）
     */
    public static void finishActivity(String sactivityname){
    	 // Compares full class names and finishes every match from the end down to index 1, so the
    	 // root screen survives even if its class matches.
    	 int m = MyApplication.activitylist.size();
		 for(int i=m-1;i>0;i--){
			 String cname = MyApplication.activitylist.get(i).getClass().getName();
			 if(StringUtil.equal(cname,sactivityname)){
				 MyApplication.activitylist.get(i).finish();
			 }
		 }
    }
    
    /**
     * Inner class, so it needs an instance of this application; onCreate creates and registers it.
     */
    public class SDKReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String s = intent.getAction();
            
            // Only the key-check and network-error actions show a toast; any other action is
            // ignored.
            if (s.equals(SDKInitializer.SDK_BROADTCAST_ACTION_STRING_PERMISSION_CHECK_ERROR)) {
                Toast.makeText(context, "key 验证出错! 请在 AndroidManifest.xml 文件中检查 key 设置", Toast.LENGTH_LONG).show();
            } else if (s.equals(SDKInitializer.SDK_BROADTCAST_ACTION_STRING_NETWORK_ERROR)) {
                Toast.makeText(context, "网络出错", Toast.LENGTH_LONG).show();
            }
        }
    }
}
