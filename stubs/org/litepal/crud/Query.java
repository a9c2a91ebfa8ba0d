// Stand-in for the LitePal ORM: the conditions given to DataSupport.where, run by find.
package org.litepal.crud;

import java.util.List;

public class Query {

    private final String[] conditions;

    Query(String[] conditions) {
        this.conditions = conditions;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return DataSupport.query(modelClass, conditions);
    }
}
