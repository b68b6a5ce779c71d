package app.model;

/**
 * A language of the app: the LanguageDao row (id) and the server's language (languageId, code,
 * name), with the selection flags.
 */
public class Language {

    private int id;
    private String languageId;
    private String code;
    private String name;
    private String flag;
    private boolean enabled;
    private boolean rightToLeft;
    private boolean selected;
    private boolean selectedByUser;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /** The id: what a request carries when it is given the language itself (languagesId). */
    @Override
    public String toString() {
        return String.valueOf(id);
    }

    public String getLanguageId() {
        return languageId;
    }

    public void setLanguageId(String languageId) {
        this.languageId = languageId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setRightToLeft(boolean rightToLeft) {
        this.rightToLeft = rightToLeft;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public boolean isSelectedByUser() {
        return selectedByUser;
    }

    public void setSelectedByUser(boolean selectedByUser) {
        this.selectedByUser = selectedByUser;
    }
}
