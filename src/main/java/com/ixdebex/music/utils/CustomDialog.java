/*
 * Builds a confirm/cancel dialog from one inflated layout. The constructor applies the dialog
 * style and finds the title, content and two button views. Each setter then changes one of those
 * views and returns the dialog, so calls can be chained and ended with showDialog. Both buttons
 * share one click listener, which tells them apart by view id and calls the callbacks stored by
 * setClickView and setClickCancelView. Callbacks may be set before or after showing, because the
 * listener reads the fields at click time.
 */
package com.ixdebex.music.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.ixdebex.music.R;

public class CustomDialog extends Dialog {

    /**
     * Cancel always dismisses first and then calls the cancel callback if one is set. Confirm
     * calls its callback and dismisses only when a confirm callback is set, so with none the
     * dialog stays open after confirm is tapped.
     */
    View.OnClickListener click = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_public_dialog_cancel) {	//取消
                dismiss();
                if (cancelClick != null) {
                    cancelClick.setClickCancel(v);
                }
            } else if (id == R.id.tv_public_dialog_confirm) {	//确定
                if (cusClick != null) {
                    cusClick.setClickView(v);
                    dismiss();
                }
            }
        }
    };


    public interface CusOnClick {	//参数的设置
        public void setClickView(View view);
    }

    public interface CusOnCancelClick {	//参数的设置
        public void setClickCancel(View view);
    }

    private TextView tvCancel, tvSumbit, tvTitle, tvContent;

    private CusOnClick cusClick;

    private CusOnCancelClick cancelClick;

    private final Context mContext;

    /**
     * init runs inside the constructor, so the view fields are filled before any setter can run.
     * The setters' null checks only matter if the layout lacks one of the ids.
     */
    public CustomDialog(Context context) {
        super(context, R.style.CustomDialog);	//设置样式
        this.mContext = context;
        init();
    }

    private void init() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_public_layout, null);
        tvCancel = view.findViewById(R.id.tv_public_dialog_cancel);
        tvSumbit = view.findViewById(R.id.tv_public_dialog_confirm);
        tvTitle = view.findViewById(R.id.tv_dialog_title);
        tvContent = view.findViewById(R.id.tv_dialog_content);
        setContentView(view);
        tvCancel.setOnClickListener(click);
        tvSumbit.setOnClickListener(click);

    }
    //以下的方法都是添加相应的控件，我在里面添加了少部分，你可以自己按照需求自行添加


    /**
     * @param cusOnClick
     * @Description 添加控件点击
     * @return CustomDialog
     */
    public CustomDialog setClickView(CusOnClick cusOnClick) {
        this.cusClick = cusOnClick;
        return this;
    }

    public CustomDialog setClickCancelView(CusOnCancelClick cusOnClick) {
        this.cancelClick = cusOnClick;
        return this;
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse, such as
     * "ff0000" without its leading '#'. The other color setters behave the same way.
     */
    public CustomDialog setTitleColor(String color) {
        if(tvTitle != null)
            tvTitle.setTextColor(Color.parseColor(color));
        return this;
    }

    /**
     * This overloads Dialog.setTitle(CharSequence) for String arguments, so it writes into the
     * layout's own title view rather than the window title.
     */
    public CustomDialog setTitle(String str) {
        if(tvTitle != null)
            tvTitle.setText(str);
        return this;
    }

    public CustomDialog setCancelColor(String color) {
        if(tvCancel != null)
            tvCancel.setTextColor(Color.parseColor(color));
        return this;
    }

    public CustomDialog setCancel(String str) {
        if(tvCancel != null)
            tvCancel.setText(str);
        return this;
    }

    public CustomDialog setSumbitColor(String color) {
        if(tvSumbit != null)
            tvSumbit.setTextColor(Color.parseColor(color));
        return this;
    }

    public CustomDialog setSumbit(String str) {
        if(tvSumbit != null)
            tvSumbit.setText(str);
        return this;
    }

    public CustomDialog setContentColor(String color) {
        if(tvContent != null)
            tvContent.setTextColor(Color.parseColor(color));
        return this;
    }

    public CustomDialog setContent(String str) {
        if(tvContent != null)
            tvContent.setText(str);
        return this;
    }

    public CustomDialog goneTitle() {
        if(tvTitle != null)
            tvTitle.setVisibility(View.GONE);
        return this;
    }

    public CustomDialog goneSumbit() {
        if(tvTitle != null)
            tvSumbit.setVisibility(View.GONE);
        return this;
    }

    public CustomDialog goneCancel() {
        if(tvTitle != null)
            tvCancel.setVisibility(View.GONE);
        return this;
    }

    public CustomDialog goneContent() {
        if(tvContent != null)
            tvContent.setVisibility(View.GONE);
        return this;
    }

    public CustomDialog visibilityTitle() {
        if(tvTitle != null)
            tvTitle.setVisibility(View.VISIBLE);
        return this;
    }

    public CustomDialog visibilitySumbit() {
        if(tvTitle != null)
            tvSumbit.setVisibility(View.VISIBLE);
        return this;
    }

    public CustomDialog visibilityCancel() {
        if(tvTitle != null)
            tvCancel.setVisibility(View.VISIBLE);
        return this;
    }

    public CustomDialog visibilityContent() {
        if(tvContent != null)
            tvContent.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * @Description dialog显示
     * @return CustomDialog
     */
    public CustomDialog showDialog() {
        // Returns the dialog after showing it, so a builder chain can end with this call.
        super.show();
        return this;
    }
}
