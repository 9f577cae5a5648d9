package common;

/**
 * One built-in avatar choice: the label shown in the picker, its drawable and the avatar URL saved
 * to the profile.
 */
public final class AvatarChoice {
    /**
     * All fields are final, so a choice never changes after it is built.
     */
    public final String label;
    public final int iconRes;
    public final String url;

    public AvatarChoice(String label, int iconRes, String url) {
        this.label = label;
        this.iconRes = iconRes;
        this.url = url;
    }
}
