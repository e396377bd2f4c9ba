/*
 * Turns each public call into one HTTP request. params builds the key-value map, withToken adds
 * the logged-in user's token, and get or post hands the map, with the expected response class, to
 * HttpManager. callback then routes the outcome to the ApiTask's listener, tagged with the task's
 * id. The client keeps no per-request state, so one shared instance serves every caller, and each
 * result reaches its caller only through its own task. Arguments passed as null are left out of
 * the request instead of being sent.
 */
package unnamed;

import com.jalvaza.lewan.lib.account.dao.UserInfo;
import com.jalvaza.lewan.lib.common.http.response.ActivitiesListResponse;
import com.jalvaza.lewan.lib.common.http.response.ArticleDetailResponse;
import com.jalvaza.lewan.lib.common.http.response.BaseResponse;
import com.jalvaza.lewan.lib.common.http.response.CategoryItemResponse;
import com.jalvaza.lewan.lib.common.http.response.CategoryResponse;
import com.jalvaza.lewan.lib.common.http.response.GameDetailResponse;
import com.jalvaza.lewan.lib.common.http.response.GameMainDetailResponse;
import com.jalvaza.lewan.lib.common.http.response.GameSearchResponse;
import com.jalvaza.lewan.lib.common.http.response.GetRandomUserNameResponse;
import com.jalvaza.lewan.lib.common.http.response.GiftDetailResponse;
import com.jalvaza.lewan.lib.common.http.response.GiftListResponse;
import com.jalvaza.lewan.lib.common.http.response.GoogleServiceResponse;
import com.jalvaza.lewan.lib.common.http.response.HotKeywordsResponse;
import com.jalvaza.lewan.lib.common.http.response.InformationListResponse;
import com.jalvaza.lewan.lib.common.http.response.NoticeResponse;
import com.jalvaza.lewan.lib.common.http.response.ReceiveGiftResponse;
import com.jalvaza.lewan.lib.common.http.response.RegisterResponse;
import com.jalvaza.lewan.lib.common.http.response.StrategySearchResponse;
import com.jalvaza.lewan.lib.common.http.response.TopicDetailResponse;
import com.jalvaza.lewan.lib.common.http.response.TopicListResponse;
import com.jalvaza.lewan.lib.common.http.response.TopicRecommendListResponse;
import com.jalvaza.lewan.lib.common.http.response.UserNewsResponse;
import com.jalvaza.lewan.lib.hepai.LiveResponse;
import com.jalvaza.lewan.lib.resource.detail.GameCommentResponse;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends each ApiTask's request to its ApiUrls address and reports the parsed answer to the task's
 * listener on the main thread: onSuccessLoad for code 0, onFailLoad otherwise. The argument names
 * below say what the callers really pass, which is not always what the task calls them.
 */
public class ApiClient {

    /**
     * Created on the first getInstance call; apart from this reference the class holds no fields.
     */
    private static ApiClient instance;

