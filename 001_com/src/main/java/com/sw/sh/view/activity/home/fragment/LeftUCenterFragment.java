/*
 * Left-side user panel of the home screen. Its header shows either the stored user id or a login
 * prompt, and below it is a menu of settings items. The layout is inflated once and kept in mView,
 * so later onCreateView calls return the same view. initView finds views and wires the header
 * listeners, initValidata sets mContext, applies the login state and builds the menu list, and
 * bindData attaches the adapter. Menu clicks are dispatched by comparing each item's id with known
 * drawable resources, and each match opens a page or a web page. LoginSuccess and LogoutSuccess
 * switch the header between its two states, and onResume/onPause report page start and end to
 * MobclickAgent.
 */
package com.sw.sh.view.activity.home.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ralrirex.anaf.manage.DataManage;
import cn.com.ralrirex.anaf.manage.PageManage;
import cn.com.ralrirex.anaf.model.bean.MyBean;

import com.sw.sh.K;
import com.sw.sh.PageDataKey;
import com.sw.sh.R;
import com.sw.sh.SHApplication;
import com.sw.sh.util.tool.CustomToast;
import com.sw.sh.util.tool.SettingManager;
import com.sw.sh.util.tool.Util;
import com.sw.sh.view.activity.home.HomeActivity;
import com.sw.sh.view.activity.home.adapter.LeftUCenterAdapter;
import com.sw.sh.view.model.ItemUCenterModel;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页左侧用户个人信息点击查看详情
 */
