/*
 * Tells whether a page, or a position's row or column, is last.
 */
package com.tortatix.tiger.common.ui.recyclerview.view;

public interface PageDecorationLastJudge {
    boolean isPageLast(int page);
    boolean isLastRow(int position);
    boolean isLastColumn(int position);
}
