/*
 * Declares the backend requests as Retrofit methods, each returning an RxJava Observable whose
 * Gson-decoded result arrives after subscription. Relative paths come from HttpConstant and
 * resolve against whatever base URL the Retrofit instance was built with. The download method
 * instead takes an absolute URL and, because it is streamed, leaves the ResponseBody unbuffered
 * for the caller to read and close.
 */
package com.galdarix.iservice.data.net;

import com.galdarix.iservice.data.net.constant.HttpConstant;
import com.galdarix.iservice.data.net.result.DataFlagResults;
import com.galdarix.iservice.data.net.result.DataTotalResults;
import com.galdarix.iservice.data.net.result.DataVersionResult;
import com.galdarix.iservice.module.login.body.LoginBean;
import com.galdarix.iservice.module.login.body.UpdateVersionBean;
import com.galdarix.iservice.module.login.body.UpdateVersionBody;
import com.galdarix.iservice.module.login.body.UserInfoBean;

import java.util.HashMap;

import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

/**
 * RetrofitHelper.getCustomHaierApi builds a new implementation of this interface, bound to the
 * given base URL, on every call.
 */
public interface HsicsApi {


    /**
     * 登录
     */
    @POST(HttpConstant.ACTION_LOGIN)
    Observable<DataTotalResults<LoginBean>> login(@Body HashMap<String, String> map);

    /**
     * 免登录
     */
    @GET(HttpConstant.ACTION_FREELOGIN)
    Observable<DataTotalResults<LoginBean.SysUserBean>> freeLogin(@Header("token") String token, @Query("userCode") String userCode);

    /**
     * 获取用户信息
     */
    @GET(HttpConstant.LOGIN_USRE_INFO)
    Observable<DataFlagResults<UserInfoBean>> userInfo(@Query("guid") String guid);

    /**
     * 更新
     */
    @POST(HttpConstant.ACTION_UPFATE_VERSION)
    Observable<DataVersionResult<UpdateVersionBean>> updateVersion(@Body UpdateVersionBody updateVersionBody);

    /**
     * 下载文件
     *
     * @param url 文件地址
     */
    @Streaming
    @GET
    Observable<ResponseBody> download(@Url String url);
}
