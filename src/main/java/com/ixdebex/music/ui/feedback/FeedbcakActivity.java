/*
 * Feedback screen where the user types text, optionally picks an image, and submits both through
 * FeedbackPresenter. Picking an image first checks its size, then shows a non-cancelable wait
 * dialog, previews the image with rounded corners and starts the upload. The presenter's callbacks
 * store the returned URL and dismiss the dialog. Submitting sends the text together with whatever
 * URL is stored at that moment, and a successful submission closes the screen after a short delay.
 */
package com.ixdebex.music.ui.feedback;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.hjq.base.BaseDialog;
import com.hjq.toast.ToastUtils;
import com.hjq.widget.view.SubmitButton;
import com.ixdebex.music.R;
import com.ixdebex.music.app.AppActivity;
import com.ixdebex.music.dialog.WaitDialog;
import com.ixdebex.music.http.glide.GlideApp;
import com.ixdebex.music.other.DoubleClickHelper;
import com.ixdebex.music.ui.common.ImageSelectActivity;
import com.ixdebex.music.ui.feedback.contract.FeedbackContract;
import com.ixdebex.music.ui.feedback.presenter.FeedbackPresenter;

import java.io.File;
import java.util.List;

public final class FeedbcakActivity extends AppActivity implements FeedbackContract.View {
    FeedbackPresenter feedbackPresenter;
    private EditText etontent;
    private SubmitButton submitButton;
    private ImageView selectPic;
    /**
     * Stays null until an upload succeeds; a later successful upload overwrites it, so only the
     * last image is sent.
     */
    private String feedbackImgUrl;
    private BaseDialog mDialog;
    private Boolean isPpload;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initView() {
        feedbackPresenter = new FeedbackPresenter(this);
        etontent = findViewById(R.id.et_content);
        submitButton = findViewById(R.id.btn_feedback_commit);
        selectPic = findViewById(R.id.select_pic);
        setOnClickListener(submitButton,selectPic);
    }

    @Override
    protected void initData() {

    }

    private void updateImage(File file) {
        // The limit is 1024*1024 = 1,048,576 bytes; a file of exactly that size is still accepted.
        if (file.length() > 1024*1024){
            ToastUtils.show("图片太大 请选择小于1Mb的图片");
            return;
        }

        // The dialog is built once and reused, because uploadImgSuccess and uploadImgError dismiss
        // this same instance.
        if (mDialog == null) {
            mDialog = new WaitDialog.Builder(this)
                    .setCancelable(false)
                    .create();
        }
        mDialog.show();

        // The preview is shown before the upload finishes, so it appears even if the upload then
        // fails.
        GlideApp.with(getActivity())
                .load(file.getPath())
                .transform(new MultiTransformation(new CenterCrop(), new RoundedCorners(10)))
                .into(selectPic);
        feedbackPresenter.uploadImg(this, file.getPath());
    }

    @Override
    public void onClick(View view) {
        if (view == submitButton){
            if (DoubleClickHelper.isOnDoubleClick()) {
                //防止重复点击
                return;
            }
            String content = etontent.getText().toString();
            if (TextUtils.isEmpty(content)){
                ToastUtils.show("请填写反馈内容");
                submitButton.showError(1000);
                return;
            }
            // When no upload has succeeded, imgUrl is null and the feedback is sent without an
            // image.
            feedbackPresenter.feedback(this, content,feedbackImgUrl);

        }else if (view == selectPic){
            ImageSelectActivity.start(this, new ImageSelectActivity.OnPhotoSelectListener() {
                @Override
                public void onSelected(List<String> data) {
                    // Only the first selected path is used, even if the selector returns several.
                    File file = new File(data.get(0));
                    updateImage(file);
                }
            });

        }
    }

    @Override
    public void feedbackSuccess() {
        ToastUtils.show("反馈成功");
        submitButton.showSucceed();
        // The 500 ms delay leaves time for the success state on the button to be seen before
        // finish.
        postDelayed(() -> finish(), 500);
    }

    @Override
    public void uploadImgSuccess(String url) {
        feedbackImgUrl =  url;
        mDialog.dismiss();
        ToastUtils.show("上传成功");
    }

    @Override
    public void uploadImgError() {
        mDialog.dismiss();
    }

}
