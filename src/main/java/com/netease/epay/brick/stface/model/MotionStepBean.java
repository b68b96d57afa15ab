/*
 * Immutable: the title and state are fixed by the constructor, and only the title is read back.
 */
package com.netease.epay.brick.stface.model;

/** One motion step of the liveness check: its title and where the user is with it. */
public class MotionStepBean {
    public enum StepState {
        STEP_UNDO, STEP_CURRENT, STEP_COMPLETED
    }

    private final String title;
    private final StepState state;

    public MotionStepBean(String title, StepState state) {
        this.title = title;
        this.state = state;
    }

    public String getTitle() {
        return title;
    }
}
