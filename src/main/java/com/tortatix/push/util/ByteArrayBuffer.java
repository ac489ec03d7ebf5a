package com.tortatix.push.util;

import java.io.ByteArrayOutputStream;

/**
 * 内存中的字节输出流
 */
public class ByteArrayBuffer extends ByteArrayOutputStream {
}
