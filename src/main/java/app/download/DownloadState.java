/*
 * Lifecycle states of a task; a new task starts as UNKNOWN.
 */
package app.download;

public enum DownloadState {
    WAITING, DOWNLOADING, STOP, SUCCESS, ERROR, CANCEL, UNKNOWN
}
