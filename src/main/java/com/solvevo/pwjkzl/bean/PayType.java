package com.solvevo.pwjkzl.bean;

import java.util.List;

/** Answer of requestPayType: the merchant codes that can take a payment. */
public class PayType {
    public List<Data> data;

    public static class Data {
        public String code;
    }
}
