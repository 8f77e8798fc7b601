/*
 * Builds, checks and sends byte frames for a Bluetooth device through a BluzManager. Each
 * buildCommand overload writes header 0x0D, the total frame length, the device type, the command
 * type, an optional code and extra bytes, the payload, and tail 0x0E. isValidFrame and isPairFrame
 * check incoming frames by their leading bytes and length byte. sendCommand does nothing until
 * setBluzManager has supplied a manager. The static block loads the bluzcmd library for the native
 * verification and decipher methods. A load failure is only logged, so the class still loads, but
 * calls to those native methods then throw UnsatisfiedLinkError.
 */
package com.zenvaria.lib.bluetooth.commands;

import com.actions.ibluz.manager.BluzManager;
import com.common.util.log.debug.Tag;

import java.lang.reflect.Field;

/**
 * A manager for sending/receiving device commands.
 *
 */
public final class BluetoothDeviceCommandManager {

	public static byte frameTagA = 'W', frameTagB = 'A';

	/**
	 * Alternate two-byte header. isValidFrame accepts any frame of at least two bytes that starts
	 * with these, with no length or tail check.
	 */
	public static byte altHeaderC = 'L', altHeaderD = 'X';

	/**
	 * Pair frame header as isPairFrame reads it: E at index 0, F at indices 1 and 2, G at index 3.
	 * These fields are public and not final, so other code can change what is matched.
	 */
	public static byte pairHeaderE = 'T', pairHeaderF = 'D', pairHeaderG = 'H';

	/**
	 * Holds the array reference of the most recent frame handed to the BluzManager. It is set only
	 * when a manager is present.
	 */
	public static byte[] lastCommand;

	private static BluzManager bluzManager;

	/**
	 * Sets the BluzManager through which commands are sent.
	 *
	 * @param mgr
	 */
	public static void setBluzManager(BluzManager mgr) {
		bluzManager = mgr;
	}

	/**
	 * Example: 0D 06 05 02 01 0E has 6 bytes with frame[1]=6, so it passes the first check.
	 * frame[1] is a signed byte compared with the int length, so only frames of up to 127 bytes
	 * can pass that check.
	 */
	public static boolean isValidFrame(byte[] frame) {
		if (frame != null && frame.length >= BluetoothDeviceCommandProtocol.COMMAND_LENGTH_MINIMUM
				&& frame[0] == BluetoothDeviceCommandProtocol.COMMAND_HEADER
				&& frame[frame.length - 1] == BluetoothDeviceCommandProtocol.COMMAND_TAIL) {
			if (frame[1] == frame.length) {
				return true;
			}
		}

		return ((frame != null) && (frame.length > 1) && frame[0] == altHeaderC && frame[1] == altHeaderD);
	}

	/**
	 * Returns true only for a non-empty array in which every entry equals the value of some field
	 * declared in DeviceType. Null or empty input returns false, and duplicate entries are
	 * allowed. For example, {0x05, 0xFF} is true and {0x11} is false. Passing the Class object to
	 * getInt is ignored because the fields are static.
	 */
	public static boolean areDeviceTypesValid(int[] deviceTypes) {
		boolean valid = false;

		if (deviceTypes != null && deviceTypes.length > 0) {
			boolean[] matches = new boolean[deviceTypes.length];
			/* VALID INIT */
			valid = true;

			for (int i = 0; i < deviceTypes.length; i++) {
				Field[] fields = BluetoothDeviceCommandProtocol.DeviceType.class.getDeclaredFields();

				if (fields != null && fields.length > 0) {
					for (int j = 0; j < fields.length; j++) {
						try {
							if (deviceTypes[i] == fields[j].getInt(BluetoothDeviceCommandProtocol.DeviceType.class)) {
								/* Found DeviceType[i] */
								matches[i] = true;
							}

						} catch (IllegalAccessException | IllegalArgumentException e) {
							e.printStackTrace();
						}
					}
				}
			}

			for (int i = 0; i < matches.length; i++) {
				if (matches[i] == false) {
					valid = false;
				}
			}
		}

		return valid;
	}

