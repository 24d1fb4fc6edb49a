package com.briverix.blackboxinstallation.retrofit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class HexCoderTest {

    @Test
    public void textAndBytesMakeTheRoundTrip() {
        assertEquals("426F7820303933", HexCoder.toHex("Box 093"));
        assertEquals("Box 093", HexCoder.fromHex("426F7820303933"));
        byte[] bytes = {(byte) 0xFF, 0x00, 0x7F, (byte) 0x80};
        assertEquals("FF007F80", HexCoder.toHex(bytes));
        assertArrayEquals(bytes, HexCoder.toByte("FF007F80"));
    }
}
