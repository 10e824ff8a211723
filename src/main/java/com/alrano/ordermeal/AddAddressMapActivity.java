/*
 * Lets the user place a delivery address on a Baidu map and confirm its coordinates. Launch extras
 * supply the address being edited, a list of candidate positions, a mode number, an update flag
 * and an optional shop. initData turns these into the current centre, held in centerLng and
 * centerLat. Every window-focus change redraws through setrefresh: either a fixed marker labelled
 * with the address, or, once the user asks to adjust, a centre circle whose position follows the
 * map as it is dragged. Submitting copies the centre into the address, persists it and shares a
 * clone through MyApplication, then finils closes the screen or moves on to the shop's address
 * list.
 */
package com.alrano.ordermeal;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.alrano.ordermeal.adapter.MapAdapter;
import com.alrano.ordermeal.base.ActivityDwb;
import com.alrano.ordermeal.data.shared.AccountShared;
import com.alrano.ordermeal.data.shared.LoginShared;
import com.alrano.ordermeal.data.shared.SelectAddressShared;
import com.alrano.ordermeal.data.shared.TemporaryAddressShared;
import com.alrano.ordermeal.entity.MyMapEntity;
import com.alrano.ordermeal.model.AddressItem;
import com.alrano.ordermeal.model.ShopItem;
import com.alrano.ordermeal.view.CircleView;
import com.alrano.ordermeal.view.ProgressDialogs;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the chosen centre as integer micro-degrees; these are the values written into the address,
 * while the display always passes them through changeGoogleToBaidu mode 2 first.
 */
public class AddAddressMapActivity extends ActivityDwb
{
    private LinearLayout center_index_image2;
    
    private MapView mMapView = null;
    
    private BaiduMap mBaidumap = null;
    
    private Button bBack;
    
    private TextView submit;
    
    private RelativeLayout botton_layout;
    
    private ListView maplistview;
    
    private LinearLayout maplist_layout;
    
    private TextView show_text;
    
    /**
     * 0 while the candidate list is expanded, 1 while it is collapsed.
     */
    private int show_state = 0;
    
    private ArrayList<MyMapEntity> maplist;
    
    private AddressItem addressItem;
    
    /**
     * Mode from the launch intent. The save handler treats 3 as an edit and anything else as a new
     * address; initData also branches on 1 and 4.
     */
    private int state;
    
    /**
     * Screen size in pixels, rewritten in onCreate; being public and static, the values come from
     * the most recently created instance.
     */
    public static int width;
    
    public static int height;
    
    private RelativeLayout fail_discern_layout;
    
    private TextView fail_discern_text;
    
    private RelativeLayout update_layout;
    
    private TextView update_loction;
    
    private TextView knighttext;
    
    /**
     * Centre in integer micro-degrees, so 120.169848 degrees is held as 120169848. Set in
     * initData, by list taps and by the drag listener, and read by setrefresh and submit.
     */
    private int centerLng;
    
    private int centerLat;
    
    /**
     * 0 shows the fixed marker; the adjust button sets it to 1, after which drags update the
     * centre and setrefresh draws the centre circle instead.
     */
    private int isupdate;
    
    private int cityId;
    
    /**
     * Centre circle from the last adjust-mode refresh; it is hidden, not removed, before a new one
     * is added.
     */
    private CircleView cv;
    
    private RelativeLayout relative_map;
    
