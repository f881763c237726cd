/*
 * The "me" tab of the home screen shows either the logged-in user's avatar and nickname or a
 * tap-to-log-in prompt, and sends taps on its rows to other screens. initView binds the views and
 * registers their clicks. initData reads the login state from UserManager and fills the header.
 * onResume repeats initData, and onClick picks a destination by comparing the clicked view with
 * the stored fields.
 */
package com.ixdebex.music.ui.home.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hjq.widget.layout.SettingBar;
import com.ixdebex.music.R;
import com.ixdebex.music.aop.SingleClick;
import com.ixdebex.music.app.TitleBarFragment;
import com.ixdebex.music.http.glide.GlideApp;
import com.ixdebex.music.ui.about.AboutActivity;
import com.ixdebex.music.ui.collection.CollectionActivity;
import com.ixdebex.music.ui.errorpapers.ErrorPapersActivity;
import com.ixdebex.music.ui.feedback.FeedbcakActivity;
import com.ixdebex.music.ui.home.HomeActivity;
import com.ixdebex.music.ui.login.LoginPhoneActivity;
import com.ixdebex.music.ui.login.entity.CustomEntity;
import com.ixdebex.music.ui.mycourse.MyCourseActivity;
import com.ixdebex.music.ui.record.RecordListActivity;
import com.ixdebex.music.ui.setting.PersonalDataActivity;
import com.ixdebex.music.ui.setting.SettingActivity;
import com.ixdebex.music.ui.vip.VipActivity;
import com.ixdebex.music.utils.UserManager;

public final class MeFragment extends TitleBarFragment<HomeActivity> {

    public static MeFragment newInstance() {
        return new MeFragment();
    }
    private ImageView sdvAvatar;
    private RelativeLayout rlVip;
    private TextView tvName;
    private SettingBar rlColection;
    private SettingBar rlFeedback;
    private SettingBar rlAbout;
    private SettingBar rlSetting;
    private TextView myRecord,tvCourse,tvError;

    @Override
    public void onResume() {
        super.onResume();
        initData();
    }


    @Override
    protected void initView() {
        sdvAvatar = findViewById(R.id.sdv_avatar);
        tvName = findViewById(R.id.tv_name);
        rlColection = findViewById(R.id.rl_colection);
        rlFeedback = findViewById(R.id.rl_feedback);
        rlAbout = findViewById(R.id.rl_about);
        rlSetting = findViewById(R.id.rl_setting);
        myRecord = findViewById(R.id.my_record);
        tvCourse = findViewById(R.id.tv_course);
        tvError = findViewById(R.id.tv_error);
        rlVip = findViewById(R.id.rl_vip);
        // Every view registered here needs a matching branch in onClick; tvName only starts the
        // login while it shows the tap-to-log-in prompt.
        setOnClickListener(rlColection,rlFeedback,rlAbout,rlSetting,myRecord,tvCourse,tvError,rlVip,sdvAvatar,tvName);
    }

    @Override
    protected void initData() {
        // In the logged-out branch the avatar goes back to the default image of the layout.
        if (UserManager.isLogin(getContext())){
            // The returned user is used without a null check, so this branch relies on isLogin
            // being true only while a stored user exists.
            CustomEntity userEntity = UserManager.getLoginUSer(getContext());
            // The avatar is cropped to a circle, and the default image is shown both while loading
            // and when the load fails.
            GlideApp.with(getContext()).load(userEntity.getAvatar())
                    .circleCrop()
                    .placeholder(R.drawable.default_avatar)
                    .error(R.drawable.default_avatar)
                    .into(sdvAvatar);
            tvName.setText(userEntity.getNick());
        }else {
            sdvAvatar.setImageResource(R.drawable.default_avatar);
            tvName.setText("点击登录");
        }
    }

    @SingleClick
    @Override
    public void onClick(View view) {
        // Branches compare view references, so a click matching none of them, such as the nickname
        // while logged in, does nothing.
        if (view == rlAbout){
            startActivity(new Intent(getContext(),AboutActivity.class));
        }else if (view==rlColection){
            startActivity(new Intent(getContext(),CollectionActivity.class));
        }else if (view==rlFeedback){
            startActivity(new Intent(getContext(),FeedbcakActivity.class));
        }else if (view==myRecord){ //播放记录
            RecordListActivity.start(getContext());
        }else if (view==sdvAvatar || (view==tvName && !UserManager.isLogin(getContext()))){
            // The avatar opens the profile only when logged in; otherwise it, like the name, starts
            // phone login.
            if (UserManager.isLogin(getContext())){
                startActivity(new Intent(getContext(),PersonalDataActivity.class));
            }else{
                LoginPhoneActivity.start(getContext());
            }
        }else if (view==rlSetting){
            startActivity(new Intent(getContext(),SettingActivity.class));
        }else if (view==tvCourse){

            startActivity(new Intent(getContext(),MyCourseActivity.class));
        }else if (view==tvError){

            // The button's current label is passed as the "title" extra, so the error-papers
            // screen's heading follows whatever text the layout gives tvError.
            startActivity(new Intent(getContext(),ErrorPapersActivity.class).putExtra("title", tvError.getText().toString()));
        }else if (view==rlVip){
            VipActivity.start(getContext());
        }

    }

    @Override
    public boolean isStatusBarEnabled() {
        // The base class's answer is inverted, so this tab enables status-bar handling exactly
        // when the base default would not.
        return !super.isStatusBarEnabled();
    }

    @Override
    protected int getLayoutId() {
        // The layout must contain every ID looked up in initView, or the matching field stays null
        // and later calls on it fail.
        return R.layout.fragment_me;
    }
}
