/*
 * Holds the server addresses the client calls, as static strings for two main hosts: a content API
 * host and a member host. Every address declared after QUERY_PARAMS carries that shared query, so
 * each request includes the channel, device, version and app fields without extra work. Because
 * the query is already present, any further parameter has to be added with '&'.
 * ARTICLE_DETAIL_PAGE_URL and CLIENT_ARTICLE_DETAIL_URL already end in '&id=', so only the id
 * value is appended, giving for example '...&id=42'. All strings are built once during class
 * initialization. Entries declared without final can still be reassigned at run time, and every
 * reader then sees the new value.
 */
package unnamed;

/**
 * Api的Url地址管理类
 * 
 */
public class ApiUrls {
	
	/**
	 * Ends in a slash and has no query string. The member-host addresses further down (register,
	 * login, profile edits, recharge log) write this same prefix out literally instead of
	 * concatenating this field. Changing it here therefore moves none of them, and each literal
	 * has to be edited as well.
	 */
	public static final  String USER_BASE_URL = "https://user.vendor.example/nativeapp/";
	
	/**
	 * BOARD_URL and the three constants that follow are the only API-host entries without a query
	 * string, so they lack the channel, device and version fields. A request to them that needs
	 * parameters must start its own query with '?'. Being declared above QUERY_PARAMS, they could
	 * not use it by simple name anyway.
	 */
	public static final String BOARD_URL = "https://api.gameportal.example/v1/article/board";

	/**
	 * 新服-官方接口
	 */
	public final static String NEW_SERVER_ALL_URL = "https://api.gameportal.example/v1/newserver/new-server-all";
	/**
	 * 新服-测试服
	 */
	public final static String NEW_SERVER_URL = "https://api.gameportal.example/v1/newserver/new-server";

	/**
	 * 分类配置接口
	 */
	public final static String CATEGORY_CONFIG_URL = "https://api.gameportal.example/v1/category/config";
	/**
	 * Shared query appended to every address declared after it. It is evaluated once, at class
	 * initialization, from AppSettings.CHANNEL_ID, AppSettings.IMEI, and AppSettings.VERSION_NAME
	 * joined directly to AppConfig.VERSION_SUFFIX with no separator, plus fixed channel, appid and
	 * cid values. Changes to those settings made after ApiUrls is initialized never reach these
	 * strings. Values are concatenated without URL encoding, so one containing '&', '=' or a space
	 * would break the query. It must stay above its users, as static fields initialize in
	 * declaration order. Not being final, it keeps the dependent constants from being inlined into
	 * other classes.
	 */
	private static String QUERY_PARAMS = "channelId=" + AppSettings.CHANNEL_ID + "&channel=100&imei="+AppSettings.IMEI+"&version="+AppSettings.VERSION_NAME+AppConfig.VERSION_SUFFIX+"&appid=YOUR_APP_ID&cid=116";

	/**
	 * 当前栏目的配置信息
	 */
	public final static String CATEGORY_INDEX_URL = "https://api.gameportal.example/v1/category/index?"+ QUERY_PARAMS;

	/**
	 * 全部专题
	 */
	public final static String TAG_RESOURCE_LIST_URL = "https://api.gameportal.example/client/lewan/tagResourceList?"+ QUERY_PARAMS;

	/**
	 * 最新
	 */
	public final static String NEW_URL = "https://api.gameportal.example/client/v2/new?"+ QUERY_PARAMS;

	/**
	 * Already contains one '?' followed by QUERY_PARAMS, so extra parameters go on with '&':
	 * appending '&page=2' yields '...category-list?channelId=...&cid=116&page=2'. NEW_URL just
	 * above and NEW_LIST_URL below hold the identical string, and NEW_HTTP_URL differs from them
	 * only in using the http scheme. A change to that endpoint has to be made in all of them.
	 */
	public final static String RESOURCE_CATEGORY_LIST_URL = "https://api.gameportal.example/v1/resource/category-list?"+ QUERY_PARAMS;

	/**
	 * 游戏列表
	 */
	public final static String NEW_LIST_URL = "https://api.gameportal.example/client/v2/new?"+ QUERY_PARAMS;
	/**
	 * 热门游戏
	 */
	public final static String HOT_URL = "https://api.gameportal.example/client/v2/hot?"+ QUERY_PARAMS;

	/**
	 * 最新开服
	 */
	public final static String LATEST_URL = "http://api.gameportal.example/client/v2/latest?"+ QUERY_PARAMS;


	/**
	 * 近期开服
	 */
	public final static String NEW_HTTP_URL = "http://api.gameportal.example/client/v2/new?"+ QUERY_PARAMS;;

	/**
	 * 推荐好玩
	 */
	public final static String BEST_LIST_URL = "http://api.gameportal.example/client/v2/bestList?"+ QUERY_PARAMS;;

