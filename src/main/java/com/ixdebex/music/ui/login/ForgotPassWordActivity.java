/*
 * Collects a phone number, an SMS code and a new password and hands them to
 * ForgotPassWordPresenter. onClick checks the fields in a fixed order, so the send-code button
 * needs only an 11-character phone, while submitting also needs a code and a password. When the
 * presenter reports that the code was sent, getCodeSuccess reuses LoginPhoneActivity.countDown to
 * lock the send button for 60 seconds.
 */
package com.ixdebex.music.ui.login;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdebex.music.R;
import com.ixdebex.music.app.AppActivity;
import com.ixdebex.music.ui.login.contract.ForgotPassWordContract;
import com.ixdebex.music.ui.login.presenter.ForgotPassWordPresenter;

/**
 * Set a new password with an SMS code; the presenter closes the screen on success.
 */
public final class ForgotPassWordActivity extends AppActivity implements ForgotPassWordContract.View {

    private EditText mPhoneView;
    private EditText mCodeView;
    private EditText mPasswordView;
    private TextView mSendView;
    private ForgotPassWordPresenter mPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.forgot_password_activity;
    }

    @Override
    protected void initView() {
        // The presenter is built before any click can arrive, because onClick calls it directly.
        mPresenter = new ForgotPassWordPresenter(this);
        mPhoneView = findViewById(R.id.et_login_phone);
        mCodeView = findViewById(R.id.et_login_code);
        mPasswordView = findViewById(R.id.et_login_password);
        mSendView = findViewById(R.id.tv_login_send);
        setOnClickListener(R.id.tv_login_send, R.id.btn_login_commit);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View view) {
        String phone = mPhoneView.getText().toString().trim();
        String code = mCodeView.getText().toString().trim();
        // The password is not trimmed, so spaces typed in it are sent as part of it.
        String password = mPasswordView.getText().toString();
        // The phone check applies to both buttons. Any click that is not the send view falls
        // through to the submit checks.
        if (phone.length() != 11) {
            toast(R.string.login_phone_error);
        } else if (view == mSendView) {
            mPresenter.getCode(this, phone);
        } else if (code.isEmpty()) {
            toast(R.string.login_code_hint);
        } else if (password.isEmpty()) {
            toast(R.string.login_password_hint);
        } else {
            mPresenter.nextForgot(this, phone, password, code);
        }
    }

    @Override
    public void getCodeSuccess() {
        LoginPhoneActivity.countDown(mSendView);
    }

    @Override
    public void showView() {
    }
}
