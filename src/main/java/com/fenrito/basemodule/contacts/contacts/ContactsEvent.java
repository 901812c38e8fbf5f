/*
 * Carries the user list from a contact name query to the search fragment through EventBus.
 */
package com.fenrito.basemodule.contacts.contacts;

import com.fenrito.dbdc.library.entity.User;

import java.util.List;

public class ContactsEvent {
    private List<User> userList;

    public List<User> getData() {
        return userList;
    }

    public void setUserList(List<User> userList) {
        this.userList = userList;
    }
}
