/*
 * The states of a recording session; a new AudioSession starts at STOP.
 */
package model;

public enum RecordingState {
    RECORD,
    PAUSE,
    STOP
}
