/*
 * Decides at startup whether to open the login screen or go straight to the main screen. onCreate
 * colours the status bar, resets the cache-deletion flag and asks for six runtime permissions.
 * Only when all are granted does goWhere check the stored token and source id. With both present,
 * checkLoginToken revalidates the token on the server and refreshes the stored login record.
 * loginIn then rebuilds analytics and push state from that record, and getUserInfo fetches the
 * profile before opening MainActivity. After permissions are granted, a rejected token or a
 * failure in loginIn or getUserInfo ends at LoginActivity, and this activity finishes.
 */
package com.galdarix.iservice.module.login;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.galdarix.iservice.MainActivity;
import com.galdarix.iservice.R;
import com.galdarix.iservice.data.net.constant.HttpConstant;
import com.galdarix.iservice.data.net.result.DataFlagResults;
import com.galdarix.iservice.data.net.result.DataTotalResults;
import com.galdarix.iservice.data.net.retrofit.RetrofitFactory;
import com.galdarix.iservice.module.login.body.LoginBean;
import com.galdarix.iservice.module.login.body.UserInfoBean;
import com.galdarix.iservice.utils.GrowIoUtil;
import com.galdarix.iservice.utils.PushUtil;
import com.galdarix.iservice.utils.ShowToast;
import com.galdarix.iservice.utils.SpUtils;
import com.galdarix.iservice.utils.StringUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.tencent.bugly.crashreport.CrashReport;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SplashActivity extends Activity {

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = this.getWindow();
        // setStatusBarColor exists only from API 21, which is why onCreate carries the RequiresApi
        // annotation.
        window.setStatusBarColor(this.getResources().getColor(R.color.splash_title));
        //删除缓存文件的标志位设为为否
        SpUtils.setUpdateInfo(false);
        requestPermissions();
    }

    @SuppressLint("CheckResult")
    private void requestPermissions() {
        RxPermissions rxPermissions = new RxPermissions(this);
        rxPermissions.request(Manifest.permission.CAMERA,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE)
                .subscribe(granted -> {
                    // RxPermissions emits one combined result for a multi-permission request, so
                    // granted is true only when every listed permission was allowed.
                    if (granted) {
                        goWhere();
                    } else {
                        // Denying any permission closes the app rather than opening the login
                        // screen.
                        ShowToast.show(getResources().getString(R.string.authorization));
                        //关闭应用
                        ActivityCompat.finishAfterTransition(this);
                    }
                });
    }

    private void goWhere() {
            // Both the token and the source id are required, because the later profile request is
            // keyed by the source id. A null or empty value for either sends the user to
            // LoginActivity without a network call.
            if (SpUtils.getToken() == null || "".equals(SpUtils.getToken()) || TextUtils.isEmpty(SpUtils.getSourceId())) {
                Intent login = new Intent(this, LoginActivity.class);
                startActivity(login);
                finish();
            } else {
                checkLoginToken();
            }
    }

    /**
     * 检查登录Token是否有效
     */
    public void checkLoginToken() {
        // Revalidates the stored token together with the stored employee number. The request runs
        // on an IO thread, and results are observed on the main thread so the callbacks can start
        // activities and show toasts.
        RetrofitFactory.getInstance().getCustomHaierApi(HttpConstant.URL_LOGIN).freeLogin( SpUtils.getToken(), SpUtils.getEnployeeNumber())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<DataTotalResults<LoginBean.SysUserBean>, Observable<DataTotalResults<LoginBean.SysUserBean>>>() {
                    @Override
                    public Observable<DataTotalResults<LoginBean.SysUserBean>> call(DataTotalResults<LoginBean.SysUserBean> baseTotalResults) {
                        return Observable.just(baseTotalResults);
                    }
                }).subscribe(new Subscriber<DataTotalResults<LoginBean.SysUserBean>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

                // A network or parsing error does not log the user out. It falls back to loginIn
                // with the previously saved login record, and if no usable record exists,
                // loginIn's catch opens the login screen.
                loginIn();

            }

            @Override
            public void onNext(DataTotalResults<LoginBean.SysUserBean>  data) {
                // The server rejected the token, so the stored token is cleared and the user must
                // log in again.
                if (!data.isSuccess()) {

                    turnToLogin();

                } else {
                    //登陆成功
                    LoginBean.SysUserBean sysUser = data.getData();
                    // The stored login record and the user fields are rewritten only when the
                    // server returned a user with a user code. Otherwise loginIn runs on whatever
                    // record was saved before.
                    if (sysUser != null && sysUser.getUserCode() != null) {
                        LoginBean loginBean = new LoginBean();
                        loginBean.setSysUser(sysUser);
                        loginBean.setToken(SpUtils.getToken());
                        // The user is wrapped in a DataTotalResults marked successful because
                        // loginIn reads the record back through its "data" key.
                        DataTotalResults<LoginBean> totalResults = new DataTotalResults<>();
                        totalResults.setData(loginBean);
                        totalResults.setSuccess(true);
                        totalResults.setMessage("");
                        SpUtils.setLoginInfo(JSONObject.toJSONString(totalResults));
                        //保存sourceId
                        if (sysUser.getSourceId() != null)
                            SpUtils.setSourceId(sysUser.getSourceId());
                        //保存员工编号
                        if (sysUser.getUserCode() != null)
                            SpUtils.setEnployeeNumber(sysUser.getUserCode());
                        //保存ID
                        if (sysUser.getId() != null)
                            SpUtils.setId(sysUser.getId());
                        //保存LoginName
                        if (sysUser.getLoginName() != null)
                            SpUtils.setLoginName(sysUser.getLoginName());
                        //保存OrgCode
                        if (sysUser.getOrgCode() != null)
                            SpUtils.setOrgCode(sysUser.getOrgCode());

                    }
                    // loginIn runs whether or not the record was refreshed above.
                    loginIn();

                }
            }


        });
    }

    private void loginIn() {
        try {
            // Any failure while reading the stored record (no saved string, no "data" key, or a
            // null sysUser) throws and lands in the catch below.
            JSONObject jsonObject = JSONObject.parseObject(SpUtils.getLoginInfo());
            Gson json = new Gson();
            // The record is parsed with fastjson, and only its "data" part is mapped to LoginBean
            // with Gson.
            LoginBean loginBean = json.fromJson(jsonObject.get("data").toString(), LoginBean.class);
            GrowIoUtil.setUserId(SpUtils.getEnployeeNumber());
            GrowIoUtil.setOrgLevel(loginBean.getSysUser().getOrgLevel());
            String industry = "";
            // The industry code string prefixes each code with "-". For example, codes A and B
            // give "-A-B", and a null list leaves it empty.
            if (null != loginBean.getSysUser().getIndustryList()) {
                for (LoginBean.SysUserBean.IndustryListBean bean : loginBean.getSysUser().getIndustryList()) {
                    industry += "-" + bean.getCode();
                }
            }
            GrowIoUtil.setIndustryCode(industry);
            //推送绑定
            PushUtil.turnOnPush();
            PushUtil.bindAlias(SpUtils.getEnployeeNumber());

            GrowIoUtil.setTrack("loginCount");

            // Reaching MainActivity depends on the profile request below succeeding.
            getUserInfo(SpUtils.getSourceId());


        } catch (Exception e) {
            // The push binding is removed only when an employee number is stored, since that
            // number is the alias.
            if (!StringUtil.isEmpty(SpUtils.getEnployeeNumber())) {
                PushUtil.unBindAlias(SpUtils.getEnployeeNumber());
                PushUtil.turnOffPush();
            }
            Intent login = new Intent(this, LoginActivity.class);
            startActivity(login);
            finish();
        }
    }

    public void getUserInfo(String sourceId) {
        UserModel model = new UserModel();
        model.getUserInfo(sourceId, new Subscriber<DataFlagResults<UserInfoBean>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (!StringUtil.isEmpty(SpUtils.getEnployeeNumber())) {
                    PushUtil.unBindAlias(SpUtils.getEnployeeNumber());
                    PushUtil.turnOffPush();
                }
                Toast.makeText(SplashActivity.this, "获取用户信息失败", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onNext(DataFlagResults<UserInfoBean> userInfoBeanDataFlagResults) {
                // On a true flag, the profile is stored, the station, region and role codes go to
                // analytics, and the employee number goes to the crash reporter before
                // MainActivity opens.
                if (userInfoBeanDataFlagResults.isFlag()) {
                    UserInfoBean userInfoBean = userInfoBeanDataFlagResults.getValues();
                    SpUtils.setUserInfo(JSONObject.toJSONString(userInfoBean));
                    GrowIoUtil.setStationCode(userInfoBean.getHsicrm_servicestationcode());
                    GrowIoUtil.setRegionCode(userInfoBean.getHsicrm_regioncode());
                    GrowIoUtil.setRoleCode(userInfoBean.getHsicrmPosition());
                    CrashReport.setUserId(userInfoBean.getHsicrm_employeenumber());
                    Intent toMain = new Intent(SplashActivity.this, MainActivity.class);
                    SplashActivity.this.startActivity(toMain);

                    finish();
                } else {
                    // A false flag shows the server's message, then undoes the push binding and
                    // returns to login like onError does.
                    Toast.makeText(SplashActivity.this, "获取用户信息失败:" + userInfoBeanDataFlagResults.getMsg(), Toast.LENGTH_SHORT).show();
                    if (!StringUtil.isEmpty(SpUtils.getEnployeeNumber())) {
                        PushUtil.unBindAlias(SpUtils.getEnployeeNumber());
                        PushUtil.turnOffPush();
                    }
                    Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            }


        });

    }

    /**
     * 跳转登录页
     */
    private void turnToLogin() {
        ShowToast.show(getResources().getString(R.string.log_in_again));
        // Clearing the token means the next startup goes straight to LoginActivity in goWhere,
        // without asking the server.
        SpUtils.setToken("");
        Intent login = new Intent(this, LoginActivity.class);
        startActivity(login);
        finish();
    }
}
