/*
 * A plain holder for the user profile: the constructor fills the eight core fields (avatar through
 * userId), and every other field starts at null, 0 or false until its setter runs. Several fields,
 * such as gold, score, level, vip and the vip dates, have setters but no getters here, so callers
 * can write them through this class but not read them back. Extra and Third are nested holders for
 * the bound-account list and are filled the same way, through setters only.
 */
package com.velviria.linghit.login.http;

import java.util.List;

/**
 * The logged-in user as /auth/user/info returns it (read by LoginUtils.parseUserInfo).
 * gender: 0 female, 1 male, 2 undisclosed; married and workStatus index the profile arrays;
 * birthday is in seconds.
 */
public class LinghitUserInFo {
    private String avatar;
    private String nickName;
    private long birthday;
    /**
     * Same coding as the gender strings ThirdLoginHelper puts in ThirdUserInFo ("1" male, "0"
     * female, "2" unknown), but kept here as an int.
     */
    private int gender;
    private int workStatus;
    /**
     * married and workStatus are indexes, not labels; the text for each comes from the profile
     * arrays, so reordering those arrays changes what a stored value means.
     */
    private int married;
    private String phone;
    private String userId;
    private String workExtra;
    private Extra extra;
    private String userCenterId;
    /**
     * Stays 0 until setTimezone runs, so a profile built only through the constructor carries 0
     * here.
     */
    private int timezone;
    private int passwordState;
    /**
     * gold is kept as text while score, exp and level are ints, each stored as given with no
     * conversion.
     */
    private String gold;
    private String account;
    private int score;
    private int exp;
    private int level;
    private int birthHourStatus;
    private String email;
    private String uuid;
    private String province;
    private String city;
    private String area;
    private String birthProvince;
    private String birthCity;
    private String birthArea;
    private long registerTime;
    private String region;
    /**
     * false until setVip runs; vipStartDate and vipEndDate are strings that this class never
     * parses or checks against each other.
     */
    private boolean vip;
    private String vipStartDate;
    private String vipEndDate;

    /**
     * Takes only the eight core fields; location, birth place, timezone and the account data are
     * set through the setters after construction.
     */
    public LinghitUserInFo(String avatar, String nickName, long birthday, int gender, int workStatus, int married,
                           String phone, String userId) {
        this.avatar = avatar;
        this.nickName = nickName;
        this.birthday = birthday;
        this.gender = gender;
        this.workStatus = workStatus;
        this.married = married;
        this.phone = phone;
        this.userId = userId;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getWorkStatus() {
        return workStatus;
    }

    public int getMarried() {
        return married;
    }

    public String getPhone() {
        return phone;
    }

    public String getUserId() {
        return userId;
    }

    public void setWorkExtra(String workExtra) {
        this.workExtra = workExtra;
    }

    public void setExtra(Extra extra) {
        this.extra = extra;
    }

    public void setUserCenterId(String userCenterId) {
        this.userCenterId = userCenterId;
    }

    public int getTimezone() {
        return timezone;
    }

    public void setTimezone(int timezone) {
        this.timezone = timezone;
    }

    public void setPasswordState(int passwordState) {
        this.passwordState = passwordState;
    }

    public void setGold(String gold) {
        this.gold = gold;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setBirthHourStatus(int birthHourStatus) {
        this.birthHourStatus = birthHourStatus;
    }

    public String getEmail() {
        return email;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getBirthProvince() {
        return birthProvince;
    }

    public void setBirthProvince(String birthProvince) {
        this.birthProvince = birthProvince;
    }

    public String getBirthCity() {
        return birthCity;
    }

    public void setBirthCity(String birthCity) {
        this.birthCity = birthCity;
    }

    public String getBirthArea() {
        return birthArea;
    }

    public void setBirthArea(String birthArea) {
        this.birthArea = birthArea;
    }

    public void setRegisterTime(long registerTime) {
        this.registerTime = registerTime;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public void setVipStartDate(String vipStartDate) {
        this.vipStartDate = vipStartDate;
    }

    public void setVipEndDate(String vipEndDate) {
        this.vipEndDate = vipEndDate;
    }

    /**
     * The "extra" object: the account's uuid and its bound third-party accounts.
     */
    public static class Extra {
        /**
         * Separate from the outer uuid field; the two are set independently and nothing here keeps
         * them equal.
         */
        private String uuid;
        /**
         * Stored as the list passed in, and null until setThird runs.
         */
        private List<Third> third;

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public void setThird(List<Third> third) {
            this.third = third;
        }
    }

    /**
     * One bound third-party account: bind_platform and unique_id.
     */
    public static class Third {
        /**
         * A string here, while ThirdUserInFo holds its platform as an int code.
         */
        private String platform;
        private String uniqueid;

        public void setPlatform(String platform) {
            this.platform = platform;
        }

        public void setUniqueid(String uniqueid) {
            this.uniqueid = uniqueid;
        }
    }
}
