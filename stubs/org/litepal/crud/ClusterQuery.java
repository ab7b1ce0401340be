// Replacement for the LitePal ORM (not served in any registry), on the framework's SQLite: only the members the app calls.
package org.litepal.crud;

import java.util.List;

/**
 * A pending query made by DataSupport.where(conditions): a where clause with ? placeholders
 * followed by its arguments.
 */
public class ClusterQuery {

    private final String[] conditions;

    ClusterQuery(String[] conditions) {
        this.conditions = conditions;
    }

    /**
     * Returns the matching rows of modelClass's table as new instances, ordered by id.
     */
    public <T> List<T> find(Class<T> modelClass) {
        return DataSupport.query(modelClass, DataSupport.whereClause(conditions), DataSupport.whereArgs(conditions));
    }
}
