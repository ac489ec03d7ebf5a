package com.syvetro.os;

/**
 * 条件判断
 */
public interface Predicate<T> {

    boolean apply(T t);
}
