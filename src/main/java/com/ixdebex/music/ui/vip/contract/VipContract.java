/*
 * Pairs the membership screen with its presenter: the presenter loads pages of plans and places
 * orders, and the view receives the plan list or the payment data.
 */
package com.ixdebex.music.ui.vip.contract;

import com.ixdebex.music.app.AppActivity;
import com.ixdebex.music.ui.vip.model.VipBean;

import java.util.List;

public interface VipContract {
    interface Presenter {
        void loadVipList(AppActivity appActivity,int page);
        void openVip(AppActivity appActivity,int typeId,int payType);

    }

    interface View {
        void showVipList(List<VipBean> vipBeanList);

        void pay(int payType,String jsonStr);

    }
}
