/*
 * Holds app-wide constants: a debug flag, a log tag, an external-storage cache path, response key
 * names and status values, a preferences name, activity request codes, and endpoint URLs. Each
 * endpoint is built by appending a path to BASE_URL. BASE_URL comes from the system property
 * bid.baseUrl, with a literal fallback. ICON_URL is a separate fixed literal that does not follow
 * that property.
 */
package com.ixvetor.httpthread;

import android.os.Environment;

/**
 * Every field is static and set once, when the class first loads. cacheDir queries Environment at
 * that moment, and BASE_URL reads bid.baseUrl then as well. Setting the property later changes
 * neither BASE_URL nor any endpoint string built from it.
 */
public class Constant
{
	/**
	 * Because this is a compile-time true constant, any branch guarded by it is kept by the
	 * compiler and always runs.
	 */
	public static final boolean IS_DEBUG_MODE = true; // 调试模式

	public static final String TAG = "test";

	// 1 sd卡缓存目录
	public final static String cacheDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/bid/cache/";

	// 2 系统状态码
	public static final String MSG = "message";
	/**
	 * MSG and CODE are key strings, while SUCCESS and ERROR are int status values. The keys and
	 * the values are separate things and should not be mixed up.
	 */
	public static final String CODE = "code";
	public static final int SUCCESS = 1000; // 操作成功
	public static final int ERROR = 1100; // 操作异常 新增编辑等

	public static final String ShareName = "jingbiao_share";

	// 3 页面返回刷新 requestCode
	public static final int EDIT_BACK = 10002;
	
	// tab 返回
	public static final int TAB1_GET_IMAGES = 10000;
	/**
	 * The request codes 10000, 10001 and 10002 are all distinct, so a caller can tell results from
	 * different screens apart by requestCode alone.
	 */
	public static final int TAB2_GET_COLLECTIONS = 10001;

	/**
	 * 基本基础url
	 */
	public static final String BASE_URL = System.getProperty("bid.baseUrl", "http://203.0.113.10:8080/bid/app");
    /**
     * 图标url 
     */
	public static final String ICON_URL = "http://203.0.113.10:8080/bid/app";
	/**
	 * imei
	 */
	public static final String IMEI = "";
	
	
//	经标网接口
//	版本检测
	public static final String METHOD_getAppVersion = BASE_URL + "/baseinfo/getNewVersion";
//	发送验证码
	public static final String METHOD_get_code = BASE_URL + "/login/getVerificationCode";
//	登录
	public static final String METHOD_login = BASE_URL + "/login/loginUser";
//	注册
	public static final String METHOD_register = BASE_URL + "/user/setUserPassword";
//	忘记密码
	public static final String METHOD_resetPassword = BASE_URL + "/user/resetPassword";
//	用户信息获取
	public static final String METHOD_getUserInfo = BASE_URL + "/user/getUserInfo";
//	经标
//	轮播列表
	public static final String METHOD_getTopImageList = BASE_URL + "/topImage/getTopImageList";
//	省市区县查询
	public static final String METHOD_getAreaList = BASE_URL + "/baseinfo/getAreaList";
//	招标信息列表查询
	public static final String METHOD_getBidInfoList = BASE_URL + "/bidInfo/getBidInfoList";
//	招标信息列表详情
	public static final String METHOD_getBidInfo = BASE_URL + "/bidInfo/getBidInfo";
//	招标服务类型列表：
	public static final String METHOD_getCategoryList = BASE_URL + "/baseinfo/getCategoryList";  
//	竞标用户列表查询
	public static final String METHOD_getBiddingUserList = BASE_URL + "/biddingUser/getBiddingUserList";
// 全部竞标用户列表查询
	public static final String METHOD_getBiddingAllUserList = BASE_URL + "/biddingUser/getBiddingAllUserList";
//	竞标
	public static final String METHOD_addBiddingUser = BASE_URL + "/biddingUser/addBiddingUser";
//	招标信息发布
	public static final String METHOD_addBidInfo = BASE_URL + "/bidInfo/addBidInfo";
//  结束招标
	public static final String METHOD_endBidInfo = BASE_URL + "/bidInfo/endBidInfo";
//	竞标购买机会
	public static final String METHOD_buyCardSwitch = BASE_URL + "/cardSwitch/buyCardSwitch";
//	赠送竞标机会信息列表
	public static final String METHOD_getCardSwitchList = BASE_URL + "/cardSwitch/getCardSwitchList";
//	收藏列表
	public static final String METHOD_getBidFavoriteList = BASE_URL + "/bidFavorite/getBidFavoriteList";
//	添加收藏
	public static final String METHOD_addBidFavorite = BASE_URL + "/bidFavorite/addBidFavorite";
	//	取消收藏
	public static final String METHOD_canceBidFavorite = BASE_URL + "/bidFavorite/canceBidFavorite";
//	反馈信息添加
	public static final String METHOD_addFeedback = BASE_URL + "/feedback/addFeedback"; 
//	用户评价添加
	public static final String METHOD_addUserAssess = BASE_URL + "/userAssess/addUserAssess";
//	用户银行卡号列表查询
	public static final String METHOD_getUserBankList = BASE_URL + "/userBank/getUserBankList";
// 根据用户ID获取银行卡信息
	public static final String METHOD_getUserBankByUserId = BASE_URL + "/userBank/getUserBankByUserId";
//	用户银行卡信息添加
	public static final String METHOD_addUserBank = BASE_URL + "/userBank/addUserBank";
// 修改用户银行卡信息	
	public static final String METHOD_updateUserBank = BASE_URL + "/userBank/updateUserBank";
//	用户金融账户解约
	public static final String METHOD_cancleAgency = BASE_URL + "/userAccount/cancleAgency";
//	用户金融提现
	public static final String METHOD_withdrawCash = BASE_URL + "/userAccount/withdrawCash";
//	用户账户充值
	public static final String METHOD_payCash = BASE_URL + "/userAccount/payCash"; 
//	用户金融签约
	public static final String METHOD_payAgency = BASE_URL + "/userAccount/payAgency";
//	用户账户明细列表
	public static final String METHOD_getUserAccountDetailLis = BASE_URL + "/userAccountDetail/getUserAccountDetailList";
	
	//	vip 购买券  列表
	public static final String METHOD_getVipPrepaidList = BASE_URL + "/vipPrepaid/getVipPrepaidList";
//	vip 购买券  购买
	public static final String METHOD_buyVipPrepaid = BASE_URL + "/vipPrepaid/buyVipPrepaid";
	
//	关于经标列表
	public static final String METHOD_getAboutList = BASE_URL + "//about/getAboutList";
	
//	設置支付密碼
	public static final String METHOD_setPayPassword =  BASE_URL + "/user/setPayPassword";
//	密碼修改
	public static final String METHOD_updatePayPassword =  BASE_URL + "/user/updatePayPassword";
//	忘记支付密码
	public static final String METHOD_getPasswordByMobile =  BASE_URL + "/user/getPasswordByMobile";
	
	
}
