// Stand-in for the DAO provider of the Codename One ORM cn1lib.
package k0;

/**
 * Gives the DAOs their database.
 */
public class b_2 {

    private final s0.b_2 database;

    public b_2(s0.b_2 database) {
        this.database = database;
    }

    public s0.b_2 getDatabase() {
        return database;
    }
}
