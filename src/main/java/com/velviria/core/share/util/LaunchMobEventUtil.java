package com.velviria.core.share.util;

/**
 * Statistics events of the launch image (sent as the label of the "mmc_launch_page" event).
 */
public class LaunchMobEventUtil {

    public enum Event {
        SHOW("展示启动图");

        private final String msg;

        Event(String msg) {
            this.msg = msg;
        }

        public String getMsg() {
            return msg;
        }
    }
}
