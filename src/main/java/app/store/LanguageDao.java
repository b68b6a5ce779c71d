/*
 * Keeps the available languages in the languages table and tracks which one is selected.
 * saveLanguages and saveIfAbsent add languages keyed by code and skip codes already stored.
 * saveLanguage moves the selected flag by first clearing it on every row and then setting it on
 * the row with the given language's id. findSelected and findByCode scan findAll, and the getter
 * and setter aliases at the end route to them.
 */
package app.store;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.model.Language;

import logging.Logger;
import app.text.ValueConverter;

public class LanguageDao extends k0.AbstractDao {

    private s0.Database database;


    public LanguageDao(k0.DaoProvider daoManager, s0.Database database) throws IOException {
        super("languages", daoManager);
        this.database = database;
    }

    @Override
    public Language newEntity() {
        return new Language();
    }

    public void mapToLanguage(Language language, Map map) {
        // Integer.valueOf throws NumberFormatException if the stored id is not integer text.
        language.setId(Integer.valueOf(ValueConverter.nonNullString(map.get("id"))));
        language.setLanguageId(ValueConverter.nonNullString(map.get("languageId")));
        language.setCode(ValueConverter.nonNullString(map.get("code")));
        language.setName(ValueConverter.nonNullString(map.get("name")));
        language.setSelected(ValueConverter.toBoolean(map.get("selected")));
        language.setSelectedByUser(ValueConverter.toBoolean(map.get("selectedByUser")));
    }

    public void saveLanguage(Language language) {
        if (language == null) {
            // A null language is logged and ignored, so the current selection stays as it is.
            Logger.debug("LANGUAGE:  not exists");
            return;
        }

        try {
            // The first pass clears the flag on every row. Its errors are logged, and the second
            // pass still runs.
            List<Language> languageList = findAll();
            for (Language value : languageList) {
                value.setSelected(false);
                update(value);
            }
        } catch (Exception ex) {
            Logger.error(ex);
        }

        try {
            // Reloads the row by id, so the flag is set on the stored copy; only the argument's id
            // is used.
            Language lang = (Language) findById(language.getId(), true);
            lang.setSelected(true);
            update(lang);
        } catch (IOException ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public long getId(Object object) {
        return languageId((Language) object);
    }

    @Override
    public void toMap(Object object, Map map) {
        languageToMap((Language) object, map);
    }

    @Override
    public void fromMap(Object object, Map map) {
        mapToLanguage((Language) object, map);
    }

    public void saveLanguages(ArrayList languageList) {
        if (languageList == null) return;

        // Unchecked cast: an element that is not a Language fails with ClassCastException during
        // the loop.
        for (Language language : (ArrayList<Language>) languageList) {
            // Each language goes through saveIfAbsent, so a code that is already stored is not
            // inserted again.
            saveIfAbsent(language);
        }

    }

    public void saveIfAbsent(Language language) {
        if (language == null || language.getCode() == null) return;
        Language temp = findByCode(language.getCode());
        // An existing code is left untouched; none of the stored row's fields are refreshed from
        // the argument.
        if (temp != null) return;
        try {
            insert(language);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public Language findSelected() {
        try {
            // Returns the first selected language in findAll order, or null if none is selected or
            // reading fails.
            List<Language> languageList = findAll();

            for (Language language : languageList) {
                if (language.isSelected()) {
                    return language;
                }
            }

        } catch (IOException ex) {
            ex.printStackTrace();
        }

        return null;
    }

    public Language findByCode(String code) {
        if (code == null || code.isEmpty()) return null;

        try {
            // Only the argument is lowercased and trimmed, while the stored code is compared as it
            // is: "EN " matches a stored "en" but not a stored "EN".
            String temp = code.toLowerCase().trim();
            List<Language> languageList = findAll();

            for (Language language : languageList) {
                if (temp.equals(language.getCode())) {
                    return language;
                }
            }

        } catch (IOException ex) {
            ex.printStackTrace();
        }

        return null;
    }

    public long languageId(Language language) {
        return language.getId();
    }

    /**
     * These keys must match the ones mapToLanguage reads, and booleans go through fromBoolean to
     * pair with toBoolean there.
     */
    public void languageToMap(Language language, Map map) {
        map.put("id", language.getId());
        map.put("languageId", ValueConverter.nonNullString(language.getLanguageId()));
        map.put("code", ValueConverter.nonNullString(language.getCode()));
        map.put("name", ValueConverter.nonNullString(language.getName()));
        map.put("selected", ValueConverter.fromBoolean(language.isSelected()));
        map.put("selectedByUser", ValueConverter.fromBoolean(language.isSelectedByUser()));
    }

    public Language getCurrent() {
        return findSelected();
    }

    public Language getSelected() {
        return findSelected();
    }

    public Language getLanguage() {
        return findSelected();
    }

    public void setCurrent(Language language) {
        saveLanguage(language);
    }

    public void setSelected(Language language) {
        saveLanguage(language);
    }

    public void add(Language language) {
        saveIfAbsent(language);
    }

    public List<Language> getAll() throws IOException {
        return findAll();
    }

}
