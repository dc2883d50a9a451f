/*
 * Declares the app's HTTP calls to its backend as a Retrofit service: sign-in and profile, orders
 * and WeChat payment, delivery addresses, groups with their channels, members and notices, live
 * rooms and goods, rewards, balance and cash-out, and promoter earnings. Each method only
 * describes a request. Its annotations supply an absolute URL, the HTTP verb, query parameters and
 * either a JSON body or multipart form parts, and every method returns a Call whose response is
 * wrapped in RspModel, usually with a typed payload. Most list endpoints page by passing the last
 * id of the previous page as last_id, while the promoter lists use page and page_size instead.
 * Several endpoints are declared more than once with different parameters or payload types, such
 * as balance/details, member_type_list, video_reward and subscribe_broadcast, so callers pick the
 * overload that matches what they send and expect back.
 */
package com.melneza.livemall.api;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import com.melneza.baseutils.entity.GetPddInfoParams;
import com.melneza.livemall.entity.AccountInfoBean;
import com.melneza.livemall.entity.AppConfig;
import com.melneza.livemall.entity.ApplyCashOutRequestBody;
import com.melneza.livemall.entity.ApplyCashOutResultBean;
import com.melneza.livemall.entity.ApplyCashOutSpreadRequestBody;
import com.melneza.livemall.entity.ApplyCashOutSpreadResultBean;
import com.melneza.livemall.entity.ApplyTeamFriendInfo;
import com.melneza.livemall.entity.AppsInfo;
import com.melneza.livemall.entity.BoundPhoneNumRequestBody;
import com.melneza.livemall.entity.CashOutInfoBean;
import com.melneza.livemall.entity.ChannelListInfo;
import com.melneza.livemall.entity.CheckInEntity;
import com.melneza.livemall.entity.CheckOrderStatus;
import com.melneza.livemall.entity.CircleReward;
import com.melneza.livemall.entity.CommonListInfo;
import com.melneza.livemall.entity.DetailReceiptPayBean;
import com.melneza.livemall.entity.ExchangeCoinBean;
import com.melneza.livemall.entity.ExchangeCoinRequestBody;
import com.melneza.livemall.entity.FocusAnchorRequestBody;
import com.melneza.livemall.entity.FollowAnchorData;
import com.melneza.livemall.entity.GoodDetailBean;
import com.melneza.livemall.entity.GoodsShareDetail;
import com.melneza.livemall.entity.GoodsSpreadRecordInfo;
import com.melneza.livemall.entity.GroupInfoBean;
import com.melneza.livemall.entity.GroupInfoWithLive;
import com.melneza.livemall.entity.GroupListInfo;
import com.melneza.livemall.entity.GroupTagBean;
import com.melneza.livemall.entity.GroupTeamApplyInfo;
import com.melneza.livemall.entity.GroupTeamMembersInfo;
import com.melneza.livemall.entity.LiveRoomListInfo;
import com.melneza.livemall.entity.LogisticsList;
import com.melneza.livemall.entity.MemberList;
import com.melneza.livemall.entity.MemberTypeListInfo;
import com.melneza.livemall.entity.ModifyGroupInfoBean;
import com.melneza.livemall.entity.MyBalanceBean;
import com.melneza.livemall.entity.NotifyListInfo;
import com.melneza.livemall.entity.OrderDetail;
import com.melneza.livemall.entity.OrderListEntity;
import com.melneza.livemall.entity.OrderListInfo;
import com.melneza.livemall.entity.PddInfo;
import com.melneza.livemall.entity.PreOrder;
import com.melneza.livemall.entity.PromoterGameIncomeResultBean;
import com.melneza.livemall.entity.PromoterListResultBean;
import com.melneza.livemall.entity.PromoterMemberData;
import com.melneza.livemall.entity.QuestionsOrReward;
import com.melneza.livemall.entity.RegionList;
import com.melneza.livemall.entity.RequestBodyChangeMemberType;
import com.melneza.livemall.entity.RequestBodyLogin;
import com.melneza.livemall.entity.RequestBodyNotify;
import com.melneza.livemall.entity.RequestBodyUpdateGroupInfo;
import com.melneza.livemall.entity.Route;
import com.melneza.livemall.entity.ShareUrl;
import com.melneza.livemall.entity.SmallEnvelopeListInfo;
import com.melneza.livemall.entity.SmallEnvelopeReward;
import com.melneza.livemall.entity.SmsValidateCodeRequestBody;
import com.melneza.livemall.entity.SpreadCashDataResultBean;
import com.melneza.livemall.entity.SpreadIncomInfo;
import com.melneza.livemall.entity.SpreadIncomeDetailPromoterResultBean;
import com.melneza.livemall.entity.SpreadIncomeRecordResultBean;
import com.melneza.livemall.entity.TagMemberBean;
import com.melneza.livemall.entity.User;
import com.melneza.livemall.entity.UserAddressList;
import com.melneza.livemall.entity.UserComplaintRequestBody;
import com.melneza.livemall.entity.UserHomePageInfo;
import com.melneza.livemall.entity.VideoDialogInfo;
import com.melneza.livemall.entity.WXPayIntent;
import com.melneza.livemall.entity.WakeUpResultBean;
import com.melneza.livemall.entity.request.RequestShareUrl;
import com.melneza.retrofithttp.net.RspModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface LiveMallApi {

    @POST("https://api.mall.example:/v1/user/auto_login")
    Call<RspModel<User>> autoLogin();

    /**
     * 获取地区列表
     */
    @GET("https://api.mall.example:/v1/public/region_list")
    Call<RspModel<RegionList>> getRegionList(@Query("region_id") int regionId);

    /**
     * 获取所有订单列表
     *
     * @param status 订单状态
     * @param lastId 上一页列表的最后一条订单id(分页使用)
     */
    @GET("https://api.mall.example:/v2/order/list")
    Call<RspModel<OrderListEntity>> getOrderList(@Query("status") int status, @Query("last_id") String lastId);

    /**
     * 上传订单获取微信支付
     */
    @POST("https://api.mall.example:/v1/order/pay")
    Call<RspModel<WXPayIntent>> payOrder(@Body RequestBody body);

    /**
     * 修改个人信息
     *
     * @param avatarBody 头像
     * @param nickName   昵称
     */
    @Multipart
    @PUT("https://api.mall.example:/v1/user/info")
    Call<RspModel<User>> updateUserInfo(@Part MultipartBody.Part avatarBody, @Part("nick_name") RequestBody nickName);

    /**
     * 修改群信息
     *
     * @param avatarBody   头像
     * @param groupId      群号
     * @param groupName    群名称
     * @param introduction 群介绍
     */
    @Multipart
    @PUT("https://api.mall.example:/v1/group/info")
    Call<RspModel<ModifyGroupInfoBean>> updateGroupInfoWithForm(@Part MultipartBody.Part avatarBody, @Part("group_id") RequestBody groupId,
                                                                @Part("name") RequestBody groupName, @Part("introduction") RequestBody introduction);

    /**
     * 获取拼多多链接消息
     *
     * @param getPddInfoParams 拼多多链接消息参数
     * @return {@link PddInfo}
     */
    @POST("https://api.mall.example:/v1/goods/pdd_url_info")
    Call<RspModel<PddInfo>> getPddUrlInfo(@Body GetPddInfoParams getPddInfoParams);

    /**
     * 获取专属推广员的提现信息
     */
    @GET("https://api.mall.example:/v1/exchange/promoter_draw_cash")
    Call<RspModel<SpreadCashDataResultBean>> getSpreadCashData();

    /**
     * 推广员团队邀请列表
     *
     * @param lastId 最后一条id
     */
    @GET("https://api.mall.example:/v1/group_head/promote_member_list")
    Call<RspModel<PromoterMemberData>> getPromoteMembers(@Query("last_id") String lastId, @Query("channel_id") int channelId);

    /**
     * 申请提现
     *
     * @param cashRequestBody cashRequestBody
     * @return {@link ApplyCashOutSpreadResultBean}
     */
    @POST("https://api.mall.example:/v1/exchange/promoter_draw_cash")
    Call<RspModel<ApplyCashOutSpreadResultBean>> applyCashOutSpread(@Body ApplyCashOutSpreadRequestBody cashRequestBody);

    /**
     * 上传app打开推广信息
     */
    @POST("https://api.mall.example:/v1/base/app")
    Call<RspModel<Object>> reportAppsInfo(@Body AppsInfo appsInfo);

    /**
     * 绑定手机号
     */
    @POST("https://api.mall.example:/v1/user/phone_number")
    Call<RspModel> bindPhoneNumber(@Body BoundPhoneNumRequestBody boundPhoneNumRequestBody);

    /**
     * 获取应用配置
     */
    @POST("https://api.mall.example:/v1/base/conf")
    Call<RspModel<AppConfig>> getAppConfig();

    /**
     * 获取提现信息
     */
    @GET("https://api.mall.example:/v1/exchange/denomination")
    Call<RspModel<CashOutInfoBean>> getCashOutInfo();

    /**
     * 申请提现
     *
     * @param cashRequestBody cashRequestBody
     * @return {@link ApplyCashOutResultBean}
     */
    @POST("https://api.mall.example:/v1/exchange/draw_cash")
    Call<RspModel<ApplyCashOutResultBean>> applyCashOut(@Body ApplyCashOutRequestBody cashRequestBody);

    /**
     * @return {@link ExchangeCoinBean}
     */
    @POST("https://api.mall.example:/v1/exchange/exchange")
    Call<RspModel<ExchangeCoinBean>> exchangeCoin(@Body ExchangeCoinRequestBody coinRequestBody);

    /**
     * 关注主播
     */
    @POST("https://api.mall.example://v1/broad_cast/subscribe")
    Call<RspModel> subscribeAnchor(@Body FocusAnchorRequestBody body);

    /**
     * 在群组下创建频道
     *
     * @param channelBean channelBean
     * @return {@link GroupInfoWithLive.ChannelBean}
     */
    @POST("https://api.mall.example:/v1/group/channel")
    Call<RspModel<GroupInfoWithLive.ChannelBean>> createChannel(@Body GroupInfoWithLive.ChannelBean channelBean);

    /**
     * 删除频道
     *
     * @param channelId channelId
     * @return {@link GroupInfoWithLive.ChannelBean}
     */
    @DELETE("https://api.mall.example:/v1/group/channel")
    Call<RspModel<GroupInfoWithLive.ChannelBean>> deleteChannel(@Query("channel_id") String channelId);

    /**
     * 修改频道
     *
     * @param channelBean channelBean
     * @return {@link GroupInfoWithLive.ChannelBean}
     */
    @PUT("https://api.mall.example:/v1/group/channel")
    Call<RspModel<GroupInfoWithLive.ChannelBean>> updateChannel(@Body GroupInfoWithLive.ChannelBean channelBean);

    /**
     * 获取群组下的频道列表
     *
     * @param groupId 群id
     */
    @GET("https://api.mall.example:/v1/group/channel_list")
    Call<RspModel<ChannelListInfo>> getChannelList(@Query("group_id") String groupId);

    /**
     * 修改群组用户类型
     */
    @PUT("https://api.mall.example:/v1/group/member_type")
    Call<RspModel> changeMemberType(@Body RequestBodyChangeMemberType requestBodyChangeMemberType);

    /**
     * 验证码登录/注册
     *
     * @return {@link User}
     */
    @POST("https://api.mall.example:/v1/user/login")
    Call<RspModel<User>> login(@Body RequestBodyLogin requestBodyLogin);

    /**
     * 发送群通知
     *
     * @return {@link NotifyListInfo.NotifyBean}
     */
    @POST("https://api.mall.example:/v1/group/notify")
    Call<RspModel<NotifyListInfo.NotifyBean>> sendGroupNotify(@Body RequestBodyNotify requestBodyNotify);

    /**
     * 获取群通知列表
     *
     * @param groupId 群id
     * @param lastId  （分页使用）
     */
    @GET("https://api.mall.example:/v1/group/notify_list")
    Call<RspModel<NotifyListInfo>> getGroupNotifyList(@Query("group_id") String groupId, @Query("last_id") String lastId);

    /**
     * 删除群通知
     *
     * @param groupId  群id
     * @param notifyId 通知id
     */
    @DELETE("https://api.mall.example:/v1/group/notify")
    Call<RspModel<NotifyListInfo.NotifyBean>> deleteGroupNotify(@Query("group_id") String groupId, @Query("notify_id") String notifyId);

    /**
     * 退出登录
     */
    @POST("https://api.mall.example:/v1/user/logout")
    Call<RspModel<User>> logout();

    /**
     * 领取现金红包
     */
    @POST("https://api.mall.example:/v1/reward/small_envelope_reward")
    Call<RspModel<SmallEnvelopeReward>> claimSmallEnvelope(@Query("small_red_envelope_id") int smallRedEnvelopeId);

    /**
     * 推广游戏收益详情
     */
    @GET("https://api.mall.example:/v1/share/game_user_game_flow")
    Call<RspModel<PromoterGameIncomeResultBean>> getPromoterGameIncome(@Query("user_id") int userId, @Query("dt") String dt);

    /**
     * 继续支付订单获取微信支付
     */
    @POST("https://api.mall.example:/v1/order/continue_pay")
    Call<RspModel<WXPayIntent>> continuePay(@Body RequestBody body);

    /**
     * 取消关注主播
     */
    @POST("https://api.mall.example://v1/broad_cast/unsubscribe")
    Call<RspModel> unsubscribeAnchor(@Body FocusAnchorRequestBody body);

    /**
     * 更新群组
     */
    @PUT("https://api.mall.example:/v1/group/info")
    Call<RspModel> updateGroupInfoBody(@Body RequestBodyUpdateGroupInfo requestBodyUpdateGroupInfo);


    /**
     * 验证短信验证码
     */
    @POST("https://api.mall.example:/v1/user/sms_validate_code")
    Call<RspModel> validateSmsCode(@Body SmsValidateCodeRequestBody smsValidateCodeRequestBody);

    /**
     * 投诉用户
     */
    @POST("https://api.mall.example:/v1/user/complaint")
    Call<RspModel> submitComplaint(@Body UserComplaintRequestBody userComplaintRequestBody);

    /**
     * 获取短链接
     *
     * @return {@link ShareUrl}
     */
    @POST("https://api.mall.example:/v1/short/short_url")
    Call<RspModel<ShareUrl>> createShortUrl(@Body RequestShareUrl requestShareUrl);

    /**
     * 获取加入的群列表
     *
     * @param lastId （分页使用）
     */
    @GET("https://api.mall.example:/v1/group/join_list")
    Call<RspModel<GroupListInfo>> getJoinedGroups(@Query("last_id") String lastId);

    /**
     * 获取收支明细
     *
     * @param type pay or reciept
     */
    @GET("https://api.mall.example:/v1/balance/details")
    Call<RspModel<DetailReceiptPayBean>> getBalanceDetails(@Query("balance_type") String type, @Query("page_size") int size);

    /**
     * 分页获取收支明细
     *
     * @param type pay or reciept
     */
    @GET("https://api.mall.example:/v1/balance/details")
    Call<RspModel<DetailReceiptPayBean>> getBalanceDetailsPaged(@Query("balance_type") String type, @Query("last_id") int lastId, @Query("page_size") int size);

    /**
     * 获取群成员
     *
     * @param groupId    群id
     * @param memberType 成员类型
     * @param lastId     （分页使用）
     */
    @GET("https://api.mall.example:/v1/group/member_list")
    Call<RspModel<TagMemberBean>> getGroupMembers(@Query("group_id") String groupId, @Query("member_type") int memberType,
                                                  @Query("last_id") String lastId);

    /**
     * 搜索群成员
     *
     * @param nickName      昵称
     * @param groupId       群id
     * @param includeMyself 是否包含自己
     */
    @GET("https://api.mall.example:/v1/group/member_search")
    Call<RspModel<MemberList>> searchGroupMembers(@Query("nick_name") String nickName, @Query("group_id") String groupId,
                                                  @Query("include_myself") int includeMyself);

    /**
     * 群组搜索
     *
     * @param groupName 群名称
     * @param lastId    （分页使用）
     */
    @GET("https://api.mall.example:/v1/group/search")
    Call<RspModel<GroupListInfo>> searchGroups(@Query("name") String groupName, @Query("last_id") String lastId);

    /**
     * 获取频道成员
     *
     * @param channelId      频道id
     * @param lastId         上一次返回的最后一个id，用于分页
     * @param includeMyself  是否包含自己
     */
    @GET("https://api.mall.example:/v1/group_head/channel_member_list")
    Call<RspModel<TagMemberBean>> getChannelMembers(@Query("channel_id") String channelId, @Query("last_id") String lastId,
                                                    @Query("include_myself") int includeMyself);

    /**
     * 搜索频道成员
     *
     * @param channelId     频道id
     * @param nickName      昵称
     * @param includeMyself 是否包含自己
     */
    @GET("https://api.mall.example:/v1/group_head/channel_member_search")
    Call<RspModel<MemberList>> searchChannelMembers(@Query("channel_id") String channelId, @Query("nick_name") String nickName,
                                                    @Query("include_myself") int includeMyself);

    /**
     * 提交奖励信息
     */
    @POST("https://api.mall.example:/v1/reward/reward")
    Call<RspModel<CircleReward>> submitReward(@Query("reward_type") String rewardType,
                                              @Query("broad_cast_room_id") String broadCastRoomId,
                                              @Query("problem_id") String problemId,
                                              @Query("problem_answer") int problemAnswer,
                                              @Query("goods_id") String goodsId);

    /***
     * 请求商品详情信息
     */
    @GET("https://api.mall.example:/v1/goods/info")
    Call<RspModel<GoodDetailBean>> getGoodsInfo(@Query("goods_sn") String goodsSn,
                                                @Query("broad_cast_room_id") String broadCastRoomId,
                                                @Query("pdd_goods_id") String pddGoodsId,
                                                @Query("channel_id") String channelId,
                                                @Query("source") String source);

    /***
     * 加入群组
     */
    @POST("https://api.mall.example:/v1/group/member")
    Call<RspModel<GroupInfoWithLive>> addGroupMember(@Query("group_id") String groupId,
                                                     @Query("product_name") String productName,
                                                     @Query("product_name_level1") String productNameLevel1,
                                                     @Query("product_name_level2") String productNameLevel2,
                                                     @Query("product_name_level3") String productNameLevel3,
                                                     @Query("rec_trace_id") String recTraceId);

    /***
     * 请求直播间列表
     */
    @GET("https://api.mall.example:/v2/broad_cast/online_list")
    Call<RspModel<LiveRoomListInfo>> getOnlineLiveRooms(@Query("last_id") String lastId,
                                                         @Query("user_id") String userId,
                                                         @Query("rec_session_id") String recSessionId,
                                                         @Query("os_version") String osVersion,
                                                         @Query("os_name") String osName,
                                                         @Query("phone_brand") String phoneBrand,
                                                         @Query("phone_model") String phoneModel,
                                                         @Query("product_name") String productName,
                                                         @Query("product_name_level1") String productNameLevel1,
                                                         @Query("product_name_level2") String productNameLevel2,
                                                         @Query("product_name_level3") String productNameLevel3);

    /***
     * 请求商品详情所有信息
     */
    @GET("https://api.mall.example:/v1/goods/share_detail")
    Call<RspModel<GoodsShareDetail>> getGoodsShareDetail(@Query("goods_sn") String goods_sn,
                                                         @Query("pdd_goods_id") String pddGoodsId,
                                                         @Query("group_id") String group_id,
                                                         @Query("channel_id") String channel_id,
                                                         @Query("broad_cast_room_id") String broad_cast_room_id,
                                                         @Query("source") String source,
                                                         @Query("entrance") String entrance,
                                                         @Query("rec_trace_id") String rec_trace_id,
                                                         @Query("rr_mark") String rrMark,
                                                         @Query("rr_sid") String rrSId,
                                                         @Query("recall_mark") String recallMark,
                                                         @Query("sn") String sn,
                                                         @Query("product_name") String productName,
                                                         @Query("product_name_level1") String productNameLevel1,
                                                         @Query("product_name_level2") String productNameLevel2,
                                                         @Query("product_name_level3") String productNameLevel3);

    /***
     * 获取群组详细信息
     */
    @GET("https://api.mall.example:/v1/group/info")
    Call<RspModel<GroupInfoBean>> getGroupInfo(@Query("group_id") String groupId);

    /***
     * 获取用户订单
     */
    @GET("https://api.mall.example:/v1/order/list")
    Call<RspModel<OrderListInfo>> getOrdersByWheatUser(@Query("last_id") String lastId, @Query("wheat_user_id") String wheatUserId);

    /***
     * 获取订单状态
     */
    @GET("https://api.mall.example:/v1/order/status")
    Call<RspModel<CheckOrderStatus>> getOrderStatus(@Query("order_id") String orderId);

    /***
     * 获取预支付订单号
     */
    @GET("https://api.mall.example:/v1/order/prepaid")
    Call<RspModel<PreOrder>> getPrepaidOrder(@Query("goods_sn") String goodsSn, @Query("product_id") String productId);

    /***
     * 直播间匹配问题
     */
    @GET("https://api.mall.example:/v1/broad_cast/problem")
    Call<RspModel<QuestionsOrReward>> getBroadcastProblem(@Query("goods_id") String goodsId,
                                                          @Query("broad_cast_room_id") String broadCastRoomId);

    /***
     * 我的余额
     */
    @GET("https://api.mall.example:/v1/balance/balance")
    Call<RspModel<MyBalanceBean>> getBalance();

    /***
     * 订单确认收货
     */
    @POST("https://api.mall.example:/v1/order/user_received")
    Call<RspModel> confirmOrderReceived(@Query(value = "order_id") String orderId);

    /***
     * 用户关注的主播
     */
    @GET("https://api.mall.example:/v1/broad_cast/subscribe_broadcast")
    Call<RspModel<FollowAnchorData>> getSubscribedBroadcasts();

    /***
     * 用户关注的主播列表分页
     */
    @GET("https://api.mall.example:/v1/broad_cast/subscribe_broadcast")
    Call<RspModel<FollowAnchorData>> getSubscribedBroadcastsPage(@Query("last_id") String lastId);

    /***
     * 领取奖励
     *
     * @return {@link RspModel<ExchangeCoinBean>}
     */
    @POST("https://api.mall.example:/v1/reward/register_reward")
    Call<RspModel<ExchangeCoinBean>> claimRegisterReward();

    /***
     * 领取视频奖励
     */
    @POST("https://api.mall.example:/v1/reward/video_reward")
    Call<RspModel<VideoDialogInfo>> claimVideoReward();

    /***
     * 领取视频奖励
     */
    @POST("https://api.mall.example:/v1/reward/video_reward")
    Call<RspModel<VideoDialogInfo>> claimVideoRewardForRoom(@Query("broad_cast_room_id") String broadCastRoomId);

    /**
     * 获取共同群组列表
     */
    @GET("https://api.mall.example:/v1/user/common_group")
    Call<RspModel<CommonListInfo>> getCommonGroups(@Query("wheat_user_id") String wheatUserId);

    /**
     * 我的地址列表
     */
    @GET("https://api.mall.example://v1/user/address")
    Call<RspModel<UserAddressList>> getAddressList();

    /**
     * 新增地址
     */
    @POST("https://api.mall.example://v1/user/address")
    Call<RspModel> addAddress(@Body RequestBody addressRequest);

    /**
     * 删除地址
     */
    @DELETE("https://api.mall.example://v1/user/address")
    Call<RspModel> deleteAddress(@Query("address_id") String addressId);

    /**
     * 修改地址
     */
    @PUT("https://api.mall.example://v1/user/address")
    Call<RspModel> updateAddress(@Body RequestBody addressRequest);

    /**
     * 修改默认地址
     */
    @PATCH("https://api.mall.example://v1/user/default_address")
    Call<RspModel> setDefaultAddress(@Body RequestBody addressRequest);

    /***
     * 获取用户信息
     */
    @GET("https://api.mall.example:/v1/user/info")
    Call<RspModel<User>> getUserInfo();

    /**
     * 每日签到
     */
    @POST("https://api.mall.example:/v1/task/checkin")
    Call<RspModel<CheckInEntity>> checkIn();

    /**
     * 获取任务列表
     */
    @GET("https://api.mall.example:/v1/task/task_list")
    Call<RspModel<AccountInfoBean>> getTaskList();

    /**
     * 订单详情
     */
    @GET("https://api.mall.example:/v1/order/details")
    Call<RspModel<OrderDetail>> getOrderDetail(@Query("order_id") String orderId);

    /**
     * 推广员信息
     */
    @GET("https://api.mall.example:/v1/share/promoter_info")
    Call<RspModel<SpreadIncomInfo>> getSpreadIncomeInfo();

    /**
     * 拉黑用户
     */
    @POST("https://api.mall.example:/v1/user/block")
    Call<RspModel<Object>> blockUser(@Query("wheat_user_id") String wheatUserId, @Query("wheat_user_accid") String accID);

    /**
     * 获取用户主页信息
     *
     * @param wheatUserId    流量用户ID
     * @param wheatUserAccid 网易云信id
     */
    @GET("https://api.mall.example:/v1/user/homepage_info")
    Call<RspModel<UserHomePageInfo>> getUserHomePage(@Query("wheat_user_id") String wheatUserId, @Query("wheat_user_accid") String wheatUserAccid);

    /**
     * 获取物流单号路由
     */
    @GET("https://api.mall.example:/v1/order/logistics_route")
    Call<RspModel<Route>> getLogisticsRoute();

    /**
     * 获取成员类型列表
     */
    @GET("https://api.mall.example:/v1/group/member_type_list")
    Call<RspModel<MemberTypeListInfo>> getMemberTypes(@Query("group_id") String groupId);

    /**
     * 获取成员类型菜单列表
     *
     * @param groupId 群id
     */
    @GET("https://api.mall.example:/v1/group/member_type_list")
    Call<RspModel<GroupTagBean>> getMemberTypeTags(@Query("group_id") String groupId);

    /**
     * 获取物流信息
     */
    @POST("https://api.mall.example:/v1/order/logistics")
    Call<RspModel<LogisticsList>> getOrderLogistics(@Body RequestBody addressRequest);

    /**
     * 获取红包列表
     */
    @GET("https://api.mall.example:/v1/reward/small_envelope_list")
    Call<RspModel<SmallEnvelopeListInfo>> getSmallEnvelopeList();

    /**
     * 用户收益记录
     */
    @GET("https://api.mall.example:/v1/user/earnings")
    Call<RspModel<GoodsSpreadRecordInfo>> getUserEarnings(@Query("wheat_user_id") String wheatUserId, @Query("last_id") String lastId);

    /**
     * 解除拉黑
     */
    @DELETE("https://api.mall.example:/v1/user/block")
    Call<RspModel<Object>> unblockUser(@Query("wheat_user_id") String wheatUserId, @Query("wheat_user_accid") String accID);

    /**
     * 获取唤醒分享文本
     */
    @GET("https://api.mall.example:/v1/share/wakeup_text")
    Call<RspModel<WakeUpResultBean>> getWakeUpText();

    /**
     * 获取团队邀请列表
     */
    @GET("https://api.mall.example:/v1/group_head/apply")
    Call<RspModel<GroupTeamApplyInfo>> getTeamApplyList(@Query("last_id") String lastId);

    /**
     * 获取团队成员列表
     */
    @GET("https://api.mall.example:/v1/group_head/member_list")
    Call<RspModel<GroupTeamMembersInfo>> getTeamMembers(@Query("group_id") String groupId, @Query("query_type") int queryType, @Query("last_id") String lastId);

    /**
     * 更新 申请加入团队结果
     *
     * @param id     申请id
     * @param status 处理结果
     */
    @PUT("https://api.mall.example:/v1/group_head/apply")
    Call<RspModel<Object>> updateTeamApplyStatus(@Query("apply_id") String id, @Query("status") int status);

    /**
     * 申请加入团队
     *
     * @param channelId 申请加入频道
     */
    @POST("https://api.mall.example:/v1/group_head/apply")
    Call<RspModel<ApplyTeamFriendInfo>> applyTeamFriend(@Query("channel_id") String channelId);

    /**
     * 移除团队成员
     *
     * @param channelId 频道ID
     */
    @DELETE("https://api.mall.example:/v1/group_head/channel_member")
    Call<RspModel<Object>> removeChannelMember(@Query("channel_id") String channelId);

    /**
     * 移除群成员
     */
    @DELETE("https://api.mall.example:/v1/group/member")
    Call<RspModel> removeGroupMember(@Query("group_id") String groupId);

    /**
     * 获取群信息
     */
    @GET("https://api.mall.example:/v2/group/all_info")
    Call<RspModel<GroupInfoWithLive>> getGroupAllInfo(@Query("group_id") String groupId);

    /**
     * 获取所有可以分享的推广员佣金提成
     */
    @GET("https://api.mall.example:/v1/share/promoter_list")
    Call<RspModel<PromoterListResultBean>> getPromoterList(@Query("sort_type") String sortKey, @Query("page") int page, @Query("page_size") int size);

    /**
     * 获取推广员的佣金明细
     */
    @GET("https://api.mall.example:/v1/share/game_user_flow")
    Call<RspModel<SpreadIncomeDetailPromoterResultBean>> getSpreadIncomeDetail(@Query("_id") String promoterId, @Query("page") int page, @Query("page_size") int size);

    /**
     * 获取推广员的佣金收入记录
     */
    @GET("https://api.mall.example:/v1/exchange/promoter_dc_records")
    Call<RspModel<SpreadIncomeRecordResultBean>> getSpreadIncomeRecords(@Query("last_id") String lastId);

}
