package e1;

/** Stand-in for the ad SDK's load callback of a full-screen ad kind. */
public abstract class AdLoadCallback<T> {
    public abstract void onAdLoaded(T ad);

    public abstract void onAdFailedToLoad(m_2 loadAdError);
}
