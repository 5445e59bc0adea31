package com.brivovia.payment.lib.logger;

import com.brivovia.payment.lib.global.GlobalVars;

/**
 * 日志级别和控制台可见控制器。
 * <p/>
 * 8位级别分别为：
 * 00000001 (1):TRACE跟踪
 * 00000010 (2):DEBUG调试
 * 00000100 (4):INFO信息
 * 00001000 (8):WARN警告
 * 00010000 (16):ERROR错误
 * 00100000 (32):FATAL严重错误
 * 01000000 (64):NA未定义
 * 10000000 (128):ACTION动作
 * 11111111 (255):ALL
 */
class LogConfig {
    /**
     * Each level is a single bit, so levels can be OR-ed into masks and tested with &.
     */
    static final int LEVEL_OFF       = (0);
    static final int LEVEL_TRACE     = (1);
    static final int LEVEL_DEBUG     = (1 << 1);
    static final int LEVEL_INFO      = (1 << 2);
    static final int LEVEL_WARN      = (1 << 3);
    static final int LEVEL_ERROR     = (1 << 4);
    static final int LEVEL_FATAL     = (1 << 5);
    static final int LEVEL_NA        = (1 << 6);
    static final int LEVEL_ACTION    = (1 << 7);
    static final int LEVEL_ALL       = (255);
    static final int FLAG_10 = (10);
    static final int FLAG_11 = (11);
    static final int FLAG_12 = (1 << 2) | (1 << 3);
    static final int FLAG_13 = (13);

    //系统 跟 错误 输出
    private static final int ALWAYS_REMOTE_MASK = (LEVEL_WARN | LEVEL_ERROR | LEVEL_FATAL | LEVEL_ACTION);

    private static LogConfig instance = null;

    /**
     * Replaced by loadConfig as soon as the instance is first built.
     */
    private int localMask = LEVEL_ALL;

    private int remoteMask = (LEVEL_ERROR | LEVEL_FATAL | LEVEL_NA);


    private LogConfig() {
    }

    /**
     * The configuration is read once, on first use. A later change to GlobalVars.debug does not
     * affect the masks.
     */
    static synchronized LogConfig getInstance() {
        if (instance == null) {
            instance = new LogConfig();
            instance.loadConfig();
        }
        return instance;
    }

    static boolean isLocalEnabled(int level) {
        // True if level shares any bit with the mask, so a combined level passes when any one of
        // its bits is on.
        return (getInstance().localMask & level) > 0;
    }

    static boolean isRemoteEnabled(int level) {
        return (getInstance().remoteMask & level) > 0;
    }

    static boolean isAllEnabled() {
        return (getInstance().localMask == LEVEL_ALL);
    }



    /**
     * 是否打开指定级别的输出。
     */
    static boolean isEnabledFor(int level) {
        // The always-remote mask is 8|16|32|128 = 184, so WARN, ERROR, FATAL and ACTION are always
        // enabled. Other levels fall back to remoteMask, 16|32|64 = 112, which lets LEVEL_NA
        // through and keeps TRACE, DEBUG and INFO off.
        return ((level & ALWAYS_REMOTE_MASK) > 0) || isRemoteEnabled(level);
    }

    void loadConfig() {
        // Debug builds print every level to logcat. Other builds print only ERROR and FATAL (16|32
        // = 48), so warnings and actions are still stored or uploaded but never printed.
        localMask = GlobalVars.debug ? LEVEL_ALL : ( LEVEL_ERROR |  LEVEL_FATAL);
        remoteMask = (LEVEL_ERROR | LEVEL_FATAL | LEVEL_NA);
    }
}
