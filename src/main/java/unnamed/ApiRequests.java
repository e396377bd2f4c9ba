/*
 * Static helpers that turn each backend call into a request built through HttpManager's GET or
 * POST builders: a URL from BASE_URL or TEST_BASE_URL plus a path, then query and body parameters,
 * and, for calls whose reply is read, a response class. The calls in StatApi, and
 * reportModifiedArchive in GameApi, end with execute() and pass no callback, so nothing comes back
 * to the caller. The fetch and delete calls end with enqueue and hand the parsed reply or an error
 * to the given ResponseCallback. The nested classes only group the calls by area and hold no
 * state.
 */
package unnamed;

import com.jalvaza.lewan.lib.common.http.response.BaseResponse;
import com.jalvaza.lewan.lib.common.http.response.CategoryItemResponse;
import com.jalvaza.lewan.lib.common.http.response.CheckUpdateResponse;
import com.jalvaza.lewan.lib.common.http.response.CommentResponse;
import com.jalvaza.lewan.lib.common.http.response.MyGameResponse;
import com.jalvaza.lewan.lib.common.http.response.PraiseResponse;
import com.jalvaza.lewan.lib.common.http.response.RecommendResponse;
import com.jalvaza.lewan.lib.resource.detail.GameRecommendResponse;
import com.jalvaza.lewan.lib.search.GameHotKeyResponse;

import java.util.Map;
import java.util.Set;

import org.json.JSONArray;

/**
 * Declares no methods of its own; it is a namespace for the two base URLs and the static nested
 * API classes below.
 */
public interface ApiRequests {

    /**
     * 正式地址
     */
    public static final String BASE_URL = "https://api.example";

    /**
     * 测试地址
     */
    public static final String TEST_BASE_URL = "https://apitest.example";

    /**
     * Usage-reporting calls with no callback; the device fields are read from AppSettings at the
     * moment of each call.
     */
    public static class StatApi {

        /**
         * Shared by reportActive, reportInstall and reportSilentInstall: the event name travels as
         * the name query parameter, while the body carries machine, client type and the screen as
         * width x height, e.g. 1080 and 1920 give 1080x1920.
         */
        private static void reportStat(String path) {
            HttpManager.getInstance().newPostBuilder()
                    .setUrl(TEST_BASE_URL + "/dh3g/default/index")
                    .addQueryParam("name", path)
                    .addBodyParam("machine", AppSettings.machine)
                    .addBodyParam("type", AppSettings.clientType)
                    .addBodyParam("screen", AppSettings.screenWidth + "x" + AppSettings.screenHeight)
                    .setResponseClass(BaseResponse.class)
                    .build()
                    .execute();
        }

        // 激活
        public static void reportActive() {
            reportStat("active");
        }

        // 安装
        public static void reportInstall() {
            reportStat("install");
        }

        public static void reportSilentInstall() {
            // Sends the event name silent through the same reportStat path as activation and
            // install.
            reportStat("silent");
        }

        // 统计行为
        public static void reportAction(String action) {
            // Unlike reportStat, this targets BASE_URL with a GET builder and sends only the from
            // parameter, with no device fields and no response class.
            HttpManager.getInstance().newGetBuilder()
                    .setUrl(BASE_URL + "/client/v2/actionStat")
                    .addBodyParam("from", action)
                    .build()
                    .execute();
        }

        public static void reportBiwanInstall() {
            // A fixed event name routed through reportAction, so it shares that endpoint and its
            // single from parameter.
            reportAction("biwan_install_succ");
        }

        public static void reportCrackList() {
            // Same pattern as reportBiwanInstall, with the event name crack_list.
            reportAction("crack_list");
        }

        public static void reportTeamworkClick(String count) {
            // Repeats the body that reportStat builds, under the name teamworkclick, and adds a
            // fixed appID of 3 plus the caller's count string; it can't reuse reportStat because
            // that helper has no way to add extra fields.
            HttpManager.getInstance().newPostBuilder()
                    .setUrl(TEST_BASE_URL + "/dh3g/default/index")
                    .addQueryParam("name", "teamworkclick")
                    .addBodyParam("machine", AppSettings.machine)
                    .addBodyParam("type", AppSettings.clientType)
                    .addBodyParam("screen", AppSettings.screenWidth + "x" + AppSettings.screenHeight)
                    .addBodyParam("appID", "3")
                    .addBodyParam("count", count)
                    .setResponseClass(BaseResponse.class)
                    .build()
                    .execute();
        }

