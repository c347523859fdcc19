/*
 * A tip category's title, description and sort order, plus checked and expanded flags that start
 * false.
 */
package app.diary.db.model;

public class TipCategory {
    public TipCategory(String title, String description, int order) {
        this.title = title;
        this.description = description;
        this.order = order;
    }

    public String title;
    public String description;
    public int order;
    public boolean checked ;
    public boolean expanded ;
}
