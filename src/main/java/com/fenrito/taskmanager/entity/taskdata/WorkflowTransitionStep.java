/*
 * Describes one candidate next step: its id, process type, description, department string, two
 * flags and a list of user entries, each a String array. Accessors just read and write fields. The
 * user list starts empty and is shared by reference with getUsers callers.
 */
package com.fenrito.taskmanager.entity.taskdata;

import java.util.ArrayList;
import java.util.List;

public class WorkflowTransitionStep {

    private boolean isCountersignStep;
    private String stepId;// DmJbh
    private String processType;// Count 添加限制人 要是> 0
    private String stepDesc;

    private boolean isJointProcessStep;//这里设置的值有当前步骤的额外值 处理决定是否使用签发功能

    private String depts;

    public String getDepts() {
        return depts;
    }

    public void setDepts(String depts) {
        this.depts = depts;
    }

    /**
     * Each element is one user as a String array; the array layout is set by whatever fills this
     * list.
     */
    private List<String[]> users = new ArrayList<String[]>(); // 多个人

    public final String getStepId() {
        return stepId;
    }

    public final boolean isCountersignStep() {
        return isCountersignStep;
    }

    public final void setCountersignStep(boolean isCountersignStep) {
        this.isCountersignStep = isCountersignStep;
    }

    public boolean isJointProcessStep() {
        return isJointProcessStep;
    }

    public void setJointProcessStep(boolean jointProcessStep) {
        isJointProcessStep = jointProcessStep;
    }

    public final void setStepId(String stepId) {
        this.stepId = stepId;
    }

    public final String getProcessType() {
        return processType;
    }

    public final void setProcessType(String processType) {
        this.processType = processType;
    }

    public final String getStepDesc() {
        return stepDesc;
    }

    public final void setStepDesc(String stepDesc) {
        this.stepDesc = stepDesc;
    }

    public final List<String[]> getUsers() {
        return users;
    }

    public final void setUsers(List<String[]> users) {
        this.users = users;
    }

    /**
     * depts and isJointProcessStep are left out, and each String[] in users prints as an array
     * reference rather than its contents.
     */
    @Override
    public String toString() {
        return "WorkflowTransitionStep [isCountersignStep=" + isCountersignStep
                + ", stepId=" + stepId + ", processType=" + processType
                + ", stepDesc=" + stepDesc + ", users=" + users + "]";
    }

}
