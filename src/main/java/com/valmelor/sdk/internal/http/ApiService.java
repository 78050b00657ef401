package com.valmelor.sdk.internal.http;

import com.valmelor.sdk.bean.BaseResponse;
import com.valmelor.sdk.bean.UserInfo;
import com.valmelor.sdk.bean.Version;
import com.valmelor.sdk.internal.fx.FxOrder;
import com.valmelor.sdk.internal.fx.FxUser;
import com.valmelor.sdk.internal.stats.StatsConfig;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * SDK 服务端接口。Relative paths resolve against the base URL of {@link RetrofitX}.
 * A field map must not hold null values.
 */
public interface ApiService {

    /**
     * 检查应用和插件更新
     */
    @GET("sdk/check_update")
    Call<BaseResponse<Version>> checkUpdate(@Query("isid") int fxAppId,
                                            @Query("android_id") String androidId,
                                            @Query("imei") String imei);

    /**
     * 发行登录
     */
    @FormUrlEncoded
    @POST("fx/login")
    Call<BaseResponse<FxUser>> fxLogin(@FieldMap Map<String, Object> params);

    /**
     * 发行下单
     */
    @FormUrlEncoded
    @POST("fx/order")
    Call<BaseResponse<FxOrder>> fxOrder(@FieldMap Map<String, Object> params);

    /**
     * 角色上报
     */
    @FormUrlEncoded
    @POST("fx/role")
    Call<BaseResponse<Void>> reportRoleInfo(@FieldMap Map<String, Object> params);

    /**
     * 查询应用宝支付状态
     */
    @FormUrlEncoded
    @POST("fx/yyb_pay_status")
    Call<BaseResponse<Void>> queryTencentPayStatus(@FieldMap Map<String, Object> params);

    /**
     * 上报崩溃日志，url 为完整地址
     */
    @FormUrlEncoded
    @POST
    Call<BaseResponse<Void>> crashReport(@Field("log") String log,
                                         @Field("model") String model,
                                         @Field("version") String version,
                                         @Field("app_id") int appId,
                                         @Url String url);

    /**
     * 获取事件统计配置，url 为完整地址
     */
    @GET
    Call<BaseResponse<StatsConfig>> statsReportConfig(@Url String url,
                                                      @Query("app_id") int appId,
                                                      @Query("channel") String channel);

    /**
     * 用户登录（userid + sessionid）
     */
    @FormUrlEncoded
    @POST("user/login")
    Call<BaseResponse<UserInfo>> login(@FieldMap Map<String, Object> params);
}
