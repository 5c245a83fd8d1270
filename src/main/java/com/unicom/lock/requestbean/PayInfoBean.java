/*
 * A plain data holder for one item on sale, as a list of such items might be built from a reply.
 */
package com.unicom.lock.requestbean;

/**
 * One goods item on sale; uid is sent back as goods_uid when the order is created.
 */
public class PayInfoBean {

    private String uid;
    private String goods_name;
    /**
     * The price is kept as the reply's text and no arithmetic is done on it here; parse it before
     * any calculation.
     */
    private String goods_price;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(String goods_price) {
        this.goods_price = goods_price;
    }
}
