/*
 * Shows one bus's live position, meter readings and alarm list on a Baidu map, with a search box
 * that suggests buses as the user types. A bus is chosen in one of two ways: through the intent
 * extras when "from" is "other", or by picking a suggestion and pressing search. Either way,
 * position, meter and alarm data are fetched, and the position reply starts a cycle. In that cycle
 * the runnable posts a redraw message to the handler and refetches position and meter data into
 * cmModel and cmybModel. The handler draws the marker and info window from those fields, fills the
 * details popup once it has been opened, and reposts the runnable 10 000 ms later. Every server
 * call treats a reply whose first array element has a "code" key as an expired login: it clears
 * the stored login values, opens LoginActivity and finishes all registered activities.
 */
package com.drabenia.yutongxinnengyuan.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ZoomControls;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.drabenia.yutongxinnengyuan.adapter.FuzzySearchAdapter;
import com.drabenia.yutongxinnengyuan.adapter.MonitorBaoJingAdapter;
import com.drabenia.yutongxinnengyuan.control.MyApplication;
import com.drabenia.yutongxinnengyuan.model.CarMonitorModel;
import com.drabenia.yutongxinnengyuan.model.CarMonitorYiBiaoModel;
import com.drabenia.yutongxinnengyuan.model.FuzzySearchModel;
import com.drabenia.yutongxinnengyuan.model.MonitorBaoJingModel;
import com.drabenia.yutongxinnengyuan.util.ActivityStackControlUtil;
import com.drabenia.yutongxinnengyuan.util.CloseActivityClass;
import com.drabenia.yutongxinnengyuan.util.HttpUtil;
import com.drabenia.yutongxinnengyuan.util.ServerParamsUtil;
import com.drabenia.yutongxinnengyuan.util.SharedPreferencesUtils;
import com.drabenia.yutongxinnengyuan.util.ToastUtils;
import com.drabenia.yutongxinnengyuan.widget.CustomProgressDialog;
import com.drabenia.yutongxinnengyuan.widget.SelectmapListPopupWindow;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 车辆实时监控界面
 */
public class CarMonitorActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener,OnGetGeoCoderResultListener{
	
	/**
	 * back_btn closes the screen and is the anchor view for the details popup; name is looked up
	 * in the info-window view inside initView, not in the activity layout.
	 */
	private TextView back_btn,
					 name;
	/**
	 * Search box: each edit starts a suggestion request, and the search button proceeds only while
	 * its trimmed text equals the selected bus's BUSJOBNO.
	 */
	private EditText car_num_layout;
	private ListView listView;
	/**
	 * fuzzySraech_list_layout wraps the suggestion list; it is shown while the box has text and
	 * hidden on an empty reply, a failed request or a pick.
	 */
	private LinearLayout search_layout,
						 fuzzySraech_list_layout;
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private UiSettings mUiSettings;
    /**
     * Marker from the latest redraw; the handler clears the map before adding a new one, so at
     * most one bus marker is on the map.
     */
    private Marker mMarkerA;
	
    /**
     * Opens the details popup when the info window is tapped; every InfoWindow built by the
     * handler gets this listener.
     */
    InfoWindow.OnInfoWindowClickListener listener = null;
    /**
     * Inflated once and reused; the handler takes a bitmap of it at each redraw, so text set on
     * name appears on the map only at the next redraw.
     */
    View infoWindowView = null;
    private InfoWindow mInfoWindow;
    /**
     * Baidu-converted position from the latest redraw; used for the marker, the map center and
     * every reverse-geocode request, including the one made when the popup opens.
     */
    private LatLng llA = null;
    /**
     * Geocoder whose reverse-geocode results arrive in onGetReverseGeoCodeResult, which writes the
     * address into the popup.
     */
    private GeoCoder mSearch = null;
    /**
     * Handler used only to post and cancel the refresh runnable; cancelling it does not touch
     * messages already queued on the drawing handler.
     */
    public Handler timer = new Handler();
    public Runnable runnable = null;
    
