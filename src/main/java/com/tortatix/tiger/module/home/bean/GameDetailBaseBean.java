/*
 * Common base whose viewType field tags each game-detail row wrapper.
 */
package com.tortatix.tiger.module.home.bean;

public class GameDetailBaseBean {

	/**
	 * item 类型
	 */
	public int viewType;

}
