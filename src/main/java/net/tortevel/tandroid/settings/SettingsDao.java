/*
 * Suspend-style lookup by keyword and saving of Setting rows, each call taking a Continuation.
 */
package net.tortevel.tandroid.settings;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface SettingsDao {

    Object getValue(String keyword, Continuation<? super Setting> completion);

    Object save(Setting setting, Continuation<? super Unit> completion);
}
