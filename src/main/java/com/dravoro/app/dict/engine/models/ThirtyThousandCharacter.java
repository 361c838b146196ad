package com.dravoro.app.dict.engine.models;

public class ThirtyThousandCharacter {

    /**
     * 是否三万字字符
     * @param high 高位代理字符
     * @param low 低位代理字符
     * @return 是否三万字字符
     */
    public static boolean is3WanChar(char high,char low){
        if (high >= 0xD800  && high <= 0xD8FF){
            if (low >= 0xDC00  && low <= 0xDFFF){
                return true;
            }
        }
        return false;
    }

    /**
     * 是否需要过滤三万字
     * @param nLanguage 语言
     * @return 是否需要过滤
     */
    public static boolean isNeedFilterLanguage(int nLanguage) {
        if (nLanguage == 0 || nLanguage == 10
                || nLanguage == 6 || nLanguage == 7
                || nLanguage == 8) {
            return true;
        }
        return false;
    }
}
