/*
 * Menu entry of a label and an int icon; toString yields the label.
 */
package entities;

public class CustomMenuItem {

    public final String text;
    public final int icon;
    /**
     * A null icon fails when the Integer is unboxed.
     */
    public CustomMenuItem(String text, Integer icon) {
        this.text = text;
        this.icon = icon;
    }
    @Override
    public String toString() {
        return text;
    }
}
