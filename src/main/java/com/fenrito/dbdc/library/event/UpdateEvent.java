/*
 * Wraps one Android Intent, set only in the constructor and exposed read-only through getIntent.
 */
package com.fenrito.dbdc.library.event;

import android.content.Intent;

public class UpdateEvent {
    private Intent intent;

    public UpdateEvent(Intent intent) {
        super();
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }
}