    public static ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    /**
     * Reads the arguments as key, value pairs: params("id", "7", "page", null) gives {id=7}. The
     * loop bound drops a trailing key that has no value, and a repeated key overwrites the earlier
     * one. A new mutable map is built on each call, and withToken relies on being able to add to
     * it.
     */
    private static Map<String, String> params(String... keysAndValues) {
        Map<String, String> params = new HashMap<String, String>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            if (keysAndValues[i + 1] != null) {
                params.put(keysAndValues[i], keysAndValues[i + 1]);
            }
        }
        return params;
    }

    /**
     * A new callback is made for each request. The listener is read when the answer arrives, not
     * when the request is sent, so a listener set or cleared in between is the one that counts. A
     * null listener drops the result without notice.
     */
    private static ResponseCallback callback(final ApiTask task) {
        return new ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object response) {
                if (task.getListener() != null) {
                    task.getListener().onSuccessLoad(task.getId(), response);
                }
            }

            @Override
            public void onError(int errorCode, String message) {
                if (task.getListener() != null) {
                    task.getListener().onFailLoad(task.getId(), errorCode, message);
                }
            }
        };
    }

    /**
     * GET and POST differ only in the HttpManager method called; both pass the map through
     * withToken first.
     */
    private static void get(String url, Map<String, String> params, Class responseClass, ApiTask task) {
        HttpManager.getRequest(url, withToken(params), responseClass, callback(task));
    }

    private static void post(String url, Map<String, String> params, Class responseClass, ApiTask task) {
        HttpManager.postRequest(url, withToken(params), responseClass, callback(task));
    }

    /** The logged-in user's token goes with every request; the server checks it where it needs one. */
    private static Map<String, String> withToken(Map<String, String> params) {
        // A token the caller put in the map wins: giftCode, modifyInfo, googleService and
        // registerString pass their own. The user's token is added only when no token key is
        // present, so a null caller token, which params drops, falls back to the logged-in user's.
        // With no user logged in, no token is sent.
        UserInfo user = AccountManager.getInstance().getCurrentUser();
        if (user != null && user.getToken() != null && !params.containsKey("token")) {
            params.put("token", user.getToken());
        }
        return params;
    }

    /**
     * The page number is sent as decimal text, for example 3 as "3".
     */
    public void activitiesList(int page, ApiTask task) {
        get(ApiUrls.ACTIVITY_LIST_URL, params("page", String.valueOf(page)), ActivitiesListResponse.class, task);
    }

    /**
     * articleId is sent under the key id.
     */
    public void articleDetail(String articleId, ApiTask task) {
        get(ApiUrls.ARTICLE_DETAIL_URL, params("id", articleId), ArticleDetailResponse.class, task);
    }

    /**
     * Looks up a category by key on the category index address.
     */
    public void getCategoryByKey(String key, ApiTask task) {
        get(ApiUrls.CATEGORY_INDEX_URL, params("key", key), CategoryItemResponse.class, task);
    }

    /** GameListFragment passes (page, from, lastId, type). */
    public void categoryItemPaged(int page, String lastId, int type, int from, int pageLimit, ApiTask task) {
        get(ApiUrls.NEW_LIST_URL, params("page", String.valueOf(page), "lastId", lastId, "type", String.valueOf(type),
                "from", String.valueOf(from), "n", String.valueOf(pageLimit)), CategoryItemResponse.class, task);
    }

    /**
     * Sends no arguments, so the request carries at most the logged-in user's token.
     */
    public void categoryItemRecommend(ApiTask task) {
        get(ApiUrls.RECOMMEND_NEW_GAME_URL, params(), CategoryItemResponse.class, task);
    }

    /** GameServerDetailFragment and NewServerListFragment pass (game class, type, last id, page, game id). */
    public void categoryItemSearch(ApiTask task, String gameClass, String type, String lastId, String page, String gameId) {
        get(ApiUrls.NEW_SERVER_LIST_URL, params("class_id", gameClass, "type", type, "lastId", lastId, "page", page,
                "resource_id", gameId), CategoryItemResponse.class, task);
    }

    /** GameListFragment passes (type, last id, page, from). */
    public void categoryItem(int type, String lastId, String page, String from, ApiTask task) {
        get(ApiUrls.HOT_URL, params("type", String.valueOf(type), "lastId", lastId, "page", page, "from", from),
                CategoryItemResponse.class, task);
    }

    /** NewServerGameListFragment passes (class id, type id, last id, page). */
    public void getCategoryItems(ApiTask task, String classId, String typeId, String lastId, String page) {
        get(ApiUrls.RESOURCE_CATEGORY_LIST_URL, params("class_id", classId, "type", typeId, "lastId", lastId, "page", page),
                CategoryItemResponse.class, task);
    }

    /** GameListFragment passes (page, from, classify id, tab, last id); its caller reads a game list. */
    public void categoryList(int page, int from, String classifyId, int tab, ApiTask task, String lastId) {
        get(ApiUrls.RESOURCE_CATEGORY_LIST_URL, params("page", String.valueOf(page), "from", String.valueOf(from),
                "class_id", classifyId, "tab", String.valueOf(tab), "lastId", lastId), CategoryItemResponse.class, task);
    }

    /**
     * Sends no arguments and parses the config address into CategoryResponse; configure reaches
     * the same address but keeps only the base fields.
     */
    public void category(ApiTask task) {
        get(ApiUrls.CATEGORY_CONFIG_URL + "?" , params(), CategoryResponse.class, task);
    }

    public void configure(String channel, String version, ApiTask task) {
        get(ApiUrls.CATEGORY_CONFIG_URL + "?", params("channel", channel, "version", version), BaseResponse.class, task);
    }

    /**
     * userId goes as uid and followedId as resource_id to the add-favourite-resource address,
     * which score also uses when adding.
     */
    public void follow(String userId, String followedId, ApiTask task) {
        post(ApiUrls.ADD_FAVORITE_RESOURCE_URL, params("uid", userId, "resource_id", followedId), BaseResponse.class, task);
    }

    /** DownloadManager passes (game id, from) to count a download. */
    public void unfollow(String gameId, String from, ApiTask task) {
        get(ApiUrls.DOWNSTAT_URL, params("id", gameId, "from", from), BaseResponse.class, task);
    }

    /**
     * Uses the same detail address as gameMainDetail, but sends no from and parses the answer into
     * GameDetailResponse.
     */
    public void gameDetail(String gameId, ApiTask task) {
        get(ApiUrls.RESOURCE_DETAIL_URL, params("id", gameId), GameDetailResponse.class, task);
    }

    public void gameMainDetail(String gameId, String from, ApiTask task) {
        get(ApiUrls.RESOURCE_DETAIL_URL, params("id", gameId, "from", from), GameMainDetailResponse.class, task);
    }

    /**
     * Any null argument among keyword, page and type is left out of the search.
     */
    public void gameSearch(String keyword, String page, String type, ApiTask task) {
        get(ApiUrls.RESOURCE_SEARCH_LIST_URL, params("keyword", keyword, "page", page, "type", type), GameSearchResponse.class, task);
    }

    /**
     * Same three fields as gameSearch, sent to the article search address and parsed into
     * InformationListResponse.
     */
    public void informationSearch(String keyword, String page, String type, ApiTask task) {
        get(ApiUrls.ARTICLE_SEARCH_URL, params("keyword", keyword, "page", page, "type", type), InformationListResponse.class, task);
    }

    public void informationList(String type, String page, ApiTask task) {
        get(ApiUrls.ARTICLE_LIST_URL, params("type", type, "page", page), InformationListResponse.class, task);
    }

    /**
     * Uses the same list address as informationList with lastId added; when lastId is null the
     * request matches informationList's.
     */
    public void getInformationListPaged(int type, String page, String lastId, ApiTask task) {
        get(ApiUrls.ARTICLE_LIST_URL, params("type", String.valueOf(type), "page", page, "lastId", lastId),
                InformationListResponse.class, task);
    }

    public void giftCode(String token, String giftId, String gameId, String packId, ApiTask task) {
        // The caller's token goes in the map and so takes precedence over the logged-in user's.
        // gameId goes as resource_id and packId as pack_id.
        post(ApiUrls.CARD_RECEIVE_URL, params("token", token, "id", giftId, "resource_id", gameId, "pack_id", packId),
                ReceiveGiftResponse.class, task);
    }

    public void getGiftDetail(String id, ApiTask task) {
        get(ApiUrls.CARD_DETAIL_URL, params("id", id), GiftDetailResponse.class, task);
    }

    /**
     * The category is sent under the key cat and is left out when null.
     */
    public void getGiftListByType(int type, String category, ApiTask task) {
        get(ApiUrls.CARD_LIST_URL, params("type", String.valueOf(type), "cat", category), GiftListResponse.class, task);
    }

    /**
     * Either filter can be null and is then left out, so passing only a gameId lists all that
     * game's cards.
     */
    public void getGiftListFiltered(String gameId, String keyword, ApiTask task) {
        get(ApiUrls.CARD_SEARCH_URL, params("resource_id", gameId, "keyword", keyword), GiftListResponse.class, task);
    }

    /**
     * Uses the same list address as getGiftListByType, with order and page added.
     */
    public void getGiftListPaged(int type, String category, String order, String page, ApiTask task) {
        get(ApiUrls.CARD_LIST_URL, params("type", String.valueOf(type), "cat", category, "order", order, "page", page),
                GiftListResponse.class, task);
    }

    /**
     * The token passed here overrides the stored user's token in withToken.
     */
    public void googleService(String token, ApiTask task) {
        get(ApiUrls.GOOGLE_SERVICES_URL, params("token", token), GoogleServiceResponse.class, task);
    }

    /**
     * Sends no arguments; the keyword list comes back parsed into HotKeywordsResponse.
     */
    public void hotKeywords(ApiTask task) {
        get(ApiUrls.HOT_KEYWORD_URL, params(), HotKeywordsResponse.class, task);
    }

    /**
     * Reports a push statistic, with the int id sent as decimal text, for example 42 as "42".
     */
    public void performIntAction(int id, ApiTask task) {
        get(ApiUrls.PUSH_STAT_URL, params("id", String.valueOf(id)), BaseResponse.class, task);
    }

    public void modifyInfo(String nickname, String token, ApiTask task) {
        // The explicit token replaces the logged-in user's, so the nickname is changed for the
        // account that token names.
        post(ApiUrls.EDIT_NICKNAME_URL, params("nickname", nickname, "token", token), BaseResponse.class, task);
    }

    /** The caller passes the channel id. */
    public void notice(ApiTask task, String channelId) {
        get(ApiUrls.NOTICE_URL, params("channel", channelId), NoticeResponse.class, task);
    }

    /**
     * Sends the message id as id together with the new status.
     */
    public void getPairNotify(String messageId, String status, ApiTask task) {
        get(ApiUrls.MESSAGE_CHANGE_STATUS_URL, params("id", messageId, "status", status), BaseResponse.class, task);
    }

    /**
     * Sends commentId as comment_id with the type and keeps only the base response fields.
     */
    public void praise(String commentId, String type, ApiTask task) {
        get(ApiUrls.COMMENT_PRAISE_URL, params("comment_id", commentId, "type", type), BaseResponse.class, task);
    }

    public void receiveGift(String reservationId, ApiTask task) {
        // Posts reservationId as reservation_id to the cancel-reservation address and parses the
        // answer as a ReceiveGiftResponse.
        post(ApiUrls.CANCEL_RESERVATION_URL, params("reservation_id", reservationId), ReceiveGiftResponse.class, task);
    }

    /** action 0 receives the gift, 2 amoys a code, 3 books it. */
    public void giftAction(String giftId, int action, ApiTask task) {
        // Any action other than 2 or 3 posts to the receive address, so 1 or 5 behave like 0.
        String url = action == 2 ? ApiUrls.CARD_TAO_URL : action == 3 ? ApiUrls.CARD_RESERVATION_URL : ApiUrls.CARD_RECEIVE_URL;
        post(url, params("id", giftId), ReceiveGiftResponse.class, task);
    }

    public void uploadRegisterFile(File file, ApiTask task) {
        post(ApiUrls.EDIT_AVATAR_URL, params("avatar", file.getAbsolutePath()), RegisterResponse.class, task);
    }

    /**
     * Sends no arguments; the random name comes back in a GetRandomUserNameResponse.
     */
    public void registerNoArg(ApiTask task) {
        get(ApiUrls.RANDOM_USERNAME_URL, params(), GetRandomUserNameResponse.class, task);
    }

    public void registerPairAction(String username, String password, ApiTask task) {
        // Posts to the register address; registerPair sends the same two fields to the login
        // address.
        post(ApiUrls.REGISTER_URL, params("username", username, "password", password), RegisterResponse.class, task);
    }

    /** Logs in. */
    public void registerPair(String username, String password, ApiTask task) {
        post(ApiUrls.LOGIN_URL, params("username", username, "password", password), RegisterResponse.class, task);
    }

    public void registerSimple(ApiTask task) {
        // Posts an empty map, so the request carries at most a stored user's token.
        post(ApiUrls.AUTO_REGISTER_URL, params(), RegisterResponse.class, task);
    }

    /**
     * Reads the profile of the account the passed token names, not necessarily the one logged in.
     */
    public void registerString(String token, ApiTask task) {
        get(ApiUrls.USER_INFO_URL, params("token", token), RegisterResponse.class, task);
    }

    /** BindPhoneDialog passes (phone, sms code, password or null). */
    public void registerThreeString(String phone, String code, String password, ApiTask task) {
        // params drops a null password, so the bind request then carries only phone and code.
        post(ApiUrls.BIND_URL, params("phone", phone, "code", code, "password", password), RegisterResponse.class, task);
    }

    public void registerThreeStrings(String phone, String code, String password, ApiTask task) {
        // Sends the same three fields as the bind and reset calls, but to the mobile register
        // address.
        post(ApiUrls.MOBILE_REGISTER_URL, params("phone", phone, "code", code, "password", password), RegisterResponse.class, task);
    }

    /** ForgetPasswordDialog passes (phone, sms code, new password). */
    public void registerTriple(String phone, String code, String password, ApiTask task) {
        // Each null field is left out of the reset request, as in every call here.
        post(ApiUrls.RESET_PASSWORD_URL, params("phone", phone, "code", code, "password", password), RegisterResponse.class, task);
    }

    /** type "2" binds a phone, "4" resets a password. */
    public void registerTwoString(String type, String phone, ApiTask task) {
        get(ApiUrls.SMS_CODE_URL, params("type", type, "phone", phone), RegisterResponse.class, task);
    }

    /** CommentsFragment passes (parent comment id, "", last id) to load a comment's replies. */
    public void reply(String commentId, String unused, String lastId, ApiTask task) {
        get(ApiUrls.COMMENT_REPLY_LIST_URL, params("comment_id", commentId, "lastId", lastId), GameCommentResponse.class, task);
    }

    /** CommentsFragment passes (game id, page, last id) to load a game's comments. */
    public void report(String gameId, String page, String lastId, ApiTask task) {
        get(ApiUrls.COMMENT_LIST_URL, params("resource_id", gameId, "page", page, "lastId", lastId), GameCommentResponse.class, task);
    }

    /** GameDetailActivity passes (game id, 0 to collect or 1 to cancel). */
    public void score(String gameId, int favoriteState, ApiTask task) {
        // favoriteState 0 adds the favourite; any other value removes it, not only 1.
        post(favoriteState == 0 ? ApiUrls.ADD_FAVORITE_RESOURCE_URL : ApiUrls.DELETE_FAVORITE_RESOURCE_URL,
                params("resource_id", gameId), BaseResponse.class, task);
    }

    public void performSingleIdAction(String id, ApiTask task) {
        // Posts the id to the delete-my-card address and keeps only the base response fields.
        post(ApiUrls.DEL_MY_CARD_URL, params("id", id), BaseResponse.class, task);
    }

    /**
     * The results come back parsed into StrategySearchResponse, not into a game or article list.
     */
    public void searchStrategy(String keyword, String page, ApiTask task) {
        get(ApiUrls.ARTICLE_SEARCH_INDEX_URL, params("keyword", keyword, "page", page), StrategySearchResponse.class, task);
    }

    /** The live check: the caller passes the channel id. */
    public void performStringAction(String channelId, ApiTask task) {
        get(ApiUrls.LIVE_URL, params("channel", channelId), LiveResponse.class, task);
    }

    public void submitComment(String gameId, String content, String star, String commentId, String type, ApiTask task) {
        // Each null argument is left out of the post. For example, a call with null commentId and
        // null type sends only resource_id, content and star.
        post(ApiUrls.COMMENT_POST_URL, params("resource_id", gameId, "content", content, "star", star,
                "comment_id", commentId, "type", type), BaseResponse.class, task);
    }

    /**
     * All three ints are sent as decimal text, under id, type and action.
     */
    public void performThreeIntAction(int id, int type, int action, ApiTask task) {
        get(ApiUrls.ACTION_STAT_URL, params("id", String.valueOf(id), "type", String.valueOf(type),
                "action", String.valueOf(action)), BaseResponse.class, task);
    }

    /**
     * The topic id is sent under the key id.
     */
    public void topicDetail(String id, ApiTask task) {
        get(ApiUrls.TOPIC_DETAIL_URL, params("id", id), TopicDetailResponse.class, task);
    }

    /**
     * The page is sent as decimal text.
     */
    public void topicList(int page, ApiTask task) {
        get(ApiUrls.TOPIC_LIST_URL, params("page", String.valueOf(page)), TopicListResponse.class, task);
    }

    /**
     * Sends no arguments and reads the second topic list address.
     */
    public void topicRecommend(ApiTask task) {
        get(ApiUrls.TOPIC_LIST_V2_URL, params(), TopicRecommendListResponse.class, task);
    }

    /** GameDetailActivity and DownloadManager pass (game id, "", 1 or 3). */
    public void performTripleArgAction(String gameId, String unused, String action, ApiTask task) {
        get(ApiUrls.MOVIE_STAT_URL, params("id", gameId, "action", action), BaseResponse.class, task);
    }

    /** FeedBackActivity passes (suggestion, contact). */
    public void performTwoStringAction(String suggestion, String contact, ApiTask task) {
        // The suggestion is sent under the key content, and a null contact is left out.
        post(ApiUrls.FEEDBACK_URL, params("content", suggestion, "contact", contact), BaseResponse.class, task);
    }

    /** ArticleWebViewActivity passes (101 to collect or 102 to cancel, article id). */
    public void updateStatus(int action, String articleId, ApiTask task) {
        // 101 adds the article to favourites; any other value removes it, not only 102.
        post(action == 101 ? ApiUrls.ADD_FAVORITE_ARTICLE_URL : ApiUrls.DELETE_FAVORITE_ARTICLE_URL,
                params("id", articleId), BaseResponse.class, task);
    }

    /**
     * pageSize goes under the key n, the same key categoryItemPaged uses for its page limit.
     */
    public void getUserNews(int type, String page, String pageSize, ApiTask task) {
        get(ApiUrls.MESSAGE_LIST_URL, params("type", String.valueOf(type), "page", page, "n", pageSize), UserNewsResponse.class, task);
    }
}
