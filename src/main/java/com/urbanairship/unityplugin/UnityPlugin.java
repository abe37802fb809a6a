package com.urbanairship.unityplugin;

/**
 * Holds the deep link of the last opened push until Unity reads it with getDeepLink.
 */
public class UnityPlugin {

    private static final UnityPlugin instance = new UnityPlugin();

    private String deepLink;

    public static UnityPlugin shared() {
        return instance;
    }

    public String getDeepLink() {
        return deepLink;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }
}
