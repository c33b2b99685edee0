package com.solvevo.pwjkzl.bean;

/** Answer of requestOrder for WeChat: the fields of a PayReq. */
public class WeChatBean {
    public Data data;

    public static class Data {
        public String appId;
        public String partnerId;
        public String prepayId;
        public String nonceStr;
        public String timeStamp;
        public String packageValue;
        public String sign;
    }
}
