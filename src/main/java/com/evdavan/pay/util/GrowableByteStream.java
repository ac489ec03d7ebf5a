package com.evdavan.pay.util;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class GrowableByteStream extends OutputStream {

    private static final byte[] EMPTY_BYTES = new byte[0];

    private int blockIndex;
    private int flushedCount;
    private byte[] currentBlock;
    private final List<byte[]> blocks = new ArrayList<byte[]>();
    private int size;

    public GrowableByteStream() {
        synchronized (this) {
            addBlock(1024);
        }
    }

    @Override
    public void close() throws IOException {
        // This operation has no effect, just override the signature.
    }

    // This method is not synchronized because of flushedCount += ...; blocks
    // are always added by write(), which is always synchronized.
    private void addBlock(int minCapacity) {
        if (blockIndex < blocks.size() - 1) { // not last block
            flushedCount += currentBlock.length;
            currentBlock = blocks.get(++blockIndex);
        } else { // need to create a new block
            int newCapacity;
            if (currentBlock == null) {
                newCapacity = minCapacity;
                flushedCount = 0;
            } else {
                newCapacity = Math.max(currentBlock.length << 1, minCapacity
                                                                 - flushedCount);
                flushedCount += currentBlock.length;
            }
            blockIndex++;
            blocks.add(currentBlock = new byte[newCapacity]);
        }
    }

    /**
     * Returns a new byte array holding a copy of the content of this {@code
     * GrowableByteStream}. The array returned is a snapshot of the stream
     * content.
     *
     * @return Byte array containing a copy of this stream's contents
     */
    public synchronized byte[] toByteArray() {
        int pos = size;
        if (pos == 0) {
            return EMPTY_BYTES;
        }
        byte[] newArray = new byte[pos];
        int individualCopySize;
        int newArrayPosition = 0;
        for (byte[] block : blocks) {
            individualCopySize = Math.min(block.length, pos);
            System.arraycopy(block, 0, newArray, newArrayPosition,
                             individualCopySize);
            newArrayPosition += individualCopySize;
            pos -= individualCopySize;
            if (pos == 0) { // done
                break;
            }
        }
        return newArray;
    }

    /**
     * Returns the stream contents as string. Note that the conversion is based
     * on the default charset: in other words, this method is not guaranteed to
     * be round-trip safe.
     * <p>
     * The string returned is a snapshot of the stream content.
     *
     * @return The stream contents as string
     */
    @Override
    public String toString() {
        /*
		 * Returns a string corresponding to the conversion of the byte array
		 * returned by toByteArray() using the default charset. The behavior
		 * when the byte array contents can not be converted is not specified.
		 */
        return new String(toByteArray());
    }

    @Override
    public synchronized void write(int oneByte) {
        int pos;
        if ((pos = size - flushedCount) == currentBlock.length) {
            addBlock(size + 1);
            pos = 0;
        }
        currentBlock[pos] = (byte) oneByte;
        size += 1;
    }

    @Override
    public void write(byte[] buffer, int offset, int length) {
        if (offset < 0 || offset > buffer.length || length < 0
            || (offset + length) > buffer.length || (offset + length) < 0) {
            throw new IndexOutOfBoundsException();
        } else if (length == 0) {
            return;
        }
        synchronized (this) {
            int newSize = size + length;
            int pos;
            int individualWriteSize;
            int blockCount = 0;
            pos = size - flushedCount;
            individualWriteSize = Math.min(length, currentBlock.length - pos);
            while (length > 0) {
                System.arraycopy(buffer, offset + length
                                 - (length - blockCount), currentBlock, pos,
                                 individualWriteSize);
                length -= individualWriteSize;
                blockCount += individualWriteSize;
                if (length > 0) {
                    addBlock(newSize);
                    pos = 0;
                    individualWriteSize = Math.min(length,
                                                   currentBlock.length - pos);
                }
            }
            // Set new size if necessary
            if (newSize > size) {
                size = newSize;
            }
        }
    }

}
