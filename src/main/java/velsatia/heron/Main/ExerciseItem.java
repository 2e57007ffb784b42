/*
 * Holds one exercise entry (id, name, description, image name, index, break, duration, sets and
 * reps) and lets it pass between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor handle the nine fields in the same order. CREATOR gives the framework the Parcel
 * constructor, which it calls when rebuilding an item.
 */
package velsatia.heron.Main;

import android.os.Parcel;
import android.os.Parcelable;

public class ExerciseItem implements Parcelable{
    private int id;
    private String name;
    private String description;
    private String imageName;
    private int exIndex;
    private int breakTime;
    private int time;
    private int sets;
    private int reps;

    public ExerciseItem(int id, String name, String description, String imageName, int exIndex, int breakTime, int time, int sets, int reps) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.imageName = imageName;
        this.exIndex = exIndex;
        this.breakTime = breakTime;
        this.time = time;
        this.sets = sets;
        this.reps = reps;
    }

    public int getSets() {
        return sets;
    }

    public void setSets(int sets) {
        this.sets = sets;
    }

    public int getReps() {
        return reps;
    }

    public void setBreakTime(int breakTime) {
        this.breakTime = breakTime;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reached through CREATOR. createFromParcel hands the work to the protected Parcel
     * constructor, and newArray only allocates an array of the requested size with every slot
     * null.
     */
    static class ExerciseItemCreator implements Creator<ExerciseItem> {
        @Override
        public ExerciseItem createFromParcel(Parcel source) {
            return new ExerciseItem(source);
        }

        @Override
        public ExerciseItem[] newArray(int size) {
            return new ExerciseItem[size];
        }
    }

    /**
     * Android looks up this public static field by the name CREATOR when rebuilding an item, so
     * renaming it breaks unparcelling.
     */
    public static final Creator<ExerciseItem> CREATOR = new ExerciseItemCreator();

    public String getDescription() {
        return description;
    }

    public String getImageName() {
        return imageName;
    }

    public int getBreakTime() {
        return breakTime;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the reads in the Parcel constructor exactly. A Parcel carries
        // no field tags, so adding or moving a field on one side shifts every value after it.
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeString(this.imageName);
        dest.writeInt(this.exIndex);
        dest.writeInt(this.breakTime);
        dest.writeInt(this.time);
        dest.writeInt(this.sets);
        dest.writeInt(this.reps);
    }

    protected ExerciseItem(Parcel source) {
        this.id = source.readInt();
        this.name = source.readString();
        this.description = source.readString();
        this.imageName = source.readString();
        this.exIndex = source.readInt();
        this.breakTime = source.readInt();
        this.time = source.readInt();
        this.sets = source.readInt();
        this.reps = source.readInt();
    }
}
