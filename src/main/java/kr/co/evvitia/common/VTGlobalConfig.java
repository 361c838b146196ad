/*
 * Keeps process-wide text-to-speech settings in static fields: a table of speaker names and
 * numeric speaker IDs, one slot per speaker for a dictionary index, and pitch, speed, volume,
 * pause and a licensed flag mirrored into a private SharedPreferences file. getSpeakerID turns a
 * string into an ID, and getSpeakerName, setDictidx and getDictidx switch over the same
 * thirty-eight IDs, so adding a speaker means editing all four tables and adding a field. Call
 * loadVTConfig once with a Context before relying on the getters, or they return 0 and false; each
 * setter updates its field first and then writes that one key.
 */
package kr.co.evvitia.common;

import android.content.Context;
import android.content.SharedPreferences;

import kr.co.evvitia.comm.IVTDefine;

/**
 * Every member is static, so all callers in the process share one set of values and nothing here
 * needs an instance.
 */
public class VTGlobalConfig implements IVTDefine {
    /**
     * Dictionary index slots, one per speaker, written through setDictidx and read through
     * getDictidx; -1 means no index has been stored yet for that speaker.
     */
    public static int DICTIDX_JUNWOO = -1;

    public static int DICTIDX_SUJIN = -1;
    public static int DICTIDX_YUMI = -1;

    public static int DICTIDX_GYURI = -1;
    public static int DICTIDX_DAYOUNG = -1;
    public static int DICTIDX_CHORONG = -1;
    public static int DICTIDX_HYERYUN = -1;
    public static int DICTIDX_HYUNA = -1;
    public static int DICTIDX_JIHUN = -1;
    public static int DICTIDX_JIMIN = -1;
    public static int DICTIDX_MARU = -1;
    public static int DICTIDX_SENA = -1;
    public static int DICTIDX_YURA = -1;

    public static int DICTIDX_KATE = -1;
    public static int DICTIDX_PAUL = -1;
    public static int DICTIDX_JULIE = -1;
    public static int DICTIDX_JAMES = -1;
    public static int DICTIDX_ASHLEY = -1;

    public static int DICTIDX_LILY = -1;
    public static int DICTIDX_WANG = -1;
    public static int DICTIDX_HUI = -1;
    public static int DICTIDX_LIANG = -1;
    public static int DICTIDX_HONG = -1;
    public static int DICTIDX_QIANG = -1;

    public static int DICTIDX_MIYU = -1;
    public static int DICTIDX_SHOW = -1;
    public static int DICTIDX_MISAKI = -1;
    public static int DICTIDX_HARUKA = -1;
    public static int DICTIDX_SAYAKA = -1;
    public static int DICTIDX_RYO = -1;
    public static int DICTIDX_HIKARI = -1;
    public static int DICTIDX_TAKERU = -1;

    public static int DICTIDX_VIOLETA = -1;
    public static int DICTIDX_FRANCISCO = -1;
    public static int DICTIDX_GLORIA = -1;

    public static int DICTIDX_BRIDGET = -1;
    public static int DICTIDX_HUGH = -1;

    public static int DICTIDX_CHLOE = -1;

    /**
     * Starts at 0 and is not read or written by any method in this class.
     */
    public static int audioTrackMinBufferSize = 0;

