/*
 * Inserts name entries and looks up the work spec ids recorded under a given name.
 */
package unnamed;

import java.util.List;

@DataAccessObject
public interface WorkSpecDao {
    @InsertRow(onConflict = 5)
    void insert(WorkNameEntry workSpec);

    @SqlQuery("SELECT work_spec_id FROM workname WHERE name=:name")
    List<String> getWorkSpecIdsByName(String name);
}
