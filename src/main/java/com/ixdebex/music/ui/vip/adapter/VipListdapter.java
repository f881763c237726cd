/*
 * Binds a list of membership plans into rows that show the name with its duration in months, the
 * price, and a status taken from the end time. The adapter keeps a single selection. Tapping a row
 * or checking its box records that row's position and plan id, then refreshes the list so that
 * binding marks only the chosen row as checked. Callers read the chosen plan through getSelectId.
 */
package com.ixdebex.music.ui.vip.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.ixdebex.music.R;
import com.ixdebex.music.ui.vip.model.VipBean;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class VipListdapter extends BaseQuickAdapter<VipBean, BaseViewHolder> {
    /**
     * Parses end times in this exact pattern. A string in any other shape throws ParseException
     * and leaves the status text unset.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public VipListdapter() {
        super(R.layout.item_vip);
    }

    /**
     * -1 means no row is chosen, so getSelectId returns -1 until the user picks a plan.
     */
    int checkIndex = -1;
    int checkId = -1;

    @Override
    protected void convert(final BaseViewHolder helper, final VipBean item) {
        helper.setText(R.id.tv_name, item.getName() + " " + item.getDuration() + "个月");
        // BigDecimal.equals also compares scale, so only a zero price with scale 0 gets the free
        // label; a price of 0.00 is shown as a price.
        if (new BigDecimal(0).equals(item.getPrice()))
            helper.setText(R.id.tv_price, "免费领取");
        else
            helper.setText(R.id.tv_price, "￥" + item.getPrice());
        if (item.getEndTime() == null) {
            helper.setText(R.id.activity_price, "未开通");
        } else {
            try {
                if (simpleDateFormat.parse(item.getEndTime()).before(new Date()))
                    helper.setText(R.id.activity_price, "已过期");
                else
                    helper.setText(R.id.activity_price, "有效期至" + item.getEndTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        CheckBox view = helper.getView(R.id.cb_select);
        view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    checkIndex = helper.getAdapterPosition();
                    checkId = item.getId();
                    // Posted so that the full refresh runs after the checked-change callback
                    // returns rather than during it.
                    view.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyDataSetChanged();
                        }
                    });
                }
            }
        });
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkId = item.getId();
                checkIndex = helper.getAdapterPosition();
                notifyDataSetChanged();
            }
        });
        if (helper.getAdapterPosition() == checkIndex) {
            view.setChecked(true);
        } else {
            view.setChecked(false);
        }
    }

    public int getSelectId() {
        return checkId;
    }
}
