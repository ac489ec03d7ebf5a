package com.tortatix.tiger.module.shop.order.region;

import com.tortatix.tiger.module.shop.order.bean.Region;

import java.util.List;

/**
 * 地址缓存接口
 */
public interface RegionCache {
    /**
     * 缓存地址相关信息
     */
    boolean save(String regionsInfo);

    /**
     * 获取已缓存的地址信息
     */
    List<Region> get();
}
