/*
 * Shows the user's own screen, whose logout button, once confirmed in a dialog, unbinds the push
 * alias, turns push off, blanks every stored user field and opens the login screen. The button
 * click reaches onViewClicked through the ButterKnife binding made in onCreate.
 */
package com.galdarix.iservice.module.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alipay.mobile.framework.app.ui.BaseActivity;
import com.galdarix.iservice.R;
import com.galdarix.iservice.module.login.LoginActivity;
import com.galdarix.iservice.utils.DialogUtil;
import com.galdarix.iservice.utils.PushUtil;
import com.galdarix.iservice.utils.SpUtils;
import com.galdarix.iservice.widget.AutoAlertDialog;

public class MyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my);
        // Binding must follow setContentView, since it looks up the logout button in the inflated
        // layout.
        ButterKnife.bind(this);
    }

    @OnClick({R.id.btn_my_logout})
    public void onViewClicked(View view) {
        if (view.getId() == R.id.btn_my_logout){
            logoutApp();
        }
    }

    private void logoutApp(){
        DialogUtil.showAlertDialog(MyActivity.this, "确定要注销吗？", null, false, new AutoAlertDialog.OnAutoClickListener() {
            @Override
            public void clickCancel() {
                // Cancel only closes the dialog and leaves the stored session data untouched.
                DialogUtil.dissmissAlertDialog();
            }

            @Override
            public void clickOk() {
                // The dialog is closed before the stored user fields are overwritten with empty
                // strings.
                DialogUtil.dissmissAlertDialog();
                //清空用户数据
                PushUtil.unBindAlias(SpUtils.getEnployeeNumber());
                // The alias is unbound with the employee number read before setEnployeeNumber
                // clears it, so moving the clearing above would unbind an empty alias.
                PushUtil.turnOffPush();
                SpUtils.setSourceId("");
                SpUtils.setEnployeeNumber("");
                SpUtils.setId("");
                SpUtils.setToken("");
                SpUtils.setLoginName("");
                SpUtils.setOrgCode("");
                SpUtils.setLoginInfo("");
                SpUtils.setUserInfo("");
                startActivity(new Intent(MyActivity.this, LoginActivity.class));
                // Finishing removes this screen from the back stack, so pressing Back on the login
                // screen cannot return to it.
                finish();
            }
        });
    }
}
