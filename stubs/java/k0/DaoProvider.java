// Stand-in for the DAO provider of the Codename One ORM cn1lib.
package k0;

/**
 * Gives the DAOs their database.
 */
public class DaoProvider {

    private final s0.Database database;

    public DaoProvider(s0.Database database) {
        this.database = database;
    }

    public s0.Database getDatabase() {
        return database;
    }
}
