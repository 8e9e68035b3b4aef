/*
 * Edits the rooms of one scene. It reads the scene id and name from the sceneDetail page data,
 * loads the rooms already in the scene into a swipe list, and loads the default room templates
 * into a paged grid. The grid pages are built by SceneRoomGridAdapter, which inserts rooms. The
 * list is built by SceneRoomListAdapter, which deletes and renames rooms. Both adapters call
 * refreshRoomList so the list is reloaded from the database. Finishing stores the scene id in the
 * home page data and returns to the main tab page.
 */
package com.sw.sh.view.activity.scene;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ralrirex.anaf.manage.DataManage;
import cn.com.ralrirex.anaf.manage.PageManage;
import cn.com.ralrirex.anaf.model.bean.MyBean;
import cn.com.ralrirex.anaf.util.LogUtil;

import com.sw.sh.BaseActivity;
import com.sw.sh.K;
import com.sw.sh.PageDataKey;
import com.sw.sh.R;
import com.sw.sh.util.tool.Util;
import com.sw.sh.view.activity.scene.adapter.RoomPagerAdapter;
import com.sw.sh.view.activity.scene.adapter.SceneRoomGridAdapter;
import com.sw.sh.view.activity.scene.adapter.SceneRoomListAdapter;
import com.sw.sh.view.model.ItemRoomModel;
import com.sw.sh.widget.swaplist.BaseSwipeListViewListener;
import com.sw.sh.widget.swaplist.SwipeListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:详细情景
 */
@SuppressLint("InflateParams")
public class SceneDetailActivity extends BaseActivity {

	/** 每个gridview个数 */
	private static final int GRIDVIEW_COUNT = 8;
	/**
	 * Default room templates from default_room, shared by every grid page adapter; each adapter
	 * shows its own slice of eight.
	 */
	private List<ItemRoomModel> mLists;
	DisplayMetrics dm;
	/**
	 * Divisor of the screen width, so each grid column is a quarter of the screen wide.
	 */
	private int NUM = 4; // 每行数
	private List<SceneRoomGridAdapter> mGridViewAdapters = new ArrayList<SceneRoomGridAdapter>();
	private RoomPagerAdapter pagerAdapter;// 适配器
	private List<View> mAllViews = new ArrayList<View>(); // 存放gridview的集合，作为
															// viewpager的源数据
	private ViewPager mViewPager; // 房间分页
	private LinearLayout LinerRoomBottom;// 底部
	private Button btnAddRoom;// 添加按钮
	private SwipeListView sceneRoomList;// list
	/**
	 * Rooms saved for this scene; refreshRoomList refills this same list in place, so
	 * roomListAdapter keeps working with it.
	 */
	private List<ItemRoomModel> sceneList;
	private SceneRoomListAdapter roomListAdapter;// list的适配器

	private Button title_right_btn;// 完成
	private TextView title_content;

	/**
	 * Public because the adapters read it when they insert rooms; it stays 0 until getTopView
	 * reads it from the page data.
	 */
	public int sceneID = 0;// 区域id
	private String sceneName = "";// 区域名称

	@Override
	protected View getTopView() {
		View view = inflater.inflate(R.layout.title_scene_detail, null);
		MyBean sceneDetailData = DataManage
				.LookupPageData(PageDataKey.sceneDetail);
		// initSceneData filters rooms by this id, so rooms for the right scene load only if this
		// runs first.
		sceneID = sceneDetailData.getInt(K.data.SceneDetailActivity.scene_id_i);
		sceneName = sceneDetailData
				.getString(K.data.SceneDetailActivity.scene_name_s);

		title_content = (TextView) view.findViewById(R.id.title_content);
		title_content.setText(sceneName);

		title_right_btn = (Button) view.findViewById(R.id.title_right_btn);
		title_right_btn.setOnClickListener(this);

		return view;
	}

