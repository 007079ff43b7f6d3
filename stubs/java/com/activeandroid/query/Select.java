/*
 * Stand-in for ActiveAndroid (not served by any registry here): new Select().from(X).execute()
 * reads every row of X's table in insertion order.
 */
package com.activeandroid.query;

import com.activeandroid.Model;

public final class Select {

    public <T extends Model> Model.Query<T> from(Class<T> type) {
        return Model.from(type);
    }
}
