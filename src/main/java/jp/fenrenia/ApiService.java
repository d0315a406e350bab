/*
 * Declares every server call as a Retrofit POST, and AppController turns it into a working client
 * whose callbacks run on the main thread. Plain calls send form fields; the @Multipart ones send
 * text parts plus optional picture and movie files. Nearly every call after start-up carries the
 * onetime_key, and several groups line up with row keys in AppConfig: updateProfileOpen with
 * PROFILE_OPEN_ITEMS, updateDetailedProfile with PROFILE_ITEMS, search and getSearchList with
 * DEFAULT_MENU_ITEMS, and searchBoard with boardSearchMenuKeys. A method only builds a Call;
 * nothing is sent until the caller runs it, and one Call runs once.
 */
package jp.fenrenia;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * The app's server. Every reply body is a JSON array of strings (see AppUtils.parseResponse and
 * AppUtils.parseRows). A null argument leaves its field out of the request.
 */
public interface ApiService {

    // ---- Start-up and registration ----

    @FormUrlEncoded
    @POST("users/register")
    Call<String> register(@Field("language") String language,
                          @Field("country") String country,
                          @Field("os_type") int osType,
                          @Field("app_cd") String appCd,
                          @Field("android_id") String androidId,
                          @Field("user_agent") String userAgent,
                          @Field("advertising_id") String advertisingId);

    /**
     * Unlike checkUser and signUp, which take a uid parameter, this call's parameter is named as
     * already encoded. The interface sends whatever text it is given, and the same holds for
     * timestamp; AppUtils.getTimestamp can supply that as whole seconds.
     */
    @FormUrlEncoded
    @POST("users/login")
    Call<String> login(@Field("uid") String encodedUid,
                       @Field("latitude") String latitude,
                       @Field("longitude") String longitude,
                       @Field("timestamp") String timestamp,
                       @Field("android_id") String androidId,
                       @Field("device_info") String deviceInfo,
                       @Field("user_agent") String userAgent,
                       @Field("app_cd") String appCd,
                       @Field("advertising_id") String advertisingId);

    /**
     * Has the same fields as login except that version_name takes the place of timestamp; the uid
     * again goes out exactly as passed.
     */
    @FormUrlEncoded
    @POST("users/first_login")
    Call<String> firstLogin(@Field("uid") String encodedUid,
                            @Field("latitude") String latitude,
                            @Field("longitude") String longitude,
                            @Field("device_info") String deviceInfo,
                            @Field("android_id") String androidId,
                            @Field("version_name") String versionName,
                            @Field("user_agent") String userAgent,
                            @Field("app_cd") String appCd,
                            @Field("advertising_id") String advertisingId);

    /**
     * os_type is a primitive int, so it is always sent; only the String fields can be left out by
     * passing null.
     */
    @FormUrlEncoded
    @POST("users/check")
    Call<String> checkUser(@Field("uid") String uid,
                           @Field("android_id") String androidId,
                           @Field("os_type") int osType,
                           @Field("app_cd") String appCd,
                           @Field("user_agent") String userAgent,
                           @Field("advertising_id") String advertisingId);

    /**
     * Identical to checkUser minus the uid field.
     */
    @FormUrlEncoded
    @POST("users/check_new")
    Call<String> checkNewUser(@Field("android_id") String androidId,
                              @Field("os_type") int osType,
                              @Field("app_cd") String appCd,
                              @Field("user_agent") String userAgent,
                              @Field("advertising_id") String advertisingId);

    /**
     * sex_cd is always sent; passing null for inviteCode leaves the invite code out of the form.
     */
    @FormUrlEncoded
    @POST("users/sign_up")
    Call<String> signUp(@Field("uid") String uid,
                        @Field("sex_cd") int sexCd,
                        @Field("android_id") String androidId,
                        @Field("invite_code") String inviteCode);

