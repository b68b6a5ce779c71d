/*
 * Holds one notification as setter-filled fields, with several fields reachable under second
 * names: getId and setId reach notificationId, getHandle and getLocalId both return
 * notificationSentId, and getBody, getImage, getTimestamp and getType read the text, image URL,
 * date and type code. A renamed accessor must keep each alias pointing at the same field.
 */
package app.model;

/**
 * A notification sent to the user. date is in milliseconds since the epoch; status 1 is unread.
 * notificationSentId identifies this user's copy and is the handle the local store matches on.
 */
public class Notification {

    private String notificationId;
    private String notificationSentId;
    private String title;
    private String shortDescription;
    private String text;
    private String imageUrl;
    /**
     * Starts at 0 until set, which is not the unread value 1.
     */
    private int status;
    /**
     * Boxed, so it is null until set and getDate and getTimestamp then return null; unboxing that
     * to a long throws.
     */
    private Long date;
    private int notificationTypeCode;

    public void setNotificationId(String notificationId) {
        this.notificationId = notificationId;
    }

    public String getId() {
        return notificationId;
    }

    /**
     * Writes notificationId, not notificationSentId, so it does not change the handle the local
     * store matches on.
     */
    public void setId(String id) {
        setNotificationId(id);
    }

    public void setNotificationSentId(String notificationSentId) {
        this.notificationSentId = notificationSentId;
    }

    public String getHandle() {
        return notificationSentId;
    }

    /**
     * Same field as getHandle, so a lookup by either name finds the same copy.
     */
    public String getLocalId() {
        return notificationSentId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getBody() {
        return text;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImage() {
        return imageUrl;
    }

    public void setImage(String image) {
        setImageUrl(image);
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Long getDate() {
        return date;
    }

    public void setDate(Long date) {
        this.date = date;
    }

    /**
     * Truncates toward zero before boxing, e.g. 1500.9 becomes 1500; a value beyond the long range
     * is clamped by the cast to Long.MAX_VALUE or Long.MIN_VALUE.
     */
    public void setDate(double date) {
        setDate(Long.valueOf((long) date));
    }

    public Long getTimestamp() {
        return getDate();
    }

    public void setNotificationTypeCode(int notificationTypeCode) {
        this.notificationTypeCode = notificationTypeCode;
    }

    /**
     * Boxes the int, so it never returns null; an unset type reads 0.
     */
    public Integer getType() {
        return notificationTypeCode;
    }
}
