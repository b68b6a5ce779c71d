package types;

/**
 * What the state overview lists: single cards or card groups.
 */
public enum FundsSource {
    CARDS,
    GROUPS
}