        // 玩游戏
        public static void reportPlayGame(String packageName) {
            // Posts only the package name to the playgame path, with no response class and no
            // callback.
            HttpManager.getInstance().newPostBuilder()
                    .setUrl(BASE_URL + "/client/v2/playgame")
                    .addBodyParam("package_name", packageName)
                    .build()
                    .execute();
        }
    }

    /**
     * Game data calls: an update check, an archive notice, and three fetches whose replies are
     * parsed into the named response classes.
     */
    public static class GameApi{

        public static void checkUpdate(ResponseCallback<CheckUpdateResponse> callback) {
            // Sends the same device fields as StatApi.reportStat under the name update, plus
            // VERSION_CODE as a decimal string; unlike the other fetches here it calls enqueue
            // with a second argument, false.
            HttpManager.getInstance().newPostBuilder()
                    .setUrl(TEST_BASE_URL + "/dh3g/default/index")
                    .addQueryParam("name", "update")
                    .addBodyParam("machine", AppSettings.machine)
                    .addBodyParam("type", AppSettings.clientType)
                    .addBodyParam("screen", AppSettings.screenWidth + "x" + AppSettings.screenHeight)
                    .addBodyParam("code", String.valueOf(AppSettings.VERSION_CODE))
                    .setResponseClass(CheckUpdateResponse.class)
                    .build()
                    .enqueue(callback, false);
        }

        // 修改存档提醒
        public static void reportModifiedArchive(String packageName) {
            // Like the StatApi calls, it sends the package name and passes no callback, so any
            // reply is dropped.
            HttpManager.getInstance().newGetBuilder()
                    .setUrl(BASE_URL + "/client/v2/GameModifiedArchive")
                    .addBodyParam("package_name", packageName)
                    .build()
                    .execute();
        }

        /**
         * Only the keys of packages are sent; the values are never read.
         */
        public static void fetchMyGames(Map<String, Object> packages, ResponseCallback<MyGameResponse> callback) {
            // Each key becomes one string element, so keys a.b and c.d are posted as the JSON text
            // ["a.b","c.d"] in the map's iteration order; an empty map posts [].
            JSONArray jsonArray = new JSONArray();
            Set<String> keys = packages.keySet();
            for (String key : keys) {
                jsonArray.put(key);
            }
            // The whole array goes as a single package_name body value, so the server receives one
            // JSON string rather than repeated fields.
            HttpManager.getInstance().newPostBuilder()
                    .setUrl(BASE_URL + "/client/v2/mygame")
                    .addBodyParam("package_name", jsonArray.toString())
                    .setResponseClass(MyGameResponse.class)
                    .build()
                    .enqueue(callback);
        }

        public static void fetchHotKeywords(ResponseCallback<GameHotKeyResponse> callback) {
            HttpManager.getInstance().newGetBuilder()
                    .setUrl(BASE_URL + "/client/v2/SearchAdKey")
                    .setResponseClass(GameHotKeyResponse.class)
                    .build()
                    .enqueue(callback);
        }

        public static void fetchCategoryRecommend(String filterId, String classId, ResponseCallback<GameRecommendResponse> callback) {
            // filterId and classId are sent as filter_id and class_id exactly as the caller passes
            // them.
            HttpManager.getInstance().newGetBuilder()
                    .setUrl(BASE_URL + "/client/v2/gameCategoryRecommend")
                    .addBodyParam("filter_id", filterId)
                    .addBodyParam("class_id", classId)
                    .setResponseClass(GameRecommendResponse.class)
                    .build()
                    .enqueue(callback);
        }
    }

    public static class EmptyApi {

        public static void reset() {

        }

    }

    /**
     * Home-page and list fetches; pages and flags are turned into decimal strings before they are
     * added as parameters.
     */
    public static class RecommendApi {

        /**
         * 获取推荐数据
         */
        public static void fetchRecommend(ResponseCallback<RecommendResponse> callback) {
            HttpManager.getInstance().newGetBuilder()
                    .setUrl(BASE_URL + "/v1/game/index")
                    .setResponseClass(RecommendResponse.class)
                    .build()
                    .enqueue(callback);
        }

