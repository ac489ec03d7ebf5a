package com.tortatix.tiger.module.home.bean;

/**
 * 首页游戏信息的头部（"head"）：与游戏详情的头部 GameDetailBean.HeaderInfo 是同一内容
 */
public class HeadGame extends GameDetailBean.HeaderInfo {
}