    /**
     * Maps a string to a speaker ID by case-sensitive substring search, returning 0 for null,
     * empty or unmatched input.
     */
    public static int getSpeakerID(String language){
        int speakerID = 0;
        if(language == null || language.length() == 0)
            return speakerID;

        // Tests run in this fixed order and the first hit wins, so a string holding two names gets
        // the earlier one: "KATE_PAUL" yields 100 because KATE is tested before PAUL. The order is
        // not by ID (JIHUN 18 is tested before JIMIN 17), and matching is case-sensitive, so
        // "yumi" yields 0 while "xx_YUMI" yields 10. A new name that contains an existing one as a
        // substring must be tested before it.
        if(language.indexOf("JUNWOO")>=0)     speakerID = 3;
        else if(language.indexOf("SUJIN")>=0)   speakerID = 8;
        else if(language.indexOf("YUMI")>=0)    speakerID = 10;
        else if(language.indexOf("GYURI")>=0)    speakerID = 11;
        else if(language.indexOf("DAYOUNG")>=0)  speakerID = 12;
        else if(language.indexOf("CHORONG")>=0)  speakerID = 13;
        else if(language.indexOf("HYERYUN")>=0)  speakerID = 14;
        else if(language.indexOf("HYUNA")>=0)    speakerID = 15;
        else if(language.indexOf("JIHUN")>=0)    speakerID = 18;
        else if(language.indexOf("JIMIN")>=0)    speakerID = 17;
        else if(language.indexOf("MARU")>=0)    speakerID = 21;
        else if(language.indexOf("SENA")>=0)    speakerID = 19;
        else if(language.indexOf("YURA")>=0)    speakerID = 20;
        else if(language.indexOf("KATE")>=0)    speakerID = 100;
        else if(language.indexOf("PAUL")>=0)    speakerID = 101;
        else if(language.indexOf("JULIE")>=0)    speakerID = 103;
        else if(language.indexOf("JAMES")>=0)    speakerID = 104;
        else if(language.indexOf("ASHLEY")>=0)    speakerID = 105;
        else if(language.indexOf("LILY")>=0)    speakerID = 200;
        else if(language.indexOf("WANG")>=0)    speakerID = 201;
        else if(language.indexOf("HUI")>=0)    speakerID = 202;
        else if(language.indexOf("LIANG")>=0)    speakerID = 203;
        else if(language.indexOf("HONG")>=0)    speakerID = 204;
        else if(language.indexOf("QIANG")>=0)    speakerID = 205;
        else if(language.indexOf("MIYU")>=0)    speakerID = 300;
        else if(language.indexOf("SHOW")>=0)    speakerID = 301;
        else if(language.indexOf("MISAKI")>=0)    speakerID = 302;
        else if(language.indexOf("HARUKA")>=0)    speakerID = 303;
        else if(language.indexOf("SAYAKA")>=0)    speakerID = 304;
        else if(language.indexOf("RYO")>=0)    speakerID = 305;
        else if(language.indexOf("HIKARI")>=0)    speakerID = 306;
        else if(language.indexOf("TAKERU")>=0)    speakerID = 307;
        else if(language.indexOf("VIOLETA")>=0)    speakerID = 400;
        else if(language.indexOf("FRANCISCO")>=0)    speakerID = 401;
        else if(language.indexOf("GLORIA")>=0)    speakerID = 402;
        else if(language.indexOf("BRIDGET")>=0)    speakerID = 500;
        else if(language.indexOf("HUGH")>=0)    speakerID = 501;
        else if(language.indexOf("CHLOE")>=0)    speakerID = 600;

        // Still 0 when no name matched, the same value as for null or empty input, so callers
        // cannot tell these cases apart.
        return speakerID;
    }

    /**
     * Stores a dictionary index in the slot of the given speaker ID; IDs with no case, including 0
     * and 16, fall to default and change nothing, with no error.
     */
    public static void setDictidx(int speakerID, int dictidx) {
        // Case labels must stay in step with getSpeakerID, getDictidx and getSpeakerName; an ID
        // listed elsewhere but not here has its writes silently dropped.
        switch(speakerID) {
            case 3:
                DICTIDX_JUNWOO = dictidx;
                break;
            case 8:
                DICTIDX_SUJIN = dictidx;
                break;
            case 10:
                DICTIDX_YUMI = dictidx;
                break;
            case 11:
                DICTIDX_GYURI = dictidx;
                break;
            case 12:
                DICTIDX_DAYOUNG = dictidx;
                break;
            case 13:
                DICTIDX_CHORONG = dictidx;
                break;
            case 14:
                DICTIDX_HYERYUN = dictidx;
                break;
            case 15:
                DICTIDX_HYUNA = dictidx;
                break;
            case 17:
                DICTIDX_JIMIN = dictidx;
                break;
            case 18:
                DICTIDX_JIHUN = dictidx;
                break;
            case 19:
                DICTIDX_SENA = dictidx;
                break;
            case 20:
                DICTIDX_YURA = dictidx;
                break;
            case 21:
                DICTIDX_MARU = dictidx;
                break;
            case 100:
                DICTIDX_KATE = dictidx;
                break;
            case 101:
                DICTIDX_PAUL = dictidx;
                break;
            case 103:
                DICTIDX_JULIE = dictidx;
                break;
            case 104:
                DICTIDX_JAMES = dictidx;
                break;
            case 105:
                DICTIDX_ASHLEY = dictidx;
                break;
            case 200:
                DICTIDX_LILY = dictidx;
                break;
            case 201:
                DICTIDX_WANG = dictidx;
                break;
            case 202:
                DICTIDX_HUI = dictidx;
                break;
            case 203:
                DICTIDX_LIANG = dictidx;
                break;
            case 204:
                DICTIDX_HONG = dictidx;
                break;
            case 205:
                DICTIDX_QIANG = dictidx;
                break;
            case 300:
                DICTIDX_MIYU = dictidx;
                break;
            case 301:
                DICTIDX_SHOW = dictidx;
                break;
            case 302:
                DICTIDX_MISAKI = dictidx;
                break;
            case 303:
                DICTIDX_HARUKA = dictidx;
                break;
            case 304:
                DICTIDX_SAYAKA = dictidx;
                break;
            case 305:
                DICTIDX_RYO = dictidx;
                break;
            case 306:
                DICTIDX_HIKARI = dictidx;
                break;
            case 307:
                DICTIDX_TAKERU = dictidx;
                break;
            case 400:
                DICTIDX_VIOLETA = dictidx;
                break;
            case 401:
                DICTIDX_FRANCISCO = dictidx;
                break;
            case 402:
                DICTIDX_GLORIA = dictidx;
                break;
            case 500:
                DICTIDX_BRIDGET = dictidx;
                break;
            case 501:
                DICTIDX_HUGH = dictidx;
                break;
            case 600:
                DICTIDX_CHLOE = dictidx;
                break;
            default:
                break;
        }
    }

