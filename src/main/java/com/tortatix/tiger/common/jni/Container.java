/*
 * Wraps a TreeMap of signing parameters so they iterate in key order; the map given to the
 * constructor or setter is stored as is, not copied.
 */
package com.tortatix.tiger.common.jni;

import java.util.TreeMap;

/**
 * 签名用的参数容器
 */
public class Container {
    private TreeMap<String, String> parameterMap = new TreeMap<String, String>();

    public Container() {

    }

    public Container(TreeMap<String, String> map) {
        this.parameterMap = map;
    }

    public TreeMap<String, String> getParameterMap() {
        return parameterMap;
    }


    public Container setParameterMap(TreeMap<String, String> parameterMap) {
        this.parameterMap = parameterMap;
        return this;
    }
}
