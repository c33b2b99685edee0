package com.solvevo.pwjkzl.bean;

import java.util.List;

/** Answer of requestChannel: the channel's pay switches for this app and channel code. */
public class ChannelBean {
    public List<Data> data;

    public static class Data {
        /** 1: new users see the membership page until login_num passes status_num; -1: go home. */
        public int status;
        public int status_num;
        public String pay_status;
        public boolean isAudit;

        public int getStatusNum() {
            return status_num;
        }

        public String getPay_status() {
            return pay_status;
        }
    }
}
