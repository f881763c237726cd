/*
 * SMS-code login screen that also holds two static helpers used by the other login screens.
 * countDown locks a send-code button for 60 seconds and then restores it. loggedIn saves the user,
 * opens HomeActivity and then calls ActivityManager.finishAllActivities with HomeActivity's class.
 * onClick checks the phone before either network call and keeps the login button disabled until
 * LoginPhonePresenter answers through showLonginView or showLonginFail.
 */
package com.ixdebex.music.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdebex.music.R;
import com.ixdebex.music.app.AppActivity;
import com.ixdebex.music.manager.ActivityManager;
import com.ixdebex.music.ui.home.HomeActivity;
import com.ixdebex.music.ui.login.contract.LoginPhoneContract;
import com.ixdebex.music.ui.login.entity.CustomEntity;
import com.ixdebex.music.ui.login.presenter.LoginPhonePresenter;
import com.ixdebex.music.utils.UserManager;

/**
 * Log in or register with the phone number and an SMS code.
 */
public final class LoginPhoneActivity extends AppActivity implements LoginPhoneContract.View {

    public static void start(Context context) {
        Intent intent = new Intent(context, LoginPhoneActivity.class);
        // Android throws at startActivity when a non-Activity context, such as the application
        // context, starts an activity without FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Disables the send-code button and counts 60 seconds down on it. */
    public static void countDown(TextView view) {
        view.setEnabled(false);
        // A 60000 ms total with a 1000 ms interval gives about one label update per second; onTick
        // receives the milliseconds left.
        new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long left) {
                // Adding 999 before dividing rounds up: 59001 ms left shows 60, and 1 ms left
                // shows 1, so the label never reads 0 during the count.
                view.setText(view.getContext().getString(R.string.login_code_wait, (int) ((left + 999) / 1000)));
            }

            @Override
            public void onFinish() {
                // When the timer ends, the send label comes back and the view accepts taps again.
                view.setText(R.string.login_code_send);
                view.setEnabled(true);
            }
        }.start();
    }

    /** Stores the logged-in user with its token and opens the home screen. */
    static void loggedIn(AppActivity activity, CustomEntity user) {
        // The user is saved first, so it is stored before the home screen is started and the other
        // screens are finished.
        UserManager.saveUser(activity, user);
        HomeActivity.start(activity);
        // This runs after HomeActivity.start, so the home screen has already been requested before
        // the activities are closed.
        ActivityManager.getInstance().finishAllActivities(HomeActivity.class);
    }

    private EditText mPhoneView;
    private EditText mCodeView;
    private TextView mSendView;
    private View mLoginView;
    private LoginPhonePresenter mPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.login_phone_activity;
    }

    @Override
    protected void initView() {
        mPresenter = new LoginPhonePresenter(this);
        mPhoneView = findViewById(R.id.et_login_phone);
        mCodeView = findViewById(R.id.et_login_code);
        mSendView = findViewById(R.id.tv_login_send);
        mLoginView = findViewById(R.id.btn_login_commit);
        setOnClickListener(R.id.tv_login_send, R.id.btn_login_commit, R.id.tv_login_password);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View view) {
        String phone = mPhoneView.getText().toString().trim();
        // The password link is checked before the phone length, so it opens even when the phone
        // field is empty.
        if (view.getId() == R.id.tv_login_password) {
            startActivity(LoginPassWordActivity.class);
        } else if (phone.length() != 11) {
            toast(R.string.login_phone_error);
        } else if (view == mSendView) {
            mPresenter.getCode(this, phone);
        } else if (view == mLoginView) {
            String code = mCodeView.getText().toString().trim();
            if (code.isEmpty()) {
                toast(R.string.login_code_hint);
                return;
            }
            // The button stays disabled until showLonginFail re-enables it; on success the screens
            // are closed by loggedIn instead.
            mLoginView.setEnabled(false);
            // The SMS code goes in the same argument position that LoginPassWordActivity uses for
            // the password.
            mPresenter.login(this, phone, code, "");
        }
    }

    @Override
    public void showView() {
        // The countdown starts when the presenter calls showView, not on the tap itself.
        countDown(mSendView);
    }

    @Override
    public void showLonginView(CustomEntity customEntity) {
        loggedIn(this, customEntity);
    }

    @Override
    public void showLonginFail() {
        mLoginView.setEnabled(true);
    }

    @Override
    public void retry() {
    }
}
