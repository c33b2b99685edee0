package com.solvevo.pwjkzl.bean;

/** Answer of the device (guest) login. */
public class LoginBean {
    public Data data;

    public static class Data {
        public String token;
    }
}
