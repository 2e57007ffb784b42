/*
 * Holds one workout plan, with no setters, and lets it travel in a Bundle as a Parcelable.
 * writeToParcel writes id, name, description, image and type in that order. The Parcel constructor
 * reads them back in the same order, and the nested creator calls that constructor. type is stored
 * and parceled but has no getter.
 */
package velsatia.heron.workout;

import android.os.Parcel;
import android.os.Parcelable;

public class WorkoutPlan implements Parcelable {
    private String name;
    private String description;
    private String image;
    private int id;
    private int type;

    public WorkoutPlan(int id, String name, String description, String image, int type) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.image = image;
        this.type = type;
    }

    /**
     * The read order must match writeToParcel field for field. Otherwise ints and strings are
     * misread or land in the wrong fields.
     */
    protected WorkoutPlan(Parcel in) {
        id = in.readInt();
        name = in.readString();
        description = in.readString();
        this.image = in.readString();
        this.type = in.readInt();
    }

    /**
     * Android looks up this public static field by the name CREATOR when rebuilding the object
     * from a Parcel.
     */
    public static final Creator<WorkoutPlan> CREATOR = new WorkoutPlanCreator();

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(image);
        dest.writeInt(type);
    }

    /**
     * createFromParcel and newArray delegate to readPlan and newPlanArray, which do the actual
     * work.
     */
    static class WorkoutPlanCreator implements Creator<WorkoutPlan>{

        @Override
        public WorkoutPlan createFromParcel(Parcel source) {
            return readPlan(source);
        }

        @Override
        public WorkoutPlan[] newArray(int size) {
            return newPlanArray(size);
        }

        public WorkoutPlan readPlan(Parcel source){
            return new WorkoutPlan(source);
        }

        public WorkoutPlan[] newPlanArray(int length){
            return new WorkoutPlan[length];
        }
    }
}
