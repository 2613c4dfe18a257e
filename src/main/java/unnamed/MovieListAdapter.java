/*
 * Backs a list of MovieItem rows as a BaseAdapter. getView inflates a row or reuses one, caches
 * its child views in a ViewHolder tag, then fills in the title, optional season text, category
 * with series status, a sensitive-category badge, a Glide-loaded poster and a five-star rating.
 * The adapter owns the items list and replaces or extends it through addItems, setItems and
 * replaceItems. Only replaceItems notifies the view, so after the other two the caller must call
 * notifyDataSetChanged.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.talleza.utilities.Logs;
import com.talleza.utilities.TallezaUtilities;

import java.util.ArrayList;

import mx.obbevo.R;

public class MovieListAdapter extends BaseAdapter{

    public ArrayList<MovieItem> items;
    public LayoutInflater inflater;
    /**
     * This snapshot is taken once in the constructor; categories added later are not matched until
     * a new adapter is built.
     */
    public ServerMessage[] sensitiveCategories;

    public MovieListAdapter(ArrayList<MovieItem> list){
        this.sensitiveCategories = SensitiveCategories.getAll();
        this.items = list;
        inflater = (LayoutInflater) TallezaUtilities.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Appends to the current list in place, so it throws if the list is null, and it triggers no
     * refresh.
     */
    public void addItems(ArrayList<MovieItem> list){
        this.items.addAll(list);
    }

    public void setItems(ArrayList<MovieItem> list){
        this.items = list;
    }

    /**
     * A null list becomes an empty one, which keeps getItem and addItems from failing, and then
     * the view is told to refresh.
     */
    public void replaceItems(ArrayList<MovieItem> list){
        this.items = list;
        if(this.items == null){
            this.items = new ArrayList<>();
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public MovieItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Any exception while binding is logged and the row is returned partly filled. If
        // inflation itself failed, convertView can still be null.
        try{
            MovieItem item = getItem(position);
            if(convertView == null){
                convertView = inflater.inflate(R.layout.item_movie_list_item, null);
                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.season = (TextView) convertView.findViewById(R.id.temporada);
                holder.category = (TextView) convertView.findViewById(R.id.category);
                holder.image = (ImageView) convertView.findViewById(R.id.image);
                holder.star1 = (ImageView) convertView.findViewById(R.id.star1);
                holder.star2 = (ImageView) convertView.findViewById(R.id.star2);
                holder.star3 = (ImageView) convertView.findViewById(R.id.star3);
                holder.star4 = (ImageView) convertView.findViewById(R.id.star4);
                holder.star5 = (ImageView) convertView.findViewById(R.id.star5);
                holder.alertDrugs = (AppCompatImageView) convertView.findViewById(R.id.alertDrugs);
                // Storing the holder as the tag lets recycled rows skip the findViewById lookups
                // in the else branch.
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            holder.title.setText(item.name);

            // extraName is read without a null check, and only a non-empty value shows the season
            // line.
            if(item.extraName.length() > 0){
                holder.season.setText(item.extraName);
                holder.season.setVisibility(View.VISIBLE);
            }else{
                holder.season.setVisibility(View.GONE);
            }

            holder.category.setText(item.multicategoryName);
            MovieItem.applySeriesStatus(holder.category, item.serieStatus);

            boolean isAdult = SensitiveCategories.isSensitive(item.sensibleCategoryId);
            // The badge needs all four conditions: a non-null id, an id other than "0",
            // isSensitive returning true, and a match in the snapshot. If any of them fails, the
            // badge is hidden.
            if(item.sensibleCategoryId != null && !item.sensibleCategoryId.equals("0") && isAdult){
                ServerMessage sensitiveCategory = SensitiveCategories.find(sensitiveCategories, item.sensibleCategoryId);
                if(sensitiveCategory != null){
                    holder.alertDrugs.setVisibility(View.VISIBLE);
                    // If the icon lookup throws, the badge stays visible and the error is only
                    // printed.
                    try{
                        holder.alertDrugs.setImageResource(SensitiveCategories.getIconResource(sensitiveCategory.icon));
                    }catch(Exception ex){
                        ex.printStackTrace();
                    }
                }else{
                    holder.alertDrugs.setVisibility(View.GONE);
                }
            }else{
                holder.alertDrugs.setVisibility(View.GONE);
            }

            if(!TextUtils.isEmpty(item.picture)) {
                Glide.with(TallezaUtilities.context)
                        .load(ConfigConstants.IMAGE_BASE_URL + item.picture)
                        .apply(new RequestOptions()
                                .placeholder(R.color.placeholder_color))
                        .into(holder.image);
            }
            // Any positive rating shows all five stars and then picks an image for each one; zero
            // or a negative rating hides them all.
            if(item.rating > 0){
                // loading stars
                holder.star1.setVisibility(View.VISIBLE);
                holder.star2.setVisibility(View.VISIBLE);
                holder.star3.setVisibility(View.VISIBLE);
                holder.star4.setVisibility(View.VISIBLE);
                holder.star5.setVisibility(View.VISIBLE);
                // With a rating of 3.5, stars 1 to 3 are active. Star 4 is half, since 4 - 3.5 =
                // 0.5 < 1. Star 5 is inactive, since 5 - 3.5 = 1.5. A whole-number rating never
                // yields a half star.
                for(int i=1; i<=5; i++) {
                    // Starts as star1, which covers i == 1; the ifs below swap in stars 2 to 5.
                    ImageView starToCheck = holder.star1;
                    if(i==2){
                        starToCheck = holder.star2;
                    }
                    if(i==3){
                        starToCheck = holder.star3;
                    }
                    if(i==4){
                        starToCheck = holder.star4;
                    }
                    if(i==5){
                        starToCheck = holder.star5;
                    }
                    if(item.rating >= i){
                        starToCheck.setImageResource(R.drawable.star_active);
                    }else{
                        if(i - item.rating < 1){
                            starToCheck.setImageResource(R.drawable.star_half);
                        }else{
                            starToCheck.setImageResource(R.drawable.star_inactive);
                        }
                    }
                }
            }else{
                holder.star1.setVisibility(View.GONE);
                holder.star2.setVisibility(View.GONE);
                holder.star3.setVisibility(View.GONE);
                holder.star4.setVisibility(View.GONE);
                holder.star5.setVisibility(View.GONE);
            }
        }catch(Exception ex){
            ex.printStackTrace();
            Logs.logException(ex);
        }
        return convertView;
    }

    private class ViewHolder {
        public TextView title, season, category;
        public ImageView image, star1, star2, star3, star4, star5;
        public AppCompatImageView alertDrugs;
    }

}
