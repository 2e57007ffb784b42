package velsatia.heron.Workoutsch;

import android.os.Parcel;
import android.os.Parcelable;

public class Exercise implements Parcelable {

  private int id;
  private String name;
  private String description;
  private int count;
  private int type;
  private String videoName;

  /**
   * videoName comes before type in this argument list, unlike the field declarations.
   */
  public Exercise(int id, String name, String description, int count, String videoName, int type) {
    this.id = id;
    this.name = name;
    this.description = description;
    this.count = count;
    this.videoName = videoName;
    this.type = type;
  }

  /**
   * Reads fields in exactly the order writeToParcel writes them: id, name, description, count,
   * videoName, type. Changing one side without the other misreads every later field.
   */
  protected Exercise(Parcel in) {
    id = in.readInt();
    name = in.readString();
    description = in.readString();
    count = in.readInt();
    videoName = in.readString();
    type = in.readInt();
  }

  public static final Creator<Exercise> CREATOR = new ExerciseCreator();

  /**
   * The play screen branches on this value.
   */
  public int getType() {
    return type;
  }

  public String getName() {
    return name;
  }

  public String getDescription() {
    return description;
  }

  public int getCount() {
    return count;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public String getVideoName() {
    return videoName;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeInt(id);
    dest.writeString(name);
    dest.writeString(description);
    dest.writeInt(count);
    dest.writeString(videoName);
    dest.writeInt(type);
  }

  static class ExerciseCreator implements Creator<Exercise> {
    @Override
    public Exercise createFromParcel(Parcel in) {
      return new Exercise(in);
    }

    @Override
    public Exercise[] newArray(int size) {
      return new Exercise[size];
    }
  }
}
