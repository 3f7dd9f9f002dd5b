package net.tortevel.tandroid.settings;

import j.t;
import j.w.d_2;

public interface SettingsDao {

    /**
     * Completes with null when no row holds the keyword.
     */
    Object getValue(String keyword, d_2<? super Setting> completion);

    /**
     * Writes through INSERT OR REPLACE in the implementations.
     */
    Object save(Setting setting, d_2<? super t> completion);
}
