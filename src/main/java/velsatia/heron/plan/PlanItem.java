/*
 * Holds one user plan as loaded from the plans and plan_detail tables: its id, name, rest time in
 * seconds, description and exercise count. Name and rest time can change after creation, while id,
 * description and count are fixed by the constructor.
 */
package velsatia.heron.plan;

public class PlanItem {
    private String name;
    private int breakTime;
    private int workId;
    private String description;
    private int exerciseCount;

    public PlanItem(int workId, String name, int breakTime, String description, int exerciseCount) {
        this.name = name;
        this.breakTime = breakTime;
        this.workId = workId;
        this.description = description;
        this.exerciseCount = exerciseCount;
    }

    public int getExerciseCount() { return exerciseCount; }

    public void setBreakTime(int breakTime) { this.breakTime = breakTime; }

    public void setName(String name) { this.name = name; }

    public String getDescription() { return description; }

    public String getName() {
        return name;
    }

    public int getBreakTime() {
        return breakTime;
    }

    public int getWorkId() {
        return workId;
    }
}
