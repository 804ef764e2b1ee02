package com.ralvazo.ifore.bean.shopmall;

import android.os.Parcelable;

/**
 * An order of the points mall as the order screens show it. State codes: 0 unpaid, 1 paid
 * (waiting for receipt), 2 completed, 3 cancelled.
 */
public interface Order extends Parcelable {

    int getOrderStateCode();

    void setState(int state);

    /**
     * The state as a text for the user.
     */
    String getOrderState();

    String getOrderNo();

    String getProductName();

    String getPrice();

    int getCount();

    String getAllPrice();

    String getConsignee();

    String getConsigneeMobile();

    String getCreateTime();
}