	@Override
	protected View getCenterView() {
		View view = inflater.inflate(R.layout.activity_scene_detail, null);

		// 情景
		sceneList = new ArrayList<ItemRoomModel>();
		sceneRoomList = (SwipeListView) view.findViewById(R.id.sceneRoomList);
		sceneRoomList
				.setSwipeListViewListener(new BaseSwipeListViewListener() {

					@Override
					public void onOpened(int position, boolean toRight) {
					}

					@Override
					public void onClosed(int position, boolean fromRight) {
					}

					@Override
					public void onListChanged() {
					}

					@Override
					public void onMove(int position, float x) {
					}

					@Override
					public void onStartOpen(int position, int action,
							boolean right) {
						LogUtil.d(
								"swipe",
								String.format("onStartOpen %d - action %d",
										position, action));
					}

					@Override
					public void onStartClose(int position, boolean right) {
						LogUtil.d("swipe", String.format("onStartClose %d",
								position));
					}

					@Override
					public void onClickFrontView(int position) {
						LogUtil.d("swipe", String.format("onClickFrontView %d",
								position));
					}

					@Override
					public void onClickBackView(int position) {
						LogUtil.d("swipe", String.format("onClickBackView %d",
								position));
					}

					// Positions come in descending order, so removing each one does not shift the
					// indexes still to be removed.
					@Override
					public void onDismiss(int[] reverseSortedPositions) {
						for (int position : reverseSortedPositions) {
							mLists.remove(position);
						}
						roomListAdapter.notifyDataSetChanged();
					}

				});

		// 添加按钮
		btnAddRoom = (Button) view.findViewById(R.id.btnAddRoom);
		btnAddRoom.setOnClickListener(this);
		// 底部
		LinerRoomBottom = (LinearLayout) view
				.findViewById(R.id.LinerRoomBottom);

		mViewPager = (ViewPager) view.findViewById(R.id.popup_viewpager);

		// Order matters: loadViews needs mLists from initDefaultData and dm from getScreenDen.
		initSceneData();

		initDefaultData();
		getScreenDen();
		loadViews();

		return view;
	}

	/** 初始化区域数据 */
	private void initSceneData() {
		// Clears and refills the existing list instead of replacing it, because the list adapter
		// holds a reference to this instance.
		sceneList.clear();
		Cursor cursorCurrent = getDb().query("room",
				new String[] {"_id","room_name","thumb"},
				"sceneID=?", new String[] { String.valueOf(sceneID) });

		if (cursorCurrent != null && cursorCurrent.getCount() > 0) {
			while (cursorCurrent.moveToNext()) {
				ItemRoomModel itemRoom = new ItemRoomModel(cursorCurrent
						.getInt(cursorCurrent.getColumnIndex("_id")),// id
						cursorCurrent.getString(cursorCurrent
								.getColumnIndex("room_name")),// 名称
						0.0,// 值
						false,// 选择状态
						cursorCurrent.getInt(cursorCurrent
								.getColumnIndex("thumb"))// 图标
						);

				sceneList.add(itemRoom);
			}

		}
		// Called even when the null check above failed, so a null cursor would throw here.
		cursorCurrent.close();

	}

	/** 初始化房间数据 */
	private void initDefaultData() {
		mLists = new ArrayList<ItemRoomModel>();
		Cursor cursorDefault = getDb().query("default_room",
				new String[] { "_id", "name", "thumbID", "thumb_name" }, null,
				null);

		if (cursorDefault != null && cursorDefault.getCount() > 0) {

			while (cursorDefault.moveToNext()) {

				ItemRoomModel itemRoom = new ItemRoomModel(cursorDefault
						.getInt(cursorDefault.getColumnIndex("_id")),// id
						cursorDefault.getString(cursorDefault
								.getColumnIndex("name")),// 名称
						0.0,// 值
						false,// 选择状态
						cursorDefault.getInt(cursorDefault
								.getColumnIndex("thumbID")),// 图标
						cursorDefault.getString(cursorDefault
								.getColumnIndex("thumb_name"))// 图标名称
				);
				mLists.add(itemRoom);
			}

		}
		cursorDefault.close();
	}

