/*
 * Shows the user's avatar, nickname, sex and phone, and lets the first three be changed, with
 * entries for changing the password and logging out. On creation the fields are blanked and a
 * profile request goes to the SDK; onGetUserInfo fills them, taking sex and a fallback nickname
 * from a JSON extension string. Edits stay on screen until the save button sends a User with a
 * Base64 JPEG avatar and a JSON extension holding sex and nickName, and onEditUserInfo reports the
 * result. A new avatar comes from the gallery or the camera. A worker thread shrinks it to fit
 * 300x300 pixels and about 100 KB, then passes it to the UI thread through the shared saveBitmap
 * field and updateUIHandler. SHApplication.IsLogin is set from the profile and logout replies and
 * decides what the password and logout actions do.
 */
package com.sw.sh.view.main.my;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.ralrirex.anaf.manage.PageManage;

import com.ralvitra.sdk.domain.Result;
import com.ralvitra.sdk.domain.User;
import com.ralvitra.sdk.domain.UserInfo;
import com.ralvitra.sdk.util.SDKErrorCode;
import com.sw.sh.BaseActivity;
import com.sw.sh.PageDataKey;
import com.sw.sh.R;
import com.sw.sh.SHApplication;
import com.sw.sh.util.sdk.SDKManager;
import com.sw.sh.util.tool.CustomToast;
import com.sw.sh.util.tool.Util;
import com.sw.sh.view.popupwindow.BottomToTopPopupWindow;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

@SuppressWarnings("deprecation")
public class MySettingActivity extends BaseActivity{

