/*
 * Gson model: the "home" array maps to items with a title, movies and a blog flag, and absent keys
 * keep the initial values.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class HomeData {
	@SerializedName("home")
	public ArrayList<HomeItem> homeItems = new ArrayList<>();
	
	public static class HomeItem{
		@SerializedName("title")
		public String title = "";
		@SerializedName("movies")
		public List<Movie> movies = new ArrayList<>();
		@SerializedName("blog")
		public boolean blogEnabled;
	}
}
