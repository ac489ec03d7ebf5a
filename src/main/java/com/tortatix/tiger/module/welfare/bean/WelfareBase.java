/*
 * Shared base for welfare items: it holds the welfareType code that Gson reads from welfare_type
 * and defines the known type constants. Its three checks group those codes: which types are
 * exchanged with tickets, which show a CD key, and which must request one.
 */
package com.tortatix.tiger.module.welfare.bean;

import android.content.Context;
import android.content.Intent;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WelfareBase {

	/**
	 * 1、抽奖
	 */
	public final static int TYPE_LOTTERY = 1;

	/**
	 * 签到抽奖
	 */
	public final static int TYPE_SIGN_WARD = 9;
	/**
	 * 游戏福利，需要使用飞虎券兑换
	 */
	public final static int TYPE_GAME_WELFARE_EXCHANGE_BY_TIGERTICKET = 3;
	
	/**
	 * 6 实体商品兑换
	 */
	public final static int TYPE_ENTITY_EXCHANGE_BY_TIGERTICKET = 6;
	
	/**
	 * 7 WEB福利
	 */
	public final static int TYPE_WEB_WELFARE = 7;
	
	/**
	 *  8 CDKey兑换
	 */
	public final static int TYPE_CDKEY_EXCHANGE_BY_TIGERTICKET = 8;
	
	/**
	 * 福利的类型
	 */
	@Expose
	@SerializedName("welfare_type")
	public int welfareType;

	/**
	 * True only for types 8, 3 and 6; for example, 6 gives true while 7, the web type, gives
	 * false.
	 */
	public boolean canExchangeByTigerTicket() {
		boolean isValid = (this.welfareType == TYPE_CDKEY_EXCHANGE_BY_TIGERTICKET 
				 || this.welfareType == TYPE_GAME_WELFARE_EXCHANGE_BY_TIGERTICKET
				|| this.welfareType == TYPE_ENTITY_EXCHANGE_BY_TIGERTICKET);
		return isValid;
	}

	/**
	 * True only for 8, 1 and 9; type 8 is the only code that passes both this check and
	 * canExchangeByTigerTicket.
	 */
	public boolean hasCDkeyToShow() {
		boolean isValid = (this.welfareType == TYPE_CDKEY_EXCHANGE_BY_TIGERTICKET
				|| this.welfareType == TYPE_LOTTERY || this.welfareType == TYPE_SIGN_WARD);
		return isValid;
	}
	
	/**
	 * Narrower than hasCDkeyToShow: types 1 and 9 pass that check but return false here.
	 */
	public boolean neddRequstCDkey() {
		return this.welfareType == TYPE_CDKEY_EXCHANGE_BY_TIGERTICKET;
	}

	public static Intent getStartWelfareDetailIntent(Context mContext,
			Product product, String gameId) {
		// Only the context and product are checked; a null gameId passes.
		if (mContext == null || product == null) {
			throw new IllegalArgumentException(
					"context or welfareId is null  !!");
		}
	    
	    return null;
	}


}
