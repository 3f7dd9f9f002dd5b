package net.tortevel.tandroid.settings;

import net.tortevel.tandroid.TsekApp;

/**
 * A management class for the settings stored in {@link TsekApp}
 */
public final class Settings {

    public static final Companion Companion = new Companion();

    public Settings() {
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Retrieves the value for include tax
         *
         * @return The value for include tax
         */
        public final boolean isIncludeTaxInPrices() {
            // parseBoolean gives false for a null setting or any text other than "true" in any
            // case, so an unset value reads as false.
            return Boolean.parseBoolean(TsekApp.Companion.getCompanySetting("settings_include_tax"));
        }

        /**
         * Changes the value for include tax
         *
         * @param includeTax The value to set
         */
        public final void setIncludeTaxInPrices(boolean includeTax) {
            // The key must match the one read above, or saved values are never seen.
            TsekApp.Companion.saveCompanySetting("settings_include_tax", includeTax);
        }
    }
}
