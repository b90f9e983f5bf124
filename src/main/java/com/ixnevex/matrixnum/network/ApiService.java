/*
 * Declares every request to the module's server as a Retrofit interface, turned into an
 * implementation by Api. Each method returns an RxJava 2 Observable that sends its request when
 * subscribed. GETs carry their arguments as query parameters. updateLogo, the RequestBody
 * addArticle and updataManusInfo send one request body; every other POST is form-encoded.
 * addArticle and updateManusVideo each have two overloads, and the argument types pick the
 * endpoint. Most ids are int, but several micro-post and comment ids are long.
 */
package com.ixnevex.matrixnum.network;

import com.ixnevex.matrixnum.bean.AppConfig;
import com.ixnevex.matrixnum.bean.BaseResult;
import com.ixnevex.matrixnum.bean.CircleListResp;
import com.ixnevex.matrixnum.bean.CoinRecordResp;
import com.ixnevex.matrixnum.bean.ColumnPageResp;
import com.ixnevex.matrixnum.bean.ContentListResp;
import com.ixnevex.matrixnum.bean.FllowResp;
import com.ixnevex.matrixnum.bean.GroupResp;
import com.ixnevex.matrixnum.bean.HongxinEntity;
import com.ixnevex.matrixnum.bean.HotFieldResp;
import com.ixnevex.matrixnum.bean.InformationResp;
import com.ixnevex.matrixnum.bean.LiveDetailResp;
import com.ixnevex.matrixnum.bean.ManusListResp;
import com.ixnevex.matrixnum.bean.ManusVideoInfo;
import com.ixnevex.matrixnum.bean.MatixPageResp;
import com.ixnevex.matrixnum.bean.MatrixFollowResp;
import com.ixnevex.matrixnum.bean.MatrixShortVideoResp;
import com.ixnevex.matrixnum.bean.MicCommentResp;
import com.ixnevex.matrixnum.bean.MicDetailsResp;
import com.ixnevex.matrixnum.bean.MicLikeResp;
import com.ixnevex.matrixnum.bean.MicListResp;
import com.ixnevex.matrixnum.bean.PersonMatrixResp;
import com.ixnevex.matrixnum.bean.PlatListResp;
import com.ixnevex.matrixnum.bean.PostImageData;
import com.ixnevex.matrixnum.bean.QuestionResp;
import com.ixnevex.matrixnum.bean.RegCommunityResp;
import com.ixnevex.matrixnum.bean.ShortVideoPageResp;
import com.ixnevex.matrixnum.bean.TabListEntity;
import com.ixnevex.matrixnum.bean.TopicResp;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * The module's server. Pages count from 1; memberId/userId is the signed-in member (0 when
 * signed out).
 */
public interface ApiService {

    // ---- media home and matrix accounts ----

    @GET("api/media/tabs")
    Observable<TabListEntity> getTabList();

    /**
     * Tab code 0 lists all content, any other code the content of that type.
     */
    @GET("api/media/contents")
    Observable<ContentListResp> getTabContents(@Query("code") int code, @Query("member_id") int userId, @Query("page") int page);

    /**
     * categoryId 1: accounts the member does not follow; 2: accounts the member follows.
     */
    @GET("api/media/matrixs")
    Observable<HongxinEntity> getHongxinMatrixs(@Query("member_id") int userId, @Query("category_id") int categoryId);

    /**
     * The accounts of a category.
     */
    @GET("api/matrix/fieldMatrixs")
    Observable<HongxinEntity> getFieldMatrixs(@Query("field_id") int fieldId, @Query("member_id") int userId, @Query("page") int page);

    /**
     * The categories.
     */
    @GET("api/matrix/fields")
    Observable<HotFieldResp> gethot(@Query("page") int page);

    /**
     * The blocks of a hub page: kind 1 "my follows" (styles everyone, follow), 2 "hot" (banner,
     * field, recommend), 3 "map" (one block per area).
     */
    @GET("api/matrix/hub")
    Observable<MatixPageResp> getHubPage(@Query("kind") int kind, @Query("member_id") int userId);

    /**
     * Content of the accounts the member follows.
     */
    @GET("api/matrix/followContents")
    Observable<ContentListResp> getFollowContents(@Query("member_id") int userId, @Query("page") int page);

    /**
     * GET of one account's profile, keyed by matrix_id, with the member's id sent alongside.
     */
    @GET("api/matrix/info")
    Observable<PersonMatrixResp> getInfomation(@Query("matrix_id") int matrixId, @Query("member_id") int userId);

