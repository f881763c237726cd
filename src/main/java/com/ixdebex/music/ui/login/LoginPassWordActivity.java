/*
 * Checks a phone number and password and passes them to LoginPassWordPresenter. The login button
 * stays disabled while a request runs, and showErrorView re-enables it. On success, showLonginView
 * hands the user to LoginPhoneActivity.loggedIn, which stores it and opens the home screen.
 */
package com.ixdebex.music.ui.login;

import android.view.View;
import android.widget.EditText;

import com.ixdebex.music.R;
import com.ixdebex.music.app.AppActivity;
import com.ixdebex.music.ui.login.contract.LoginPassWordContract;
import com.ixdebex.music.ui.login.entity.CustomEntity;
import com.ixdebex.music.ui.login.presenter.LoginPassWordPresenter;

/**
 * Log in with the phone number and a password.
 */
public final class LoginPassWordActivity extends AppActivity implements LoginPassWordContract.View {

    private EditText mPhoneView;
    private EditText mPasswordView;
    private View mLoginView;
    private LoginPassWordPresenter mPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.login_password_activity;
    }

    @Override
    protected void initView() {
        mPresenter = new LoginPassWordPresenter(this);
        mPhoneView = findViewById(R.id.et_login_phone);
        mPasswordView = findViewById(R.id.et_login_password);
        mLoginView = findViewById(R.id.btn_login_commit);
        setOnClickListener(R.id.btn_login_commit, R.id.tv_login_forget);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View view) {
        // The forgot link is handled first, so an empty or short phone field does not block
        // opening the reset screen.
        if (view.getId() == R.id.tv_login_forget) {
            startActivity(ForgotPassWordActivity.class);
            return;
        }
        String phone = mPhoneView.getText().toString().trim();
        String password = mPasswordView.getText().toString();
        // Only the length is checked: any 11 characters pass, digits or not.
        if (phone.length() != 11) {
            toast(R.string.login_phone_error);
        } else if (password.isEmpty()) {
            toast(R.string.login_password_hint);
        } else {
            // Disabling the button stops a second tap from sending another login while the first
            // is pending; showErrorView is the only place here that re-enables it.
            mLoginView.setEnabled(false);
            mPresenter.login(this, phone, password, "");
        }
    }

    @Override
    public void showLonginView(CustomEntity customEntity) {
        LoginPhoneActivity.loggedIn(this, customEntity);
    }

    @Override
    public void showErrorView() {
        mLoginView.setEnabled(true);
    }
}
