/*
 * Pairs the new token and status with the channel rows and user record.
 */
package com.solvevo.pwjkzl.bean;

import java.util.List;

/** Answer of requestLoginValidation. */
public class LoginResponse {
    public int status;
    public String token;
    public List<ChannelBean.Data> channel;
    public UserDetailBean.Data user;
}
