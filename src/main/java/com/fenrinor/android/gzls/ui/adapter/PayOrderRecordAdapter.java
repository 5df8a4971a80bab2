/*
 * Shows each PayOrder's goods name, creation time, order id and a status text derived from its
 * result code. convert casts each element to PayOrder before bindItem, so the list must hold only
 * PayOrder objects.
 */
package com.fenrinor.android.gzls.ui.adapter;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrinor.android.gzls.R;
import com.fenrinor.android.gzls.dto.PayOrder;

import java.util.List;

public class PayOrderRecordAdapter extends BaseQuickAdapter {
    Context context;

    public PayOrderRecordAdapter(Context context, List<PayOrder> data) {
        super(R.layout.item_pay_order_record,data);
        this.context = context;
    }

    protected void bindItem(BaseViewHolder helper, PayOrder item) {
        helper.setText(R.id.goods_name_tv, item.getGoodsName());

        helper.setText(R.id.time_tv,item.getCreateTime());

        // Status starts as failure: result code "0" shows success, "-1" shows pending, and any
        // other code, null included, stays failure.
        String text = "支付失败";

        if ("0".equals(item.getResultCode())) {
            text = "支付成功";
        } else if ("-1".equals(item.getResultCode())) {
            text = "待支付";
        }

        helper.setText(R.id.result_tv,text);
        helper.setText(R.id.order_id_tv,item.getOrderId());
    }

    @Override
    protected void convert(BaseViewHolder helper, Object o) {
        bindItem(helper,(PayOrder)o);
    }


}
