/*
 * Holds login request fields: mobile number, login type, password, facebook_id and access_token.
 * The last two have getters only.
 */
package com.valsarel.sequoiaapp.models;

public class LoginObject {

    private String mobile_number;
    private String login_type;
    /**
     * transient keeps the password out of Java serialization and out of Gson's default output, so
     * it is never written when this object is serialized.
     */
    private transient String password;
    private String facebook_id;
    private String access_token;

    public String getMobile_number() {
        return mobile_number;
    }

    public void setMobile_number(String mobile_number) {
        this.mobile_number = mobile_number;
    }

    public String getLogin_type() {
        return login_type;
    }

    public void setLogin_type(String login_type) {
        this.login_type = login_type;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getFacebook_id() {
        return facebook_id;
    }

    public String getAccess_token() {
        return access_token;
    }
}
