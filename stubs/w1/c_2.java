package w1;

import e1.AdLoadCallback;

/** Stand-in for the ad SDK's rewarded load callback. */
public abstract class c_2 extends AdLoadCallback<b_2> {
}