    /**
     * An account's content for a profile tab: fucId 0 all, else that content type.
     */
    @GET("api/matrix/contents")
    Observable<ContentListResp> getMatrixContents(@Query("matrix_id") int matrixId, @Query("fuc_id") int fucId, @Query("member_id") int userId, @Query("page") int page);

    /**
     * Form POST that follows an account. Unlike followGroup, following and unfollowing are
     * separate endpoints: this one and cancelFollowMatrix.
     */
    @FormUrlEncoded
    @POST("api/matrix/follow")
    Observable<MatrixFollowResp> followMatrix(@Field("matrix_id") int matrixId, @Field("member_id") int memberId);

    /**
     * The member stops following the account; the owner uses it to remove a fan.
     */
    @FormUrlEncoded
    @POST("api/matrix/unfollow")
    Observable<MatrixFollowResp> cancelFollowMatrix(@Field("matrix_id") int matrixId, @Field("member_id") int memberId);

    /**
     * Fans of an account, page by page. No member id is sent, so the list depends only on the
     * account and page.
     */
    @GET("api/matrix/fans")
    Observable<FllowResp> getFollows(@Query("matrix_id") int matrixId, @Query("page") int page);

    /**
     * The Gson converter serializes PostImageData into the JSON request body. There are no form
     * fields here.
     */
    @POST("api/matrix/updateLogo")
    Observable<BaseResult> updateLogo(@Body PostImageData data);

    /**
     * An empty message lets the account publish; otherwise it says why not.
     */
    @GET("api/matrix/state")
    Observable<BaseResult> getMatrixStates(@Query("matrix_id") long matrixId);

    /**
     * kind 0 all, 1 withdrawals, 2 gains.
     */
    @GET("api/matrix/coinRecords")
    Observable<CoinRecordResp> getCoinRecords(@Query("matrix_id") int matrixId, @Query("kind") int kind, @Query("page") int page);

    /**
     * Form POST of 15 identity fields. Retrofit leaves out any String field that is null, while
     * the three int fields are always sent, so a 0 goes to the server as "0".
     */
    @FormUrlEncoded
    @POST("api/matrix/identify")
    Observable<BaseResult> addIdentity2(@Field("member_id") int userId, @Field("asset_type") int assetType,
                                        @Field("matrix_name") String mediaName, @Field("password") String password,
                                        @Field("matrix_logo") String logoUrl, @Field("field_id") int clsId,
                                        @Field("mobile") String phone, @Field("operator_name") String operatorName,
                                        @Field("id_card") String idCard, @Field("identify_notes") String identifyNotes,
                                        @Field("identify_intro") String identifyIntro, @Field("mechanism_name") String mechanismName,
                                        @Field("mechanism_num") String mechanismNum, @Field("card_front") String cardFrontUrl,
                                        @Field("email") String email);

    /**
     * A plain GET of the app configuration for one app id, with no member id.
     */
    @GET("api/app/config")
    Observable<AppConfig> getAppConfig(@Query("app_id") int appId);

    // ---- content: lives, questions, reports ----

    @GET("api/live/list")
    Observable<LiveDetailResp> getLives(@Query("matrix_id") int matrixId, @Query("page") int page);

    /**
     * An account's questions, page by page, with the member's id sent too.
     */
    @GET("api/question/list")
    Observable<QuestionResp> getQuestions(@Query("matrix_id") int matrixId, @Query("member_id") int userId, @Query("page") int page);

    /**
     * Form POST of a new question: account, asker and text. A null question would be left out of
     * the form.
     */
    @FormUrlEncoded
    @POST("api/question/add")
    Observable<BaseResult> addQuestion(@Field("matrix_id") int matrixId, @Field("member_id") int memberId, @Field("question") String question);

    /**
     * Answers by qa_id alone. No account or member id goes with the answer.
     */
    @FormUrlEncoded
    @POST("api/question/answer")
    Observable<BaseResult> replyAnswer(@Field("qa_id") int qaId, @Field("answer") String answer);

    /**
     * A complaint about a content item of an account.
     */
    @FormUrlEncoded
    @POST("api/content/complaint")
    Observable<BaseResult> addComplaint(@Field("member_id") int memberId, @Field("matrix_id") int matrixId,
                                        @Field("type") int type, @Field("content_id") int contentId,
                                        @Field("reason") String reason);

    /**
     * Deletes a content item of an account the member owns.
     */
    @FormUrlEncoded
    @POST("api/content/delete")
    Observable<BaseResult> deleteContent(@Field("member_id") int memberId, @Field("content_id") int contentId, @Field("type") int type);

    // ---- community ----

    @GET("api/community/columnPage")
    Observable<ColumnPageResp> getColumnPage(@Query("member_id") int userId);