        public static void fetchBestList(int page, String instanceId, int isRecommend, int recommendNum, ResponseCallback<CategoryItemResponse> callback) {
            // recommendNum is raised to at least 10 before it is sent as n: 5 becomes n=10, while
            // 25 stays n=25; page goes as p, isRecommend as t and instanceId as l, e.g. page 2 as
            // p=2.
            HttpManager.getInstance().newGetBuilder()
                    .setUrl(BASE_URL + "/client/v2/bestList")
                    .addBodyParam("p", String.valueOf(page))
                    .addBodyParam("t", String.valueOf(isRecommend))
                    .addBodyParam("n", String.valueOf(recommendNum < 10 ? 10 : recommendNum))
                    .addBodyParam("l", instanceId)
                    .setResponseClass(CategoryItemResponse.class)
                    .build()
                    .enqueue(callback);
        }

        public static void fetchGameList(int page, int type, ResponseCallback<CategoryItemResponse> callback) {
            // type 0 selects the new-game path and any other value, negatives included, selects
            // the hot-game path; only the page is sent, as p.
            HttpManager.getInstance().newGetBuilder()
                    .setUrl(BASE_URL + (type == 0 ? "/v1/game/recommend-new-game" : "/v1/game/hot-game"))
                    .addBodyParam("p", String.valueOf(page))
                    .setResponseClass(CategoryItemResponse.class)
                    .build()
                    .enqueue(callback);
        }

    }

    /**
     * The status, praise, reply and delete calls each send the caller's uid and token as
     * parameters.
     */
    public static class MemberMessageApi {
        public static void fetchBlank(ResponseCallback callback) {
            HttpManager.getInstance().newGetBuilder()
                    .setUrl("")
                    .build()
                    .enqueue(callback);
        }
        public static void fetchMessageStatus(String uid, String token, ResponseCallback<NewsStatusHolder> callback) {
            HttpManager.getInstance().newGetBuilder()
                    .setUrl(BASE_URL + "/v1/member/message/status")
                    .addBodyParam("uid", uid)
                    .addBodyParam("token", token)
                    .setResponseClass(NewsStatusHolder.class)
                    .build()
                    .enqueue(callback);
        }

        // 点赞消息
        public static void fetchPraiseMessages(String page, String uid, String token, String isCommunity, ResponseCallback<PraiseResponse> callback) {
            // page and isCommunity are strings, passed unchanged as page and is_community; the
            // reply becomes a PraiseResponse.
            HttpManager.getInstance().newGetBuilder()
                    .setUrl(BASE_URL + "/v1/member/message/praise")
                    .addBodyParam("page", page)
                    .addBodyParam("uid", uid)
                    .addBodyParam("token", token)
                    .addBodyParam("is_community", isCommunity)
                    .setResponseClass(PraiseResponse.class)
                    .build()
                    .enqueue(callback);
        }

        // 评论、回复消息
        public static void fetchReplyMessages(String page, String uid, String token, String isCommunity, ResponseCallback<CommentResponse> callback) {
            // Same four parameters as fetchPraiseMessages on a different path, with the reply
            // parsed as CommentResponse.
            HttpManager.getInstance().newGetBuilder()
                    .setUrl(BASE_URL + "/v1/member/reply-message")
                    .addBodyParam("page", page) // 页数
                    .addBodyParam("uid", uid) // 用户UID
                    .addBodyParam("token", token) // 用户的TOKEN
                    .addBodyParam("is_community", isCommunity)
                    .setResponseClass(CommentResponse.class)
                    .build()
                    .enqueue(callback);
        }

        // 删除回复消息
        public static void deleteReplyMessage(String id, String uid, String isCommunity, String token, ResponseCallback<BaseResponse> callback) {
            // The argument order here is id, uid, isCommunity, token, while the fetch methods put
            // token before isCommunity; the fields are sent by name, so only Java call sites
            // depend on that order.
            HttpManager.getInstance().newGetBuilder()
                    .setUrl(BASE_URL + "/v1/member/del-reply-message")
                    .addBodyParam("id", id)
                    .addBodyParam("uid", uid)
                    .addBodyParam("token", token)
                    .addBodyParam("is_community", isCommunity)
                    .setResponseClass(BaseResponse.class)
                    .build()
                    .enqueue(callback);
        }
    }
}
