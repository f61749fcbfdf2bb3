/*
 * Lets the user reset a password with a phone number, a verification code and a new password
 * entered twice. initView fills the phone field from the launching intent and wires both buttons
 * to onClick, which either asks the presenter for a code or runs local checks before sending the
 * change. The presenter reports back through getCodeSuccess, which starts a countdown on the code
 * button. It also calls changeSuccess, which stores the phone number, clears the saved user info
 * and opens the login screen. The presenter is created in initView and detached in onDestroy.
 */
package com.jaldebex.smartproperty.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jaldebex.smartproperty.R;
import com.jaldebex.smartproperty.base.BaseMvpActivity;
import com.jaldebex.smartproperty.contract.ChangeContract;
import com.jaldebex.smartproperty.presenter.ChangePresenterImp;
import com.jaldebex.smartproperty.utils.AndroidUtils;
import com.jaldebex.smartproperty.utils.CountDownTimerUtils;
import com.jaldebex.smartproperty.utils.Md5Utils;
import com.jaldebex.smartproperty.utils.SharedPreferenceUtil;
import com.jaldebex.smartproperty.utils.ToastUtils;

/**
 * 修改密码页
 */

public class ChangePasswordActivity extends BaseMvpActivity implements ChangeContract.ChangeView,View.OnClickListener{
    private EditText mAccountEt;
    private EditText mCodeEt;
    private EditText mPasswordEt;
    private EditText mPasswordEt2;
    private Button mChangeBtn;
    private Button mGetCodeBtn;

    private ChangePresenterImp mPresenter;

    /**
     * Phone number from the intent extra; it is null when the extra is absent, which leaves the
     * field empty.
     */
    private String mPhoneNumber;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_password_activity;
    }

    @Override
    protected void initView() {

        mPhoneNumber = getIntent().getStringExtra("phone_number");
        // Drawables are sized 15dp by 17dp, converted to pixels for the screen density.
        int width = AndroidUtils.dip2Pix(this,15);
        int height = AndroidUtils.dip2Pix(this,17);

        mPresenter = new ChangePresenterImp(this);
        mAccountEt = findViewById(R.id.account_et);
        AndroidUtils.setDrawableSize(mAccountEt,width,height,R.mipmap.ic_account,true);
        mAccountEt.setText(mPhoneNumber);

        mCodeEt = findViewById(R.id.code_et);
        AndroidUtils.setDrawableSize(mCodeEt,width,height,R.mipmap.ic_verification_code,true);

        mPasswordEt = findViewById(R.id.et_password);
        AndroidUtils.setDrawableSize(mPasswordEt,width,height,R.mipmap.ic_new_password,true);

        mPasswordEt2 = findViewById(R.id.et_password_again);
        AndroidUtils.setDrawableSize(mPasswordEt2,width,height,R.mipmap.ic_confirm_password,true);

        mChangeBtn = findViewById(R.id.change_btn);
        mGetCodeBtn = findViewById(R.id.code_btn);
        mGetCodeBtn.setOnClickListener(this);
        mChangeBtn.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    /**
     * Stores the phone field's current text, not the intent value, so an edited number is what
     * gets saved.
     */
    @Override
    public void changeSuccess(String message) {
        //修改成功之后直接重新登录
        SharedPreferenceUtil.setParam(ChangePasswordActivity.this,"phone_number",mAccountEt.getText().toString());//用户名
        SharedPreferenceUtil.setParam(ChangePasswordActivity.this,"user_info","");//将用户信息置为空。
        Intent intent = new Intent(ChangePasswordActivity.this, SmartPropertyLoginActivity.class);
        startActivity(intent);
        finish();

    }

    @Override
    public void getCodeSuccess() {
        // Counts down 60000 ms in 1000 ms ticks, which gives 60 ticks on the code button; each
        // success creates a new timer.
        CountDownTimerUtils downTimerUtils = new CountDownTimerUtils(mGetCodeBtn, 60000L, 1000L);
        downTimerUtils.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.change_btn:
                changePassword();
                break;
            case R.id.code_btn:
                // Requests a code for whatever the account field holds at click time.
                mPresenter.getCode(mAccountEt.getText().toString());
                break;
            default:
                break;
        }

    }

    /**
     * Checks run in the order phone, code, new password, confirmation, and each one stops at the
     * first empty field with a toast. Whitespace is not trimmed, so a lone space passes. The
     * change is sent only when both passwords match exactly; for example, abc and abd show the
     * mismatch toast and send nothing.
     */
    private void changePassword(){
        String pwd = mPasswordEt.getText().toString();
        String pwd2 = mPasswordEt2.getText().toString();
        if(TextUtils.isEmpty(mAccountEt.getText().toString())){
            ToastUtils.showToast("请输入手机号");
            return;
        }
        if(TextUtils.isEmpty(mCodeEt.getText().toString())){
            ToastUtils.showToast("请输入验证码");
            return;
        }

        if(TextUtils.isEmpty(pwd)){
            ToastUtils.showToast("请输入新密码");
            return;
        }
        if(TextUtils.isEmpty(pwd2)){
            ToastUtils.showToast("请输入确认密码");
            return;
        }

        if(pwd.equals(pwd2)){
            // Phone and code go as typed, but only the MD5 hash of the new password is passed on.
            mPresenter.change(
                    mAccountEt.getText().toString(),
                    mCodeEt.getText().toString(),Md5Utils.encrypt(pwd));
        }else {
            ToastUtils.showToast("两次输入不一样");
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.disAttach();
    }
}
