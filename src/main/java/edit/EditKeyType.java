package edit;

/**
 * The profile fields the edit screen can change; the action is the field name User.userUpdate
 * takes.
 */
public enum EditKeyType {

    CHANG_NICK("user_nicename"),
    CHANG_SIGN("signature");

    private final String action;

    EditKeyType(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }
}
