package k1;

/** Stand-in for the ad SDK's initialization listener. */
public interface OnInitListener {
    void a(b_2 initializationStatus);
}
