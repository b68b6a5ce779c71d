package content;

/**
 * A page content that a ContentFactory creates.
 */
public interface Content {
}