    /**
     * Sends age as text where registerBasicProfile sends birth_date, so the String that
     * AppUtils.calculateAge returns fits this field as it is.
     */
    @FormUrlEncoded
    @POST("users/regist")
    Call<String> registerUser(@Field("uid") String uid,
                              @Field("sex_cd") int sexCd,
                              @Field("android_id") String androidId,
                              @Field("nick_name") String nickName,
                              @Field("age") String age,
                              @Field("address") String address,
                              @Field("country_cd") String countryCd,
                              @Field("latitude") String latitude,
                              @Field("longitude") String longitude,
                              @Field("invite_code") String inviteCode);

    /**
     * Sends no fields at all; AppController.randomTabShown and inviteCodeEnabled are set from the
     * items of its reply.
     */
    @POST("config/get")
    Call<String> getConfig();

    /**
     * Sends no fields; its reply decides AppController.adjustStarted.
     */
    @POST("config/setting_flag")
    Call<String> getSettingFlag();

    /**
     * Takes neither fields nor an onetime_key.
     */
    @POST("config/notice")
    Call<String> getNotice();

    /**
     * Sent without an onetime_key; the reply decides AppController.debugMode.
     */
    @FormUrlEncoded
    @POST("config/device_flag")
    Call<String> getDeviceFlag(@Field("device_info") String deviceInfo,
                               @Field("app_cd") String appCd);

    /**
     * prefecture_cd is a primitive int and always sent, and no onetime_key goes with it.
     */
    @FormUrlEncoded
    @POST("areas/cities")
    Call<String> getCities(@Field("prefecture_cd") int prefectureCd);

    /**
     * Needs the onetime_key like the other per-user calls; article_cd is always sent.
     */
    @FormUrlEncoded
    @POST("articles/get")
    Call<String> getArticle(@Field("onetime_key") String onetimeKey,
                            @Field("article_cd") int articleCd);

    // ---- Own account and profile ----

    @FormUrlEncoded
    @POST("users/profile/own")
    Call<String> fetchProfile(@Field("onetime_key") String onetimeKey,
                              @Field("os_type") int osType);

    /**
     * Pairs with AppController.deviceTokenRegistered, the flag that keeps the token from being
     * sent again in the same session.
     */
    @FormUrlEncoded
    @POST("users/device_token")
    Call<String> registerDeviceToken(@Field("onetime_key") String onetimeKey,
                                     @Field("device_token") String deviceToken);

    /**
     * Sends a birth_date field where registerUser sends age; any field passed as null is left out.
     */
    @FormUrlEncoded
    @POST("users/basic_profile")
    Call<String> registerBasicProfile(@Field("onetime_key") String onetimeKey,
                                      @Field("nick_name") String nickName,
                                      @Field("address") String address,
                                      @Field("country_cd") String countryCd,
                                      @Field("birth_date") String birthDate,
                                      @Field("latitude") String latitude,
                                      @Field("longitude") String longitude);

    /**
     * Text values go as RequestBody parts named in the annotations. The picture and movie parts
     * carry their own names and bodies, and a null one is left out, so a profile can change
     * without new media. avatar_cd, height, param1 to param5 and introduction match rows of
     * AppConfig.PROFILE_ITEMS.
     */
    @Multipart
    @POST("users/detailed_profile")
    Call<String> updateDetailedProfile(@Part("onetime_key") RequestBody onetimeKey,
                                       @Part("introduction") RequestBody introduction,
                                       @Part("height") RequestBody height,
                                       @Part("param1") RequestBody param1,
                                       @Part("param2") RequestBody param2,
                                       @Part("param3") RequestBody param3,
                                       @Part("param4") RequestBody param4,
                                       @Part("param5") RequestBody param5,
                                       @Part("avatar_cd") RequestBody avatarCd,
                                       @Part MultipartBody.Part picture,
                                       @Part MultipartBody.Part movie);

