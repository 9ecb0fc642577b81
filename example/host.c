/* The example host game's native side: the two callbacks that IMSADS declares native. */
#include <jni.h>
#include <stdio.h>

JNIEXPORT void JNICALL Java_com_elvitia_adlibrary_IMSADS_rewardCompleted(JNIEnv *env, jclass cls) {
    printf("  native rewardCompleted() ran\n");
    fflush(stdout);
}

JNIEXPORT void JNICALL Java_com_elvitia_adlibrary_IMSADS_rewardClosed(JNIEnv *env, jclass cls) {
    printf("  native rewardClosed() ran\n");
    fflush(stdout);
}