    /**
     * Returns the stored index for a speaker ID, with two sentinels: -55 for an ID of zero or
     * below or one not in the table, and -1 for a known speaker whose slot was never set. For
     * example getDictidx(10) is -1 at start and 2 after setDictidx(10, 2), while getDictidx(16) is
     * -55.
     */
    public static int getDictidx(int speakerID) {
        // Shortcut for the invalid range; the default branch below gives the same -55 for positive
        // IDs with no case.
        if(speakerID <= 0)
            return -55;

        int dictidx = -55;
        // Each case reads the slot written by the matching case in setDictidx, so both switches
        // must list the same IDs.
        switch(speakerID) {
            case 3:
                dictidx = DICTIDX_JUNWOO;
                break;
            case 8:
                dictidx = DICTIDX_SUJIN;
                break;
            case 10:
                dictidx = DICTIDX_YUMI;
                break;
            case 11:
                dictidx = DICTIDX_GYURI;
                break;
            case 12:
                dictidx = DICTIDX_DAYOUNG;
                break;
            case 13:
                dictidx = DICTIDX_CHORONG;
                break;
            case 14:
                dictidx = DICTIDX_HYERYUN;
                break;
            case 15:
                dictidx = DICTIDX_HYUNA;
                break;
            case 17:
                dictidx = DICTIDX_JIMIN;
                break;
            case 18:
                dictidx = DICTIDX_JIHUN;
                break;
            case 19:
                dictidx = DICTIDX_SENA;
                break;
            case 20:
                dictidx = DICTIDX_YURA;
                break;
            case 21:
                dictidx = DICTIDX_MARU;
                break;
            case 100:
                dictidx = DICTIDX_KATE;
                break;
            case 101:
                dictidx = DICTIDX_PAUL;
                break;
            case 103:
                dictidx = DICTIDX_JULIE;
                break;
            case 104:
                dictidx = DICTIDX_JAMES;
                break;
            case 105:
                dictidx = DICTIDX_ASHLEY;
                break;
            case 200:
                dictidx = DICTIDX_LILY;
                break;
            case 201:
                dictidx = DICTIDX_WANG;
                break;
            case 202:
                dictidx = DICTIDX_HUI;
                break;
            case 203:
                dictidx = DICTIDX_LIANG;
                break;
            case 204:
                dictidx = DICTIDX_HONG;
                break;
            case 205:
                dictidx = DICTIDX_QIANG;
                break;
            case 300:
                dictidx = DICTIDX_MIYU;
                break;
            case 301:
                dictidx = DICTIDX_SHOW;
                break;
            case 302:
                dictidx = DICTIDX_MISAKI;
                break;
            case 303:
                dictidx = DICTIDX_HARUKA;
                break;
            case 304:
                dictidx = DICTIDX_SAYAKA;
                break;
            case 305:
                dictidx = DICTIDX_RYO;
                break;
            case 306:
                dictidx = DICTIDX_HIKARI;
                break;
            case 307:
                dictidx = DICTIDX_TAKERU;
                break;
            case 400:
                dictidx = DICTIDX_VIOLETA;
                break;
            case 401:
                dictidx = DICTIDX_FRANCISCO;
                break;
            case 402:
                dictidx = DICTIDX_GLORIA;
                break;
            case 500:
                dictidx = DICTIDX_BRIDGET;
                break;
            case 501:
                dictidx = DICTIDX_HUGH;
                break;
            case 600:
                dictidx = DICTIDX_CHLOE;
                break;
            default:
                break;
        }
        return dictidx;
    }

