/*
 * Constants shared by frame building and checking: the header and tail markers, the minimum frame
 * length, and the keys used with BluzManager for custom commands. The remaining codes are grouped
 * by the frame byte they fill: DeviceType for byte 2, Type for byte 3, and Inquiry, Control and
 * Feedback for the code byte that goes with each type. areDeviceTypesValid reads DeviceType's
 * declared fields by reflection. Several values repeat within and across groups, so a code only
 * has meaning together with its type.
 */
package com.zenvaria.lib.bluetooth.commands;

import com.actions.ibluz.manager.BluzManager;

/**
 * There is a protocol used to convey commands concerning bluetooth device.
 */
public final class BluetoothDeviceCommandProtocol {

    public static final int CUSTOM_SEND = 1;

    public static final int CUSTOM_RECEIVE = 2;

    public static final byte VALUE_DEFAULT = 0x00;

    public static final int COMMAND_DEFAULT_ZERO = 0;

    public static final int VALUE_KEY_SEND = 0x81;

    public static final int VALUE_KEY_RECEIVE = 0x81;

    /**
     * Computed once when the class is initialised, from 3 and VALUE_KEY_SEND. sendCommand passes
     * it with every frame.
     */
    public static final int COMMAND_KEY_SEND = BluzManager.buildKey(3, VALUE_KEY_SEND);

    /**
     * Built the same way from 5 and VALUE_KEY_RECEIVE, which has the same value as VALUE_KEY_SEND.
     */
    public static final int COMMAND_KEY_RECEIVE = BluzManager.buildKey(5, VALUE_KEY_RECEIVE);

    /**
     * The first and the last byte of every frame that buildCommand writes and isValidFrame accepts
     * (besides the alternate header form).
     */
    public static final int COMMAND_HEADER = 0x0D;

    /**
     * isValidFrame requires this as the last byte of a standard frame, and every buildCommand
     * overload writes it at the final index.
     */
    public static final int COMMAND_TAIL = 0x0E;

    /**
     * Header, length, device type, command type, code and tail make 6 bytes. This is the size of a
     * four-argument buildCommand frame with no payload.
     */
    public static final int COMMAND_LENGTH_MINIMUM = 6;

    /**
     * Values written to byte 2 of a frame. areDeviceTypesValid accepts exactly the values of the
     * fields declared here, so adding a field widens what it accepts. A non-int field would make
     * getInt throw IllegalArgumentException, which is caught and logged.
     */
    public static final class DeviceType {
        public static final int DEFAULT = 0x00;

        /**
         * General lamp, such as tube
         */
        public static final int LAMP_COMMON = 0x01;

        /**
         * Color lamp, such as ball, etc.
         */
        public static final int LAMP_COLOR = 0x02;

        /**
         * Radio device
         */
        public static final int FM_SENDER = 0x03;

        /**
         * Story machine
         */
        public static final int STORY_MACHINE = 0x04;

        public static final int SOUND_BOX = 0x05;

        public static final int REMOTE_CONTROLLER = 0x06;

        public static final int READING_PEN = 0x07;

        public static final int ALARM_CLOCK = 0x08;

        public static final int CAR_OBD = 0x09;

        public static final int BUILDING_BLOCK = 0x0A;

        public static final int PIGGY_BANK = 0x0B;

        public static final int LED_PANEL = 0x0C;

        public static final int TRANSLATE = 0x0D;

        public static final int ELECTRIC = 0x0E;

        public static final int AROMATHER = 0x0F;

        public static final int ROBOT = 0x10;

        /**
         * Cast to byte, this becomes 0xFF (-1) in the frame. DeviceCommandSender uses it as the
         * device type for two of its queries.
         */
        public static final int ALL = 0xFF;
    }

    /**
     * Values written to byte 3 of a frame. They select which of the nested groups gives the
     * meaning of the code byte.
     */
    public static class Type {
        /**
         * 验证
         */
        public static final int VERIFICATION = 0x01;

        /**
         * 查询
         */
        public static final int INQUIRY = 0x02;

        /**
         * 控制
         */
        public static final int CONTROL = 0x03;

        /**
         * 终端反馈
         */
        public static final int FEEDBACK = 0x04;

        /**
         * CUSTOM_OBD and CONTROL_DEVICE share 0x05, so a received type byte of 5 cannot tell them
         * apart.
         */
        public static final int CUSTOM_OBD = 0x05;

        public static final int CONTROL_DEVICE = 0x05;

        public static final int FEEDBACK_APP = 0x06;

