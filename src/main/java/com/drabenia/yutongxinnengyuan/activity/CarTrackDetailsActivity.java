/*
 * Replays a vehicle's recorded track on a Baidu map. onCreate decodes the JSON point list passed
 * in the intent and sums the straight-line distance between consecutive points. initView then sets
 * up the map, the playback buttons and a SeekBar whose progress counts how many points are shown.
 * Every progress change, whether dragged, set by playback or reset, redraws the start marker and
 * the path through the first progress points, and fills the text fields from the latest point.
 * Playback chains runnable on timer with handler, so each tick advances the bar by one point every
 * 1.5 seconds until it reaches the end.
 */
package com.drabenia.yutongxinnengyuan.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drabenia.yutongxinnengyuan.model.CarTrackModel;
import com.drabenia.yutongxinnengyuan.util.ActivityStackControlUtil;
import com.drabenia.yutongxinnengyuan.util.CloseActivityClass;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 车辆轨迹详情页
 * 
 */
public class CarTrackDetailsActivity extends Activity implements View.OnClickListener {
	/**
	 * Schedules runnable for playback; removing runnable from this handler is how playback is
	 * paused, reset and stopped on destroy.
	 */
	public Handler timer = new Handler();
	/**
	 * Built in initView; each run posts message 1 to handler, which advances the bar and reposts
	 * this runnable, so the two form the playback loop.
	 */
	public Runnable runnable = null;
	public static final int PLAY = 0;
	public static final int PAUSE = 1;
	/**
	 * Holds PLAY while playback is idle and the button shows the start icon, and PAUSE while it
	 * runs; the replay button branches on this value.
	 */
	private int play_pause = PLAY;
	private TextView back_btn, go_main_btn, cheliang_no_layout, site_time_layout,
			chezaijie_no_layout, car_speed_layout, direction_layout,
			total_distance_layout;
	/**
	 * Reused buffer of converted points for the current progress; it is cleared before each
	 * rebuild so the path never keeps points from an earlier position.
	 */
	private ArrayList<LatLng> latlngList_path = new ArrayList<LatLng>();
	// 地图相关
	private BaiduMap mBaiduMap;
	private UiSettings mUiSettings;
	private MapView mMapView;
	private InfoWindow mInfoWindow;
	private Marker mMarkerA;
	private ImageView replaying_btn_replay, replaying_btn_reset;
	private SeekBar processbar;
	/**
	 * Element 0 is read without a size check in initView and on reset, so the list must hold at
	 * least one point, and every lat and lng must be numeric text.
	 */
	private List<CarTrackModel> track_List = null;
	private String cheliang_no = "";
	/**
	 * Sum in meters of the distances between consecutive raw points, shown in kilometers with two
	 * decimals.
	 */
	private double total_distance = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_car_track_details_layout);
		Gson gson = new Gson();
		// Expects the extra "list" to be a JSON array of CarTrackModel; lat and lng arrive as
		// strings and are parsed to double wherever they are used.
		track_List = gson.fromJson(
				getIntent().getStringExtra("list"),
				new TypeToken<List<CarTrackModel>>() {
				}.getType());
		cheliang_no = getIntent().getStringExtra("cheliang_no");
		// Only pairs (i, i+1) are added, so n points give n-1 segments; for example, points 0, 1
		// and 2 with gaps of 1200 m and 800 m give 2000 m, shown as 2.00 公里. The distance is taken
		// on the unconverted coordinates.
		for (int i = 0; i < track_List.size(); i++) {
			if (i < track_List.size() - 1) {
				LatLng start = new LatLng(Double.parseDouble(track_List.get(i)
						.getLat()), Double.parseDouble(track_List.get(i)
						.getLng()));
				LatLng end = new LatLng(Double.parseDouble(track_List.get(i + 1)
						.getLat()), Double.parseDouble(track_List.get(i + 1)
						.getLng()));
				total_distance = total_distance
						+ DistanceUtil.getDistance(start, end);
			}
		}

		// Registers this activity with both helpers; go_main_btn later calls finishAllActivity on
		// the same ActivityStackControlUtil instance.
		ActivityStackControlUtil.getInstance().addActivity(this);
		CloseActivityClass.getInstance().addActivity(this);
		// initView must run before the two setText calls below, since it looks up the TextViews
		// they write to.
		initView();
		cheliang_no_layout.setText("车辆号："+cheliang_no); 
		total_distance_layout.setText("总里程："
				+ new DecimalFormat("0.00")
						.format(total_distance / 1000.0) + "公里");
	}

	private void initView() {
		back_btn = (TextView) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(this);
		go_main_btn = (TextView) findViewById(R.id.go_main_btn);
		go_main_btn.setOnClickListener(this);
		cheliang_no_layout = (TextView) findViewById(R.id.cheliang_no_layout);
		site_time_layout = (TextView) findViewById(R.id.site_time_layout);
		chezaijie_no_layout = (TextView) findViewById(R.id.chezaijie_no_layout);
		car_speed_layout = (TextView) findViewById(R.id.car_speed_layout);
		direction_layout = (TextView) findViewById(R.id.direction_layout);
		total_distance_layout = (TextView) findViewById(R.id.total_distance_layout);
		// 获取地图控件引用
		mMapView = (MapView) findViewById(R.id.bmapView);
		mBaiduMap = mMapView.getMap();
		mUiSettings = mBaiduMap.getUiSettings();
		// 设置缩放按钮,比例尺相关位置不显示
		for (int i = 0; i < mMapView.getChildCount(); i++) {
			View child = mMapView.getChildAt(i);
			if (child instanceof ImageView || child instanceof ZoomControls
					|| child instanceof TextView) {
				child.setVisibility(View.INVISIBLE);
			}
		}
		mMapView.showScaleControl(false);// 设置不显示比例尺
		mMapView.showZoomControls(false);// 设置不显示缩放控件
		mUiSettings.setZoomGesturesEnabled(true);// 缩放手势可用
		mUiSettings.setScrollGesturesEnabled(true);// 滑动手势可用
		mUiSettings.setRotateGesturesEnabled(false);// 旋转手势不可用
		mUiSettings.setOverlookingGesturesEnabled(false);// 俯视手势不可用
		mUiSettings.setCompassEnabled(false);// 设置指南针不可用
		mBaiduMap.showMapPoi(true);// 设置显示底图poi
		// 设置所有手势可用
		mUiSettings.setAllGesturesEnabled(true);
		// 缩放
		MapStatusUpdate msu_zoom = MapStatusUpdateFactory.zoomTo(14.0f);
		mBaiduMap.animateMapStatus(msu_zoom);
		// 中心点
		MapStatusUpdate msu_center = MapStatusUpdateFactory
				.newLatLng(new CoordinateConverter().from(CoordinateConverter.CoordType.COMMON)
						.coord(new LatLng(Double.parseDouble(track_List.get(0)
						.getLat()), Double.parseDouble(track_List.get(0)
						.getLng()))).convert());
		// Centers on the first track point after converting it from CoordType.COMMON, the same
		// conversion the path uses, so the start marker appears in the middle.
		mBaiduMap.setMapStatus(msu_center);

		runnable = new Runnable() {

			public void run() {
				handler.sendMessage(Message.obtain(handler, 1));
			}
		};

		replaying_btn_replay = (ImageView) findViewById(R.id.replaying_btn_replay);
		replaying_btn_reset = (ImageView) findViewById(R.id.replaying_btn_reset);
		replaying_btn_replay.setOnClickListener(this);
		replaying_btn_reset.setOnClickListener(this);

		processbar = (SeekBar) findViewById(R.id.process_bar);
		// Max equals the point count, so progress p means the first p points are drawn and point
		// p-1 is the one described; with 5 points, progress 5 shows the whole path and the fifth
		// point's data.
		processbar.setMax(track_List.size());
		processbar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						// Progress 0 has no current point, so the info texts keep whatever they
						// last showed.
						if (progress != 0) {
							if (TextUtils.isEmpty(track_List.get(progress - 1)
									.getSiteTime())) {
								site_time_layout
										.setText("定位时间：");
							} else {
								site_time_layout.setText("定位时间："
										+ track_List.get(progress - 1)
												.getSiteTime());
							}
							
							if (TextUtils.isEmpty(track_List.get(progress - 1)
									.getMachNo())) {
								chezaijie_no_layout.setText("车载机号："
										);
							} else {
								chezaijie_no_layout
										.setText("车载机号："
												+ track_List
														.get(progress - 1).getMachNo());
							}
							
							// An empty speed is shown as 0 Km/h rather than left blank.
							if (TextUtils.isEmpty(track_List.get(progress - 1)
									.getSpeed())) {
								car_speed_layout.setText("车速：0" + "Km/h");
							} else {
								car_speed_layout.setText("车速："
										+ track_List.get(progress - 1)
												.getSpeed() + "Km/h");
							}
							// Throws if the direction is not numeric. Exact 0/360, 90, 180
							// and 270 map to due north, east, south and west; values strictly
							// between map to the quadrant. An empty direction, or anything below 0
							// or above 360, leaves the text as "方向：" with nothing after it.
							double direction = TextUtils.isEmpty(track_List.get(progress - 1).getDirection()) ? Double.NaN : Double.parseDouble(track_List.get(progress - 1).getDirection());
							String directionCC = "";
							if(direction==0||direction==360){
								directionCC = "正北方向";
							}else if(direction==90){
								directionCC = "正东方向";
							}else if(direction==180){
								directionCC = "正南方向";
							}else if(direction==270){
								directionCC = "正西方向";
							}else if(direction<90&&direction>0){
								directionCC = "东北方向";
							}else if(direction<180&&direction>90){
								directionCC = "东南方向";
							}else if(direction<270&&direction>180){
								directionCC = "西南方向";
							}else if(direction<360&&direction>270){
								directionCC = "西北方向";
							}
							direction_layout.setText("方向："+ directionCC);
						}
						// Rebuilds the path from scratch on every change instead of appending,
						// because the bar can move backwards when dragged or reset.
						latlngList_path.clear();
						if (progress != 0) {
							for (int i = 0; i < progress; i++) {
								CoordinateConverter converter = new CoordinateConverter();
								converter.from(CoordinateConverter.CoordType.COMMON);
								converter.coord(new LatLng(
										Double.parseDouble(track_List.get(i)
												.getLat()), Double
												.parseDouble(track_List.get(i)
														.getLng())));// 设置需要转换的源坐标
								latlngList_path.add(converter.convert());
							}
							// drawLine clears the map first, so the marker and line from the
							// previous position are removed.
							drawLine(latlngList_path, progress);
						} else {
							// At progress 0 only the start marker is drawn, matching drawLine's
							// one-point case but with the grow animation.
							mBaiduMap.clear();
							// 添加起点Marker覆盖物
							BitmapDescriptor start_marker = BitmapDescriptorFactory
									.fromResource(R.drawable.guiji_map_poi);
							CoordinateConverter converter = new CoordinateConverter();
							converter.from(CoordinateConverter.CoordType.COMMON);
							converter.coord(new LatLng(Double
									.parseDouble(track_List.get(0).getLat()),
									Double.parseDouble(track_List.get(0)
											.getLng())));// 设置需要转换的源坐标
							MarkerOptions ooA = new MarkerOptions()
									.position(converter.convert())
									.icon(start_marker).zIndex(9).draggable(
											true);
							// 生长动画
							ooA.animateType(MarkerOptions.MarkerAnimateType.grow);

							mBaiduMap.addOverlay(ooA);
						}

					}

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
						// Repeats the redraw for the final drag position; onProgressChanged has
						// usually drawn the same state already.
						latlngList_path.clear();
						int current = seekBar.getProgress();
						if (current != 0) {
							for (int i = 0; i < seekBar.getProgress(); i++) {
								CoordinateConverter converter = new CoordinateConverter();
								converter.from(CoordinateConverter.CoordType.COMMON);
								converter.coord(new LatLng(
										Double.parseDouble(track_List.get(i)
												.getLat()), Double
												.parseDouble(track_List.get(i)
														.getLng())));// 设置需要转换的源坐标
								latlngList_path.add(converter.convert());
							}
							drawLine(latlngList_path, current);
						} else {
							mBaiduMap.clear();
							// 添加起点Marker覆盖物
							BitmapDescriptor start_marker = BitmapDescriptorFactory
									.fromResource(R.drawable.guiji_map_poi);
							CoordinateConverter converter = new CoordinateConverter();
							converter.from(CoordinateConverter.CoordType.COMMON);
							converter.coord(new LatLng(Double
									.parseDouble(track_List.get(0).getLat()),
									Double.parseDouble(track_List.get(0)
											.getLng())));// 设置需要转换的源坐标
							MarkerOptions ooA = new MarkerOptions()
									.position(converter.convert())
									.icon(start_marker).zIndex(9).draggable(
											true);
							// 生长动画
							ooA.animateType(MarkerOptions.MarkerAnimateType.grow);

							mBaiduMap.addOverlay(ooA);
						}
					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			CarTrackDetailsActivity.this.finish();
			break;
		case R.id.go_main_btn:
			ActivityStackControlUtil.getInstance()
					.finishAllActivity();
			break;
		case R.id.replaying_btn_replay:
			// PLAY here means idle, so this branch starts playback.
			if (play_pause == PLAY) {
				if (track_List.size() > 0) {
					// A finished replay restarts from the beginning; setProgress(0) fires
					// onProgressChanged, which redraws just the start marker.
					if (processbar.getProgress() == processbar.getMax()) {
						processbar.setProgress(0);
					}
					replaying_btn_replay
							.setBackgroundResource(R.drawable.guiji_map_btn_pause);
					play_pause = PAUSE;
					// The first tick comes after 10 ms; handler spaces the later ticks 1500 ms
					// apart.
					timer.postDelayed(runnable, 10L);
				}
			} else if (PAUSE == play_pause) {
				// Stops playback by dropping the pending runnable; the bar keeps its position, so
				// the next press resumes from there.
				play_pause = PLAY;
				timer.removeCallbacks(runnable);
				replaying_btn_replay
						.setBackgroundResource(R.drawable.guiji_map_btn_start);
			}
			break;
		case R.id.replaying_btn_reset:
			timer.removeCallbacks(runnable);
			replaying_btn_replay
					.setBackgroundResource(R.drawable.guiji_map_btn_start);
			play_pause = PLAY;
			// If progress is already 0, SeekBar reports no change and onProgressChanged does not
			// run, so the map is cleared and the start marker drawn directly below.
			processbar.setProgress(0);
			latlngList_path.clear();
			mBaiduMap.clear();
			BitmapDescriptor start_marker = BitmapDescriptorFactory
					.fromResource(R.drawable.guiji_map_poi);
			CoordinateConverter converter = new CoordinateConverter();
			converter.from(CoordinateConverter.CoordType.COMMON);
			converter.coord(new LatLng(Double.parseDouble(track_List.get(0)
					.getLat()), Double.parseDouble(track_List.get(0).getLng())));// 设置需要转换的源坐标
			MarkerOptions ooA = new MarkerOptions().position(
					converter.convert()).icon(start_marker).zIndex(9).draggable(
					true);
			// 生长动画
			ooA.animateType(MarkerOptions.MarkerAnimateType.grow);
			mBaiduMap.addOverlay(ooA);
			break;
		default:
			break;
		}
	}

	// 画轨迹
	private void drawLine(ArrayList<LatLng> list, int current) {
		// Expects list to be non-empty and already converted to Baidu coordinates; list.get(0)
		// becomes the start marker.
		mBaiduMap.clear();

		// 添加起点Marker覆盖物
		BitmapDescriptor start_marker = BitmapDescriptorFactory
				.fromResource(R.drawable.guiji_map_poi);
		MarkerOptions ooA = new MarkerOptions().position(list.get(0))
				.icon(start_marker).zIndex(9).draggable(true);
		mBaiduMap.addOverlay(ooA);
		// 只有一个点时不画线
		if (list.size() <= 1) {
			return;
		}
		List<Integer> colorValue = new ArrayList<Integer>();
		colorValue.add(0xAA3AC5B0);
		// A single entry in colorsValues gives the whole line one color.
		OverlayOptions ooPolyline11 = new PolylineOptions().width(10).points(
				list).dottedLine(false).colorsValues(colorValue);
		mBaiduMap.addOverlay(ooPolyline11);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Each tick moves the bar one step, which redraws through onProgressChanged, then
			// schedules the next tick 1.5 s later; starting from 0 with 4 points, the end is
			// reached after four advances and the fifth tick shows the dialog.
			case 1:
				int curpro = processbar.getProgress();
				if (curpro != processbar.getMax()) {
					processbar.setProgress(curpro + 1);
					timer.postDelayed(runnable, 1500L);
				} else {
					// The loop is not rescheduled here, so playback stops; the state returns to
					// PLAY, and the next press restarts from 0 because progress equals max.
					new AlertDialog.Builder(CarTrackDetailsActivity.this)
							.setTitle("终点").setIcon(R.drawable.ic_launcher)
							.setMessage("轨迹播放完毕").setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									}).show();
					replaying_btn_replay
							.setBackgroundResource(R.drawable.guiji_map_btn_start);
					play_pause = PLAY;
				}
			}
		}

	};

	// 页面暂停回调
	@Override
	protected void onPause() {
		// MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
		mMapView.onPause();
		super.onPause();
	}

	// 页面恢复回调
	@Override
	protected void onResume() {
		// MapView的生命周期与Activity同步，当activity恢复时需调用MapView.onResume()
		mMapView.onResume();
		super.onResume();
	}

	// 页面销毁回调
	@Override
	protected void onDestroy() {
		// MapView的生命周期与Activity同步，当activity销毁时需调用MapView.onDestroy()
		mMapView.onDestroy();
		// 停止播放
		timer.removeCallbacks(runnable);
		super.onDestroy();
	}

}
