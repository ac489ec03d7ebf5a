package com.tortatix.tiger.module.home.bean.recommend;

import java.io.Serializable;

/**
 * 推荐页战力榜条目（RecommendBean 的 powerList 列表）
 */
public class PowerBean implements Serializable {
}
