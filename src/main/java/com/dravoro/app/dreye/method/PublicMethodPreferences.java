/*
 * Stores the app's settings and login state as static reads and writes on a single
 * SharedPreferences file, plus two checks of the installed package's signing signature. Most
 * setters first read the stored value and return true without writing when it is unchanged; the
 * rest write at once through a synchronous commit and report its result. The password and the
 * expired flag are stored encrypted with a key from getDecryptKey. That key comes from the
 * device's ANDROID_ID, or, failing that, from a Random seeded with the first-launch time, so those
 * two values can only be read back while the same key derives. checkSignature and
 * checkSignatureByHash both join the package's signatures into one string and compare a
 * transformed form of it against a bundled or fixed expected value.
 */
package com.dravoro.app.dreye.method;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.provider.Settings;
import android.text.TextUtils;

import com.dravoro.app.dict.engine.R;
import com.dravoro.app.dreye.database.DreyeDictDBApi;
import com.dravoro.app.dreye.ui.Encryptor;
import com.dravoro.app.dreye.ui.ExplainGroup;
import com.dravoro.app.dreye.ui.ExplainHtml;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

/**
 * Holds no instance state; every method takes a Context and opens the preferences file again, so
 * calls from anywhere share one store.
 */
public class PublicMethodPreferences {
    /**
     * Every method opens this one file; the mode 0 used by most methods equals
     * Context.MODE_PRIVATE used by the login methods, so all of them reach the same store.
     */
    private static final String PREFS_NAME = "PublicMethod";

    /**
     * 刷新标志的key值
     */
    private static final String KEY_REFRES_FLAG = "KEY_REFRES_FLAG";
    /**
     * 朗诵者名称的key值
     */
    private static final String KEY_RECITER_NAME = "KEY_RECITER_NAME";
    /**
     * 用户名称的key值
     */
    private static final String KEY_USER_NAME = "KEY_USER_NAME";

    /**
     * 是否同意隐私协议的key值
     */
    private static final String KEY_PRIVACY_AGREE = "KEY_PRIVACY_AGREE";

    /**
     * 首次启动app的时间(非用户登录时间)
     */
    private static final String KEY_FIRST_LAUNCH_TIME = "KEY_FIRST_LAUNCH_TIME";

    /**
     * 是否过期
     */
    private static final String KEY_IS_EXPIRED = "KEY_IS_EXPIRED";
    /**
     * 在线用户自动同步时间的key值
     */
    private static final String KEY_USER_AUTO_SYNC_TIME = "KEY_USER_AUTO_SYNC_TIME";
    /**
     * 密码的key值
     */
    private static final String KEY_PASSWORD = "KEY_PASSWORD";
    /**
     * 版本名称和版本号的key值
     */
    private static final String KEY_VERSION_NAME_AND_CODE = "KEY_VERSION_NAME_AND_CODE";

    /**
     * web解释字体大小的key
     */
    private static final String KEY_EXPLAIN_FONT_SIZE = "KEY_EXPLAIN_FONT_SIZE";
    /**
     * 本地笔记列表排序的key
     */
    private static final String KEY_NOTE_ORDER = "KEY_NOTE_ORDER";

    /**
     * 默认词典的key
     */
    private static final String KEY_DEFAULT_DICT_TYPE = "KEY_DEFAULT_DICT_TYPE";

    /**
     * 自动刷新消息列表的key
     */
    private static final String KEY_REFRESH_MESSAGE_AUTO = "KEY_REFRESH_MESSAGE_AUTO";
    /**
     * 播放切页动画的key
     */
    private static final String KEY_PLAY_SWITCH_PAGE_ANIME = "KEY_PLAY_SWITCH_PAGE_ANIME";
    /**
     * 是否登录的key
     */
    private static final String KEY_ISLOGIN = "KEY_ISLOGIN";

    /**
     * 获取刷新标志
     *
     * @param context application context
     * @return 刷新标志
     */
    public static boolean getRefreshFlag(Context context) {
        SharedPreferences setting = context.getSharedPreferences(PREFS_NAME, 0);
        // Reads false until saveRefreshFlag has stored a value.
        return setting.getBoolean(KEY_REFRES_FLAG, false);
    }

