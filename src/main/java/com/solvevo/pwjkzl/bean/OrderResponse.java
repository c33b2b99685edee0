package com.solvevo.pwjkzl.bean;

/** Answer of requestOrder for Alipay: data is the signed order string for PayTask. */
public class OrderResponse {
    public String data;
}
