/*
 * Holds the immutable verdict of one rule check. It records whether the pokémon and ball pair is
 * allowed, the text to show the player, and whether a blocked ball is kept instead of refunded.
 */
package uk.zensavio.cobblemoncatchballrules.capture;

public final class RuleCheckResult {
    private final boolean allowed;
    private final String message;
    private final boolean consumeBlockedBall;

    public RuleCheckResult(boolean allowed, String message, boolean consumeBlockedBall) {
        this.allowed = allowed;
        // Stored as empty when null, so callers can call isBlank() without a null check.
        this.message = message == null ? "" : message;
        this.consumeBlockedBall = consumeBlockedBall;
    }

    public static RuleCheckResult allow() {
        return new RuleCheckResult(true, "", false);
    }

    public static RuleCheckResult blocked(String message, boolean consumeBlockedBall) {
        return new RuleCheckResult(false, message, consumeBlockedBall);
    }

    public boolean allowed() {
        return allowed;
    }

    public String message() {
        return message;
    }

    public boolean consumeBlockedBall() {
        return consumeBlockedBall;
    }
}
