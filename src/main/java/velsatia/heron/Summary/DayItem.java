/*
 * One day-strip cell: its label, whether that day has logged workouts, and its position from 1 to
 * 30, where today is 30.
 */
package velsatia.heron.Summary;

public class DayItem {
    private int dayOffset;
    private String label;
    private boolean selected;

    public DayItem(String label,boolean selected,int dayOffset){
        this.selected = selected;
        this.dayOffset = dayOffset;
        this.label = label;
    }

    public String getLabel(){
        return label;
    }
    public boolean isSelected(){
        return selected;
    }
}