	/**
	 * 留言板接口
	 */
	public final static String FEEDBACK_URL = "https://api.gameportal.example/v1/guestbook/feedback?"+ QUERY_PARAMS;


	/**
	 * 游戏首页配置接口
	 */
	public final static String GAME_INDEX_URL = "http://api.gameportal.example/v1/game/index?"+ QUERY_PARAMS;

	/**
	 * 攻略搜索
	 */
	public  static String ARTICLE_SEARCH_URL = "https://api.gameportal.example/v1/article/search?"+ QUERY_PARAMS;

	/**
	 * 专题列表
	 */
	public  final static String TOPIC_LIST_URL = "https://api.gameportal.example/v1/topic/list?"+ QUERY_PARAMS;

	/**
	 * 卡券列表首页数据
	 */
	public static String CARD_INDEX_URL = "https://api.gameportal.example/v1/card/index?"+ QUERY_PARAMS;

	/**
	 * 卡券 - 获取卡券列表
	 */
	public static String RESOURCE_CARD_LIST_URL = "https://api.gameportal.example/v1/resource/card-list?"+ QUERY_PARAMS;

	/**
	 * 专题详情
	 */
	public  final static String TOPIC_DETAIL_URL = "https://api.gameportal.example/v1/topic/detail?"+ QUERY_PARAMS;

	/**
	 * 专题列表(新)
	 */
	public final static String TOPIC_LIST_V2_URL = "https://api.gameportal.example/client/v2/topiclist?"+ QUERY_PARAMS;

    /**
     * 卡券列表
     */
	public final static String CARD_LIST_URL = "https://api.gameportal.example/v1/card/list?"+ QUERY_PARAMS;

    /**
     * 获取和当前游戏相关游戏的卡券信息
     */
    public final static String CARD_RELATED_LIST_URL = "https://api.gameportal.example/v1/card/related-list?"+ QUERY_PARAMS;
	/**
	 * 搜索卡券
	 */
	public final static String CARD_SEARCH_URL = "https://api.gameportal.example/v1/card/search?"+ QUERY_PARAMS;




	//注册登陆
	public final static String REGISTER_URL = "https://user.vendor.example/nativeapp/member/register?"+ QUERY_PARAMS;//注册接口

	/**
	 * From REGISTER_URL through BIND_URL the member-host entries still append QUERY_PARAMS, so
	 * account requests carry the same channel, device and version fields as content requests.
	 */
	public final static String RANDOM_USERNAME_URL = "https://user.vendor.example/nativeapp/member/randomUsername?"+ QUERY_PARAMS;//获取随机用户名称

	public final static String SMS_CODE_URL = "https://user.vendor.example/nativeapp/member/getSmsCode?"+ QUERY_PARAMS;//获取短信验证码

	public final static String AUTO_REGISTER_URL = "https://user.vendor.example/nativeapp/member/autoRegister?"+ QUERY_PARAMS;//一键注册

	public final static String MOBILE_REGISTER_URL = "https://user.vendor.example/nativeapp/member/mobileRegister?"+ QUERY_PARAMS;//手机注册

	public final static String LOGIN_URL = "https://user.vendor.example/nativeapp/member/login?"+ QUERY_PARAMS;//登录

	public final static String RESET_PASSWORD_URL = "https://user.vendor.example/nativeapp/member/resetPassword?"+ QUERY_PARAMS;//重置用户密码

	/**
	 * BIND_URL ends this run of member entries. The remaining member-host addresses, the recharge
	 * order log and the profile edit and user info calls, sit further down between API-host
	 * entries.
	 */
	public final static String BIND_URL = "https://user.vendor.example/nativeapp/member/bind?"+ QUERY_PARAMS;//绑定手机

    /**
     * 点赞 或 踩资源
     */
    public final static String PRAISE_URL = "https://api.gameportal.example/v1/resource/praise?"+ QUERY_PARAMS;

	/**
	 * 点赞 或 踩一条评论
	 */
	public final static String COMMENT_PRAISE_URL = "https://api.gameportal.example/v1/resource/comment-praise?"+ QUERY_PARAMS;

    /**
     * 领取卡券
     */
    public final static String CARD_RECEIVE_URL = "https://api.gameportal.example/v1/card/receive?"+ QUERY_PARAMS;

    /**
     * 我的卡券
     */
    public final static String MY_CARD_URL = "https://api.gameportal.example/v1/card/my-card?"+ QUERY_PARAMS;

    /**
     * 新服制霸
     */
	public final static String NEW_SERVER_LIST_URL = "https://api.gameportal.example/v1/newserver/list?"+ QUERY_PARAMS;

    /**
     * 号淘
     */
    public final static String CARD_TAO_URL = "https://api.gameportal.example/v1/card/tao?"+ QUERY_PARAMS;