	private Button logoutBtn;//注销
	private ImageView avatar;// 头像
	private TextView nickname;// 昵称
	private ImageButton nicknameBtn;// 选择昵称
	private TextView sex;// 性别
	private ImageButton sexBtn;// 选择性别
	private TextView phone;// 手机号码
	private ImageButton phoneBtn;// 选择手机号码
	private LinearLayout mainBody;// 整体
	private Button saveBtn;//保存按钮
	/**
	 * Index into the sex dialog's choices and the value sent as "sex": 0 and 1 are the two sexes,
	 * while 2 (the default) and any other value display as 保密.
	 */
	private int sexValue = 2;// 性别值
	// -----------更换头像--------------
	BottomToTopPopupWindow menuWindow = null;
	private final static String IMAGE_UNSPECIFIED = "image/*";
	/**
	 * Message codes for updateUIHandler: the worker thread posts Head_Img_Ref after saveBitmap is
	 * set, and Head_Img_Err when the picture could not be read or reduced.
	 */
	private final static int Head_Img_Ref = 0;
	private final static int Head_Img_Err = 1;
	/**
	 * Bounding box for the avatar in pixels; zoomBitmap keeps the aspect ratio inside it.
	 */
	private static final int maxWidth = 300;
	private static final int maxHeight = 300;
	/**
	 * Target avatar JPEG size in kilobytes, checked by compressImage with integer division.
	 */
	private static final int MaxSize = 100;// 图片大小
	/**
	 * Reduced avatar, written on the worker thread in zoomImage and read on the UI thread by
	 * setImage and GetImageString; it stays null until a picture has been processed, and then
	 * saving sends no avatar.
	 */
	Bitmap saveBitmap = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.my_setting);
		Button goback = (Button) findViewById(R.id.goback);
		goback.setOnClickListener(this);
		ImageButton xgmmbtn = (ImageButton)findViewById(R.id.xgmmbtn);
		xgmmbtn.setOnClickListener(this);
		LinearLayout xgmmLayout = (LinearLayout)findViewById(R.id.xgmmLayout);
		xgmmLayout.setOnClickListener(this);
		
		logoutBtn = (Button) findViewById(R.id.logoutBtn);
		logoutBtn.setOnClickListener(this);
		avatar = (ImageView) findViewById(R.id.avatar);
		avatar.setOnClickListener(this);
		nickname = (TextView) findViewById(R.id.nickname);
		nickname.setOnClickListener(this);
		nicknameBtn = (ImageButton) findViewById(R.id.nicknameBtn);
		nicknameBtn.setOnClickListener(this);
		LinearLayout nicknameLayout = (LinearLayout) findViewById(R.id.nicknameLayout);
		nicknameLayout.setOnClickListener(this);
		sex = (TextView) findViewById(R.id.sex);
		sex.setOnClickListener(this);
		sexBtn = (ImageButton) findViewById(R.id.sexBtn);
		sexBtn.setOnClickListener(this);
		LinearLayout sexLayout = (LinearLayout) findViewById(R.id.sexLayout);
		sexLayout.setOnClickListener(this);
		phone = (TextView) findViewById(R.id.phone);
		phone.setOnClickListener(this);
		phoneBtn = (ImageButton) findViewById(R.id.phoneBtn);
		phoneBtn.setOnClickListener(this);
		mainBody = (LinearLayout) findViewById(R.id.mainBody);
		saveBtn =  (Button) findViewById(R.id.saveBtn);
		saveBtn.setOnClickListener(this);
		// Blank the fields first so nothing stale shows while the profile request started by
		// GetUserInfo is pending.
		init();
		GetUserInfo();
	}

	@Override
	protected View getTopView() {
		return null;
	}

	@Override
	protected View getCenterView() {
		return null;
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.goback:
			PageManage.goBack();
			break;
		case R.id.saveBtn:
			saveUserInfo();
			break;
		case R.id.avatar:
			selectImage();	
			break;
		// Any of the three nickname views opens the edit dialog prefilled with the current text;
		// confirming a blank or whitespace-only value keeps the old nickname, and a change is only
		// shown on screen until saveBtn sends it.
		case R.id.nickname:
		case R.id.nicknameLayout:
		case R.id.nicknameBtn:
		{
			final LinearLayout linearLayout = new LinearLayout(this);//创建一个线性布局 
			final EditText nicknameEdit = new EditText(this);
			nicknameEdit.setHint("昵称");
			nicknameEdit.setBackgroundResource(R.drawable.edittext);
			nicknameEdit.setTextSize(20);
			nicknameEdit.setText(nickname.getText());
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	        layoutParams.setMargins(10, 20, 10, 20);
	        nicknameEdit.setLayoutParams(layoutParams);
			// 将输入框添加到线性布局中
			linearLayout.addView(nicknameEdit);
			new AlertDialog.Builder(this,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT).setView(linearLayout)
			.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					String newNickname = nicknameEdit.getText().toString().trim();
					if(!newNickname.equals("")){
						nickname.setText(newNickname);
					}
				}
			})
			.setNegativeButton("取消", null).show();
		}
			break;
		case R.id.sex:
		case R.id.sexLayout:
		case R.id.sexBtn:
			// The dialog opens with the current sexValue checked; picking an item updates sexValue
			// and the label at once, but nothing is sent until save.
			new AlertDialog.Builder(this,AlertDialog.THEME_DEVICE_DEFAULT_LIGHT) 
			.setSingleChoiceItems(new String[] { "男", "女", "保密" }, sexValue,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							sexValue = which;
							setSex(sexValue);
						}
					}).setNegativeButton("取消", null).show();
			break;
		case R.id.xgmmbtn:
		case R.id.xgmmLayout:
			// Changing the password needs a logged-in session; otherwise only a toast is shown.
			if(SHApplication.IsLogin){
				PageManage.toPage(PageDataKey.changePwd);
			}else{
				CustomToast.makeText(this, "请登陆后操作", Toast.LENGTH_SHORT);
			}
			break;
		case R.id.logoutBtn:
				UserLoginOut();
			break;
		default:
			break;
		}
	}

	/**
	 *  保存用户信息
	 */
	private void saveUserInfo(){
		Util.startProgressDialog(this);
		// The avatar is null unless a new picture was picked on this page. Sex and nickname also
		// travel in the extension JSON, e.g. {"sex":1,"nickName":"abc"}, which onGetUserInfo reads
		// back.
		User puser = new User();
		puser.setAvatar(GetImageString());
		puser.setNickname(nickname.getText().toString().trim());//允许为空
		String eString = null;
		JSONStringer json = new JSONStringer(); 
		try {
			eString = json.object().key("sex").value(sexValue)
					.key("nickName").value(nickname.getText().toString().trim())
					.endObject().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		puser.setUserExtendInfo(eString);
		puser.setUserPlatformId(SDKManager.APP_ID);
		// The progress dialog started above is stopped in onEditUserInfo when the outcome is
		// reported.
		SDKManager.RalvitraSDK(this).editUserInfo(puser);
	}
	
	@Override
	protected void onEditUserInfo(Result result) {
		Util.stopProgressDialog();
		// Success needs both no SDK error and a success code of 0; on failure a non-blank server
		// message is preferred over the generic failure text.
		if (result.getErrorCode().equals(SDKErrorCode.SDK_ERROR_NONE)&&result.getSuccess()==0) {
			CustomToast.makeText(this, "保存成功", Toast.LENGTH_SHORT);
		} else if (result.getErrorMessage() != null
				&& !result.getErrorMessage().trim().equals("")) {
			CustomToast.makeText(this, result.getErrorMessage(), Toast.LENGTH_SHORT);
		} else {
			CustomToast.makeText(this, "保存失败", Toast.LENGTH_SHORT);
		}
	}
	
	private void init() {
		avatar.setImageResource(R.drawable.head_default);
		nickname.setText("");
		sex.setText("");
		phone.setText("");
	}

	/**
	 * 获取用户信息
	 */
	public void GetUserInfo() {
		Util.startProgressDialog(this);
		SDKManager.RalvitraSDK(this).getUserInfo();
	}

	@Override
	protected void onGetUserInfo(Result result, UserInfo user) {
		Util.stopProgressDialog();
		// A null profile is treated as not logged in and closes the page.
		if (user != null) {
			SHApplication.IsLogin = true;
			if (user.getAvatar() != null && !user.getAvatar().trim().equals("")) {
				SHApplication.imageLoader.displayImage(user.getAvatar(), avatar);
			} else {
				avatar.setImageResource(R.drawable.head_default);
			}
			String nickNameValue = user.getNickname();// 昵称
			// Reset to 2 so that a missing extension string, a missing "sex" key or bad JSON shows
			// 保密 rather than an earlier choice.
			sexValue = 2;
			
			//	需要设置性别
			String extentInfoString = user.getUserExtent();
			if(extentInfoString!=null){
				try {
					sexValue=new JSONObject(extentInfoString).getInt("sex");//性别
				} catch (JSONException e) {
					e.printStackTrace();
				}
				//	getNickname为空时，以UserExtent中的nickName替代
				if(nickNameValue==null||nickNameValue.trim().equals("")){
					try {
						nickNameValue=new JSONObject(extentInfoString).getString("nickName");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
			
			nickname.setText(nickNameValue);// 昵称
			setSex(sexValue);// 性别
			phone.setText(user.getTelephone());// 手机号码
		}else {
			SHApplication.IsLogin = false;
			PageManage.goBack();
		}
	}

	/**
	 * 根据性别值设置界面显示性别
	 * 
	 * @param value
	 *            性别值
	 */
	private void setSex(int value) {
		switch (value) {
		case 0:
			sex.setText("男");
			break;
		case 1:
			sex.setText("女");
			break;
		default:
			sex.setText("保密");
			break;
		}
	}

	/**
	 * 注销
	 */
	@Override
	public void UserLoginOut() {
		// Without a login there is no session to end, so the page just closes; with one, the reply
		// to the SDK call is handled in onUserLoginOut.
		if(SHApplication.IsLogin){
			Util.startProgressDialog(this);
			SDKManager.RalvitraSDK(this).userLogout();
		}else{
			PageManage.goBack();
		}
	}

	@Override
	protected void onUserLoginOut() {
		// Clears the login flag and stored user id before leaving, so later checks of IsLogin see
		// a logged-out user.
		SHApplication.IsLogin = false;
		setManager.setUserId("");
		PageManage.goBack();
		Util.stopProgressDialog();
	}
	
// 更换头像

	/**
	 * 选择图片的方式
	 */
	void selectImage() {
		// Built once and reused, then shown anchored to the bottom of mainBody.
		if (menuWindow == null) {
			menuWindow = new BottomToTopPopupWindow(MySettingActivity.this, itemsOnClick);
			menuWindow.setOnDismissListener(new poponDismissListener());
		}
		// 显示窗口
		menuWindow.showAtLocation(mainBody, Gravity.BOTTOM | Gravity.CENTER, 0, 0); // 设置layout在PopupWindow中显示的位置
	}

	// 为弹出窗口实现监听类
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		public void onClick(View v) {
			// The popup's buttons carry numeric tags: 1 opens the gallery and 2 the camera. The
			// same numbers serve as the request codes that onActivityResult checks.
			int i = Integer.valueOf(v.getTag().toString());
			switch (i) {
			case 1:
				// 相册
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
				startActivityForResult(intent, 1);
				break;
			case 2:
				// 拍照
				Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes its full-size picture to the fixed temp file. onActivityResult
				// reopens that file for request 2 rather than reading the returned Intent, and
				// each capture overwrites the previous one.
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(CAMERA_TEMP())));
				startActivityForResult(cameraIntent, 2);
				break;
			default:
				break;
			}
		}

	};

	// menuWindow is null when the page was rebuilt while the gallery or the camera was open.
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// Cancelling either picker just closes the popup and skips super.
			if (resultCode == RESULT_CANCELED) {
				if (menuWindow != null) menuWindow.dismiss();
			} else if (resultCode == RESULT_CANCELED) {
				if (menuWindow != null) menuWindow.dismiss();
			} else {
				if (requestCode == 2) {
					File picture = new File(CAMERA_TEMP());
					startPhotoZoom(Uri.fromFile(picture));
				}
	
				if (requestCode == 1) {
					// A gallery pick with no data cannot be decoded, so the popup is closed and
					// the avatar stays unchanged.
					if (data == null) {
						if (menuWindow != null) menuWindow.dismiss();
						return;
					}
					startPhotoZoom(data.getData());
				}
				super.onActivityResult(requestCode, resultCode, data);
			}
		}catch (Exception e) {
			if (menuWindow != null) menuWindow.dismiss();
		}
	}

	/**
	 * 在后台线程中缩放图片
	 * 
	 * @param uri
	 *            图片uri
	 */
	private void startPhotoZoom(Uri uri) {
		// The dialog is shown on the UI thread. Decoding and compressing a full photo run on a new
		// thread, and zoomImage stops the dialog in its finally block.
		Util.startProgressDialog(MySettingActivity.this);
		new Thread(new Runnable() {
			@Override
			public void run() {
				zoomImage(uri);
			}
		}).start();
	}

	/**
	 * 读取图片并缩放、压缩为头像
	 * 
	 * @param uri
	 *            图片uri
	 */
	private void zoomImage(Uri uri) {
		Bitmap bitmap;
		try {
			ContentResolver cr = MySettingActivity.this.getContentResolver();
			// Decodes the whole image at full resolution, which is why OutOfMemoryError is caught
			// below.
			bitmap = MediaStore.Images.Media.getBitmap(cr, uri);
			if (bitmap != null) {
				Bitmap smallBitmap = compressImage(zoomBitmap(bitmap, maxWidth, maxHeight));
				// The original is recycled only when the reduced bitmap has different dimensions;
				// a picture already within 300x300 keeps both bitmaps alive.
				if (smallBitmap.getWidth() != bitmap.getWidth() || smallBitmap.getHeight() != bitmap.getHeight()) {
					bitmap.recycle();
				}
				saveBitmap = smallBitmap;
				// The return still runs the finally block, so the dialog also stops on success.
				updateUIHandler.sendEmptyMessage(Head_Img_Ref);
				return;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			// A photo too large for the heap leaves the avatar as it was.
			e.printStackTrace();
		} finally {
			Util.stopProgressDialog();
		}
		// Reached only when the image could not be read or reduced.
		updateUIHandler.sendEmptyMessage(Head_Img_Err);
	}

	@SuppressLint("HandlerLeak")
	Handler updateUIHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Head_Img_Ref:
				setImage();
				break;
			case Head_Img_Err:
				CustomToast.makeText(MySettingActivity.this, "图片无法使用，请换一张", Toast.LENGTH_SHORT);
				if (menuWindow != null) menuWindow.dismiss();
				break;
			default:
				break;
			}
		}

	};

	/**
	 * 将bitmap压缩至指定大小
	 * 
	 * @param image
	 *            图片
	 * @param size
	 *            压缩大小
	 * @return bitmap
	 */
	private Bitmap dealImage(Bitmap image, int size) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 85, baos);
		// Pixel count grows with the square of the side, so the side ratio is the square root of
		// target bytes over current bytes. With size 100 (102400 bytes) and a 409600-byte JPEG,
		// the ratio is sqrt(0.25) = 0.5, which halves each side.
		float ratio = (float) Math.sqrt((float) (size * 1024)
				/ baos.toByteArray().length); // 计算压缩比率
		Matrix matrix = new Matrix();
		matrix.setScale(ratio, ratio);
		Bitmap bmp = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true); // 对bitmap图片进行压缩
		baos.reset(); // 清空输出流
		bmp.compress(Bitmap.CompressFormat.JPEG, 85, baos); // 将压缩后的bitmap写入输出流中
		// If the first estimate still misses, each pass shrinks both sides by 10% and re-encodes
		// at quality 85 until the JPEG fits.
		while (baos.toByteArray().length > (size * 1024)) {// 再次判断bitmap是否达到要求
			System.out.println(baos.toByteArray().length);
			matrix.setScale(0.9f, 0.9f);
			// 再次进行压缩
			bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(),
					bmp.getHeight(), matrix, true);
			baos.reset(); // 清空输出流
			bmp.compress(Bitmap.CompressFormat.JPEG, 85, baos);
		}
		return bmp;
	}

	/**
	 * 将数据显示在界面上
	 */
	private void setImage() {
		// Only displays the new avatar; saveUserInfo uploads it later.
		this.avatar.setImageBitmap(saveBitmap);
		
		if (menuWindow != null) menuWindow.dismiss();
	}

	/**
	 * Scales down to fit within mwidth by mheight, keeping the aspect ratio; an image already
	 * inside the box is returned as the same object. For 1200x800 in 300x300, tempHeight 300 gives
	 * tempWidth 450, which exceeds 300, so the width becomes 300 and the height floor(300/1.5) =
	 * 200, a 0.25 scale on both axes. For landscape pictures the bounds are swapped, which changes
	 * nothing while both are 300.
	 */
	private Bitmap zoomBitmap(Bitmap tbitmap, int mwidth, int mheight) {
		int width = tbitmap.getWidth();
		int height = tbitmap.getHeight();
		int tWidth = mwidth;
		int tHeight = mheight;
		if (width > height) {
			tWidth = mheight;
			tHeight = mwidth;
		}
		if (width > tWidth || height > tHeight) {
			double ratio = width * 1.0 / height;
			int tempHeight = tHeight;
			int tempWidth = (int) Math.floor(tempHeight * ratio);
			if (tempWidth > tWidth) {
				tempWidth = tWidth;
				tempHeight = (int) Math.floor(tempWidth / ratio);
			}
			// 计算缩放比例
			float scaleWidth = ((float) tempWidth) / width;
			float scaleHeight = ((float) tempHeight) / height;
	
			// 设置缩放矩阵
			Matrix matrix = new Matrix();
	
			matrix.postScale(scaleWidth, scaleHeight);
			// 产生新的图片
			Bitmap newBmp = Bitmap.createBitmap(tbitmap, 0, 0, width, height,
					matrix, true);
			tbitmap = newBmp;
		}
		return tbitmap;
	}

	private class poponDismissListener implements PopupWindow.OnDismissListener {

		@Override
		public void onDismiss() {
		}
	}

	/**
	 * 将图片压缩小于100k
	 */
	private Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// While the JPEG is more than MaxSize KB it is re-encoded at quality 100, then 90, 80 and
		// so on. Integer division means anything under 103,424 bytes passes. The final bytes are
		// decoded back into a new Bitmap, which zoomImage compares with the original by
		// dimensions.
		image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		int options = 100;
		while (baos.toByteArray().length / 1024 > MaxSize) {
			baos.reset();
			image.compress(Bitmap.CompressFormat.JPEG, options, baos);
			options -= 10;
		}
		ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
		return BitmapFactory.decodeStream(bais, null, null);
	}

	/**
	 * 将头像转换为Base64字符串
	 */
	private String GetImageString() {
		String saveImageString = null;
		if (saveBitmap != null) {
			/**
			 * 将Bitmap对象转换为字节数组
			 */
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// Encodes at full quality. Closing a ByteArrayOutputStream has no effect, so
			// toByteArray still works afterwards, and Base64.DEFAULT inserts line breaks every 76
			// characters.
			saveBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			try {
				baos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			byte[] buffer = baos.toByteArray();
			saveImageString = Base64.encodeToString(buffer, 0, buffer.length,
					Base64.DEFAULT);
		}
		return saveImageString;
	}

	private static final String DIR() {
		// Creates the folder under external storage if it is missing so the camera has a place to
		// write.
		String dir = Environment.getExternalStorageDirectory() + "/Aws";
		File file = new File(dir);
		if (!file.exists()) {
			file.mkdirs();
		}
		return dir;
	}

	private static final String CAMERA_TEMP() {
		// Fixed path shared by the camera intent and onActivityResult.
		return new StringBuilder(DIR()).append("/temp.jpg").toString();
	}
}
