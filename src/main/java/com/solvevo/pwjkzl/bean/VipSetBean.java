package com.solvevo.pwjkzl.bean;

/** Answer of requestVipSet; DataBeanX alone is the answer of requestOpenTime. */
public class VipSetBean {
    public DataBeanX data;

    public static class DataBeanX {
        public DataBean data;
    }

    public static class DataBean {
        public int is_head;
        public int open_time;
    }
}
