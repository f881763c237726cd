/*
 * Edits the stored user's avatar, nickname, province and school. initData fills the views from
 * UserManager's login user. Each tap starts a picker or dialog whose result goes to
 * PersonalPresenter or AreaPresenter. The matching callback then re-reads the stored user, changes
 * one field, saves it and updates its view, so a view changes only after that callback and not
 * when the user picks a value.
 */
package com.ixdebex.music.ui.setting;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.ixdebex.music.R;
import com.ixdebex.music.app.AppActivity;
import com.ixdebex.music.http.glide.GlideApp;
import com.ixdebex.music.ui.common.ImageSelectActivity;
import com.ixdebex.music.ui.common.contract.AreaContract;
import com.ixdebex.music.ui.common.presenter.AreaPresenter;
import com.ixdebex.music.ui.home.model.CollegeEntity;
import com.ixdebex.music.ui.home.model.ProvinceEntity;
import com.ixdebex.music.ui.login.entity.CustomEntity;
import com.ixdebex.music.ui.setting.contract.PersonalContract;
import com.ixdebex.music.ui.setting.presenter.PersonalPresenter;
import com.ixdebex.music.utils.UserManager;

import java.util.List;

/**
 * Personal data: avatar, nickname, province and school. Each change is kept in the stored user.
 */
public final class PersonalDataActivity extends AppActivity implements PersonalContract.View, AreaContract.View {

    private ImageView mAvatarView;
    private TextView mNickView;
    private TextView mProvinceView;
    private TextView mSchoolView;
    private PersonalPresenter mPresenter;
    private AreaPresenter mAreaPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.personal_data_activity;
    }

    @Override
    protected void initView() {
        // Two presenters share this view: PersonalPresenter sends the edits, and AreaPresenter
        // loads the province and college lists.
        mPresenter = new PersonalPresenter(this);
        mAreaPresenter = new AreaPresenter(this);
        mAvatarView = findViewById(R.id.iv_person_avatar);
        mNickView = findViewById(R.id.tv_person_nick);
        mProvinceView = findViewById(R.id.tv_person_province);
        mSchoolView = findViewById(R.id.tv_person_school);
        setOnClickListener(mAvatarView, mNickView, mProvinceView, mSchoolView);
    }

    @Override
    protected void initData() {
        // The login user is used without a null check, so this screen expects a signed-in user.
        CustomEntity user = UserManager.getLoginUSer(this);
        loadAvatar(user.getAvatar());
        mNickView.setText(user.getNick());
        mProvinceView.setText(user.getProvince());
        mSchoolView.setText(user.getSchool());
    }

    @Override
    public void onClick(View view) {
        if (view == mAvatarView) {
            // Only the first picked image, data.get(0), is uploaded, so the result list must hold
            // at least one entry.
            ImageSelectActivity.start(this, data -> mPresenter.uploadHeadImg(this, data.get(0)));
        } else if (view == mNickView) {
            // A new EditText is made on each tap and filled with the nickname shown now, so the
            // dialog starts from the current value.
            EditText input = new EditText(this);
            input.setText(mNickView.getText());
            new AlertDialog.Builder(this)
                    .setTitle(R.string.person_nick)
                    .setView(input)
                    .setNegativeButton(R.string.common_cancel, null)
                    .setPositiveButton(R.string.common_confirm, (d, w) -> {
                        // The nickname is trimmed, and an empty result sends nothing; the dialog
                        // just closes.
                        String nick = input.getText().toString().trim();
                        if (!nick.isEmpty()) {
                            mPresenter.setNick(this, nick);
                        }
                    }).show();
        } else if (view == mProvinceView) {
            // The province list is loaded on every tap; its dialog appears only when
            // showProvinceList is called back.
            mAreaPresenter.loadProvinceData(this);
        } else if (view == mSchoolView) {
            mAreaPresenter.loadCollegeData(this);
        }
    }

    @Override
    public void showProvinceList(List<ProvinceEntity> list) {
        // The names array follows the list order, so the tapped index picks the same entry; the
        // name is sent, not the ProvinceEntity id.
        String[] names = new String[list.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = list.get(i).getProvince();
        }
        new AlertDialog.Builder(this).setTitle(R.string.person_province)
                .setItems(names, (d, i) -> mPresenter.setProvince(this, names[i])).show();
    }

    @Override
    public void showCollegeList(List<CollegeEntity> list) {
        // Built the same way as the province names: the index matches the list, and the college
        // name is what gets sent.
        String[] names = new String[list.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = list.get(i).getCollege();
        }
        new AlertDialog.Builder(this).setTitle(R.string.person_school)
                .setItems(names, (d, i) -> mPresenter.setSchool(this, names[i])).show();
    }

    @Override
    public void showImg(String url) {
        // Each show callback re-reads the stored user instead of keeping a copy, so fields saved
        // by the other callbacks are kept when this one saves.
        CustomEntity user = UserManager.getLoginUSer(this);
        user.setAvatar(url);
        UserManager.saveUser(this, user);
        loadAvatar(url);
    }

    @Override
    public void showNick(String nick) {
        CustomEntity user = UserManager.getLoginUSer(this);
        user.setNick(nick);
        UserManager.saveUser(this, user);
        mNickView.setText(nick);
    }

    @Override
    public void showProvince(String province) {
        CustomEntity user = UserManager.getLoginUSer(this);
        user.setProvince(province);
        UserManager.saveUser(this, user);
        mProvinceView.setText(province);
    }

    @Override
    public void showSchool(String school) {
        CustomEntity user = UserManager.getLoginUSer(this);
        user.setSchool(school);
        UserManager.saveUser(this, user);
        mSchoolView.setText(school);
    }

    private void loadAvatar(String url) {
        // circleCrop makes the avatar round. The default avatar shows while loading and is the
        // error image, which also covers a null url.
        GlideApp.with(this).load(url).circleCrop()
                .placeholder(R.drawable.default_avatar).error(R.drawable.default_avatar)
                .into(mAvatarView);
    }
}