	/**
	 * Rule for building command: 0x0D + Length + Device Type + CMD Type + CMD
	 * Code + 3 header bytes + Data + 0x0E
	 * 
	 */
	public static byte[] buildCommand(int deviceType, int cmdType, int cmdCode, int byte5, int byte6, int byte7,
			byte[] data) {

		// Frame overhead is 9 bytes: header, length, device type, command type, code, three extra
		// bytes and tail. data must be non-null because its length is read before the null check.
		// Each int is cast to byte, so only its low 8 bits are kept.
		byte[] command = new byte[data.length + 9];

		command[0] = BluetoothDeviceCommandProtocol.COMMAND_HEADER;
		command[1] = (byte) command.length;
		command[2] = (byte) deviceType;
		command[3] = (byte) cmdType;
		command[4] = (byte) cmdCode;
		command[5] = (byte) byte5;
		command[6] = (byte) byte6;
		command[7] = (byte) byte7;

		if (data != null && data.length > 0) {
			for (int i = 0; i < data.length; i++) {
				command[i + 8] = data[i];
			}
		}

		/* TAIL : 0x0E */
		command[command.length - 1] = BluetoothDeviceCommandProtocol.COMMAND_TAIL;

		return command;
	}

	/**
	 * Rule for building command: 0x0D + Length + Device Type + CMD Type + CMD
	 * Code + 2 header bytes + Data + 0x0E
	 * 
	 */
	public static byte[] buildCommand(int deviceType, int cmdType, int cmdCode, int byte5, int byte6, byte[] data) {

		// Overhead is 8 bytes here, so the payload starts at index 7. A payload of 2 bytes gives a
		// 10-byte frame with command[1]=10.
		byte[] command = new byte[data.length + 8];

		command[0] = BluetoothDeviceCommandProtocol.COMMAND_HEADER;
		command[1] = (byte) command.length;
		command[2] = (byte) deviceType;
		command[3] = (byte) cmdType;
		command[4] = (byte) cmdCode;
		command[5] = (byte) byte5;
		command[6] = (byte) byte6;

		if (data != null && data.length > 0) {
			for (int i = 0; i < data.length; i++) {
				command[i + 7] = data[i];
			}
		}

		/* TAIL : 0x0E */
		command[command.length - 1] = BluetoothDeviceCommandProtocol.COMMAND_TAIL;

		return command;
	}

	/**
	 * Rule for building command: 0x0D + Length + Device Type + CMD Type + CMD
	 * Code + 1 header byte + Data + 0x0E
	 * 
	 */
	public static byte[] buildCommand(int deviceType, int cmdType, int cmdCode, int byte5, byte[] data) {

		// Overhead is 7 bytes, with one extra byte at index 5, so the payload starts at index 6.
		byte[] command = new byte[data.length + 7];

		command[0] = BluetoothDeviceCommandProtocol.COMMAND_HEADER;
		command[1] = (byte) command.length;
		command[2] = (byte) deviceType;
		command[3] = (byte) cmdType;
		command[4] = (byte) cmdCode;
		command[5] = (byte) byte5;

		if (data != null && data.length > 0) {
			for (int i = 0; i < data.length; i++) {
				command[i + 6] = data[i];
			}
		}

		/* TAIL : 0x0E */
		command[command.length - 1] = BluetoothDeviceCommandProtocol.COMMAND_TAIL;

		return command;
	}

