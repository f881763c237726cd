/*
 * Builds a non-cancelable privacy agreement dialog. The builder renders a fixed HTML notice into
 * the message view and opens the agreement page in the in-app browser when the message is tapped.
 * Confirm and cancel clicks call autoDismiss and then reach an optional listener. Callers set a
 * listener and then create the dialog; creation throws if the message text is empty.
 */
package com.ixdebex.music.dialog;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.hjq.base.BaseDialog;
import com.ixdebex.music.R;
import com.ixdebex.music.aop.SingleClick;
import com.ixdebex.music.other.AppConfig;
import com.ixdebex.music.ui.common.BrowserActivity;

public final class PrivacyAgreementDialog {

    /**
     * The link's href is empty, so tapping the link does not navigate by itself; tapping anywhere
     * on the message runs the click listener set in the constructor.
     */
    private final static String privacy = "<p>亲爱的用户,感谢您一直以来的支持!为了更好地保护您的权益,同时遵守相关监管要求,请认真阅读《示例应用隐私政策》,特向您说明如下:</p>" +
            "<br/>" +
            "<p>1.为向您提供基本的服务,我们会遵循正当、合法、必要的原则收集和使用必要的信息。</p>" +
            "<p>2.基于您的授权我们可能会收集和使用您的相关信息，您有权拒绝或取消授权。</p>" +
            "<p>3.未经您的授权同意,我们不会将您的信息共享给第三方或用于您未授权的其他用途。</p>" +
            "<p>4.您可以对上述信息进行访问、更正、删除、以及注销账户。</p>" +
            "<p>5.详细信息请您完整阅读<a href = ''>《示例应用隐私政策》</a></p>" +
            "<br/>" +
            "<p>示例应用，竭诚为您服务！</p>";

    /**
     * 隐私协议
     */
    public static final class Builder
            extends CommonDialog.Builder<Builder> {

        private final TextView mMessageView;

        private OnListener mListener;

        public Builder(Context context) {
            super(context);

            setCustomView(R.layout.privacy_agreement_dialog);

            mMessageView = findViewById(R.id.tv_message_message);

            // FROM_HTML_MODE_COMPACT separates block elements such as these paragraphs with single
            // line breaks.
            mMessageView.setText(Html.fromHtml(privacy, Html.FROM_HTML_MODE_COMPACT));
            mMessageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BrowserActivity.start(getContext(), AppConfig.getHostUrl() + "agreement.html", "隐私协议");
                }
            });

            // Back presses and outside taps do not close the dialog, so the user has to pick a
            // button.
            setCancelable(false);
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        @Override
        public BaseDialog create() {
            // The constructor always sets the fixed notice, so this check fails only if the text
            // is later replaced with an empty string.
            if ("".equals(mMessageView.getText().toString())) {
                throw new IllegalArgumentException("Dialog message not null");
            }
            return super.create();
        }

        @SingleClick
        @Override
        public void onClick(View view) {
            int id = view.getId();

            // Each branch dismisses before notifying, and a null listener makes the click only
            // dismiss. Clicks on any other view id do nothing.
            if (id == R.id.tv_ui_confirm) {
                autoDismiss();
                if (mListener != null) {
                    mListener.onConfirm(getDialog());
                }

            } else if (id == R.id.tv_ui_cancel) {
                autoDismiss();
                if (mListener != null) {
                    mListener.onCancel(getDialog());
                }
            }
        }
    }

    /**
     * onCancel has an empty default, so implementers need only handle confirmation.
     */
    public interface OnListener {

        /**
         * 点击确定时回调
         */
        void onConfirm(BaseDialog dialog);

        /**
         * 点击取消时回调
         */
        default void onCancel(BaseDialog dialog) {}
    }
}
