/*
 * Shows the membership plans in a list, lets the user pick one plan and a payment method, and
 * hands payment to the WeChat or Alipay SDK. initView wires up the presenter, the adapter and
 * pull-to-refresh, and initData asks the presenter for the current page. The presenter answers
 * through showVipList and, after openVip, through pay, which picks the SDK by type. WeChat
 * requests are sent on a new thread. The Alipay task blocks a worker thread and posts its result
 * map to mHandler, which reloads the list on success.
 */
package com.ixdebex.music.ui.vip;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.hjq.bar.TitleBar;
import com.hjq.base.BaseDialog;
import com.hjq.toast.ToastUtils;
import com.ixdebex.music.R;
import com.ixdebex.music.aop.CheckNet;
import com.ixdebex.music.aop.DebugLog;
import com.ixdebex.music.app.AppActivity;
import com.ixdebex.music.dialog.MenuDialog;
import com.ixdebex.music.ui.home.model.AllListBean;
import com.ixdebex.music.ui.vip.adapter.VipListdapter;
import com.ixdebex.music.ui.vip.contract.VipContract;
import com.ixdebex.music.ui.vip.model.VipBean;
import com.ixdebex.music.ui.vip.presenter.VipPresenter;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.List;
import java.util.Map;

/**
 * desc   : VIP列表界面
 */
public final class VipActivity extends AppActivity implements VipContract.View {

    @CheckNet
    @DebugLog
    public static void start(Context context) {
        Intent intent = new Intent(context, VipActivity.class);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK, otherwise Android throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    private VipPresenter ap;
    private AppActivity mActivity;
    private SwipeRefreshLayout srRefresh;
    private TitleBar titleBar;
    private RecyclerView ryList;
    private List<AllListBean> mDatas;
    private VipListdapter mAdapter;
    /**
     * The page requested from the presenter; a refresh resets it to 1 before reloading.
     */
    private int PAGE_COUNT = 1;
    private Button btnOpenVip;
    private IWXAPI iwxapi;
    /**
     * The handler is created with the no-argument constructor while the activity is being built,
     * so handleMessage runs on the main thread, where toAliPay's worker thread delivers its
     * results.
     */
    private Handler mHandler = new Handler() {
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            /**
             对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
             */
            String resultInfo = payResult.getResultStatus();
            // 判断resultStatus 为9000则代表支付成功
            if (resultInfo.equals("9000")) {
                // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                ToastUtils.show("支付成功");
                // After a success the plan list is requested again, using the current page.
                initData();
            } else {
                // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                ToastUtils.show("支付失败");
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_vip_list;
    }

    @Override
    protected void initView() {
        mActivity = this;
        ap = new VipPresenter(this);
        this.srRefresh = findViewById(R.id.sr_refresh);
        this.ryList = findViewById(R.id.ry_list);
        this.titleBar = findViewById(R.id.title_bar);
        mAdapter = new VipListdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        ryList.setLayoutManager(layoutManager);
        ryList.setAdapter(mAdapter);
        if (srRefresh != null) {
            srRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // The spinner is cleared after 5 seconds even if no reply arrives; showVipList
                    // clears it sooner when data comes back.
                    srRefresh.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (srRefresh != null) {
                                srRefresh.setRefreshing(false);
                            }
                        }
                    }, 5 * 1000);
                    PAGE_COUNT = 1;
                    ap.loadVipList(mActivity, PAGE_COUNT);
                }
            });
        }
        btnOpenVip = findViewById(R.id.btn_open_vip);
        setOnClickListener(btnOpenVip);
    }

    @Override
    protected void initData() {
        ap.loadVipList(mActivity, PAGE_COUNT);
    }

    @Override
    public void onClick(View view) {
        if (view == btnOpenVip) {
            openVip();
        }
    }

    private void openVip() {
        new MenuDialog.Builder(this)
                .setList("微信", "支付宝")
                .setListener(new MenuDialog.OnListener<String>() {

                    @Override
                    public void onSelected(BaseDialog dialog, int position, String pay) {
                        // The adapter returning -1 is treated as no plan chosen, so no order is
                        // requested.
                        if (mAdapter.getSelectId() == -1) {
                            ToastUtils.show("请选择需要开通的会员");
                            return;
                        }
                        // position is the menu index: 0 for the first entry and 1 for the second.
                        ap.openVip(VipActivity.this, mAdapter.getSelectId(), position);
                    }

                    @Override
                    public void onCancel(BaseDialog dialog) {
                        toast("取消了");
                    }
                })
                .show();
    }

    private void toWXPay(PayReq payReq) {
        // The API is created without an app id and is then registered with the one carried in the
        // server's payment request.
        iwxapi = WXAPIFactory.createWXAPI(this, null);
        iwxapi.registerApp(payReq.appId);
        final Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // The request is sent on a new thread, and its outcome is not handled in this
                // class.
                iwxapi.sendReq(payReq);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private void toAliPay(String orderInfo) {
        final Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(VipActivity.this);
                // payV2 blocks until the payment flow ends, which is why it runs off the main
                // thread; the result map then goes to mHandler, tagged with SDK_PAY_FLAG.
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    @Override
    public void showVipList(List<VipBean> data) {
        srRefresh.setRefreshing(false);
        // A null or empty reply leaves the list already on screen unchanged.
        if (data == null || data.size() == 0) {
            return;
        }
        mAdapter.setNewInstance(data);
    }

    @Override
    public void pay(int type, String data) {
        // For type 0, data is JSON that fastjson maps onto PayReq; any other type passes data to
        // Alipay as the order string.
        if (type == 0) {// 微信支付
            PayReq payReq = JSONObject.parseObject(data, PayReq.class);
            toWXPay(payReq);
        } else {
            toAliPay(data);
        }
    }

    static final int SDK_PAY_FLAG = 1;

}
