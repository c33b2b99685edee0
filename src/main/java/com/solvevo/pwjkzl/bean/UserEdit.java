package com.solvevo.pwjkzl.bean;

/** Answer of requestUserEdit and requestLogout. */
public class UserEdit {
    public int status;
}
