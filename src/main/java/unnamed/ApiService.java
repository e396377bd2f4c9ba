/*
 * Declares the community backend's HTTP endpoints for Retrofit, which generates the
 * implementation. Each method maps to a relative path and returns an RxJava Observable of the
 * reply wrapped in BaseModel. That wrapper is typed by the expected data, or left raw for the
 * add-favorite and praise calls. Query values arrive either as one @Query argument or as a
 * @QueryMap the caller builds, so the caller decides the keys in those maps. Adding a favorite
 * sends form-encoded fields, posting a comment sends the multipart parts the caller assembles, and
 * praise is a plain GET. Both getCommentList overloads hit the same path.
 */
package unnamed;

import io.reactivex.Observable;

import com.BaseModel;
import com.jalvaza.lewan.bean.CommunityBannerBean;
import com.jalvaza.lewan.bean.CommunityBlockHotAndBrowseBean;
import com.jalvaza.lewan.bean.CommunityCommentItemBean;
import com.jalvaza.lewan.bean.CommunityGameDetailBean;
import com.jalvaza.lewan.bean.CommunityGameItemBean;
import com.jalvaza.lewan.bean.CommunityStrategyInfo;
import com.jalvaza.lewan.bean.PostDetailBean;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Retrofit requires the base URL to end with a slash, and these paths have no leading slash, so
 * they are appended under it. Each subscription to a returned Observable sends its own request.
 */
public interface ApiService {

    //社区轮播
    @GET("v1/community/carousel")
    Observable<BaseModel<List<CommunityBannerBean>>> getCarousel();

    //资源详情
    @GET("v1/community/game-detail")
    Observable<BaseModel<CommunityGameDetailBean>> getGameDetail(@Query("resource_id") String resource_id);

    //社区帖子列表
    @GET("v1/community/comment-list")
    Observable<BaseModel<List<CommunityCommentItemBean>>> getCommentList(@Query("type") String type);

    //资源tag列表
    @GET("v1/resource/tag-list")
    Observable<BaseModel<List<CommunityGameItemBean>>> getTagList(@QueryMap Map<String, String> params);

    // 获取收藏游戏的列表
    @GET("v1/community/my-favorite")
    Observable<BaseModel<List<CommunityGameItemBean>>> getMyFavorite();

    //收藏游戏到我的收藏
    @FormUrlEncoded
    @POST("v1/member/favorite/add-resource")
    Observable<BaseModel> addFavoriteResource(@Field("resource_id") String resourceID);

    //收藏资源列表
    @GET("v1/member/favorite/resource-list")
    Observable<BaseModel<List<CommunityGameItemBean>>> getFavoriteResourceList(@QueryMap Map<String, String> params);

    //社区板块列表
    @GET("v1/community/forum-list")
    Observable<BaseModel<CommunityBlockHotAndBrowseBean>> getForumList();

    //社区点赞
    @GET("v1/resource/comment-praise")
    Observable<BaseModel> praiseComment(@Query("comment_id") String id);

    //社区攻略列表
    @GET("v1/article/list")
    Observable<BaseModel<List<CommunityStrategyInfo>>> getArticleList(@QueryMap Map<String, String> params);

    //社区帖子列表
    @GET("v1/community/comment-list")
    Observable<BaseModel<List<CommunityCommentItemBean>>> getCommentList(@QueryMap Map<String, String> params);

    //帖子详情
    @GET("v1/community/comment-detail")
    Observable<BaseModel<PostDetailBean>> getCommentDetail(@Query("comment_id") String comment_id);

    //获取资源列表
    @GET("v1/resource/list")
    Observable<BaseModel<List<CommunityGameItemBean>>> getResourceList(@Query("type") String type);

    //发表帖子
    @Multipart
    @POST("v1/resource/comment-post")
    Observable<BaseModel<CommunityCommentItemBean>> postComment(@Part List<MultipartBody.Part> parts);
}
