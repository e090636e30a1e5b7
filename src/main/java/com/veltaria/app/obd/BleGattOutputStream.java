/*
 * Turns OutputStream writes into byte arrays handed to a Transformer. Each write call produces
 * exactly one transform call with a freshly allocated array.
 */
package com.veltaria.app.obd;

import java.io.OutputStream;
import java.util.Arrays;

import app.core.Checks;
import app.core.Transformer;

/**
 * OutputStream يمرّر كل ما يُكتب إليه إلى الكاتب المعطى (BLE).
 */
final class BleGattOutputStream extends OutputStream {

    private final Transformer writer;
    @Override
    public void write(int b) {
        // Only the low 8 bits of b are kept, as a one-element array.
        byte[] singleByte = {(byte) b};
        this.writer.transform(singleByte);
    }
    public BleGattOutputStream(Transformer writer) {
        super();
        Checks.checkParameterNotNull(writer, "writer");
        this.writer = writer;
    }
    @Override
    public void write(byte[] bArr, int i, int i2) {
        byte[] bArrCopyOfRange;
        Checks.checkParameterNotNull(bArr, "b");
        Transformer transformer = this.writer;
        // The end index is off plus length, checked against the array size before copying; off 2
        // and length 3 on a 10-byte array pass indices 2 to 4.
        int i3 = i2 + i;
        kotlin.collections.ArraysKt.copyOfRangeToIndexCheck(i3, bArr.length);
        bArrCopyOfRange = Arrays.copyOfRange(bArr, i, i3);
        Checks.checkNotNullExpression(bArrCopyOfRange, "copyOfRange(...)");
        transformer.transform(bArrCopyOfRange);
    }
}