    /**
     * 保存刷新标志
     *
     * @param context     application context
     * @param refreshFlag 刷新标志
     * @return 是否保存成功
     */
    public static boolean saveRefreshFlag(Context context, boolean refreshFlag) {
        // Unlike most setters here, this writes without first comparing against the stored value.
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, 0).edit();
        editor.putBoolean(KEY_REFRES_FLAG, refreshFlag);
        return editor.commit();
    }

    /**
     * 获取用户名称
     *
     * @param context application context
     * @return 当前名称
     */
    public static String getUserName(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        return settings.getString(KEY_USER_NAME, null);
    }

    /**
     * 保存用户名称
     *
     * @param context     application context
     * @param currentName 当前名称
     * @return 是否保存成功
     */
    public static boolean saveUserName(Context context, String currentName) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        // Compares against the stored name and skips the disk write when they match; a null stored
        // name always leads to a write.
        String oldUserName = getUserName(context);
        if (oldUserName != null && oldUserName.equals(currentName)) {
            // If the name is the same as current, don't change
            return true;
        }
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(KEY_USER_NAME, currentName);
        return editor.commit();
    }

    /**
     * 获取首次启动app的时间(非用户登录时间)
     *
     * @param context application context
     * @return 首次启动app的时间(非用户登录时间)
     */
    public static long getFirstLaunchTime(Context context) {
        // Returned only if the key is still missing after the save below has run.
        final long DEFAULT_FIRST_LAUNCH_TIME = 1567489;
        SharedPreferences setting = context.getSharedPreferences(PREFS_NAME, 0);
        // The first read creates the timestamp, so later calls return the time of that first call
        // rather than a constant; getDecryptKey relies on this value staying fixed.
        if (!setting.contains(KEY_FIRST_LAUNCH_TIME)) {
            saveFirstLaunchTime(context);
        }
        return setting.getLong(KEY_FIRST_LAUNCH_TIME, DEFAULT_FIRST_LAUNCH_TIME);
    }

    /**
     * 保存首次启动app的时间(非用户登录时间)
     *
     * @param context application context
     * @return 是否保存成功
     */
    public static boolean saveFirstLaunchTime(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        // Overwrites any earlier value, so calling this again changes the seed behind the fallback
        // key in getDecryptKey.
        long currentTime = System.currentTimeMillis();
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(KEY_FIRST_LAUNCH_TIME, currentTime);
        return editor.commit();
    }

    /**
     * 获取用户自动同步时间
     *
     * @param context application context
     * @return 当前同步时间
     */
    public static long getUserAutoSyncTime(Context context) {
        // Used when saveUserAutoSyncTime has never run, giving a fixed, very old time rather than
        // zero.
        final long DEFAULT_LAST_SYN_TIME_MILLIS = 1567489;
        SharedPreferences setting = context.getSharedPreferences(PREFS_NAME, 0);
        return setting.getLong(KEY_USER_AUTO_SYNC_TIME, DEFAULT_LAST_SYN_TIME_MILLIS);
    }

    /**
     * 保存用户自动同步时间
     *
     * @param context application context
     * @return 是否保存成功
     */
    public static boolean saveUserAutoSyncTime(Context context) {
        // Stamps the sync time with the current wall-clock time in milliseconds.
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        long currentSynTime = System.currentTimeMillis();
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(KEY_USER_AUTO_SYNC_TIME, currentSynTime);
        return editor.commit();
    }

    /**
     * 检查签名是否正确
     *
     * @param context application context
     * @return 是否正确
     */
    public static boolean checkSignature(Context context) {
        // The same fixed key is used for the encryption below, so identical signatures always
        // produce identical bytes to compare.
        byte[] desKey = new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        int flags = PackageManager.GET_SIGNATURES;
        // With no package name there is nothing to look up, so the check fails before touching
        // PackageManager.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(packageName, flags);
            Signature[] signatures = packageInfo.signatures;
            StringBuilder stringBuilder = new StringBuilder();
            // The signatures are joined in array order with no separator; a different count or
            // order of signatures gives a different string and fails the check.
            for (Signature signature : signatures) {
                stringBuilder.append(signature.toCharsString());
            }
            // The joined signature text becomes bytes through Encryptor with the fixed key; those
            // bytes must match the bundled resource exactly.
            byte[] tempByte = Encryptor.encryptDesToBytes(stringBuilder.toString(), desKey, true);
            byte[] correctSignature = getCorrectSignature(context);
            // A null on either side or a length mismatch fails at once; otherwise every byte is
            // compared and the first difference returns false.
            if (tempByte != null && correctSignature != null && tempByte.length == correctSignature.length) {
                for (int i = 0; i < tempByte.length; i++) {
                    if (tempByte[i] != correctSignature[i]) {
                        return false;
                    }
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            // Any failure, such as a missing package or an encryption error, counts as a failed
            // check.
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Reads the expected signature bytes for checkSignature from a raw resource bundled with the
     * app; returns null on an I/O error, which makes the check fail.
     */
    private static byte[] getCorrectSignature(Context context) {
        InputStream is = null;
        try {
            is = context.getResources().openRawResource(R.raw.index);
            // Sizes the buffer from available() and reads the stream with a single read call.
            byte[] result = new byte[is.available()];
            is.read(result);
            is.close();
            return result;

        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 得到设备id，当此方法执行出错或无法获取到时，返回null
     *
     * @param context application context
     * @return 获取设备ID
     */
    private static String getDeviceId(Context context) {
        String deviceId = null;
        try {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // The code treats this one ANDROID_ID value like a missing id, so the caller falls
            // back to the launch-time key.
            if ("9774d56d682e549c".equals(deviceId)) {
                //如果读取出来还是最初默认的，那么仍视为获取失败
                deviceId = null;
            }
        } catch (Exception e) {
            // 防止出现什么意外时Crash
        }
        return deviceId;
    }

    /**
     * 通过设备ID获取解密byte[]密钥；当返回null时，说明获取失败
     *
     * @param context application context
     * @return 获取的解密密钥
     */
    private static byte[] getDecryptKeyByDeviceId(Context context) {
        byte[] key = null;
        try {
            String deviceId = getDeviceId(context);
            // 检查id是否全部为0
            String testId = deviceId.replaceAll("0", "");
            if (testId.length() == 0) {
                deviceId = null;
            }
            if (deviceId == null) {
                return null;
            }
            // Right-pads with '0' to at least 16 characters so eight two-character pairs exist;
            // for example "a1b2" becomes "a1b2000000000000".
            while (deviceId.length() < 16) {
                deviceId += "0";
            }
            key = new byte[8];
            // Each pair is parsed as hex into one key byte, so "a1b2000000000000" yields 0xa1,
            // 0xb2 and six zero bytes; a non-hex character throws and the key becomes null.
            for (int i = 0; i < 8; i++) {
                String sub = deviceId.substring(2 * i, 2 * i + 2);
                System.out.print(sub + " , ");
                key[i] = (byte) Integer.parseInt(sub, 16);
            }
        } catch (Exception e) {
            key = null;
        }
        return key;
    }

    /**
     * 通过设备ID获取解密byte[]密钥；当无法通过该种方式进行获取时，将通过首次启动app的时间进行获取
     *
     * @param context application context
     * @return 获取的解密密钥
     */
    public static byte[] getDecryptKey(Context context) {
        // The device-id key wins when available; a null result moves to the seeded fallback below.
        byte[] tKey = getDecryptKeyByDeviceId(context);
        if (tKey != null) {
            return tKey;
        }
        // 当无法获取到设备信息时，以首次启动时间为种子生成随机密钥，保证每次生成的密钥相同
        Random random = new Random(getFirstLaunchTime(context));
        byte[] tdesKey = new byte[8];
        random.nextBytes(tdesKey);
        return tdesKey;
    }

    /**
     * 保存密码
     *
     * @param context     application context
     * @param currentName 当前密码
     * @return 是否保存成功
     */
    public static boolean savePassword(Context context, String currentName) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        // Decrypts the stored password for comparison; an unchanged password returns true without
        // re-encrypting or writing.
        String oldName = getPassword(context);
        if (oldName != null && oldName.equals(currentName)) {
            // If the password is the same as current, don't change
            return true;
        }
        SharedPreferences.Editor editor = settings.edit();
        try {
            // Encrypts with the key from getDecryptKey, so getPassword can only recover it while
            // the same key derives; any encryption error returns false before anything is
            // committed.
            currentName = Encryptor.encryptDES(currentName, getDecryptKey(context), true);
            editor.putString(KEY_PASSWORD, currentName);
        } catch (Exception e) {
            return false;
        }
        return editor.commit();
    }

    /**
     * 读取保存的密码
     *
     * @param context application context
     * @return 当前密码
     */
    public static String getPassword(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        // Returns null when nothing is stored, and also when decryption fails, for instance after
        // the derived key has changed.
        String password = settings.getString(KEY_PASSWORD, null);
        if (password != null) {
            try {
                password = Encryptor.decryptDES(password, getDecryptKey(context), true);
            } catch (Exception e) {
                password = null;
            }
        }
        return password;
    }

    /**
     * 获取web解释字体大小
     *
     * @param context application context
     * @return web解释当前字体大小
     */
    public static ExplainHtml.WebFontSize getCurrentWebFontSize(Context context) {
        SharedPreferences setting = context.getSharedPreferences(PREFS_NAME, 0);
        // Stores the enum constant's name and defaults to NORMAL when unset.
        String key = setting.getString(KEY_EXPLAIN_FONT_SIZE, ExplainHtml.WebFontSize.NORMAL.name());
        // Enum.valueOf throws IllegalArgumentException if the stored text matches no constant, so
        // only values written by saveCurrentWebFontSize are safe here.
        return Enum.valueOf(ExplainHtml.WebFontSize.class, key);
    }

    /**
     * 保存web解释字体大小
     *
     * @param context              application context
     * @param currentWebFontSizeId web解释字体大小枚举
     * @return 是否保存成功
     */
    public static boolean saveCurrentWebFontSize(Context context, ExplainHtml.WebFontSize currentWebFontSizeId) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        String oldId = settings.getString(KEY_EXPLAIN_FONT_SIZE, ExplainHtml.WebFontSize.NORMAL.name());
        // Compares names with the same NORMAL default, so saving NORMAL on a fresh install writes
        // nothing and still returns true.
        if (currentWebFontSizeId.name().equals(oldId)) {
            return true;
        }
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(KEY_EXPLAIN_FONT_SIZE, currentWebFontSizeId.name());
        return editor.commit();
    }

    /**
     * 获取笔记排序
     *
     * @param context application context
     * @return 笔记排序
     */
    public static DreyeDictDBApi.OrderType getCurrentNoteOrder(Context context) {
        SharedPreferences setting = context.getSharedPreferences(PREFS_NAME, 0);
        // Defaults to TimeMillisDesc; the stored name must match an OrderType constant or valueOf
        // throws.
        String key = setting.getString(KEY_NOTE_ORDER, DreyeDictDBApi.OrderType.TimeMillisDesc.name());
        return Enum.valueOf(DreyeDictDBApi.OrderType.class, key);
    }

    /**
     * 保存笔记排序
     *
     * @param context          application context
     * @param currentNoteOrder 笔记排序
     * @return 是否保存成功
     */
    public static boolean saveCurrentNoteOrder(Context context, DreyeDictDBApi.OrderType currentNoteOrder) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        String oldId = settings.getString(KEY_NOTE_ORDER, DreyeDictDBApi.OrderType.TimeMillisDesc.name());
        // Saving the default order on a fresh install is a no-op that returns true.
        if (currentNoteOrder.name().equals(oldId)) {
            return true;
        }
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(KEY_NOTE_ORDER, currentNoteOrder.name());
        return editor.commit();
    }

    /**
     * 获取 隐私协议同意状态
     *
     * @param context application context
     * @return 隐私协议同意状态
     */
    public static boolean getPrivacyAgree(Context context) {
        SharedPreferences setting = context.getSharedPreferences(PREFS_NAME, 0);
        return setting.getBoolean(KEY_PRIVACY_AGREE, false);
    }

    /**
     * 保存 隐私协议同意状态
     *
     * @param context application context
     * @param agree   隐私协议同意状态
     * @return 是否保存成功
     */
    public static boolean savePrivacyAgree(Context context, boolean agree) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        // Unset reads as not agreed, so saving false on a fresh install writes nothing.
        boolean oldAgree = getPrivacyAgree(context);
        if (oldAgree == agree) {
            return true;
        }
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(KEY_PRIVACY_AGREE, agree);
        return editor.commit();
    }

    /**
     * 获取默认词典
     *
     * @param context application context
     * @return 默认词典
     */
    public static ExplainGroup.DictType getDefaultDictType(Context context) {
        SharedPreferences setting = context.getSharedPreferences(PREFS_NAME, 0);
        // Defaults to EcCe; the stored name must be a DictType constant or valueOf throws.
        String key = setting.getString(KEY_DEFAULT_DICT_TYPE, ExplainGroup.DictType.EcCe.name());
        return Enum.valueOf(ExplainGroup.DictType.class, key);
    }

    /**
     * 保存 默认词典
     *
     * @param context  application context
     * @param dictType 词典枚举类型
     * @return 是否保存成功
     */
    public static boolean saveDefaultDictType(Context context, ExplainGroup.DictType dictType) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        String oldDictType = settings.getString(KEY_DEFAULT_DICT_TYPE, ExplainGroup.DictType.EcCe.name());
        // Saving the default dictionary type when nothing is stored skips the write.
        if (dictType.name().equals(oldDictType)) {
            return true;
        }
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(KEY_DEFAULT_DICT_TYPE, dictType.name());
        return editor.commit();
    }

    /**
     * 获取 是否自动刷新消息列表
     *
     * @param context application context
     * @return 是否自动刷新消息列表
     */
    public static boolean isRefreshMessageAuto(Context context) {
        SharedPreferences setting = context.getSharedPreferences(PREFS_NAME, 0);
        // Auto refresh defaults to on when never saved.
        return setting.getBoolean(KEY_REFRESH_MESSAGE_AUTO, true);
    }

    /**
     * 保存 是否自动刷新消息列表
     *
     * @param context   application context
     * @param isRefresh 是否自动刷新消息列表
     * @return 是否保存成功
     */
    public static boolean saveIsRefreshMessageAuto(Context context, boolean isRefresh) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        boolean oldRefresh = isRefreshMessageAuto(context);
        // Comparing against the read value, which defaults to true, means saving true on a fresh
        // install stores nothing.
        if (isRefresh == oldRefresh) {
            return true;
        }
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(KEY_REFRESH_MESSAGE_AUTO, isRefresh);
        return editor.commit();
    }

    /**
     * 获取是否播放切页动画
     *
     * @param context application context
     * @return true，播放切页动画；false，不播放切页动画
     */
    public static boolean isPlaySwitchPageAnime(Context context) {
        SharedPreferences setting = context.getSharedPreferences(PREFS_NAME, 0);
        // The page-switch animation defaults to on when no value is stored.
        return setting.getBoolean(KEY_PLAY_SWITCH_PAGE_ANIME, true);
    }

    /**
     * 保存是否播放切页动画
     *
     * @param context application context
     * @param isPlay  true，播放切页动画；false，不播放切页动画
     * @return 是否设置成功
     */
    public static boolean saveIsPlaySwitchPageAnime(Context context, boolean isPlay) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        boolean oldPlay = isPlaySwitchPageAnime(context);
        // As with the other boolean setters, an unchanged value returns true without a commit.
        if (isPlay == oldPlay) {
            return true;
        }
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(KEY_PLAY_SWITCH_PAGE_ANIME, isPlay);
        return editor.commit();
    }

    /**
     * 读取保存的版本名称和版本号
     *
     * @param context application context
     * @return 保存的版本名称和版本号
     */
    public static String getSavedVersionNameAndCode(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        // Returns null until saveVersionNameAndCode has run.
        return settings.getString(KEY_VERSION_NAME_AND_CODE, null);
    }

    /**
     * 读取当前安装的版本名称和版本号
     *
     * @param context application context
     * @return 当前版本名称和版本号, 例如"1.1.0,2"；获取失败时返回null
     */
    public static String getCurrentVersionNameAndCode(Context context) {
        int currentVersionCode;
        String currentVersionName;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            currentVersionCode = pi.versionCode;
            currentVersionName = pi.versionName;
            // Joins name and code with a comma, as in "1.1.0,2", the same format
            // saveVersionNameAndCode stores, so callers can compare the two with equals.
            String currentSign = currentVersionName + "," + currentVersionCode;
            return currentSign;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 保存当前的版本名称和版本号
     *
     * @param context application context
     * @return 是否设置成功
     */
    public static boolean saveVersionNameAndCode(Context context) {
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        // Stores whatever getCurrentVersionNameAndCode returns, including null when the package
        // lookup failed.
        String currentSign = getCurrentVersionNameAndCode(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(KEY_VERSION_NAME_AND_CODE, currentSign);
        return editor.commit();
    }

    /**
     * 获取当前语录的朗诵者名称
     *
     * @param context application context
     * @return 当前朗诵者名称
     */
    public static String getReciteName(Context context) {
        SharedPreferences setting = context.getSharedPreferences(PREFS_NAME, 0);
        return setting.getString(KEY_RECITER_NAME, null);
    }

    /**
     * 保存当前语录的朗诵者名称
     *
     * @param context     application context
     * @param reciterName 当前朗诵者名称
     * @return 是否保存成功
     */
    public static boolean saveReciteName(Context context, String reciterName) {
        // Writes without checking the old value, so null or an unchanged name is still committed.
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, 0).edit();
        editor.putString(KEY_RECITER_NAME, reciterName);
        return editor.commit();
    }

    /**
     * 退出登录，清除保存的密码
     *
     * @param context application context
     * @return 是否清除成功
     */
    public static boolean logOut(Context context) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, 0).edit();
        // Removes only the encrypted password; the user name and the KEY_ISLOGIN flag stay as they
        // are, so callers must clear the login flag separately with setIsLogin.
        editor.remove(KEY_PASSWORD);
        return editor.commit();
    }
    /**
     * 获取登录信息
     *
     * @param context application context
     */
    public static boolean getIsLogin(Context context) {
        // Defaults to not logged in when the flag was never set.
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean(KEY_ISLOGIN,false);
    }
    /**
     * 设置登录信息
     *
     * @param context application context
     */
    public static void setIsLogin(Context context,boolean isLogin) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(KEY_ISLOGIN,isLogin);
        // The commit result is not returned, so callers cannot tell whether the flag reached
        // storage.
        editor.commit();
    }

    /**
     * 通过签名的哈希值检查签名是否正确
     */
    public static boolean checkSignatureByHash(Context context) {
        byte[] desKey = new byte[]{0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        int flags = PackageManager.GET_SIGNATURES;

        if (TextUtils.isEmpty(packageName)) {
            return false;
        }

        try {
            PackageInfo packageInfo = pm.getPackageInfo(packageName, flags);
            Signature[] signatures = packageInfo.signatures;
            // Builds the same concatenated signature string as checkSignature, in array order with
            // no separator.
            StringBuilder stringBuilder = new StringBuilder();
            for (Signature signature : signatures) {
                stringBuilder.append(signature.toCharsString());
            }

            String as = stringBuilder.toString();
            int m = 646554583;
            // Folds each char into an int with XOR and a multiply; int arithmetic wraps on
            // overflow, so the result depends on every character and its position.
            for (int i = 0; i < as.length(); i++) {
                char c = as.charAt(i);
                m = (c ^ m) * 10050869;
            }
            // 对哈希值进行移位混合
            m += (m << 13);
            m = m ^ (m >> 7);
            m += (m << 3);
            m = m ^ (m >> 17);
            m += (m << 5);
            // The hash is turned into its decimal text, sign included, and encrypted with the
            // fixed key using false as the last flag, unlike checkSignature.
            String tempByte = Encryptor.encryptDES(m + "", desKey, false);

            // Only an exact match with this fixed string passes; a mismatch falls through to
            // return false.
            if (tempByte.equals("JvxbQSRpqmozKVazn4Ghdg==")) {
                return true;
            }

        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return false;
    }

    /**
     * 获取 是否过期
     *
     * @param context application context
     * @return 是否过期
     */
    public static boolean getIsExpired(Context context) {

        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
        // A missing key means no expiry state has been saved, which reads as not expired.
        if (!settings.contains(KEY_IS_EXPIRED)) {
            return false;
        }

        String ssid = settings.getString(KEY_IS_EXPIRED, null);
        // Starts as expired, so a stored value that fails to decrypt, for example after the
        // derived key changes, reads as expired.
        boolean isExpired = true;
        if (ssid != null) {
            try {
                ssid = Encryptor.decryptDES(ssid, getDecryptKey(context), true);
                if (ssid != null) {
                    // Boolean.parseBoolean returns true only for "true" ignoring case; any other
                    // decrypted text means not expired.
                    isExpired = Boolean.parseBoolean(ssid);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isExpired;
    }

    /**
     * 保存 是否过期
     *
     * @param context   application context
     * @param isExpired 是否过期
     * @return 是否保存成功
     */
    public static boolean saveIsExpired(Context context, boolean isExpired) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, 0).edit();
        // If the key or encryption throws, the empty string is stored instead; getIsExpired then
        // finds the key present and does not report the default false.
        String ssid = "";
        byte[] uid = null;
        try {
            uid = getDecryptKey(context);
            ssid = Encryptor.encryptDES(isExpired + "", uid, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Written even when encryption failed, so the key always exists after this call.
        editor.putString(KEY_IS_EXPIRED, ssid);
        return editor.commit();
    }
}
