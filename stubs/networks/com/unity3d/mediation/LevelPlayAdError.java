package com.unity3d.mediation;

/**
 * Stand-in for the LevelPlay (Unity mediation) SDK.
 */
public class LevelPlayAdError {
    private final String message;

    public LevelPlayAdError(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }
}
