/*
 * Takes a new password and sends it to SetPasswordPresenter together with the code that start put
 * in the Intent. On success it shows a toast and closes.
 */
package com.ixdebex.music.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.ixdebex.music.R;
import com.ixdebex.music.app.AppActivity;
import com.ixdebex.music.ui.setting.contract.SetPasswordContract;
import com.ixdebex.music.ui.setting.presenter.SetPasswordPresenter;

/**
 * Set a new password; the SMS code verified in SettingActivity's SafeDialog is sent with it.
 */
public final class PasswordResetActivity extends AppActivity implements SetPasswordContract.View {

    public static void start(Context context, String code) {
        Intent intent = new Intent(context, PasswordResetActivity.class);
        // The code travels under the key "code", and onClick reads it back with the same key, so
        // both places must keep the same key.
        intent.putExtra("code", code);
        context.startActivity(intent);
    }

    private EditText mPasswordView;
    private SetPasswordPresenter mPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.password_reset_activity;
    }

    @Override
    protected void initView() {
        mPresenter = new SetPasswordPresenter(this);
        mPasswordView = findViewById(R.id.et_login_password);
        setOnClickListener(R.id.btn_login_commit);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View view) {
        // The password is not trimmed, so only a fully empty field is rejected; a field of spaces
        // is sent.
        String password = mPasswordView.getText().toString();
        if (password.isEmpty()) {
            toast(R.string.login_password_hint);
        } else {
            mPresenter.setNewPassWord(this, password, getString("code"));
        }
    }

    @Override
    public void setPassWordSuccess() {
        // finish is called only here, after the presenter reports success.
        toast(R.string.password_reset_success);
        finish();
    }
}
