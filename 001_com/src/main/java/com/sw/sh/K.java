/*
 * Holds string key constants in nested classes: data groups the extra names each page reads, and
 * request groups the parameter names for server calls. Every value is a literal, so a key only
 * works if the sending and receiving sides use the same constant or the same text.
 */
package com.sw.sh;

public final class K {
	/**
	 * Several pages share one literal: room_id is used by RoomActivity, RoomDeviceActivity,
	 * DeviceSetActivity and RoomTimerActivity, and scene_id by SceneDetailActivity and
	 * HomeActivity, so two such extras put into one bundle overwrite each other.
	 */
	public static final class data {
		/** 房间 */
		public static final class RoomActivity {
			public static String room_id_i = "room_id";
			public static String room_thumb_i = "thumb_id";
			public static String room_name_s = "room_name";
		}

		/** 场景详情 */
		public static final class SceneDetailActivity {
			public static String scene_id_i = "scene_id";
			public static String scene_name_s = "scene_name";
		}

		/** 家 */
		public static final class HomeActivity {
			public static String scene_id_i = "scene_id";
		}

		/** 房间设备 */
		public static final class RoomDeviceActivity {
			public static final String room_id_i = "room_id";
		}

		/** 注册密码 */
		public static final class RegPwdActivity {
			public static final String mobile_s = "mobile";
			public static final String code_s = "code";
		}

		/** 设备设置 */
		public static final class DeviceSetActivity {
			public static String room_id_i = "room_id";
			public static String uuid_s = "uuid";
			public static String pwd_s = "pwd";
		}

		/** 房间定时 */
		public static final class RoomTimerActivity {
			public static String room_id_i = "room_id";

			public static String max_open_i = "max_open";
			public static String max_close_i = "max_close";
		}

		/** 网页浏览 */
		public static final class WebViewActivity {
			public static String type_i = "type";
			public static String url_s = "url";
		}

		/** 分享选择 */
		public static final class ShareSelectActivity {
			public static String share_list_o = "share_list";
		}
	}

	/**
	 * bean and local declare no keys.
	 */
	public static final class bean {
	}

	public static final class local {
	}

	/** 请求所有key定义 */
	public static final class request {

		/** 登陆 */
		public static final class login {
			public static final String uid_s = "uid";
			public static final String pwd_s = "pwd";
		}

		/** 注册发送验证码 */
		public static final class regMsg {
			public static final String mobile_no_s = "mobile_no";
		}

		/** 注册 */
		public static final class reg {
			public static final String uid_s = "uid";
			public static final String pwd_s = "pwd";
			public static final String code_s = "code";
		}

		/** 修改密码 */
		public static final class changePwd {
			public static final String uid_s = "uid";
			public static final String old_s = "old";
			public static final String new_s = "new";
		}

		/** 忘记密码接口 */
		public static final class backPwd {
			public static final String mobile_no_s = "mobile_no";
		}

		/** 备份接口 */
		public static final class backup {
			public static final String mobile_s = "mobile";
			public static final String backup_s = "backupStr";
		}

		/** 查询备份列表 */
		public static final class backupList {
			public static final String mobile_s = "mobile";
		}

		/** 删除备份 */
		public static final class delBackup {
			public static final String mobile_s = "mobile";
			public static final String pkid_i = "pkid";
		}

		/** 保存热水器处理 */
		public static final class gziSaveMacDid {
			public static final String mac_no_s = "mac_no";
			public static final String did_s = "did";
			public static final String passcode_s = "passcode";
		}

		/** 查询热水器信息 */
		public static final class gziGetMacDid {
			public static final String macs_str_s = "macs_str";
		}

	}

}
