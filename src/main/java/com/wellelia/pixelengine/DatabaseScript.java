package com.wellelia.pixelengine;

/**
 * String resource ids of the engine's database scripts (res/values/sql.xml), as constants; pinned
 * in res/values/public.xml so they match the generated resources of the app build.
 */
public final class DatabaseScript {
    /**
     * Must equal the ids pinned in public.xml; if one differs, the lookup of its script fails.
     */
    public static final int CreateGameDatabaseDefault = 2131165185;
    public static final int DeleteGameDatabaseDefault = 2131165186;
    public static final int InitializeSettingDataDefault = 2131165187;
}
