package me.selletra.model;

import java.util.ArrayList;
import java.util.List;

public class ParticipantGroup {
    private List ids;

    private List names;
    private String title;

    /**
     * The lists are stored as given, not copied, so later changes by the caller show through.
     */
    public ParticipantGroup(String title, List names, List ids) {
        this.title = title;
        this.names = names;
        this.ids = ids;
    }

    public ParticipantGroup() {
        this.title = "";
        this.names = new ArrayList();
        this.ids = new ArrayList();
    }

    /**
     * Appends to both lists so names and ids stay index-aligned.
     */
    public void addParticipant(String name, String id) {
        this.names.add(name);
        this.ids.add(id);
    }

    public List getIds() {
        return ids;
    }

    public boolean isEmpty() {
        // True when either list is empty.
        return names.isEmpty() || ids.isEmpty();
    }

    public List getNames() {
        return names;
    }


    public String getTitle() {
        return title;
    }

}
