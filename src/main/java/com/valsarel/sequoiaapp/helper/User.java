/*
 * Holds an account's fields, set once through the constructor and exposed only through getters, so
 * a change means building a new User. MessageListAdapter compares getUser_id with message sender
 * ids to tell the user's own messages apart.
 */
package com.valsarel.sequoiaapp.helper;

public class User {

    private String user_id;
    private String name;
    private String user_type;
    private String phone;
    private String password;
    private String email;
    private String city;
    private String address;
    private String token;
    private String gender;

    /**
     * All ten parameters are Strings, so swapping two of them, such as phone and email, still
     * compiles.
     */
    public User(String user_id, String name, String user_type, String phone, String password, String email, String city, String address, String token, String gender) {
        this.user_id = user_id;
        this.name = name;
        this.user_type = user_type;
        this.phone = phone;
        this.password = password;
        this.email = email;
        this.city = city;
        this.address = address;
        this.token = token;
        this.gender = gender;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getName() {
        return name;
    }

    public String getUser_type() {
        return user_type;
    }

    public String getPhone() {
        return phone;
    }

    public String getPassword() {
        return password;
    }

    public String getEmail() {
        return email;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }

    public String getToken() {
        return token;
    }

    public String getGender() {
        return gender;
    }
}
