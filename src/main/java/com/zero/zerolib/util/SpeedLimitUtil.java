/*
 * Computes how long a download loop should sleep so that its average rate since construction stays
 * at or below limit bytes per millisecond. prevTime and bytePrev are set only in the constructor,
 * so the rate is cumulative rather than per call.
 */
package com.zero.zerolib.util;

/**
 * @description 计算下载限速时间
 * 
 */
public class SpeedLimitUtil {

    private long prevTime = 0;
    private long bytePrev = 0;
    private long byteSum = 0;
    private int fileLength = 0;
    private int limit = 0;// B/ms

    public SpeedLimitUtil(long startSize, int fileLength, int limit) {

        this.prevTime = System.currentTimeMillis();
        this.bytePrev = startSize;
        this.byteSum = bytePrev;
        this.fileLength = fileLength;
        this.limit = limit;
    }

    /**
     * 获取应该延时的时长(毫秒)
     * 
     * @param len
     * @return
     */
    public long checkSpeed(int len) {

        long sleepTime = 0;
        byteSum += len;
        // 每次写完文件获取当前时间
        long sumTime = System.currentTimeMillis();
        long dTime = sumTime - prevTime; // 计算本次执行间隔
        int speed = 0;

        // 确定当前是否超过限速
        if (dTime > 0) {
            // Integer division; when no time has elapsed, speed stays 0 and no delay is returned.
            speed = (int) ((byteSum - bytePrev) / dTime);
        }
        // A limit of 0 or less disables throttling, as does remaining data no larger than limit.
        if (limit > 0 && fileLength - byteSum > limit) {// 剩余数据不超过limit时不做速度限制
            if (speed > limit) {
                // 计算下次执行时间 = 本次执行时间 + 以上设定速度下一个循环的时间间隔
                sleepTime = (int) ((byteSum - bytePrev) / limit + prevTime - sumTime);
                if (sleepTime < 0) {
                    sleepTime = 0;
                }

            }
        }
        return sleepTime;
    }

    /**
     * 限制当前速度
     * 
     * @param len
     * @throws InterruptedException
     */
    public void limitSpeed(int len) throws InterruptedException {

        long sleepTime = checkSpeed(len);
        if (sleepTime > 0) {
            Thread.sleep(sleepTime);
        }
    }
}
