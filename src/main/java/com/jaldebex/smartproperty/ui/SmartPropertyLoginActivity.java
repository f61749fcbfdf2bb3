/*
 * Login screen: checks that phone and password are filled in, hashes the password with MD5 and
 * hands both to the presenter, which reports back through loginSuccess. The phone field is
 * pre-filled from the stored phone_number preference. The forgot-password link opens the
 * change-password screen with whatever phone is typed.
 */
package com.jaldebex.smartproperty.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jaldebex.smartproperty.R;
import com.jaldebex.smartproperty.base.BaseMvpActivity;
import com.jaldebex.smartproperty.contract.LoginContract;
import com.jaldebex.smartproperty.presenter.LoginPresenterImp;
import com.jaldebex.smartproperty.utils.Md5Utils;
import com.jaldebex.smartproperty.utils.SharedPreferenceUtil;
import com.jaldebex.smartproperty.utils.ToastUtils;

/**
 * 登录页
 */
public class SmartPropertyLoginActivity extends BaseMvpActivity implements LoginContract.LoginView, View.OnClickListener {

    private EditText mPhoneEt;
    private EditText mPasswordEt;

    private LoginPresenterImp mPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView() {
        // The presenter is given this activity as its view and is detached in onDestroy.
        mPresenter = new LoginPresenterImp(this);
        mPhoneEt = findViewById(R.id.phone_et);
        mPasswordEt = findViewById(R.id.password_et);
        Button loginBtn = findViewById(R.id.login_btn);
        loginBtn.setOnClickListener(this);
        TextView forgetTv = findViewById(R.id.forget_password);
        forgetTv.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        //修改密码后回到登录页时带出手机号
        mPhoneEt.setText((String) SharedPreferenceUtil.getParam(this, "phone_number", ""));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn:
                login();
                break;
            case R.id.forget_password:
                Intent intent = new Intent(this, ChangePasswordActivity.class);
                intent.putExtra("phone_number", mPhoneEt.getText().toString());
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void login() {
        String phone = mPhoneEt.getText().toString();
        String password = mPasswordEt.getText().toString();
        // Phone is checked before password, so with both empty only the phone prompt shows.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils.showToast("请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastUtils.showToast("请输入密码");
            return;
        }
        // Only the 32-character lowercase hex digest of the password goes to the presenter.
        mPresenter.login(phone, Md5Utils.encrypt(password));
    }

    @Override
    public void loginSuccess() {
        startActivity(new Intent(this, MainActivity.class));
        // finish removes the login screen from the back stack, so Back from the main screen does
        // not return here.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.disAttach();
    }
}
