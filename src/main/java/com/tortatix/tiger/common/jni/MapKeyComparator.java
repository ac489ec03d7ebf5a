/*
 * Compares string keys with String.compareTo, ascending for SignKind.TYPE_POSITIVE_SEQUENCE and
 * descending for TYPE_REVERSE_SEQUENCE; the no-argument constructor picks ascending.
 */
package com.tortatix.tiger.common.jni;

import java.util.Comparator;

/**
 * 用于Map.put(K,V)的K的比较器
 */
public class MapKeyComparator implements Comparator<String> {
    private int mSortType;

    public MapKeyComparator(int sortType) {
        super();
        mSortType = sortType;
    }

    public MapKeyComparator() {
        super();
        mSortType = SignKind.TYPE_POSITIVE_SEQUENCE;
    }

    @Override
    public int compare(String lhs, String rhs) {
        int result = 0;
        if (mSortType == SignKind.TYPE_POSITIVE_SEQUENCE) {
            result = lhs.compareTo(rhs);
        } else if (mSortType == SignKind.TYPE_REVERSE_SEQUENCE) {
            result = rhs.compareTo(lhs);
        }
        // Any other sort type returns 0 for every pair.
        return result;
    }
}
