package com.elvitia.adlibrary;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Records IMSADS's native reward callbacks, in order, in place of the host's native library. */
@Implements(IMSADS.class)
public class ShadowIMSADS {
    static final List<String> calls = new ArrayList<>();

    @Implementation
    protected static void rewardCompleted() {
        calls.add("rewardCompleted");
    }

    @Implementation
    protected static void rewardClosed() {
        calls.add("rewardClosed");
    }
}