    /**
     * open_type is always sent. The eleven String fields after it follow
     * AppConfig.PROFILE_OPEN_ITEMS in the same order, nickName through movie, and any passed as
     * null is left out.
     */
    @FormUrlEncoded
    @POST("users/profile_open")
    Call<String> updateProfileOpen(@Field("onetime_key") String onetimeKey,
                                   @Field("open_type") int openType,
                                   @Field("nick_name") String nickName,
                                   @Field("area") String area,
                                   @Field("age") String age,
                                   @Field("height") String height,
                                   @Field("param1") String param1,
                                   @Field("param2") String param2,
                                   @Field("param3") String param3,
                                   @Field("param4") String param4,
                                   @Field("param5") String param5,
                                   @Field("image") String image,
                                   @Field("movie") String movie);

    /**
     * The flag is a primitive int, so a request always carries a value; there is no way to leave
     * it out.
     */
    @FormUrlEncoded
    @POST("users/crossing_flag")
    Call<String> updateCrossingFlag(@Field("onetime_key") String onetimeKey,
                                    @Field("crossing_flag") int crossingFlag);

    /**
     * Like updateCrossingFlag: one int next to the key.
     */
    @FormUrlEncoded
    @POST("users/open_location")
    Call<String> updateOpenLocation(@Field("onetime_key") String onetimeKey,
                                    @Field("open_location") int openLocation);

    /**
     * One int next to the key, always sent.
     */
    @FormUrlEncoded
    @POST("users/crossing_notice")
    Call<String> updateCrossingNotice(@Field("onetime_key") String onetimeKey,
                                      @Field("crossing_notice") int crossingNotice);

    /**
     * Both numbers travel together, so changing one means sending the current value of the other
     * as well.
     */
    @FormUrlEncoded
    @POST("users/notification")
    Call<String> updateNotification(@Field("onetime_key") String onetimeKey,
                                    @Field("notification") int notification,
                                    @Field("notification_sound") int notificationSound);

    /**
     * Sends the address and the password together with the key in one form.
     */
    @FormUrlEncoded
    @POST("users/mail_address")
    Call<String> registerMailAddress(@Field("onetime_key") String onetimeKey,
                                     @Field("mail_address") String mailAddress,
                                     @Field("password") String password);

    /**
     * Takes the same three fields as registerMailAddress but posts to a different path.
     */
    @FormUrlEncoded
    @POST("users/succeed")
    Call<String> succeed(@Field("onetime_key") String onetimeKey,
                         @Field("mail_address") String mailAddress,
                         @Field("password") String password);

    /**
     * Only the key is sent.
     */
    @FormUrlEncoded
    @POST("avatars/list")
    Call<String> getAvatarList(@Field("onetime_key") String onetimeKey);

    /**
     * Sends only the key, while submitInviteCode below sends a code along with it.
     */
    @FormUrlEncoded
    @POST("invites/code")
    Call<String> getInviteCode(@Field("onetime_key") String onetimeKey);

    /**
     * A null inviteCode leaves the code out, and then only the key is sent.
     */
    @FormUrlEncoded
    @POST("invites/submit")
    Call<String> submitInviteCode(@Field("onetime_key") String onetimeKey,
                                  @Field("invite_code") String inviteCode);

    /**
     * The inquiry text is sent as given; null leaves it out.
     */
    @FormUrlEncoded
    @POST("inquiries/send")
    Call<String> sendInquiry(@Field("onetime_key") String onetimeKey,
                             @Field("body") String body);

    /**
     * Only the key is sent; withdraw below takes a reason_id as an int.
     */
    @FormUrlEncoded
    @POST("secession/reasons")
    Call<String> getSecessionReasons(@Field("onetime_key") String onetimeKey);

    /**
     * reason_id is primitive, so a reason is always part of the request.
     */
    @FormUrlEncoded
    @POST("secession/withdraw")
    Call<String> withdraw(@Field("onetime_key") String onetimeKey,
                          @Field("reason_id") int reasonId);

    // ---- Points and pages ----

    @FormUrlEncoded
    @POST("points/price")
    Call<String> getPointPrice(@Field("onetime_key") String onetimeKey,
                               @Field("point_cd") int pointCd);

