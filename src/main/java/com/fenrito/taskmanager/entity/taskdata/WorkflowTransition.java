/*
 * Carries the transition data for one workflow step as a plain bean: a set of boolean permissions
 * and flags, three description strings, the candidate next steps and two shortcut lists. Every
 * field has a plain getter and setter with no checks or side effects, so whatever fills the object
 * decides all values. Fields that are never set stay false or null.
 */
package com.fenrito.taskmanager.entity.taskdata;

import java.util.ArrayList;
import java.util.List;

/**
 * Description :根据流程实例id，任务实例id获取流转数据
 */

public class WorkflowTransition {

    // 是否会签步骤
    private boolean isCountersignStep;
    // 会签
    private boolean canCountersign;
    // 传阅
    private boolean canEndorse;
    // 反馈
    private boolean canFeedback;
    // 拆分
    private boolean canSplit;
    // 转结束
    private boolean canFinish;
    // 回退
    private boolean canSendback;
    // 作废
    private boolean canRevoke;
    // 是否单线办结
    private boolean canSingleFinish;
    // 是否允许流转
    private boolean canTransition;
    // 允许签发
    private boolean canSign;
    // WORKFLOW_YZGL
    private String signDesc;
    // 批准描述
    private String agreeDesc;
    // 不批准描述
    private String noAgreeDesc;

    /**
     * The three lists start empty, so their getters return a non-null list unless a setter is
     * given null.
     */
    private List<WorkflowTransitionStep> steps = new ArrayList<WorkflowTransitionStep>();
    private List<WorkflowTransitionShortCut> userShortCut = new ArrayList<WorkflowTransitionShortCut>();
    private List<WorkflowTransitionShortCut> stepShortCut = new ArrayList<WorkflowTransitionShortCut>();


    public final boolean isCountersignStep() {
        return isCountersignStep;
    }

    public final void setCountersignStep(boolean isCountersignStep) {
        this.isCountersignStep = isCountersignStep;
    }

    public final boolean isCanCountersign() {
        return canCountersign;
    }

    public final void setCanCountersign(boolean canCountersign) {
        this.canCountersign = canCountersign;
    }

    public final boolean isCanEndorse() {
        return canEndorse;
    }

    public final void setCanEndorse(boolean canEndorse) {
        this.canEndorse = canEndorse;
    }

    public final boolean isCanFeedback() {
        return canFeedback;
    }

    public final void setCanFeedback(boolean canFeedback) {
        this.canFeedback = canFeedback;
    }

    public final boolean isCanSplit() {
        return canSplit;
    }

    public final void setCanSplit(boolean canSplit) {
        this.canSplit = canSplit;
    }

    public final boolean isCanFinish() {
        return canFinish;
    }

    public final void setCanFinish(boolean canFinish) {
        this.canFinish = canFinish;
    }

    public final boolean isCanSendback() {
        return canSendback;
    }

    public final void setCanSendback(boolean canSendback) {
        this.canSendback = canSendback;
    }

    public final boolean isCanRevoke() {
        return canRevoke;
    }

    public final void setCanRevoke(boolean canRevoke) {
        this.canRevoke = canRevoke;
    }

    public final boolean isCanSingleFinish() {
        return canSingleFinish;
    }

    public final void setCanSingleFinish(boolean canSingleFinish) {
        this.canSingleFinish = canSingleFinish;
    }

    /**
     * Holds whatever value was last set; nothing here derives it from steps or from the other
     * flags.
     */
    public final boolean isCanTransition() {
        return canTransition;
    }

    public final void setCanTransition(boolean canTransition) {
        this.canTransition = canTransition;
    }

    public final boolean isCanSign() {
        return canSign;
    }

    public final void setCanSign(boolean canSign) {
        this.canSign = canSign;
    }

    public final String getSignDesc() {
        return signDesc;
    }

    public final void setSignDesc(String signDesc) {
        this.signDesc = signDesc;
    }

    public final String getAgreeDesc() {
        return agreeDesc;
    }

    public final void setAgreeDesc(String agreeDesc) {
        this.agreeDesc = agreeDesc;
    }

    public final String getNoAgreeDesc() {
        return noAgreeDesc;
    }

    public final void setNoAgreeDesc(String noAgreeDesc) {
        this.noAgreeDesc = noAgreeDesc;
    }

    /**
     * Returns the stored list itself, so callers that add or remove steps change this object's
     * contents.
     */
    public final List<WorkflowTransitionStep> getSteps() {
        return steps;
    }

    /**
     * Keeps the passed list by reference rather than copying it, so later changes made through the
     * caller's reference show up here too.
     */
    public final void setSteps(List<WorkflowTransitionStep> steps) {
        this.steps = steps;
    }

    /**
     * Like getSteps, returns the live list; each element pairs a dmjbh string with its list of
     * String arrays.
     */
    public final List<WorkflowTransitionShortCut> getUserShortCut() {
        return userShortCut;
    }

    /**
     * Stores the given list by reference; passing null makes getUserShortCut return null.
     */
    public final void setUserShortCut(List<WorkflowTransitionShortCut> userShortCut) {
        this.userShortCut = userShortCut;
    }

    /**
     * Step shortcuts use the same WorkflowTransitionShortCut type as user shortcuts, so the two
     * lists differ only by which field holds them.
     */
    public final List<WorkflowTransitionShortCut> getStepShortCut() {
        return stepShortCut;
    }

    public final void setStepShortCut(List<WorkflowTransitionShortCut> stepShortCut) {
        this.stepShortCut = stepShortCut;
    }

    /**
     * The text covers the permission flags from canSplit onward, the descriptions and the three
     * lists. It leaves out isCountersignStep, canCountersign, canEndorse and canFeedback, and the
     * lists print through their elements' own toString.
     */
    @Override
    public String toString() {
        return "WorkflowTransition [canSplit=" + canSplit + ", canFinish="
                + canFinish + ", canSendback=" + canSendback + ", canRevoke="
                + canRevoke + ", canSingleFinish=" + canSingleFinish
                + ", canTransition=" + canTransition + ", canSign=" + canSign
                + ", signDesc=" + signDesc + ", agreeDesc=" + agreeDesc
                + ", noAgreeDesc=" + noAgreeDesc + ", steps=" + steps
                + ", userShortCut=" + userShortCut + ", stepShortCut="
                + stepShortCut + "]";
    }

}
