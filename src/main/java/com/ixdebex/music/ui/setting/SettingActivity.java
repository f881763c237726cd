/*
 * Settings screen that shows or hides account rows by login state, keeps a personalization switch
 * in shared preferences, and sends each row tap to a dialog, another screen or a presenter call.
 * Presenter results come back through the SettingContract.View callbacks: verifySuccess opens a
 * reset screen chosen by the same type number given to getCode and verifyCode, loginOutSuccess
 * clears the session and returns to phone login, and checkUpdate compares server version codes
 * with the installed one. initData and onResume read bars that initView looks up, so they depend
 * on initView having assigned them.
 */
package com.ixdebex.music.ui.setting;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.hjq.base.BaseDialog;
import com.hjq.widget.layout.SettingBar;
import com.hjq.widget.view.SwitchButton;
import com.ixdebex.music.R;
import com.ixdebex.music.aop.SingleClick;
import com.ixdebex.music.app.AppActivity;
import com.ixdebex.music.dialog.MessageDialog;
import com.ixdebex.music.dialog.SafeDialog;
import com.ixdebex.music.dialog.UpdateDialog;
import com.ixdebex.music.http.glide.GlideApp;
import com.ixdebex.music.manager.ActivityManager;
import com.ixdebex.music.manager.CacheDataManager;
import com.ixdebex.music.manager.ThreadPoolManager;
import com.ixdebex.music.other.AppConfig;
import com.ixdebex.music.ui.about.AboutActivity;
import com.ixdebex.music.ui.common.BrowserActivity;
import com.ixdebex.music.ui.login.LoginPhoneActivity;
import com.ixdebex.music.ui.setting.contract.SettingContract;
import com.ixdebex.music.ui.setting.presenter.SettingPresenter;
import com.ixdebex.music.utils.SPUtils;
import com.ixdebex.music.utils.UserManager;

/**
 *    desc   : 设置界面
 */
