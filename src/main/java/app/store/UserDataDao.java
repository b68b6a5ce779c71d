/*
 * Persists login results in the userdata table and flattens the nested web portal data into
 * columns of the same row. userDataToMap and mapToUserData convert between the entity and the map
 * used by the inherited persistence calls, and every read builds a fresh WebPortal. The
 * currentlyActive flag marks the signed-in user: resetActive clears it on all rows, and
 * findActiveUser returns the row that carries it. The other lookups scan findAll by username or by
 * the PIN flag.
 */
package app.store;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.model.WebPortal;
import model.LoginResult;
import app.text.ValueConverter;

public class UserDataDao extends k0.AbstractDao {

    private s0.Database database;

    public UserDataDao(k0.DaoProvider daoManager, s0.Database database) throws IOException {
        super("userdata", daoManager);
        this.database = database;
    }

    @Override
    public LoginResult newEntity() {
        return new LoginResult();
    }

    public void resetActive() {

        try {
            // The flag is bound as the text "false", and the statement has no WHERE clause, so it
            // clears every row.
            Object[] args = new Object[1];
            args[0] = "false";
            database.execute("UPDATE userdata SET currentlyActive = ?;", args);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void mapToUserData(LoginResult userData, Map map) {
        WebPortal webPortal = new WebPortal();
        // A single try covers every field, so a failure partway is printed and leaves the fields
        // set so far, with the rest as the new object had them.
        try {
            userData.setId(Integer.valueOf(ValueConverter.nonNullString(map.get("id"))));
            userData.setUser(ValueConverter.nonNullString(map.get("user")));
            userData.setToken(ValueConverter.nonNullString(map.get("token")));
            userData.setPassword(ValueConverter.nonNullString(map.get("password")));
            userData.setKey(ValueConverter.nonNullString(map.get("key")));
            userData.setSalt(ValueConverter.nonNullString(map.get("salt")));

            webPortal.setGlobalMessages(ValueConverter.nonNullString(map.get("globalMessages")));
            webPortal.setLoggedUsername(ValueConverter.nonNullString(map.get("loggedUsername")));
            webPortal.setRoleList(ValueConverter.nonNullString(map.get("roleList")));
            // The web portal fields come from the same row and are attached to userData only after
            // all four are read.
            webPortal.setGlobalValidator(ValueConverter.toBoolean(map.get("globalValidator")));

            userData.setWebPortal(webPortal);
            userData.setCurrentlyActive(ValueConverter.toBoolean(map.get("currentlyActive")));
            userData.setUsingPin(ValueConverter.toBoolean(map.get("usingPin")));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public long getId(Object object) {
        return userId((LoginResult) object);
    }

    @Override
    public void toMap(Object object, Map map) {
        userDataToMap((LoginResult) object, map);
    }

    @Override
    public void fromMap(Object object, Map map) {
        mapToUserData((LoginResult) object, map);
    }

    public void clearUserData() {
        try {
            // Deletes every user row.
            database.execute("DELETE FROM userdata");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // VACUUM has its own try, so it runs even when the delete fails.
        try {
            database.execute("VACUUM;");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public LoginResult findActiveUser() {
        // Starts from an empty LoginResult, so the method never returns null. With several active
        // rows, the last one in findAll order wins.
        LoginResult userData = new LoginResult();

        try {
            List<LoginResult> list = findAll();

            for (LoginResult user : list) {
                if (user.isCurrentlyActive())
                    userData = user;
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return userData;
    }

    public LoginResult findByUser(String username) {
        // A null or empty name returns null without reading the table.
        if (username == null || username.isEmpty()) return null;

        try {
            List<LoginResult> list = findAll();

            for (LoginResult tempUser : list) {
                // The match is exact and case-sensitive, and the first row with that name is
                // returned.
                if (tempUser.getUser().equals(username))
                    return tempUser;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    // Users that sign in with a PIN.
    public ArrayList findActiveUsers() {
        // Always returns a list, which is empty when no row uses a PIN or reading fails.
        ArrayList activeUsers = new ArrayList();

        try {
            List<LoginResult> list = findAll();

            for (LoginResult tempUser : list) {
                if (tempUser.isUsingPin())
                    activeUsers.add(tempUser);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return activeUsers;
    }


    public long userId(LoginResult userData) {
        return userData.getId();
    }


    public void userDataToMap(LoginResult userData, Map map) {
        try {
            // The id is boxed, turned into text and parsed back, so the map holds an Integer.
            map.put("id", Integer.valueOf(ValueConverter.nonNullString(Integer.valueOf(userData.getId()))));
            map.put("user", ValueConverter.nonNullString(userData.getUser()));
            map.put("token", ValueConverter.nonNullString(userData.getToken()));
            map.put("password", ValueConverter.nonNullString(userData.getPassword()));
            map.put("key", ValueConverter.nonNullString(userData.getKey()));
            map.put("salt", ValueConverter.nonNullString(userData.getSalt()));

            // Reads the web portal without a null check; if this throws, the catch below leaves
            // the map with only the keys put so far.
            map.put("globalMessages", ValueConverter.nonNullString(userData.getWebPortal().getGlobalMessages()));
            map.put("loggedUsername", ValueConverter.nonNullString(userData.getWebPortal().getLoggedUsername()));
            map.put("roleList", ValueConverter.nonNullString(userData.getWebPortal().getRoleList()));
            map.put("globalValidator", ValueConverter.fromBoolean(userData.getWebPortal().isGlobalValidator()));

            map.put("currentlyActive", ValueConverter.fromBoolean(userData.isCurrentlyActive()));
            map.put("usingPin", ValueConverter.fromBoolean(userData.isUsingPin()));

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public LoginResult findUser(String username) { return findByUser(username); }

    /**
     * Unlike the lookups above, these three methods pass IOException on to the caller.
     */
    public void saveUser(LoginResult userData) throws IOException { insert(userData); }

    public void updateUser(LoginResult userData) throws IOException { update(userData); }

    public List getAllUsers() throws IOException { return findAll(); }

    public void clear() { clearUserData(); }
}
