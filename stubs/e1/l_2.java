package e1;

/** Stand-in for the ad SDK's full-screen content callback. */
public abstract class l_2 {
    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }
}
