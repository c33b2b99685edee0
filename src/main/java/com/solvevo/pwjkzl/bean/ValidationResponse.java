package com.solvevo.pwjkzl.bean;

/** Answer of requestValidation: msg_id ties the sent code to the login that uses it. */
public class ValidationResponse {
    public int status;
    public String msg_id;
}