	/** 填充布局 */
	private void loadViews() {
		// Ceiling division by eight; for example, 17 templates give (17 + 7) / 8 = 3 pages, and
		// the last page has 1 item.
		int pageCount = (mLists.size() + GRIDVIEW_COUNT - 1) / GRIDVIEW_COUNT; // 每页显示8个，根据数据大小算出
																				// 总共分多少页
		mGridViewAdapters.clear();
		mAllViews.clear();
		LayoutInflater inflater = LayoutInflater.from(this);
		for (int i = 0; i < pageCount; i++) { // 有多少页就放多少个gridview
			// Each page gets its own grid and adapter, and page index i tells the adapter which
			// slice of mLists to show.
			View mView = inflater.inflate(R.layout.scene_room_gridview, null);
			GridView mGridView = (GridView) mView
					.findViewById(R.id.langsi_popup_gridview);
			SceneRoomGridAdapter adapter = new SceneRoomGridAdapter(this, i,
					mLists);
			// Grid width is 65 pixels per item on this page, while each column is set to a quarter
			// of the screen width.
			LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(
					adapter.getCount() * 65, LinearLayout.LayoutParams.WRAP_CONTENT);
			mGridView.setLayoutParams(mParams);
			mGridView.setColumnWidth(dm.widthPixels / NUM);
			mGridView.setStretchMode(GridView.NO_STRETCH);
			int count = adapter.getCount();
			// Half the items, rounded up, become columns; for example, 7 items give 4 columns, so
			// the grid has two rows.
			mGridView.setNumColumns(count % 2 == 0 ? count / 2 : count / 2 + 1);
			mGridView.setAdapter(adapter); // 设置数据适配器
			adapter.notifyDataSetChanged();
			mGridViewAdapters.add(adapter);
			mAllViews.add(mView);
		}
		pagerAdapter = new RoomPagerAdapter(mAllViews, mViewPager);
		// 为viewPager 选择适配器
		mViewPager.setAdapter(pagerAdapter);
		// 数据发生改变
		pagerAdapter.notifyDataSetChanged();
		// 初始化移动菜单
		roomListAdapter = new SceneRoomListAdapter(this, sceneList);
		sceneRoomList.setAdapter(roomListAdapter);

		swapProSet();
	}

	/** 滑动项配置 */
	private void swapProSet() {
		sceneRoomList.setSwipeMode(SwipeListView.SWIPE_MODE_LEFT);
		sceneRoomList.setSwipeActionLeft(0);
		// Open offset is the screen width minus 93 dp converted by Util.dip2px, with left swipe
		// only and no open on long press.
		sceneRoomList.setOffsetLeft(Util.getScreenWidth(this)
				- Util.dip2px(this, 93.0F));
		sceneRoomList.setAnimationTime(200L);
		sceneRoomList.setSwipeOpenOnLongPress(false);
	}

	private void getScreenDen() {
		dm = new DisplayMetrics();
		// 获取该Activity里面的指定窗口
		getWindowManager().getDefaultDisplay().getMetrics(dm);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_right_btn:// 完成

			MyBean homeData = DataManage.LookupPageData(PageDataKey.home);
			// The home page receives the scene id, and navigation goes back to the main tab page.
			homeData.putInt(K.data.HomeActivity.scene_id_i, sceneID);
			PageManage.goBack2PageDataKey(PageDataKey.tabMain);
			break;
		case R.id.btnAddRoom:// 添加按钮
			toggleBottom();
			break;
		default:
			break;
		}

		super.onClick(v);
	}

	/** 切换底部房间 */
	private void toggleBottom() {
		if (LinerRoomBottom.getVisibility() == View.VISIBLE) {
			LinerRoomBottom.setVisibility(View.GONE);
		} else {
			LinerRoomBottom.setVisibility(View.VISIBLE);
		}
	}

	/** 刷新情景列表 */
	public void refreshRoomList() {
		initSceneData();
		roomListAdapter.notifyDataSetChanged();
	}
}