    /**
     * Set to PLAY after each redraw.
     */
    private int play_pause = 0;
    /**
     * PLAY and PAUSE are public codes; the handler reacts only to a message whose what is PAUSE.
     */
    public final static int PLAY = 0;
    public final static int PAUSE = 1;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_car_monitor_layout);
		// Registration with CloseActivityClass lets finishAllActivity, called on an expired login,
		// close this screen too.
		ActivityStackControlUtil.getInstance().addActivity(this);
		CloseActivityClass.getInstance().addActivity(this);
		// initView must come before the intent branch below, because that branch writes to name,
		// which initView looks up.
		initView();
		//获得监控界面点击父列表跳转过来的信息数据并第一时间根据此信息请求网络获取相关数据
		fuzzySraech_list_layout = (LinearLayout) findViewById(R.id.fuzzySraech_list_layout);
		listView = (ListView) findViewById(R.id.listView);
		mAdapter = new FuzzySearchAdapter(CarMonitorActivity.this);
		mAdapter.setList(mList);
		listView.setAdapter(mAdapter);
		// A tap on a suggestion goes to onItemClick, which makes it the selected bus.
		listView.setOnItemClickListener(this);
		//注意：对于获取地理编码无论是正向还是反向编码，都需要初始化地对象
		//注释步骤：1、初始化地理编码查询实例
		mSearch = GeoCoder.newInstance();
		//注释步骤：2、注册地理编码查询监听器
		mSearch.setOnGetGeoCodeResultListener(this);
		// The caller passes the bus as JSON in the "model" extra; it becomes fsModel, and the
		// three requests start at once, the position reply starting the refresh cycle.
		if("other".equals(getIntent().getStringExtra("from"))){
			fsModel = new Gson().fromJson(getIntent().getStringExtra("model"), FuzzySearchModel.class);
			name.setText(fsModel.getBUSJOBNO());
			cmModel = null;
			cmybModel = null;
			getMonitorData(fsModel.getBUSNO());//获取实时监控数据
			getMonitorYiBiaoData(fsModel.getBUSNO());//获取仪表盘数据
			getMonitorBaoJingData(fsModel.getBUSNO());//获取报警数据
		}
		// Without a passed-in bus, the map shows the device's own location instead. A scan span of
		// 1000 ms asks for a fix about every second, each one handled by MyLocationListenner.
		if(!"other".equals(getIntent().getStringExtra("from"))){
			//开启定位图层
			mBaiduMap.setMyLocationEnabled(true);
			// 定位初始化
			mLocClient = new LocationClient(this);
			mLocClient.registerLocationListener(myListener);
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);// 打开gps
			option.setCoorType("bd09ll"); // 设置坐标类型
			option.setScanSpan(1000);
			mLocClient.setLocOption(option);
			mLocClient.start();
		}
	}

	/**
	 * Binds the search box and map, hides the map's built-in child views, sets gestures and the
	 * start zoom, and builds the info-window view, its click listener and the refresh runnable.
	 */
	private void initView() {
		back_btn = (TextView) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		car_num_layout = (EditText) findViewById(R.id.car_num_layout);
		car_num_layout.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				Log.i("MSG", "输入的信息是："+s.toString());
				// Runs for every change, including setText from onItemClick. Typing "12" sends
				// requests for "1" and then "12"; fuzzySearch drops the reply for "1" because the
				// box no longer shows it.
				fuzzySearch(s.toString());
				// An empty box still sends a request, but the list is hidden here, and that reply
				// can only keep it hidden.
				if(s.toString().length()>0){
					fuzzySraech_list_layout.setVisibility(View.VISIBLE);
				}else{
					fuzzySraech_list_layout.setVisibility(View.GONE);
				}
			}
		});
		
		search_layout = (LinearLayout) findViewById(R.id.search_layout);
		search_layout.setOnClickListener(this);
		
        mMapView = (MapView) findViewById(R.id.bmapView);
        mBaiduMap = mMapView.getMap();
        mUiSettings = mBaiduMap.getUiSettings();
        //如需进一步获取子控件（百度版权，指南针，比例尺，缩放按钮等）并控制其状态，可以使用getChildAt方法，注意顺序即可
        for (int i = 0; i < mMapView.getChildCount(); i++) {
			View child = mMapView.getChildAt(i);
			if(child instanceof ImageView || child instanceof ZoomControls || child instanceof TextView){
				child.setVisibility(View.INVISIBLE);
			}
		}
        
        mMapView.showScaleControl(false);//设置比例尺不可见
        mMapView.showZoomControls(false);//设置缩放控件不可见
        
        mUiSettings.setZoomGesturesEnabled(true);//设置手势是否可缩放
        mUiSettings.setScrollGesturesEnabled(true);//设置手势是否可滑动
        mUiSettings.setRotateGesturesEnabled(false);//设置手势是否可旋转
        mUiSettings.setOverlookingGesturesEnabled(false);//设置俯视手势是否可用
        mUiSettings.setCompassEnabled(false);//设置指南针是否可见
        
        
        mBaiduMap.showMapPoi(true);//显示地图POI
        //设置地图是否允许所有手势操作
		mUiSettings.setAllGesturesEnabled(true);

        //改变地图操作级别
		MapStatusUpdate u1 = MapStatusUpdateFactory.zoomTo(12);
		// Start zoom 12; later redraws pass only a new center through newLatLng, so a zoom set by
		// the user's gestures is kept.
		mBaiduMap.animateMapStatus(u1);
		
        //注释步骤：3、创建绘制的标记的覆盖物参数
  		BitmapDescriptorFactory.fromResource(R.drawable.jiankong_map_poi);
  		
        //InfoWindow的点击监听
        listener = new InfoWindow.OnInfoWindowClickListener() {
			public void onInfoWindowClick() {
				Log.i("MSG", "点击弹出底部基本信息");
				// back_btn only anchors the popup to this window; the popup is placed at the
				// bottom, centered horizontally.
				showCarMonitorDetailsPopWindow(back_btn);
			}
		};
        //创建InfoWindow展示的View
        infoWindowView = CarMonitorActivity.this.getLayoutInflater().inflate(R.layout.car_monitor_infowindow_layout, null, false);
        // name belongs to infoWindowView, so its text appears in the marker's info window after
        // the next redraw.
        name = (TextView) infoWindowView.findViewById(R.id.name);
        
        // Runs first 10 ms after a position reply, then 10 000 ms after each redraw; it reads
        // fsModel, so a bus must be selected before it is posted.
        runnable = new Runnable(){
			@Override
			public void run() {
				// The message code is PAUSE, so the handler redraws the map. The
				// message is queued before these requests start, so each redraw shows the models
				// stored by the previous round, and the responses fill them for the next round.
				handler.sendMessage(Message.obtain(handler, PAUSE));
				getTimerMonitorData(fsModel.getBUSNO());//获取实时监控数据
				getTimerMonitorYiBiaoData(fsModel.getBUSNO());//获取仪表盘数据
			}
        }; 
        
        
	}

	/**
	 * Redraws the bus on the map and, once the popup has been opened, refreshes its text. The
	 * marker position is parsed from cmModel's lat and lng strings, so both must be set and
	 * numeric when a redraw runs.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(msg.what == PAUSE){
				// Clearing removes the previous marker and hiding removes the previous window, so
				// each redraw replaces rather than adds.
				mBaiduMap.clear();//清除所有图层（点，线等）
				mBaiduMap.hideInfoWindow();//隐藏弹出框
				//建立位图的描述
				BitmapDescriptor bdA = BitmapDescriptorFactory.fromResource(R.drawable.jiankong_map_poi);
				//坐标转换
				CoordinateConverter converter  = new CoordinateConverter();
				// The server coordinates are treated as COMMON and converted to Baidu's system
				// before being drawn.
				converter.from(CoordinateConverter.CoordType.COMMON);
				// sourceLatLng待转换坐标点
				converter.coord(new LatLng(Double.parseDouble(cmModel.getLat()), Double.parseDouble(cmModel.getLng())));
				llA = converter.convert();
				//添加标记
		        MarkerOptions ooA = new MarkerOptions().position(llA).icon(bdA).zIndex(9).draggable(true);
				//将标记添加到地图中
				mMarkerA = (Marker) (mBaiduMap.addOverlay(ooA));
				//中心点的改变只需要一步，将地图状态移动到此点即可
				MapStatusUpdate u2 = MapStatusUpdateFactory.newLatLng(llA);
				mBaiduMap.setMapStatus(u2);
				// The window is built from a fresh bitmap of infoWindowView, with a vertical
				// offset of -47 so it sits above the marker point.
				mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(infoWindowView), llA, -47, listener);
	            //显示InfoWindow
	            mBaiduMap.showInfoWindow(mInfoWindow);
	            
	            // The popup's text views stay null until the popup is first opened, so before that
	            // only the marker and info window update.
	            if(cmModel != null && bus_job_no_common_layout != null){
	            	if(TextUtils.isEmpty(fsModel.getBUSJOBNO())){
	            		bus_job_no_common_layout.setText("");
					}else{
	            		bus_job_no_common_layout.setText(fsModel.getBUSJOBNO());
					}
	    			//将方位的角度转换为方向文字
	    			double direction = TextUtils.isEmpty(cmModel.getOrientation()) ? Double.NaN : Double.parseDouble(cmModel.getOrientation());
	    			String directionCC = "";
	    			if(direction == 0 || direction == 360)
	    				directionCC = "正北";
	    			else if(direction == 90)
	    				directionCC = "正东";
	    			else if(direction == 180)
	    				directionCC = "正南";
	    			else if(direction == 270)
	    				directionCC = "正西";
	    			else if(direction < 90 && direction > 0)
	    				directionCC = "东北";
	    			else if(direction < 180 && direction > 90)
	    				directionCC = "东南";
	    			else if(direction < 270 && direction > 180)
	    				directionCC = "西南";
	    			else if(direction < 360 && direction > 270)
	    				directionCC = "西北";
	    			direction_layout.setText("方向："+directionCC);
	    			
	    			if(TextUtils.isEmpty(cmModel.getMachNo())){
	    				mach_no_layout.setText("车载机号：");
	    			}else{
	    				mach_no_layout.setText("车载机号："+cmModel.getMachNo());
	    			}
	    			if(TextUtils.isEmpty(cmModel.getSiteTime())){
	    				site_time_layout.setText("定位时间：");
	    			}else{
	    				site_time_layout.setText("定位时间："+cmModel.getSiteTime());
	    			}
	    			if(TextUtils.isEmpty(cmModel.getLineNo())){
	    				line_layout.setText("线路名：");
	    			}else{
	    				line_layout.setText("线路名："+cmModel.getLineNo());
	    			}
	    			if(TextUtils.isEmpty(cmModel.getSpeed())){
	    				// Missing speed, SOC, mileage and motor readings are shown as 0 with their
	    				// unit; missing text fields show only their label.
	    				speed_layout.setText("车速：0Km/h");
	    			}else{
	    				speed_layout.setText("车速："+cmModel.getSpeed()+"Km/h");
	    			}
	    			if(TextUtils.isEmpty(cmModel.getLng())){
	    				lng_layout.setText("经度：");
	    			}else{
	    				lng_layout.setText("经度："+cmModel.getLng());
	    			}
	    			if(TextUtils.isEmpty(cmModel.getLat())){
	    				lat_layout.setText("纬度：");
	    			}else{
	    				lat_layout.setText("纬度："+cmModel.getLat());
	    			}
	    			//注释步骤：5、调用mSearch.reverseGeoCode进行反地理编码查询，地址信息和位置将在回调函数中返回使用
					mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(llA));
	            }
	            
	            // The meter block depends only on cmybModel, so a failed meter request leaves the
	            // previous readings on screen.
	            if(cmybModel != null && bus_job_no_yibiao_layout != null){
	            	if(TextUtils.isEmpty(fsModel.getBUSJOBNO())){
	            		bus_job_no_yibiao_layout.setText("");
					}else{
						bus_job_no_yibiao_layout.setText(fsModel.getBUSJOBNO());
					}
	            	if(TextUtils.isEmpty(cmybModel.getBatteryCapacitySoc())){
	            		soc_layout.setText("SOC："+"0%");
	            	}else{
	            		soc_layout.setText("SOC："+cmybModel.getBatteryCapacitySoc()+"%");
	            	}
	            	if(TextUtils.isEmpty(cmybModel.getOdometer())){
	            		total_distance_layout.setText("总里程：0km");
	            	}else{
	            		total_distance_layout.setText("总里程："+cmybModel.getOdometer()+"km");
	            	}
	            	if(TextUtils.isEmpty(cmybModel.getUploadTime())){
	            		upload_layout.setText("上传时间：");
	            	}else{
		            	upload_layout.setText("上传时间："+cmybModel.getUploadTime());
	            	}
	            	if(TextUtils.isEmpty(cmybModel.getMainMotorSpeed())){
	            		main_motor_speed_layout.setText("主电机转速：0r/min");
	            	}else{
	            		main_motor_speed_layout.setText("主电机转速："+cmybModel.getMainMotorSpeed()+"r/min");
	            	}
	            	if(TextUtils.isEmpty(cmybModel.getMainMotorTemperature())){
	            		main_motor_temperature_layout.setText("主电机温度：0℃");
	            	}else{
	            		main_motor_temperature_layout.setText("主电机温度："+cmybModel.getMainMotorTemperature()+"℃");
	            	}
	            	if(TextUtils.isEmpty(cmybModel.getMainMotorVoltage())){
	            		main_motor_voltage_layout.setText("主电机电压：0V");
	            	}else{
	            		main_motor_voltage_layout.setText("主电机电压："+cmybModel.getMainMotorVoltage()+"V");
	            	}
	            	if(TextUtils.isEmpty(cmybModel.getMotorControllerCurrent())){
	            		motor_controller_current_layout.setText("主电机电流：0A");
	            	}else{
	            		motor_controller_current_layout.setText("主电机电流："+cmybModel.getMotorControllerCurrent()+"A");
	            	}
	            	if(TextUtils.isEmpty(cmybModel.getBatteryVoltage())){
	            		battery_voltage_layout.setText("电池电压：0V");
	            	}else{
	            		battery_voltage_layout.setText("电池电压："+cmybModel.getBatteryVoltage()+"V");
	            	}
	            	if(TextUtils.isEmpty(cmybModel.getRpm())){
	            		fadongji_speed_layout.setText("发动机转速：0r/min");
	            	}else{
	            		fadongji_speed_layout.setText("发动机转速："+cmybModel.getRpm()+"r/min");
	            	}
	            	// Commas are removed before the empty check and before display, so "1,234.5"
	            	// shows as 1234.5 and "," alone counts as empty; getEnergyConsume must not
	            	// return null.
	            	if(TextUtils.isEmpty(cmybModel.getEnergyConsume().replace(",", ""))){
	            		energy_consume_layout.setText("总能耗：0");
	            	}else{
	            		energy_consume_layout.setText("总能耗："+cmybModel.getEnergyConsume().replace(",", ""));
	            	}
	            }
	            
				// Each redraw schedules the next one, giving a 10 000 ms cycle. The cycle lasts
				// until onDestroy or a new search removes the runnable; the new bus's position
				// response starts it again.
				timer.postDelayed(runnable, 1000*10);//每隔10秒循环
				play_pause = PLAY;
			}
		};
	};
	
	
    @Override
    protected void onPause() {
        // Pause, resume and destroy are forwarded to the MapView, as the Baidu map view requires.
        mMapView.onPause();
    	super.onPause();
    }
    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }
    @Override
    protected void onDestroy() {
        mMapView.onDestroy();
        // After this no refresh runnable is left on timer, so no more requests or redraws start
        // from the cycle.
        timer.removeCallbacks(runnable);
        // mLocClient exists only when the screen was not opened with "from" equal to "other".
        if(mLocClient != null){
            mLocClient.stop();
        }
        super.onDestroy();
    }
	
    /**
     * Suggestion adapter, bound to listView in onCreate and given a new list after every
     * suggestion reply.
     */
    private FuzzySearchAdapter mAdapter = null;
    /**
     * Replaced by a new list on each successful reply; it is cleared first because the adapter
     * still holds the old list.
     */
    private List<FuzzySearchModel> mList = new ArrayList<FuzzySearchModel>();
    /**
     * Selected bus: set from the intent extra or by onItemClick. BUSNO is sent in every request
     * and BUSJOBNO is shown and compared with the search box.
     */
    private FuzzySearchModel fsModel = null;
    
    /**
     * Created on demand and set back to null on dismiss, so each startProgressDialog after a stop
     * builds a new dialog.
     */
    private CustomProgressDialog progressDialog = null;
    
    /**
     * A new popup and view are built on every info-window tap; the old one is not reused.
     */
    private SelectmapListPopupWindow list_menuWindow;
    private View list_popView;
    
    /**
     * Rebound to the newest popup's views each time it opens, so the handler always writes into
     * the latest popup; null before the first one.
     */
    private TextView //车辆基本信息
    				 bus_job_no_common_layout,
    				 status_text_layout,
    				 direction_layout,
    				 mach_no_layout,
    				 site_time_layout,
    				 line_layout,
    				 speed_layout,
    				 lng_layout,
    				 lat_layout,
    				 address_layout,
    				 //仪表盘数据
    				 bus_job_no_yibiao_layout,
    				 soc_layout,
    				 total_distance_layout,
    				 upload_layout,
    				 main_motor_speed_layout,
    				 main_motor_temperature_layout,
    				 main_motor_voltage_layout,
    				 motor_controller_current_layout,
    				 battery_voltage_layout,
    				 fadongji_speed_layout,
    				 energy_consume_layout;
    /**
     * Panels and tab buttons of the popup: one panel is visible at a time, and the active tab gets
     * the _act icon and the select color.
     */
    private ScrollView car_location_layout,
    				   yibiao_info_layout;
    private LinearLayout car_location_btn,
    					 yibiao_info_btn,
    					 baojing_info_layout,
    					 baojing_info_btn;
    private ImageView car_location_btn_icon,
    				  yibiao_info_btn_icon,
    				  baojing_info_btn_icon,
    				  status_img_layout;
    private TextView car_location_btn_info,
    				 yibiao_info_btn_info,
    				 baojing_info_btn_info;
    private PullToRefreshListView pull_refresh_listView;
    /**
     * Latest alarm list, replaced by each successful alarm reply and cleared on failure or a bad
     * reply.
     */
    private List<MonitorBaoJingModel> baojingList = new ArrayList<MonitorBaoJingModel>();
    /**
     * Null until the popup is first opened; alarm replies that arrive before then only update
     * baojingList.
     */
    private MonitorBaoJingAdapter baojingAdapter;
    
    /**
     * Latest position and meter replies. A new search sets both to null, and each redraw reads
     * them as they are at that moment.
     */
    private CarMonitorModel cmModel = null;
    private CarMonitorYiBiaoModel cmybModel = null;
    
	/**
	 * Fetches bus suggestions for the typed text and shows them in the list under the search box.
	 */
	private void fuzzySearch(String info) {
		HttpUtil.get(ServerParamsUtil.serverAddress+"/YuTongService/services/BusSearchService/search/bus", ServerParamsUtil.getfuzzySearchParams(info), new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				Log.i("MSG", "返回的正确数据是："+response.result);
				// A reply for text the box no longer shows is dropped.
				if(!info.equals(car_num_layout.getText().toString())){
					return;
				}
				try {
					JSONArray ja = new JSONArray(response.result);
					// An empty array makes ja.get(0) throw, so an empty reply lands in the catch
					// block and hides the list.
					if(new JSONObject(ja.get(0).toString()).has("code")){
						ToastUtils.showToastShort("登录过期，请重新登录");
						JPushInterface.stopPush(CarMonitorActivity.this);
						SharedPreferencesUtils.saveBooleanValue("push", false);
						SharedPreferencesUtils.saveStringValue("permission", "");
						SharedPreferencesUtils.saveStringValue("token", "");
						SharedPreferencesUtils.saveStringValue("name", "");
						Intent intent = new Intent();
						intent.setClass(CarMonitorActivity.this, LoginActivity.class);
						startActivity(intent);
						// startActivity comes before finishAllActivity so the login screen opens
						// as the registered activities, this one included, are closed.
						CloseActivityClass.getInstance().finishAllActivity();
					}else{
						mList.clear();
						mList = new Gson().fromJson(response.result, new TypeToken<List<FuzzySearchModel>>(){}.getType());
						mAdapter.setList(mList);
						// An empty list hides the box; a non-empty one leaves the visibility set
						// by afterTextChanged.
						if(mList.size()==0){
							fuzzySraech_list_layout.setVisibility(View.GONE);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A reply that is not a JSON array, or cannot be mapped to the suggestion
					// model, empties the list and hides it.
					mList.clear();
					mAdapter.setList(mList);
					fuzzySraech_list_layout.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				Log.i("MSG", "返回的异常数据是："+msg);
				mList.clear();
				mAdapter.setList(mList);
				fuzzySraech_list_layout.setVisibility(View.GONE);
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_btn:
				finish();
			break;
			// Pressing search always hides the suggestions, even when the input is rejected.
			case R.id.search_layout:
				fuzzySraech_list_layout.setVisibility(View.GONE);
				// Typing alone never sets fsModel. A suggestion must have been picked, and the box
				// must still show its job number.
				if(TextUtils.isEmpty(car_num_layout.getText().toString().trim()) || fsModel == null
						|| !car_num_layout.getText().toString().trim().equals(fsModel.getBUSJOBNO())){
					ToastUtils.showToastShort("请选择或输入车工号！");
				}else{
					// The pending cycle is cancelled and the models are nulled before the new
					// requests, so the old bus's data is not redrawn. getMonitorData's reply
					// starts the new cycle.
					timer.removeCallbacks(runnable);
					cmModel = null;
					cmybModel = null;
					getMonitorData(fsModel.getBUSNO());//获取实时监控数据
					getMonitorYiBiaoData(fsModel.getBUSNO());//获取仪表盘数据
					getMonitorBaoJingData(fsModel.getBUSNO());//获取报警数据
				}
			break;
			// The three tab cases each show one panel, hide the other two and swap the icons and
			// text colors to match.
			case R.id.car_location_btn:
				car_location_layout.setVisibility(View.VISIBLE);
				yibiao_info_layout.setVisibility(View.GONE);
				baojing_info_layout.setVisibility(View.GONE);
				car_location_btn_icon.setBackgroundResource(R.drawable.jiankong_map_xiangqing_btn_weizhi_act);
				car_location_btn_info.setTextColor(getResources().getColor(R.color.jiankong_bottom_bg_color_select));
				yibiao_info_btn_icon.setBackgroundResource(R.drawable.jiankong_map_xiangqing_btn_yibiao_nor);
				yibiao_info_btn_info.setTextColor(getResources().getColor(R.color.jiankong_bottom_bg_color_default));
				baojing_info_btn_icon.setBackgroundResource(R.drawable.jiankong_map_xiangqing_btn_yibiao_nor);
				baojing_info_btn_info.setTextColor(getResources().getColor(R.color.jiankong_bottom_bg_color_default));
			break;
			case R.id.yibiao_info_btn:
				yibiao_info_layout.setVisibility(View.VISIBLE);
				car_location_layout.setVisibility(View.GONE);
				baojing_info_layout.setVisibility(View.GONE);
				car_location_btn_icon.setBackgroundResource(R.drawable.jiankong_map_xiangqing_btn_weizhi_nor);
				car_location_btn_info.setTextColor(getResources().getColor(R.color.jiankong_bottom_bg_color_default));
				yibiao_info_btn_icon.setBackgroundResource(R.drawable.jiankong_map_xiangqing_btn_yibiao_act);
				yibiao_info_btn_info.setTextColor(getResources().getColor(R.color.jiankong_bottom_bg_color_select));
				baojing_info_btn_icon.setBackgroundResource(R.drawable.jiankong_map_xiangqing_btn_yibiao_nor);
				baojing_info_btn_info.setTextColor(getResources().getColor(R.color.jiankong_bottom_bg_color_default));

			break;
			case R.id.baojing_info_btn:
				baojing_info_layout.setVisibility(View.VISIBLE);
				yibiao_info_layout.setVisibility(View.GONE);
				car_location_layout.setVisibility(View.GONE);
				car_location_btn_icon.setBackgroundResource(R.drawable.jiankong_map_xiangqing_btn_weizhi_nor);
				car_location_btn_info.setTextColor(getResources().getColor(R.color.jiankong_bottom_bg_color_default));
				yibiao_info_btn_icon.setBackgroundResource(R.drawable.jiankong_map_xiangqing_btn_yibiao_nor);
				yibiao_info_btn_info.setTextColor(getResources().getColor(R.color.jiankong_bottom_bg_color_default));
				baojing_info_btn_icon.setBackgroundResource(R.drawable.jiankong_map_xiangqing_btn_yibiao_act);
				baojing_info_btn_info.setTextColor(getResources().getColor(R.color.jiankong_bottom_bg_color_select));
			break;
		}
	}

	/**
	 * Builds and shows the details popup, binds its views to the fields the handler writes, and
	 * fills them at once from the current models.
	 */
	private void showCarMonitorDetailsPopWindow(View parent){
		//实例化弹出框视图
		LayoutInflater inflater = (LayoutInflater) CarMonitorActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		list_popView = inflater.inflate(R.layout.select_car_monitor_details_layout, null);
		//实例化弹出框
		list_menuWindow = new SelectmapListPopupWindow(CarMonitorActivity.this,list_popView);
		//设置弹出动画样式
		list_menuWindow.setAnimationStyle(R.style.PopupAnimation);
		//显示弹出
		list_menuWindow.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		
		LinearLayout details_main_layout = (LinearLayout) list_popView.findViewById(R.id.details_main_layout);
		ViewGroup.LayoutParams lp = details_main_layout.getLayoutParams();
		// The content height is a third of MyApplication.height; for a height of 1920 that is 640.
		lp.height = MyApplication.height/3;
		details_main_layout.setLayoutParams(lp);
		
		
		// These assignments replace references to any earlier popup's views, so later handler
		// updates go only to this popup.
		car_location_layout = (ScrollView) list_popView.findViewById(R.id.car_location_layout);
		car_location_btn = (LinearLayout) list_popView.findViewById(R.id.car_location_btn);
		car_location_btn_icon = (ImageView) list_popView.findViewById(R.id.car_location_btn_icon);
		car_location_btn_info = (TextView) list_popView.findViewById(R.id.car_location_btn_info);
		
		yibiao_info_layout = (ScrollView) list_popView.findViewById(R.id.yibiao_info_layout);
		yibiao_info_btn = (LinearLayout) list_popView.findViewById(R.id.yibiao_info_btn);
		yibiao_info_btn_icon = (ImageView) list_popView.findViewById(R.id.yibiao_info_btn_icon);
		yibiao_info_btn_info = (TextView) list_popView.findViewById(R.id.yibiao_info_btn_info);
		
		baojing_info_layout = (LinearLayout) list_popView.findViewById(R.id.baojing_info_layout);
		baojing_info_btn = (LinearLayout) list_popView.findViewById(R.id.baojing_info_btn);
		baojing_info_btn_icon = (ImageView) list_popView.findViewById(R.id.baojing_info_btn_icon);
		baojing_info_btn_info = (TextView) list_popView.findViewById(R.id.baojing_info_btn_info);
		
		car_location_btn.setOnClickListener(this);
		yibiao_info_btn.setOnClickListener(this);
		baojing_info_btn.setOnClickListener(this);
		
		// Each popup opens on the location tab.
		car_location_layout.setVisibility(View.VISIBLE);
		yibiao_info_layout.setVisibility(View.GONE);
		baojing_info_layout.setVisibility(View.GONE);
		
		bus_job_no_common_layout = (TextView) list_popView.findViewById(R.id.bus_job_no_common_layout);
		status_img_layout = (ImageView) list_popView.findViewById(R.id.status_img_layout);
		status_text_layout = (TextView) list_popView.findViewById(R.id.status_text_layout);
		direction_layout = (TextView) list_popView.findViewById(R.id.direction_layout);
		mach_no_layout = (TextView) list_popView.findViewById(R.id.mach_no_layout);
		site_time_layout = (TextView) list_popView.findViewById(R.id.site_time_layout);
		line_layout = (TextView) list_popView.findViewById(R.id.line_layout);
		speed_layout = (TextView) list_popView.findViewById(R.id.speed_layout);
		lng_layout = (TextView) list_popView.findViewById(R.id.lng_layout);
		lat_layout = (TextView) list_popView.findViewById(R.id.lat_layout);
		address_layout = (TextView) list_popView.findViewById(R.id.address_layout);
		
		bus_job_no_yibiao_layout = (TextView) list_popView.findViewById(R.id.bus_job_no_yibiao_layout);
		soc_layout = (TextView) list_popView.findViewById(R.id.soc_layout);
		total_distance_layout = (TextView) list_popView.findViewById(R.id.total_distance_layout);
		upload_layout = (TextView) list_popView.findViewById(R.id.upload_layout);
		main_motor_speed_layout = (TextView) list_popView.findViewById(R.id.main_motor_speed_layout);
		main_motor_temperature_layout = (TextView) list_popView.findViewById(R.id.main_motor_temperature_layout);
		main_motor_voltage_layout = (TextView) list_popView.findViewById(R.id.main_motor_voltage_layout);
		motor_controller_current_layout = (TextView) list_popView.findViewById(R.id.motor_controller_current_layout);
		battery_voltage_layout = (TextView) list_popView.findViewById(R.id.battery_voltage_layout);
		fadongji_speed_layout = (TextView) list_popView.findViewById(R.id.fadongji_speed_layout);
		energy_consume_layout = (TextView) list_popView.findViewById(R.id.energy_consume_layout);
		
		//车辆报警数据列表
		pull_refresh_listView = (PullToRefreshListView) list_popView.findViewById(R.id.pull_refresh_listView);
		// A new adapter is given the current alarm list; later alarm replies update it through
		// baojingAdapter.
		baojingAdapter = new MonitorBaoJingAdapter(CarMonitorActivity.this);
		baojingAdapter.setList(baojingList);
		pull_refresh_listView.setAdapter(baojingAdapter);
		pull_refresh_listView.setMode(PullToRefreshBase.Mode.DISABLED);//禁用上拉和下拉刷新
		// Filled now from the stored models, so the popup shows data without waiting up to 10 000
		// ms for the next redraw.
		if(cmModel != null){// 实时定位信息
			if(TextUtils.isEmpty(fsModel.getBUSJOBNO())){
				bus_job_no_common_layout.setText("");
			}else{
				bus_job_no_common_layout.setText(fsModel.getBUSJOBNO());
			}
			//将方位的角度转换为方向文字
			double direction = TextUtils.isEmpty(cmModel.getOrientation()) ? Double.NaN : Double.parseDouble(cmModel.getOrientation());
			String directionCC = "";
			if(direction == 0 || direction == 360)
				directionCC = "正北";
			else if(direction == 90)
				directionCC = "正东";
			else if(direction == 180)
				directionCC = "正南";
			else if(direction == 270)
				directionCC = "正西";
			else if(direction < 90 && direction > 0)
				directionCC = "东北";
			else if(direction < 180 && direction > 90)
				directionCC = "东南";
			else if(direction < 270 && direction > 180)
				directionCC = "西南";
			else if(direction < 360 && direction > 270)
				directionCC = "西北";
			direction_layout.setText("方向："+directionCC);
			
			if(TextUtils.isEmpty(cmModel.getMachNo())){
				mach_no_layout.setText("车载机号：");
			}else{
				mach_no_layout.setText("车载机号："+cmModel.getMachNo());
			}
			if(TextUtils.isEmpty(cmModel.getSiteTime())){
				site_time_layout.setText("定位时间：");
			}else{
				site_time_layout.setText("定位时间："+cmModel.getSiteTime());
			}
			if(TextUtils.isEmpty(cmModel.getLineNo())){
				line_layout.setText("线路名：");
			}else{
				line_layout.setText("线路名："+cmModel.getLineNo());
			}
			if(TextUtils.isEmpty(cmModel.getSpeed())){
				speed_layout.setText("车速：0Km/h");
			}else{
				speed_layout.setText("车速："+cmModel.getSpeed()+"Km/h");
			}
			if(TextUtils.isEmpty(cmModel.getLng())){
				lng_layout.setText("经度：");
			}else{
				lng_layout.setText("经度："+cmModel.getLng());
			}
			if(TextUtils.isEmpty(cmModel.getLat())){
				lat_layout.setText("纬度：");
			}else{
				lat_layout.setText("纬度："+cmModel.getLat());
			}
			//注释步骤：5、调用mSearch.reverseGeoCode进行反地理编码查询，地址信息和位置将在回调函数中返回使用
			mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(llA));
		}
		
		if(cmybModel != null){//仪表盘数据
			if(TextUtils.isEmpty(fsModel.getBUSJOBNO())){
				bus_job_no_yibiao_layout.setText("");
			}else{
				bus_job_no_yibiao_layout.setText(fsModel.getBUSJOBNO());
			}
			if(TextUtils.isEmpty(cmybModel.getBatteryCapacitySoc())){
				soc_layout.setText("SOC："+"0%");
			}else{
				soc_layout.setText("SOC："+cmybModel.getBatteryCapacitySoc()+"%");
			}
			if(TextUtils.isEmpty(cmybModel.getOdometer())){
				total_distance_layout.setText("总里程：0km");
			}else{
				total_distance_layout.setText("总里程："+cmybModel.getOdometer()+"km");
			}
			if(TextUtils.isEmpty(cmybModel.getUploadTime())){
				upload_layout.setText("上传时间：");
			}else{
				upload_layout.setText("上传时间："+cmybModel.getUploadTime());
			}
			if(TextUtils.isEmpty(cmybModel.getMainMotorSpeed())){
				main_motor_speed_layout.setText("主电机转速：0r/min");
			}else{
				main_motor_speed_layout.setText("主电机转速："+cmybModel.getMainMotorSpeed()+"r/min");
			}
			if(TextUtils.isEmpty(cmybModel.getMainMotorTemperature())){
				main_motor_temperature_layout.setText("主电机温度：0℃");
			}else{
				main_motor_temperature_layout.setText("主电机温度："+cmybModel.getMainMotorTemperature()+"℃");
			}
			if(TextUtils.isEmpty(cmybModel.getMainMotorVoltage())){
				main_motor_voltage_layout.setText("主电机电压：0V");
			}else{
				main_motor_voltage_layout.setText("主电机电压："+cmybModel.getMainMotorVoltage()+"V");
			}
			if(TextUtils.isEmpty(cmybModel.getMotorControllerCurrent())){
				motor_controller_current_layout.setText("主电机电流：0A");
			}else{
				motor_controller_current_layout.setText("主电机电流："+cmybModel.getMotorControllerCurrent()+"A");
			}
			if(TextUtils.isEmpty(cmybModel.getBatteryVoltage())){
				battery_voltage_layout.setText("电池电压：0V");
			}else{
				battery_voltage_layout.setText("电池电压："+cmybModel.getBatteryVoltage()+"V");
			}
			if(TextUtils.isEmpty(cmybModel.getRpm())){
				fadongji_speed_layout.setText("发动机转速：0r/min");
			}else{
				fadongji_speed_layout.setText("发动机转速："+cmybModel.getRpm()+"r/min");
			}
			if(TextUtils.isEmpty(cmybModel.getEnergyConsume().replace(",", ""))){
				// Here an empty energy value shows the label alone, while the handler shows it
				// with 0.
				energy_consume_layout.setText("总能耗：");
			}else{
				energy_consume_layout.setText("总能耗："+cmybModel.getEnergyConsume().replace(",", ""));
			}
		}
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		fsModel = (FuzzySearchModel) parent.getItemAtPosition(position);
		// setText fires afterTextChanged, which starts a new suggestion request and shows the
		// list; the next three lines clear and hide it. That request's reply can refill the
		// adapter but does not show the list again.
		setEditTextCursorEnd(car_num_layout, fsModel.getBUSJOBNO());
		mList.clear();
		mAdapter.setList(mList);
		fuzzySraech_list_layout.setVisibility(View.GONE);
		name.setText(fsModel.getBUSJOBNO());
	}
	
	/**
	 * Sets the text and places the cursor after it; for "A123" the selection is 4.
	 */
	private void setEditTextCursorEnd(EditText e_text,String info){//将光标定位到输入内容的末尾
		e_text.setText(info);
		e_text.setSelection(info.length());
	}
	
	/**
	 * Refresh-cycle version of the position request: it only stores cmModel for the next redraw,
	 * with no progress dialog and no rescheduling, since the handler does the scheduling.
	 */
	private void getTimerMonitorData(String busNo){
		HttpUtil.get(ServerParamsUtil.serverAddress+"/YuTongService/services/BusService/bus/position", ServerParamsUtil.getMonitorParams(busNo), new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				Log.i("MSG", "getMonitorData()---返回的正确数据是："+response.result);
				// With no dialog shown, progressDialog is null and this call does nothing.
				stopProgressDialog();
				try {
					JSONArray ja = new JSONArray(response.result);
					if(new JSONObject(ja.get(0).toString()).has("code")){
						ToastUtils.showToastShort("登录过期，请重新登录");
						JPushInterface.stopPush(CarMonitorActivity.this);
						SharedPreferencesUtils.saveBooleanValue("push", false);
						SharedPreferencesUtils.saveStringValue("permission", "");
						SharedPreferencesUtils.saveStringValue("token", "");
						SharedPreferencesUtils.saveStringValue("name", "");
						Intent intent = new Intent();
						intent.setClass(CarMonitorActivity.this, LoginActivity.class);
						startActivity(intent);
						CloseActivityClass.getInstance().finishAllActivity();
					}else{
						cmModel = new Gson().fromJson(ja.get(0).toString(), CarMonitorModel.class);
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A bad reply keeps the previous cmModel, so the next redraw shows the last
					// good position.
					ToastUtils.showToastShort("获取车辆轨迹数据失败");
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				Log.i("MSG", "getMonitorData()---返回的异常数据是："+msg);
				ToastUtils.showToastShort("获取车辆轨迹数据失败");
				stopProgressDialog();
			}
		});
	}
	
	
	/**
	 * Refresh-cycle meter request; it stores cmybModel for the next redraw, and failures are only
	 * logged.
	 */
	private void getTimerMonitorYiBiaoData(String busNo){
		HttpUtil.get(ServerParamsUtil.serverAddress+"/YuTongService/services/BusService/bus/meter", ServerParamsUtil.getMonitorYiBiaoParams(busNo), new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				Log.i("MSG", "getMonitorYiBiaoData()---返回的正确数据是："+response.result);
				try {
					JSONArray ja = new JSONArray(response.result);
					if(new JSONObject(ja.get(0).toString()).has("code")){
						ToastUtils.showToastShort("登录过期，请重新登录");
						JPushInterface.stopPush(CarMonitorActivity.this);
						SharedPreferencesUtils.saveBooleanValue("push", false);
						SharedPreferencesUtils.saveStringValue("permission", "");
						SharedPreferencesUtils.saveStringValue("token", "");
						SharedPreferencesUtils.saveStringValue("name", "");
						Intent intent = new Intent();
						intent.setClass(CarMonitorActivity.this, LoginActivity.class);
						startActivity(intent);
						CloseActivityClass.getInstance().finishAllActivity();
					}else{
						cmybModel = new Gson().fromJson(ja.get(0).toString(), CarMonitorYiBiaoModel.class);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.i("MSG", "getMonitorYiBiaoData()---返回的异常数据是："+msg);
			}
		});
	}
	
	
	
	
	//获取实时监控数据，成功后启动定时刷新
	private void getMonitorData(String busNo){
		startProgressDialog();
		HttpUtil.get(ServerParamsUtil.serverAddress+"/YuTongService/services/BusService/bus/position", ServerParamsUtil.getMonitorParams(busNo), new RequestCallBack<String>() {
			
			@Override
			public void onSuccess(ResponseInfo<String> response) {
				Log.i("MSG", "getMonitorData()---返回的正确数据是："+response.result);
				stopProgressDialog();
				try {
					JSONArray ja = new JSONArray(response.result);
					if(new JSONObject(ja.get(0).toString()).has("code")){
						ToastUtils.showToastShort("登录过期，请重新登录");
						JPushInterface.stopPush(CarMonitorActivity.this);
						SharedPreferencesUtils.saveBooleanValue("push", false);
						SharedPreferencesUtils.saveStringValue("permission", "");
						SharedPreferencesUtils.saveStringValue("token", "");
						SharedPreferencesUtils.saveStringValue("name", "");
						Intent intent = new Intent();
						intent.setClass(CarMonitorActivity.this, LoginActivity.class);
						startActivity(intent);
						CloseActivityClass.getInstance().finishAllActivity();
					}else{
						cmModel = new Gson().fromJson(ja.get(0).toString(), CarMonitorModel.class);
						// Removing the runnable first keeps only one refresh cycle alive when
						// another bus is searched while a cycle is pending. The delay is 10 ms, so
						// the first redraw runs almost at once. A screen already left starts none.
						timer.removeCallbacks(runnable);
						if(!isFinishing()){
							// isFinishing stops a reply that arrives while the screen is closing
							// from starting a cycle after onDestroy removed it.
							timer.postDelayed(runnable, 10);//10毫秒后执行
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtils.showToastShort("获取车辆轨迹数据失败");
				}
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				Log.i("MSG", "getMonitorData()---返回的异常数据是："+msg);
				ToastUtils.showToastShort("获取车辆轨迹数据失败");
				stopProgressDialog();
			}
		});
	}
	
	
	/**
	 * Same request and handling as getTimerMonitorYiBiaoData; it is used when a bus is first
	 * selected.
	 */
	private void getMonitorYiBiaoData(String busNo){
		HttpUtil.get(ServerParamsUtil.serverAddress+"/YuTongService/services/BusService/bus/meter", ServerParamsUtil.getMonitorYiBiaoParams(busNo), new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				Log.i("MSG", "getMonitorYiBiaoData()---返回的正确数据是："+response.result);
				try {
					JSONArray ja = new JSONArray(response.result);
					if(new JSONObject(ja.get(0).toString()).has("code")){
						ToastUtils.showToastShort("登录过期，请重新登录");
						JPushInterface.stopPush(CarMonitorActivity.this);
						SharedPreferencesUtils.saveBooleanValue("push", false);
						SharedPreferencesUtils.saveStringValue("permission", "");
						SharedPreferencesUtils.saveStringValue("token", "");
						SharedPreferencesUtils.saveStringValue("name", "");
						Intent intent = new Intent();
						intent.setClass(CarMonitorActivity.this, LoginActivity.class);
						startActivity(intent);
						CloseActivityClass.getInstance().finishAllActivity();
					}else{
						cmybModel = new Gson().fromJson(ja.get(0).toString(), CarMonitorYiBiaoModel.class);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				Log.i("MSG", "getMonitorYiBiaoData()---返回的异常数据是："+msg);
			}
		});
	}
	
	
	
	/**
	 * Fetches the alarm list for the bus and hands it to the popup's adapter if the popup has been
	 * opened.
	 */
	private void getMonitorBaoJingData(String busNo){
		HttpUtil.get(ServerParamsUtil.serverAddress+"/YuTongService/services/BusService/bus/position/warn", ServerParamsUtil.getMonitorBaoJingListParams(busNo), new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> response) {
				Log.i("MSG", "getMonitorBaoJingData()----返回的正确数据是："+response.result);
				// Both this reply and the position reply dismiss the dialog, so whichever arrives
				// first closes it.
				stopProgressDialog();
				try {
					JSONArray ja = new JSONArray(response.result);
					if(new JSONObject(ja.get(0).toString()).has("code")){
						ToastUtils.showToastShort("登录过期，请重新登录");
						JPushInterface.stopPush(CarMonitorActivity.this);
						SharedPreferencesUtils.saveBooleanValue("push", false);
						SharedPreferencesUtils.saveStringValue("permission", "");
						SharedPreferencesUtils.saveStringValue("token", "");
						SharedPreferencesUtils.saveStringValue("name", "");
						Intent intent = new Intent();
						intent.setClass(CarMonitorActivity.this, LoginActivity.class);
						startActivity(intent);
						CloseActivityClass.getInstance().finishAllActivity();
					}else{
						baojingList.clear();
						baojingList = new Gson().fromJson(response.result, new TypeToken<List<MonitorBaoJingModel>>(){}.getType());
					}
				} catch (Exception e) {
					e.printStackTrace();
					baojingList.clear();
				}
				// With no popup yet, the list is kept in baojingList and given to the adapter when
				// the popup is built.
				if(baojingAdapter != null){
					baojingAdapter.setList(baojingList);
				}
				
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				Log.i("MSG", "getMonitorBaoJingData()----返回的异常数据是："+msg);
				baojingList.clear();
				if(baojingAdapter != null){
					baojingAdapter.setList(baojingList);
				}
			}
		});
	}
	

	/**
	 * Creates the dialog only when none is held, so repeated calls show one dialog.
	 */
	private void startProgressDialog() {
		if (progressDialog == null) {
			progressDialog = CustomProgressDialog.createDialog(this);
			progressDialog.setMessage("正在加载中...");
		}
		progressDialog.show();
	}

	/**
	 * Dismisses and drops the dialog; with none held it does nothing.
	 */
	private void stopProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	/**
	 * Receives device location fixes on the non-"other" path and moves the map's my-location
	 * marker.
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			//map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null){
				return;
			}
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius()).//精度圈
					// 此处设置开发者获取到的方向信息，顺时针0-360
							direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
				mBaiduMap.setMyLocationData(locData);
			// Only the first fix centers the map at zoom 18; later fixes move the location marker
			// without moving the map.
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll1 = new LatLng(location.getLatitude(),
						location.getLongitude());
				MapStatus.Builder builder = new MapStatus.Builder();
				builder.target(ll1).zoom(18.0f);
				mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
			}
		}
		
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
	
	
	// 定位相关
	LocationClient mLocClient;
	/**
	 * Registered with mLocClient in onCreate; isFirstLoc starts true and is cleared by the first
	 * fix.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	private boolean isFirstLoc = true;// 是否首次定位

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		
	}
	
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			address_layout.setText("当前位置：未知");
			return;
		}
		address_layout.setText("当前位置："+result.getAddress());//反地理编码得到的地址
	}

}