    LatLngBounds latlng;
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        width = dm.widthPixels;
        height = dm.heightPixels;
        setContentViewDwb(R.layout.activity_map);
        // initView must run before initData, because initData reads maplist and fills the list and
        // layouts found here.
        initView();
        initData();
    }
    
    @Override
    protected void initView()
    {
        super.initView();
        center_index_image2 = (LinearLayout)findViewById(R.id.center_index_image2);
        mMapView = (MapView)findViewById(R.id.mapView);
        mBaidumap = mMapView.getMap();
        bBack = (Button)findViewById(R.id.title_back);
        submit = (TextView)findViewById(R.id.submit);
        botton_layout = (RelativeLayout)findViewById(R.id.botton_layout);
        maplistview = (ListView)findViewById(R.id.maplistview);
        maplist_layout = (LinearLayout)findViewById(R.id.maplist_layout);
        show_text = (TextView)findViewById(R.id.show_text);
        // 记录预配送地址
        maplist = (ArrayList<MyMapEntity>)getIntent().getSerializableExtra("listadds");
        isupdate = getIntent().getIntExtra("isupdate", 0);
        fail_discern_layout = (RelativeLayout)findViewById(R.id.fail_discern_layout);
        fail_discern_text = (TextView)findViewById(R.id.fail_discern_text);
        update_layout = (RelativeLayout)findViewById(R.id.update_layout);
        update_loction = (TextView)findViewById(R.id.update_loction);
        knighttext = (TextView)findViewById(R.id.knighttext);
        shopItem = (ShopItem)getIntent().getSerializableExtra("shop");
        relative_map = (RelativeLayout)findViewById(R.id.relative_map);
        // 点击展开或者折叠
        show_text.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View arg0)
            {
                // Collapsing hides the whole list layout, and the label switches to the action the
                // next tap will perform.
                if (show_state == 0)
                {
                    show_state = 1;
                    maplist_layout.setVisibility(View.GONE);
                    show_text.setText("展开");
                }
                else
                {
                    show_state = 0;
                    maplist_layout.setVisibility(View.VISIBLE);
                    show_text.setText("收起");
                }
            }
        });
        mBaidumap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener()
        {
            @Override
            public void onMapStatusChangeStart(MapStatus arg0)
            {
            }
            
            @Override
            public void onMapStatusChangeFinish(MapStatus arg0)
            {
                // Runs when a drag or zoom settles: the hint layout is hidden each time, but only
                // in adjust mode is the new target stored as the centre.
                fail_discern_layout.setVisibility(View.GONE);
                if (isupdate == 1)
                {
                    // The target in degrees is scaled to micro-degrees and truncated by the int
                    // cast, so 30.2767349 becomes 30276734. It is then converted with mode 1, so
                    // the centre stays in the form that setrefresh feeds back through mode 2.
                    int longit = (int)(mBaidumap.getMapStatus().target.longitude * 1E6);
                    int latit = (int)(mBaidumap.getMapStatus().target.latitude * 1E6);
                    String[] loctions = MyApplication.CONNUTILL.changeGoogleToBaidu(longit, latit, 1);
                    // The conversion returns strings, longitude at index 0 and latitude at index
                    // 1; parseInt throws if either is not a plain integer.
                    centerLng = Integer.parseInt(loctions[0]);
                    centerLat = Integer.parseInt(loctions[1]);
                    
                }
                
            }
            
            @Override
            public void onMapStatusChange(MapStatus arg0)
            {
            }
        });
        
        bBack.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View vi)
            {
                goBack();
            }
        });
        
        submit.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View arg0)
            {
                
                // The current centre overwrites the address coordinates even if the user never
                // dragged, so it may come from initData or the last list tap.
                addressItem.latit = centerLat;
                addressItem.longit = centerLng;
                // Coordinates are stored as strings while the city id stays an int; commit writes
                // synchronously before the screen closes.
                SharedPreferences.Editor mEdit =
                    TemporaryAddressShared.getEditor(mThis);
                mEdit.putString("address", addressItem.address);
                mEdit.putString("Latit",addressItem.latit+"");
                mEdit.putString("Longit",addressItem.longit+"");
                mEdit.putInt("CityId",addressItem.cityid);
                mEdit.commit();
                // 重新给地址赋值
                try
                {
                    // The global receives a clone rather than this activity's object; if cloning
                    // fails, the exception is only printed and the global keeps its previous
                    // value.
                    MyApplication.addressItem = (AddressItem)addressItem.clone();
                   
                }
                catch (CloneNotSupportedException e)
                {
                    e.printStackTrace();
                }
                finils();
            }
        });
        update_loction.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                
                // Adjust mode is switched on before redrawing, so setrefresh takes its circle
                // branch and drags start updating the centre.
                isupdate = 1;
                setrefresh(centerLng, centerLat);
                fail_discern_text.setText("请拖动地图，标注配送地址位置");
            }
        });
        
    }
    
    String[] loctions;
    
    @Override
    protected void initData()
    {
        super.initData();
        state = getIntent().getIntExtra("state", 0);
        addressItem =
            (AddressItem)getIntent().getSerializableExtra("address");
        // Only city ids 1 and 3 have a default centre; for any other id the centre stays 0,0
        // unless a later branch sets it.
        cityId = addressItem.cityid;
        switch (cityId)
        {
            case 1:// 杭州
            {
                // The fixed city points are in micro-degrees and go through mode 1, the same
                // direction the drag listener uses, so they land in the stored form.
                String[] loction =
                    MyApplication.CONNUTILL.changeGoogleToBaidu(120169848,
                        30276734,
                        1);
                centerLng = Integer.parseInt(loction[0]);
                centerLat = Integer.parseInt(loction[1]);
                break;
            }
            case 3:// 上海
            {
                String[] loctions =
                    MyApplication.CONNUTILL.changeGoogleToBaidu(121506260,
                        31245369,
                        1);
                centerLng = Integer.parseInt(loctions[0]);
                centerLat = Integer.parseInt(loctions[1]);
                break;
            }
            default:
                break;
        }
        
        // More than one candidate shows the selectable list, exactly one is taken directly, and
        // none falls back to the address or the city default.
        if (maplist.size() > 1)
        {
            botton_layout.setVisibility(View.VISIBLE);
            
            MapAdapter adapter = new MapAdapter(maplist, this);
            maplistview.setAdapter(adapter);
            maplistview.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id)
                {
                    MyMapEntity m = (MyMapEntity)parent.getItemAtPosition(position);
                    String latit = m.getLatit();
                    String longit = m.getLongit();
                    // Blank coordinates become "0" so parseInt cannot fail on an empty string;
                    // such an entry centres on the converted 0,0.
                    if (TextUtils.isEmpty(latit))
                    {
                        latit = "0";
                    }
                    if (TextUtils.isEmpty(longit))
                    {
                        longit = "0";
                    }
                    // Coordinates are stored as micro-degree integer strings in the other system,
                    // so they go through mode 2 as in setrefresh before centring the map.
                    String[] loction = MyApplication.CONNUTILL.changeGoogleToBaidu(Integer.parseInt(longit), Integer.parseInt(latit), 2);
                    // Dividing by 1E6 gives degrees again, with latitude first as LatLng expects.
                    LatLng ps = new LatLng(Integer.parseInt(loction[1]) / 1E6,
                            Integer.parseInt(loction[0]) / 1E6);
                    MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ps);
                    mBaidumap.animateMapStatus(u);
                    // The pan is animated while the zoom is set straight to 18, whatever it was
                    // before.
                    mBaidumap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(18).build()));
                    // The address and centre keep the unconverted values, which is the form submit
                    // saves and setrefresh converts.
                    addressItem.latit = Integer.valueOf(latit);
                    addressItem.longit = Integer.valueOf(longit);
                    centerLng = addressItem.longit;
                    centerLat = addressItem.latit;
                }
            });
        }
        else if(maplist.size()==1)
        {
                // Every state branch copies the single entry's coordinates into both the centre
                // and the address, so the state makes no difference here.
                if (state == 3)
                {
                    centerLng = Integer.parseInt(maplist.get(0).getLongit());
                    centerLat = Integer.parseInt(maplist.get(0).getLatit());
                    addressItem.latit = centerLat;
                    addressItem.longit = centerLng;
                }
                else if (state == 4)
                {
                    centerLng = Integer.parseInt(maplist.get(0).getLongit());
                    centerLat = Integer.parseInt(maplist.get(0).getLatit());
                    addressItem.latit = centerLat;
                    addressItem.longit = centerLng;
                }
                else
                {
                    centerLng = Integer.parseInt(maplist.get(0).getLongit());
                    centerLat = Integer.parseInt(maplist.get(0).getLatit());
                    addressItem.latit = centerLat;
                    addressItem.longit = centerLng;
                }
        }
        else 
        {
            // With no candidates, modes 3 and 4 use the address coordinates. Mode 1 uses them only
            // when they are not both zero, otherwise keeping the city default. Any other mode
            // writes the city default into the address.
            if (state == 3)
            {
                centerLng = addressItem.longit;
                centerLat = addressItem.latit;
            }
            else if (state == 4)
            {
                centerLng = addressItem.longit;
                centerLat = addressItem.latit;
            }
            else if (state == 1)
            {
                if(addressItem.longit!=0||addressItem.latit!=0)
                {
                    centerLng = addressItem.longit;
                    centerLat = addressItem.latit;
                }
            }
            else
            {
                addressItem.latit = centerLat;
                addressItem.longit = centerLng;
            }
        }
    }
    
    /**
     * Redraws the map for the given stored centre. It clears all overlays and converts the pair
     * with mode 2 into displayable micro-degrees. It then pins a marker flagged draggable that
     * shows the address, or, in adjust mode, shows a centre circle and a hint. Both branches pan
     * to the point and zoom to 18.
     */
    public void setrefresh(int centerLng, int centerLat)
    {
        mBaidumap.clear();
        String[] loction = MyApplication.CONNUTILL.changeGoogleToBaidu(centerLng, centerLat, 2);
        int centerLng1 = Integer.parseInt(loction[0]);
        int centerLat1 = Integer.parseInt(loction[1]);
        if (isupdate == 0)
        {
            View view = LayoutInflater.from(this).inflate(R.layout.map_location, null);
            TextView knight_text = (TextView)view.findViewById(R.id.knighttext);
            String ed = addressItem.address;
            // Long addresses keep only their last 15 characters behind "...": a 20-character
            // address drops its first 5 characters, giving 18 in all.
            if (ed.length() > 15)
            {
                ed = "..." + ed.substring(ed.length() - 15, ed.length());
            }
            knight_text.setText(ed);
            LatLng pt = new LatLng(centerLat1 / 1E6, centerLng1 / 1E6);
            BitmapDescriptor bdA = BitmapDescriptorFactory.fromView(view);
            OverlayOptions ooA =
                new MarkerOptions().position(pt).icon(bdA).zIndex(9).draggable(true);
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(pt);
            mBaidumap.animateMapStatus(u);
            mBaidumap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(18).build()));
            mBaidumap.addOverlay(ooA);
            // The adjust button is offered only in marker mode; the circle branch hides it again.
            update_layout.setVisibility(View.VISIBLE);
            
            
        }
        else
        {
            // Each refresh in this mode adds another circle view to relative_map, so the previous
            // one is hidden to keep one visible.
            if (cv != null)
            {
                cv.setVisibility(View.GONE);
            }
            // The circle is built from the map view's current size: its centre point is half the
            // width and half the height, and 50 and half the width are passed as the remaining two
            // arguments.
            int screenWidth = mMapView.getWidth();
            int screenHeight = mMapView.getHeight();
            int sx = screenWidth / 2;
            int sy = screenHeight / 2;
            int radius_current = screenWidth / 2;
            int radius = 50;
            
            cv = new CircleView(this, sx, sy, radius, radius_current);
            // 在中间画一个圈
            relative_map.addView(cv);
            String ed = addressItem.address;
            if (ed.length() > 15)
            {
                ed = "..." + ed.substring(ed.length() - 15, ed.length());
            }
            knighttext.setText(ed);
            update_layout.setVisibility(View.GONE);
            fail_discern_layout.setVisibility(View.VISIBLE);
            center_index_image2.setVisibility(View.VISIBLE);
            LatLng pt = new LatLng(centerLat1 / 1E6, centerLng1 / 1E6);
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(pt);
            mBaidumap.animateMapStatus(u);
            mBaidumap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(18).build()));
        }
    }
    
    @Override
    protected void onPause()
    {
        // The MapView receives pause, resume and destroy from the activity's matching callbacks so
        // its rendering follows the activity lifecycle.
        mMapView.onPause();
        super.onPause();
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        // Runs on every focus change, gained or lost, and redraws from the current centre each
        // time; it does not call the base implementation.
        setrefresh(centerLng, centerLat);
       
    }
    
    @Override
    protected void onResume()
    {
        mMapView.onResume();
        super.onResume();
    }
    
    @Override
    protected void onDestroy()
    {
        mMapView.onDestroy();
        super.onDestroy();
    }
    
    // 把地址存本地
    public void saveArray(String account)
    {
        // Writes MyApplication.addrsList into the per-account preferences: the count goes under
        // orderList_size, and each entry's toString goes under Status_0, Status_1 and so on. Keys
        // beyond the new count, left from an earlier and longer list, stay in place.
        SharedPreferences.Editor mEdit1;
        mEdit1 = AccountShared.getEditor(mThis, account);
        mEdit1.putInt("orderList_size", MyApplication.addrsList.size());
        for (int i = 0; i < MyApplication.addrsList.size(); i++)
        {
            mEdit1.remove("Status_" + i);
            mEdit1.putString("Status_" + i,
                MyApplication.addrsList.get(i).toString());
        }
        mEdit1.commit();
        // 保存存入地址的条数和地址
    }
    
    public void finils()
    {
        if(shopItem!=null)
        {
            final Dialog dialog = new Dialog(AddAddressMapActivity.this, R.style.MyDialogStyle);
            View view = LayoutInflater.from(this).inflate(R.layout.mymap_finils_dialog, null); 
            dialog.setContentView(view);
            dialog.show();            
            // Created on the UI thread, the handler runs the delayed step there too, so starting
            // the activity and dismissing the dialog happen on the main thread.
            Handler mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(AddAddressMapActivity.this, ShopAddressListActivity.class);
                    intent.putExtra("shop", shopItem);
                    startActivityForResult(intent, 200);
                    dialog.dismiss();
                    finish();
                }
            }, 2000);

            
        }
        else
        {
            setResult(200);
            finish();
        }
    }
    
    /**
     * Handles the server reply for saving an address. arg2 200 marks the reply, arg1 1 means the
     * request went through, and obj carries the JSON text. Both the top-level status and
     * data.status must be 1 before the address is stored; other outcomes end in a toast.
     */
    class MessageHandler extends Handler
    {
        public MessageHandler(Looper looper)
        {
            super(looper);
        }
        
        @Override
        public void handleMessage(Message Msg)
        {
            switch (Msg.arg2)
            {
                case 200:// 输入数据成功时进行ui操作:
                    // Any progress dialog is closed first, whatever the outcome.
                    if (ProgressDialogs.isShowings())
                    {
                        ProgressDialogs.clones();
                    }
                    if (Msg.arg1 == 1)
                    {
                        JSONObject jsonObject;
                        try
                        {
                            jsonObject = new JSONObject(Msg.obj.toString());
                            if (jsonObject.getInt("status") == 1)
                            {
                                JSONObject dataJson =
                                    jsonObject.getJSONObject("data");
                                int status = dataJson.getInt("status");
                                if (status == 1)// status = 1 是成功
                                {
                                    // 编辑操作
                                    if (state == 3)
                                    {
                                        // In an edit, the entry with the same id is replaced in
                                        // the global list and saved as the selected address. If no
                                        // id matches, only the global clone and the account list
                                        // are written.
                                        SharedPreferences preferences =
                                        LoginShared.getSharedPreferences(mThis);
                                        
                                        SelectAddressShared.getSharedPreferences(mThis);
                                        for (int i = 0; i < MyApplication.addrsList.size(); i++)
                                        {
                                            if (MyApplication.addrsList.get(i).id == addressItem.id)
                                            {
                                                MyApplication.addrsList.set(i,
                                                    addressItem);
                                                SharedPreferences.Editor mEdit =
                                                    SelectAddressShared.getEditor(mThis);
                                                
                                                mEdit.putInt("id",
                                                    addressItem.id);
                                                MyApplication.bLoginaddress[0] =
                                                    addressItem.id;
                                                mEdit.putString("addres",
                                                    addressItem.toString());
                                                mEdit.putInt("cityId",
                                                    addressItem.cityid);
                                                mEdit.commit();
                                            }
                                        }
                                        try
                                        {
                                            MyApplication.addressItem = (AddressItem)addressItem.clone();
                                           
                                        }
                                        catch (CloneNotSupportedException e)
                                        {
                                            e.printStackTrace();
                                        }
                                        // The account key is the stored login name, falling back
                                        // to "0" when none is saved.
                                        saveArray(preferences.getString("loginName", "0"));
                                        finils();
                                    }
                                    else
                                    // 新增操作
                                    {
                                        // For a new address, the server-assigned id is read from
                                        // data before the item is appended, and that last entry
                                        // then becomes the selected address.
                                        addressItem.id =
                                            dataJson.getInt("id");
                                        MyApplication.addrsList.add(addressItem);
                                        SharedPreferences preferences =
                                            LoginShared.getSharedPreferences(mThis);
                                        
                                        SharedPreferences.Editor mEdit =
                                            SelectAddressShared.getEditor(mThis);
                                        
                                        mEdit.putInt("id",
                                            MyApplication.addrsList.get(MyApplication.addrsList.size() - 1).id);
                                        MyApplication.bLoginaddress[0] =
                                            MyApplication.addrsList.get(MyApplication.addrsList.size() - 1).id;
                                        mEdit.putString("addres",
                                            addressItem.toString());
                                        mEdit.putInt("cityId",
                                            addressItem.cityid);
                                        mEdit.commit();
                                        saveArray(preferences.getString("loginName",
                                                "0"));
                                        try
                                        {
                                            MyApplication.addressItem = (AddressItem)addressItem.clone();
                                          
                                        }
                                        catch (CloneNotSupportedException e)
                                        {
                                            e.printStackTrace();
                                        }
                                        finils();
                                    }
                                }
                                // These checks also run after a successful save: status 2 and
                                // every value other than 1 show the same out-of-range toast.
                                if (status == 2)
                                {
                                    Toast.makeText(AddAddressMapActivity.this,
                                        "很抱歉，您的地址不在点我吧配送范围内",
                                        Toast.LENGTH_SHORT).show();
                                }
                                else if (status != 1)
                                {
                                    Toast.makeText(AddAddressMapActivity.this,
                                        "很抱歉，您的地址不在点我吧配送范围内",
                                        Toast.LENGTH_SHORT).show();
                                }
                                
                            }
                            else
                            {
                                // A top-level status other than 1 shows the busy message;
                                // malformed JSON is only printed, with no toast.
                                Toast.makeText(AddAddressMapActivity.this,
                                    "服务器网络忙，请稍候再试",
                                    Toast.LENGTH_SHORT).show();
                                
                            }
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                        
                    }
                    else
                    {
                        Toast.makeText(AddAddressMapActivity.this,
                            "服务器网络忙，请稍候再试",
                            Toast.LENGTH_SHORT).show();
                        
                    }
                    break;
                
                
                default:
                    break;
            }
        }
    }
    
    @Override
    protected void goBack()
    {
        // The base goBack runs first, then the activity always finishes.
        super.goBack();
        finish();
    }
    /**
     * Shop from the launch intent; when present, finils hands off to that shop's address list
     * instead of returning a result.
     */
    private ShopItem shopItem;
    
}
