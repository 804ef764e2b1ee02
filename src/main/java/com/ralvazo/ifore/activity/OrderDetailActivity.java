/*
 * Shows the details of one shop order on a read-only screen. Callers open it through startMe,
 * which stores the order in the launching intent. initView binds the text views and wires the
 * title bar. loadLocalData then reads the order back and fills those views, so it relies on
 * initView having run first.
 */
package com.ralvazo.ifore.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ralvazo.ifore.R;
import com.ralvazo.ifore.bean.shopmall.Order;
import com.ralvazo.ifore.bean.shopmall.OrderBean;

public class OrderDetailActivity extends BaseActivity {

    private Order mOrder;

    private TextView mTvOrderState;
    private TextView mTvOrderConsignee;
    private TextView mTvOrderConsigneeMoblie;
    private TextView mTvProductName;
    private TextView mTvProductPrice;
    private TextView mTvProductCount;
    private TextView mTvSummary;
    private TextView mTvPayment;
    private TextView mTvOrderNo;
    private TextView mTvOrderCreateTime;
    private TextView mTvOrderPayNo;
    private TextView mTvOrderPayTime;

    /**
     * Puts the order under the key "order", which is the same key loadLocalData reads with
     * getParcelableExtra, so the two must change together.
     */
    public static void startMe(Context context, Order order) {
        Intent intent = new Intent(context, OrderDetailActivity.class);
        intent.putExtra("order", order);
        context.startActivity(intent);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_order_detail;
    }

    @Override
    protected void initView() {

        mTvOrderState = (TextView) findViewById(R.id.tv_order_state);
        mTvOrderConsignee = (TextView) findViewById(R.id.tv_order_consignee);
        mTvOrderConsigneeMoblie = (TextView) findViewById(R.id.tv_order_mobile);
        mTvProductName = (TextView) findViewById(R.id.tv_product_name);
        mTvProductPrice = (TextView) findViewById(R.id.tv_price);
        mTvProductCount = (TextView) findViewById(R.id.tv_count);
        mTvSummary = (TextView) findViewById(R.id.tv_order_summary);
        mTvPayment = (TextView) findViewById(R.id.tv_order_real_payment);
        mTvOrderNo = (TextView) findViewById(R.id.tv_order_no);
        mTvOrderCreateTime = (TextView) findViewById(R.id.tv_order_create_time);
        mTvOrderPayNo = (TextView) findViewById(R.id.tv_order_pay_info);
        mTvOrderPayTime = (TextView) findViewById(R.id.tv_order_pay_time);

        // The left title-bar image works as a back button by closing this screen.
        findViewById(R.id.title_bar_left_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = (TextView) findViewById(R.id.title_bar_center_tv);
        title.setText(getString(R.string.txt_order_detail));
    }

    @Override
    protected void loadLocalData() {
        // No null check follows, so the screen must be started with an order extra, as startMe
        // does.
        OrderBean orderBean = getIntent().getParcelableExtra("order");
        mOrder = orderBean;

        mTvOrderState.setText(mOrder.getOrderState());
        mTvOrderConsignee.setText(mOrder.getConsignee());
        mTvOrderConsigneeMoblie.setText(mOrder.getConsigneeMobile());
        mTvProductName.setText(mOrder.getProductName());
        mTvProductPrice.setText(mOrder.getPrice());
        // The count is an int, so it goes through String.valueOf first; passing an int straight to
        // setText would make Android look it up as a string resource id.
        mTvProductCount.setText(String.valueOf(mOrder.getCount()));
        // The summary line is formatted from a string resource that takes the item count and the
        // total price as its two arguments.
        mTvSummary.setText(getString(R.string.txt_order_list_total, mOrder.getCount(), mOrder.getAllPrice()));
        mTvPayment.setText(mOrder.getAllPrice());

        mTvOrderCreateTime.setText(mOrder.getCreateTime());
    }
}
