package unnamed;

import android.database.Cursor;

import com.google.gson.annotations.SerializedName;
import com.talleza.utilities.Application;

import java.util.ArrayList;

import mx.obbevo.R;

/**
 * Mirrors a row of the categories table. order is neither written by save nor filled by loadAll.
 */
public class Category {
    @SerializedName("id")
    public String id = "";
    @SerializedName("name")
    public String name = "";
    @SerializedName("lang")
    public String lang = "";

    public int order = 0;

    public static void deleteAll() {
        PlayViewDatabase.getInstance().execute("DELETE FROM categories");
    }

    /**
     * The upsert uses two statements. INSERT OR IGNORE creates the row only for a new id, then
     * UPDATE overwrites name and lang, so saving an existing id refreshes it in place.
     */
    public void save() {
        PlayViewDatabase mDb = PlayViewDatabase.getInstance();
        StringBuilder insertSQL = new StringBuilder();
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

    /**
     * Returns five fixed entries first, in this order, then the stored categories sorted by name.
     * Stored rows named coming soon are left out because a fixed entry already stands for them.
     */
    public static ArrayList<Category> loadAll(String allCategory, String mostViewedCategory, String moviesWithoutLinks) {
        ArrayList<Category> list = new ArrayList<>();
        Cursor c = PlayViewDatabase.getInstance().query(
                "SELECT * FROM categories WHERE name!='" + Application.getString(R.string.coming_soon) + "' ORDER BY `name` ASC"
                , null);

        Category category0 = new Category();
        // For the "all" entry the passed label serves as both id and name.
        category0.id = allCategory;
        category0.name = allCategory;
        category0.lang = "";
        list.add(category0);

        Category category1 = new Category();
        category1.id = "MasVisto";
        category1.name = mostViewedCategory;
        category1.lang = "";
        list.add(category1);

        Category category2 = new Category();
        category2.id = Application.getString(R.string.peliculas_nuevas_y_actualizadas);
        category2.name = Application.getString(R.string.peliculas_nuevas_y_actualizadas);
        category2.lang = "";
        list.add(category2);

        Category category3 = new Category();
        category3.id = Application.getString(R.string.coming_soon);
        category3.name = Application.getString(R.string.coming_soon);
        category3.lang = "";
        list.add(category3);

        Category category4 = new Category();
        category4.id = "movies_with_no_links";
        category4.name = moviesWithoutLinks;
        category4.lang = "";
        list.add(category4);

        // A null or empty cursor leaves only the five fixed entries.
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