    /**
     * point_cd and user_id are primitive ints and always sent.
     */
    @FormUrlEncoded
    @POST("points/get")
    Call<String> getPoint(@Field("onetime_key") String onetimeKey,
                          @Field("point_cd") int pointCd,
                          @Field("user_id") int userId);

    /**
     * point_cd, the point amount and the user id are all ints, so all three are always present.
     */
    @FormUrlEncoded
    @POST("points/use")
    Call<String> usePoint(@Field("onetime_key") String onetimeKey,
                          @Field("point_cd") int pointCd,
                          @Field("point") int point,
                          @Field("user_id") int userId);

    /**
     * Key only; the reply is read with the same parsers as every other call.
     */
    @FormUrlEncoded
    @POST("points/url")
    Call<String> getPointUrl(@Field("onetime_key") String onetimeKey);

    /**
     * Key only.
     */
    @FormUrlEncoded
    @POST("banners/url")
    Call<String> getBannerUrl(@Field("onetime_key") String onetimeKey);

    /**
     * Key only, at a separate path from getBannerUrl.
     */
    @FormUrlEncoded
    @POST("banners/billing")
    Call<String> getBillingBanner(@Field("onetime_key") String onetimeKey);

    /**
     * Key only.
     */
    @FormUrlEncoded
    @POST("news/flag")
    Call<String> getNewsFlag(@Field("onetime_key") String onetimeKey);

    // ---- Other users ----

    @FormUrlEncoded
    @POST("users/profile")
    Call<String> getProfile(@Field("onetime_key") String onetimeKey,
                            @Field("user_id") int userId,
                            @Field("message_send_mode") int messageSendMode,
                            @Field("board_id") String boardId);

    /**
     * Differs from getProfile in its mode field, message_mode instead of message_send_mode, and
     * sends no board id.
     */
    @FormUrlEncoded
    @POST("users/info")
    Call<String> getUserInfo(@Field("onetime_key") String onetimeKey,
                             @Field("user_id") int userId,
                             @Field("message_mode") int messageMode);

    /**
     * The target is the other user's numeric id, which is always sent.
     */
    @FormUrlEncoded
    @POST("favorites/add")
    Call<String> addFavorite(@Field("onetime_key") String onetimeKey,
                             @Field("user_id") int userId);

    /**
     * Same fields as addFavorite, at the blocks path.
     */
    @FormUrlEncoded
    @POST("blocks/add")
    Call<String> blockUser(@Field("onetime_key") String onetimeKey,
                           @Field("user_id") int userId);

    /**
     * Same fields as addFavorite, at the reports path.
     */
    @FormUrlEncoded
    @POST("reports/add")
    Call<String> reportUser(@Field("onetime_key") String onetimeKey,
                            @Field("user_id") int userId);

    /**
     * Key only.
     */
    @FormUrlEncoded
    @POST("favorites/list")
    Call<String> getFavoriteList(@Field("onetime_key") String onetimeKey);

    /**
     * Key only.
     */
    @FormUrlEncoded
    @POST("visits/list")
    Call<String> getVisitLog(@Field("onetime_key") String onetimeKey);

    /**
     * Key only.
     */
    @FormUrlEncoded
    @POST("crossings/list")
    Call<String> getCrossingLog(@Field("onetime_key") String onetimeKey);

    /**
     * point and user_id are both primitive and always sent.
     */
    @FormUrlEncoded
    @POST("limits/release")
    Call<String> releaseLimit(@Field("onetime_key") String onetimeKey,
                              @Field("point") int point,
                              @Field("user_id") int userId);

    /**
     * The user id is always sent with the key.
     */
    @FormUrlEncoded
    @POST("requests/send")
    Call<String> sendRequest(@Field("onetime_key") String onetimeKey,
                             @Field("user_id") int userId);

    // ---- Search ----

    @FormUrlEncoded
    @POST("users/registered")
    Call<String> getRegisteredList(@Field("onetime_key") String onetimeKey,
                                   @Field("os_type") int osType,
                                   @Field("latitude") String latitude,
                                   @Field("longitude") String longitude,
                                   @Field("page") int page);

