/*
 * Flattens a forum index into one row type: each row is either a bare header built from a name or
 * a forum item copied from a parsed item bean. The int type, one of the constants below, tells the
 * row kinds apart.
 */
package com.tortatix.tiger.module.forum.bean;

public class ForumIndexWrapperBean {
    public static final int SECTION = 0;
    public static final int ITEM_LIST = 1;
    public static final int FIRST = 2;
    public static final int LAST = 3;
    public static final int MIDDLE = 4;
    /**
     * Starts at -1; nothing in this class assigns it, so a caller must set it.
     */
    public int posInItems = -1;

    private String name;
    private String todayposts;
    private String fid;
    private String icon;
    private int type;

    public ForumIndexWrapperBean(int type, String name) {
        this.type = type;
        this.name = name;
    }

    /**
     * Copies the name, icon, fid and today's post count from the item once, so later reassignments
     * on the source bean do not show here.
     */
    public ForumIndexWrapperBean(int type, ForumIndexResult.ForumListBean.ForumItemBean bean) {
        this.type = type;
        this.name = bean.getName();
        this.icon = bean.getIcon();
        this.fid = bean.getFid();
        this.todayposts = bean.getTodayposts();
    }

    public String getTodayposts() {
        return todayposts;
    }

    public String getIcon() {
        return icon;
    }

    public String getFid() {
        return fid;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String value) {
        this.name = value;
    }

    /**
     * Returns only the name, so anything that renders rows through toString shows the name.
     */
    @Override
    public String toString() {
        return this.name;
    }

}
