package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists start empty, so a fresh instance can be iterated before any data is assigned.
 */
public class HomeData {
	@JsonKey("home")
	public ArrayList<HomeItem> homeItems = new ArrayList<>();
	
	public static class HomeItem{
		@JsonKey("title")
		public String title = "";
		@JsonKey("movies")
		public List<Movie> movies = new ArrayList<>();
		@JsonKey("blog")
		public boolean blogEnabled;
	}
}
