package com.solvevo.pwjkzl.bean;

/** A row of the app's lists: an icon (or number) with its label, or a tab with its selection. */
public class PublicBean {
    public int id;
    public String content;
    public boolean isSelected;

    public PublicBean(int id, String content) {
        this.id = id;
        this.content = content;
    }

    public PublicBean(String content, boolean isSelected) {
        this.content = content;
        this.isSelected = isSelected;
    }
}
