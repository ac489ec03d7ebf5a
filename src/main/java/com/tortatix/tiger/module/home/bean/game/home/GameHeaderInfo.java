/*
 * Wraps a single "header_info" JSON object in the nested GameHeaderBean, which holds a game's
 * name, image URLs, several link URLs, an install flag, an app id and an int focus value. Both
 * levels implement Serializable, so the whole header can go through Java serialization; the outer
 * class adds only the wrapper field and its accessors.
 */
package com.tortatix.tiger.module.home.bean.game.home;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GameHeaderInfo implements Serializable{

    /**
     * Null if the response lacks "header_info", so callers of getHeader_info should check before
     * reading nested values.
     */
    @Expose
    @SerializedName("header_info")
    private GameHeaderBean header_info;

    public GameHeaderBean getHeader_info() {
        return header_info;
    }

    public void setHeader_info(GameHeaderBean header_info) {
        this.header_info = header_info;
    }


    /**
     * Must remain Serializable because GameHeaderInfo keeps it in a non-transient field that is
     * written along with the outer object.
     */
    public static class GameHeaderBean implements Serializable{

        /**
         * Field names keep the JSON spelling with underscores, and the accessors mirror them, e.g.
         * getGame_icon_url for "game_icon_url".
         */
        @Expose
        @SerializedName("game_name")
        private String game_name;
        @Expose
        @SerializedName("game_icon_url")
        private String game_icon_url;
        @Expose
        @SerializedName("background_url")
        private String background_url;
        @Expose
        @SerializedName("download_url")
        private String download_url;
        /**
         * Held as a String rather than a number or boolean, so callers must compare its text.
         */
        @Expose
        @SerializedName("install_flag")
        private String install_flag;
        @Expose
        @SerializedName("app_id")
        private String app_id;
        /**
         * The only int field in the header; it stays 0 when the key is absent.
         */
        @Expose
        @SerializedName("focus")
        private int focus;
        @Expose
        @SerializedName("official_url")
        private String official_url;
        @Expose
        @SerializedName("reservation_url")
        private String reservation_url;
        @Expose
        @SerializedName("gamedata_url")
        private String gamedata_url;

        public String getGame_name() {
            return game_name;
        }

        public void setGame_name(String game_name) {
            this.game_name = game_name;
        }

        public String getGame_icon_url() {
            return game_icon_url;
        }

        public void setGame_icon_url(String game_icon_url) {
            this.game_icon_url = game_icon_url;
        }

        public String getBackground_url() {
            return background_url;
        }

        public void setBackground_url(String background_url) {
            this.background_url = background_url;
        }

        public String getDownload_url() {
            return download_url;
        }

        public void setDownload_url(String download_url) {
            this.download_url = download_url;
        }

        public String getInstall_flag() {
            return install_flag;
        }

        public void setInstall_flag(String install_flag) {
            this.install_flag = install_flag;
        }

        public String getApp_id() {
            return app_id;
        }

        public void setApp_id(String app_id) {
            this.app_id = app_id;
        }

        public int getFocus() {
            return focus;
        }

        public void setFocus(int focus) {
            this.focus = focus;
        }

        public String getOfficial_url() {
            return official_url;
        }

        public void setOfficial_url(String official_url) {
            this.official_url = official_url;
        }

        public String getReservation_url() {
            return reservation_url;
        }

        public void setReservation_url(String reservation_url) {
            this.reservation_url = reservation_url;
        }

        public String getGamedata_url() {
            return gamedata_url;
        }

        public void setGamedata_url(String gamedata_url) {
            this.gamedata_url = gamedata_url;
        }
    }
}
