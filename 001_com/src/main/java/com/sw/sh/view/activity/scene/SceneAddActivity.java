/*
 * Creates a new scene from the name typed into the page. When the title's finish button is
 * pressed, the trimmed name is inserted into the scene table. The largest scene _id is then read
 * back, and that id and the name are stored in the sceneDetail page data before the detail page is
 * opened.
 */
package com.sw.sh.view.activity.scene;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.com.ralrirex.anaf.manage.DataManage;
import cn.com.ralrirex.anaf.manage.PageManage;
import cn.com.ralrirex.anaf.model.bean.MyBean;

import com.sw.sh.BaseActivity;
import com.sw.sh.K;
import com.sw.sh.PageDataKey;
import com.sw.sh.R;

/**
 * Description:新建情景
 */
public class SceneAddActivity extends BaseActivity {

	private Button title_right_btn;// 完成
	private EditText etScene;

	@Override
	protected View getTopView() {
		View view = inflater.inflate(R.layout.title_scene_add, null);
		title_right_btn = (Button) view.findViewById(R.id.title_right_btn);
		title_right_btn.setOnClickListener(this);

		return view;
	}

	@Override
	protected View getCenterView() {
		View view = inflater.inflate(R.layout.activity_scene_add, null);
		etScene = (EditText) view.findViewById(R.id.etScene);

		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_right_btn:
			// 完成添加
			Editable sceneNameEditable = etScene.getText();
			// A null or whitespace-only name does nothing: no row is inserted and the page stays
			// open.
			if (sceneNameEditable != null
					&& !"".equals(sceneNameEditable.toString().trim())) {
				ContentValues values = new ContentValues();
				values.put("name", sceneNameEditable.toString().trim());
				if (getDb().insert("scene", values) > 0) {
					System.out.println("成功插入--"
							+ sceneNameEditable.toString().trim());
					// The new scene's id is taken to be the largest _id in the table, so the
					// detail page receives whatever id is highest at that moment.
					Cursor cursor = getDb().rawQuery(
							"SELECT max(_id) FROM scene", null);
					cursor.moveToFirst();
					int maxID = cursor.getInt(0);
					cursor.close();
					// A maximum of 0 (for example, an empty result read as 0) skips the page data
					// and the navigation.
					if (maxID > 0) {
						MyBean sceneDetailData=DataManage.LookupPageData(PageDataKey.sceneDetail);
						sceneDetailData.putInt(K.data.SceneDetailActivity.scene_id_i, maxID);
						sceneDetailData.putString(K.data.SceneDetailActivity.scene_name_s, sceneNameEditable.toString().trim());
						PageManage.toPage(PageDataKey.sceneDetail);
					}
				}
			}
			break;

		default:
			break;
		}
		// The base class gets every click, including the finish button, after this handling.
		super.onClick(v);
	}
}