    /**
     * 预定卡礼包
     */
    public final static String CARD_RESERVATION_URL = "https://api.gameportal.example/v1/card/reservation?"+ QUERY_PARAMS;

	/**
	 * 前瞻预告片列表
	 */
	public final static String TRAILER_LIST_URL = "https://api.gameportal.example/v1/game/trailer-list?"+ QUERY_PARAMS;

    /**
     * 公测列表
     */
    public final static String NETGAME_LIST_URL = "https://api.gameportal.example/v1/netgame/list?"+ QUERY_PARAMS;

    /**
     * 删除已领取的卡券
     */
    public final static String DEL_MY_CARD_URL = "https://api.gameportal.example/v1/card/del-my-card?"+ QUERY_PARAMS;

	/**
	 * 取消预约的卡礼包
	 */
	public final static String CANCEL_RESERVATION_URL = "https://api.gameportal.example/v1/card/cancel-my-reservation?"+ QUERY_PARAMS;

	/**
	 * 谷歌服务框架
	 */
	public final static String GOOGLE_SERVICES_URL = "https://api.gameportal.example/v1/resource/google-services?"+ QUERY_PARAMS;

    /**
     * 文章列表接口
     */
    public final static String ARTICLE_LIST_URL = "https://api.gameportal.example/v1/article/list?"+ QUERY_PARAMS;
	/**
	 * 动态数据埋点接口
	 */
	public final static String ACTION_STAT_URL = "https://api.gameportal.example/client/v2/actionStat?"+ QUERY_PARAMS;

	/**
	 * 评论接口
	 */
	public final static String COMMENT_POST_URL = "https://api.gameportal.example/v1/resource/comment-post?"+ QUERY_PARAMS;

	/**
	 * 获取栏目下总标签
	 */
	public final static String TAG_LIST_URL = "https://api.gameportal.example/v1/resource/tag-list?"+ QUERY_PARAMS;

	/**
	 * 获取我的收藏游戏列表
	 */
	public final static String FAVORITE_RESOURCE_LIST_URL = "https://api.gameportal.example/v1/member/favorite/resource-list?"+ QUERY_PARAMS;

	/**
	 * 添加收藏资源
	 */
	public final static String ADD_FAVORITE_RESOURCE_URL = "https://api.gameportal.example/v1/member/favorite/add-resource?"+ QUERY_PARAMS;

	/**
	 * 取消收藏资源
	 */
	public final static String DELETE_FAVORITE_RESOURCE_URL = "https://api.gameportal.example/v1/member/favorite/delete-resource?"+ QUERY_PARAMS;

	/**
	 * 加入彬玩
	 */
	public final static String BINWAN_URL = "https://api.gameportal.example/v1/binwan?"+ QUERY_PARAMS;

	/**
	 * 下载统计接口
	 */
	public final static String DOWNSTAT_URL = "https://api.gameportal.example/client/v2/downstat?"+ QUERY_PARAMS;

	/**
	 * 获取资源详情接口
	 */
	public final static String RESOURCE_DETAIL_URL = "https://api.gameportal.example/v1/resource/detail?"+ QUERY_PARAMS;

	/**
	 * 分享资源统计接口
	 */
	public final static String RESOURCE_SHARE_URL = "https://api.gameportal.example/v1/resource/share?"+ QUERY_PARAMS;

	/**
	 * 根据关键字搜索资源列表接口
	 */
	public final static String RESOURCE_SEARCH_LIST_URL ="https://api.gameportal.example/v1/resource/search-list?"+ QUERY_PARAMS;

	/**
	 * Unlike every other entry, this one sits on a third host and puts its own parameters first:
	 * the literal ends in '&' and QUERY_PARAMS follows. The full query therefore reads
	 * 'name=appdown&vt=2&channelId=...&cid=116'. A parameter added later still needs '&'.
	 */
	public final static String APPDOWN_URL = "http://apitest.vendor.example/dh3g/default/index?name=appdown&vt=2&" + QUERY_PARAMS;
	/**
	 * 电影独家首发接口
	 */
	public final static String MOVIE_STAT_URL = "https://api.gameportal.example/v1/movie/stat?"+ QUERY_PARAMS;

	/**
	 * icon的领取礼包
	 */
	public final static String CARD_DETAIL_URL  ="https://api.gameportal.example/v1/card/detail?"+ QUERY_PARAMS;

	//话费充值
	/**
	 * 充值订单
	 */
	public final static String LB_ORDER_LOG_URL = "https://user.vendor.example/nativeapp/recharge/lbOrderLog?"+ QUERY_PARAMS;
	/**
	 * 兴趣爱好接口
	 */
	public final static String YOU_LIKE_URL = "https://api.gameportal.example/v1/member/you-like?"+ QUERY_PARAMS;

