package com.fsn.cauly;

/**
 * Stand-in for the Cauly SDK.
 */
public class Logger {

    public enum LogLevel { Debug, Info, Warn, Error, None }

    /**
     * Does nothing here, unlike the real SDK.
     */
    public static void setLogLevel(LogLevel level) {
    }
}
