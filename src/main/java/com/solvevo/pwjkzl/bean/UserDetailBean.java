package com.solvevo.pwjkzl.bean;

/** Answer of requestUserDetail. */
public class UserDetailBean {
    public Data data;

    public static class Data {
        public int id;
        public String name;
        public String avatar;
        public String mobile;
        public String id_code;
        /** 1: not a member; 6 and 13: lifetime; 7: counted uses; others: until member_time. */
        public int member_type;
        /** End of the membership in seconds, null for none. */
        public Long member_time;
        public int remain_num;
        public int login_num;
        public String is_tourist;
    }
}
