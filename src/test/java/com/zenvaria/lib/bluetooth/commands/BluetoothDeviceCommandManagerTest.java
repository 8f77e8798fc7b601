/*
 * Unit tests for the static frame helpers: building command frames, checking received frames and
 * pairing frames, and checking lists of device types.
 */
package com.zenvaria.lib.bluetooth.commands;

import static com.zenvaria.lib.bluetooth.commands.BluetoothDeviceCommandManager.areDeviceTypesValid;
import static com.zenvaria.lib.bluetooth.commands.BluetoothDeviceCommandManager.buildCommand;
import static com.zenvaria.lib.bluetooth.commands.BluetoothDeviceCommandManager.isPairFrame;
import static com.zenvaria.lib.bluetooth.commands.BluetoothDeviceCommandManager.isValidFrame;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenvaria.lib.bluetooth.commands.BluetoothDeviceCommandProtocol.DeviceType;

import org.junit.Test;

public class BluetoothDeviceCommandManagerTest {

    private static final byte[] DATA = {0x21, 0x22};

    @Test
    public void framesFollowTheBuildRule() {
        // A frame is the head 0x0D, a length byte that counts the whole frame, the int arguments,
        // any data bytes, and then the tail 0x0E: here 1 + 1 + 4 + 1 = 7 bytes.
        assertArrayEquals(new byte[]{0x0D, 7, 3, 2, 1, 0, 0x0E}, buildCommand(3, 0x02, 0x01, 0));
        // An empty int array adds no argument bytes, which gives a six-byte frame.
        assertArrayEquals(new byte[]{0x0D, 6, 3, 2, 1, 0x0E}, buildCommand(3, 2, 1, new int[0]));
        // The data bytes follow the int arguments: head, length, six arguments, two data bytes and
        // the tail make 1 + 1 + 6 + 2 + 1 = 11 bytes.
        assertArrayEquals(new byte[]{0x0D, 11, 3, 2, 1, 5, 6, 7, 0x21, 0x22, 0x0E},
                buildCommand(3, 2, 1, 5, 6, 7, DATA));
        assertArrayEquals(new byte[]{0x0D, 10, 3, 2, 1, 5, 6, 0x21, 0x22, 0x0E}, buildCommand(3, 2, 1, 5, 6, DATA));
        assertArrayEquals(new byte[]{0x0D, 9, 3, 2, 1, 5, 0x21, 0x22, 0x0E}, buildCommand(3, 2, 1, 5, DATA));
        assertArrayEquals(new byte[]{0x0D, 8, 3, 2, 1, 0x21, 0x22, 0x0E}, buildCommand(3, 2, 1, DATA));
        assertArrayEquals(new byte[]{0x0D, 7, 3, 2, 0x21, 0x22, 0x0E}, buildCommand(3, 2, DATA));
        assertTrue(isValidFrame(buildCommand(3, 2, 1, 5, 6, 7, DATA)));
    }

    @Test
    public void validFrameNeedsHeadLengthAndTailOrTheAltHeader() {
        // The two-byte frame 'L','X' is accepted without a head, length or tail.
        assertTrue(isValidFrame(new byte[]{'L', 'X'}));
        assertFalse(isValidFrame(null));
        // Rejected even though its length byte matches its five bytes.
        assertFalse(isValidFrame(new byte[]{0x0D, 5, 3, 2, 0x0E}));
        // This frame has the wrong tail, 0x0F; the next frame fails because its length byte says 6
        // while it holds 7 bytes.
        assertFalse(isValidFrame(new byte[]{0x0D, 7, 3, 2, 1, 0, 0x0F}));
        assertFalse(isValidFrame(new byte[]{0x0D, 6, 3, 2, 1, 0, 0x0E}));
        assertFalse(isValidFrame(new byte[]{'L', 'Y'}));
    }

    @Test
    public void pairFrameNeedsTddhAndLengthAtByteFive() {
        // A valid pairing frame is 'T','D','D','H' followed by byte five (index 5), which must
        // equal the array length, here 6.
        assertTrue(isPairFrame(new byte[]{'T', 'D', 'D', 'H', 9, 6}));
        assertFalse(isPairFrame(new byte[]{'T', 'D', 'D', 'H', 9, 7}));
        assertFalse(isPairFrame(new byte[]{'T', 'D', 'H', 'H', 9, 6}));
        // Too short to have a byte five.
        assertFalse(isPairFrame(new byte[]{'T', 'D', 'D', 'H', 5}));
    }

    @Test
    public void deviceTypesMustAllBeDeclared() {
        // Every entry must be a declared DeviceType; a single undeclared value such as 0x11, or an
        // empty array, gives false.
        assertTrue(areDeviceTypesValid(new int[]{DeviceType.FM_SENDER, DeviceType.ALL}));
        assertFalse(areDeviceTypesValid(new int[]{DeviceType.FM_SENDER, 0x11}));
        assertFalse(areDeviceTypesValid(new int[0]));
    }
}
