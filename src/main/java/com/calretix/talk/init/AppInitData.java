package com.calretix.talk.init;

/**
 * Which app the shared talk library runs in. Its screens style themselves for the KLM shop app
 * (this build, com.calretix.thalassa) or for the picture app (粉色 "mm" colours).
 */
public class AppInitData {
    private static final AppInitData instance = new AppInitData();

    public static AppInitData getInstance() {
        return instance;
    }

    /** True: this build is the KLM shop app. */
    public boolean doesKLMApp() {
        return true;
    }
}