    /**
     * Form POST carrying only the member's id.
     */
    @FormUrlEncoded
    @POST("api/community/register")
    Observable<RegCommunityResp> regCommunity(@Field("member_id") int userId);

    /**
     * Topics page by page, in the same CircleListResp wrapper that getCircle and getMicComments
     * use.
     */
    @GET("api/community/topics")
    Observable<CircleListResp<TopicResp>> getTopic(@Query("page") int page);

    /**
     * Groups page by page, in the same CircleListResp wrapper as topics.
     */
    @GET("api/community/groups")
    Observable<CircleListResp<GroupResp>> getCircle(@Query("page") int page);

    /**
     * The same call follows and unfollows the group.
     */
    @FormUrlEncoded
    @POST("api/community/followGroup")
    Observable<BaseResult> followGroup(@Field("group_id") int groupId, @Field("member_id") int memberId);

    /**
     * Micro posts: all (every filter 0), of an account, or of a group (clsType 1) or topic
     * (clsType 2).
     */
    @GET("api/community/mics")
    Observable<MicListResp> getMicList(@Query("member_id") int userId, @Query("matrix_id") int matrixId,
                                       @Query("cls_type") int clsType, @Query("class_id") int classId, @Query("page") int page);

    /**
     * Both ids are long here, while getMicList and likeMic take an int member id. Retrofit sends
     * either as its decimal text.
     */
    @GET("api/community/micDetails")
    Observable<MicDetailsResp> micDetails(@Query("member_id") long memberId, @Query("mic_id") long micId);

    /**
     * Form POST of a micro post id and the member id. It is a separate request from micDetails,
     * which is a GET.
     */
    @FormUrlEncoded
    @POST("api/community/micScan")
    Observable<BaseResult> micinfoScan(@Field("mic_id") long micId, @Field("member_id") long memberId);

    /**
     * Toggles the member's like of a micro post, or of any other content item such as a question.
     */
    @FormUrlEncoded
    @POST("api/community/likeMic")
    Observable<MicLikeResp> likeMic(@Field("mic_id") long micId, @Field("member_id") int memberId);

    /**
     * Comments of one micro post, page by page, wrapped in CircleListResp like topics and groups.
     */
    @GET("api/community/micComments")
    Observable<CircleListResp<MicCommentResp>> getMicComments(@Query("member_id") long memberId, @Query("mic_id") long micId, @Query("page") int page);

    /**
     * pid is the comment replied to, 0 for a new comment.
     */
    @FormUrlEncoded
    @POST("api/community/commentMic")
    Observable<BaseResult> commentMic(@Field("mic_id") long micId, @Field("member_id") int memberId,
                                      @Field("content") String content, @Field("pid") long pid);

    /**
     * Reports a comment; the reason "不想看到此评论" only hides it from the reporter.
     */
    @FormUrlEncoded
    @POST("api/community/report")
    Observable<BaseResult> report(@Field("member_id") int memberId, @Field("member_name") String memberName,
                                  @Field("comment_id") long commentId, @Field("content") String content,
                                  @Field("object_id") int objectMemberId, @Field("object_name") String objectName,
                                  @Field("app") String app, @Field("reason") String reason);

    /**
     * Form POST of a new micro post. group_id and topic_id are always sent, even when 0. img is a
     * single string.
     */
    @FormUrlEncoded
    @POST("api/community/addMicinfo")
    Observable<BaseResult> addMicinfo(@Field("member_id") int memberId, @Field("content") String content,
                                      @Field("img") String img, @Field("group_id") int groupId, @Field("topic_id") int topicId);

    /**
     * The parameter order differs from addMicinfo: img comes before content, and topic_id before
     * group_id. Positional callers must follow this order, or a group id will be sent as topic_id.
     */
    @FormUrlEncoded
    @POST("api/community/updateMicinfo")
    Observable<BaseResult> updateMicrographic(@Field("id") long id, @Field("img") String img, @Field("content") String content,
                                              @Field("position") String address, @Field("topic_id") int topicId, @Field("group_id") int groupId);

    /**
     * The only endpoint here that takes page_size. No member id is sent.
     */
    @GET("api/community/shortVideos")
    Observable<ShortVideoPageResp> shortVideos(@Query("page") int page, @Query("page_size") int pageSize);

    /**
     * The page comes before member_id here, unlike most methods in this interface, where the page
     * is last.
     */
    @GET("api/community/matrixShortVideos")
    Observable<MatrixShortVideoResp> getShortVideoByMatrix(@Query("matrix_id") int matrixId, @Query("page") int page, @Query("member_id") int userId);

