/*
 * Holds the server endpoint addresses the client calls, as string constants built by appending a
 * relative path to BASE_PREFIX. BASE_PREFIX is read from the JVM system property wisdom.server
 * when the class initializes, and falls back to a built-in address if the property is unset. It
 * must end with a slash for the relative paths to join correctly. Because the prefix comes from a
 * method call, none of these fields are compile-time constants. Each is computed once at class
 * initialization, so setting the property after Urls is first touched changes nothing.
 * CATEGORY_LIST_URL and BANNER_URL end with a slash, ready for a further path segment to be
 * appended.
 */
package com.galvaza.wisdom.client.config;

/**
 * 接口地址定义
 */
public final class Urls {

	/**
	 * baseUrl
	 */
	public final static String BASE_PREFIX = System.getProperty("wisdom.server", "http://dl.service.example:80/mobile/");
	
	/**
	 * 登录
	 */
	public final static String LOGIN_URL = BASE_PREFIX + "system/user/login";

	/**
	 * 获取 城市列表
	 */
	public final static String URL_CITY_LIST = BASE_PREFIX + "government/list";

	/**
	 * 获取新闻列表
	 */
	public final static String NEWS_URL = BASE_PREFIX + "government/news/query";
	/**
	 * Bulletin query endpoint, a sibling of NEWS_URL under government/. With wisdom.server set to
	 * some prefix P ending in a slash, this field becomes P followed by government/bulletin/query.
	 */
	public final static String NEWS_GOVERMENT_URL = BASE_PREFIX + "government/bulletin/query";
	/**
	 * Story query endpoint in the same government group. The path is appended with no separator,
	 * so a prefix ending in mobile without its trailing slash would yield
	 * mobilegovernment/story/query.
	 */
	public final static String NEWS_GOVERMENT_STORY = BASE_PREFIX + "government/story/query";
	/**
	 * Spread query endpoint, the third government list query alongside bulletin and story. These
	 * three paths differ from NEWS_URL only in the segment after government/.
	 */
	public final static String NEWS_GOVERMENT_SPREAD = BASE_PREFIX + "government/spread/query";

	/**
	 * 注册
	 */
	public final static String REGISTER_URL = BASE_PREFIX + "system/user/register";
	/**
	 * 获取行业类别
	 */
	public final static String CATEGORY_LIST_URL = BASE_PREFIX + "system/dic/queryByType/";

	/**
	 * bar列表
	 */
	public final static String LOCAL_INFO_BAR_URL = BASE_PREFIX + "localInfo/bar/queryByType";
	


	/**
	 * 新农村模块-数据发布 
	 */
	public final static String NEW_COUNTRY_SIDE_PUBLISH = BASE_PREFIX  + "village/base/save";
	
	/**
	 * 新农村模块-农业知识
	 */
	public final static String NEW_COUNTRY_SIDE_KONWLEDGE = BASE_PREFIX + "village/base/queryKnowledge";
	
	/**
	 * 新农村模块-农民交易
	 */
	public final static String NEW_COUNTRY_SIDE_TRADE = BASE_PREFIX + "village/base/queryBusiness"; 
	
	/**
	 * 新农村模块-农业供需
	 */
	public final static String NEW_COUNTRY_SIDE_LABOR_INFOMATION = BASE_PREFIX + "village/base/queryLabor"; 
	
	/**
	 * 新农村模块-农业旅游
	 */
	public final static String NEW_COUNTRY_SIDE_TOURIST = BASE_PREFIX + "village/base/queryTravel"; 
	
	/**
	 * bar提交地址
	 */
	public final static String LOCAL_INFO_BAR_PUBLISH = BASE_PREFIX + "localInfo/bar/save";
	
	/**
	 * 新二手市场发布
	 */
	public final static String USED_MARKET_PUBLISH_URL = BASE_PREFIX +"second/hand/save";


	/**
	 * 获取新二手市场
	 */
	public final static String USED_MARKET_URL = BASE_PREFIX + "second/hand/queryByType";

	/**
	 * 本地业务查询
	 */
	public final static String NATIVE_BUSINESS_LIST_URL = BASE_PREFIX + "merchant/base/typeQuery";
	
	/**
	 * 本地业务查询 搜索
	 */
	public final static String LOCAL_BUSINESS_SEARCH_URL= BASE_PREFIX + "merchant/base/keyQuery";

	/**
	 * 本地业务查询 搜索. 根据商家类型查询
	 */
	public final static String LOCAL_BUSINESS_SEARCH_URL_BY_TYPE= BASE_PREFIX + "merchant/base/queryInType";

	/**
	 * 本地业务查询-推荐查询
	 */
	public final static String RECOMMEND_QUERY_LOCAL_BUSINESS_URL= BASE_PREFIX + "merchant/base/recommendQuery";
	
