package com.telbenex.base.userbehavior;

/**
 * 用于用户数据统计
 *
 */
public interface UserBehaviorLog {

    /**
     * @param instant
     *          当instant为true，表示要立即上传数据，否则数据缓存到缓冲区，稍后才上传
     * @param module
     *          模块
     * @param values
     *          额外的数据
     */
    public void log(boolean instant, String module, String[] values);
}
