package com.tortatix.tiger.module.home.bean.recommend;

import java.io.Serializable;

/**
 * 推荐页轮播图条目（RecommendBean 的 gallery 列表）
 */
public class GalleryBean implements Serializable {
}