    /**
     * The filters are Strings, so a null leaves a condition out, while point, order and page are
     * ints and always sent. They follow AppConfig.DEFAULT_MENU_ITEMS, with "age" split into
     * age_min and age_max and "height" into height_min and height_max, and latitude and longitude
     * go with them.
     */
    @FormUrlEncoded
    @POST("users/search")
    Call<String> search(@Field("onetime_key") String onetimeKey,
                        @Field("point") int point,
                        @Field("order") int order,
                        @Field("sex_cd") String sexCd,
                        @Field("age_min") String ageMin,
                        @Field("age_max") String ageMax,
                        @Field("area") String area,
                        @Field("height_min") String heightMin,
                        @Field("height_max") String heightMax,
                        @Field("param1") String param1,
                        @Field("param2") String param2,
                        @Field("param3") String param3,
                        @Field("param4") String param4,
                        @Field("param5") String param5,
                        @Field("attachment") String attachment,
                        @Field("word") String word,
                        @Field("latitude") String latitude,
                        @Field("longitude") String longitude,
                        @Field("page") int page);

    /**
     * Has the same filters as search, but page and limit are Integer, so either can be null and is
     * then left out of the form.
     */
    @FormUrlEncoded
    @POST("users/search_list")
    Call<String> getSearchList(@Field("onetime_key") String onetimeKey,
                               @Field("point") int point,
                               @Field("order") int order,
                               @Field("sex_cd") String sexCd,
                               @Field("age_min") String ageMin,
                               @Field("age_max") String ageMax,
                               @Field("area") String area,
                               @Field("height_min") String heightMin,
                               @Field("height_max") String heightMax,
                               @Field("param1") String param1,
                               @Field("param2") String param2,
                               @Field("param3") String param3,
                               @Field("param4") String param4,
                               @Field("param5") String param5,
                               @Field("attachment") String attachment,
                               @Field("word") String word,
                               @Field("latitude") String latitude,
                               @Field("longitude") String longitude,
                               @Field("page") Integer page,
                               @Field("limit") Integer limit);

    // ---- Messages ----

    @FormUrlEncoded
    @POST("messages/unread_count")
    Call<String> getUnreadCount(@Field("onetime_key") String onetimeKey);

    /**
     * Key only.
     */
    @FormUrlEncoded
    @POST("messages/threads")
    Call<String> getMessageList(@Field("onetime_key") String onetimeKey);

    /**
     * The pair message_id and message_type is taken by this call and the three below; both are
     * ints and always sent.
     */
    @FormUrlEncoded
    @POST("messages/delete")
    Call<String> deleteMessage(@Field("onetime_key") String onetimeKey,
                               @Field("message_id") int messageId,
                               @Field("message_type") int messageType);

    /**
     * Uses the same message_id and message_type pair as deleteMessage.
     */
    @FormUrlEncoded
    @POST("messages/count")
    Call<String> getMessageCount(@Field("onetime_key") String onetimeKey,
                                 @Field("message_id") int messageId,
                                 @Field("message_type") int messageType);

    /**
     * Adds page to the message_id and message_type pair; it is always sent.
     */
    @FormUrlEncoded
    @POST("messages/list")
    Call<String> getMessages(@Field("onetime_key") String onetimeKey,
                             @Field("message_id") int messageId,
                             @Field("message_type") int messageType,
                             @Field("page") int page);

    /**
     * Uses the same pair as the calls above, with no page.
     */
    @FormUrlEncoded
    @POST("messages/partner")
    Call<String> getPartnerId(@Field("onetime_key") String onetimeKey,
                              @Field("message_id") int messageId,
                              @Field("message_type") int messageType);

