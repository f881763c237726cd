/*
 * Shows the result of a WeChat payment. initData creates the WeChat API object and hands it the
 * launching intent with this activity as handler, so the SDK calls onResp. onResp writes to the
 * title bar, tip text and image bound in initView for success, user cancel or general error. For
 * any other code it leaves them unchanged, and it logs the code, message, openId and transaction
 * in every case.
 */
package com.ixdebex.music.wxapi;

import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.hjq.bar.TitleBar;
import com.hjq.toast.ToastUtils;
import com.ixdebex.music.R;
import com.ixdebex.music.app.AppActivity;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends AppActivity implements IWXAPIEventHandler {

    private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";

    IWXAPI api;
    private TextView tvTips;
    private TitleBar titlebar;
    private ImageView imageview;

    @Override
    public void initView() {
        tvTips = findViewById(R.id.tv_tips);
        titlebar = findViewById(R.id.titlebar);
        imageview = findViewById(R.id.image);
    }

    @Override
    protected void initData() {
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // Dispatches the intent's request or response to onReq or onResp.
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        // Only three codes change the screen; any other code falls to default and only reaches the
        // log below.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:

                titlebar.setTitle("支付成功");
                tvTips.setText("支付成功");
                imageview.setImageResource(R.drawable.ic_success);

                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:

                tvTips.setText("支付失败，用户取消支付");
                titlebar.setTitle("支付失败");
                imageview.setImageResource(R.drawable.ic_fail);
                ToastUtils.show("用户取消支付");
                break;
            case BaseResp.ErrCode.ERR_COMM:

                tvTips.setText("支付失败：-1");
                titlebar.setTitle("支付失败 ");
                imageview.setImageResource(R.drawable.ic_fail);
                break;
            default:
                break;
        }
        Log.e("TAG",
                "onPayFinish, errCode = " + resp.errCode + ", errStr = " + resp.errStr + ", openId = " + resp.openId + ",transaction = " + resp.transaction);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_success;
    }

}
