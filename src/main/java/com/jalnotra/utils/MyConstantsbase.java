/*
 * Holds the server endpoint URLs and local file paths. Each endpoint is BASE_URL plus a path, so
 * changing BASE_URL moves every endpoint at once; most endpoints sit under the api/ prefix, while
 * the two wanyuan pages hang directly off BASE_URL. downloadPath is a folder on external storage
 * and headimg is a file inside it. The static block runs once, when the class is first loaded, and
 * creates the download folder with mkdirs, so any code that reads downloadPath or headimg has
 * already triggered that creation. The mkdirs result is not checked, and an existing folder is
 * left as it is.
 */
package com.jalnotra.utils;

import android.os.Environment;

import java.io.File;

/**
 * 接口地址与常量
 */
public class MyConstantsbase {

	/** 服务器地址 */
	public static final String BASE_URL = "http://localhost:18480/";

	/**
	 * Shared prefix for the API endpoints; for example LOGIN becomes BASE_URL + "api/login" and
	 * AUTO_LOGIN becomes BASE_URL + "api/auto_login".
	 */
	private static final String API = BASE_URL + "api/";

	/** 首页广告 */
	public static final String INDEX = API + "index";
	/** 文章列表 */
	public static final String ARTICLE_LIST = API + "article_list";
	/** 登录 */
	public static final String LOGIN = API + "login";
	/** 自动登录 */
	public static final String AUTO_LOGIN = API + "auto_login";
	/** 注册 */
	public static final String REGIST = API + "regist";
	/** 找回密码 */
	public static final String FIND_PASSWORD = API + "find_password";
	/** 发送验证码 */
	public static final String SEND_CODE = API + "send_code";
	/** 退出登录 */
	public static final String LOGINOUT = API + "loginout";
	/** 刷新收益 */
	public static final String REFRESH_MONEY = API + "refresh_money";
	/** 修改个人资料 */
	public static final String EDITMYINFO = API + "editmyinfo";
	/** 收徒信息 */
	public static final String APPRENTICE_INFO = API + "apprentice_info";
	/** 签到 */
	public static final String SIGN = API + "sign";
	/** 签到记录 */
	public static final String SIGN_HISTORY = API + "sign_history";
	/** 排行榜 */
	public static final String RANK = API + "rank";
	/** 收益明细 */
	public static final String PROFIT = API + "profit";
	/** 兑换明细 */
	public static final String CASH_DETAIL = API + "cash_detail";
	/** 申请兑换 */
	public static final String REQUEST_CASH = API + "request_cash";
	/** 徒弟提成列表 */
	public static final String INVITE_PROFIT_LIST = API + "invite_profit_list";
	/** 分享收益列表 */
	public static final String SHARE_PROFIT_LIST = API + "share_profit_list";
	/** 我的消息 */
	public static final String MESSAGE = API + "message";
	/** 我的收藏 */
	public static final String MY_COLLECT = API + "my_collect";
	/** 添加收藏 */
	public static final String ADD_COLLECT = API + "add_collect";
	/** 分享文章 */
	public static final String SHARE_ARTICLE = API + "share_article";
	/** 意见反馈 */
	public static final String FEEDBACK = API + "feedback";
	/** 官网地址 */
	public static final String GETOFFICIALURL = API + "getofficialurl";
	/** 检查更新 */
	public static final String UPDATEAPP = API + "updateapp";
	/** 推广链接 */
	public static final String EXTEND_URL = API + "extend_url";

	/** 万元计划：加载页 */
	public static final String WANYUAN_LOADURL = BASE_URL + "wanyuan/load";
	/** 万元计划：使用说明页 */
	public static final String WANYUAN_USAGEURL = BASE_URL + "wanyuan/usage";

	/** 加QQ群的key */
	public static final String QQGROUP_Key = "YOUR_QQGROUP_KEY";

	/** 下载目录（安装包、头像） */
	public static final String downloadPath = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/yzlm888";

	/** 默认头像文件 */
	public static final String headimg = downloadPath + "/headimg.jpg";

	static {
		// 下载安装包和保存头像前目录必须存在
		new File(downloadPath).mkdirs();
	}
}
