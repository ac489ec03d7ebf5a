package com.tortatix.dfga.sdk.util;

import java.io.ByteArrayOutputStream;

/**
 * 收集 gzip 输出的字节
 */
public final class GzipOutputBuffer extends ByteArrayOutputStream {
}
