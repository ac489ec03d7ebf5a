/*
 * Holds six string values that Gson parses from JSON: a URL and a matching redirect value for each
 * of three login routes, named qq, sina and pw. Each field is read and written only through a
 * plain getter and setter with no checks, so any key missing from the JSON leaves its field null.
 */
package com.tortatix.tiger.module.account.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginUrlBean {
    @SerializedName("qqUrl")
    @Expose
    private String qqUrl;

    @SerializedName("qqLoginRedi")
    @Expose
    private String qqLoginRedi;

    @SerializedName("sinaUrl")
    @Expose
    private String sinaUrl;

    @SerializedName("sinaLoginRedi")
    @Expose
    private String sinaLoginRedi;

    @SerializedName("pwUrl")
    @Expose
    private String pwUrl;

    @SerializedName("pwLoginRedi")
    @Expose
    private String pwLoginRedi;

    public String getQqUrl() {
        return qqUrl;
    }

    public void setQqUrl(String qqUrl) {
        this.qqUrl = qqUrl;
    }

    public String getQqLoginRedi() {
        return qqLoginRedi;
    }

    public void setQqLoginRedi(String qqLoginRedi) {
        this.qqLoginRedi = qqLoginRedi;
    }

    public String getSinaUrl() {
        return sinaUrl;
    }

    public void setSinaUrl(String sinaUrl) {
        this.sinaUrl = sinaUrl;
    }

    public String getSinaLoginRedi() {
        return sinaLoginRedi;
    }

    public void setSinaLoginRedi(String sinaLoginRedi) {
        this.sinaLoginRedi = sinaLoginRedi;
    }

    public String getPwUrl() {
        return pwUrl;
    }

    public void setPwUrl(String pwUrl) {
        this.pwUrl = pwUrl;
    }

    public String getPwLoginRedi() {
        return pwLoginRedi;
    }

    public void setPwLoginRedi(String pwLoginRedi) {
        this.pwLoginRedi = pwLoginRedi;
    }
}
