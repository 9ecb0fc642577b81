package e1;

/** Stand-in for the ad SDK's load error. */
public class m_2 {
    private final String message;

    public m_2(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
