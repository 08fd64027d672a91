// Stand-in for the Unity Ads SDK 3.7, an ad service that can't be reached here: no network, ads "play" at once.
package com.unity3d.services.core.properties;

public class ClientProperties {

    private static String gameId;

    public static String getGameId() {
        return gameId;
    }

    public static void setGameId(String gameId) {
        ClientProperties.gameId = gameId;
    }
}
