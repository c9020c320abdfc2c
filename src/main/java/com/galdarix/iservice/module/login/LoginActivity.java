/*
 * Runs sign-in and the app-update flow for the login screen. onCreate binds views, attaches a
 * download presenter and a version presenter, and asks for update info unless SpUtils already
 * holds it. A login tap checks both fields and posts them through Retrofit. On success it stores
 * the user, token and codes in SpUtils, sets push and analytics identity, then fetches user info
 * by source id; only when that second call succeeds does it open MainActivity and finish. The
 * update path is separate: readyUpdate shows a dialog, downloadApp starts the presenter download,
 * progress callbacks feed downloadingDialog, and downSuccess offers to install the saved package.
 */
package com.galdarix.iservice.module.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.app.ui.BaseActivity;
import com.galdarix.iservice.MainActivity;
import com.galdarix.iservice.R;
import com.galdarix.iservice.application.HsicsApplication;
import com.galdarix.iservice.data.net.constant.HttpConstant;
import com.galdarix.iservice.data.net.result.DataFlagResults;
import com.galdarix.iservice.data.net.result.DataTotalResults;
import com.galdarix.iservice.data.net.retrofit.RetrofitFactory;
import com.galdarix.iservice.module.login.body.LoginBean;
import com.galdarix.iservice.module.login.body.UserInfoBean;
import com.galdarix.iservice.module.login.presenter.DownloadPresenterImpl;
import com.galdarix.iservice.module.login.presenter.UpdateVersionPresenter;
import com.galdarix.iservice.module.login.view.DownloadView;
import com.galdarix.iservice.module.login.view.UpdateVersionView;
import com.galdarix.iservice.utils.DialogHelper;
import com.galdarix.iservice.utils.GrowIoUtil;
import com.galdarix.iservice.utils.PushUtil;
import com.galdarix.iservice.utils.ShowToast;
import com.galdarix.iservice.utils.SpUtils;
import com.galdarix.iservice.utils.StringUtil;
import com.galdarix.iservice.utils.VersionUtil;
import com.mpaas.nebula.adapter.api.MPNebula;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Implements both view interfaces so the two presenters can call back into this screen; it is
 * attached to them in onCreate and detached in onDestroy.
 */
