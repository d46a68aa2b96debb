/*
 * Walks the vehicle overview from provinces through an expandable city list to the buses on a
 * line, checking each row's text, star and battery gauge. A tapped bus either opens the monitor
 * with its model as JSON or, in select mode, is returned as a result that is handed back screen by
 * screen until the search field shows it. Stars are favourites kept per user, re-read when the
 * screen comes back and removable from the favourites tab. Native graphics mode is needed because
 * the star and the gauge are checked by reading drawn pixels.
 */
package com.drabenia.yutongxinnengyuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.drabenia.yutongxinnengyuan.activity.CarMonitorActivity;
import com.drabenia.yutongxinnengyuan.activity.HomeActivity;
import com.drabenia.yutongxinnengyuan.activity.R;
import com.drabenia.yutongxinnengyuan.activity.SearchCarTrackMainActivity;
import com.drabenia.yutongxinnengyuan.activity.SearchDianRongMainActivity;
import com.drabenia.yutongxinnengyuan.activity.SearchDianZuMainActivity;
import com.drabenia.yutongxinnengyuan.activity.SearchGuZhangMainActivity;
import com.drabenia.yutongxinnengyuan.activity.SearchNengHaoMainActivity;
import com.drabenia.yutongxinnengyuan.activity.VehicleOverViewOneActivity;
import com.drabenia.yutongxinnengyuan.activity.VehicleOverViewThreeActivity;
import com.drabenia.yutongxinnengyuan.activity.VehicleOverViewTwoActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** 车辆总览, favourites and picking a bus for a search screen. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OverviewTest extends AppTestBase {
	private static final String Y516239 = "{\"BUSNO\":\"01N29\",\"BUSJOBNO\":\"Y516239\"}";

	@Test
	public void overviewGoesFromProvincesToBusesToTheMonitorAndBackHome() {
		HomeActivity home = loginAndOpen("admin", "admin123", HomeActivity.class);
		click(home, R.id.cars_overview_btn);
		VehicleOverViewOneActivity one = open(home, VehicleOverViewOneActivity.class);
		ListView provinces = list(one, R.id.pull_refresh_listView);
		// Each province shows its bus count in brackets.
		assertEquals("河南(4)", name(provinces, 0));
		assertEquals("陕西(1)", name(provinces, 1));
		tap(provinces, 0);
		VehicleOverViewTwoActivity two = open(one, VehicleOverViewTwoActivity.class);
		assertEquals("河南", text(two, R.id.title_info));
		ExpandableListView cities = (ExpandableListView) two.findViewById(R.id.expandableListView);
		waitFor(() -> cities.getCount() == 2);
		// Runs queued main-thread work so the group rows exist as child views before they are
		// read.
		idle();
		assertEquals("郑州(3)", text(cities.getChildAt(0), R.id.textView));
		assertEquals("洛阳(1)", text(cities.getChildAt(1), R.id.textView));
		// The first tap on a group waits for its lines to arrive before the group opens.
		cities.performItemClick(null, 0, 0);
		waitFor(() -> cities.isGroupExpanded(0));
		// the lines came once: later taps fold and unfold the city at once
		cities.performItemClick(null, 0, 0);
		assertFalse(cities.isGroupExpanded(0));
		cities.performItemClick(null, 0, 0);
		assertTrue(cities.isGroupExpanded(0));
		idle();
		// With the first city open, its lines follow its own row, so the first line is child 1 and
		// the second child 2.
		assertEquals("1路", text(cities.getChildAt(1), R.id.textView));
		assertEquals("2路", text(cities.getChildAt(2), R.id.textView));
		// Flat position 1 is the first line of the open city.
		cities.performItemClick(null, 1, 0);
		VehicleOverViewThreeActivity three = open(two, VehicleOverViewThreeActivity.class);
		assertEquals("1路", text(three, R.id.title_info));
		ListView buses = list(three, R.id.pull_refresh_listView);
		assertEquals("Y516239", name(buses, 0));
		assertEquals("Y516240", name(buses, 1));
		// the gauges are filled to the SOC the server gives (78 and 64)
		assertEquals(78, battery(row(buses, 0)), 4);
		assertEquals(64, battery(row(buses, 1)), 4);
		// Tapping a bus outside select mode opens the monitor for that bus.
		tap(buses, 1);
		opensMonitor(three, "{\"BUSNO\":\"01N30\",\"BUSJOBNO\":\"Y516240\"}");
		// The home button finishes all three overview screens and leaves home running.
		click(three, R.id.go_main_btn);
		assertTrue(one.isFinishing() && two.isFinishing() && three.isFinishing());
		assertFalse(home.isFinishing());
	}

	@Test
	public void starsKeepFavouritesOfTheUserAndTheFavouritesTabOpensAndRemovesThem() {
		HomeActivity home = loginAndOpen("admin", "admin123", HomeActivity.class);
		click(home, R.id.cars_overview_btn);
		// Built through a controller so the screen can be paused and resumed later.
		ActivityController<VehicleOverViewOneActivity> screen = Robolectric.buildActivity(VehicleOverViewOneActivity.class, next(home)).setup();
		VehicleOverViewOneActivity one = screen.get();
		ListView buses = list(line1(henan(one)), R.id.pull_refresh_listView);
		assertFalse(starFull(row(buses, 0)));
		// A tap on the star fills it at once.
		row(buses, 0).findViewById(R.id.collect_btn).performClick();
		assertTrue(starFull(row(buses, 0)));
		// A new walk down to the same line still shows the star filled, so the favourite was
		// stored, not only drawn.
		assertTrue(starFull(row(list(line1(henan(one)), R.id.pull_refresh_listView), 0)));
		// Switching to the favourites tab hides the bus list.
		click(one, R.id.history_push_message_btn);
		assertFalse(visible(one.findViewById(R.id.pull_refresh_listView)));
		// coming back to the screen re-reads the favourites
		screen.pause().resume();
		ListView favourites = list(one, R.id.soucang_car_listView);
		// The two views counted besides the favourites leave one row: the starred bus.
		assertEquals(1, favourites.getCount() - 2);
		assertEquals("Y516239", name(favourites, 0));
		// A favourite opens the monitor with the same model as the bus list gives.
		tap(favourites, 0);
		opensMonitor(one, Y516239);
		// Unstarring from the favourites tab removes the row, and the bus list shows the star
		// empty again.
		row(favourites, 0).findViewById(R.id.collect_btn).performClick();
		assertEquals(0, favourites.getCount() - 2);
		buses = list(line1(henan(one)), R.id.pull_refresh_listView);
		assertFalse(starFull(row(buses, 0)));
		// Starred again so the second user's view can be compared with it.
		row(buses, 0).findViewById(R.id.collect_btn).performClick();
		// another user who sees the same bus has not starred it
		home = loginAndOpen("zhangsan", "123456", HomeActivity.class);
		click(home, R.id.cars_overview_btn);
		VehicleOverViewTwoActivity two = henan(open(home, VehicleOverViewOneActivity.class));
		// The second user sees the same bus unstarred, so favourites are kept per user.
		assertFalse(starFull(row(list(line1(two), R.id.pull_refresh_listView), 0)));
		// This screen's home button has its own id.
		click(two, R.id.go_main__btn);
		assertTrue(two.isFinishing());
	}

	@Test
	public void aBusPickedInSelectModeFillsTheTrackSearch() {
		HomeActivity home = loginAndOpen("zhangsan", "123456", HomeActivity.class);
		click(home, R.id.track_btn);
		SearchCarTrackMainActivity search = open(home, SearchCarTrackMainActivity.class);
		click(search, R.id.select_car_track_btn);
		VehicleOverViewOneActivity one = open(search, VehicleOverViewOneActivity.class);
		// In select mode both tabs are hidden.
		assertFalse(visible(one.findViewById(R.id.now_push_message_btn)) || visible(one.findViewById(R.id.history_push_message_btn)));
		VehicleOverViewTwoActivity two = henan(one);
		VehicleOverViewThreeActivity three = line1(two);
		ListView buses = list(three, R.id.pull_refresh_listView);
		// The star is invisible in select mode, and a tap on a bus returns it instead of opening
		// the monitor.
		assertEquals(View.INVISIBLE, row(buses, 0).findViewById(R.id.collect_btn).getVisibility());
		tap(buses, 0);
		// The result code is 1 and the info extra is the bus model as JSON.
		assertEquals(1, shadowOf(three).getResultCode());
		assertEquals(Y516239, shadowOf(three).getResultIntent().getStringExtra("info"));
		// Robolectric does not deliver a finished screen's result to its caller, so each hop is
		// handed back by hand, innermost first.
		giveBack(three, two);
		giveBack(two, one);
		giveBack(one, search);
		assertEquals("Y516239", text(search, R.id.car_num_layout));
		// The filled bus number does not open the suggestion panel.
		assertFalse(visible(search.findViewById(R.id.fuzzySraech_list_layout)));
	}

	@Test
	public void theOtherSearchScreensPickThroughTheOverviewAndFillTheirBusField() {
		loginAndOpen("admin", "admin123", HomeActivity.class);
		for (Class<? extends Activity> type : new Class[] { SearchGuZhangMainActivity.class, SearchNengHaoMainActivity.class,
				SearchDianZuMainActivity.class, SearchDianRongMainActivity.class }) {
			Activity search = Robolectric.buildActivity(type).setup().get();
			click(search, R.id.select_car_track_btn);
			Intent pick = shadowOf(search).getNextStartedActivity();
			// Class name and type extra are joined so one assertion checks both: the overview
			// screen opened in select mode.
			assertEquals(VehicleOverViewOneActivity.class.getName() + "select", pick.getComponent().getClassName() + pick.getStringExtra("type"));
			// Hands back the result a picked bus gives, without walking the overview.
			shadowOf(search).receiveResult(pick, 1, new Intent().putExtra("info", Y516239));
			// The screen's name is the failure message, to show which one broke.
			assertEquals(type.getSimpleName(), "Y516239", text(search, R.id.car_num_layout));
			assertFalse(visible(search.findViewById(R.id.fuzzySraech_list_layout)));
		}
	}

	private static void opensMonitor(Activity from, String bus) {
		// The next activity started from the screen must be the monitor with the "other" source
		// and the given model.
		Intent monitor = next(from);
		assertEquals(CarMonitorActivity.class.getName(), monitor.getComponent().getClassName());
		assertEquals("other", monitor.getStringExtra("from"));
		assertEquals(bus, monitor.getStringExtra("model"));
	}

	/** Taps 河南 on the province list. */
	private static VehicleOverViewTwoActivity henan(VehicleOverViewOneActivity one) {
		// The first province row is the one tapped.
		tap(list(one, R.id.pull_refresh_listView), 0);
		return open(one, VehicleOverViewTwoActivity.class);
	}

	/** Opens 郑州 and taps its line 1路. */
	private static VehicleOverViewThreeActivity line1(VehicleOverViewTwoActivity two) {
		ExpandableListView cities = (ExpandableListView) two.findViewById(R.id.expandableListView);
		// Waits for the city groups, opens the first, waits until it has expanded after its lines
		// arrive, then taps flat position 1, the first line.
		waitFor(() -> cities.getCount() > 0);
		cities.performItemClick(null, 0, 0);
		waitFor(() -> cities.isGroupExpanded(0));
		cities.performItemClick(null, 1, 0);
		return open(two, VehicleOverViewThreeActivity.class);
	}

	/** The list inside a pull-to-refresh view, once its reply has filled it. */
	private static ListView list(Activity activity, int id) {
		// Waits until an adapter is set and the list holds at least one row beyond its header and
		// footer views.
		ListView list = ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
		waitFor(() -> list.getAdapter() != null && list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		return list;
	}

	private static View row(ListView list, int i) {
		// Runs queued main-thread work first so the rows are laid out as children.
		idle();
		// Child indexes count the header views, so row i is offset by them.
		return list.getChildAt(list.getHeaderViewsCount() + i);
	}

	private static String name(ListView list, int i) {
		return text(row(list, i), R.id.name);
	}

	private static void tap(ListView list, int i) {
		// Positions passed to performItemClick also count the header views.
		list.performItemClick(row(list, i), list.getHeaderViewsCount() + i, 0);
	}

	private static boolean starFull(View row) {
		// The star's background must be a BitmapDrawable, or the cast fails.
		Bitmap star = ((BitmapDrawable) row.findViewById(R.id.collect_btn).getBackground()).getBitmap();
		// Full only when the centre pixel of the star bitmap has exactly this colour.
		return star.getPixel(star.getWidth() / 2, star.getHeight() / 2) == 0xFFFFB300;
	}

	/** How much of the gauge's inside, in percent, is drawn green (a line above the figure). */
	private static double battery(View row) {
		View gauge = row.findViewById(R.id.battery_view);
		// Draws the gauge into its own bitmap of the view's laid-out size, so the view must
		// already be laid out.
		Bitmap b = Bitmap.createBitmap(gauge.getWidth(), gauge.getHeight(), Bitmap.Config.ARGB_8888);
		gauge.draw(new Canvas(b));
		int green = 0, inside = 0;
		for (int x = 0; x < b.getWidth(); x++) {
			// Only pixels in row 2 are read; any colour other than the green and white counts in
			// neither total.
			int c = b.getPixel(x, 2);
			green += c == 0xFF43A047 ? 1 : 0;
			inside += c == 0xFF43A047 || c == 0xFFFFFFFF ? 1 : 0;
		}
		// For example 39 green pixels out of 50 inside gives 78.0; with no inside pixels the
		// result is NaN and no assertion with it passes.
		return 100.0 * green / inside;
	}

	/** Hands a finished screen's result to the one that started it. */
	private static void giveBack(Activity child, Activity parent) {
		// The child must already be finishing, which picking a bus causes.
		assertTrue(child.isFinishing());
		// The child's own starting intent is given as the request, with its result code and data.
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	private static void idle() {
		// Runs every task queued on the main looper.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
