/* Stand-in for LitePal's LitePalSupport (org.litepal, not served): base of the saved models. */
package org.litepal.crud;

import org.litepal.LitePal;

public class LitePalSupport {
    /** Row id once saved or found; 0 for a new model. */
    private transient long baseObjId;

    /** Inserts the model the first time, updates its row after that. */
    public boolean save() {
        long id = LitePal.save(this, baseObjId);
        if (id > 0) baseObjId = id;
        return id > 0;
    }
}