        /**
         * Code byte values used with INQUIRY frames. queryVersion sends FUNCTION_SUPPORT_NEW with
         * device type ALL.
         */
        public static final class Inquiry {
            /**
             * Whether the device supports OFF/LINE alarm.
             */
            public static final int SUPPORT_OFF_LINE_ALARM = 0x01;
            
            /**
             * MODE_EQ and FUNCTION_SUPPORT_OLD are both 0x08 in this group.
             */
            public static final int MODE_EQ = 0x08;
            
            /**
             * Function support;旧设备
             */
            public static final int FUNCTION_SUPPORT_OLD = 0x08;
            
            public static final int BLUETOOTH_DEVICE_VOLTAGE = 0x07;

            /**
             * Function support;新设备
             */
            public static final int FUNCTION_SUPPORT_NEW = 0x0B;

            public static final int FUNCTION_SUPPORT_EQ = 0x0C;

            public static final int BLUETOOTH_DEVICE_IC_NAME = 0x0D;

            public static final int VOLUME_MAX = 0x0E;

            public static final int SN_NUMBER = 0x13;

            public static final int STATE_BATTERY = 0x14;

            public static final int HINT_SOUND = 0x15;

            public static final int IBEACON = 0x10;

            public static final int TYPE_SOUND_OUTPUT = 0x16;

            public static final int AUTO_PLAY_CONNECTED = 0x17;

            public static final int KEY_LIGHT_BRIGHTNESS = 0x18;
            
            public static final int KEY_WAKE_TOUCH = 0x1B;

            public static final int APP_CONNECTED_TYPE = 0x1F;
        }

        /**
         * Code byte values grouped for control frames. Many match their Inquiry counterparts, such
         * as VOLUME_MAX 0x0E and IBEACON 0x10, while DEFAULT_SETTINGS 0x61 has no Inquiry entry.
         */
        public static final class Control {
            /**
             * 睡眠模式
             */
            public static final int SLEEP = 0x01;

            /**
             * 休眠
             */
            public static final int BLUETOOTH_DEVICE_SLEEP = 0x05;

            /**
             * 预览闹钟
             */
            public static final int ALARMRING_PREVIEW = 0x06;

            public static final int MODE_EQ = 0x08;

            public static final int BLUETOOTH_DEVICE_NAME_MODIFICATION = 0x02;

            public static final int VOLUME_MAX = 0x0E;

            public static final int FREQUENCY = 0x0F;

            public static final int IBEACON = 0x10;

            public static final int AUTO_PLAY_CONNECTED = 0x17;

            public static final int KEY_LIGHT_BRIGHTNESS = 0x18;
            
            public static final int KEY_WAKE_TOUCH = 0x1B;

            public static final int HINT_SOUND = 0x15;

            public static final int SN_NUMBER = 0x13;

            public static final int TYPE_SOUND_OUTPUT = 0x16;

            public static final int DEFAULT_SETTINGS = 0x61;
            
            public static final int APP_VOICE_START = 0x1E;
            
            public static final int APP_SPP_CONNECTED = 0x1F;
        }

        /**
         * Code byte values grouped as feedback. MODE_SLEEP 0x62, MODE_TWS 0x63 and
         * KEY_WAKE_TOUCH_RECORD 0x1C appear only in this group.
         */
        public static final class Feedback {
            /**
             * Volume maximum
             */
            public static final int VOLUME_MAX = 0x0E;

            public static final int FREQUENCY = 0x0F;

            public static final int DEFAULT_SETTINGS = 0x61;

            public static final int IBEACON = 0x10;

            public static final int KEY_FUNCTION = 0x11;

            public static final int BLUETOOTH_DEVICE_SLEEP = 0x05;

            /**
             * Device Mode EQ
             */
            public static final int MODE_EQ = 0x08;

            /**
             * Device Name Modification
             */
            public static final int BLUETOOTH_DEVICE_NAME_MODIFICATION = 0x02;

            public static final int SN_NUMBER = 0x13;

            public static final int STATE_BATTERY = 0x14;

            public static final int HINT_SOUND = 0x15;

            public static final int TYPE_SOUND_OUTPUT = 0x16;

            public static final int AUTO_PLAY_CONNECTED = 0x17;

            public static final int BLUETOOTH_DEVICE_VOLTAGE = 0x07;

            public static final int KEY_LIGHT_BRIGHTNESS = 0x18;
            
            public static final int KEY_WAKE_TOUCH = 0x1B;
            
            public static final int KEY_WAKE_TOUCH_RECORD = 0x1C;

            public static final int MODE_SLEEP = 0x62;
            
            public static final int MODE_TWS = 0x63;
        }
    }
}
