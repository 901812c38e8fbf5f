/*
 * Pairs one dmjbh string with a list of String arrays; WorkflowTransition keeps both its user and
 * its step shortcut lists as this type. The list starts empty, and setDmList keeps the passed list
 * by reference.
 */
package com.fenrito.taskmanager.entity.taskdata;

import java.util.ArrayList;
import java.util.List;

public class WorkflowTransitionShortCut {
    private String dmjbh;
    private List<String[]> dmList = new ArrayList<String[]>();

    public final String getDmjbh() {
        return dmjbh;
    }

    public final void setDmjbh(String dmjbh) {
        this.dmjbh = dmjbh;
    }

    public final List<String[]> getDmList() {
        return dmList;
    }

    public final void setDmList(List<String[]> dmList) {
        this.dmList = dmList;
    }

    @Override
    public String toString() {
        return "WorkflowTransitionUserShortCut [dmjbh=" + dmjbh + ", dmList="
                + dmList + "]";
    }

}
