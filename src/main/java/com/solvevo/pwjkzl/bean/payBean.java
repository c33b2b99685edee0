package com.solvevo.pwjkzl.bean;

/** Answer of payVersion: 2 turns the in-app pay choice on. */
public class payBean {
    public Data data;

    public static class Data {
        public int pay_version;
    }
}
