package com.evdavan.sdk.util;

import java.io.ByteArrayOutputStream;

public class BytesOutputStream extends ByteArrayOutputStream {
	public BytesOutputStream() {
		super();
	}

	public BytesOutputStream(int size) {
		super(size);
	}
}
