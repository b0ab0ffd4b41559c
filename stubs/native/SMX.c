/*
 * Stand-in for the native SM2 library "SMX" (com.seldarex.smx.HSMX), which no registry serves.
 * callSM2Encry takes the packet SM2Encryptor builds (an SIJNIOutMsg with the text "sm2_buf" and the
 * public key "sm2_public_key") and hands it to the Java helper com.seldarex.smx.SMXStandIn, which
 * does the SM2 encryption with bouncycastle and answers with an SIJNIOutBuffer packet.
 */
#include <jni.h>

JNIEXPORT jbyteArray JNICALL Java_com_seldarex_smx_HSMX_callSM2Encry(JNIEnv *env, jclass cls, jbyteArray src) {
    jclass helper = (*env)->FindClass(env, "com/seldarex/smx/SMXStandIn");
    if (helper == NULL) {
        return NULL; /* the pending NoClassDefFoundError reaches the caller */
    }
    jmethodID encrypt = (*env)->GetStaticMethodID(env, helper, "sm2Encrypt", "([B)[B");
    if (encrypt == NULL) {
        return NULL;
    }
    return (jbyteArray) (*env)->CallStaticObjectMethod(env, helper, encrypt, src);
}
