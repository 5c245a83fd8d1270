/*
 * Splits a flat list of records into runs of adjacent entries that share the same created date,
 * giving one bean per run with that date and its records. Only neighbouring entries are merged, so
 * a date that appears again after a different one starts a second group.
 */
package com.unicom.lock.bean;

import android.text.TextUtils;

import com.unicom.lock.requestbean.MonitRecordBean;

import java.util.ArrayList;
import java.util.List;

public class MonitRecordListBean {

    private String date;

    /**
     * Starts as an empty list so groupByDate can append without a null check; the setter replaces
     * it with the caller's list instead of copying it.
     */
    private List<MonitRecordBean.DataBean> mDataBeanList = new ArrayList<>();

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<MonitRecordBean.DataBean> getDataBeanList() {
        return mDataBeanList;
    }

    public void setDataBeanList(List<MonitRecordBean.DataBean> dataBeanList) {
        mDataBeanList = dataBeanList;
    }

    /**
     * Example: dates A, A, B, A give three groups, [A: 2 records], [B: 1], [A: 1]. An empty input
     * list returns an empty result.
     */
    public static List<MonitRecordListBean> groupByDate(List<MonitRecordBean.DataBean> records) {
        List<MonitRecordListBean> monitRecordListBeans = new ArrayList<>();
        MonitRecordListBean bean = new MonitRecordListBean();
        for (int i = 0; i < records.size(); i++) {
            MonitRecordBean.DataBean record = records.get(i);
            if (TextUtils.isEmpty(bean.getDate())) {
                bean.setDate(record.getCreated_date());
                bean.getDataBeanList().add(record);
            } else if (TextUtils.equals(bean.getDate(), record.getCreated_date())) {
                bean.getDataBeanList().add(record);
            } else {
                monitRecordListBeans.add(bean);
                bean = new MonitRecordListBean();
                bean.setDate(record.getCreated_date());
                bean.getDataBeanList().add(record);
            }
        }
        // 最后一组
        if (!TextUtils.isEmpty(bean.getDate())) {
            monitRecordListBeans.add(bean);
        }
        return monitRecordListBeans;
    }
}
