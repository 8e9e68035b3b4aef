/*
 * Shows the signed-in user's cloud backups in a swipe list and lets the user restore or delete
 * one. initData clears mList, posts a backupList_gzi request, fills mList from the JSON reply and
 * then sends message 1 so uiHandler rebuilds the adapter and closes the progress dialog. Tapping a
 * row's front view applies that backup's content through BackupCommon and DevicePool and resets
 * the home scene. Tapping its back view posts delBackup_gzi and, on code 0, sends message 2 to
 * drop that row. The indexes of mList are the list positions that both taps and message arg1 use.
 */
package com.sw.sh.view.activity.backup;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cn.com.ralrirex.anaf.manage.DataManage;
import cn.com.ralrirex.anaf.manage.PageManage;
import cn.com.ralrirex.anaf.model.bean.MyBean;

import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncHttpPost;
import com.koushikdutta.async.http.AsyncHttpResponse;
import com.koushikdutta.async.http.body.UrlEncodedFormBody;
import com.sw.sh.BaseActivity;
import com.sw.sh.EBusinessType;
import com.sw.sh.K;
import com.sw.sh.PageDataKey;
import com.sw.sh.R;
import com.sw.sh.UrlConst;
import com.sw.sh.device.DevicePool;
import com.sw.sh.util.tool.CustomToast;
import com.sw.sh.util.tool.SettingManager;
import com.sw.sh.util.tool.Util;
import com.sw.sh.view.activity.backup.adapter.BackupListAdapter;
import com.sw.sh.view.activity.backup.common.BackupCommon;
import com.sw.sh.view.model.ItemBackupModel;
import com.sw.sh.widget.dialog.CustomDialog;
import com.sw.sh.widget.swaplist.BaseSwipeListViewListener;
import com.sw.sh.widget.swaplist.SwipeListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class BackupListActivity extends BaseActivity {
	private Button title_left_btn;
	/**
	 * Replaced on every message 1 or 2, so it always wraps the current mList.
	 */
	private BackupListAdapter mAdapter;
	private SwipeListView backupList = null;

	private List<ItemBackupModel> mList;
	/**
	 * Message 1 rebuilds the adapter from mList and stops the progress dialog. Message 2 carries
	 * the index to remove in arg1 and has no break, so it falls through into the same rebuild.
	 */
	@SuppressLint("HandlerLeak")
	Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 2:
				// A deleted backup leaves the list on the main thread, then the list is shown again.
				mList.remove(msg.arg1);
			case 1:
				mAdapter = new BackupListAdapter(BackupListActivity.this, mList);
				backupList.setAdapter(mAdapter);
				Util.stopProgressDialog();
				break;
			}
		}
	};

	@Override
	protected View getTopView() {
		// Inflated with a null parent, which the InflateParams suppression on the class allows;
		// the left button is routed to onClick for going back.
		View topView = inflater.inflate(R.layout.title_backup_list, null);
		title_left_btn = (Button) topView.findViewById(R.id.title_left_btn);
		title_left_btn.setOnClickListener(this);
		return topView;
	}

	@Override
	protected View getCenterView() {
		View centerView = inflater.inflate(R.layout.activity_backup_list, null);
		backupList = (SwipeListView) centerView.findViewById(R.id.backupList);
		// The listener is set before mList exists, which works because its callbacks read mList
		// only on a later tap.
		backupList.setSwipeListViewListener(new BaseSwipeListViewListener() {

			// These overrides only call the base listener, so open, close, move and choice events
			// keep its default behavior; only the two click handlers below add work.
			public void onOpened(int position, boolean toRight) {
				super.onOpened(position, toRight);
			}

			public void onClosed(int position, boolean fromRight) {
				super.onClosed(position, fromRight);
			}

			public void onListChanged() {
				super.onListChanged();
			}

			public void onMove(int position, float x) {
				super.onMove(position, x);
			}

			public void onStartOpen(int position, int action, boolean right) {
				super.onStartOpen(position, action, right);
			}

			public void onStartClose(int position, boolean right) {
				super.onStartClose(position, right);
			}

			@Override
			public void onClickFrontView(final int position) {
				super.onClickFrontView(position);
				CustomDialog.Builder builder = new CustomDialog.Builder(
						BackupListActivity.this);
				builder.setTitle(R.string.prompt);
				builder.setMessage("确定使用该备份么?");
				builder.setPositiveButton(R.string.confirm,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// position was captured when the row was tapped and is read again
								// only when confirm is pressed, so it indexes mList as it stands
								// at that moment.
								String bakData = mList.get(position)
										.getContent();
								Util.startProgressDialog(BackupListActivity.this);
								
								// The content is handed to BackupCommon first, then
								// DevicePool.allDeviceHandler runs with mCenter; both return
								// before the progress dialog stops, so the dialog spans only this
								// synchronous work.
								BackupCommon.setBackupInfo(bakData);
								DevicePool.allDeviceHandler(mCenter, BackupListActivity.this);
								
								Util.stopProgressDialog();
								
								
								CustomToast.makeText(BackupListActivity.this,
										"下载备份完成", Toast.LENGTH_SHORT);
								dialog.dismiss();
								
								// 重置首页当前场景
								MyBean homeBean = DataManage.LookupPageData(PageDataKey.home);
								homeBean.putInt(K.data.HomeActivity.scene_id_i, 0);
								
							}
						});
				builder.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			}

			@Override
			public void onClickBackView(final int position) {
				super.onClickBackView(position);
				CustomDialog.Builder builder = new CustomDialog.Builder(
						BackupListActivity.this);
				builder.setTitle(R.string.prompt);
				builder.setMessage("确定删除该备份么");
				builder.setPositiveButton(R.string.confirm,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(final DialogInterface dialog,
									int which) {
								Util.startProgressDialog(BackupListActivity.this);
								// The row's id, not its position, names the backup on the server;
								// the user id goes under mobile_s, as in initData.
								int id = mList.get(position).getId();
								AsyncHttpPost post = new AsyncHttpPost(
										UrlConst.getApiBlock());
								List<NameValuePair> parameter = new ArrayList<NameValuePair>();
								parameter.add(new BasicNameValuePair("method",
										EBusinessType.delBackup_gzi.name()));
								parameter.add(new BasicNameValuePair(K.request.delBackup.mobile_s,
										setManager.getUserId()));
								parameter.add(new BasicNameValuePair(K.request.delBackup.pkid_i,
										String.valueOf(id)));
								UrlEncodedFormBody writer = new UrlEncodedFormBody(
										parameter);
								post.setBody(writer);
								AsyncHttpClient.getDefaultInstance()
										.executeJSONObject(
												post,
												new AsyncHttpClient.JSONObjectCallback() {
													@Override
													public void onCompleted(
															Exception e,
															AsyncHttpResponse resp,
															JSONObject result) {
														// A transport error shows the timeout message and
														// leaves mList unchanged.
														if (e != null) {
															CustomToast
																	.makeText(
																			BackupListActivity.this,
																			"网络连接超时，请稍候再试",
																			Toast.LENGTH_SHORT);
														} else {
															if (result
																	.optInt("code") == 0) {
																CustomToast
																		.makeText(
																				BackupListActivity.this,
																				"删除成功",
																				Toast.LENGTH_SHORT);
																// The entry is removed locally only after the server
																// confirms, so the list matches the server without a
																// reload. Both happen on the main thread.
																uiHandler.obtainMessage(2, position, 0).sendToTarget();
																														
															} else {
																// A non-zero code shows the server's msg text and
																// keeps the row.
																CustomToast
																		.makeText(
																				BackupListActivity.this,
																				result.optString("msg"),
																				Toast.LENGTH_SHORT);
															}
														}
														// Reached on every path, so the progress dialog and
														// the confirm dialog both stay up until the server
														// answers or the request fails.
														Util.stopProgressDialog();
														dialog.dismiss();
													}
												});

							}
						});
				builder.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			}

			public void onDismiss(int[] reverseSortedPositions) {
				super.onDismiss(reverseSortedPositions);
			}

			public int onChangeSwipeMode(int position) {
				return super.onChangeSwipeMode(position);
			}

			public void onChoiceChanged(int position, boolean selected) {
				super.onChoiceChanged(position, selected);
			}

			public void onChoiceStarted() {
				super.onChoiceStarted();
			}

			public void onChoiceEnded() {
				super.onChoiceEnded();
			}

			public void onFirstListItem() {
				super.onFirstListItem();
			}

			public void onLastListItem() {
				super.onLastListItem();
			}
		});
		// Must exist before initData runs, since initData clears and fills it.
		mList = new ArrayList<ItemBackupModel>();
		initData();
		// 滑动列表设置
		swapProSet();
		return centerView;
	}

	/**
	 * 绑定数据 加载备份列表
	 */
	public void initData() {
		Util.startProgressDialog(this);
		// Clearing first means a repeated call starts from an empty list instead of appending
		// duplicates.
		mList.clear();
		// setManager is created here on demand if it is still null, so the user id can be read.
		if (setManager == null) {
			setManager = new SettingManager(this);
		}
		AsyncHttpPost post = new AsyncHttpPost(UrlConst.getApiBlock());
		List<NameValuePair> parameter = new ArrayList<NameValuePair>();
		parameter.add(new BasicNameValuePair("method",
				EBusinessType.backupList_gzi.name()));
		parameter.add(new BasicNameValuePair(K.request.backupList.mobile_s, setManager.getUserId()));
		UrlEncodedFormBody writer = new UrlEncodedFormBody(parameter);
		post.setBody(writer);
		AsyncHttpClient.getDefaultInstance().executeJSONObject(post,
				new AsyncHttpClient.JSONObjectCallback() {

					@Override
					public void onCompleted(Exception e,
							AsyncHttpResponse source, JSONObject result) {
						if (e != null) {
							CustomToast.makeText(BackupListActivity.this,
									"网络连接超时，请稍候再试",
									Toast.LENGTH_SHORT);
						} else {
						
							// Only code 0 fills the list; any other code, like a network error,
							// leaves mList empty.
							if (result.optInt("code") == 0) {
								JSONObject data = result
										.optJSONObject("data");
								JSONArray backupArr = data
										.optJSONArray("backupList");
								// Each array entry becomes one ItemBackupModel built from its id,
								// content and create_time; a missing or empty backupList leaves
								// mList empty.
								if (backupArr != null && backupArr.length() > 0) {
									for (int i = 0; i < backupArr.length(); i++) {
										JSONObject objItem = backupArr
												.optJSONObject(i);
										String content = objItem.optString("content");
										int id = objItem.optInt("id");
										String createTime = objItem
												.optString("create_time");
										ItemBackupModel itemBackupModel = new ItemBackupModel(
												id, content, createTime);
										mList.add(itemBackupModel);
									}
								}
							}
						}
						// Sent on every outcome, so the progress dialog always closes and the
						// adapter is rebuilt, empty when the request failed.
						uiHandler.sendEmptyMessage(1);
					}
				});
	}

	private void swapProSet() {
		// Rows open only by a swipe to the left; a long press does not open them.
		backupList.setSwipeMode(SwipeListView.SWIPE_MODE_LEFT);
		backupList.setSwipeActionLeft(0);
		// Screen width minus (a third of it less 30), with integer division: on a 1080-pixel
		// screen, 1080 / 3 = 360, 360 - 30 = 330, so the offset is 1080 - 330 = 750.
		backupList.setOffsetLeft(Util.getScreenWidth(this)
				- (Util.getScreenWidth(this) / 3 - 30));
		backupList.setAnimationTime(200);
		backupList.setSwipeOpenOnLongPress(false);
	}

	public void refreshRoomList() {
		// Redraws rows from the existing adapter without replacing it, unlike messages 1 and 2,
		// which build a new one.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.title_left_btn:
			PageManage.goBack();
			break;

		default:
			break;
		}
	}

}
