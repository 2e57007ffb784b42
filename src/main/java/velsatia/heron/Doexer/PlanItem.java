/*
 * Immutable holder for one step of a workout plan, set once by the constructor and read through
 * getters; getBreak returns the stored breakTime.
 */
package velsatia.heron.Doexer;

/**
 * One plan_detail row of a session: the exercise, its seconds and the rest before it.
 */
public class PlanItem {
    private int exIndex;
    private int time;
    private int breakTime;

    public PlanItem(int exIndex, int time, int breakTime) {
        this.exIndex = exIndex;
        this.time = time;
        this.breakTime = breakTime;
    }

    public int getExIndex() {
        return exIndex;
    }

    public int getTime() {
        return time;
    }

    public int getBreak() {
        return breakTime;
    }
}