    /**
     * Every text value, user_id included, goes as a RequestBody part, so callers wrap numbers as
     * text. picture and movie may be null and are then left out.
     */
    @Multipart
    @POST("messages/post")
    Call<String> postMessage(@Part("onetime_key") RequestBody onetimeKey,
                             @Part("user_id") RequestBody userId,
                             @Part("message_send_mode") RequestBody messageSendMode,
                             @Part("message_point") RequestBody messagePoint,
                             @Part("board_id") RequestBody boardId,
                             @Part("body") RequestBody body,
                             @Part MultipartBody.Part picture,
                             @Part MultipartBody.Part movie);

    /**
     * Unlike search, point here is a String, so it can be left out with null, like sex_cd and
     * distance.
     */
    @FormUrlEncoded
    @POST("messages/random")
    Call<String> sendRandomMessage(@Field("onetime_key") String onetimeKey,
                                   @Field("body") String body,
                                   @Field("sex_cd") String sexCd,
                                   @Field("distance") String distance,
                                   @Field("point") String point,
                                   @Field("latitude") String latitude,
                                   @Field("longitude") String longitude);

    // ---- Boards ----

    @FormUrlEncoded
    @POST("boards/categories")
    Call<String> getBoardCategories(@Field("onetime_key") String onetimeKey);

    /**
     * point_cd is always sent; postBoard has a board_id part of its own.
     */
    @FormUrlEncoded
    @POST("boards/new_id")
    Call<String> requestBoardId(@Field("onetime_key") String onetimeKey,
                                @Field("point_cd") int pointCd);

    /**
     * Multipart like postMessage: category, title, content, board id and position go as text
     * parts, and the media go as optional parts that carry their own names.
     */
    @Multipart
    @POST("boards/post")
    Call<String> postBoard(@Part("onetime_key") RequestBody onetimeKey,
                           @Part("category_id") RequestBody categoryId,
                           @Part("title") RequestBody title,
                           @Part("content") RequestBody content,
                           @Part("board_id") RequestBody boardId,
                           @Part("latitude") RequestBody latitude,
                           @Part("longitude") RequestBody longitude,
                           @Part MultipartBody.Part picture,
                           @Part MultipartBody.Part movie);

    /**
     * Key only; no board id is sent.
     */
    @FormUrlEncoded
    @POST("boards/deletable")
    Call<String> checkBoardDeletable(@Field("onetime_key") String onetimeKey);

    /**
     * Like checkBoardDeletable, it names no board.
     */
    @FormUrlEncoded
    @POST("boards/delete")
    Call<String> deleteBoard(@Field("onetime_key") String onetimeKey);

    /**
     * The filters follow AppConfig.boardSearchMenuKeys, with age and height each split into min
     * and max fields; only point is an int and always sent.
     */
    @FormUrlEncoded
    @POST("boards/search")
    Call<String> searchBoard(@Field("onetime_key") String onetimeKey,
                             @Field("point") int point,
                             @Field("sex_cd") String sexCd,
                             @Field("age_min") String ageMin,
                             @Field("age_max") String ageMax,
                             @Field("area") String area,
                             @Field("category_id") String categoryId,
                             @Field("height_min") String heightMin,
                             @Field("height_max") String heightMax,
                             @Field("param1") String param1,
                             @Field("param2") String param2,
                             @Field("param3") String param3,
                             @Field("param4") String param4,
                             @Field("param5") String param5,
                             @Field("attachment") String attachment,
                             @Field("word") String word,
                             @Field("chance") String chance);

    // ---- App list (UserListActivity) ----

    @FormUrlEncoded
    @POST("apps/users")
    Call<String> getUserList(@Field("show_progress") int showProgress);

    /**
     * Sends no fields.
     */
    @POST("apps/thumbnails")
    Call<String> getUserThumbnails();

    /**
     * os_type is always sent, and there is no onetime_key.
     */
    @FormUrlEncoded
    @POST("apps/required")
    Call<String> getRequiredApps(@Field("os_type") int osType);

    /**
     * Like the other app-list calls, it takes no onetime_key; os_type is always sent.
     */
    @FormUrlEncoded
    @POST("apps/verify")
    Call<String> verify(@Field("os_type") int osType,
                        @Field("android_id") String androidId,
                        @Field("app_cd") String appCd);
}