public final class SettingActivity extends AppActivity
        implements SwitchButton.OnCheckedChangeListener, SettingContract.View {

    private SettingBar mCleanCacheView;
    private SwitchButton sbSettingSwitch;
    private SettingBar mPhoneView;
    private SettingBar mPasswordView;
    private SettingBar mSettingExit;
    private SettingBar mSettingUserinfo;
    /**
     * Holds the activity so the nested dialog listeners can pass it to the presenter, since inside
     * those anonymous classes this refers to the listener.
     */
    AppActivity mActivity;
    private SettingBar mSettingLogin;
    private SettingBar mSettingCancellation;
    SettingPresenter settingPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.setting_activity;
    }

    @Override
    public void showView() {

    }

    @Override
    protected void initView() {
        mActivity = this;
        // The presenter gets this activity as its view, so its results arrive in verifySuccess,
        // loginOutSuccess and checkUpdate below.
        settingPresenter = new SettingPresenter(this);
        mPhoneView = findViewById(R.id.sb_setting_phone);
        mPasswordView = findViewById(R.id.sb_setting_password);
        mCleanCacheView = findViewById(R.id.sb_setting_cache);
        sbSettingSwitch = findViewById(R.id.sb_setting_switch);
        mSettingLogin = findViewById(R.id.sb_setting_login);
        mSettingCancellation = findViewById(R.id.sb_setting_cancellation);
        mSettingExit = findViewById(R.id.sb_setting_exit);
        mSettingUserinfo = findViewById(R.id.sb_setting_userinfo);
        setOnClickListener(R.id.sb_setting_update, R.id.sb_setting_phone, R.id.sb_setting_userinfo,
                R.id.sb_setting_password, R.id.sb_setting_agreement,
                R.id.sb_setting_about, R.id.sb_setting_cache,
                R.id.sb_setting_exit, R.id.sb_setting_cancellation,
                R.id.sb_setting_login);
        // Defaults to true when the key was never saved, so the switch starts on until the user
        // turns it off.
        boolean individualization = SPUtils.getSpBoolean(getContext(), "individualization", true);
        sbSettingSwitch.setChecked(individualization);
        sbSettingSwitch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton button, boolean isChecked) {
                // Each toggle is written straight to shared preferences under the same key read
                // above, so the state survives leaving the screen.
                SPUtils.saveSpBoolean(getContext(), "individualization", isChecked);
            }
        });
        // A logged-in user has no need of the login row; a logged-out user gets every row that
        // needs an account hidden instead.
        if (UserManager.isLogin(getContext())) {
            mSettingLogin.setVisibility(View.GONE);
        } else {
            mPhoneView.setVisibility(View.GONE);
            mPasswordView.setVisibility(View.GONE);
            mSettingCancellation.setVisibility(View.GONE);
            mSettingExit.setVisibility(View.GONE);
            mSettingUserinfo.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the stored phone each time the screen returns to the front, not only once in
        // initData.
        if (UserManager.isLogin(getContext())) {
            String phone = UserManager.getPhone(getContext());
            // Masks the middle of the number by keeping the first three and last four characters,
            // so 13812345678 becomes 138****5678. A stored phone shorter than four characters
            // makes substring throw StringIndexOutOfBoundsException.
            mPhoneView.setRightText(String.format("%s****%s", phone.substring(0, 3), phone.substring(phone.length() - 4)));
        }
    }

    @Override
    protected void initData() {
        // Shows the current total cache size as the right-hand text of the cache row.
        mCleanCacheView.setRightText(CacheDataManager.getTotalCacheSize(this));
        if (UserManager.isLogin(getContext())) {
            String phone = UserManager.getPhone(getContext());
            mPhoneView.setRightText(String.format("%s****%s", phone.substring(0, 3), phone.substring(phone.length() - 4)));
        }

    }

    @Override
    @SingleClick
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.sb_setting_update) {
            // The installed version code goes to the presenter, and the server answer comes back
            // through checkUpdate.
            settingPresenter.checkUpdate(this, AppConfig.getVersionCode());
        } else if (viewId == R.id.sb_setting_phone) {
            // Type 4 is used both to send and to verify the code, and verifySuccess maps 4 to the
            // phone reset screen.
            new SafeDialog.Builder(this, UserManager.getPhone(getContext()))
                    .setListener(new SafeDialog.OnListener() {
                        @Override
                        public void sendCode(BaseDialog dialog) {
                            settingPresenter.getCode(SettingActivity.this, UserManager.getPhone(getContext()), 4);
                        }

                        @Override
                        public void onConfirm(BaseDialog dialog, String account, String code) {
                            settingPresenter.verifyCode(SettingActivity.this, account, 4, code);
                        }
                    }).show();
        } else if (viewId == R.id.sb_setting_password) {
            // Type 3 is the password flow; verifySuccess maps 3 to the password reset screen.
            new SafeDialog.Builder(this, UserManager.getPhone(getContext()))
                    .setListener(new SafeDialog.OnListener() {
                        @Override
                        public void sendCode(BaseDialog dialog) {
                            settingPresenter.getCode(SettingActivity.this, UserManager.getPhone(getContext()), 3);
                        }

                        @Override
                        public void onConfirm(BaseDialog dialog, String account, String code) {
                            settingPresenter.verifyCode(SettingActivity.this, account, 3, code);
                        }
                    }).show();
        } else if (viewId == R.id.sb_setting_agreement) {
            BrowserActivity.start(this, AppConfig.getHostUrl() + "agreement.html", "隐私协议");
        } else if (viewId == R.id.sb_setting_userinfo) {
            startActivity(new Intent(getContext(), PersonalDataActivity.class));
        } else if (viewId == R.id.sb_setting_about) {
            startActivity(AboutActivity.class);
        } else if (viewId == R.id.sb_setting_cache) {
            // Glide requires clearMemory on the main thread and clearDiskCache off it, so memory
            // is cleared here and the disk work goes to the pool.
            GlideApp.get(getActivity()).clearMemory();
            ThreadPoolManager.getInstance().execute(() -> {
                CacheDataManager.clearAllCache(this);
                GlideApp.get(getActivity()).clearDiskCache();
                // The new size is posted back to the main thread because the view may only be
                // touched there.
                post(() -> mCleanCacheView.setRightText(CacheDataManager.getTotalCacheSize(getActivity())));
            });
        } else if (viewId == R.id.sb_setting_exit) {
            settingPresenter.loginOut(this);
        } else if (viewId == R.id.sb_setting_login) {
            LoginPhoneActivity.start(this);
            // Finishing here means pressing back from login does not return to this settings
            // screen.
            finish();
        } else if (viewId == R.id.sb_setting_cancellation) {
            // Two confirmations are needed; only the second one calls loginOut, which then runs
            // the same session clearing as the exit row.
            new MessageDialog.Builder(getContext())
                    .setMessage("确定注销账号吗？账号注销后将不可找回！")
                    .setListener(new MessageDialog.OnListener() {
                        @Override
                        public void onConfirm(BaseDialog dialog) {
                            new MessageDialog.Builder(getContext())
                                    .setMessage("您的账号申请已经提交，72小时犹豫期内，您可以重新登录账号，恢复成正常状态！犹豫期结束前，请您不要再次登录账号，否则无法完成注销！")
                                    .setListener(new MessageDialog.OnListener() {
                                        @Override
                                        public void onConfirm(BaseDialog dialog) {
                                            settingPresenter.loginOut(mActivity);
                                        }
                                    }).show();
                        }
                    }).show();
        }
    }

    @Override
    public void onCheckedChanged(SwitchButton button, boolean isChecked) {
        toast(isChecked);
    }

    @Override
    public void verifySuccess(int type, String token) {
        // Any type other than 3 or 4 opens nothing.
        if (type == 3)
            PasswordResetActivity.start(this, token);
        else if (type == 4)
            PhoneResetActivity.start(this, token);
    }

    @Override
    public void loginOutSuccess() {
        // Local login state is cleared first, then the login screen is started, then every other
        // open activity except the login screen is finished, so back cannot reach a logged-in
        // page.
        UserManager.loginOut(getContext());
        startActivity(LoginPhoneActivity.class);
        ActivityManager.getInstance().finishAllActivities(LoginPhoneActivity.class);
    }

    @Override
    public void checkUpdate(JSONObject checkInfo) {
        // getInteger returns an Integer, so a missing versionCode or minCode field throws
        // NullPointerException when unboxed. Example: installed 10, server versionCode 12 and
        // minCode 11 gives a forced update dialog because 10 < 11; with minCode 10 the update is
        // optional.
        int versionCode = checkInfo.getInteger("versionCode");
        if (versionCode > AppConfig.getVersionCode()) {
            new UpdateDialog.Builder(this)
                    // 版本名
                    .setVersionName(checkInfo.getString("versionName"))
                    //是否强制更新
                    .setForceUpdate(AppConfig.getVersionCode() < checkInfo.getInteger("minCode"))
                    // 更新日志
                    .setUpdateLog(checkInfo.getString("log"))
                    // 下载 url
                    .setDownloadUrl(checkInfo.getString("url"))
                    .show();
            return;
        }
        // Reached when the server version is equal to or lower than the installed one.
        toast(R.string.update_no_update);
    }
}