    /**
     * Name of the SharedPreferences file used by every setter, loader and saver below; the mode 0
     * passed with it is Context.MODE_PRIVATE.
     */
    private static final String VT_PREF = "vt_ini";
    /**
     * In-memory copies of the stored settings; they stay 0 (and licensed false) until
     * loadVTConfig, a setter or saveVTConfig assigns them.
     */
    private static int pitch;
    private static int speed;
    private static int volume;
    private static int pause;
    private static boolean licensed;

    /**
     * Reads only the cached field and never touches SharedPreferences, so it reflects the last
     * load or set in this process.
     */
    public static int getPitch()
    {
        return pitch;
    }

    /**
     * Updates the cached pitch and persists it under the key "pitch"; commit writes to disk before
     * returning.
     */
    public static void setPitch(Context context, int pitch)
    {
        VTGlobalConfig.pitch = pitch;
        // getSharedPreferences returns the same instance for the same name within a process, so
        // every setter and loadVTConfig work on one store.
        SharedPreferences settings = context.getSharedPreferences(VT_PREF, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("pitch", VTGlobalConfig.pitch);
        editor.commit();
    }

    public static int getSpeed()
    {
        return speed;
    }

    /**
     * Same pattern as setPitch, under the key "speed".
     */
    public static void setSpeed(Context context, int speed)
    {
        VTGlobalConfig.speed = speed;
        SharedPreferences settings = context.getSharedPreferences(VT_PREF, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("speed", VTGlobalConfig.speed);
        editor.commit();
    }

    public static int getVolume()
    {
        return volume;
    }

    /**
     * Same pattern as setPitch, under the key "volume".
     */
    public static void setVolume(Context context, int volume)
    {
        VTGlobalConfig.volume = volume;
        SharedPreferences settings = context.getSharedPreferences(VT_PREF, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("volume", VTGlobalConfig.volume);
        editor.commit();
    }

    public static int getPause()
    {
        return pause;
    }

    /**
     * Same pattern as setPitch, under the key "pause".
     */
    public static void setPause(Context context, int pause)
    {
        VTGlobalConfig.pause = pause;
        SharedPreferences settings = context.getSharedPreferences(VT_PREF, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("pause", VTGlobalConfig.pause);
        editor.commit();
    }

    /**
     * Returns the cached flag, false until loadVTConfig, setLicensed or the six-argument
     * saveVTConfig runs.
     */
    public static boolean getLicensed()
    {
        return licensed;
    }

    /**
     * Same pattern with putBoolean under "licensed"; a stored true survives restarts and is read
     * back by loadVTConfig.
     */
    public static void setLicensed(Context context, boolean licensed)
    {
        VTGlobalConfig.licensed = licensed;
        SharedPreferences settings = context.getSharedPreferences(VT_PREF, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("licensed", VTGlobalConfig.licensed);
        editor.commit();
    }

    /**
     * Fills every cached field from the preferences file, using defaults for missing keys: a fresh
     * install yields pitch, speed and volume 100, pause 687 and licensed false. It must run before
     * the getters are relied on, since the fields otherwise hold 0 and false.
     */
    public static void loadVTConfig(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences(VT_PREF, 0);
        pitch = prefs.getInt("pitch", 100);
        speed = prefs.getInt("speed", 100);
        volume = prefs.getInt("volume", 100);
        pause = prefs.getInt("pause", 687);
        licensed = prefs.getBoolean("licensed", false);
    }

    /**
     * Sets and persists the four numeric settings in one edit, leaving both the cached and the
     * stored licensed flag as they were.
     */
    public static void saveVTConfig(Context context, int pitch, int speed, int volume, int pause)
    {
        SharedPreferences prefs = context.getSharedPreferences(VT_PREF, 0);
        SharedPreferences.Editor editor = prefs.edit();

        // Fields are assigned before the editor puts, so the in-memory values are updated
        // regardless of what commit returns.
        VTGlobalConfig.pitch = pitch;
        VTGlobalConfig.speed = speed;
        VTGlobalConfig.volume = volume;
        VTGlobalConfig.pause = pause;

        editor.putInt("pitch", VTGlobalConfig.pitch);
        editor.putInt("speed", VTGlobalConfig.speed);
        editor.putInt("volume", VTGlobalConfig.volume);
        editor.putInt("pause", VTGlobalConfig.pause);

        // One commit writes all four keys together.
        editor.commit();
    }

    /**
     * Same as the four-argument overload, plus the licensed flag, all written in a single commit.
     */
    public static void saveVTConfig(Context context, int pitch, int speed, int volume, int pause, boolean licensed)
    {
        SharedPreferences prefs = context.getSharedPreferences(VT_PREF, 0);
        SharedPreferences.Editor editor = prefs.edit();

        VTGlobalConfig.pitch = pitch;
        VTGlobalConfig.speed = speed;
        VTGlobalConfig.volume = volume;
        VTGlobalConfig.pause = pause;
        VTGlobalConfig.licensed = licensed;

        editor.putInt("pitch", VTGlobalConfig.pitch);
        editor.putInt("speed", VTGlobalConfig.speed);
        editor.putInt("volume", VTGlobalConfig.volume);
        editor.putInt("pause", VTGlobalConfig.pause);
        editor.putBoolean("licensed", VTGlobalConfig.licensed);

        editor.commit();
    }

    /**
     * Inverse table of getSpeakerID: returns the name for a listed ID, or null for zero, negatives
     * and unlisted IDs such as 16 or 102. For example getSpeakerName(202) gives "HUI", and
     * getSpeakerID("HUI") gives 202 back.
     */
    public static String getSpeakerName(int speakerID) {
        if(speakerID <= 0)
            return null;

        String speaker_name = null;
        switch(speakerID) {
            case 3:
                speaker_name = "JUNWOO";
                break;
            case 8:
                speaker_name = "SUJIN";
                break;
            case 10:
                speaker_name = "YUMI";
                break;
            case 11:
                speaker_name = "GYURI";
                break;
            case 12:
                speaker_name = "DAYOUNG";
                break;
            case 13:
                speaker_name = "CHORONG";
                break;
            case 14:
                speaker_name = "HYERYUN";
                break;
            case 15:
                speaker_name = "HYUNA";
                break;
            case 17:
                speaker_name = "JIMIN";
                break;
            case 18:
                speaker_name = "JIHUN";
                break;
            case 19:
                speaker_name = "SENA";
                break;
            case 20:
                speaker_name = "YURA";
                break;
            case 21:
                speaker_name = "MARU";
                break;
            case 100:
                speaker_name = "KATE";
                break;
            case 101:
                speaker_name = "PAUL";
                break;
            case 103:
                speaker_name = "JULIE";
                break;
            case 104:
                speaker_name = "JAMES";
                break;
            case 105:
                speaker_name = "ASHLEY";
                break;
            case 200:
                speaker_name = "LILY";
                break;
            case 201:
                speaker_name = "WANG";
                break;
            case 202:
                speaker_name = "HUI";
                break;
            case 203:
                speaker_name = "LIANG";
                break;
            case 204:
                speaker_name = "HONG";
                break;
            case 205:
                speaker_name = "QIANG";
                break;
            case 300:
                speaker_name = "MIYU";
                break;
            case 301:
                speaker_name = "SHOW";
                break;
            case 302:
                speaker_name = "MISAKI";
                break;
            case 303:
                speaker_name = "HARUKA";
                break;
            case 304:
                speaker_name = "SAYAKA";
                break;
            case 305:
                speaker_name = "RYO";
                break;
            case 306:
                speaker_name = "HIKARI";
                break;
            case 307:
                speaker_name = "TAKERU";
                break;
            case 400:
                speaker_name = "VIOLETA";
                break;
            case 401:
                speaker_name = "FRANCISCO";
                break;
            case 402:
                speaker_name = "GLORIA";
                break;
            case 500:
                speaker_name = "BRIDGET";
                break;
            case 501:
                speaker_name = "HUGH";
                break;
            case 600:
                speaker_name = "CHLOE";
                break;
            default:
                break;
        }

        return speaker_name;
    }
}
