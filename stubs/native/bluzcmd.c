/*
 * Stand-in for the device vendor's native library behind the native methods of
 * com.zenvaria.lib.bluetooth.commands.BluetoothDeviceCommandManager. verificate* build a
 * verification frame with a random 4-byte challenge: 0D 0A <device id> 01 <02 new | 01 old> c0..c3 0E;
 * decipher* accept the device's answer: the same frame with each challenge byte XOR 0x5A.
 */
#include <jni.h>
#include <stdlib.h>
#include <time.h>

#define FRAME 10
static jint device_id = 0xFF;
static unsigned char challenge[4];

JNIEXPORT void JNICALL Java_com_zenvaria_lib_bluetooth_commands_BluetoothDeviceCommandManager_init(JNIEnv *env, jclass cls, jint id) {
    device_id = id;
}

static jbyteArray verification(JNIEnv *env, int code) {
    static int seeded;
    jbyte f[FRAME] = {0x0D, FRAME, (jbyte) device_id, 0x01, (jbyte) code};
    if (!seeded) {
        srand((unsigned) time(NULL));
        seeded = 1;
    }
    for (int i = 0; i < 4; i++) f[5 + i] = (jbyte) (challenge[i] = rand() & 0xFF);
    f[FRAME - 1] = 0x0E;
    jbyteArray a = (*env)->NewByteArray(env, FRAME);
    (*env)->SetByteArrayRegion(env, a, 0, FRAME, f);
    return a;
}

static jboolean decipher(JNIEnv *env, jbyteArray reply, int code) {
    jbyte f[FRAME];
    if (reply == NULL || (*env)->GetArrayLength(env, reply) != FRAME) return JNI_FALSE;
    (*env)->GetByteArrayRegion(env, reply, 0, FRAME, f);
    if (f[0] != 0x0D || f[1] != FRAME || f[3] != 0x01 || f[4] != code || f[FRAME - 1] != 0x0E) return JNI_FALSE;
    for (int i = 0; i < 4; i++) {
        if ((unsigned char) f[5 + i] != (challenge[i] ^ 0x5A)) return JNI_FALSE;
    }
    return JNI_TRUE;
}

JNIEXPORT jbyteArray JNICALL Java_com_zenvaria_lib_bluetooth_commands_BluetoothDeviceCommandManager_verificateNew(JNIEnv *env, jclass cls) {
    return verification(env, 0x02);
}

JNIEXPORT jbyteArray JNICALL Java_com_zenvaria_lib_bluetooth_commands_BluetoothDeviceCommandManager_verificateOld(JNIEnv *env, jclass cls) {
    return verification(env, 0x01);
}

JNIEXPORT jboolean JNICALL Java_com_zenvaria_lib_bluetooth_commands_BluetoothDeviceCommandManager_decipherNew(JNIEnv *env, jclass cls, jbyteArray reply) {
    return decipher(env, reply, 0x02);
}

JNIEXPORT jboolean JNICALL Java_com_zenvaria_lib_bluetooth_commands_BluetoothDeviceCommandManager_decipherOld(JNIEnv *env, jclass cls, jbyteArray reply) {
    return decipher(env, reply, 0x01);
}
