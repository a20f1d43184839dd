/*
 * The log categories; EventLog.send uses a category's name as the log tag.
 */
package me.garrevo.cheshmakplussdk.core.log;

public enum LogCategory {
    ADS
}
