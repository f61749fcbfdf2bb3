/*
 * Screen for resetting a password with a texted verification code: initData pre-fills the phone
 * field from stored preferences, and the get-code button asks the presenter for a code and, on
 * success, starts a 60-second countdown on that button. The change button validates the four
 * fields, then sends the phone, code and MD5 of the new password to the presenter. On success it
 * stores the phone number, clears the saved user info and opens the login screen. The presenter is
 * created in initView and detached in onDestroy.
 */
package com.jaldebex.smartproperty.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.jaldebex.smartproperty.R;
import com.jaldebex.smartproperty.base.BaseMvpActivity;
import com.jaldebex.smartproperty.contract.ChangeContract;
import com.jaldebex.smartproperty.presenter.ChangePresenterImp;
import com.jaldebex.smartproperty.utils.CountDownTimerUtils;
import com.jaldebex.smartproperty.utils.Md5Utils;
import com.jaldebex.smartproperty.utils.SharedPreferenceUtil;
import com.jaldebex.smartproperty.utils.ToastUtils;

/**
 * 修改密码
 */
public class UpdatePasswordActivity extends BaseMvpActivity implements ChangeContract.ChangeView, View.OnClickListener {

    /**
     * Created in initView with this activity as its view, so its results come back through
     * changeSuccess and getCodeSuccess.
     */
    private ChangePresenterImp mPresenter;

    private ImageView backImg;
    private EditText mAccountEt;
    private EditText mCodeEt;
    private EditText mPasswordEt;
    private EditText mPasswordEt2;
    private Button mGetCodeBtn;
    private Button mChangeBtn;

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_update_password_layout;
    }

    @Override
    public void changeSuccess(String message)
    {
        // Saving the phone lets initData pre-fill it next time, and blanking user_info drops the
        // stored login, so the user must sign in again with the new password.
        SharedPreferenceUtil.setParam(this, "phone_number", mAccountEt.getText().toString());
        SharedPreferenceUtil.setParam(this, "user_info","");
        Intent intent = new Intent(this, SmartPropertyLoginActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void getCodeSuccess()
    {
        //计时器
        CountDownTimerUtils timer = new CountDownTimerUtils(mGetCodeBtn, 60000L, 1000L);
        timer.start();
    }

    @Override
    protected void initView()
    {
        mPresenter = new ChangePresenterImp(this);
        backImg = findViewById(R.id.back);
        backImg.setOnClickListener(this);

        mAccountEt = findViewById(R.id.phone_et);
        mCodeEt = findViewById(R.id.code_et);
        mPasswordEt = findViewById(R.id.new_password_et);
        mPasswordEt2 = findViewById(R.id.confirm_et);
        mGetCodeBtn = findViewById(R.id.get_code_btn);
        mGetCodeBtn.setOnClickListener(this);

        mChangeBtn = findViewById(R.id.change_btn);
        mChangeBtn.setOnClickListener(this);
    }

    @Override
    protected void initData()
    {
        // The default "" means a missing key leaves the field as laid out, because the empty check
        // below skips setText.
        String phone = (String) SharedPreferenceUtil.getParam(this, "phone_number", "");
        if(mAccountEt != null && !TextUtils.isEmpty(phone)){
            mAccountEt.setText(phone);
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.back:{
                finish();
                break;
            }
            case R.id.change_btn:{
                changePassword();
                break;
            }
            case R.id.get_code_btn:{
                mPresenter.getCode(mAccountEt.getText().toString());
                break;
            }
        }
    }

    /**
     * The checks run in order (phone, code, new password, confirm) and stop at the first empty
     * one, so each tap shows at most one toast.
     */
    private void changePassword()
    {
        String password1 = mPasswordEt.getText().toString();
        String password2 = mPasswordEt2.getText().toString();

        if(TextUtils.isEmpty(mAccountEt.getText().toString())){
            ToastUtils.showToast("请输入手机号");
            return;
        }
        if(TextUtils.isEmpty(mCodeEt.getText().toString())){
            ToastUtils.showToast("请输入验证码");
            return;
        }
        if(TextUtils.isEmpty(password1)){
            ToastUtils.showToast("请输入新密码");
            return;
        }
        if(TextUtils.isEmpty(password2)){
            ToastUtils.showToast("请输入确认密码");
            return;
        }
        // The match is exact, so "abc " and "abc" differ. Only the MD5 of the new password is
        // handed to the presenter.
        if(password1.equals(password2)){
            mPresenter.change(mAccountEt.getText().toString(), mCodeEt.getText().toString(), Md5Utils.encrypt(password1));
        }
        else {
            ToastUtils.showToast("两次输入不一样");
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Releases the presenter made in initView as the activity goes away.
        mPresenter.disAttach();
    }

}
