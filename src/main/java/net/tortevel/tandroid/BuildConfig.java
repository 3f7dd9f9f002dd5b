package net.tortevel.tandroid;

public final class BuildConfig {
    public static final String APPLICATION_ID = "net.tortevel.tandroid";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final String SERVER_URL = "https://www.app-server.example";
    public static final int VERSION_CODE = 92;
    public static final String VERSION_NAME = "Wooden Rat 020";
}
