/*
 * Each DataBean is one package. money, originalMoney and price are text, while id and day_time are
 * whole numbers.
 */
package com.solvevo.pwjkzl.bean;

import java.util.List;

/** Answer of requestVipList: the membership packages. */
public class VipListResponse {
    public List<DataBean> data;

    public static class DataBean {
        public int id;
        public String title;
        public String money;
        public String originalMoney;
        public int day_time;
        public String price;
    }
}
