/*
 * Plain holder for an item's type, its parent's type and position, and a default title.
 */
package com.tortatix.tiger.module.home.bean;

public class GameInfoBase {
	/**
	 * Item类型
	 */
	public int type;
	
	/**
	 * 父Item类型
	 */
	public int parentType;
	
	/**
	 * 该Item默认显示名
	 */
	public String titleName;
	
	/**
	 * 父Item位置
	 */
	public int position;
}