	/**
	 * 本地生活分类查询
	 */
	public final static String RECRETION_LIST_QUERY= BASE_PREFIX + "recreation/base/typeQuery";
	
	/**
	 * 本地生活推荐查询
	 */
	public final static String RECRETION_RECOMMEND_QUERY= BASE_PREFIX + "recreation/base/recommendQuery";
	/**
	 * banner首页数据
	 */
	public final static String BANNER_HOME_DATA_URL= BASE_PREFIX+"system/banner/query";
	
	/**
	 * banner数据
	 */
	public final static String BANNER_URL= BASE_PREFIX+"system/banner/queryByType/";
	/**
	 * 本地娱乐场馆搜索
	 */
	public final static String ENTER_TAINMENT_SEARCH_URL= BASE_PREFIX + "recreation/base/keyQuery";

	/**
	 * 评论列表
	 */
	public final static String COMMENT_LIST_URL= BASE_PREFIX + "native/base/comments";
	/**
	 * 评论发送
	 */
	public final static String COMMENT_PUBLISH_URL= BASE_PREFIX + "native/base/saveComment";
	
	/**
	 * 本地生活列表
	 */
	public final static String NATIVES_MEET_URL= BASE_PREFIX + "native/base/query";
	
	/**
	 * 本地生活发布
	 */
	public final static String NATIVES_MEET_PUBLISH_URL= BASE_PREFIX + "native/base/save";
	
	/**
	 * 旅游
	 */
	public final static String TOURIST_URL= BASE_PREFIX + "scenic/base/query";
	
	/**
	 * JPUSH注册
	 */
	public final static String JPUSH_URL= BASE_PREFIX +"system/jpush/storage";
	
	/**
	 * 注销
	 */
	public final static String EXIT_LOGIN= BASE_PREFIX +"system/user/quit";
	
	/**
	 * 修改密码
	 */
	public final static String UPDATE_PASSWORD_URL= BASE_PREFIX +"system/user/updatePassword";
	
	/**
	 * 赛马
	 */
	public final static String HORSES_URL= BASE_PREFIX +"horses/base/query";
	
	/**
	 * 电费
	 */
	public final static String ELECTRIC_FEE_URL= BASE_PREFIX +"fee/electric/query";
	
	/**
	 * 更新头像
	 */
	public final static String AVATAR_UPLOAD_URL= BASE_PREFIX +"system/user/updateAvatar";
	
	/**
	 * 供气公司
	 */
	public final static String GAS_FEE_URL= BASE_PREFIX +"fee/gas/query";
	
	/**
	 * 供水公司
	 */
	public final static String WATER_FEE_URL= BASE_PREFIX +"fee/water/query";
	
	/**
	 * 金融
	 */
	public final static String BANK_URL= BASE_PREFIX +"bank/download/query";
	/**
	 * 登录日志
	 */
	public final static String LOGIN_RECORD= BASE_PREFIX +"system/loginLog/preserve";
	
	/**
	 * 提交反馈
	 */
	public final static String FEED_BACK_URL= BASE_PREFIX +"system/feedback/storage";
	
	/**
	 * 找回密码
	 */
	public final static String FIND_PWD_URL= BASE_PREFIX +"system/forgetPwd/preserve";
	
	/**
	 * 版本升级
	 */
	public final static String VERSION_UPGRADE= BASE_PREFIX +"system/release/check";
	
	/**
	 * 上传方言问候语音频文件
	 */
	public final static String UPLOAD_DIALECT_AUDIO= BASE_PREFIX +"system/dialectGreet/save";
	
	/**
	 * 获取方言问候语列表
	 */
	public final static String DIALECT_LIST= BASE_PREFIX +"system/dialectGreet/pageQuery";
	
	/**
	 * 未使用优惠券
	 */
	public final static String UNUSED_COUPON_LIST= BASE_PREFIX +"system/couponTicket/obtain/unConsume";
	
	/**
	 * 我的优惠券
	 */
	public final static String MY_COUPON_LIST= BASE_PREFIX +"system/couponTicket/obtain/my";
	
	/**
	 * 已使用优惠券
	 */
	public final static String USED_COUPON_LIST= BASE_PREFIX +"system/couponTicket/obtain/consumed";
	
	/**
	 * 优惠券
	 */
	public final static String COUPON_LIST= BASE_PREFIX +"system/coupon/query";
	
	/**
	 * 优惠券支付
	 */
	public final static String COUNP_PAY_URL= BASE_PREFIX +"system/couponPay/saveOrder";

	/**
	 * 天气预报
	 */
	public final static String WEATHER_URL= BASE_PREFIX +"weather/query";
}
