/*
 * Models a category row in the SQLite table "categories", written and read through
 * PlayViewDatabase. save upserts one row by id. loadAll returns five fixed synthetic entries
 * followed by the stored rows sorted by name, skipping any stored row whose name is the
 * coming-soon label.
 */
package unnamed;

import android.database.Cursor;

import com.google.gson.annotations.SerializedName;
import com.talleza.utilities.Application;

import java.util.ArrayList;

import mx.obbevo.R;

public class Category {
    @SerializedName("id")
    public String id = "";
    @SerializedName("name")
    public String name = "";
    @SerializedName("lang")
    public String lang = "";

    /**
     * Neither save nor loadAll writes or reads this field.
     */
    public int order = 0;

    public static void deleteAll() {
        PlayViewDatabase.getInstance().execute("DELETE FROM categories");
    }

    public void save() {
        PlayViewDatabase mDb = PlayViewDatabase.getInstance();
        StringBuilder insertSQL = new StringBuilder();
        // INSERT OR IGNORE followed by UPDATE works as an upsert. If the insert conflicts with an
        // existing row it is skipped, and the UPDATE then overwrites name and lang on the row with
        // the same id. For a new row the UPDATE just rewrites the values that were inserted.
        insertSQL.append("INSERT OR IGNORE INTO ")
                .append("categories (")
                .append("id,name,lang) VALUES (")
                .append(PlayViewDatabase.escapeValue(id))
                .append(",")
                .append(PlayViewDatabase.escapeValue(name))
                .append(",")
                .append(PlayViewDatabase.escapeValue(lang));
        insertSQL.append(");");
        mDb.execute(insertSQL.toString());

        StringBuilder updateSQL = new StringBuilder();
        updateSQL.append("UPDATE ").append("categories SET ")
                .append("name=").append(PlayViewDatabase.escapeValue(name))
                .append(",").append("lang=").append(PlayViewDatabase.escapeValue(lang))
                .append(" WHERE ").append("id=").append(PlayViewDatabase.escapeValue(id));
        mDb.execute(updateSQL.toString());
    }

    public static ArrayList<Category> loadAll(String allCategory, String mostViewedCategory, String moviesWithoutLinks) {
        ArrayList<Category> list = new ArrayList<>();
        // Stored rows named like the coming-soon label are excluded, because a synthetic entry for
        // that label is added below.
        Cursor c = PlayViewDatabase.getInstance().query(
                "SELECT * FROM categories WHERE name!='" + Application.getString(R.string.coming_soon) + "' ORDER BY `name` ASC"
                , null);

        // The synthetic entries always occupy indexes 0 to 4 in this order: all, most viewed, new,
        // coming soon, no links. Stored rows start at index 5, so an empty table still yields five
        // entries.
        Category allEntry = new Category();
        allEntry.id = allCategory;
        allEntry.name = allCategory;
        allEntry.lang = "";
        list.add(allEntry);

        Category mostViewedEntry = new Category();
        // The id is the fixed string "MasVisto", while the visible name comes from the caller.
        mostViewedEntry.id = "MasVisto";
        mostViewedEntry.name = mostViewedCategory;
        mostViewedEntry.lang = "";
        list.add(mostViewedEntry);

        Category newEntry = new Category();
        // For this entry and the coming-soon entry, id and name are the same localized string.
        newEntry.id = Application.getString(R.string.peliculas_nuevas_y_actualizadas);
        newEntry.name = Application.getString(R.string.peliculas_nuevas_y_actualizadas);
        newEntry.lang = "";
        list.add(newEntry);

        Category comingSoonEntry = new Category();
        comingSoonEntry.id = Application.getString(R.string.coming_soon);
        comingSoonEntry.name = Application.getString(R.string.coming_soon);
        comingSoonEntry.lang = "";
        list.add(comingSoonEntry);

        Category noLinksEntry = new Category();
        noLinksEntry.id = "movies_with_no_links";
        noLinksEntry.name = moviesWithoutLinks;
        noLinksEntry.lang = "";
        list.add(noLinksEntry);

        // With a null cursor only the synthetic entries are returned. A non-null cursor is closed
        // whether or not it held rows.
        if (c != null) {
            if (c.getCount() > 0) {
                while (c.moveToNext()) {
                    Category category = new Category();
                    category.id = c.getString(c.getColumnIndex("id"));
                    category.name = c.getString(c.getColumnIndex("name"));
                    category.lang = c.getString(c.getColumnIndex("lang"));
                    list.add(category);
                }
            }
            c.close();
        }

        return list;
    }
}
