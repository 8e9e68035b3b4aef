/*
 * Lets the user set two timer values for a room, each from 0 to 16, and hands them back to the
 * previous page. getCenterView reads the room id and both starting values from the page data
 * stored under PageDataKey.roomTimer, then builds the screen from them. Each value has a wheel and
 * an on/off switch, and the switch shows or hides that wheel's layout. Turning a wheel writes the
 * selected number back into maxOpen or maxClose and enlarges the matching label. The timer button
 * puts both numbers into an Intent and goes back, sending 0 for any value whose switch is off.
 */
package com.sw.sh.view.activity.room;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.ralrirex.anaf.manage.DataManage;
import cn.com.ralrirex.anaf.manage.PageManage;
import cn.com.ralrirex.anaf.model.bean.MyBean;

import com.sw.sh.BaseActivity;
import com.sw.sh.K;
import com.sw.sh.PageDataKey;
import com.sw.sh.R;
import com.sw.sh.view.switchButton.SwitchButton;
import com.sw.sh.view.wheelview.OnWheelChangedListener;
import com.sw.sh.view.wheelview.OnWheelScrollListener;
import com.sw.sh.view.wheelview.WheelView;
import com.sw.sh.view.wheelview.adapter.AbstractWheelTextAdapter;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class RoomTimerActivity extends BaseActivity {
	
	private Button btnTimer;
	private Button title_left_btn;
	SwitchButton tvTimerOpen;
	SwitchButton tvTimerClose;
	int roomID;
	/**
	 * Open value: set from page data, replaced by the wheel's number on every change, and forced
	 * to 0 on submit when its switch is off.
	 */
	int maxOpen;
	int maxClose;
	/**
	 * Kept as fields because the wheel listeners use them to read the selected item's text and to
	 * resize its views.
	 */
	WheelViewTextAdapter openAdapter=null;
	WheelViewTextAdapter closeAdapter=null;
	
	// 滚动条Value字体最大值
	private int maxTextSize = 30;
	// 滚动条Value字体最小值
	private int minTextSize = 20;


	@Override
	protected View getTopView() {
		View view = inflater.inflate(R.layout.title_room_timer, null);
		title_left_btn =(Button) view.findViewById(R.id.title_left_btn);
		// The back button goes to onClick, which leaves the page without returning any values.
		title_left_btn.setOnClickListener(this);
		return view;
	}

	@Override
	protected View getCenterView() {
		View view = inflater.inflate(R.layout.activity_room_timer_new, null);
		// This must run before initCenterView, because the wheels and switches take their starting
		// state from maxOpen and maxClose.
		MyBean mb = DataManage.LookupPageData(PageDataKey.roomTimer);
		roomID = mb.getInt(K.data.RoomTimerActivity.room_id_i);
		maxOpen=mb.getInt(K.data.RoomTimerActivity.max_open_i);
		maxClose=mb.getInt(K.data.RoomTimerActivity.max_close_i);
		initCenterView(view);
		return view;
	}

	private void initCenterView(View view) {
		btnTimer=(Button) view.findViewById(R.id.btnTimer);
		btnTimer.setOnClickListener(this);
		
		
		// Labels are "0" to "16" in order, 17 entries, so each index equals its value.
		// setCurrentItem(maxOpen) can therefore select the value directly, e.g. maxOpen 3 selects
		// index 3, shown as "3".
		ArrayList<String> arry_times=new ArrayList<String>();			
		for(int i=0;i<=16;i++){
			arry_times.add(i+"");
		}
		WheelView tvTimerOpenSwitch=(WheelView) view.findViewById(R.id.tvTimerOpen);
		WheelView tvTimerCloseSwitch=(WheelView) view.findViewById(R.id.tvTimerClose);
		
		openAdapter=new WheelViewTextAdapter(this, arry_times,maxOpen,maxTextSize,minTextSize);
		tvTimerOpenSwitch.setVisibleItems(5);
		tvTimerOpenSwitch.setViewAdapter(openAdapter);
		tvTimerOpenSwitch.setCurrentItem(maxOpen);
	
		// 添加change事件
		tvTimerOpenSwitch.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				String currentText = (String) openAdapter.getItemText(wheel
						.getCurrentItem());
				setTextviewSize(currentText, openAdapter);
				
				// Parsing the label works because every label is a plain decimal number.
				RoomTimerActivity.this.maxOpen=Integer.valueOf(currentText);
				
			}
		});
		// 添加滚动事件
		tvTimerOpenSwitch.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
			}

			// Sizes are applied again once scrolling stops, using whichever item is current at
			// that moment.
			public void onScrollingFinished(WheelView wheel) {
				String currentText = (String) openAdapter.getItemText(wheel
						.getCurrentItem());
				setTextviewSize(currentText, openAdapter);
				
				
			}
		});
		
		
		
		
		
		// The close wheel reads the same label list as the open wheel; neither adapter modifies
		// it.
		closeAdapter=new WheelViewTextAdapter(this, arry_times,maxClose,maxTextSize,minTextSize);
		tvTimerCloseSwitch.setVisibleItems(5);
		tvTimerCloseSwitch.setViewAdapter(closeAdapter);
		tvTimerCloseSwitch.setCurrentItem(maxClose);
		
		// 添加change事件
		tvTimerCloseSwitch.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				String currentText = (String) closeAdapter.getItemText(wheel
						.getCurrentItem());
				setTextviewSize(currentText, closeAdapter);	
				
				RoomTimerActivity.this.maxClose=Integer.valueOf(currentText);
			}
		});
		// 添加滚动事件
		tvTimerCloseSwitch.addScrollingListener(new OnWheelScrollListener() {
			public void onScrollingStarted(WheelView wheel) {
			}

			public void onScrollingFinished(WheelView wheel) {
				String currentText = (String) closeAdapter.getItemText(wheel
						.getCurrentItem());
				setTextviewSize(currentText, closeAdapter);

			}
		});
		
		tvTimerOpen = (SwitchButton) view.findViewById(R.id.tvTimerOpenSwitch);
		tvTimerClose = (SwitchButton) view.findViewById(R.id.tvTimerCloseSwitch);
		final LinearLayout tvTimerOpenLayout=(LinearLayout) view.findViewById(R.id.tvTimerOpenLayout);
		final LinearLayout tvTimerCloseLayout=(LinearLayout) view.findViewById(R.id.tvTimerCloseLayout);
		// A value above 0 starts the switch on, and 0 starts it off. Visibility is set here
		// explicitly because the listener is attached afterwards and does not run for this initial
		// setChecked.
		tvTimerOpen.setChecked(maxOpen>0);
		tvTimerOpenLayout.setVisibility(tvTimerOpen.isChecked()?View.VISIBLE:View.GONE);
		tvTimerOpen
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						tvTimerOpenLayout.setVisibility(isChecked?View.VISIBLE:View.GONE);
					}
				});
		tvTimerClose.setChecked(maxClose>0);
		tvTimerCloseLayout.setVisibility(tvTimerClose.isChecked()?View.VISIBLE:View.GONE);
		tvTimerClose
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						tvTimerCloseLayout.setVisibility(isChecked?View.VISIBLE:View.GONE);
					}
				});
		
	}
	
	
	/**
	 * Supplies wheel rows from the given string list, writing each label into the R.id.tempValue
	 * view of wheelview_item_text.
	 */
	private class WheelViewTextAdapter extends AbstractWheelTextAdapter {
		ArrayList<String> list;

		protected WheelViewTextAdapter(Context context,
				ArrayList<String> numbers, int currentItem, int maxsize, int minsize) {
			super(context, R.layout.wheelview_item_text, 0,
					currentItem, maxsize, minsize);
			this.list = numbers;
			setItemTextResource(R.id.tempValue);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			return super.getItem(index, cachedView, parent);
		}

		@Override
		public int getItemsCount() {
			return list.size();
		}

		@Override
		protected CharSequence getItemText(int index) {			
			return list.get(index) + "";
		}
	}
	
	/**
	 * Compares each view held by the adapter with the selected text. A match gets maxTextSize (30)
	 * and every other view gets minTextSize (20). With "5" selected, the "5" view becomes 30 and
	 * "4" and "6" become 20.
	 */
	public void setTextviewSize(String curriteItemText,
			WheelViewTextAdapter adapter) {
		ArrayList<View> arrayList = adapter.getTestViews();
		int size = arrayList.size();
		for (int i = 0; i < size; i++) {
			// Assumes every view returned by getTestViews is a TextView.
			TextView textvew = (TextView) arrayList.get(i);
			String currentText = textvew.getText().toString();
			if (curriteItemText.equals(currentText)) {
				textvew.setTextSize(maxTextSize);
			} else {
				textvew.setTextSize(minTextSize);
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_btn: 
			PageManage.goBack();
			break;
		case R.id.btnTimer:			
			// An off switch overrides the wheel. If the wheel shows 8 but the switch is off, 0 is
			// sent, which matches the value > 0 test used when the screen opens.
			if(!tvTimerOpen.isChecked()){
				maxOpen=0;
			}
			if(!tvTimerClose.isChecked()){
				maxClose=0;
			}
			Intent intent=new Intent();
			intent.putExtra("maxOpen", maxOpen);
			intent.putExtra("maxClose", maxClose);
			PageManage.goBack(intent);
			
			break;
		}		
	}
	
	
	
}