public class LeftUCenterFragment extends Fragment {
	private RelativeLayout relUserInfo;
	// 个人信息布局View
	private View mView = null;
	private ListView left_permsg_center_listview = null;
	private LeftUCenterAdapter mAdapter = null;
	private List<ItemUCenterModel> mLists = null;
	private String[] msg_center = null;
	private TextView tvPerMsg = null,tvReset = null;
	private Context mContext = null;
	/**
	 * Index-aligned with msg_center: entry i is the icon for menu text i.
	 */
	private Integer[] img_center = null;
	private SettingManager setmanager=null;
	private ImageView ivLoginGo = null,ivUserIcon = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The SettingManager is recreated on every call, even when the cached mView is returned
		// unchanged.
		setmanager = new SettingManager(getActivity());
		// Inflation and setup happen only once per fragment instance, so the listeners and adapter
		// are not bound twice.
		if(mView == null){
			mView = inflater.inflate(R.layout.left_u_center, container , false);
			initView();
			// Must run after initView because it writes to tvPerMsg and the other header views. It
			// also sets mContext, which the click listeners use later.
			initValidata();
			bindData();
		}	
		return mView;
	}

	/**
	 * 通过ID获取实例
	 */
	private void initView(){
		relUserInfo = (RelativeLayout)mView.findViewById(R.id.relUserInfo);
		left_permsg_center_listview = (ListView)mView.findViewById(R.id.left_permsg_center_listview);
		left_permsg_center_listview.setOnItemClickListener(new MyOnItemClickListener());
		tvPerMsg = (TextView)mView.findViewById(R.id.left_permsg_center_tv_name);
		tvReset = (TextView)mView.findViewById(R.id.tvReset);
		ivLoginGo = (ImageView)mView.findViewById(R.id.ivLoginGo);
		ivUserIcon = (ImageView)mView.findViewById(R.id.ivUserIcon);
		
		tvReset.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The progress dialog is shown and the stored user id is cleared to an empty
				// string before the activity is asked to log out.
				Util.startProgressDialog(mContext);
				setmanager.setUserId("");
				((HomeActivity)mContext).UserLoginOut(true);
			}
		});
		
		relUserInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap only opens the login page when no one is logged in; while logged in it
				// does nothing.
				if(!SHApplication.IsLogin) {
					PageManage.toPage(PageDataKey.login);
				}
			}
		});
	}
	
	public void LogoutSuccess(){
		// tvReset is null until onCreateView has run, so a call before then changes nothing.
		if(tvReset!=null){
			tvReset.setVisibility(View.INVISIBLE);
			tvPerMsg.setTextColor(getResources().getColor(R.color.white));
			tvPerMsg.setText("点击登录");
			ivLoginGo.setVisibility(View.VISIBLE);
			ivUserIcon.setImageResource(R.drawable.night_biz_pc_account_avatar_bg);
			
		}
	}
	
	public void LoginSuccess(){
		// Applies the same logged-in look as initValidata, and reads the user id fresh from
		// settings.
		if(tvReset!=null){
			tvPerMsg.setTextColor(getResources().getColor(R.color.logintextcolor));
			tvPerMsg.setText(setmanager.getUserId());
			tvReset.setVisibility(View.VISIBLE);
			ivLoginGo.setVisibility(View.INVISIBLE);
			ivUserIcon.setImageResource(R.drawable.user_icon);
		}
	}
	private void initValidata(){
		mContext = mView.getContext();
		if(SHApplication.IsLogin){
			tvPerMsg.setTextColor(getResources().getColor(R.color.logintextcolor));
			tvPerMsg.setText(setmanager.getUserId());
			tvReset.setVisibility(View.VISIBLE);
			ivLoginGo.setVisibility(View.INVISIBLE);
			ivUserIcon.setImageResource(R.drawable.user_icon);
		}
		// The loop runs over the string array's length, and img_center has 13 entries. The array
		// must therefore hold at most 13 items, or indexing img_center throws
		// ArrayIndexOutOfBoundsException.
		msg_center = mContext.getResources().getStringArray(R.array.msg_center);
		img_center = new Integer[]{R.drawable.set001,R.drawable.set_backup,R.drawable.set_share,R.drawable.set007, R.drawable.set_product,R.drawable.set_buy,R.drawable.set_question,R.drawable.set_yjfk,R.drawable.set_dyjh,R.drawable.set002,R.drawable.set004,R.drawable.set006,R.drawable.set005};
		mLists = new ArrayList<ItemUCenterModel>();
		for(int i=0;i<msg_center.length;i++){
			// The drawable passed here is what onItemClick later compares getId() against, so each
			// icon also acts as the item's action key.
			mLists.add(new ItemUCenterModel(img_center[i], msg_center[i]));
		}
		mAdapter = new LeftUCenterAdapter(mContext, mLists);
	}
	
	/**
	 * 数据绑定
	 */
	private void bindData(){
		left_permsg_center_listview.setAdapter(mAdapter);
	}
	//点击对应的Item时的处理
	class MyOnItemClickListener implements AdapterView.OnItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position,
				long l) {
			// The checks are separate ifs rather than else-ifs. Because the drawable ids differ,
			// at most one branch matches a given item.
			ItemUCenterModel item = mLists.get(position);
			if(item.getId() == R.drawable.set001) {   //添加场景
				PageManage.toPage(PageDataKey.sceneAdd);
			}
			if(item.getId()==R.drawable.set005){//关于我们
				PageManage.toPage(PageDataKey.aboutUs);
				}
			if(item.getId()==R.drawable.set006){//加盟协议
				PageManage.toPage(PageDataKey.agreement);
			}
			if(item.getId()==R.drawable.set007){//修改密码
				// The password page opens only when the stored user id is non-null and non-empty;
				// otherwise a login prompt toast is shown.
				if(setmanager.getUserId()!=null&&!"".equals(setmanager.getUserId())){
					PageManage.toPage(PageDataKey.changePwd);
				}else{
					CustomToast.makeText(mContext, "请登陆后操作", Toast.LENGTH_SHORT);
				}
				
			}
			// Calls the activity's version check with true, so getActivity() must be a
			// HomeActivity.
			if(item.getId()==R.drawable.set004){//检测升级
				((HomeActivity)getActivity()).checkVersion(true);
			}
			if(item.getId()==R.drawable.set_backup){ //查询备份网关
				PageManage.toPage(PageDataKey.backupMain);
			}
			if(item.getId()==R.drawable.set_product){//商品介绍
				// Web pages are opened by writing type_i and url_s into the webView page data
				// before toPage. The type values 1 to 6 tell the menu entries apart.
				MyBean data = DataManage.LookupPageData(PageDataKey.webView);
				data.put(K.data.WebViewActivity.type_i, 2);
				data.put(K.data.WebViewActivity.url_s, "http://m.vendor.example/");
				PageManage.toPage(PageDataKey.webView);
			}
			if(item.getId()==R.drawable.set_buy){//购买方式
				MyBean data = DataManage.LookupPageData(PageDataKey.webView);
				data.put(K.data.WebViewActivity.type_i, 3);
				data.put(K.data.WebViewActivity.url_s, "http://shop.example/mobile/");
				PageManage.toPage(PageDataKey.webView);
			}
			if(item.getId()==R.drawable.set_question){//常见问题
				MyBean data = DataManage.LookupPageData(PageDataKey.webView);
				data.put(K.data.WebViewActivity.type_i, 4);
				data.put(K.data.WebViewActivity.url_s, "http://vzan.cc/f/s-1187");
				PageManage.toPage(PageDataKey.webView);
			}
			if(item.getId()==R.drawable.set_yjfk){//意见反馈
				MyBean data = DataManage.LookupPageData(PageDataKey.webView);
				data.put(K.data.WebViewActivity.type_i, 5);
				data.put(K.data.WebViewActivity.url_s, "http://vzan.cc/f/s-1182");
				PageManage.toPage(PageDataKey.webView);
			}
			if(item.getId()==R.drawable.set_dyjh){
				MyBean data = DataManage.LookupPageData(PageDataKey.webView);
				data.put(K.data.WebViewActivity.type_i, 6);
				data.put(K.data.WebViewActivity.url_s, "http://m.vendor.example/faq/");
				PageManage.toPage(PageDataKey.webView);
			}
			
			//分享设备
			if(item.getId()==R.drawable.set_share){
				PageManage.toPage(PageDataKey.deviceSetShare);
			}
			//APP下载
			if(item.getId() == R.drawable.set002){
				MyBean data = DataManage.LookupPageData(PageDataKey.webView);
				data.put(K.data.WebViewActivity.type_i, 1);
				data.put(K.data.WebViewActivity.url_s, "http://install.vendor.example/android");
				PageManage.toPage(PageDataKey.webView);
			}
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Ends the "MainScreen" page session that onResume starts, so the two calls stay paired.
		MobclickAgent.onPageEnd("MainScreen");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MainScreen");
	}
}
