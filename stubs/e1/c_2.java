package e1;

/** Stand-in for the ad SDK's banner ad listener. */
public abstract class c_2 {
    public void onAdFailedToLoad(m_2 loadAdError) {
    }
}
