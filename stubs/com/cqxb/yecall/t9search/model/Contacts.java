// Stand-in for the com.cqxb yecall t9search Contacts model (not served by any registry): a contact or call-log entry.
package com.cqxb.yecall.t9search.model;

public class Contacts {
    private final String id;
    private final String name;
    private final String phoneNumber;

    public Contacts(String id, String name, String phoneNumber) {
        this.id = id;
        this.name = name;
        this.phoneNumber = phoneNumber;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
