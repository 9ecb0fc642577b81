package p1;

import e1.AdLoadCallback;

/** Stand-in for the ad SDK's interstitial load callback. */
public abstract class b_2 extends AdLoadCallback<a_2> {
}