    /**
     * Short videos of a group (clsType 1) or topic (clsType 2): sort 1 all, 2 newest, 3 most
     * played.
     */
    @GET("api/community/classShortVideos")
    Observable<MatrixShortVideoResp> getClassShortVideos(@Query("cls_type") int clsType, @Query("class_id") int classId,
                                                         @Query("sort") int sort, @Query("member_id") int userId, @Query("page") int page);

    /**
     * Width and height are strings, while lng and lat are doubles that Retrofit sends via
     * String.valueOf. For example, 0 goes out as "0.0".
     */
    @FormUrlEncoded
    @POST("api/community/addShortVideo")
    Observable<BaseResult> addShortVideo(@Field("member_id") int memberId, @Field("title") String title,
                                         @Field("img") String img, @Field("video_src") String videoSrc,
                                         @Field("video_intro") String intro, @Field("group_id") int groupId,
                                         @Field("topic_id") int topicId, @Field("position") String address,
                                         @Field("video_width") String width, @Field("video_height") String height,
                                         @Field("lng") double lng, @Field("lat") double lat);

    // ---- manuscripts ----

    /**
     * status 0 lists all; state -1 any shelf state.
     */
    @GET("api/manuscript/list")
    Observable<ManusListResp> getManuscripts(@Query("member_id") int userId, @Query("status") int status,
                                             @Query("state") int state, @Query("page") int page);

    /**
     * Fetches an article or atlas for editing, keyed only by content id.
     */
    @GET("api/manuscript/information")
    Observable<InformationResp> getManusInformation(@Query("content_id") int contentId);

    /**
     * A new atlas, the JSON of a PostAtlasInfo.
     */
    @POST("api/manuscript/addAtlas")
    Observable<BaseResult> addArticle(@Body RequestBody body);

    /**
     * Same Java name as the RequestBody overload above. Passing form fields picks this method and
     * api/manuscript/addArticle; passing a RequestBody goes to addAtlas instead. The three flags
     * and plate_id are ints and are always sent.
     */
    @FormUrlEncoded
    @POST("api/manuscript/addArticle")
    Observable<BaseResult> addArticle(@Field("member_id") int userId, @Field("title") String title,
                                      @Field("content") String content, @Field("img") String img,
                                      @Field("is_check_comment") int isCheckComment, @Field("is_comment") int isComment,
                                      @Field("is_original") int isOriginal, @Field("plate_id") int plateId,
                                      @Field("type") int type, @Field("img_arr") String imgArr);

    /**
     * An edited article or atlas, the JSON of an InformationResp.Information.
     */
    @POST("api/manuscript/updateInformation")
    Observable<BaseResult> updataManusInfo(@Body RequestBody body);

    /**
     * Fetches a video manuscript for editing, by content id alone.
     */
    @GET("api/manuscript/video")
    Observable<ManusVideoInfo> getManusVideo(@Query("content_id") int contentId);

    /**
     * Unlike addShortVideo, this carries no group, topic, position or size, only the three int
     * flags alongside the text fields.
     */
    @FormUrlEncoded
    @POST("api/manuscript/addVideo")
    Observable<BaseResult> addVideo(@Field("member_id") int userId, @Field("title") String title,
                                    @Field("img") String img, @Field("video_src") String videoSrc,
                                    @Field("video_intro") String intro, @Field("is_comment") int isComment,
                                    @Field("is_check_comment") int isCheckComment, @Field("is_original") int isOriginal);

    /**
     * An edited short video.
     */
    @FormUrlEncoded
    @POST("api/manuscript/updateShortVideo")
    Observable<BaseResult> updateManusVideo(@Field("video_id") int videoId, @Field("title") String title,
                                            @Field("video_src") String videoSrc, @Field("img") String img,
                                            @Field("video_intro") String intro, @Field("video_width") String width,
                                            @Field("video_height") String height, @Field("position") String address,
                                            @Field("group_id") int groupId, @Field("topic_id") int topicId);

    /**
     * An edited video.
     */
    @FormUrlEncoded
    @POST("api/manuscript/updateVideo")
    Observable<BaseResult> updateManusVideo(@Field("video_id") int videoId, @Field("title") String title,
                                            @Field("video_src") String videoSrc, @Field("img") String img,
                                            @Field("video_intro") String intro, @Field("video_width") String width,
                                            @Field("video_height") String height, @Field("is_comment") int isComment,
                                            @Field("is_check_comment") int isCheckComment, @Field("is_original") int isOriginal);

    // ---- article plates ----

    @GET("api/article/plates")
    Observable<PlatListResp> getPlats();
}
