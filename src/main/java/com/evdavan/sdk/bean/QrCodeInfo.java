/*
 * Carries the game name and QR type parsed from JSON, so callers can branch on whether the code is
 * the normal kind.
 */
package com.evdavan.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class QrCodeInfo {
	/** The game name. */
	@Expose
	@SerializedName("gameName")
	private String	gamename;

	@Expose
	@SerializedName("qrType")
	private int		qrtype;

	private final int	reserved;

	/**
	 * Instantiates a new qR code info.
	 */
	public QrCodeInfo() {
		reserved = 0;
	}

	public final String getGameName() {
		return gamename;
	}

	/**
	 * A missing qrType stays at the int default 0, so it counts as normal.
	 */
	public final boolean isNormalType() {
		return qrtype == 0;
	}

	@Override
	public final String toString() {
		return "QrCodeInfo [qrType=" + qrtype + ", gameName=" + gamename + "]";
	}

}
