// Stand-in for the LitePal ORM: the conditions given to DataSupport.where, run by find.
package org.litepal.crud;

import java.util.List;

public class Query {

    private final String[] conditions;

    Query(String[] conditions) {
        this.conditions = conditions;
    }

    /**
     * The rows of the model's table that match the conditions, read into new instances.
     */
    public <T> List<T> find(Class<T> modelClass) {
        return DataSupport.query(modelClass, conditions);
    }
}
