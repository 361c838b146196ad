/*
 * Shares playback state through mutable statics; requestAction starts at 4, equal to REQUEST_STOP,
 * and speakerID at 0.
 */
package kr.co.evvitia.common;

public class VTPlayback {
    public static String text = null;
    public static int flag = 0;
    public static int requestAction = 4;
    public static int REQUEST_PLAY = 1;
    public static int REQUEST_PAUSE = 2;
    public static int REQUEST_STOP = 4;
    public static int speakerID = 0;
}
