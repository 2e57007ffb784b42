/*
 * Immutable holder for one category: an id, a display title and an image file name, set once in
 * the constructor and read through getters.
 */
package velsatia.heron.Main.screens;

/**
 * One muscle category row: its CatId, its title and its icon file under assets/c.
 */
public class MuscleItem {
    private int id;
    private String title;
    private String image;

    public MuscleItem(int id, String title, String image) {
        this.id = id;
        this.title = title;
        this.image = image;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }
}