	/**
	 * 用户编辑昵称接口
	 */
	public final static String EDIT_NICKNAME_URL = "https://user.vendor.example/nativeapp/member/editNickname?"+ QUERY_PARAMS;
	//编辑性别
	public final static String EDIT_GENDER_URL = "https://user.vendor.example/nativeapp/member/editGender?"+ QUERY_PARAMS;
	//编辑生日
	public final static String EDIT_BIRTHDAY_URL = "https://user.vendor.example/nativeapp/member/editBday?"+ QUERY_PARAMS;
	//获取用户信息
	public final static String USER_INFO_URL = "https://user.vendor.example/nativeapp/member/userinfo?"+ QUERY_PARAMS;
	//编辑头像
	public final static String EDIT_AVATAR_URL = "https://user.vendor.example/nativeapp/member/editAvatar?"+ QUERY_PARAMS;

	/**
	 * 根据资源返回评论列表
	 */
	public final static String COMMENT_LIST_URL = "https://api.gameportal.example/v1/resource/comment-list?"+ QUERY_PARAMS;

	/**
	 * 文章列表接口
	 */
	public  static String ARTICLE_LIST_ALT_URL = "https://api.gameportal.example/v1/article/list?"+ QUERY_PARAMS;

	/**
	 * 活动列表
	 */
	public  static String ACTIVITY_LIST_URL = "https://api.gameportal.example/v1/article/activity-list?"+ QUERY_PARAMS;
	/**
	 * 获取资讯配置信息
	 */
	public  static String ARTICLE_INDEX_URL = "https://api.gameportal.example/v1/article/index?"+ QUERY_PARAMS;

    /**
	 * 获取文章详情接口
	 */
	public  static String ARTICLE_DETAIL_PAGE_URL = "https://api.gameportal.example/v1/page/article-detail?"+ QUERY_PARAMS +"&id=";


	/**
	 * 添加收藏攻略接口
	 */
	public  static String ADD_FAVORITE_ARTICLE_URL = "https://api.gameportal.example/v1/member/favorite/add-article?"+ QUERY_PARAMS;

	/**
	 * 取消收藏攻略接口
	 */
	public  static String DELETE_FAVORITE_ARTICLE_URL = "https://api.gameportal.example/v1/member/favorite/delete-article?"+ QUERY_PARAMS;

	/**
	 * 资讯模块 - 热门搜索关键字接口
	 */
	public static String HOT_KEYWORD_URL = "https://api.gameportal.example/v1/article/search/hot-keyword?"+ QUERY_PARAMS;

	/**
	 * 资讯模块 - 资讯搜索首页数据接口
	 */
	public static String ARTICLE_SEARCH_INDEX_URL = "https://api.gameportal.example/v1/article/search/index?"+ QUERY_PARAMS;


	/**
	 * 我的攻略列表接口
	 */
	public static String FAVORITE_ARTICLE_LIST_URL = "https://api.gameportal.example/v1/member/favorite/article-list?"+ QUERY_PARAMS;

	/**
	 * 根据评论回复列表接口
	 */
	public  static String COMMENT_REPLY_LIST_URL = "https://api.gameportal.example/v1/resource/comment-reply-list?"+ QUERY_PARAMS;

	/**
	 * 获取小助手信息列表
	 */
	public  static String MESSAGE_LIST_URL = "https://api.gameportal.example/v1/member/message/list?"+ QUERY_PARAMS;

	/**
	 * 小助手信息点击后状态更改
	 */
	public  static String MESSAGE_CHANGE_STATUS_URL = "https://api.gameportal.example/v1/member/message/change-status?"+ QUERY_PARAMS;

	/**
	 * 获取文章详情
	 */
	public  static String ARTICLE_DETAIL_URL = "https://api.gameportal.example/v1/article/detail?"+ QUERY_PARAMS;
	/**
	 * 推送数据上报
	 */
	public  static String PUSH_STAT_URL = "https://api.gameportal.example/v1/stat/push?"+ QUERY_PARAMS;


	//点击打开文章
	public static String CLIENT_ARTICLE_DETAIL_URL = "https://api.gameportal.example/v1/page/client-article-detail?"+ QUERY_PARAMS+"&ahref=1&id=";

	/**
	 * 推荐新游戏
	 */
	public static String RECOMMEND_NEW_GAME_URL = "https://api.gameportal.example/v1/game/recommend-new-game?"+ QUERY_PARAMS;
	/**
	 * 热门游戏数据
	 */
	public static String HOT_GAME_URL="https://api.gameportal.example/v1/game/hot-game?" + QUERY_PARAMS;


	/**
	 * 启动公告
	 */
	public final static String NOTICE_URL = "https://api.gameportal.example/v1/notice/list?"+ QUERY_PARAMS;

	/**
	 * 直播入口开关
	 */
	public final static String LIVE_URL = "https://api.gameportal.example/v1/hepai/live?"+ QUERY_PARAMS;
}
