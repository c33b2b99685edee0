package com.solvevo.pwjkzl.bean;

import java.util.List;

/** Answer of requestVipData: which pay channels are on, their merchant codes and the discount. */
public class PayDataBean {
    public List<Channel> channel;

    public static class Channel {
        public String pay_wx;
        public String pay_ali;
        public int is_pay_wx;
        public int is_pay_ali;
        public String discount;
    }
}
