/*
 * Wraps a response-shaped record: an integer code, a message string, and a data part that holds a
 * VIP flag plus optional VIP details. The detail bean stores its start and end dates as longs and
 * its creation and update times as strings. All accessors pass values straight in and out. Each
 * nested level is Serializable, so the whole tree can be serialized together.
 */
package com.velviria.belrera.bean;

import java.io.Serializable;

public class VipInfoEntity implements Serializable {
    public static final long serialVersionUID = 4780862238311841549L;

    /**
     * A primitive int that defaults to 0, so an unset code cannot be told apart from an explicit
     * 0.
     */
    public int code;
    public DataBean data;
    public String msg;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public static class DataBean implements Serializable {
        public static final long serialVersionUID = 1921334415391994199L;

        public VipInfoBean vip_info;
        /**
         * Kept apart from vip_info, and nothing here keeps the two consistent. The status can be
         * true while vip_info is null, or the reverse.
         */
        public boolean vip_status;

        public VipInfoBean getVip_info() {
            return vip_info;
        }

        public boolean isVip_status() {
            return vip_status;
        }

        public void setVip_info(VipInfoBean vip_info) {
            this.vip_info = vip_info;
        }

        public void setVip_status(boolean vip_status) {
            this.vip_status = vip_status;
        }

        public static class VipInfoBean implements Serializable {
            public static final long serialVersionUID = -237732826005318493L;

            public int id;
            public String user_id;
            /**
             * No unit is stated for these longs. Check the unit before comparing them with
             * System.currentTimeMillis().
             */
            public long start_date;
            public long end_date;
            public String created_at;
            public String updated_at;

            public String getCreated_at() {
                return created_at;
            }

            public long getEnd_date() {
                return end_date;
            }

            public int getId() {
                return id;
            }

            public long getStart_date() {
                return start_date;
            }

            public String getUpdated_at() {
                return updated_at;
            }

            public String getUser_id() {
                return user_id;
            }

            public void setCreated_at(String created_at) {
                this.created_at = created_at;
            }

            public void setEnd_date(long end_date) {
                this.end_date = end_date;
            }

            public void setId(int id) {
                this.id = id;
            }

            public void setStart_date(long start_date) {
                this.start_date = start_date;
            }

            public void setUpdated_at(String updated_at) {
                this.updated_at = updated_at;
            }

            public void setUser_id(String user_id) {
                this.user_id = user_id;
            }
        }
    }
}
