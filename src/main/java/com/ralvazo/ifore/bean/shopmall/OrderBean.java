package com.ralvazo.ifore.bean.shopmall;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A mall order with its product, consignee and state; passed between the order screens as a
 * Parcelable.
 */
public class OrderBean implements Order {

    static final String[] STATE_TEXTS = {"待付款", "待收货", "已完成", "已取消"};

    private int state;
    private String orderNo;
    private String productName;
    private String price;
    private int count;
    private String allPrice;
    private String consignee;
    private String consigneeMobile;
    private String createTime;

    public OrderBean() {
    }

    protected OrderBean(Parcel in) {
        state = in.readInt();
        orderNo = in.readString();
        productName = in.readString();
        price = in.readString();
        count = in.readInt();
        allPrice = in.readString();
        consignee = in.readString();
        consigneeMobile = in.readString();
        createTime = in.readString();
    }

    @Override
    public int getOrderStateCode() {
        return state;
    }

    @Override
    public void setState(int state) {
        this.state = state;
    }

    @Override
    public String getOrderState() {
        return state >= 0 && state < STATE_TEXTS.length ? STATE_TEXTS[state] : "";
    }

    @Override
    public String getOrderNo() {
        return orderNo;
    }

    @Override
    public String getProductName() {
        return productName;
    }

    @Override
    public String getPrice() {
        return price;
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public String getAllPrice() {
        return allPrice;
    }

    @Override
    public String getConsignee() {
        return consignee;
    }

    @Override
    public String getConsigneeMobile() {
        return consigneeMobile;
    }

    @Override
    public String getCreateTime() {
        return createTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(state);
        dest.writeString(orderNo);
        dest.writeString(productName);
        dest.writeString(price);
        dest.writeInt(count);
        dest.writeString(allPrice);
        dest.writeString(consignee);
        dest.writeString(consigneeMobile);
        dest.writeString(createTime);
    }

    public static final Parcelable.Creator<OrderBean> CREATOR = new Parcelable.Creator<OrderBean>() {
        @Override
        public OrderBean createFromParcel(Parcel in) {
            return new OrderBean(in);
        }

        @Override
        public OrderBean[] newArray(int size) {
            return new OrderBean[size];
        }
    };
}
