/*
 * A plain data holder for the login reply. The nested user and ws objects are null when the reply
 * lacks them, so read them only after a null check.
 */
package com.unicom.lock.requestbean;

/**
 * Login and register reply: the token, whether an open-lock password is set ("Y"/"N"), the user
 * and the websocket address. Other requests whose content is not read also parse into it.
 */
public class UserLoginBean {

    /**
     * The session token returned with the login reply.
     */
    private String token;
    /**
     * Only "Y" means a password is set; any other value, null included, reads as not set.
     */
    private String is_lock_pwd;
    private UserBean user;
    /**
     * Host, port and uid together make up the websocket address.
     */
    private WsBean ws;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getIs_lock_pwd() {
        return is_lock_pwd;
    }

    public void setIs_lock_pwd(String is_lock_pwd) {
        this.is_lock_pwd = is_lock_pwd;
    }

    public UserBean getUser() {
        return user;
    }

    public void setUser(UserBean user) {
        this.user = user;
    }

    public WsBean getWs() {
        return ws;
    }

    public void setWs(WsBean ws) {
        this.ws = ws;
    }

    public static class UserBean {

        private String user_phone;
        private String user_name;

        public String getUser_phone() {
            return user_phone;
        }

        public void setUser_phone(String user_phone) {
            this.user_phone = user_phone;
        }

        public String getUser_name() {
            return user_name;
        }

        public void setUser_name(String user_name) {
            this.user_name = user_name;
        }
    }

    /**
     * Websocket address. ws_port is a String because WebSocketHelper reads the stored value back
     * with a String cast.
     */
    public static class WsBean {

        private String ws_host;
        /**
         * Kept as text; parse it to an int before opening a socket, and a non-numeric value fails
         * there, not here.
         */
        private String ws_port;
        private String ws_uid;

        public String getWs_host() {
            return ws_host;
        }

        public void setWs_host(String ws_host) {
            this.ws_host = ws_host;
        }

        public String getWs_port() {
            return ws_port;
        }

        public void setWs_port(String ws_port) {
            this.ws_port = ws_port;
        }

        public String getWs_uid() {
            return ws_uid;
        }

        public void setWs_uid(String ws_uid) {
            this.ws_uid = ws_uid;
        }
    }
}
