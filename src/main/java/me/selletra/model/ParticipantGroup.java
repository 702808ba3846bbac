/*
 * Keeps an owner with two parallel raw lists, names and phones, where the same index refers to one
 * contact. The no-argument form starts with an empty owner and empty lists, and the other stores
 * the given lists themselves.
 */
package me.selletra.model;

import java.util.ArrayList;
import java.util.List;

public class ParticipantGroup {
    private List phones;

    private List names;
    private String owner;

    public ParticipantGroup(String owner, List names, List phones) {
        this.owner = owner;
        this.names = names;
        this.phones = phones;
    }

    public ParticipantGroup() {
        this.owner = "";
        this.names = new ArrayList();
        this.phones = new ArrayList();
    }

    /**
     * Appends to both lists so names and phones stay index-aligned.
     */
    public void addContact(String name, String phone) {
        this.names.add(name);
        this.phones.add(phone);
    }

    public List getPhones() {
        return phones;
    }

    public boolean isEmpty() {
        // True when either list is empty, so a group with names but no phones counts as empty.
        return names.isEmpty() || phones.isEmpty();
    }

    public List getNames() {
        return names;
    }


    public String getOwner() {
        return owner;
    }

}
