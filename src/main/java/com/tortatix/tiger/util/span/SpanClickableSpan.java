/*
 * Adds a settable URL string to the underlined clickable span. The class only stores the value; a
 * listener can read it back from the span that onClick passes to it.
 */
package com.tortatix.tiger.util.span;

/**
 * 自制的ClickableSpan(SpanClickableSpan)
 * 可附带一个链接地址
 */

public class SpanClickableSpan extends ClickableSpanWithUnderline {

    /**
     * 链接地址
     */
    private String urlString;

    public SpanClickableSpan(int color, OnClickListener onClickListener) {
        super(color, onClickListener);
    }

    public SpanClickableSpan(OnClickListener onClickListener) {
        super(onClickListener);
    }

    public String getUrlString() {
        return urlString;
    }

    public void setUrlString(String urlString) {
        this.urlString = urlString;
    }

}
