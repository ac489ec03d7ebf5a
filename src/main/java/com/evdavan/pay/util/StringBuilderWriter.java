package com.evdavan.pay.util;

import java.io.Serializable;
import java.io.Writer;

/**
 * A Writer backed by a StringBuilder. close and flush do nothing, so the writer stays usable and
 * toString still works after close.
 */
public final class StringBuilderWriter extends Writer implements Serializable {

    private final StringBuilder buffer;

    public StringBuilderWriter() {
        this.buffer = new StringBuilder();
    }

    public StringBuilderWriter(int capacity) {
        this.buffer = new StringBuilder(Math.max(capacity, 4));
    }

    public final void close() {
    }

    public final void flush() {
    }

    public final String toString() {
        return this.buffer.toString();
    }

    public final void write(String str) {
        // Null strings and arrays are ignored. The append methods instead pass null to
        // StringBuilder, which appends "null".
        if (str != null) {
            this.buffer.append(str);
        }
    }

    public final void write(char[] cbuf, int off, int len) {
        if (cbuf != null) {
            this.buffer.append(cbuf, off, len);
        }
    }

    public final Writer append(CharSequence csq) {
        this.buffer.append(csq);
        return this;
    }

    public final Writer append(CharSequence csq, int start, int end) {
        this.buffer.append(csq, start, end);
        return this;
    }

    public final Writer append(char c) {
        this.buffer.append(c);
        return this;
    }
}
