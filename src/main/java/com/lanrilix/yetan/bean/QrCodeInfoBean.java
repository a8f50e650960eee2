/*
 * Wraps a single nested user record, userResDto, which holds an icon, a nickname and a pin as
 * Strings that are only stored and returned. userResDto stays null until set, so callers reading
 * through getUserResDto must handle null.
 */
package com.lanrilix.yetan.bean;

public class QrCodeInfoBean {

    private UserResDtoBean userResDto;

    public UserResDtoBean getUserResDto() {
        return userResDto;
    }

    public void setUserResDto(UserResDtoBean userResDto) {
        this.userResDto = userResDto;
    }

    public static class UserResDtoBean {

        private String icon;
        private String nickName;
        private String pin;

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getPin() {
            return pin;
        }

        public void setPin(String pin) {
            this.pin = pin;
        }
    }
}