public class LoginActivity extends BaseActivity implements DownloadView, UpdateVersionView {
    @BindView(R.id.tv_version)
    TextView tvVersion;
    @BindView(R.id.et_userName)
    EditText etUserName;
    @BindView(R.id.et_psw)
    EditText etPsw;
    @BindView(R.id.btn_login)
    RelativeLayout btnLogin;
    @BindView(R.id.join_tv)
    TextView mJoinTv;
    /**
     * Login spinner, built on the first login attempt and reused after that; the login and
     * user-info callbacks both dismiss it.
     */
    private ProgressDialog progressDialog;
    private DownloadPresenterImpl downloadPresenter;
    private UpdateVersionPresenter updateVersionPresenter;
    /**
     * Horizontal download dialog, created anew by each downloadApp call with an http URL and null
     * before that; downLoading and setMax use it without a null check, so they rely on downloadApp
     * having run first.
     */
    private ProgressDialog downloadingDialog;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Above Lollipop the layout draws behind a transparent status bar; Lollipop itself, the
        // lowest level allowed by @RequiresApi, falls to the translucent-status flag instead.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_login);
        // Binding must follow setContentView because it looks views up in the inflated layout, and
        // initView then reads the bound fields.
        ButterKnife.bind(this);
        initView();
        this.downloadPresenter = new DownloadPresenterImpl(this, this);
        this.downloadPresenter.attachView(this);
        this.updateVersionPresenter = new UpdateVersionPresenter();
        this.updateVersionPresenter.attachView(this);
        // The version check is skipped when SpUtils reports stored update info; otherwise the
        // presenter reports back through readyUpdate.
        if (!SpUtils.getUpdateInfo()) {
            this.updateVersionPresenter.requestUpdateVersion();
        }
        // Debug builds show the version label with the local version name.
        if (HsicsApplication.isDebug) {
            tvVersion.setVisibility(View.VISIBLE);
            tvVersion.setText("测试版本 V" + VersionUtil.getLocalVersionName(this));
        }
        // The join link opens the automaticJoining page under URL_HOME in a Nebula container with
        // its title bar hidden.
        mJoinTv.setOnClickListener(view -> {
            Bundle bundle = new Bundle();
            bundle.putBoolean("showTitleBar", false);
            MPNebula.startUrl(HttpConstant.URL_HOME + "automaticJoining", bundle);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Whenever the screen comes to the foreground with a stored employee number, that number
        // is unbound as the push alias and push is turned off; a successful login binds it again.
        String loginName = SpUtils.getEnployeeNumber();
        if (!TextUtils.isEmpty(loginName)) {
            PushUtil.unBindAlias(loginName);
            PushUtil.turnOffPush();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the attachView calls in onCreate.
        downloadPresenter.detachView();
        updateVersionPresenter.detachView();
    }

    private void initView() {
        // A TransformationMethod changes only how the text is displayed, not the stored text, so
        // login upper-cases the input again before sending it.
        etUserName.setTransformationMethod(new AllCapTransformationMethod(true));
        // Prefills the employee number saved by an earlier successful login.
        if (!StringUtil.isEmpty(SpUtils.getEnployeeNumber())) {
            etUserName.setText(SpUtils.getEnployeeNumber());
        }
        // In debug builds fixed demo values overwrite any prefilled name.
        if (HsicsApplication.isDebug) {
            etUserName.setText("DEMO_USER");
            etPsw.setText("DEMO_PASSWORD");
        }
    }

    @OnClick({R.id.btn_login})
    public void onViewClicked(View view) {
        // The binding class routes only btn_login to this handler.
        switch (view.getId()) {
            case R.id.btn_login:
                login();
                break;
        }
    }

    private void login() {
        // Upper-casing here makes the sent name match the display; for example, typed abc12 is
        // sent as ABC12.
        String name = etUserName.getText().toString().toUpperCase();
        final String psw = etPsw.getText().toString();
        // The crash reporter's user id is set before validation, so even an empty name is
        // recorded.
        CrashReport.setUserId(name);
        if (StringUtil.isEmpty(name)) {
            Toast.makeText(this, "请输入服务商编码", Toast.LENGTH_SHORT).show();
            return;
        }
        if (StringUtil.isEmpty(psw)) {
            Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            return;
        }
        // Built on the first attempt and reshown on later ones.
        if (progressDialog == null) {
            progressDialog = ProgressDialog.show(this, null, "登陆中，请稍候...");
        }
        progressDialog.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("loginName", name);
        map.put("password", psw);
        // The request runs on the io scheduler and its results arrive on the main thread, so the
        // callbacks may touch views; flatMap with just passes each item through unchanged.
        RetrofitFactory.getInstance().getCustomHaierApi(HttpConstant.URL_HOME)
                .login(map).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(Observable::just)
                .subscribe(new Subscriber<DataTotalResults<LoginBean>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network and parse errors end here: the spinner is hidden and the
                        // exception message is shown.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Toast.makeText(LoginActivity.this, "登录失败:" + e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext( DataTotalResults<LoginBean> loginBeanDataTotalResults) {
                        // The spinner is dismissed before the result is checked, so it is already
                        // hidden while getUserInfo runs, and the isShowing checks there find it
                        // closed.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        if (loginBeanDataTotalResults.isSuccess()) {

                            LoginBean loginBean = loginBeanDataTotalResults.getData();
                            // A success flag with no data or no sysUser counts as failure, and
                            // nothing is stored.
                            if (loginBean == null || loginBean.getSysUser() == null) {
                                Toast.makeText(LoginActivity.this, "登陆失败:未获取到用户信息", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // The whole response wrapper is saved as JSON, not just the bean.
                            SpUtils.setLoginInfo(JSONObject.toJSONString(loginBeanDataTotalResults));
                            // Each value is stored only when it is non-null, so a missing one
                            // leaves whatever an earlier login saved.
                            if (loginBean.getSysUser().getSourceId() != null) {
                                SpUtils.setSourceId(loginBean.getSysUser().getSourceId());//载入来源
                            }
                            if (loginBean.getSysUser().getUserCode() != null) {
                                SpUtils.setEnployeeNumber(loginBean.getSysUser().getUserCode());//载入用户编号
                            }
                            if (loginBean.getSysUser().getId() != null) {
                                SpUtils.setId(loginBean.getSysUser().getId());//载入用户ID
                            }
                            if (loginBean.getToken() != null) {
                                SpUtils.setToken(loginBean.getToken());//载入用户token
                            }
                            if (loginBean.getSysUser().getLoginName() != null) {
                                SpUtils.setLoginName(loginBean.getSysUser().getLoginName());//载入用户loginName
                            } if (loginBean.getSysUser().getOrgCode() != null) {
                                SpUtils.setOrgCode(loginBean.getSysUser().getOrgCode());//载入用户orgCode
                            }
                            // The employee number is read back from SpUtils, so it is the new
                            // userCode if one came, otherwise the one stored before.
                            GrowIoUtil.setUserId(SpUtils.getEnployeeNumber());
                            GrowIoUtil.setOrgLevel(loginBean.getSysUser().getOrgLevel());
                            // Each industry code is prefixed with a dash; for example, codes A and
                            // B give -A-B, and a null list gives an empty string.
                            String industryCode = "";
                            if (loginBean.getSysUser().getIndustryList() != null) {
                                for (LoginBean.SysUserBean.IndustryListBean industryListBean :
                                        loginBean.getSysUser().getIndustryList()) {
                                    industryCode = industryCode + "-" + industryListBean.getCode();
                                }
                            }
                            GrowIoUtil.setIndustryCode(industryCode);
                            // Turns push back on and binds it to the employee number, undoing what
                            // onResume did.
                            PushUtil.turnOnPush();
                            PushUtil.bindAlias(SpUtils.getEnployeeNumber());
                            GrowIoUtil.setTrack("loginCount");
                            // Navigation waits for the user-info call, which gets the sourceId
                            // even when it is null.
                            getUserInfo(loginBean.getSysUser().getSourceId());
                        } else {
                            Toast.makeText(LoginActivity.this, "登陆失败:" + loginBeanDataTotalResults.getError(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * Fetches user info for the given source code through UserModel. When the flag is true it
     * stores the info, sets the station, region and role analytics values, and replaces this
     * screen with MainActivity; a false flag or an error only shows a toast and leaves the user
     * here.
     */
    public void getUserInfo(String code) {
        UserModel userModel = new UserModel();
        userModel.getUserInfo(code, new Subscriber<DataFlagResults<UserInfoBean>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                Toast.makeText(LoginActivity.this, "获取用户信息失败:" + e.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(DataFlagResults<UserInfoBean> userInfoBeanDataFlagResults) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (userInfoBeanDataFlagResults.isFlag()) {
                    UserInfoBean userInfoBean = userInfoBeanDataFlagResults.getValues();
                    SpUtils.setUserInfo(JSONObject.toJSONString(userInfoBean));
                    GrowIoUtil.setStationCode(userInfoBean.getHsicrm_servicestationcode());
                    GrowIoUtil.setRegionCode(userInfoBean.getHsicrm_regioncode());
                    GrowIoUtil.setRoleCode(userInfoBean.getHsicrmPosition());
                    // Calling finish removes the login screen, so pressing Back in MainActivity
                    // does not return to it.
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(LoginActivity.this, "获取用户信息失败:" + userInfoBeanDataFlagResults.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Builds the notice from the version, description and release time. The dialog cannot be
     * cancelled, so a forced update offers only the update button, while an optional update adds a
     * cancel button.
     */
    @Override
    public void readyUpdate(String version, String versionInfo, String updateTime, boolean isForceUpdate, String url) {
        String message = "有新版本啦！\n" +
                "\n最新版本：" + version +
                "\n更新描述：\n" + versionInfo +
                "\n发布时间：" + updateTime + "\n";
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setTitle("更新提示");
        dialog.setMessage(message);
        dialog.setCancelable(false);
        if (isForceUpdate) {
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, "立即更新", (dialogInterface, which) -> {
                downloadApp(url);
                dialog.dismiss();
            });
        } else {
            dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "取消", (dialogInterface, which) -> dialog.dismiss());
            dialog.setButton(AlertDialog.BUTTON_NEUTRAL, "立即更新", (dialogInterface, which) -> {
                downloadApp(url);
                dialog.dismiss();
            });
        }

        dialog.show();
    }

    /**
     * Only a URL that contains http starts a download; any other value does nothing. After that,
     * progress reaches the dialog through downLoading and setMax.
     */
    public void downloadApp(String url) {
        if (url.contains("http")) {
            downloadingDialog = new ProgressDialog(LoginActivity.this);// 进度条，在下载的时候实时更新进度
            downloadingDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // An empty number format hides the count text, so the dialog shows only the bar and
            // the percentage.
            downloadingDialog.setProgressNumberFormat("");
            downloadingDialog.setMessage("正在下载...");
            downloadingDialog.setCanceledOnTouchOutside(false);
            downloadingDialog.setProgress(0);
            downloadingDialog.show();
            downloadPresenter.downloadFile(url);
        }
    }

    /**
     * Any presenter error closes the download dialog, shows the message and finishes the activity;
     * concatenating a null message gives the text null.
     */
    @Override
    public void showError(String msg) {
        if (downloadingDialog != null) {
            if (downloadingDialog.isShowing()) {
                downloadingDialog.dismiss();
            }
        }
        ShowToast.show(msg + "");
        finish();
    }

    @Override
    public void downLoading(int progress) {
        // runOnUiThread lets this be called from a background thread; the dialog must already
        // exist.
        runOnUiThread(() -> downloadingDialog.setProgress(progress));
    }

    @Override
    public void downSuccess(final String saveFileName) {
        if (downloadingDialog != null) {
            if (downloadingDialog.isShowing()) {
                downloadingDialog.dismiss();
            }
        }

        // The install path is rebuilt as the external storage root, then Hsics, then saveFileName,
        // so the download must have been saved there under that name.
        Dialog dialog = DialogHelper.getDialogWithInfo(this, false, "下载完成", "确定", "", "是否安装爱服务-商端？", 3,
                v -> {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    StringBuilder builder = new StringBuilder(Environment.getExternalStorageDirectory().getAbsolutePath());
                    builder.append(File.separator).append("Hsics").append(File.separator).append(saveFileName);
                    String fileName = builder.toString();
                    // From Android N a file URI cannot be handed to another app, so a FileProvider
                    // content URI is used; setFlags runs before addFlags so that both the read
                    // grant and the new-task flag remain, and the authority must match the
                    // manifest's provider.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Uri contentUri = FileProvider.getUriForFile(
                                this,
                                "com.galdarix.iservice.tob.fileprovider",
                                new File(fileName));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                    } else {
                        intent.setDataAndType(Uri.fromFile(new File(fileName)), "application/vnd.android.package-archive");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    startActivity(intent);
                    // Closes the login screen once the installer has been launched.
                    finish();
                }, view -> {
                }
        );
        dialog.show();


    }

    @Override
    public void setMax(long length) {
        // The length is cast to int to become the bar's maximum, and downLoading values are
        // measured against it.
        runOnUiThread(() -> downloadingDialog.setMax((int) length));
    }

    /**
     * Leaves both dialogs as they are; only showError closes the download dialog and finishes the
     * screen.
     */
    @Override
    public void onFailure(Throwable t) {

    }
}