	/**
	 * Rule for building command: 0x0D + Length + Device Type + CMD Type + CMD
	 * Code + Data + 0x0E
	 * 
	 */
	public static byte[] buildCommand(int deviceType, int cmdType, int cmdCode, byte[] data) {

		// Overhead is 6 bytes, which equals COMMAND_LENGTH_MINIMUM when data is empty.
		byte[] command = new byte[data.length + 6];

		command[0] = BluetoothDeviceCommandProtocol.COMMAND_HEADER;
		command[1] = (byte) command.length;
		command[2] = (byte) deviceType;
		command[3] = (byte) cmdType;
		command[4] = (byte) cmdCode;

		if (data != null && data.length > 0) {
			for (int i = 0; i < data.length; i++) {
				command[i + 5] = data[i];
			}
		}

		/* TAIL : 0x0E */
		command[command.length - 1] = BluetoothDeviceCommandProtocol.COMMAND_TAIL;

		return command;
	}

	/**
	 * Rule for building command: 0x0D + Length + Device Type + CMD Type + CMD
	 * Code + Data + 0x0E
	 * 
	 */
	public static byte[] buildCommand(int deviceType, int cmdType, int cmdCode, int... data) {

		// Each vararg is cast to byte, so only its low 8 bits are sent. With no varargs,
		// buildCommand(0xFF, 0x02, 0x0B) gives the 6-byte frame 0D 06 FF 02 0B 0E.
		byte[] command = new byte[data.length + 6];

		command[0] = BluetoothDeviceCommandProtocol.COMMAND_HEADER;
		command[1] = (byte) command.length;
		command[2] = (byte) deviceType;
		command[3] = (byte) cmdType;
		command[4] = (byte) cmdCode;

		if (data != null && data.length > 0) {
			for (int i = 0; i < data.length; i++) {
				command[i + 5] = (byte) data[i];
			}
		}

		/* TAIL : 0x0E */
		command[command.length - 1] = BluetoothDeviceCommandProtocol.COMMAND_TAIL;

		return command;
	}

	/**
	 * Rule for building command: 0x0D + Length + Device Type + CMD Type + Data
	 * + 0x0E
	 * 
	 */
	public static byte[] buildCommand(int deviceType, int cmdType, byte[] data) {

		// There is no code byte, so the overhead is 5 bytes and the payload starts at index 4.
		// With empty data the frame is 5 bytes, one less than COMMAND_LENGTH_MINIMUM.
		byte[] command = new byte[data.length + 5];

		command[0] = BluetoothDeviceCommandProtocol.COMMAND_HEADER;
		command[1] = (byte) command.length;
		command[2] = (byte) deviceType;
		command[3] = (byte) cmdType;

		if (data != null && data.length > 0) {
			for (int i = 0; i < data.length; i++) {
				command[i + 4] = data[i];
			}
		}

		/* TAIL : 0x0E */
		command[command.length - 1] = BluetoothDeviceCommandProtocol.COMMAND_TAIL;

		return command;
	}

	/**
	 * Needs at least 6 bytes, the four-byte header and frame[5] equal to the total length. Byte 4
	 * is not checked.
	 */
	public static boolean isPairFrame(byte[] frame) {
		if (frame != null && frame.length >= 6 && frame[0] == pairHeaderE && frame[1] == pairHeaderF
				&& frame[2] == pairHeaderF && frame[3] == pairHeaderG) {
			return frame[5] == frame.length;
		}

		return false;
	}

	static {
		try {
			System.loadLibrary("bluzcmd");
		} catch (UnsatisfiedLinkError e) {
			e.printStackTrace();
		}
	}

	public static native void init(int deviceId);

	public static native boolean decipherNew(byte[] oriBuff);

	public static native boolean decipherOld(byte[] oriBuff);

	public static native byte[] verificateNew();

	public static native byte[] verificateOld();

	/**
	 * When no manager is set, the frame is dropped silently and lastCommand keeps its previous
	 * value. Frames always go out under COMMAND_KEY_SEND with the two int arguments set to 0.
	 */
	public static void sendCommand(byte[] command) {
		if (bluzManager != null) {
			lastCommand = command;
			bluzManager.sendCustomCommand(BluetoothDeviceCommandProtocol.COMMAND_KEY_SEND, 0, 0, command);
			Tag.i("APP sends command to Device", command);
		}
	}
}
