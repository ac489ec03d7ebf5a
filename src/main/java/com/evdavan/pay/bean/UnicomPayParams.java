/*
 * Plain mutable holder for four strings, softCode, keys, company and gameName. Its getters and
 * setters do no checks, so any field may be null.
 */
package com.evdavan.pay.bean;

public final class UnicomPayParams {
    private String softCode;
    private String keys;
    private String company;
    private String gameName;

    public final String getSoftCode() {
        return softCode;
    }

    public final void setSoftCode(final String softCode) {
        this.softCode = softCode;
    }

    public final String getKeys() {
        return keys;
    }

    public final void setKeys(final String keys) {
        this.keys = keys;
    }

    public final String getCompany() {
        return company;
    }

    public final void setCompany(final String company) {
        this.company = company;
    }

    public final String getGameName() {
        return gameName;
    }

    public final void setGameName(final String gameName) {
        this.gameName = gameName;
    }

    /**
     * Prints all four fields verbatim, and a null field prints as the text null inside the quotes.
     */
    @Override
    public final String toString() {
        return "UnicomPayParams{" +
                "softCode='" + softCode + '\'' +
                ", keys='" + keys + '\'' +
                ", company='" + company + '\'' +
                ", gameName='" + gameName + '\'' +
                '}';
    }
}
