/*
 * Pairs a list of vacancy shift entries with a flag saying whether the user is registered; the
 * list starts empty, not null, unless setList replaces it.
 */
package com.telrivan.model;

import java.util.ArrayList;

public class VacansionInfoResponse {
    private ArrayList<VacansionInfo> list = new ArrayList<>();
    private boolean userRegister;   //зарегистрирован ли пользователь

    public ArrayList<VacansionInfo> getList() {
        return list;
    }

    public void setList(ArrayList<VacansionInfo> list) {
        this.list = list;
    }

    public boolean isUserRegister() {
        return userRegister;
    }

    public void setUserRegister(boolean userRegister) {
        this.userRegister = userRegister;
    }
}
