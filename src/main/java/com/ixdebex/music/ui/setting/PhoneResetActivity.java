/*
 * Lets a signed-in user bind a new phone number by requesting a verification code for it and then
 * submitting the number with that code. Both buttons go through onClick, which validates the
 * fields and hands the request to the presenter. The presenter reports back through
 * getCodeSuccess, which starts the countdown on the send button, and setPhoneSuccess, which writes
 * the new number into the stored user and closes the screen.
 */
package com.ixdebex.music.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdebex.music.R;
import com.ixdebex.music.app.AppActivity;
import com.ixdebex.music.ui.login.LoginPhoneActivity;
import com.ixdebex.music.ui.login.entity.CustomEntity;
import com.ixdebex.music.ui.setting.contract.PhoneResetContract;
import com.ixdebex.music.ui.setting.presenter.PhoneResetPresenter;
import com.ixdebex.music.utils.UserManager;

/**
 * Bind a new phone number, after the old one was verified in SettingActivity's SafeDialog.
 */
public final class PhoneResetActivity extends AppActivity implements PhoneResetContract.View {

    /** The code that verified the old number; the new number gets its own code (sendType 4). */
    public static void start(Context context, String code) {
        Intent intent = new Intent(context, PhoneResetActivity.class);
        // The code that verified the old number travels under the extra key "code".
        intent.putExtra("code", code);
        context.startActivity(intent);
    }

    private EditText mPhoneView;
    private EditText mCodeView;
    private TextView mSendView;
    private PhoneResetPresenter mPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.phone_reset_activity;
    }

    @Override
    protected void initView() {
        mPresenter = new PhoneResetPresenter(this);
        mPhoneView = findViewById(R.id.et_login_phone);
        mCodeView = findViewById(R.id.et_login_code);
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
        // This check runs before the button is identified, so sending a code also needs exactly 11
        // characters after trimming; it counts characters, not digits.
        if (phone.length() != 11) {
            toast(R.string.login_phone_error);
        } else if (view == mSendView) {
            // The code field is not checked here, because sending only needs the phone.
            mPresenter.getCode(this, phone, 4);
        } else if (code.isEmpty()) {
            toast(R.string.login_code_hint);
        } else {
            mPresenter.setNewPhone(this, phone, code);
        }
    }

    @Override
    public void getCodeSuccess() {
        LoginPhoneActivity.countDown(mSendView);
    }

    @Override
    public void setPhoneSuccess(String phone) {
        // Requires a stored user, since getLoginUSer returns null when logged out.
        CustomEntity user = UserManager.getLoginUSer(this);
        user.setPhone(phone);
        // Saving before finish means later UserManager.getPhone calls return the new number.
        UserManager.saveUser(this, user);
        toast(R.string.phone_reset_success);
        finish();
    }
}
