package com.sw.sh;

public enum EBusinessType {
	login,// 登陆
	regmsg,// 注册获取验证码
	reg,// 注册
	changePwd,// 修改密码
	backpwd,// 忘记密码

	backup_gzi,// 备份热水器
	backupList_gzi,// 备份热水器列表
	delBackup_gzi,// 删除备份热水器
	
	gzi_save_mac_did,//保存指定热水器的MAC到服务器端
	gzi_get_mac_did,//查询指定热水器的MAC
}
