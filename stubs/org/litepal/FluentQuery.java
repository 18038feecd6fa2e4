/* Stand-in for LitePal's FluentQuery (org.litepal, not served): the ordered query that find() runs. */
package org.litepal;

import java.util.List;

public class FluentQuery {
    String orderBy;

    public <T> List<T> find(Class<T> modelClass) {
        return LitePal.find(modelClass, orderBy);
    }
}
