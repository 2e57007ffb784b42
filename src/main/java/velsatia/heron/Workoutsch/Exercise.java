package velsatia.heron.Workoutsch;

import android.os.Parcel;
import android.os.Parcelable;

public class Exercise implements Parcelable {

  private int id;
  private String name;
  private String description;
  private int type;
  private int count;
  private String videoName;

  /**
   * videoName comes before count in this argument list, unlike the field declarations.
   */
  public Exercise(int id, String name, String description, int type, String videoName, int count) {
    this.id = id;
    this.name = name;
    this.description = description;
    this.type = type;
    this.videoName = videoName;
    this.count = count;
  }

  /**
   * Reads fields in exactly the order writeToParcel writes them: id, name, description, type,
   * videoName, count. Changing one side without the other misreads every later field.
   */
  protected Exercise(Parcel in) {
    id = in.readInt();
    name = in.readString();
    description = in.readString();
    type = in.readInt();
    videoName = in.readString();
    count = in.readInt();
  }

  public static final Creator<Exercise> CREATOR = new ExerciseCreator();

  /**
   * Returns count, not type. The play screen branches on this value.
   */
  public int getType() {
    return count;
  }

  public String getName() {
    return name;
  }

  public String getDescription() {
    return description;
  }

  public int getCount() {
    return type;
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
    dest.writeInt(type);
    dest.writeString(videoName);
    dest.writeInt(count);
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
